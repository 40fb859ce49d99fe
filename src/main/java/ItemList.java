import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A vertical list of items, one under another, with an optional title line. One child has the
 * focus while the list has it, painted in the style under key 1 of the list's style; keys go to
 * that child first, then up and down move the focus. A scrolling list shifts its content
 * (scrollOffset) to keep the focused part in view within availableHeight, and scrolls by half a
 * view when no item to focus is left that way.
 */
public class ItemList extends FormBase {
	/**
	 * The children in display order. focusedIndex and pendingIndex are indexes into this list.
	 */
	public CommandList items = new CommandList();
	public String title;
	public boolean hasChildren;
	/**
	 * -1 while no child has the focus.
	 */
	public int focusedIndex = -1;
	public FormBase activeItem;
	// the item the view keeps in sight: the focused one
	public int firstVisible = -1;
	// vertical shift of the content: zero or negative
	public int scrollOffset;
	// height of the view, or -1 for none
	public int availableHeight;
	// focus pendingIndex once laid out
	public boolean needsRefresh;
	public int pendingIndex;
	public boolean shown;
	private boolean scrolling;
	private ItemAttributes focusStyle;
	// the focused child's own style, given back when it loses the focus
	private ItemAttributes savedStyle;
	private int gap;
	private int childWidth;

	public ItemList(boolean scrolling) {
		// A maxHeight of -1 means no view height, so the list never scrolls.
		this(null, scrolling, null, -1);
	}

	public ItemList(boolean scrolling, ItemAttributes style) {
		this(null, scrolling, style, -1);
	}

	public ItemList(String title, boolean scrolling, ItemAttributes style, int maxHeight) {
		// Appearance 1, so a list can take the focus.
		super(title, 0, 1, style);
		this.title = title;
		this.scrolling = scrolling;
		this.availableHeight = maxHeight;
	}

	public void applyStyle(ItemAttributes style) {
		super.applyStyle(style);
		// As a plain item, the list also takes its items' focus style and gap from the same style.
		applyStyle(style, true);
	}

	/**
	 * With asContainer the style belongs to the canvas that holds the list and paints its
	 * background and padding: the list takes only what it gives its items, the focused item's
	 * style (key 1, kept when the style has none) and the space between items.
	 */
	public void applyStyle(ItemAttributes style, boolean asContainer) {
		if (!asContainer) {
			// Goes to the one-argument form, which takes the item part and then comes back here
			// with asContainer true.
			applyStyle(style);
			return;
		}
		Object value = style.getObject(1);
		// A style without key 1 keeps the focus style the list already had.
		if (value instanceof ItemAttributes)
			focusStyle = (ItemAttributes) value;
		// paddingVertical is the gap between items.
		gap = style.paddingVertical;
	}

	public void setMaxHeight(int height) {
		availableHeight = height;
	}

	public void add(FormBase item) {
		insert(items.size(), item);
	}

	public void insert(int index, FormBase item) {
		items.insert(index, item);
		item.owner = this;
		hasChildren = true;
		// Inserting at or before the focused child pushes it down one, so both indexes follow it.
		if (index <= focusedIndex) {
			focusedIndex++;
			firstVisible++;
		}
		reset();
		if (shown) {
			item.show();
			// In a shown, focused list with nothing focused, the first focusable item from the new
			// one on takes the focus.
			if (activeItem == null && focused)
				focusFrom(index, 1, 0);
		}
	}

	public void removeAt(int index) {
		FormBase item = (FormBase) items.get(index);
		// The focused child gets its own style back before it leaves the list.
		if (item == activeItem) {
			if (item.focused)
				item.loseFocus(savedStyle);
			activeItem = null;
			focusedIndex = -1;
			firstVisible = -1;
		} else if (index < focusedIndex) {
			focusedIndex--;
			firstVisible--;
		}
		items.removeAt(index);
		item.hide();
		hasChildren = items.size() > 0;
		reset();
		// index now names the item that followed the removed one. The search goes down from there
		// first, then up from the one before it.
		if (activeItem == null && shown && focused && !focusFrom(index, 1, 0))
			focusFrom(index - 1, -1, 0);
	}

	public int itemCount() {
		return items.size();
	}

	public FormBase[] getChildren() {
		FormBase[] children = new FormBase[items.size()];
		// The array is sized to the list, so copyInto fits.
		items.toArray(children);
		return children;
	}

	public FormBase getSubItem() {
		return activeItem;
	}

