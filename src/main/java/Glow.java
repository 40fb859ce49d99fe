import javax.microedition.lcdui.Graphics;

/**
 * A gradient from one colour to another, down (vertical) or across, inset by (insetX, insetY);
 * the gradient runs over the given percent of the box and the second colour fills the rest.
 */
public class Glow extends Backdrop {
	private int from;
	private int to;
	private int insetX;
	private int insetY;
	private int percent;
	private boolean vertical;

	public Glow(int from, int to, int insetX, int insetY, int percent, boolean vertical) {
		this.from = from;
		this.to = to;
		this.insetX = insetX;
		this.insetY = insetY;
		this.percent = percent;
		this.vertical = vertical;
	}

	public void paint(int x, int y, int width, int height, Graphics g) {
		x += insetX;
		y += insetY;
		// Inset on both sides: a 100-wide box with insetX 5 paints 90.
		width -= 2 * insetX;
		height -= 2 * insetY;
		int size = vertical ? height : width;
		// Gradient length in lines: 60 at 50 percent gives 30. At least 1, so mix never divides by
		// zero.
		int steps = Math.max(1, size * percent / 100);
		for (int i = 0; i < size; i++) {
			// Past steps the colour stays at the second one, filling the rest.
			int t = Math.min(i, steps);
			// Each channel is mixed on its own; mix masks the shifted value to one byte.
			g.setColor(mix(from >> 16, to >> 16, t, steps) << 16 | mix(from >> 8, to >> 8, t, steps) << 8
					| mix(from, to, t, steps));
			if (vertical)
				g.drawLine(x, y + i, x + width - 1, y + i);
			else
				g.drawLine(x + i, y, x + i, y + height - 1);
		}
	}

	private static int mix(int a, int b, int t, int steps) {
		a &= 0xff;
		b &= 0xff;
		// Integer blend: t 0 gives a and t = steps gives b. For 0 to 255 at 15 of 30 steps it
		// gives 127.
		return a + (b - a) * t / steps;
	}
}
