/**
 * Holds an outgoing operation packet and writes its fields into a byte array in a fixed order:
 * type, count, status, sender, timestamp, body, flags, then the raw payload. The two static type
 * codes are plain ints that can be reassigned.
 */
public class OpPacket implements BinaryWritable {
	public static int TYPE_PRIMARY = 1009;
	public static int TYPE_SECONDARY = 1029;
	public int type, count, status, timestamp, flags;
	public byte[] payload;
	public String sender, body;

	public OpPacket() {
	}

	public byte[] toBytes() {
		// The buffer is count * 4 bytes, so count must cover every encoded field plus the payload,
		// or writing runs past the array and throws. payload must be non-null.
		byte[] buffer = new byte[count * 4];
		int index = 0;
		byte temp[] = ByteCodec.intToBytes(type);
		for (int j = 0; j < temp.length; j++)
			buffer[index++] = temp[j];

		temp = ByteCodec.intToBytes(count);
		for (int j = 0; j < temp.length; j++)
			buffer[index++] = temp[j];

		temp = ByteCodec.intToBytes(status);
		for (int j = 0; j < temp.length; j++)
			buffer[index++] = temp[j];

		temp = ByteCodec.stringToBytes(sender);
		for (int j = 0; j < temp.length; j++)
			buffer[index++] = temp[j];

		temp = ByteCodec.intToBytes(timestamp);
		for (int j = 0; j < temp.length; j++)
			buffer[index++] = temp[j];

		temp = ByteCodec.stringToBytes(body);
		for (int j = 0; j < temp.length; j++)
			buffer[index++] = temp[j];

		temp = ByteCodec.intToBytes(flags);
		for (int j = 0; j < temp.length; j++)
			buffer[index++] = temp[j];

		// the payload is already raw bytes and is copied as is
		temp = payload;
		for (int j = 0; j < temp.length; j++)
			buffer[index++] = temp[j];

		return buffer;
	}

}
