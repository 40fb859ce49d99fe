/**
 * Writes each log line to standard output, one per call.
 */
public class Log {

	private Log() {
	}

	public static void log(String line) {
		System.out.println(line);
	}
}
