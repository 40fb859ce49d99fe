import javax.microedition.lcdui.Graphics;

/**
 * A screen that can paint itself into any Graphics, such as a snapshot image.
 */
public interface Paintable {
	/**
	 * Paints the whole screen into the given Graphics, whatever it draws on.
	 */
	public void paint(Graphics g);
}
