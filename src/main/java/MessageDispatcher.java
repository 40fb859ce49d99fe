/**
 * Routes incoming messages by numeric type code to parsers and passes the results to one
 * registered EventListener as KeyValue events. getInstance creates a single shared dispatcher on
 * first use, and setListener must run before messages arrive for events to be delivered. SMS
 * bodies go out as 1000 and replies as 1030. Version checks with a version of at least 110 go out
 * as 5000 for action 1 or 5010 for action 2, and a text packet sets the session id instead.
 * Several type codes are accepted and dropped, and dispatch catches and logs any exception raised
 * while handling.
 */
public class MessageDispatcher {

	private static MessageDispatcher instance = null;
	private EventListener listener;
	private int counter = 0;

	private MessageDispatcher() {
	}

	public static MessageDispatcher getInstance() {
		if (instance == null) {
			instance = new MessageDispatcher();
		}
		return instance;
	}

	public void dispatch(int type, int length, byte[] buffer) {
		try {

			if (type == 1001) {
				handleSms(length, buffer);
			} else if (type == 2014) {
				handleReply(length, buffer);
			} else if (type == 1012 || type == 1034) {
				// no handling for these types
			} else if (type == 1008) {
				ignoreCode1008(length, buffer);
			} else if (type == OpPacket.TYPE_PRIMARY) {
				ignoreCode1009(length, buffer);
			} else if (type == 1014) {
				ignoreCode1014(length, buffer);
			} else if (type == 1042) {
				ignoreCode1042(length, buffer);
			} else if (type == 1015 || type == 1016 || type == 1022
					|| type == 1024) {
				// no handling for these types
			} else if (type == 1025) {
				ignoreCode1025(length, buffer);
			} else if (type == 1048) {
				ignoreCode1048(length, buffer);
			} else if (type == 1045) {
				handleTextPacket(length, buffer);
			} else if (type == 1035) {
				handleVersionCheck(length, buffer);
			}

		} catch (Exception ex) {
			Log.log("handleOpERR: " + ex.toString());
		}
	}

	private void handleSms(int length, byte[] buffer) {
		try {
			Log.log("Handling incoming SMS");
			SerializedRecord sms = new SerializedRecord(length, buffer);
			new TimestampRecord(System.currentTimeMillis());

			if (listener != null) {
				// The event carries only the parsed body under key 1000, and only when a listener
				// is set.
				listener.onEvent(new KeyValue(1000, sms.getBody()));
			}
		} catch (Exception ex) {
			Log.log("Failed to handle incoming SMS");
			Log.log(ex.toString());
		}
	}

	private void handleReply(int length, byte[] buffer) {
		TextMessage packet = new TextMessage(length, buffer);
		listener.onEvent(new KeyValue(1030, packet.getText()));
	}

	private void ignoreCode1008(int length, byte[] buffer) {
	}

	private void ignoreCode1009(int length, byte[] buffer) {
	}

	private void ignoreCode1014(int length, byte[] buffer) {
	}

	private void ignoreCode1042(int length, byte[] buffer) {
	}

	public void setListener(EventListener listener) {
		this.listener = listener;
	}

	private void ignoreCode1025(int length, byte[] buffer) {
	}

	private void ignoreCode1048(int length, byte[] buffer) {
	}

	/**
	 * TextMessage takes the length from dispatch as its id.
	 */
	private void handleTextPacket(int length, byte[] buffer) {
		TextMessage packet = new TextMessage(length, buffer);
		AppState.setSessionId(packet.getText());
	}

	private void handleVersionCheck(int length, byte[] buffer) {
		StatusPacket data = new StatusPacket(length, buffer);
		int version = data.getVersion();
		int action = data.getAction();

		// Versions below 110, and actions other than 1 or 2, send nothing.
		if (version >= 110) {
			if (action == 1) {
				if (listener != null) {
					listener.onEvent(new KeyValue(5000, null));
				}
			} else if (action == 2) {
				if (listener != null) {
					listener.onEvent(new KeyValue(5010, null));
				}
			}
		}
	}

}
