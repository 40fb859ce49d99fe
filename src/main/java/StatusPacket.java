/**
 * Carries a version-check status. parse takes the message id from its argument and reads three
 * consecutive 4-byte integers from the buffer into data1, data2 and data3, which the getters
 * expose as version and action. toBytes writes type 1035, the id and the three values into an
 * array of messageId * 4 bytes.
 */
public class StatusPacket implements BinaryWritable {
	public int messageId, data1, data2, data3;

	public StatusPacket(int id, byte[] buffer) {
		messageId = 0;
		data1 = 0;
		data2 = 0;
		data3 = 2;
		parse(id, buffer);
	}

	public byte[] toBytes() {
		byte[] buffer = new byte[messageId * 4];
		int index = 0;
		byte temp[] = ByteCodec.intToBytes(1035);
		for (int j = 0; j < temp.length; j++)
			buffer[index++] = temp[j];

		temp = ByteCodec.intToBytes(messageId);
		for (int j = 0; j < temp.length; j++)
			buffer[index++] = temp[j];

		temp = ByteCodec.intToBytes(data1);
		for (int j = 0; j < temp.length; j++)
			buffer[index++] = temp[j];

		temp = ByteCodec.intToBytes(data2);
		for (int j = 0; j < temp.length; j++)
			buffer[index++] = temp[j];

		temp = ByteCodec.intToBytes(data3);
		for (int j = 0; j < temp.length; j++)
			buffer[index++] = temp[j];

		return buffer;
	}

	/**
	 * The buffer needs at least 12 bytes; anything after them is ignored.
	 */
	public void parse(int id, byte[] buffer) {
		int start = 0;
		byte[] temp = new byte[4];
		messageId = id;
		for (int j = 0; j < 4; j++)
			temp[j] = buffer[start++];

		data1 = ByteCodec.bytesToInt(temp);
		for (int j = 0; j < 4; j++)
			temp[j] = buffer[start++];

		data2 = ByteCodec.bytesToInt(temp);
		for (int j = 0; j < 4; j++)
			temp[j] = buffer[start++];

		data3 = ByteCodec.bytesToInt(temp);
	}

	public int getVersion() {
		return data1;
	}

	public int getAction() {
		return data2;
	}

}
