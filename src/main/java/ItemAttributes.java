import javax.microedition.lcdui.Font;

/**
 * A style: margins, padding, layout flags, text colour, font, the background painter (backdrop),
 * the painter drawn over it (overlay) and a table of extra values keyed by number. Keys read by the
 * toolkit: 1 focused item style, 16 soft-key bar colour, 27 minimum width, 28 minimum height, 29
 * numeric keypad, 30 cursor colour, 31 cursor character, 32 show count, 38 bitmap font path, 39
 * the item's effect (a ScrollBase), 116 screen transition.
 */
public class ItemAttributes {
	/**
	 * Shared flag values for the table, such as YES under key 29.
	 */
	public static final Boolean YES = new Boolean(true);
	public static final Boolean NO = new Boolean(false);

	public int marginLeft, marginRight, marginTop, marginBottom;
	public int paddingLeft, paddingRight, paddingTop, paddingBottom;
	// space between the items of a list, down and across
	public int paddingVertical, paddingHorizontal;
	/**
	 * Item.LAYOUT_* bits, ORed with the item's own flags at each layout.
	 */
	public int layoutFlags;
	public int textColor;
	/**
	 * May be null. ChoiceItem then takes a 12-pixel line, and a list's title takes the default
	 * font.
	 */
	public Font font;
	public Backdrop backdrop;
	public Background overlay;
	/**
	 * keys and values are parallel: values[i] belongs to keys[i].
	 */
	private short[] keys;
	private Object[] values;

	/**
	 * The text paint repeats the text colour in the styles; only the colour is kept.
	 */
	public ItemAttributes(int marginLeft, int marginRight, int marginTop, int marginBottom,
			int paddingLeft, int paddingRight, int paddingTop, int paddingBottom,
			int paddingVertical, int paddingHorizontal, int layoutFlags, int textColor,
			SolidPaint textPaint, Font font, Backdrop backdrop, Background overlay,
			short[] keys, Object[] values) {
		this.marginLeft = marginLeft;
		this.marginRight = marginRight;
		this.marginTop = marginTop;
		this.marginBottom = marginBottom;
		this.paddingLeft = paddingLeft;
		this.paddingRight = paddingRight;
		this.paddingTop = paddingTop;
		this.paddingBottom = paddingBottom;
		this.paddingVertical = paddingVertical;
		this.paddingHorizontal = paddingHorizontal;
		this.layoutFlags = layoutFlags;
		this.textColor = textColor;
		this.font = font;
		this.backdrop = backdrop;
		this.overlay = overlay;
		this.keys = keys;
		this.values = values;
	}

	public ItemAttributes(int marginLeft, int marginRight, int marginTop, int marginBottom,
			int paddingLeft, int paddingRight, int paddingTop, int paddingBottom,
			int paddingVertical, int paddingHorizontal, int layoutFlags, int textColor,
			Font font, Backdrop backdrop, Background overlay, short[] keys, Object[] values) {
		// The text paint is passed as null.
		this(marginLeft, marginRight, marginTop, marginBottom, paddingLeft, paddingRight,
				paddingTop, paddingBottom, paddingVertical, paddingHorizontal, layoutFlags,
				textColor, null, font, backdrop, overlay, keys, values);
	}

	/**
	 * The value stored under key, or null when the style has none.
	 */
	public Object getObject(int key) {
		// A style without a table answers null for every key.
		if (keys != null) {
			// Stops at the shorter array, so a key without a value is never found. On duplicate
			// keys the first one wins.
			for (int i = 0; i < keys.length && i < values.length; i++) {
				if (keys[i] == key)
					return values[i];
			}
		}
		return null;
	}

	/**
	 * An Integer value, or the colour of a SolidPaint value.
	 */
	public Integer getInteger(int key) {
		Object value = getObject(key);
		// A SolidPaint counts as its colour, so colour keys such as 16 and 30 may hold either
		// form.
		if (value instanceof SolidPaint)
			return new Integer(((SolidPaint) value).color);
		if (value instanceof Integer)
			return (Integer) value;
		return null;
	}

	public Boolean getBoolean(int key) {
		Object value = getObject(key);
		// Anything other than a Boolean, or no value, gives null.
		return value instanceof Boolean ? (Boolean) value : null;
	}

	public String getString(int key) {
		Object value = getObject(key);
		return value instanceof String ? (String) value : null;
	}

	public int getTextColor() {
		return textColor;
	}

	/**
	 * Lets go of what the painters loaded; they load it again when next painted.
	 */
	public void release() {
		// Only the backdrop is released; Background painters hold nothing to let go of.
		if (backdrop != null)
			backdrop.release();
	}
}
