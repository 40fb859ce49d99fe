/**
 * One colour, given to the painters and stored in styles.
 */
public class SolidPaint {
	/**
	 * Public and read directly by the painters when they set the colour.
	 */
	public int color;

	/**
	 * The flag is kept as given; nothing in the toolkit reads it.
	 */
	public SolidPaint(int color, boolean flag) {
		this.color = color;
	}
}
