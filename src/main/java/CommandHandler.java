import javax.microedition.lcdui.Command;

/**
 * Takes the commands of an item: BaseCanvas hands a command to the focused item's handler first.
 */
public interface CommandHandler {
	/**
	 * Gets the command together with the focused item the handler belongs to.
	 */
	public void handleCommand(Command command, FormBase item);
}