	/**
	 * Scrolls back to the top and focuses the first item that can take it from index on.
	 */
	public void setFirstVisible(int index) {
		// Back at the top. scrollToActive then moves the offset as far as the focused item needs.
		scrollOffset = 0;
		focusFrom(index, 1, 0);
	}

	/**
	 * Focuses item, which stands at index in this list: the item that had the focus gets its
	 * style back, and the view scrolls to the new one. direction is the game action that moved
	 * the focus, or 0.
	 */
	public void setFocus(int index, FormBase item, int direction) {
		// Only a different item that still has the focus gets its style back.
		if (item != activeItem && activeItem != null && activeItem.focused)
			activeItem.loseFocus(savedStyle);
		focusedIndex = index;
		firstVisible = index;
		// The same item is focused again only when the list has the focus and the item lost it.
		// Otherwise takeFocus would run twice and savedStyle would become the focus style.
		if (item != activeItem || (focused && !item.focused)) {
			activeItem = item;
			// An unfocused list only records the item; takeFocus waits until the list itself gets
			// the focus.
			if (focused)
				savedStyle = item.takeFocus(focusStyle, direction);
		}
		scrollToActive();
	}

	/**
	 * Focuses the first item from index on, going by step, that can take the focus.
	 */
	private boolean focusFrom(int index, int step, int direction) {
		// Items with selectable 0 are skipped. The answer is false when no item is found, and the
		// focus then stays as it was.
		for (int i = index; i >= 0 && i < items.size(); i += step) {
			FormBase item = (FormBase) items.get(i);
			if (item.selectable != 0) {
				setFocus(i, item, direction);
				return true;
			}
		}
		return false;
	}

	/**
	 * The list takes the focus: entered going up its last item gets it, going down its first,
	 * otherwise the one that had it.
	 */
	public ItemAttributes takeFocus(ItemAttributes style, int direction) {
		ItemAttributes previous = super.takeFocus(style, direction);
		// Entered going up starts from the last item. Going down, or with no history, starts from
		// the first.
		if (direction == Canvas.UP)
			focusFrom(items.size() - 1, -1, direction);
		else if (direction == Canvas.DOWN || activeItem == null)
			focusFrom(0, 1, direction);
		else
			setFocus(focusedIndex, activeItem, direction);
		return previous;
	}

	public void loseFocus(ItemAttributes previous) {
		// The child loses the focus first. activeItem is kept, so the focus returns to it later.
		if (activeItem != null && activeItem.focused)
			activeItem.loseFocus(savedStyle);
		super.loseFocus(previous);
	}

	public void show() {
		super.show();
		shown = true;
		// a list that a canvas shows directly has the focus
		if (owner instanceof BaseCanvas)
			focused = true;
		for (int i = 0; i < items.size(); i++)
			((FormBase) items.get(i)).show();
		onShow(style, true);
	}

	/**
	 * Called once the list and its items are shown: a list with the focus focuses its first item,
	 * or, keeping its history, the item it had.
	 */
	public void onShow(ItemAttributes style, boolean keepHistory) {
		if (!focused)
			return;
		// Without history, or when told to drop it, the first focusable item gets the focus.
		if (activeItem == null || !keepHistory)
			focusFrom(0, 1, 0);
		else
			setFocus(focusedIndex, activeItem, 0);
	}

	public void hide() {
		shown = false;
		for (int i = 0; i < items.size(); i++)
			((FormBase) items.get(i)).hide();
	}

	public boolean updateAnimations() {
		boolean moved = super.updateAnimations();
		// |= does not short-circuit, so every child takes its step even after one reports a
		// change.
		for (int i = 0; i < items.size(); i++)
			moved |= ((FormBase) items.get(i)).updateAnimations();
		return moved;
	}

	public boolean handleKeyPressed(int code, int gameAction) {
		// The focused child sees the key first. If it used it, the view follows the child, whose
		// scroll hints may have moved.
		if (activeItem != null && activeItem.handleKeyPressed(code, gameAction)) {
			scrollToActive();
			return true;
		}
		return move(code, gameAction);
	}

	public boolean handleKeyRepeated(int code, int gameAction) {
		if (activeItem != null && activeItem.handleKeyRepeated(code, gameAction)) {
			scrollToActive();
			return true;
		}
		return move(code, gameAction);
	}

	public boolean handleKeyReleased(int code, int gameAction) {
		// Releases go only to the focused child.
		return activeItem != null && activeItem.handleKeyReleased(code, gameAction);
	}

