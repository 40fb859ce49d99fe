/**
 * Canvas that gathers form items into its main menu and lets items be queued for removal, so they
 * are removed later during the animation pass rather than when the request is made. deferRemove
 * fills a queue guarded by a lock, and updateAnimations drains it through removePendingItems. The
 * owner performs each actual removal. With no owner set, nothing is queued or removed.
 */
public class MenuContainer extends BaseCanvas {
    private CommandList pendingItems;
    public ContainerOwner owner;

    public MenuContainer(String title, FormBase[] items, ItemAttributes style) {
        super(title, style, true);
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                FormBase item = items[i];
                mainMenu.add(item);
            }
        }
    }

    public MenuContainer(String title, ItemAttributes style) {
        this(title, null, style);
    }

    public boolean updateAnimations() {
        boolean animated = false;
        // Draining the queue counts as animation, so the result reports a change even when the
        // base class has nothing animating.
        if (owner != null && pendingItems != null && pendingItems.size() > 0) {
            animated = true;
            removePendingItems();
        }
        return super.updateAnimations() || animated;
    }

    public void deferRemove(FormBase item) {
        if (owner != null) {
            if (pendingItems == null) {
                pendingItems = new CommandList();
            }
            synchronized (pendingItems) {
                pendingItems.add(item);
            }
        }
    }

    public void removePendingItems() {
        if (pendingItems != null && owner != null) {
            FormBase last = null;
            while (pendingItems.size() > 0) {
                FormBase item;
                synchronized (pendingItems) {
                    item = (FormBase) pendingItems.get(0);
                    pendingItems.removeAt(0);
                }
                // Back-to-back duplicates in the queue are removed once: queuing A, A, B calls
                // owner.removeItem for A and then for B.
                if (item != last) {
                    owner.removeItem(item);
                    last = item;
                }
            }
        }
    }

    public int addItemStyled(FormBase item, ItemAttributes style) {
        item.container = this;
        mainMenu.add(item);
        if (style != null) {
            item.applyStyle(style);
        }
        if (isShown()) {
            repaint();
        }
        // Returns itemCount minus one, so the third item added yields 2.
        return mainMenu.itemCount() - 1;
    }

    public int addItem(FormBase item) {
        return addItemStyled(item, null);
    }

    public int addText(String text) {
        return addItemStyled(new TextItem(null, text), null);
    }
}
