import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Breaks text into lines that fit a width.
 */
public class TextWrapper {

	private TextWrapper() {
	}

	/**
	 * Breaks at each '\n' and at the last space that fits; that one character belongs to no line.
	 * A word longer than a line is broken where it overflows, and then no character is dropped.
	 */
	public static String[] wrap(String text, Font font, int firstLineWidth, int lineWidth) {
		Vector lines = new Vector();
		int width = firstLineWidth;
		int start = 0;
		int len = text.length();
		while (true) {
			int end = start;
			int lastSpace = -1;
			int lineWidthSoFar = 0;
			while (end < len) {
				char c = text.charAt(end);
				if (c == '\n')
					break;
				lineWidthSoFar += font.charWidth(c);
				// The end > start test makes each line take at least one character, so a width too
				// narrow for any glyph still advances.
				if (lineWidthSoFar > width && end > start)
					break;
				if (c == ' ')
					lastSpace = end;
				end++;
			}
			// The rest of the text is the last line; a trailing newline leaves an empty one.
			if (end == len) {
				lines.addElement(text.substring(start));
				break;
			}
			char c = text.charAt(end);
			// Starting after the newline or space drops it from both lines.
			if (c == '\n' || c == ' ') {
				lines.addElement(text.substring(start, end));
				start = end + 1;
			} else if (lastSpace > start) {
				lines.addElement(text.substring(start, lastSpace));
				start = lastSpace + 1;
			} else {
				lines.addElement(text.substring(start, end));
				// This is a break inside a word: the next line starts at the overflowing
				// character.
				start = end;
			}
			// Only the first line uses firstLineWidth.
			width = lineWidth;
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
