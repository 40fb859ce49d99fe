import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An entry of a MarkableList: a check mark (a box in the exclusive mode, where each entry is
 * checked on its own, a circle otherwise), an optional image, then the label.
 */
public class ChoiceItem extends TextItem {
	private Image image;
	private int choiceType;
	private boolean checked;

	public ChoiceItem(String label, Image image, int choiceType, ItemAttributes style) {
		super(null, label, 1, style);
		this.image = image;
		this.choiceType = choiceType;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Toggles the mark in the exclusive mode, sets it otherwise.
	 */
	public void select() {
		// In the exclusive mode the mark flips. In any other mode it is set, and never cleared
		// here.
		setChecked(choiceType != ListModes.MODE_EXCLUSIVE || !checked);
	}

	private int indent() {
		// Room left of the text: the mark plus 4 pixels, and the image plus 2 when there is one.
		int size = markSize() + 4;
		if (image != null)
			size += image.getWidth() + 2;
		return size;
	}

	private int markSize() {
		// The mark is 4 pixels shorter than a line of the font. With no font a 12-pixel line is
		// taken, which gives an 8-pixel mark.
		return (font != null ? font.getHeight() : 12) - 4;
	}

	public void layoutText(int firstWidth, int width) {
		int indent = indent();
		// The text gets the width left after the indent. The indent is then added back, so width
		// covers the whole entry.
		super.layoutText(firstWidth - indent, width - indent);
		this.width += indent;
		// An image taller than the text sets the height.
		if (image != null && this.height < image.getHeight())
			this.height = image.getHeight();
	}

	public void paintLines(int startX, int startY, int left, int right, Graphics g) {
		int size = markSize();
		g.setColor(color);
		if (choiceType == ListModes.MODE_EXCLUSIVE) {
			g.drawRect(startX, startY + 2, size, size);
			if (checked)
				g.fillRect(startX + 2, startY + 4, size - 3, size - 3);
		} else {
			g.drawArc(startX, startY + 2, size, size, 0, 360);
			if (checked)
				g.fillArc(startX + 2, startY + 4, size - 3, size - 3, 0, 360);
		}
		int x = startX + size + 4;
		if (image != null) {
			g.drawImage(image, x, startY, Graphics.TOP | Graphics.LEFT);
			x += image.getWidth() + 2;
		}
		// Following lines start past the mark and the image, under the first line's text.
		super.paintLines(x, startY, left + indent(), right, g);
	}
}
