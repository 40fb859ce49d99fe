/**
 * Implementations here write an int type code first, before their fields.
 */
public interface BinaryWritable {
	
	/**
	 * Serializes this object into a byte array.
	 * 
	 * @return the serialized bytes
	 */
	public byte[] toBytes();
	
}
