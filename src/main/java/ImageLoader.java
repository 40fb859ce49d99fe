/*
 * Loads a bitmap font resource once per path and turns strings into GlyphImage layouts. load hands
 * out one shared loader per path from a static cache. The first createLayout reads the resource
 * and keeps the results for later calls. The resource holds a case flag, the charset as a UTF
 * string, one width byte per charset character, and then the image data in the same stream.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ImageLoader {

  /**
   * Keyed by resource path; nothing in this class removes entries.
   */
  static private Hashtable cache = new Hashtable();
  private byte[] glyphWidths;
  private short[] glyphOffsets;
  private String resourcePath;
  private Image image;
  private boolean caseSensitive;
  private String charset;
  private int imageHeight;
  private int spaceIndex;

  private ImageLoader(String resourcePath) {
    this.resourcePath = resourcePath;
  }

  public GlyphImage createLayout(String text) {
    if (image == null) {
      InputStream stream = null;
      try {
        stream = getClass().getResourceAsStream(resourcePath);
        // A missing resource or a failed read returns null and leaves image null, so a later call
        // tries again.
        if (stream == null) {
          return null;
        }
        DataInputStream stream2 = new DataInputStream(stream);
        caseSensitive = stream2.readBoolean();
        charset = stream2.readUTF();
        spaceIndex = charset.indexOf(' ');
        int n = charset.length();
        int nextOffset = 0;
        glyphWidths = new byte[n];
        glyphOffsets = new short[n];
        for (int i = 0; i < n; i++) {
          byte glyphWidth = stream2.readByte();
          glyphWidths[i] = glyphWidth;
          // Offsets are running sums of widths: widths 5, 3, 6 give offsets 0, 5, 8.
          glyphOffsets[i] = (short)nextOffset;
          nextOffset += glyphWidth;
        }
        image = Image.createImage(stream);
        imageHeight = image.getHeight();
        resourcePath = null;

      } catch (IOException ex) {
        return null;
      } finally {
        try {
          if (stream != null) {
            stream.close();
          }
        } catch (IOException ex) {}
      }
    }
    // Without case sensitivity, uppercase letters are matched through their lowercase forms.
    if (!caseSensitive) {
      text = text.toLowerCase();
    }
    int len = text.length();
    int[] glyphIndexes = new int[len];
    for (int j = len - 1; j >= 0; --j) {
      char chr = text.charAt(j);
      if (chr == '\n') {
        glyphIndexes[j] = -2;
      }
      else {
        // Characters missing from the charset get -1 from indexOf, which GlyphImage skips.
        glyphIndexes[j] = charset.indexOf(chr);
      }
    }
    return new GlyphImage(image, glyphIndexes, glyphOffsets, glyphWidths, imageHeight, spaceIndex, 1);
  }

  static public ImageLoader load(String resourcePath) {
    ImageLoader loader = (ImageLoader)cache.get(resourcePath);
    if (loader == null) {
      loader = new ImageLoader(resourcePath);
      cache.put(resourcePath, loader);
    }
    return loader;
  }
}
