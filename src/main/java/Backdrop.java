import javax.microedition.lcdui.Graphics;

/**
 * A painter drawn behind an item or a screen.
 */
public abstract class Backdrop {

	/**
	 * Paints the box at (x, y), width by height, before the item's content is drawn.
	 */
	public abstract void paint(int x, int y, int width, int height, Graphics g);

	/**
	 * One animation step; true while the backdrop changes and needs a repaint.
	 */
	public boolean update() {
		// A still backdrop never asks for a repaint.
		return false;
	}

	/**
	 * Lets go of what the painter loaded.
	 */
	public void release() {
	}
}
