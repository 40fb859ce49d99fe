import javax.microedition.lcdui.Graphics;

/**
 * A painter drawn over an item or a screen, after its content: a border or a shadow.
 */
public abstract class Background {

	/**
	 * Called after the content, so it draws over it.
	 */
	public abstract void paint(int x, int y, int width, int height, Graphics g);
}
