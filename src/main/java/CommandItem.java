import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Canvas;

/**
 * One entry of the soft-key pop-up menu: shows the command's label and, on FIRE, hands the command
 * to the menu's canvas.
 */
public class CommandItem extends TextItem {
	private Command command;
	private ItemList menu;

	public CommandItem(Command command, ItemList menu, ItemAttributes style) {
		super(null, command.getLabel(), 1, style);
		this.command = command;
		this.menu = menu;
	}

	public boolean handleKeyPressed(int code, int gameAction) {
		// Only FIRE runs the command. Other keys go back to the list, which moves the focus.
		if (gameAction != Canvas.FIRE)
			return false;
		BaseCanvas canvas = menu.getCanvas();
		// A menu not on a canvas takes the key but runs nothing.
		if (canvas != null)
			canvas.notifyCommand(command);
		return true;
	}
}
