import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * The example: the toolkit's jobs that the chat screen does not use, on one screen. Two choice
 * lists (exclusive, with Mark and Unmark, and implicit), fields that type on the keypad (e-mail,
 * decimal, password), a line in a bitmap font, and Remove, which queues the focused item for
 * removal by this MIDlet.
 */
public class ExampleMIDlet extends MIDlet implements CommandListener, ContainerOwner {
	private static final Command REMOVE = new Command("Remove", Command.SCREEN, 5);
	private static final Command EXIT = new Command("Exit", Command.EXIT, 1);
	// a field style whose key 29 turns keypad typing on
	private static final ItemAttributes keypadStyle = new ItemAttributes(0, 0, 0, 0, 2, 2, 2, 2, 2, 2, 0, 0,
			Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
			new Outline(new SolidPaint(0xFFFFFF, false)), null,
			new short[] { 27, 29, 30, 31 },
			new Object[] { new Integer(160), ItemAttributes.YES, new SolidPaint(0xFF0000, false), "|" });
	private MenuContainer screen;

	protected void startApp() {
		// startApp runs again after pauseApp, so the screen is built only the first time.
		if (screen != null)
			return;
		Theme.display = Display.getDisplay(this);
		String[] colours = { "Red", "Green", "Blue" };
		String[] sizes = { "Small", "Medium", "Large" };
		screen = new MenuContainer("Example", Theme.plazmaStyle);
		// Makes this MIDlet the ContainerOwner that removes the items queued with deferRemove.
		screen.owner = this;
		// Each list's entries are built in that list's own mode, so their marks match it: a box
		// for exclusive, a circle for implicit.
		screen.addItem(new MarkableList("Colours", ListModes.MODE_EXCLUSIVE, MarkableList.createItems(colours,
				null, ListModes.MODE_EXCLUSIVE, Theme.defaultStyle), Theme.plazmaListStyle, false));
		screen.addItem(new MarkableList("Size", ListModes.MODE_IMPLICIT, MarkableList.createItems(sizes,
				null, ListModes.MODE_IMPLICIT, Theme.defaultStyle), Theme.plazmaListStyle, false));
		screen.addItem(new InputField("E-mail", null, 40, TextField.EMAILADDR, keypadStyle));
		screen.addItem(new InputField("Decimal", null, 10, TextField.DECIMAL, keypadStyle));
		screen.addItem(new InputField("Password", null, 12, TextField.PASSWORD, keypadStyle));
		screen.addItem(new TextItem(null, "A line in a bitmap font", Theme.smallGreenStyle));
		screen.addCommand(REMOVE);
		screen.addCommand(EXIT);
		// Remove and Exit both come to commandAction below.
		screen.setCommandListener(this);
		Theme.display.setCurrent(screen);
	}

	public void commandAction(Command c, Displayable d) {
		if (c == REMOVE) {
			FormBase item = screen.getFocusedItem();
			// With nothing focused, Remove does nothing. The item is only queued here, and
			// removeItem takes it out later.
			if (item != null)
				screen.deferRemove(item);
		} else if (c == EXIT)
			notifyDestroyed();
	}

	public void removeItem(FormBase item) {
		// Looks the item up in mainMenu's items and removes it at that index.
		screen.mainMenu.removeAt(screen.mainMenu.items.indexOf(item));
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
