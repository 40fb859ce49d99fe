import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Fills with a colour, then draws an image at (x, y) from the top left. Mode bit 1 repeats the
 * image across, bit 2 down. A missing image leaves the colour alone.
 */
public class ImagePaint extends Backdrop {
	private int color;
	private String imagePath;
	private int mode;
	private int offsetX;
	private int offsetY;
	private Image image;
	private boolean failed;

	public ImagePaint(int color, String imagePath, int mode, int offsetX, int offsetY) {
		this.color = color;
		this.imagePath = imagePath;
		this.mode = mode;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public void paint(int x, int y, int width, int height, Graphics g) {
		g.setColor(color);
		g.fillRect(x, y, width, height);
		// Loads on the first paint. A failure is remembered, so later paints do not try again and
		// only fill the colour.
		if (image == null && !failed) {
			try {
				image = Theme.loadImage(imagePath, this, false);
			} catch (Exception e) {
				failed = true;
			}
		}
		if (image == null)
			return;
		// The clip is saved and set back afterwards, so cutting the tiles to the box does not
		// narrow later drawing.
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		g.clipRect(x, y, width, height);
		int w = image.getWidth();
		int h = image.getHeight();
		// Without the across bit the limit is one pixel past the start, so exactly one column is
		// drawn. The down bit works the same way for rows.
		int right = (mode & 1) != 0 ? x + width : x + offsetX + 1;
		int bottom = (mode & 2) != 0 ? y + height : y + offsetY + 1;
		// Tiles step by the image size from the offset: a 16-wide image in 40 pixels lands at 0,
		// 16 and 32, and the clip cuts the last one.
		for (int top = y + offsetY; top < bottom; top += h) {
			for (int left = x + offsetX; left < right; left += w) {
				g.drawImage(image, left, top, Graphics.TOP | Graphics.LEFT);
			}
		}
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	public void release() {
		// The image is loaded again on the next paint. failed keeps its value.
		image = null;
	}
}
