/*
 * Tests the UI toolkit inside the emulator started as the Phone MIDlet: screens are built, shown
 * with Phone.show, given key presses and painted into 240x320 pixel arrays whose colours and rows
 * are checked. Commands that reach a screen's listener are recorded in heard, and assertions on it
 * tell which command a key chose; JUnit makes a new instance per test, so each test starts with an
 * empty list. Some tests read or set item fields directly, and checked reads ChoiceItem's private
 * flag by reflection.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

public class ToolkitTest {
	/**
	 * Key codes as the canvases receive them: arrows, fire and soft keys are negative, while digit
	 * and '#' keys are passed as their characters.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
	static final int TEAL = 4618672, YELLOW = 0xFFFF00, TITLE_GREY = 0xDDDDDD;
	/**
	 * Fields with this style take digit keys as keypad letters, as the keypad test shows, while
	 * Theme.tabStyle fields open the native TextBox on a key.
	 */
	static final ItemAttributes KEYPAD = new ItemAttributes(0, 0, 0, 0, 2, 2, 2, 2, 2, 2, 0, 0,
			Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), null, null,
			new short[] { 29, 30 }, new Object[] { ItemAttributes.YES, new Integer(0xFF0000) });

	final Vector heard = new Vector();
	final CommandListener listener = new CommandListener() {
		public void commandAction(Command c, Displayable d) {
			heard.addElement(c.getLabel());
		}
	};

	@BeforeClass
	public static void startPhone() {
		Phone.start("Phone", null);
	}

	MenuContainer screen(String title) {
		MenuContainer s = new MenuContainer(title, Theme.plazmaMessageStyle);
		s.setCommandListener(listener);
		return s;
	}

	/**
	 * getDeclaredField finds only ChoiceItem's own field, so item must be a ChoiceItem or
	 * getBoolean throws.
	 */
	static boolean checked(FormBase item) throws Exception {
		java.lang.reflect.Field f = ChoiceItem.class.getDeclaredField("checked");
		f.setAccessible(true);
		return f.getBoolean(item);
	}

	static int[] paint(InputField field, boolean caret) {
		// Painting once with the caret off and once with it on lets a test find the caret as the
		// pixels that differ.
		field.cursorVisible = caret;
		Image image = Image.createImage(240, 40);
		field.paint(0, 0, 0, 240, image.getGraphics());
		return Phone.pixels(image);
	}

	@Test
	public void screenShowsTitleFocusedItemAndScrolls() {
		MenuContainer s = screen("Title");
		InputField field = new InputField("Message", null, 50, 0, Theme.tabStyle);
		s.addItem(field);
		for (int i = 0; i < 30; i++)
			s.addText("Line " + i);
		Phone.show(s);
		int[] px = Phone.paint(s);
		// Pixel at column 3, row 3 lies in the title bar.
		assertEquals(TITLE_GREY, px[3 * 240 + 3]);
		// the focused field is painted in the focus style of the screen's style (listStyle)
		assertTrue(field.focused);
		assertTrue(Phone.count(px, TEAL, 0, 320) > 1000);
		// Items are laid out top to bottom, so the third item sits below the second.
		int lineTwo = ((FormBase) s.mainMenu.items.get(2)).y;
		assertTrue(lineTwo > ((FormBase) s.mainMenu.items.get(1)).y);
		// a pixel inside the up arrow, drawn just above the soft-key bar once the list has scrolled
		int bar = s.softKeyHeight;
		// Row 320 - bar + ((-bar - 1) >> 1) + bar / 2 - 2 at column 120; with a 20-pixel bar that
		// is 320 - 20 - 11 + 10 - 2 = 297.
		int arrow = (320 - bar + ((bar - (2 * bar + 1)) >> 1) + bar / 2 - 2) * 240 + 120;
		assertTrue(px[arrow] != 0);

		Phone.keys(s, DOWN);
		// Moving the focus down scrolls the list, giving a negative offset; UP brings it back to
		// 0.
		assertTrue(s.mainMenu.scrollOffset < 0);
		px = Phone.paint(s);
		assertEquals("the up arrow shows", 0, px[arrow]);
		Phone.keys(s, UP);
		assertEquals(0, s.mainMenu.scrollOffset);

		px = Phone.paint(s);
		s.setSubtitle("Sub");
		int[] withSubtitle = Phone.paint(s);
		assertTrue(s.subtitleHeight > 0);
		int top = s.contentY - s.subtitleHeight;
		// The band between contentY - subtitleHeight and contentY gains black pixels once the
		// subtitle is set.
		assertTrue(Phone.count(withSubtitle, 0, top, s.contentY) > Phone.count(px, 0, top, s.contentY));

		// a fit-width screen with its own right padding: the title spans only the content's width
		MenuContainer fit = screen("Fit");
		fit.applyStyle(new ItemAttributes(0, 0, 0, 0, 0, 20, 0, 0, 0, 0, 0x400, 0, null, null, null, null, null));
		fit.addText("ab");
		Phone.show(fit);
		// 240 minus the 20 pixels of right padding leaves 220.
		assertEquals(220, fit.contentWidth);
		px = Phone.paint(fit);
		assertEquals(TITLE_GREY, px[240 + 3]);
		assertTrue(TITLE_GREY != px[240 + 120]);
	}

	@Test
	public void commandsTakeSoftKeysAndThePopUpMenu() {
		MenuContainer s = screen("Commands");
		s.addCommand(new Command("Alpha", Command.SCREEN, 1));
		Phone.show(s);
		// A single SCREEN command goes straight to the left soft key.
		Phone.keys(s, LEFT_SOFT);
		assertEquals("[Alpha]", heard.toString());

		s.addCommand(new Command("Beta", Command.SCREEN, 2));
		s.addCommand(new Command("Back", Command.BACK, 1));
		// With a BACK command present it takes the right soft key, and the left key becomes the
		// Options menu.
		Phone.keys(s, RIGHT_SOFT);
		assertEquals("[Alpha, Back]", heard.toString());

		// Options opens the menu, which slides up into place
		Phone.keys(s, LEFT_SOFT);
		int start = -1;
		// Polls until the menu's yellow shows; this loop has no time limit of its own.
		while (start == -1)
			start = Phone.firstRow(Phone.paint(s), YELLOW);
		Phone.sleep(800);
		int end = Phone.firstRow(Phone.paint(s), YELLOW);
		// After 800 ms the first yellow row is higher on the screen, so the menu moved up.
		assertTrue(start + " > " + end, end > 0 && start > end);
		// The menu holds Alpha then Beta, so one DOWN selects Beta; choosing it closes the menu,
		// leaving no yellow.
		Phone.keys(s, DOWN, LEFT_SOFT);
		assertEquals("[Alpha, Back, Beta]", heard.toString());
		assertEquals(-1, Phone.firstRow(Phone.paint(s), YELLOW));

		// The right soft key closes the open menu without firing a command, so heard still has
		// three entries.
		Phone.keys(s, LEFT_SOFT, RIGHT_SOFT);
		assertEquals(-1, Phone.firstRow(Phone.paint(s), YELLOW));
		assertEquals(3, heard.size());
	}

	@Test
	public void commandsArePlacedByTypeAndPriority() {
		MenuContainer s = screen("Placing");
		s.addCommand(new Command("Exit", Command.EXIT, 2));
		s.addCommand(new Command("Stop", Command.CANCEL, 1)); // higher priority: takes the right key
		s.addCommand(new Command("Later", Command.BACK, 5)); // lower priority: into the menu
		s.addCommand(new Command("Ok", Command.OK, 4));
		s.addCommand(new Command("First", Command.SCREEN, 0));
		s.addCommand(new Command("Ok later", Command.OK, 6)); // less important than Ok: not FIRE's
		Phone.show(s);
		// RIGHT_SOFT fires Stop and FIRE fires Ok; the three menu picks then select entries 0, 1
		// and 3 of the sorted menu.
		Phone.keys(s, RIGHT_SOFT);
		Phone.keys(s, FIRE);
		// the menu is sorted by priority: First, Exit, Ok, Later, Ok later
		Phone.keys(s, LEFT_SOFT, LEFT_SOFT);
		Phone.keys(s, LEFT_SOFT, DOWN, LEFT_SOFT);
		Phone.keys(s, LEFT_SOFT, DOWN, DOWN, DOWN, LEFT_SOFT);
		assertEquals("[Stop, Ok, First, Exit, Later]", heard.toString());
	}

	@Test
	public void fieldEditsInTheNativeTextBox() {
		MenuContainer s = screen("Field");
		final InputField field = new InputField("Message", null, 50, 0, Theme.tabStyle);
		s.addItem(field);
		Phone.show(s);
		// A key on a tabStyle field opens a native TextBox as the current displayable.
		Phone.keys(s, '5');
		Phone.Check boxShown = new Phone.Check() {
			public boolean ok() {
				return Theme.display.getCurrent() instanceof TextBox;
			}
		};
		Phone.waitFor(boxShown);
		TextBox box = (TextBox) Theme.display.getCurrent();
		box.setString("hello");
		// OK is sent straight to the field, which takes the box's text.
		field.commandAction(Theme.okCommand, box);
		assertEquals("hello", field.getString());
		Phone.show(s);
		// the centred field's caret (the pixels it adds) stands just right of the text
		field.cursorBlinkEnabled = false;
		int[] text = paint(field, false), caret = paint(field, true);
		int textRight = -1, caretLeft = 240;
		for (int i = 0; i < text.length; i++)
			if (text[i] == field.color)
				textRight = Math.max(textRight, i % 240);
			else if (caret[i] == field.color)
				caretLeft = Math.min(caretLeft, i % 240);
		// The caret must begin one to seven columns right of the text's rightmost pixel.
		assertTrue(textRight + " " + caretLeft, caretLeft > textRight && caretLeft < textRight + 8);
		field.cursorBlinkEnabled = true;

		Phone.keys(s, '5');
		box.setString("other");
		// Cancel keeps the last accepted value, "hello".
		field.commandAction(Theme.cancelCommand, box);
		assertEquals("hello", field.getString());
		Phone.show(s);

		// Delete and Clear reach the field through the screen, not the screen's listener
		s.notifyCommand(InputField.deleteCommand);
		assertEquals("hell", field.getString());
		s.notifyCommand(InputField.clearCommand);
		assertEquals("", field.getString());
		assertEquals(0, heard.size());

		// a secret field: Cancel leaves the real value, not the stars, in the text box
		MenuContainer pin = screen("Secret");
		// 65536 is the MIDP PASSWORD constraint modifier.
		InputField secret = new InputField("Pin", null, 20, 65536, Theme.tabStyle);
		pin.addItem(secret);
		Phone.show(pin);
		Phone.keys(pin, '5');
		Phone.waitFor(boxShown);
		box = (TextBox) Theme.display.getCurrent();
		box.setString("1234");
		secret.commandAction(Theme.okCommand, box);
		secret.commandAction(Theme.cancelCommand, box);
		// The OK, Cancel, OK sequence ends with "1234" only if Cancel left the real value in the
		// box.
		secret.commandAction(Theme.okCommand, box);
		assertEquals("1234", secret.getString());
	}

	@Test
	public void keypadTypingCyclesCommitsAndMovesTheCaret() {
		MenuContainer s = screen("Keypad");
		InputField field = new InputField("Name", null, 20, 0, KEYPAD);
		s.addItem(field);
		Phone.show(s);
		Phone.keys(s, '4', '4');
		// Two presses of '4' select 'h', which stays pending, so the text is still null until the
		// pause commits it.
		assertNull(field.getText());
		Phone.waitForText(field, "h"); // the pause commits the pending letter

		int[] before = Phone.paint(s);
		Phone.keys(s, '#'); // next letter capital
		int[] after = Phone.paint(s);
		int top = s.contentY - s.subtitleHeight;
		// '#' switches the field to input mode 1, and the subtitle repaints to show it.
		assertEquals(1, field.inputMode);
		assertFalse("the subtitle shows the mode", java.util.Arrays.equals(
				java.util.Arrays.copyOfRange(before, top * 240, s.contentY * 240),
				java.util.Arrays.copyOfRange(after, top * 240, s.contentY * 240)));
		// A different key commits the pending letter at once, and only the letter after '#' is
		// capital: "hAd".
		Phone.keys(s, '2', '3');
		Phone.waitForText(field, "hAd");
		// LEFT moves the caret before 'd', so '6' inserts 'm' there.
		Phone.keys(s, LEFT, '6');
		Phone.waitForText(field, "hAmd");

		boolean seenOn = false, seenOff = false;
		// Samples the caret up to 30 times, 50 ms apart, about 1.5 seconds in all.
		for (int i = 0; i < 30 && !(seenOn && seenOff); i++) {
			seenOn |= field.cursorVisible;
			seenOff |= !field.cursorVisible;
			Phone.sleep(50);
		}
		assertTrue("the cursor blinks", seenOn && seenOff);
	}

	@Test
	public void emailFieldRules() {
		// Constraint 1 is the MIDP EMAILADDR constraint.
		InputField f = new InputField("Mail", null, 40, 1, KEYPAD);
		f.measureHeight(200, 200);
		String[] typed = { ".", "@", "a", ".", "@", "@", "b", "!", "-", ";", "c" };
		// Traced: a leading '.' or '@' is refused, a second '@' is refused, '!' is refused after
		// the '@', and ';' is refused right after "b-".
		String[] expect = { null, null, "a", "a.", "a.@", "a.@", "a.@b", "a.@b", "a.@b-", "a.@b-", "a.@b-c" };
		for (int i = 0; i < typed.length; i++) {
			f.cursorChar = typed[i].charAt(0);
			// insertChar inserts cursorChar, and it is reset to '|' after each step.
			f.insertChar();
			f.cursorChar = '|';
			assertEquals(typed[i], expect[i], f.getText());
		}
		// after the separator a new address starts: its local part takes '!'
		InputField g = new InputField("Mail", "x@y;z", 40, 1, KEYPAD);
		g.measureHeight(200, 200);
		g.cursorChar = '!';
		g.insertChar();
		assertEquals("x@y;z!", g.getText());
	}

	@Test
	public void markableListsSelectAndMark() throws Exception {
		MenuContainer s = screen("Lists");
		String[] labels = { "Red", "Green", "Blue" };
		MarkableList marks = new MarkableList(null, ListModes.MODE_EXCLUSIVE,
				MarkableList.createItems(labels, null, ListModes.MODE_EXCLUSIVE, Theme.defaultStyle), Theme.plazmaListStyle, false);
		MarkableList pick = new MarkableList("Pick", ListModes.MODE_IMPLICIT,
				MarkableList.createItems(labels, null, ListModes.MODE_IMPLICIT, Theme.defaultStyle), Theme.plazmaListStyle, false);
		s.addItem(marks);
		s.addItem(pick);
		Phone.show(s);
		// In the exclusive list FIRE toggles the check on the active item.
		Phone.keys(s, FIRE);
		assertTrue(checked(marks.activeItem));
		Phone.keys(s, FIRE);
		assertFalse(checked(marks.activeItem));
		// Key '3' checks the third item directly.
		Phone.keys(s, '3');
		assertTrue(checked((FormBase) marks.items.get(2)));
		Phone.keys(s, DOWN);
		s.notifyCommand(MarkableList.MARK_COMMAND);
		assertTrue(checked((FormBase) marks.items.get(1)));
		s.notifyCommand(MarkableList.UNMARK_COMMAND);
		assertFalse(checked((FormBase) marks.items.get(1)));
		// After the marks and unmarks above no item counts as selected.
		assertEquals(-1, marks.getSelectedIndex());
		final Vector got = new Vector();
		Command zoom = new Command("Zoom", Command.ITEM, 1);
		// An item command goes to the item's own handler, not to the screen's listener.
		marks.activeItem.handler = new CommandHandler() {
			public void handleCommand(Command c, FormBase item) {
				got.addElement(c.getLabel());
			}
		};
		marks.activeItem.addCommand(zoom);
		s.notifyCommand(zoom);
		assertEquals("[Zoom]", got.toString());

		// Two DOWN presses move the focus out of the first list and onto pick.
		Phone.keys(s, DOWN, DOWN);
		assertSame(pick, s.mainMenu.activeItem);
		// In the implicit list '2' both selects and focuses index 1.
		Phone.keys(s, '2');
		assertEquals(1, pick.getSelectedIndex());
		assertEquals(1, pick.focusedIndex);
		Phone.keys(s, DOWN, FIRE);
		assertEquals(2, pick.getSelectedIndex());
		// Selecting index 2 leaves index 1 unchecked, and no command reaches heard.
		assertFalse(checked((FormBase) pick.items.get(1)));
		assertEquals(0, heard.size());
	}

	@Test
	public void textWrapsInDeviceAndBitmapFonts() {
		TextItem text = new TextItem(null, "one two three four five six seven eight nine ten", Theme.defaultStyle);
		int h = text.measureHeight(100, 100);
		assertTrue(text.lines.length > 2);
		for (int i = 0; i < text.lines.length; i++)
			assertTrue(text.lines[i], text.font.stringWidth(text.lines[i]) <= 100 - 2);
		assertEquals(h, text.lines.length * text.font.getHeight() + 2);

		MenuContainer s = screen("Bitmap");
		TextItem bitmap = new TextItem(null, "bitmap font text that wraps", Theme.smallGreenStyle);
		s.addItem(bitmap);
		Phone.show(s);
		int[] px = Phone.paint(s);
		assertNotNull(bitmap.imageLayout);
		// smallGreenStyle paints with a bitmap layout of 10-pixel lines; the text takes two lines
		// at width 100.
		assertEquals(10, bitmap.imageLayout.getLineHeight());
		bitmap.measureHeight(100, 100);
		assertEquals(2 * 10, bitmap.height);
		assertTrue(Phone.count(px, 0x00A000, 0, 320) > 100);

		// glyph 0 a 3 wide space, glyph 1 a 5 wide letter: "aa aa aa" with a wider first line
		GlyphImage glyphs = new GlyphImage(null, new int[] { 1, 1, 0, 1, 1, 0, 1, 1 }, new short[] { 0, 3 },
				new byte[] { 3, 5 }, 10, 0, 1);
		glyphs.wrap(30, 12, 1, 0);
		assertEquals(23, glyphs.getMaxLineWidth());
		assertEquals(21, glyphs.getTotalHeight());
		// a font without a space: a character it lacks is no place to break
		glyphs = new GlyphImage(null, new int[] { 0, 0, -1, 0, 0, 0 }, new short[] { 0 }, new byte[] { 5 }, 10, -1, 1);
		glyphs.wrap(12, 12, 1, 0);
		assertEquals(25, glyphs.getMaxLineWidth());
	}

	@Test
	public void wrappingRules() {
		Font font = Font.getDefaultFont();
		// Width w fits "abc def" exactly, so "abc def gh" breaks at the space before "gh", and
		// that space belongs to no line.
		int w = font.stringWidth("abc def");
		assertArrayEquals(new String[] { "abc def", "gh" }, TextWrapper.wrap("abc def gh", font, w, w));
		// a break at a newline, and a trailing newline gives an empty last line
		assertArrayEquals(new String[] { "ab", "c", "" }, TextWrapper.wrap("ab\nc\n", font, w, w));
		// a word longer than the line breaks where it overflows, dropping nothing
		String[] lines = TextWrapper.wrap("abcdefghijklmnop", font, w, w);
		assertTrue(lines.length > 1);
		assertEquals("abcdefghijklmnop", lines[0] + lines[1] + (lines.length > 2 ? lines[2] : ""));
		// the first line has a width of its own
		assertArrayEquals(new String[] { "abc", "def gh" }, TextWrapper.wrap("abc def gh", font, font.stringWidth("abc d"), w));
	}

	@Test
	public void deferredRemovalReachesTheOwner() {
		final MenuContainer s = screen("Remove");
		final TextItem a = new TextItem(null, "a");
		final TextItem b = new TextItem(null, "b");
		s.addItem(a);
		s.addItem(b);
		// The owner does the actual removal, taking the item out of the screen's main menu.
		s.owner = new ContainerOwner() {
			public void removeItem(FormBase item) {
				s.mainMenu.removeAt(s.mainMenu.items.indexOf(item));
			}
		};
		Phone.show(s);
		// deferRemove returns before the item is gone, so the test waits for the count to drop.
		s.deferRemove(a);
		Phone.waitFor(new Phone.Check() {
			public boolean ok() {
				return s.mainMenu.itemCount() == 1;
			}
		});
		s.deferRemove(b); // the animation thread goes on
		Phone.waitFor(new Phone.Check() {
			public boolean ok() {
				return s.mainMenu.itemCount() == 0;
			}
		});
	}
}
