/*
 * Starts the example MIDlet, waits for its shown menu screen, and checks that Options then Remove
 * (two left soft key presses) removes the focused MarkableList, leaving five items with another
 * MarkableList focused.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ExampleTest {

	@Test
	public void removeTakesTheFocusedItemAway() {
		Phone.start("ExampleMIDlet", null);
		Phone.waitFor(new Phone.Check() {
			public boolean ok() {
				return Theme.rootContainer instanceof MenuContainer && Theme.rootContainer.isShown();
			}
		});
		final MenuContainer screen = (MenuContainer) Theme.rootContainer;
		FormBase colours = screen.getFocusedItem();
		assertTrue(colours instanceof MarkableList);
		Phone.keys(screen, -6, -6); // Options, Remove
		Phone.waitFor(new Phone.Check() {
			public boolean ok() {
				return screen.mainMenu.itemCount() == 5;
			}
		});
		assertFalse(screen.mainMenu.items.contains(colours));
		assertTrue(screen.getFocusedItem() instanceof MarkableList);
	}
}
