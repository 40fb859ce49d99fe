import javax.microedition.lcdui.Graphics;

/**
 * A fill in one colour with rounded corners, keeping a margin (insetX across, insetY down) free
 * on each side of the box.
 */
public class Margin extends Backdrop {
	private int color;
	private int arcWidth;
	private int arcHeight;
	private int insetX;
	private int insetY;

	public Margin(int color, int arcWidth, int arcHeight, int insetX, int insetY) {
		this.color = color;
		this.arcWidth = arcWidth;
		this.arcHeight = arcHeight;
		this.insetX = insetX;
		this.insetY = insetY;
	}

	public void paint(int x, int y, int width, int height, Graphics g) {
		g.setColor(color);
		// Each inset is taken off both sides. For example, a 100x40 box with insets 4 and 2 fills
		// 92x36 at (x+4, y+2).
		g.fillRoundRect(x + insetX, y + insetY, width - 2 * insetX, height - 2 * insetY, arcWidth, arcHeight);
	}
}
