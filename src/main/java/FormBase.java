import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;

/**
 * Base of every item. An item is laid out for two widths (its first line and the following lines),
 * keeps the size of its content in width/height, and paints its style's backdrop, its content
 * inside the padding, then the style's overlay. The style given to the constructor is applied
 * before the first layout.
 */
public class FormBase {
	// top left corner: within its list, or on the screen for a canvas's own items
	public int x, y;
	// size of the content, inside the padding
	public int width, height;
	// the canvas or the list that holds the item
	public Object owner;
	public BaseCanvas container;
	public BaseCanvas canvas;
	public ItemAttributes style;
	// layout flags of the item itself, added to those of its style
	public int flags;
	// non-zero when the item can take the focus
	public int selectable;
	public CommandList commands;
	public CommandHandler handler;
	public Command selectCommand;
	// true while the item has the focus
	public boolean focused;
	public boolean centerAligned, rightAligned, fitWidth;
	public int lineSpacing;
	public int minWidth;
	// scroll hints: the part of the content (from contentTop + contentY, contentStep high) that
	// a scrolling list keeps in view
	public int contentX, contentY, contentTop, contentStep;
	// true once laid out, until the item asks to be laid out again
	public boolean laidOut;
	public int marginLeft, marginRight, marginTop, marginBottom;
	public int paddingLeft, paddingRight, paddingTop, paddingBottom;
	private ScrollBase effect;
	private boolean styled;
	private int lastFirstWidth = -1, lastWidth = -1;

	public FormBase(String label, int layout, int appearance, ItemAttributes style) {
		// These bits are ORed with the style's layout flags at each layout.
		this.flags = layout;
		// Non-zero lets the item take the focus.
		this.selectable = appearance;
		// Only stored here. It is applied at the first layout or focus, because applyStyle is
		// overridden (ItemList), and an override called from a constructor runs before the
		// subclass's fields are set.
		this.style = style;
	}

	public void applyStyle(ItemAttributes style) {
		this.style = style;
		// Marks a style as in place, so the constructor's style is not laid over it later.
		styled = true;
		marginLeft = style.marginLeft;
		marginRight = style.marginRight;
		marginTop = style.marginTop;
		marginBottom = style.marginBottom;
		paddingLeft = style.paddingLeft;
		paddingRight = style.paddingRight;
		paddingTop = style.paddingTop;
		paddingBottom = style.paddingBottom;
		// Key 39 holds the effect. A value of any other type leaves the item without one.
		Object value = style.getObject(39);
		effect = value instanceof ScrollBase ? (ScrollBase) value : null;
	}

	/**
	 * Applies the style given to the constructor, once, before the item is laid out or focused.
	 */
	private void applyOwnStyle() {
		if (!styled && style != null)
			applyStyle(style);
	}

	/**
	 * Lays the item out and answers its whole height, margins included.
	 */
	public int measureHeight(int firstWidth, int width) {
		resize(firstWidth, width);
		// For example, margins 2 + 2, padding 3 + 3 and content 20 give 30.
		return marginTop + paddingTop + height + paddingBottom + marginBottom;
	}

	/**
	 * Lays the item out and answers its whole width, margins included.
	 */
	public int measureWidth(int firstWidth, int width) {
		resize(firstWidth, width);
		return marginLeft + paddingLeft + this.width + paddingRight + marginRight;
	}

	/**
	 * Lays the item out for these widths, unless it already is.
	 */
	public void resize(int firstWidth, int width) {
		// Same widths as last time and not marked for layout: nothing to do. The last widths start
		// at -1, so the first call never matches.
		if (laidOut && firstWidth == lastFirstWidth && width == lastWidth)
			return;
		applyOwnStyle();
		// set first: a change during the layout clears it again
		laidOut = true;
		lastFirstWidth = firstWidth;
		lastWidth = width;
		int f = flags | (style != null ? style.layoutFlags : 0);
		centerAligned = (f & Item.LAYOUT_CENTER) == Item.LAYOUT_CENTER;
		// LAYOUT_CENTER is LAYOUT_LEFT | LAYOUT_RIGHT, so its bits also match LAYOUT_RIGHT. The
		// !centerAligned keeps a centred item from counting as right-aligned.
		rightAligned = !centerAligned && (f & Item.LAYOUT_RIGHT) == Item.LAYOUT_RIGHT;
		fitWidth = (f & Item.LAYOUT_SHRINK) == Item.LAYOUT_SHRINK;
		// Margins and padding come off both widths: 100 with margin 2 and padding 3 on each side
		// leaves 90 for the content.
		int sides = marginLeft + paddingLeft + paddingRight + marginRight;
		layoutText(firstWidth - sides, width - sides);
		if (effect != null)
			effect.onLayout(this, sides + this.width, marginTop + paddingTop + height + paddingBottom + marginBottom);
	}

	/**
	 * Lays the content out for these widths and stores its size in width and height.
	 */
	public void layoutText(int firstWidth, int width) {
		this.width = 0;
		this.height = 0;
	}

	/**
	 * Marks the item and the lists that hold it for a new layout, and lays the item out again at
	 * once if it was laid out before, so its lines are current.
	 */
	public void reset() {
		// Walks up through the owning lists so each one lays out again. It stops at the first
		// owner that is not an item, such as the canvas.
		for (Object o = this; o instanceof FormBase; o = ((FormBase) o).owner)
			((FormBase) o).laidOut = false;
		// lastWidth stays -1 until the first resize, so an item never laid out waits for it. The
		// owners stay marked until their own resize.
		if (lastWidth >= 0)
			resize(lastFirstWidth, lastWidth);
	}

