/*
 * Form item that shows a text string in one of two ways: as a bitmap-font layout when its style
 * gives a resource under key 38, or as system-font lines wrapped to the available width.
 * applyStyle picks the mode and the colour. layoutText computes the wrapped lines or the glyph
 * layout, plus the item's width and height. paintLines draws whatever layoutText produced. Layout
 * must therefore run after a change of text or style and before painting.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextItem extends FormBase {
    public String text;
    public String[] lines;
    public Font font;
    public int color;
    /**
     * Non-null only while the applied style gives a key-38 string; when set, layout takes the
     * glyph-layout path.
     */
    public ImageLoader imageParser;
    public GlyphImage imageLayout;

    public TextItem(String label, String text) {
        this(label, text, 0);
    }

    public TextItem(String label, String text, ItemAttributes style) {
        this(label, text, 0, style);
    }

    public TextItem(String label, String text, int appearance) {
        this(label, text, appearance, null);
    }

    public TextItem(String label, String text, int appearance, ItemAttributes style) {
        super(label, 0, appearance, style);
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        applyText(text, null);
    }

    public void applyText(String text, ItemAttributes style) {
        // Apply the text content and any style overrides
        if (style != null) {
            applyStyle(style);
        }
        this.text = text;
        // With null text the old lines are dropped; layoutText then gives a zero size and
        // paintLines draws nothing.
        if (text == null) {
            this.lines = null;
        }
        reset();
    }

    public void paintLines(int left, int top, int x, int width, Graphics g) {
        if (text != null) {
            if (imageLayout != null) {
                if (centerAligned) {
                    // width acts as the right edge here: with x at 10 and width at 110, the centre
                    // is 10 + 100 / 2 = 60.
                    left = x + (width - x) / 2;
                } else if (rightAligned) {
                    left = width;
                }
                imageLayout.draw(left, top, g);
            } else {
                g.setFont(font);
                g.setColor(color);
                int rowHeight = font.getHeight() + lineSpacing;
                int ctr = 0;
                if (centerAligned) {
                    ctr = x + (width - x) / 2;
                }
                for (int i = 0; i < lines.length; i++) {
                    String s = lines[i];
                    int xpos = left;
                    int ypos = top;
                    int anchor;
                    if (rightAligned) {
                        xpos = width;
                        anchor = Graphics.TOP | Graphics.RIGHT;
                    } else if (centerAligned) {
                        xpos = ctr;
                        anchor = Graphics.TOP |
                                Graphics.HCENTER;
                    } else {
                        anchor = Graphics.TOP |
                                Graphics.LEFT;
                    }
                    g.drawString(s, xpos, ypos, anchor);
                    // Only the first line starts at left; every later line starts at x.
                    left = x;
                    top += rowHeight;
                }
            }
        }
    }

    public void layoutText(int width, int height) {
        if (text != null && font == null) {
            // Falls back to the device default font when no style has set one.
            font = Font.getDefaultFont();
        }
        if (text == null) {
            this.height = 0;
            this.width = 0;
        } else {
            if (imageParser != null) {
                int alignment = Graphics.LEFT;
                if (centerAligned) {
                    alignment = Graphics.HCENTER;
                } else if (rightAligned) {
                    alignment = Graphics.RIGHT;
                }
                imageLayout = imageParser.createLayout(text);
                imageLayout.wrap(width, height, lineSpacing, alignment);
                this.height = imageLayout.getTotalHeight();
                this.width = imageLayout.getMaxLineWidth();
            } else {
                String[] wrapped = TextWrapper.wrap(text, font, width, height);
                int lineHeight = font.getHeight();
                // Spacing goes between lines only: 3 lines of height 12 with spacing 2 give 3 * 14
                // - 2 = 40.
                this.height = wrapped.length * (lineHeight + lineSpacing) - lineSpacing;
                int maxWidth = 0;
                for (int i = 0; i < wrapped.length; i++) {
                    String line = wrapped[i];
                    int lineWidth = font.stringWidth(line);
                    if (lineWidth > maxWidth) {
                        maxWidth = lineWidth;
                    }
                }
                this.width = maxWidth;
                // Kept for paintLines, which draws these lines with the same font.
                lines = wrapped;
            }
        }
    }

    public void applyStyle(ItemAttributes style) {
        // Capture the concrete text colour/font and switch the image parser depending on any BMF resource
        super.applyStyle(style);
        color = style.getTextColor();
        font = style.font;

        String imageSource = style.getString(38);
        if (imageSource != null) {
            // A new parser is loaded each time a style is applied; any earlier glyph layout is
            // replaced at the next layoutText.
            imageParser = ImageLoader.load(imageSource);
        } else {
            // Clearing both makes layout and paint fall back to the system-font path.
            imageParser = null;
            imageLayout = null;
        }
    }
}
