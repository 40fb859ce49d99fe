import javax.microedition.lcdui.Graphics;

/**
 * A translucent fill: the colour is ARGB, its top byte the opacity.
 */
public class ColorBackdrop extends Backdrop {
	private int argb;
	private int[] row;

	public ColorBackdrop(int argb) {
		this.argb = argb;
	}

	public void paint(int x, int y, int width, int height, Graphics g) {
		if (width <= 0)
			return;
		// The row is kept between paints and refilled only when a wider box needs more room.
		if (row == null || row.length < width) {
			row = new int[width];
			for (int i = 0; i < width; i++)
				row[i] = argb;
		}
		for (int i = 0; i < height; i++)
			g.drawRGB(row, 0, width, x, y + i, width, 1, true);
	}
}
