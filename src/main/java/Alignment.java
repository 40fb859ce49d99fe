import javax.microedition.lcdui.Graphics;

/**
 * A border of the given colour and width along the inside of the box.
 */
public class Alignment extends Background {
	private int color;
	private int width;

	public Alignment(int color, int width) {
		this.color = color;
		this.width = width;
	}

	public void paint(int x, int y, int w, int h, Graphics g) {
		g.setColor(color);
		// drawRect covers w + 1 pixels, hence the - 1. Each pass draws one ring, one pixel further
		// in on every side.
		for (int i = 0; i < width; i++)
			g.drawRect(x + i, y + i, w - 1 - 2 * i, h - 1 - 2 * i);
	}
}
