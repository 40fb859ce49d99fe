/**
 * State shared by the whole application: the session id the server hands out.
 */
public class AppState {
	/**
	 * Null until setSessionId runs. It is static, so the whole application shares one value.
	 */
	private static String sessionId;

	private AppState() {
	}

	public static void setSessionId(String id) {
		sessionId = id;
	}

	public static String getSessionId() {
		return sessionId;
	}
}