	/**
	 * Lays the item out again and repaints its canvas.
	 */
	public void refreshLayout() {
		reset();
		BaseCanvas c = getCanvas();
		if (c != null)
			c.repaint();
	}

	/**
	 * Paints the item with its top left corner at (x, y) between left and right, through its
	 * effect if its style has one.
	 */
	public void paint(int x, int y, int left, int right, Graphics g) {
		if (effect != null)
			effect.paintShifted(this, x, y, left, right, g);
		else
			paintAt(x, y, left, right, g);
	}

	/**
	 * Paints the item where it is: backdrop, content, overlay. An item that fits its width is as
	 * wide as its content; a centred item's content is centred in the box.
	 */
	public void paintAt(int x, int y, int left, int right, Graphics g) {
		if (fitWidth)
			right = left + marginLeft + paddingLeft + width + paddingRight + marginRight;
		int boxX = left + marginLeft;
		int boxY = y + marginTop;
		// The box lies inside the margins. Its height is padding plus content, without the
		// margins.
		int boxWidth = right - left - marginLeft - marginRight;
		int boxHeight = paddingTop + height + paddingBottom;
		// The backdrop goes first, so the content draws over it. The overlay follows the content.
		if (style != null && style.backdrop != null)
			style.backdrop.paint(boxX, boxY, boxWidth, boxHeight, g);
		int contentLeft = boxX + paddingLeft;
		int contentRight = boxX + boxWidth - paddingRight;
		int shift = 0;
		if (centerAligned && contentRight - contentLeft > width) {
			// Centres only when there is spare room: content 40 wide in 100 shifts by 30.
			shift = (contentRight - contentLeft - width) / 2;
			contentRight = contentLeft + shift + width;
		}
		// The first line is placed from x, the other lines from the box's content edge. Both move
		// by the centring shift.
		paintLines(x + marginLeft + paddingLeft + shift, boxY + paddingTop, contentLeft + shift, contentRight, g);
		if (style != null && style.overlay != null)
			style.overlay.paint(boxX, boxY, boxWidth, boxHeight, g);
	}

	/**
	 * Paints the content: the first line from (startX, startY), the others from left; right is
	 * the right edge.
	 */
	public void paintLines(int startX, int startY, int left, int right, Graphics g) {
	}

	public void show() {
		if (effect != null)
			effect.resetOffset();
	}

	public void hide() {
	}

	/**
	 * One animation step; true when the item needs a repaint.
	 */
	public boolean updateAnimations() {
		// Without an effect there is nothing to animate.
		return effect != null && effect.shrink();
	}

	/**
	 * The canvas that shows the item, found through its owners.
	 */
	public BaseCanvas getCanvas() {
		Object o = owner;
		// The walk ends at the first owner that is not an item. The answer is null when that owner
		// is no canvas, for instance for an item not yet added.
		while (o instanceof FormBase)
			o = ((FormBase) o).owner;
		return o instanceof BaseCanvas ? (BaseCanvas) o : null;
	}

	/**
	 * The item's own commands; the canvas shows them while the item has the focus.
	 */
	public void addCommand(Command command) {
		if (commands == null)
			commands = new CommandList();
		// Adding the same command twice is ignored (contains compares with equals).
		if (commands.contains(command))
			return;
		commands.add(command);
		BaseCanvas c = getCanvas();
		// A focused item hands its commands to the canvas again, so the new one shows at once.
		if (focused && c != null)
			c.focusItem(this);
	}

	public void removeCommand(Command command) {
		// A command the item never had is ignored.
		if (commands == null || !commands.contains(command))
			return;
		commands.removeAt(commands.indexOf(command));
		BaseCanvas c = getCanvas();
		if (focused && c != null)
			c.removeCommand(command);
	}

	public boolean handleKeyPressed(int code, int gameAction) {
		return false;
	}

	public boolean handleKeyRepeated(int code, int gameAction) {
		return false;
	}

	public boolean handleKeyReleased(int code, int gameAction) {
		return false;
	}

	/**
	 * The item takes the focus, painted in the given style (none keeps its own); answers the
	 * style it had. direction is the game action that moved the focus, or 0.
	 */
	public ItemAttributes takeFocus(ItemAttributes focusStyle, int direction) {
		// Applied before previous is read, so previous is the item's own style even before its
		// first layout.
		applyOwnStyle();
		ItemAttributes previous = style;
		focused = true;
		// A null focus style keeps the item's own style and skips the new layout.
		if (focusStyle != null) {
			applyStyle(focusStyle);
			// The focus style can change margins and padding, so the item is laid out again.
			reset();
		}
		BaseCanvas c = getCanvas();
		// Items without commands of their own are not passed to the canvas.
		if (commands != null && c != null)
			c.focusItem(this);
		return previous;
	}

	/**
	 * The item loses the focus and gets back the style it had.
	 */
	public void loseFocus(ItemAttributes previous) {
		focused = false;
		// Swaps back only when a focus style was applied. A null previous falls back to
		// Theme.defaultStyle, since applyStyle reads the style's fields.
		if (previous != style) {
			applyStyle(previous != null ? previous : Theme.defaultStyle);
			reset();
		}
		BaseCanvas c = getCanvas();
		if (commands != null && c != null)
			c.unfocusItem(this);
	}
}
