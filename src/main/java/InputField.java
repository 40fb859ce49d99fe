/*
 * Provides a multi-line text entry item for a canvas form that edits text in place with phone
 * keypad multitap, digit or decimal entry, or hands editing off to a full-screen TextBox. Key
 * handlers put a pending character in cursorChar, and insertChar commits it at caretPos when
 * another key arrives, the mode changes, or updateAnimations sees a one-second pause. insertChar
 * then calls setString, which stores the value and triggers a relayout. layoutText rebuilds
 * fullLines and resolves the caret's line and column, and paintLines draws the caret line split
 * around the caret glyph. The caret fields (caretPos, lineIndex, caretInLine, caretX, caretY,
 * beforeCaret, afterCaret) are shared by all of these and must move together. In secret mode the
 * real value lives in secretText and the displayed text is asterisks.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Serves as its own command handler (setConstraints assigns handler to this) and as listener for
 * the TextBox it creates; commands it does not handle itself are passed on to commandHandler when
 * one is set.
 */
public class InputField
extends TextItem
implements CommandListener, CommandHandler {
  /**
   * Upper bound on the text length; insertChar, digit entry and multitap stop adding characters
   * once the displayed length reaches it, and it is also passed to the TextBox.
   */
  private int maxLength;
  private int constraints;
  /**
   * -1 marks an unset colour; applyStyle replaces it with the item's text colour when the style
   * gives no cursor colour.
   */
  private int cursorColor = -1;
  /**
   * The idle caret glyph; whenever cursorChar differs from it, a multitap or digit character is
   * pending on screen and not yet part of the text.
   */
  private char defaultChar = '|';
  public char cursorChar = '|';
  /**
   * With an image parser, cursorImage is the idle caret glyph layout and currentImage is the
   * layout of whatever caret or pending character is drawn now.
   */
  private GlyphImage cursorImage;
  private GlyphImage currentImage;
  public boolean cursorVisible;
  /**
   * Time of the last caret blink toggle, compared against a 500 ms period in updateAnimations.
   */
  private long lastBlinkTime;
  /**
   * Content size as measured before the minimum-size adjustment in layoutText; paintLines uses it
   * to place the caret after the text.
   */
  private int initialWidth;
  private int initialHeight;
  private int minHeight;
  public String label;
  /**
   * The real value in secret mode; super.text then holds only asterisks of the same length.
   */
  private String secretText;
  private boolean secretMode;
  /**
   * Enables in-place keypad editing; without it the digit, clear and fire keys open the TextBox
   * instead.
   */
  private boolean numericMode;
  private CommandHandler commandHandler;
  /**
   * 0 is lowercase (shown as Abc while capitalized), 1 capitalizes the next letter, 2 is all caps,
   * 3 is digits and 4 is T9, which is edited in the TextBox.
   */
  public int inputMode;
  /**
   * True between a key press and its release; while set, a pending character is not
   * auto-committed.
   */
  private boolean keyPressed;
  /**
   * When set, the next multitap letter is upper-cased.
   */
  private boolean capitalized;
  private String[] fullLines;
  /**
   * Absolute caret offset in the text; caretInLine is the offset within fullLines[lineIndex], and
   * the two must describe the same spot.
   */
  private int caretPos;
  private int caretInLine;
  private int lineIndex;
  /**
   * Pixel offset of the caret within its line, and vertical offset of the caret line from the top
   * of the content.
   */
  private int caretX;
  private int caretY;
  private int cursorWidth;
  private String currentLine;
  /**
   * When set, the subtitle is prefixed with the current character count.
   */
  private boolean showCount;
  /**
   * Multitap state: the last key code, when it was pressed, and the position reached in that key's
   * character string.
   */
  private int lastKey;
  public long lastKeyTime;
  private int keyCycleIndex;
  private static final String hashKeyChars = null;
  /**
   * Multitap tables indexed by key code minus KEY_NUM0, so entry 0 is key '0' and entry 9 is key '9';
   * each string is cycled by repeated presses of the same key.
   */
  private static final String[] multitapChars = new String[] { " 0", ".,!?:/@_-+1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" };
  /**
   * E-mail layout: keys 0 and 1 give address symbols instead of space and punctuation, and the
   * letter keys are unchanged.
   */
  private static final String[] symbolChars = new String[] { ".-_@!#$%&'*+/=?^`{|}~0", ".-_@!#$%&'*+/=?^`{|}~1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" };
  private String[] keyTable;
  /**
   * Set after the first layout; until then layoutText places the caret at the end of the first
   * line.
   */
  private boolean initialized;
  private boolean numericOnly;
  private boolean decimalAllowed;
  private boolean emailMode;
  /**
   * Text of the caret line left and right of the caret, and the width of the right part, as drawn
   * by paintLines.
   */
  private String beforeCaret;
  private String afterCaret;
  private int afterCaretWidth;
  /**
   * Pixel step between lines, including lineSpacing; it turns lineIndex into caretY and contentY.
   */
  private int lineHeight;
  /**
   * Serialises pending-character checks in updateAnimations with key handling and cursor glyph
   * changes in applyStyle.
   */
  public final Object lock;
  /**
   * Splits several e-mail addresses in one field; insertChar validates only the address that
   * contains the caret.
   */
  public char separator;
  private TextBox textBox;
  /**
   * Shared commands added to or removed from the canvas as the caret and editability change.
   */
  public static final Command deleteCommand = new Command("Delete", Command.CANCEL, 1);
  public static final Command clearCommand = new Command("Clear", Command.ITEM, 2);
  public boolean cursorBlinkEnabled = true;
  /**
   * Set from the UNEDITABLE flag; blocks every text change, hides the Delete and Clear commands
   * and the mode indicator.
   */
  public boolean editingDisabled;
  /**
   * Set when caretPos is known but its line and column are not; layoutText resolves it after the
   * next wrap.
   */
  private boolean caretPending;

  /**
   * The label, or "Input" when none is given, becomes the TextBox title.
   */
  public InputField(String label, String value, int maxLength, int constraints, ItemAttributes style) {
    super(label, value, 3, style);
    this.separator = ';';
    lock = new Object();
    this.constraints = constraints;
    this.maxLength = maxLength;
    if (label != null) {
      this.label = label;
    } else {
      this.label = "Input";
    }
    // PASSWORD turns on secret mode; the real value goes to secretText and the displayed text
    // becomes one '*' per character.
    if ((constraints & TextField.PASSWORD) == TextField.PASSWORD) {
      this.secretMode = true;
      // Re-applies the value now that secretMode is on, so it lands in secretText and the display
      // shows only asterisks.
      this.setString(value);
    }
    // Numeric keypad handling is on for NUMERIC unless the low bits also match DECIMAL, which
    // takes the decimal path.
    if ((constraints & TextField.NUMERIC) == TextField.NUMERIC && (constraints & TextField.DECIMAL) != TextField.DECIMAL) {
      this.numericMode = true;
    }
    // Sets the input mode, key table, flags and commands for these constraints.
    this.setConstraints(constraints);
  }

  /**
   * The TextBox is seeded with the real value, not the asterisks, and Cancel is offered only when
   * the field is editable.
   */
  private void createTextBox() {
    String value = this.secretMode ? this.secretText : super.text;
    this.textBox = new TextBox(this.label, value, this.maxLength, this.constraints);
    this.textBox.addCommand(Theme.okCommand);
    if (!this.editingDisabled) {
      this.textBox.addCommand(Theme.cancelCommand);
    }
    this.textBox.setCommandListener(this);
  }

  /**
   * Commits any pending character first so the result includes it, and returns "" instead of null.
   */
  public String getString() {
    if (this.cursorChar != this.defaultChar) {
      this.insertChar();
    }
    if (this.secretMode) {
      if (this.secretText == null) {
        return "";
      }
      return this.secretText;
    }
    if (super.text == null) {
      return "";
    }
    return super.text;
  }

  /**
   * The caret is reset to 0 for null text, moved to the end when text arrives in an empty field
   * (setting "abc" puts it at 3), and clamped when the new text is shorter than caretPos.
   */
  public void setString(String text) {
    if (this.textBox != null) {
      // MicroEmulator's TextBox.setString throws on null, which MIDP allows for an empty box.
      this.textBox.setString(text == null ? "" : text);
    }
    // Masks the display value, so "pin" is shown as "***".
    if (this.secretMode) {
      this.secretText = text;
      if (text != null) {
        int len = text.length();
        StringBuffer buf = new StringBuffer(len);
        for (int i = 0; i < len; ++i) {
          buf.append('*');
        }
        text = buf.toString();
      }
    }
    if (text == null) {
      this.caretPos = 0;
    } else if (this.caretPos == 0 && (super.text == null || super.text.length() == 0)) {
      this.caretPos = text.length();
      this.caretInLine = this.caretPos;
    } else if (this.caretPos > text.length()) {
      this.caretPos = text.length();
      this.caretInLine = this.caretPos;
    }
    // Must run before setText, because updateCommands compares against the old super.text to
    // detect the first character.
    this.updateCommands(text);
    this.setText(text);
    // An emptied field in mode 1 starts the next word capitalized again.
    if ((text == null || text.length() == 0) && this.inputMode == 1) {
      this.capitalized = true;
    }
  }

  /**
   * Adds Delete when the caret first moves past the start (caretPos 1, or the old text was empty)
   * and removes it when the caret is at 0 or the text is null; in other cases the canvas keeps its
   * current command.
   */
  private void updateCommands(String text) {
    BaseCanvas canvas = this.getCanvas();
    if (canvas == null || this.editingDisabled) {
      return;
    }
    if (text == null || this.caretPos == 0) {
      canvas.removeCommand(deleteCommand);
    } else if (super.text == null || super.text.length() == 0 || this.caretPos == 1) {
      canvas.addCommand(deleteCommand);
    }
  }

  /**
   * Displayed length; in secret mode it equals the real length because each character is shown as
   * one asterisk.
   */
  public int getLength() {
    if (super.text == null) {
      return 0;
    }
    return super.text.length();
  }

  public void setCaretPosition(int pos) {
    if (!super.laidOut) {
      this.caretPending = true;
      this.caretPos = pos;
      return;
    }
    if (this.fullLines == null) {
      return;
    }
    int index = 0;
    int currPos = 0;
    int caret = 0;
    String line = null;
    for (int i = 0; i < this.fullLines.length; ++i) {
      line = this.fullLines[i];
      currPos += line.length();
      if (currPos < pos) continue;
      index = i;
      caret = line.length() - (currPos - pos);
      break;
    }
    this.lineIndex = index;
    this.caretInLine = caret;
    // Drawing uses super.lines, which lack the whitespace dropped at the wrap, while the column
    // was counted in fullLines.
    line = super.lines[this.lineIndex];
    this.currentLine = line;
    if (this.caretInLine < line.length()) {
      this.beforeCaret = line.substring(0, this.caretInLine);
      // A trailing newline is kept out of afterCaret so it is never drawn.
      if (line.length() > 1 && line.charAt(line.length() - 1) == '\n') {
        if (line.length() - 1 > this.caretInLine) {
          this.afterCaret = line.substring(this.caretInLine, line.length() - 1);
        } else {
          this.afterCaret = "";
        }
      } else {
        this.afterCaret = line.substring(this.caretInLine);
      }
      this.afterCaretWidth = super.font.stringWidth(this.afterCaret);
    } else {
      this.beforeCaret = line;
      this.afterCaretWidth = 0;
      this.afterCaret = "";
    }
    this.caretX = super.font.stringWidth(this.beforeCaret);
    // Scrolls the content so the caret line is in view.
    this.contentY = this.lineIndex * this.lineHeight;
    this.caretY = this.contentY;
    this.refreshLayout();
  }

  /**
   * Rebuilds the keypad behaviour from the constraints; numericOnly and decimalAllowed are
   * recomputed on each call.
   */
  public void setConstraints(int constraints) {
    this.constraints = constraints;
    // The low 16 bits hold the input kind (e-mail, numeric, decimal); higher bits are flags such
    // as PASSWORD, UNEDITABLE and INITIAL_CAPS_WORD (start capitalized).
    int constraint = constraints & TextField.CONSTRAINT_MASK;
    this.editingDisabled = (constraints & TextField.UNEDITABLE) == TextField.UNEDITABLE;
    if (this.textBox != null) {
      this.textBox.setConstraints(constraints);
    }
    // Starts from the normal multitap table, and the e-mail check below switches it to
    // symbolChars.
    this.keyTable = multitapChars;
    if ((constraints & TextField.PASSWORD) == TextField.PASSWORD) {
      this.secretMode = true;
    }
    if (constraint == TextField.NUMERIC) {
      this.numericOnly = true;
      this.inputMode = 3;
      this.numericMode = true;
    } else {
      this.numericOnly = false;
    }
    if (constraint == TextField.DECIMAL) {
      this.numericOnly = true;
      this.decimalAllowed = true;
      this.inputMode = 3;
    } else {
      this.decimalAllowed = false;
    }
    if (constraint == TextField.EMAILADDR) {
      this.emailMode = true;
      this.keyTable = symbolChars;
    }
    if ((constraints & TextField.INITIAL_CAPS_WORD) == TextField.INITIAL_CAPS_WORD) {
      this.inputMode = 1;
      this.capitalized = true;
    }
    this.updateModeIndicator();
    // A focused item is unfocused and refocused around the command changes so that the canvas
    // picks up the new command set.
    if (this.focused) {
      this.getCanvas().unfocusItem(this);
    }
    // Each command is removed before it is re-added, so repeated calls do not add duplicates.
    this.removeCommand(deleteCommand);
    if (!this.editingDisabled) {
      this.addCommand(deleteCommand);
    }
    this.removeCommand(clearCommand);
    if (!this.editingDisabled) {
      this.addCommand(clearCommand);
    }
    this.handler = this;
    if (this.focused) {
      this.getCanvas().focusItem(this);
    }
  }

  /**
   * Unfocused or uneditable items draw like plain text with no caret.
   */
  public void paintLines(int startX, int startY, int anchorLeft, int anchorRight, Graphics g) {
    if (!this.focused || this.editingDisabled) {
      super.paintLines(startX, startY, anchorLeft, anchorRight, g);
      return;
    }
    // Without numeric keypad handling the text is drawn as usual and the caret glyph is placed
    // just after the item's initial width, from the centre when the text is centred.
    if (!this.numericMode || !this.focused) {
      super.paintLines(startX, startY, anchorLeft, anchorRight, g);
      if (this.cursorVisible && this.focused) {
        int x = anchorLeft;
        if (super.text == null) {
          g.setFont(super.font);
        }
        g.setColor(this.cursorColor);
        // Moves the caret down by initialHeight less one font height; an initialHeight of 30 with
        // a 15-pixel font draws it 15 pixels lower.
        if (this.initialHeight > 0) {
          startY += this.initialHeight - super.font.getHeight();
        }
        if (this.fitWidth || this.centerAligned) {
          // Centred text: the caret goes just right of the text's centred extent, so with anchors
          // 0 and 200 and an initialWidth of 60, x = 100 + 30 + 2 = 132.
          x = anchorLeft + (anchorRight - anchorLeft) / 2;
          x += this.initialWidth / 2;
          x += 2;
          g.drawChar(this.cursorChar, x, startY, Graphics.TOP | Graphics.LEFT);
        } else if (this.rightAligned) {
          g.drawChar(this.cursorChar, anchorRight, startY, Graphics.TOP | Graphics.RIGHT);
        } else {
          x = startX;
          x += this.initialWidth + 2;
          g.drawChar(this.cursorChar, x, startY, Graphics.TOP | Graphics.LEFT);
        }
      }
      return;
    }
    // Image-glyph text is drawn by the superclass, and right-aligned text gives up cursorWidth on
    // the right to make room for the caret image.
    if (super.imageParser != null) {
      if (this.rightAligned) {
        super.paintLines(startX, startY, anchorLeft, anchorRight - this.cursorWidth, g);
      } else {
        super.paintLines(startX, startY, anchorLeft, anchorRight, g);
      }
      if (this.cursorVisible) {
        if (this.fitWidth) {
          int center = anchorLeft + (anchorRight - anchorLeft) / 2;
          this.currentImage.draw(center + this.caretX / 2, startY + this.caretY, g);
        } else if (this.rightAligned) {
          this.currentImage.draw(anchorRight - this.cursorWidth, startY + this.caretY, g);
        } else {
          this.currentImage.draw(startX + this.caretX, startY + this.caretY, g);
        }
      }
      return;
    }
    // Font path: every line is drawn in turn, and the caret line is split into beforeCaret, the
    // caret glyph and afterCaret.
    g.setFont(super.font);
    g.setColor(super.color);
    int center = 0;
    if (this.fitWidth) {
      center = anchorLeft + (anchorRight - anchorLeft) / 2;
    }
    if (super.text != null) {
      for (int i = 0; i < super.lines.length; ++i) {
        if (i == this.lineIndex) {
          // Right-aligned lines are built leftwards from the right anchor: afterCaret first, then
          // the caret just left of it, then beforeCaret left of the caret.
          if (this.rightAligned) {
            g.drawString(this.afterCaret, anchorRight, startY, Graphics.TOP | Graphics.RIGHT);
            if (this.cursorVisible) {
              g.setColor(this.cursorColor);
              g.drawChar(this.cursorChar, anchorRight - this.afterCaretWidth, startY, Graphics.TOP | Graphics.RIGHT);
              g.setColor(super.color);
            }
            g.drawString(this.beforeCaret, anchorRight - this.afterCaretWidth - this.cursorWidth, startY, Graphics.TOP | Graphics.RIGHT);
          } else if (this.fitWidth) {
            // The whole caret line, including the caret glyph, is centred: with centre 100, caretX
            // 40, cursor 4 and after-width 20, left is 68, the caret lands at 108 and afterCaret
            // at 112.
            int left = center - (this.caretX + this.cursorWidth + this.afterCaretWidth) / 2;
            g.drawString(this.beforeCaret, left, startY, Graphics.TOP | Graphics.LEFT);
            left += this.caretX;
            if (this.cursorVisible) {
              g.setColor(this.cursorColor);
              g.drawChar(this.cursorChar, left, startY, Graphics.TOP | Graphics.LEFT);
              g.setColor(super.color);
            }
            g.drawString(this.afterCaret, left += this.cursorWidth, startY, Graphics.TOP | Graphics.LEFT);
          } else {
            int left = startX;
            g.drawString(this.beforeCaret, left, startY, Graphics.TOP | Graphics.LEFT);
            left += this.caretX;
            if (this.cursorVisible) {
              g.setColor(this.cursorColor);
              g.drawChar(this.cursorChar, left, startY, Graphics.TOP | Graphics.LEFT);
              g.setColor(super.color);
            }
            g.drawString(this.afterCaret, left += this.cursorWidth, startY, Graphics.TOP | Graphics.LEFT);
          }
        } else {
          String currentLine = super.lines[i];
          if (this.rightAligned) {
            g.drawString(currentLine, anchorRight, startY, Graphics.TOP | Graphics.RIGHT);
          } else if (this.fitWidth) {
            g.drawString(currentLine, center, startY, Graphics.TOP | Graphics.HCENTER);
          } else {
            g.drawString(currentLine, startX, startY, Graphics.TOP | Graphics.LEFT);
          }
        }
        // Only the first line starts at startX; later lines start at the left anchor.
        startX = anchorLeft;
        startY += this.lineHeight;
      }
    } else if (this.cursorVisible) {
      g.setColor(this.cursorColor);
      if (this.rightAligned) {
        g.drawChar(this.cursorChar, anchorRight, startY, Graphics.TOP | Graphics.RIGHT);
      } else if (this.fitWidth) {
        g.drawChar(this.cursorChar, center, startY, Graphics.TOP | Graphics.HCENTER);
      } else {
        g.drawChar(this.cursorChar, startX, startY, Graphics.TOP | Graphics.LEFT);
      }
    }
  }

  public void layoutText(int width, int height) {
    String toBeNewLine;
    super.layoutText(width, height);
    if (super.font == null) {
      super.font = Font.getDefaultFont();
    }
    // The content size from before the minimum-size adjustment is kept in
    // initialWidth/initialHeight, which paintLines uses to place the caret.
    this.initialWidth = this.width;
    this.initialHeight = this.height;
    if (this.width < super.minWidth) {
      this.width = super.minWidth;
    }
    if (this.height < this.minHeight) {
      this.height = this.minHeight;
    } else if (this.height < super.font.getHeight()) {
      this.height = super.font.getHeight();
      this.initialHeight = this.height;
    }
    this.lineHeight = super.imageLayout != null ? super.imageLayout.getLineHeight() + this.lineSpacing : super.font.getHeight() + this.lineSpacing;
    // fullLines mirrors super.lines but keeps the whitespace dropped at each wrap point. Caret
    // offsets are counted against fullLines so their lengths add up to the text length.
    if (super.lines != null) {
      int i;
      int count = super.lines.length;
      // Existing fullLines mean this is a relayout after an edit, so the caret may need to follow
      // rewrapped text.
      boolean isEditing = this.fullLines != null;
      String[] oldLines = this.fullLines;
      this.fullLines = new String[count];
      int pos = 0;
      int max = super.text.length();
      int count2 = 0;
      for (i = 0; i < count; ++i) {
        char nextChar;
        String currentLine = super.lines[i];
        pos += currentLine.length();
        // keep the whitespace that the wrapping dropped at the end of the line
        if (pos < max && ((nextChar = super.text.charAt(pos)) == ' ' || nextChar == '\t' || nextChar == '\n')) {
          currentLine = new StringBuffer().append(currentLine).append(nextChar).toString();
          ++pos;
        }
        this.fullLines[i] = currentLine;
        // text moved back to this line after rewrapping: follow it with the caret
        if (isEditing && this.lineIndex == i + 1 && i < oldLines.length) {
          String prevLine = oldLines[i];
          if (prevLine.length() < currentLine.length() && this.caretInLine <= currentLine.length() - prevLine.length()) {
            --this.lineIndex;
            this.caretInLine += prevLine.length();
            this.caretX += super.font.stringWidth(prevLine);
          }
        }
        // A pending caret is placed by summing line lengths up to caretPos, the same walk as
        // setCaretPosition; the continue skips the regular current-line handling for that line.
        if (this.caretPending) {
          count2 += currentLine.length();
          if (count2 < this.caretPos) continue;
          this.caretPending = false;
          this.lineIndex = i;
          this.setCurrentLine(currentLine, currentLine.length() - (count2 - this.caretPos));
          this.contentY = this.lineIndex * this.lineHeight;
          this.caretY = this.contentY;
          continue;
        }
        // The remaining steps touch only the caret's current line.
        if (i != this.lineIndex) continue;
        this.currentLine = currentLine;
        if (this.caretInLine < 0) {
          this.caretInLine = 0;
        }
        if (this.caretInLine <= currentLine.length()) {
          this.setCurrentLine(currentLine, this.caretInLine);
          continue;
        }
        // A column past the end carries over to the next line; caretInLine 7 on a 5-character line
        // becomes offset 2 one line down.
        if (i < super.lines.length - 1) {
          this.caretInLine -= currentLine.length();
          ++this.lineIndex;
          this.caretY += this.lineHeight;
          continue;
        }
        // On the last line an overlong column is clamped to the line end.
        this.setCurrentLine(currentLine, currentLine.length());
      }
    }
    int toBeLen = super.text == null ? 0 : super.text.length();
    // On the first layout, or when the text shrank below caretPos, the caret is reset: to the end
    // of the first line for font text, or to the end of the text for image layout.
    if (!this.initialized || this.caretPos > toBeLen) {
      this.initialized = true;
      if (super.text != null) {
        if (super.imageLayout == null) {
          this.lineIndex = 0;
          toBeNewLine = this.fullLines[this.lineIndex];
          int lineLen = toBeNewLine.length();
          if (lineLen > 0 && toBeNewLine.charAt(lineLen - 1) == '\n') {
            toBeNewLine = toBeNewLine.substring(0, lineLen - 1);
          }
          this.setCurrentLine(toBeNewLine, lineLen);
          this.caretPos = this.caretInLine;
          this.caretY = 0;
          String[] lines = super.lines;
          // A space is appended to the first displayed line. Only super.lines is changed; fullLines
          // and the text are not.
          lines[0] = new StringBuffer().append(lines[0]).append(" ").toString();
        } else {
          this.caretPos = super.text.length();
          this.caretX = super.imageLayout.getLastLineWidth();
          this.caretY = super.imageLayout.getTotalHeight() - super.imageLayout.getLineHeight();
        }
      } else {
        this.caretPos = 0;
        this.lineIndex = 0;
        this.caretInLine = 0;
        this.caretX = 0;
        this.caretY = 0;
        this.currentLine = null;
      }
    }
    // Scroll hints follow the caret line so the canvas keeps the caret visible.
    if (super.lines != null && super.lines.length > 0) {
      this.contentX = 0;
      this.contentY = this.caretY;
      this.contentTop = this.paddingTop;
      this.contentStep = this.lineHeight;
    }
    // Cached for updateModeIndicator and showTextBox.
    this.canvas = this.getCanvas();
  }

  /**
   * The column is clamped to the line length, and a trailing newline is never part of beforeCaret
   * or afterCaret. For "ab\n", pos 2 gives "ab" and "", and pos 1 gives "a" and "b".
   */
  private void setCurrentLine(String currentLine, int pos) {
    this.currentLine = currentLine;
    int len = currentLine.length();
    if (pos > len) {
      pos = len;
    }
    this.caretInLine = pos;
    boolean lineEndsWithNewline = len >= 1 && currentLine.charAt(len - 1) == '\n';
    if (pos != len && (!lineEndsWithNewline || pos != len - 1)) {
      this.beforeCaret = currentLine.substring(0, this.caretInLine);
      if (lineEndsWithNewline) {
        this.afterCaret = currentLine.substring(pos, len - 1);
      } else {
        this.afterCaret = currentLine.substring(pos);
      }
      // afterCaretWidth is refreshed here only for right-aligned or centred lines, the only cases
      // where paintLines reads it.
      if (this.rightAligned || this.fitWidth) {
        this.afterCaretWidth = super.font.stringWidth(this.afterCaret);
      }
    } else {
      this.beforeCaret = lineEndsWithNewline ? currentLine.substring(0, len - 1) : currentLine;
      this.afterCaretWidth = 0;
      this.afterCaret = "";
    }
    this.caretX = super.font.stringWidth(this.beforeCaret);
  }

  public void applyStyle(ItemAttributes style) {
    super.applyStyle(style);
    Integer val = style.getInteger(27);
    if (val != null) {
      // Integer and boolean style values override minimum sizes, keypad handling, caret colour,
      // caret glyph and the character counter only when present.
      super.minWidth = val;
    }
    if ((val = style.getInteger(28)) != null) {
      this.minHeight = val;
    }
    Boolean val2 = style.getBoolean(29);
    if (val2 != null) {
      this.numericMode = val2;
    }
    if ((val = style.getInteger(30)) != null) {
      this.cursorColor = val;
    } else if (this.cursorColor == -1) {
      this.cursorColor = super.color;
    }
    synchronized (this.lock) {
      String val3 = style.getString(31);
      if (val3 != null) {
        char newChar = val3.charAt(0);
        // cursorChar and defaultChar are updated together so that a style change never looks like
        // a pending character.
        if (newChar != this.defaultChar) {
          this.cursorChar = newChar;
          this.defaultChar = this.cursorChar;
        }
      }
    }
    if ((val2 = style.getBoolean(32)) != null) {
      this.showCount = val2;
    }
    if (super.imageParser != null) {
      // The caret image is built from the idle glyph, and its width then becomes cursorWidth.
      this.cursorImage = super.imageParser.createLayout(new StringBuffer().append("").append(this.defaultChar).toString());
      this.currentImage = this.cursorImage;
    }
    if (super.imageParser != null) {
      this.cursorWidth = this.currentImage.getMaxLineWidth();
    } else {
      this.cursorWidth = super.font.charWidth(this.cursorChar);
    }
  }

  /**
   * The length check uses the displayed text, which matches the real length in secret mode.
   */
  public void insertChar() {
    if (super.text != null && super.text.length() >= this.maxLength) {
      return;
    }
    char ch = this.cursorChar;
    String oldText = this.secretMode ? this.secretText : super.text;
    String newText = null;
    // In e-mail mode letters and digits are always accepted, and other characters are checked
    // against the address that holds the caret.
    if (this.emailMode) {
      char lwChar = Character.toLowerCase(ch);
      boolean alphanumeric = ch >= '0' && ch <= '9' || lwChar >= 'a' && lwChar <= 'z';
      if (!alphanumeric) {
        boolean inLocalPart = true;
        String nameSection = oldText;
        int atPos = -1;
        int relativeCaretPos = this.caretPos;
        if (nameSection != null) {
          int semiPos;
          // isolate the address the caret is in
          while ((semiPos = nameSection.indexOf(this.separator)) != -1) {
            if (semiPos >= relativeCaretPos) {
              nameSection = nameSection.substring(0, semiPos);
              break;
            }
            nameSection = nameSection.substring(semiPos + 1);
            relativeCaretPos -= semiPos + 1;
          }
          atPos = nameSection.indexOf('@');
          inLocalPart = atPos == -1 || atPos >= relativeCaretPos;
        }
        boolean allowed;
        // Before the '@', address symbols are allowed, but '.' and '@' not at the address start
        // and '@' only once; after the '@', only '.', '_' and '-' are allowed.
        if (inLocalPart) {
          boolean nameSectionEmpty = nameSection == null || relativeCaretPos == 0;
          allowed = ".-_@!#$%&'*+/=?^`{|}~".indexOf(ch) != -1 && (ch != '.' || !nameSectionEmpty) && (atPos == -1 || ch != '@') && (ch != '@' || !nameSectionEmpty);
        } else {
          allowed = "._-".indexOf(ch) != -1;
        }
        if (!allowed) {
          System.out.println("email: invalid input!");
          return;
        }
      }
    }
    if (oldText == null) {
      newText = new StringBuffer().append("").append(ch).toString();
    } else {
      // Inserts at the caret, so "ac" with the caret at 1 plus 'b' gives "abc" with the caret at
      // 2.
      newText = new StringBuffer().append(oldText.substring(0, this.caretPos)).append(ch).append(oldText.substring(this.caretPos)).toString();
    }
    ++this.caretPos;
    ++this.caretInLine;
    boolean capitalizedBefore = this.capitalized;
    // By operator precedence, a '.' outside e-mail mode turns capitals on, and a space keeps them
    // only in mode 1 or when they are already on, so "Hi. t" types a capital T.
    if ((this.inputMode == 1 || this.capitalized) && ch == ' ' || ch == '.' && !this.emailMode) {
      this.capitalized = true;
    } else {
      this.capitalized = false;
    }
    boolean capsChanged = this.capitalized != capitalizedBefore;
    // Mode 1 falls back to lowercase after one character; the capitalized flag carries any further
    // capitals.
    if (this.inputMode == 1) {
      this.inputMode = 0;
    }
    // Reset the cursor before setString so the committed character is not seen as still pending.
    this.cursorChar = this.defaultChar;
    if (super.imageParser != null) {
      this.currentImage = this.cursorImage;
    } else {
      this.cursorWidth = super.font.charWidth(this.cursorChar);
    }
    this.setString(newText);
    // MenuContainer canvases get an explicit relayout after the text changes.
    if (this.getCanvas() instanceof MenuContainer) {
      this.refreshLayout();
    }
    if (this.showCount || capsChanged) {
      this.updateModeIndicator();
    }
  }

  /**
   * Shows the input mode as the canvas subtitle. Mode 3 and any unknown value show "123", and with
   * showCount on, five characters in mode 2 read "5 | ABC".
   */
  private void updateModeIndicator() {
    if (this.editingDisabled) {
      return;
    }
    if (this.canvas == null) {
      this.canvas = this.getCanvas();
    }
    if (this.canvas != null) {
      String mode;
      switch (this.inputMode) {
        case 0: {
          mode = this.capitalized ? "Abc" : "abc";
          break;
        }
        case 1: {
          mode = "Abc";
          break;
        }
        case 2: {
          mode = "ABC";
          break;
        }
        case 4: {
          mode = "T9";
          break;
        }
        default: {
          mode = "123";
        }
      }
      if (this.showCount) {
        int len = super.text == null ? 0 : super.text.length();
        mode = new StringBuffer().append(len).append(" | ").append(mode).toString();
      }
      this.canvas.setSubtitle(mode);
    }
  }

  /**
   * Returns true only when the caret blink toggled, every 500 ms; the pending-character commit
   * happens regardless of the blink settings.
   */
  public boolean updateAnimations() {
    if (!this.focused) {
      return false;
    }
    long currentTime = System.currentTimeMillis();
    synchronized (this.lock) {
      // commit the pending multitap character after a second without key presses
      if (this.cursorChar != this.defaultChar && !this.keyPressed && currentTime - this.lastKeyTime >= 1000) {
        this.insertChar();
      }
    }
    if (!this.cursorBlinkEnabled || this.editingDisabled) {
      return false;
    }
    if (currentTime - this.lastBlinkTime > 500) {
      this.lastBlinkTime = currentTime;
      this.cursorVisible = !this.cursorVisible;
      return true;
    }
    return false;
  }

  /**
   * All paths in numeric mode return from inside the locked block; otherwise digits, delete and
   * fire open the TextBox.
   */
  public boolean handleKeyPressed(int code, int gameAction) {
    // in T9 mode navigation and soft keys are left to the caller
    if (this.inputMode == 4) {
      // The digit keys 2, 8, 4 and 6, which some devices also report as directions, still
      // count as digits.
      if ((gameAction == Canvas.UP) && code != Canvas.KEY_NUM2
          || (gameAction == Canvas.DOWN) && code != Canvas.KEY_NUM8
          || (gameAction == Canvas.LEFT) && code != Canvas.KEY_NUM4
          || (gameAction == Canvas.RIGHT) && code != Canvas.KEY_NUM6
          || code == -6 // left soft key
          || code == -7 // right soft key
          ) {
        return false;
      }
    }
    // Cleared in handleKeyReleased; while set, updateAnimations does not commit the pending
    // character.
    this.keyPressed = true;
    // Fire selects the item's command after committing the pending character. Key 5 is excluded
    // because it types.
    if (gameAction == Canvas.FIRE && code != Canvas.KEY_NUM5
    && super.selectCommand != null 
    && this.handler != null) {
      if (this.cursorChar != this.defaultChar) {
        this.insertChar();
      }
      this.handler.handleCommand(super.selectCommand, this);
      return true;
    }
    if (this.numericMode) {
      // In T9 mode every key except '#' opens the TextBox.
      if (this.inputMode == 4 && code != Canvas.KEY_POUND) {
        this.showTextBox();
        return true;
      }
      synchronized (this.lock) {
        // '#' switches the input mode
        if (code == Canvas.KEY_POUND && !this.numericOnly && !this.editingDisabled) {
          // '#' steps through the modes 0, 1, 2, 3 and back to 0; a capitalized mode 0 first drops
          // to plain lowercase without changing mode.
          if (this.capitalized && this.inputMode == 0) {
            this.capitalized = false;
          } else {
            ++this.inputMode;
          }
          if (this.inputMode > 3) {
            this.inputMode = 0;
          }
          this.updateModeIndicator();
          if (this.cursorChar != this.defaultChar) {
            this.insertChar();
          }
          if (this.inputMode == 1) {
            this.capitalized = true;
          } else {
            this.capitalized = false;
          }
          return true;
        }
        int len = super.text == null ? 0 : super.text.length();
        // Digit mode inserts the digit at once, with no pending phase.
        if (this.inputMode == 3 && !this.editingDisabled) {
          if (code >= Canvas.KEY_NUM0 && code <= Canvas.KEY_NUM9) {
            if (len >= this.maxLength) {
              return true;
            }
            this.cursorChar = Integer.toString(code - Canvas.KEY_NUM0).charAt(0);
            if (super.imageParser != null) {
              this.currentImage = super.imageParser.createLayout(new StringBuffer().append("").append(this.cursorChar).toString());
            }
            this.insertChar();
            return true;
          }
          // Decimal fields accept a single '.', typed with '#' or '*'.
          if (this.decimalAllowed && len < this.maxLength && (code == Canvas.KEY_POUND || code == Canvas.KEY_STAR) && (super.text == null || super.text.indexOf('.') == -1)) {
            this.cursorChar = '.';
            if (super.imageParser != null) {
              this.currentImage = super.imageParser.createLayout(".");
            }
            this.insertChar();
            return true;
          }
        }
        if (!this.numericOnly && !this.editingDisabled && len < this.maxLength && (code >= Canvas.KEY_NUM0 && code <= Canvas.KEY_NUM9 || code == Canvas.KEY_POUND || code == Canvas.KEY_STAR)) {
          // multitap: repeated presses of the same key cycle through its characters
          String keyStrings;
          if (code == Canvas.KEY_POUND) {
            keyStrings = hashKeyChars;
          } else if (code == Canvas.KEY_STAR) {
            keyStrings = ".,!?:/@_-+";
          } else {
            keyStrings = this.keyTable[code - Canvas.KEY_NUM0];
          }
          if (keyStrings == null || keyStrings.length() == 0) {
            return false;
          }
          this.lastKeyTime = System.currentTimeMillis();
          int chars = keyStrings.length();
          // Pressing the same key again while its character is pending cycles through that key:
          // three presses of 2 give 'a', 'b', then 'c', and the cycle wraps after '2'.
          if (code == this.lastKey && this.cursorChar != this.defaultChar) {
            ++this.keyCycleIndex;
            if (this.keyCycleIndex >= chars) {
              this.keyCycleIndex = 0;
            }
          } else {
            // A different key commits the pending character first and stops if that commit filled
            // the field.
            if (this.cursorChar != this.defaultChar) {
              this.insertChar();
              if (len + 1 >= this.maxLength) {
                return true;
              }
            }
            this.keyCycleIndex = 0;
            this.lastKey = code;
          }
          char ch = keyStrings.charAt(this.keyCycleIndex);
          if (this.inputMode == 2 || this.capitalized) {
            ch = Character.toUpperCase(ch);
          }
          if (super.imageParser != null) {
            this.currentImage = super.imageParser.createLayout(new StringBuffer().append("").append(ch).toString());
          } else {
            this.cursorWidth = super.font.charWidth(ch);
          }
          this.cursorChar = ch;
          // Keys with only one character commit it immediately.
          if (chars == 1) {
            this.insertChar();
          }
          return true;
        }
        // append records that a pending character was just committed by this key, which the caret
        // moves below take into account.
        boolean append = false;
        char ch = this.cursorChar;
        if (len > 0) {
          if (this.editingDisabled) {
            return false;
          }
          if (code == -8) {
            return this.deleteChar();
          }
        }
        if (this.cursorChar != this.defaultChar) {
          this.insertChar();
          append = true;
        }
        if (super.text == null) {
          return false;
        }
        // Moves up to the same column. From column 2 into a previous line "hello " (6), caretPos
        // drops by 2 + (6 - 2) = 6.
        if (gameAction == Canvas.UP && code != Canvas.KEY_NUM2) {
          if (super.imageLayout != null) {
            return false;
          }
          if (this.lineIndex == 0) {
            return false;
          }
          --this.lineIndex;
          this.caretY -= this.lineHeight;
          this.contentY = this.caretY;
          String newLine = this.fullLines[this.lineIndex];
          int oldCaretPos = this.caretInLine;
          this.setCurrentLine(newLine, this.caretInLine);
          this.caretPos -= oldCaretPos + (this.currentLine.length() - this.caretInLine);
          this.contentX = 0;
          this.contentY = this.lineIndex * this.lineHeight;
          this.updateCommands(super.text);
          return true;
        }
        // Moves down to the same column: the rest of the current line plus the new column is
        // added, so from column 2 of "hello " into "world", caretPos grows by 4 + 2 = 6.
        if (gameAction == Canvas.DOWN && code != Canvas.KEY_NUM8) {
          if (super.imageLayout != null) {
            return false;
          }
          if (super.lines == null || this.lineIndex >= super.lines.length - 1) {
            return false;
          }
          int len3 = this.currentLine.length();
          if (append) {
            ++len3;
          }
          ++this.lineIndex;
          this.caretY += this.lineHeight;
          this.contentY = this.caretY;
          len3 -= this.caretInLine;
          String nextLine = this.fullLines[this.lineIndex];
          this.setCurrentLine(nextLine, this.caretInLine);
          this.caretPos += len3 + this.caretInLine;
          this.contentY = this.lineIndex * this.lineHeight;
          this.updateCommands(super.text);
          return true;
        }
        if (this.editingDisabled) {
          return false;
        }
        // With image layout, Left acts as backspace; otherwise it moves one column, or to the end
        // of the previous line.
        if (gameAction == Canvas.LEFT && code != Canvas.KEY_NUM4) {
          if (super.imageLayout != null) {
            return this.deleteChar();
          }
          if (this.caretInLine > 0) {
            --this.caretPos;
            --this.caretInLine;
            this.setCurrentLine(this.currentLine, this.caretInLine);
            this.updateCommands(super.text);
            return true;
          }
          if (this.lineIndex > 0) {
            --this.lineIndex;
            String prevLine = this.fullLines[this.lineIndex];
            int prevLen = prevLine.length();
            // Only a trailing newline costs an offset; without one, the end of the previous line
            // and the start of the current line are the same absolute position.
            if (prevLine.charAt(prevLen - 1) == '\n') {
              --this.caretPos;
              --prevLen;
            }
            this.setCurrentLine(prevLine, prevLen);
            this.caretY -= this.lineHeight;
            this.contentY = this.caretY;
            this.updateCommands(super.text);
            return true;
          }
        } else if (gameAction == Canvas.RIGHT && code != Canvas.KEY_NUM6) {
          if (append) {
            return true;
          }
          if (super.imageLayout != null) {
            return false;
          }
          // A newline at the caret makes Right cross to the next line and step caretPos past the
          // newline; without one, caretPos stays the same, because the line end equals the next
          // line's start.
          boolean isNewLineMode = this.caretInLine < this.currentLine.length() 
             && this.currentLine.charAt(this.caretInLine) == '\n';
          if (this.caretInLine < this.currentLine.length() && !isNewLineMode) {
            ++this.caretInLine;
            ++this.caretPos;
            this.setCurrentLine(this.currentLine, this.caretInLine);
            this.updateCommands(super.text);
            return true;
          }
          if (this.lineIndex < this.fullLines.length - 1) {
            ++this.lineIndex;
            if (isNewLineMode) {
              ++this.caretPos;
            }
            this.currentLine = this.fullLines[this.lineIndex];
            if (append) {
              this.caretX = super.font.charWidth(ch);
              this.caretInLine = 1;
            } else {
              this.setCurrentLine(this.currentLine, 0);
            }
            this.caretY += this.lineHeight;
            this.contentY = this.caretY;
            this.updateCommands(super.text);
            return true;
          }
          if (append) {
            this.caretX += this.cursorWidth;
            this.beforeCaret = new StringBuffer().append(this.beforeCaret).append(ch).toString();
            ++this.caretInLine;
            ++this.caretPos;
            this.updateCommands(super.text);
            return true;
          }
        }
        return false;
      }
    }
    String text = this.secretMode ? this.secretText : super.text;
    if (this.numericMode) {
      int len = super.text == null ? 0 : super.text.length();
      if (code >= Canvas.KEY_NUM0 && code <= Canvas.KEY_NUM9) {
        if (len >= this.maxLength) {
          return true;
        }
        this.setString(new StringBuffer().append(text == null ? "" : text).append(code - Canvas.KEY_NUM0).toString());
        if (this.getCanvas() instanceof MenuContainer) {
          this.refreshLayout();
        }
        return true;
      }
      if (len > 0 && (code == -8 || gameAction == Canvas.LEFT)) {
        this.setString(text.substring(0, len - 1));
        if (this.getCanvas() instanceof MenuContainer) {
          this.refreshLayout();
        }
        return true;
      }
      return false;
    }
    // Outside numeric mode, digits, code -8 and fire all open the TextBox for editing.
    if (code >= Canvas.KEY_NUM0 && code <= Canvas.KEY_NUM9 || code == -8 || gameAction == Canvas.FIRE) {
      this.showTextBox();
      return true;
    }
    return false;
  }

  /**
   * Holding a digit key in letter modes replaces the pending character with the digit itself, so
   * holding 5 gives '5', committed later by the timeout.
   */
  public boolean handleKeyRepeated(int code, int gameAction) {
    if (code >= Canvas.KEY_NUM0 && code <= Canvas.KEY_NUM9) {
      if (this.numericOnly || this.inputMode == 3) {
        return false;
      }
      int len = super.text == null ? 0 : super.text.length();
      if (!this.editingDisabled && len < this.maxLength) {
        this.lastKeyTime = System.currentTimeMillis();
        this.cursorChar = new StringBuffer().append("").append(code - Canvas.KEY_NUM0).toString().charAt(0);
        this.cursorWidth = super.font.charWidth(this.cursorChar);
        return true;
      }
    }
    return super.handleKeyRepeated(code, gameAction);
  }

  public boolean handleKeyReleased(int code, int gameAction) {
    // Lets updateAnimations auto-commit the pending character again.
    this.keyPressed = false;
    return super.handleKeyReleased(code, gameAction);
  }

  /**
   * A pending character is discarded first, with no change to the text. Otherwise the character
   * before the caret is removed: "abc" with the caret at 2 becomes "ac" with the caret at 1.
   */
  private synchronized boolean deleteChar() {
    if (this.cursorChar != this.defaultChar) {
      this.cursorChar = this.defaultChar;
      if (super.imageParser != null) {
        this.currentImage = this.cursorImage;
      }
      this.cursorWidth = super.font.charWidth(this.defaultChar);
      return true;
    }
    // With image layout the last character is removed, whatever the caret position.
    if (super.imageParser != null) {
      String oldText = this.secretMode ? this.secretText : super.text;
      if (oldText != null && oldText.length() > 0) {
        --this.caretInLine;
        this.setString(oldText.substring(0, oldText.length() - 1));
        if (this.showCount) {
          this.updateModeIndicator();
        }
        if (this.getCanvas() instanceof MenuContainer) {
          this.refreshLayout();
        }
        return true;
      }
      return false;
    }
    if (this.caretInLine > 0) {
      --this.caretInLine;
      --this.caretPos;
      String oldText = this.secretMode ? this.secretText : super.text;
      this.setString(new StringBuffer().append(oldText.substring(0, this.caretPos)).append(oldText.substring(this.caretPos + 1)).toString());
      if (this.showCount) {
        this.updateModeIndicator();
      }
      if (this.getCanvas() instanceof MenuContainer) {
        this.refreshLayout();
      }
      return true;
    }
    // At the start of a later line, the character before the line start is removed, and
    // caretPending makes layoutText place the caret again from caretPos after the rewrap.
    if (this.lineIndex > 0) {
      --this.caretPos;
      String oldText = this.secretMode ? this.secretText : super.text;
      String newText = new StringBuffer().append(oldText.substring(0, this.caretPos)).append(oldText.substring(this.caretPos + 1)).toString();
      --this.lineIndex;
      this.caretY -= this.lineHeight;
      this.contentY = this.caretY;
      this.caretPending = true;
      this.setString(newText);
      if (this.showCount) {
        this.updateModeIndicator();
      }
      if (this.getCanvas() instanceof MenuContainer) {
        this.refreshLayout();
      }
      return true;
    }
    return false;
  }

  /**
   * The TextBox is created once and reused; the canvas is remembered so commandAction can return
   * to it, and the root container is preferred when one is set.
   */
  private void showTextBox() {
    if (this.textBox == null) {
      this.createTextBox();
    }
    if (Theme.rootContainer != null) {
      this.canvas = Theme.rootContainer;
    } else if (this.canvas == null) {
      this.canvas = this.getCanvas();
    }
    Theme.display.setCurrent(this.textBox);
  }

  /**
   * Cancel resets the TextBox to the current value so the next opening shows it; OK copies the
   * edited value in on editable fields and moves the caret to the end.
   */
  public void commandAction(Command c, Displayable d) {
    if (c == Theme.cancelCommand) {
      String value = this.secretMode ? this.secretText : super.text;
      this.textBox.setString(value == null ? "" : value);
    } else if (!this.editingDisabled) {
      this.setString(this.textBox.getString());
      this.setCaretPosition(this.getLength());
      if (this.canvas instanceof MenuContainer) {
        this.refreshLayout();
      }
    }
    Theme.display.setCurrent(this.canvas);
  }

  public void handleCommand(Command cmd, FormBase subform) {
    if (cmd == deleteCommand) {
      if (super.text != null && super.text.length() > 0) {
        // Numeric mode deletes at the caret through deleteChar; otherwise the last character is
        // removed.
        if (this.numericMode) {
          this.deleteChar();
        } else {
          // getString commits any pending character before the last one is removed.
          String oldText = this.getString();
          this.setString(oldText.substring(0, oldText.length() - 1));
        }
      }
      return;
    }
    // Clear sets null text, which resets the caret to 0 and removes the Delete command through
    // updateCommands.
    if (cmd == clearCommand) {
      this.setString(null);
      return;
    }
    if (this.commandHandler != null) {
      this.commandHandler.handleCommand(cmd, subform);
    }
  }

  /**
   * Clears the mode indicator from the subtitle.
   */
  public void loseFocus(ItemAttributes itemStyle) {
    super.loseFocus(itemStyle);
    if (this.canvas != null) {
      this.canvas.setSubtitle(null);
    }
  }

  /**
   * The mode indicator is shown only in numeric mode, and Delete is added or removed to match the
   * caret.
   */
  public ItemAttributes takeFocus(ItemAttributes style, int location) {
    if (this.numericMode) {
      this.updateModeIndicator();
    }
    ItemAttributes changes = super.takeFocus(style, location);
    this.updateCommands(super.text);
    return changes;
  }
}
