/**
 * Receives the events MessageDispatcher raises: the key is the event code, the value its data.
 */
public interface EventListener {
	/**
	 * The value's type depends on the key: 1000 and 1030 carry a String.
	 */
	public void onEvent(KeyValue event);
}
