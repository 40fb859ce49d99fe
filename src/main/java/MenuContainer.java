/**
 * A canvas whose main menu holds form items; items queued through deferRemove are handed to the
 * owner for removal during the animation pass.
 */
public class MenuContainer extends BaseCanvas {
    private CommandList pendingItems;
    public ContainerOwner owner;

    public MenuContainer(String title, FormBase[] form, ItemAttributes style) {
        super(title, style, true);
        if (form != null) {
            for (int i = 0; i < form.length; i++) {
                FormBase tvw = form[i];
                mainMenu.add(tvw);
            }
        }
    }

    public MenuContainer(String title, ItemAttributes style) {
        this(title, null, style);
    }

    public boolean updateAnimations() {
        boolean animated = false;
        // Pending removals count as animation so the caller keeps ticking until the queue is
        // drained.
        if (owner != null && pendingItems != null && pendingItems.size() > 0) {
            animated = true;
            updateSoftKeyLabels();
        }
        return super.updateAnimations() || animated;
    }

    /**
     * Does nothing while no owner is set, so items queued earlier stay only in the list.
     */
    public void deferRemove(FormBase tvw) {
        if (owner != null) {
            if (pendingItems == null) {
                pendingItems = new CommandList();
            }
            synchronized (pendingItems) {
                pendingItems.add(tvw);
            }
        }
    }

    /**
     * Hands each queued item to the owner, skipping an item identical to the one just handed over,
     * and loops while the list is not empty.
     */
    public void updateSoftKeyLabels() {
        if (pendingItems != null && owner != null) {
            FormBase last = null;
            while (pendingItems.size() > 0) {
                FormBase tvw;
                synchronized (pendingItems) {
                    tvw = (FormBase) pendingItems.get(0);
                    pendingItems.removeAt(0);
                }
                if (tvw != last) {
                    owner.removeItem(tvw);
                    last = tvw;
                }
            }
        }
    }

    public int addItemStyled(FormBase tvw, ItemAttributes style) {
        tvw.container = this;
        mainMenu.add(tvw);
        if (style != null) {
            tvw.applyStyle(style);
        }
        if (isShown()) {
            repaint();
        }
        // The returned index is the new item's position, valid only until another item is added or
        // removed.
        int i = mainMenu.itemCount() - 1;
        return i;
    }

    public int addItem(FormBase tvw) {
        return addItemStyled(tvw, null);
    }

    public int addText(String text) {
        return addItemStyled(new TextItem(null, text), null);
    }
}
