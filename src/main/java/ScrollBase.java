import javax.microedition.lcdui.Graphics;

/**
 * An item's effect (style key 39). This plain one paints the item where it is; ScrollItem slides
 * it. baseOffset is the item's height once laid out; resetPending asks for a restart that waits for
 * the layout.
 */
public class ScrollBase {
	public int baseOffset;
	public boolean resetPending;

	/**
	 * One animation step; true while it moved.
	 */
	public boolean shrink() {
		// There is nothing to animate here, so this is always false.
		return false;
	}

	public void resetOffset() {
		// This only sets the flag; the restart waits for the next layout.
		resetPending = true;
	}

	public void onLayout(FormBase form, int width, int height) {
		// Keeps the laid-out height; the width is not used here.
		baseOffset = height;
	}

	public void paintShifted(FormBase form, int x, int y, int left, int right, Graphics g) {
		// Paints at the item's own place, with no shift.
		form.paintAt(x, y, left, right, g);
	}
}
