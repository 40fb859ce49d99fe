import javax.microedition.lcdui.Graphics;

/**
 * The upper part in one colour, the lower part in another; the split is the given number of
 * halves from the top (1: the middle).
 */
public class TwoToneFill extends Backdrop {
	private SolidPaint upper;
	private SolidPaint lower;
	private int halves;

	public TwoToneFill(SolidPaint upper, SolidPaint lower, int halves) {
		this.upper = upper;
		this.lower = lower;
		this.halves = halves;
	}

	public void paint(int x, int y, int width, int height, Graphics g) {
		// Math.min keeps the split inside the box. For a 40-high box, halves 1 splits at 20;
		// halves 2 or more paints it all in upper.
		int split = Math.min(height, height * halves / 2);
		g.setColor(upper.color);
		g.fillRect(x, y, width, split);
		g.setColor(lower.color);
		g.fillRect(x, y + split, width, height - split);
	}
}