	/**
	 * Up and down (not the digit keys) move the focus, or scroll when no item is left that way.
	 */
	private boolean move(int code, int gameAction) {
		// Digit keys can map to the UP and DOWN game actions. They are left alone here and never
		// move the focus.
		if (code >= Canvas.KEY_NUM0 && code <= Canvas.KEY_NUM9)
			return false;
		int step = gameAction == Canvas.UP ? -1 : gameAction == Canvas.DOWN ? 1 : 0;
		if (step == 0)
			return false;
		// Moving to the next focusable item comes before scrolling.
		if (focusFrom(focusedIndex + step, step, gameAction))
			return true;
		if (!scrolling || availableHeight <= 0)
			return false;
		// The offset that shows the bottom: content 300 high in a 200 view gives -100. Content
		// shorter than the view gives 0.
		int lowest = Math.min(0, availableHeight - height);
		// Scrolls by half a view, kept within lowest..0: one step down from 0 in a 200 view goes
		// to -100.
		int next = Math.max(lowest, Math.min(0, scrollOffset - step * (availableHeight / 2)));
		// Already at the end that way, so the key is not used.
		if (next == scrollOffset)
			return false;
		scrollOffset = next;
		return true;
	}

	/**
	 * Keeps the focused item, or the part of it its scroll hints name, in view, and sets this
	 * list's own hints to that part for the list that holds it.
	 */
	private void scrollToActive() {
		FormBase item = activeItem;
		if (item == null)
			return;
		int top = item.y;
		// Uses the widths of the last layout, so measureHeight lays the item out again only if
		// they changed.
		int bottom = top + item.measureHeight(childWidth, childWidth);
		if (item.contentStep > 0) {
			// With hints, only that part is kept in view: from the content top plus contentY,
			// contentStep high.
			top += item.marginTop + item.contentTop + item.contentY;
			bottom = top + item.contentStep;
		}
		// Publishes the kept part, in this list's coordinates, as this list's own hints for the
		// list that holds it.
		contentTop = paddingTop;
		contentY = top;
		contentStep = bottom - top;
		if (!scrolling || availableHeight <= 0)
			return;
		// Bottom is checked first, then top, so a part taller than the view shows its top.
		if (bottom + scrollOffset > availableHeight)
			scrollOffset = availableHeight - bottom;
		if (top + scrollOffset < 0)
			scrollOffset = -top;
	}

	private Font titleFont() {
		return style != null && style.font != null ? style.font : Font.getDefaultFont();
	}

	public void layoutText(int firstWidth, int width) {
		childWidth = width;
		int top = 0;
		int widest = 0;
		if (title != null) {
			// The title takes one font line plus the gap above the first item.
			top = titleFont().getHeight() + gap;
			widest = titleFont().stringWidth(title);
		}
		for (int i = 0; i < items.size(); i++) {
			FormBase item = (FormBase) items.get(i);
			item.y = top;
			top += item.measureHeight(width, width) + gap;
			widest = Math.max(widest, item.measureWidth(width, width));
		}
		// Drops the gap added after the last item. An empty list without a title is 0 high.
		this.height = top > 0 ? top - gap : 0;
		this.width = widest;
		// A focus request made before the layout is done once its index exists. An index past the
		// end stays pending.
		if (needsRefresh && pendingIndex < items.size()) {
			needsRefresh = false;
			setFocus(pendingIndex, (FormBase) items.get(pendingIndex), 0);
		}
	}

	public void paintLines(int startX, int startY, int left, int right, Graphics g) {
		// scrollOffset is zero or negative, so the content moves up.
		int top = startY + scrollOffset;
		if (title != null) {
			g.setFont(titleFont());
			g.setColor(style != null ? style.getTextColor() : 0);
			g.drawString(title, left, top, Graphics.TOP | Graphics.LEFT);
		}
		int clipTop = g.getClipY();
		int clipBottom = clipTop + g.getClipHeight();
		for (int i = 0; i < items.size(); i++) {
			FormBase item = (FormBase) items.get(i);
			int itemTop = top + item.y;
			// Items wholly outside the clip are skipped. item.y is measured from the content top.
			if (itemTop > clipBottom || itemTop + item.measureHeight(childWidth, childWidth) < clipTop)
				continue;
			// Each child is painted across the full width from left.
			item.paint(left, itemTop, left, right, g);
		}
	}
}
