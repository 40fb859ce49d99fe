import java.util.Vector;

/**
 * A growable list of objects, on the CLDC Vector.
 */
public class CommandList {
	private Vector items;

	public CommandList() {
		items = new Vector();
	}

	public CommandList(int capacity) {
		items = new Vector(capacity);
	}

	public CommandList(int capacity, int increment) {
		// An increment of 0 or less makes the Vector double its capacity when it grows.
		items = new Vector(capacity, increment);
	}

	public void add(Object item) {
		items.addElement(item);
	}

	public void insert(int index, Object item) {
		// index may equal size, which appends. Outside 0..size the Vector throws
		// ArrayIndexOutOfBoundsException.
		items.insertElementAt(item, index);
	}

	public void removeAt(int index) {
		items.removeElementAt(index);
	}

	public Object get(int index) {
		return items.elementAt(index);
	}

	public int size() {
		return items.size();
	}

	public boolean contains(Object item) {
		// Compares with equals, as Vector does.
		return items.contains(item);
	}

	public int indexOf(Object item) {
		return items.indexOf(item);
	}

	/**
	 * Copies the items into the given array, which must be large enough, and returns it.
	 */
	public Object[] toArray(Object[] array) {
		// Throws IndexOutOfBoundsException when the array is too short. Slots past size are left
		// untouched.
		items.copyInto(array);
		return array;
	}

	public void clear() {
		items.removeAllElements();
	}
}
