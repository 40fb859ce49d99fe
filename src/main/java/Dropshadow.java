import javax.microedition.lcdui.Graphics;

/**
 * A shadow of the given colour and width along the right and bottom edges, outside the box. The
 * last two values (corner arcs) are kept as given; the shadow is drawn square.
 */
public class Dropshadow extends Background {
	private int color;
	private int width;

	public Dropshadow(int color, int width, int arcWidth, int arcHeight) {
		this.color = color;
		this.width = width;
	}

	public void paint(int x, int y, int w, int h, Graphics g) {
		g.setColor(color);
		// The right strip starts width pixels down and the bottom strip width pixels in. This
		// leaves the top-right and bottom-left corners open, and the right strip covers the outer
		// corner.
		g.fillRect(x + w, y + width, width, h);
		g.fillRect(x + width, y + h, w - width, width);
	}
}
