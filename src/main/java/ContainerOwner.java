/**
 * Removes the items a MenuContainer queued with deferRemove.
 */
public interface ContainerOwner {
	/**
	 * item is one the container queued; the owner takes it out of the list that holds it.
	 */
	public void removeItem(FormBase item);
}
