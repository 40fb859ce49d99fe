/**
 * Integer codes for the three list choice modes; instances cannot be made.
 */
public class ListModes {
	public static final int MODE_IMPLICIT = 1;
	public static final int MODE_EXCLUSIVE = 2;
	public static final int MODE_MULTIPLE = 3;
	
	private ListModes() {
	}

}
