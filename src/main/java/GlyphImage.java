/*
 * Lays out text taken from one strip image that holds every glyph side by side, then draws it
 * glyph by glyph through the clip. The constructor turns each character's charset index into a
 * strip offset and an advance, and measures each line. wrap later re-breaks the lines at spaces
 * and measures them again. draw walks the same arrays and starts a new line at each negative
 * width. lineWidths, lineCount, maxLineWidth and totalHeight are shared results: the constructor
 * and wrap rewrite them, and draw and the getters read them.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GlyphImage {

  private final Image image;
  /**
   * Left edge of each character's glyph in the strip. It stays 0 for characters not in the
   * charset.
   */
  private final short[] offsets;
  /**
   * Advance for each character: 0 means skip, -2 a hard newline, and -3 a line break that wrap
   * placed on a space.
   */
  private final byte[] widths;
  private int lineSpacing;
  private final int lineHeight;
  private int totalHeight;
  private final int spaceIndex;
  private int maxLineWidth;
  /**
   * Width of each line in pixels. It starts with 20 slots and grows by 10 whenever a new line
   * index would run past the end.
   */
  private short[] lineWidths;
  private int alignment;
  private final int[] charIndices;
  private final byte[] glyphAdvances;
  private int lineCount;

  public GlyphImage(Image image, int[] glyphIndexes, short[] glyphOffsets, byte[] glyphAdvances, int lineHeight, int spaceIndex, int lineSpacing) {
    this.image = image;
    charIndices = glyphIndexes;
    this.glyphAdvances = glyphAdvances;
    this.spaceIndex = spaceIndex;
    lineWidths = new short[20];
    this.lineSpacing = lineSpacing;
    offsets = new short[glyphIndexes.length];
    widths = new byte[glyphIndexes.length];
    short lineIndex = 0;
    short maxLineWidth = 0;
    short currentLineWidth = 0;
    for (int k = 0; k < glyphIndexes.length; k = k + 1) {
      int index = glyphIndexes[k];
      if (index != -1) {
        // Index -1 (not in the charset) is skipped above and keeps width 0, so draw ignores it.
        // Index -2 ends the line.
        if (index == -2) {
          if (currentLineWidth > maxLineWidth) {
            maxLineWidth = currentLineWidth;
          }
          lineWidths[lineIndex] = currentLineWidth;
          currentLineWidth = 0;
          widths[k] = -2;
          ++lineIndex;
          if (lineIndex >= lineWidths.length) {
            short[] arr = growArray(lineWidths, (byte) 10);
            lineWidths = arr;
          }
        }
        else {
          offsets[k] = glyphOffsets[index];
          currentLineWidth += widths[k] = glyphAdvances[index];
        }
      }
    }
    lineWidths[lineIndex] = currentLineWidth;
    if (currentLineWidth > maxLineWidth) {
      maxLineWidth = currentLineWidth;
    }
    lineCount = lineIndex + 1;
    // Spacing goes only between lines: 3 lines of height 10 with spacing 1 give 11 * 3 - 1 = 32.
    totalHeight = (lineHeight + lineSpacing) * lineCount - lineSpacing;
    this.maxLineWidth = maxLineWidth;
    this.lineHeight = lineHeight;
  }

  /**
   * Alignment Graphics.HCENTER centres each line on startX and Graphics.RIGHT right-aligns it.
   * Anything else draws from startX.
   */
  public void draw(int startX, int startY, Graphics graphics) {
    int clipX = graphics.getClipX();
    int clipY = graphics.getClipY();
    int clipWidth = graphics.getClipWidth();
    int clipHeight = graphics.getClipHeight();
    int clipRight = clipX + clipWidth;
    int xPos = startX;
    boolean isRightAligned = alignment == Graphics.RIGHT;
    boolean isCenterAligned = alignment == Graphics.HCENTER;
    if (isCenterAligned) {
      // Centring shifts the start by half the line width, so startX 100 and a 40-pixel line start
      // at 80.
      xPos -= lineWidths[0] / 2;
    }
    else if (isRightAligned) {
      xPos -= lineWidths[0];
    }
    int lineIndex = 0;
    for (int i = 0; i < offsets.length; i = i + 1) {
      byte glyphWidth = widths[i];
      if (glyphWidth != 0) {
        // Any negative width, hard newline or wrap break alike, moves to the next line and
        // recomputes its start from that line's width.
        if (glyphWidth < 0) {
          ++lineIndex;
          if (isCenterAligned) {
            xPos = startX - lineWidths[lineIndex] / 2;
          }
          else if (isRightAligned) {
            xPos = startX - lineWidths[lineIndex];
          }
          else {
            xPos = startX;
          }
          startY += lineHeight + lineSpacing;
        }
        else if (xPos < clipRight) {
          // clipRect intersects with the current clip, so drawing the whole strip shifted left by
          // the glyph's offset shows only this glyph. The saved clip is restored after each glyph,
          // because otherwise the next clipRect would intersect with this narrowed one.
          graphics.clipRect(xPos, startY, glyphWidth, lineHeight);
          int drawX = xPos - offsets[i];
          graphics.drawImage(image, drawX, startY, Graphics.TOP | Graphics.LEFT);
          xPos += glyphWidth;
          graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        }
      }
    }
  }

  public int getMaxLineWidth() {
    return maxLineWidth;
  }

  public int getLastLineWidth() {
    // The last line is the one at lineCount - 1, as set by the constructor or the latest wrap.
    return lineWidths[lineCount - 1];
  }

  public int getTotalHeight() {
    return totalHeight;
  }

  public void wrap(int firstLineWidth, int subsequentLineWidth, int lineSpacing, int alignment) {
    this.alignment = alignment;
    this.lineSpacing = lineSpacing;
    int lineIndex = 0;
    short currentLineWidth = 0;
    short maxLineWidth = 0;
    int wrapIndex = -1;
    short spaceOffset = 0;
    int lineStart = 0;
    for (int i = 0; i < widths.length; i = i + 1) {
      byte glyphWidth = widths[i];
      // A break left by an earlier wrap is turned back into the space's own advance, so wrap can
      // be called again with new widths.
      if (glyphWidth == -3) {
        widths[i] = glyphWidth = glyphAdvances[charIndices[i]];
      }
      else if (glyphWidth == -2) {
        lineWidths[lineIndex] = currentLineWidth;
        if (currentLineWidth > maxLineWidth) {
          maxLineWidth = currentLineWidth;
        }
        lineStart = i + 1;
        ++lineIndex;
        if (lineIndex >= lineWidths.length) {
          short[] arr = growArray(lineWidths, (byte) 10);
          lineWidths = arr;
        }
        currentLineWidth = 0;
        continue;
      }
      // Remembers the latest space, and the line width before it, as the candidate break point.
      if (spaceIndex != -1 && charIndices[i] == spaceIndex) {
        wrapIndex = i;
        spaceOffset = currentLineWidth;
      }
      currentLineWidth += glyphWidth;
      // break the line at the last space once it gets too wide
      if ((currentLineWidth > firstLineWidth) && (wrapIndex > lineStart)) {
        // The space must lie after the line start, so a line with no later space is left to
        // overflow.
        widths[wrapIndex] = -3;
        lineStart = wrapIndex + 1;
        lineWidths[lineIndex] = spaceOffset;
        if (spaceOffset > maxLineWidth) {
          maxLineWidth = spaceOffset;
        }
        // The new line carries the width after the space: a current width of 50, a space offset of
        // 30 and a space advance of 4 leave 16.
        currentLineWidth -= spaceOffset + glyphAdvances[spaceIndex];
        ++lineIndex;
        if (lineIndex >= lineWidths.length) {
          short[] arr = growArray(lineWidths, (byte) 10);
          lineWidths = arr;
        }
      }
      // Once any line has been broken, the limit switches to subsequentLineWidth for the rest of
      // the text.
      if (lineIndex > 0) {
        firstLineWidth = subsequentLineWidth;
      }
    }
    lineWidths[lineIndex] = currentLineWidth;
    if (currentLineWidth > maxLineWidth) {
      maxLineWidth = currentLineWidth;
    }
    lineCount = lineIndex + 1;
    this.maxLineWidth = maxLineWidth;
    // Height is recomputed with the lineSpacing passed to this call.
    totalHeight = (lineHeight + lineSpacing) * lineCount - lineSpacing;
  }

  public int getLineHeight() {
    return lineHeight;
  }

  /**
   * Returns a copy longer by growth, with the old values at the front.
   */
  private short[] growArray(short[] source, byte growth) {
    short[] grown = new short[source.length + growth];
    System.arraycopy(source, 0, grown, 0, source.length);
    return grown;
  }

}
