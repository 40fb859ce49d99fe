/*
 * Builds a list of checkable ChoiceItem rows on top of ItemList and turns keys and commands into
 * checks. In exclusive mode setSelected toggles each item on its own. Otherwise it keeps one
 * checked item, unchecking the previous one and moving focus to the new one. Key presses, the
 * Mark, Unmark and OK commands and the default command all go through setSelected on the focused
 * index, then may relayout inside a MenuContainer. A persistent list also sends its canvas a
 * command after each key selection.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

/**
 * choiceType is one of the ListModes values. Only MODE_EXCLUSIVE sets exclusive, which lets each
 * item be checked on its own.
 */
public class MarkableList extends ItemList implements CommandHandler {

	public static final Command MARK_COMMAND = new Command("Mark", Command.ITEM, 9);
	public static final Command UNMARK_COMMAND = new Command("Unmark", Command.ITEM, 10);
	/**
	 * Last index checked outside exclusive mode. It starts at 0, so the first selection unchecks
	 * item 0 before checking its own.
	 */
	private int selectedIndex;
	private boolean exclusive;
	private int choiceType;
	/**
	 * Set only in MODE_MULTIPLE. It makes getSelectedIndex report the focused row and makes key
	 * selections send a command.
	 */
	private boolean persistent;
	private Command defaultCommand;
	private CommandHandler listener;

	public MarkableList(String title, int choiceType, ChoiceItem items[],
			ItemAttributes style, boolean persistent) {
		super(title, false, style, -1);
		// MODE_MULTIPLE is accepted only with persistent set. Any other type throws.
		switch (choiceType) {
		case ListModes.MODE_IMPLICIT:
			break;

		case ListModes.MODE_EXCLUSIVE:
			exclusive = true;
			break;

		case ListModes.MODE_MULTIPLE:
			if (persistent) {
				this.persistent = true;
				super.needsRefresh = true;
				break;
			} else {
				throw new IllegalArgumentException();
			}

		default:
			throw new IllegalArgumentException();
		}
		this.choiceType = choiceType;
		for (int j = 0; j < items.length; j++)
			append(items[j]);

	}

	/**
	 * images may be null; otherwise its length must match labels or this throws. Every item gets
	 * the same choice type and style.
	 */
	public static ChoiceItem[] createItems(String labels[], Image images[],
			int choiceType, ItemAttributes style) {
		if (images != null && images.length != labels.length)
			throw new IllegalArgumentException();
		ChoiceItem choiceItems[] = new ChoiceItem[labels.length];
		for (int j = 0; j < labels.length; j++) {
			Image image = null;
			if (images != null)
				image = images[j];
			choiceItems[j] = new ChoiceItem(labels[j], image, choiceType, style);
		}

		return choiceItems;
	}

	public int append(ChoiceItem item) {
		return appendWithStyle(item, null);
	}

	public int appendWithStyle(ChoiceItem item, ItemAttributes style) {
		super.add(item);
		if (style != null)
			item.applyStyle(style);
		// The new item is last, so its index is the size minus one.
		return super.items.size() - 1;
	}

	public int getSelectedIndex() {
		// Exclusive lists and empty lists report -1.
		if (!exclusive && super.items.size() != 0)
			if (persistent)
				return super.focusedIndex;
			else
				return selectedIndex;
		else
			return -1;
	}

	public void setSelected(int index, boolean selected) {
		if (exclusive) {
			((ChoiceItem) super.items.get(index)).setChecked(selected);
		} else {
			// Outside exclusive mode, unchecking does nothing and returns before the relayout
			// below.
			if (!selected)
				return;
			if (selectedIndex != -1) {
				ChoiceItem previous = (ChoiceItem) super.items.get(selectedIndex);
				previous.setChecked(false);
			}
			ChoiceItem item = (ChoiceItem) super.items.get(index);
			item.setChecked(true);
			selectedIndex = index;
			// A list that is shown but not yet laid out stores the index, so focus moves after the
			// pending refresh.
			if (shown)
				if (laidOut)
					super.setFocus(index, item, 0);
				else {
					super.needsRefresh = true;
					super.pendingIndex = index;
				}
		}
		// A list laid out before is laid out again once, after the change is applied.
		if (laidOut) {
			laidOut = false;
			super.refreshLayout();
		}
	}

	/**
	 * The parent gets the key first, and only unconsumed keys select. Keys 1 to 9 pick items 0 to
	 * 8, so key 3 selects index 2.
	 */
	public boolean handleKeyPressed(int code, int event) {
		if (super.items.size() == 0)
			return super.handleKeyPressed(code, event);

		boolean consumed = super.handleKeyPressed(code, event);

		if (!consumed) {
			// KEY_NUM5 is left out so that a 5 key the device also reports as FIRE falls through
			// to the number branch and selects index 4.
			if (event == Canvas.FIRE && code != Canvas.KEY_NUM5 && super.focusedIndex != -1) {
				if (exclusive)
					((ChoiceItem) super.activeItem).select();
				else
					setSelected(super.focusedIndex, true);
				if (choiceType != ListModes.MODE_MULTIPLE)
					if (getCanvas() instanceof MenuContainer)
						refreshLayout();
				// The canvas is sent defaultCommand, or Theme.okCommand when none is set.
				if (persistent) {
					BaseCanvas canvas = getCanvas();
					if (canvas != null) {
						Command command = defaultCommand;
						if (command == null)
							command = Theme.okCommand;
						canvas.notifyCommand(command);
					}
				}
				return true;
			}
			if (code >= Canvas.KEY_NUM1 && code <= Canvas.KEY_NUM9) {
				int index = code - Canvas.KEY_NUM1;
				if (index < super.items.size()) {
					setSelected(index, true);
					if (choiceType != ListModes.MODE_MULTIPLE)
						if (getCanvas() instanceof MenuContainer)
							refreshLayout();
					if (persistent) {
						BaseCanvas canvas = getCanvas();
						if (canvas != null) {
							Command command = defaultCommand;
							if (command == null)
								command = Theme.okCommand;
							canvas.notifyCommand(command);
						}
					}
					return true;
				}
			}
		}
		return consumed;
	}

	/**
	 * MODE_EXCLUSIVE gets Mark and Unmark. MODE_IMPLICIT gets OK only when the list has no title.
	 */
	public void onShow(ItemAttributes style, boolean keepHistory) {
		super.onShow(style, keepHistory);
		if (choiceType == ListModes.MODE_EXCLUSIVE) {
			addCommand(MARK_COMMAND);
			addCommand(UNMARK_COMMAND);
		} else if (choiceType == ListModes.MODE_IMPLICIT && super.title == null)
			addCommand(Theme.okCommand);
		// Routes this list's commands to handleCommand.
		handler = this;
	}

	public void handleCommand(Command command, FormBase form) {
		// Mark, OK and the default command check the focused row, and Unmark unchecks it. With no
		// focus (-1), nothing happens.
		if (command == Theme.okCommand
				|| command == MARK_COMMAND || command == defaultCommand) {
			if (super.focusedIndex != -1) {
				setSelected(super.focusedIndex, true);
				if (choiceType != ListModes.MODE_MULTIPLE)
					if (getCanvas() instanceof MenuContainer)
						refreshLayout();
			}
		} else if (command == UNMARK_COMMAND) {
			if (super.focusedIndex != -1) {
				setSelected(super.focusedIndex, false);
				if (choiceType != ListModes.MODE_MULTIPLE)
					if (getCanvas() instanceof MenuContainer)
						refreshLayout();
			}
		} else if (listener != null)
			listener.handleCommand(command, form);
	}

}
