/**
 * Splits a string into its whitespace-separated tokens, read in order.
 */
public class TokenReader {
	private String text;
	private int position;

	public TokenReader(String text) {
		this.text = text;
	}

	/**
	 * Counts from the start of the text whatever has been read; the read position does not move.
	 */
	public int getTokenCount() {
		int count = 0;
		boolean inToken = false;
		for (int i = 0; i < text.length(); i++) {
			// Every char up to ' ' counts as whitespace, including tabs, newlines and control
			// characters.
			boolean space = text.charAt(i) <= ' ';
			if (!space && !inToken)
				count++;
			inToken = !space;
		}
		return count;
	}

	/**
	 * Returns the next token, or null when none is left.
	 */
	public String nextToken() {
		int len = text.length();
		while (position < len && text.charAt(position) <= ' ')
			position++;
		// Reached on an empty text or when only whitespace is left.
		if (position == len)
			return null;
		int start = position;
		while (position < len && text.charAt(position) > ' ')
			position++;
		return text.substring(start, position);
	}
}
