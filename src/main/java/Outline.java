import javax.microedition.lcdui.Graphics;

/**
 * A box in the paint's colour with a black one-pixel outline.
 */
public class Outline extends Backdrop {
	private SolidPaint paint;

	public Outline(SolidPaint paint) {
		this.paint = paint;
	}

	public void paint(int x, int y, int width, int height, Graphics g) {
		g.setColor(paint.color);
		g.fillRect(x, y, width, height);
		g.setColor(0);
		// drawRect covers width+1 by height+1 pixels, so the minus one keeps the outline inside
		// the box.
		g.drawRect(x, y, width - 1, height - 1);
	}
}
