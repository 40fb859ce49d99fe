/**
 * Parses and writes a text message made of three length-prefixed strings: name, value and text.
 * Each string is preceded by a 4-byte count of 4-byte words. parse walks the buffer with one
 * running index and checks each count against the bytes left before copying that many words. Name
 * and value are decoded with bytesToString, and text as UTF-8. toBytes writes type 1045 and the
 * id, then the same fields, into id * 4 bytes.
 */
public class TextMessage implements BinaryWritable {
	public int id, nameWordCount, valueWordCount, textWordCount, reserved;
	public String name, value, text;

	public TextMessage(int id, byte[] buffer) {
		this.id = 0;
		nameWordCount = 0;
		name = "";
		valueWordCount = 0;
		value = "";
		text = "";
		reserved = 0;
		textWordCount = 0;
		parse(id, buffer);
	}

	public byte[] toBytes() {
		byte[] buffer = new byte[id * 4];
		int index = 0;
		byte[] temp = ByteCodec.intToBytes(1045);
		for (int j = 0; j < temp.length; j++)
			buffer[index++] = temp[j];

		temp = ByteCodec.intToBytes(id);
		for (int j = 0; j < temp.length; j++)
			buffer[index++] = temp[j];

		temp = ByteCodec.intToBytes(nameWordCount);
		for (int j = 0; j < temp.length; j++)
			buffer[index++] = temp[j];

		temp = ByteCodec.stringToBytes(name);
		for (int j = 0; j < temp.length; j++)
			buffer[index++] = temp[j];

		temp = ByteCodec.intToBytes(valueWordCount);
		for (int j = 0; j < temp.length; j++)
			buffer[index++] = temp[j];

		temp = ByteCodec.stringToBytes(value);
		for (int j = 0; j < temp.length; j++)
			buffer[index++] = temp[j];

		temp = ByteCodec.intToBytes(textWordCount);
		for (int j = 0; j < temp.length; j++)
			buffer[index++] = temp[j];

		temp = ByteCodec.utf8ToBytes(text);
		for (int j = 0; j < temp.length; j++)
			buffer[index++] = temp[j];

		return buffer;
	}

	public void parse(int id, byte[] buffer) {
		int index = 0;
		byte[] temp = new byte[4];
		this.id = id;
		for (int j = 0; j < 4; j++)
			temp[j] = buffer[index++];

		// Here index is 4, so a 20-byte buffer allows at most (20 - 4) / 4 = 4 name words.
		nameWordCount = checkWordCount(ByteCodec.bytesToInt(temp), buffer, index);
		temp = new byte[nameWordCount * 4];
		for (int j = 0; j < nameWordCount * 4; j++)
			temp[j] = buffer[index++];

		name = ByteCodec.bytesToString(temp);
		temp = new byte[4];
		for (int j = 0; j < 4; j++)
			temp[j] = buffer[index++];

		valueWordCount = checkWordCount(ByteCodec.bytesToInt(temp), buffer, index);
		temp = new byte[valueWordCount * 4];
		for (int j = 0; j < valueWordCount * 4; j++)
			temp[j] = buffer[index++];

		value = ByteCodec.bytesToString(temp);
		temp = new byte[4];
		for (int j = 0; j < 4; j++)
			temp[j] = buffer[index++];

		textWordCount = checkWordCount(ByteCodec.bytesToInt(temp), buffer, index);
		temp = new byte[textWordCount * 4];
		for (int j = 0; j < textWordCount * 4; j++)
			temp[j] = buffer[index++];

		// Only the text field is decoded as UTF-8; name and value use the plain string decoder.
		text = ByteCodec.bytesToUtf8(temp);
	}

	public String getText() {
		return text;
	}

	/**
	 * Rejects a negative count, or one whose words would not fit in the bytes from index onward;
	 * integer division drops a trailing partial word.
	 */
	private static int checkWordCount(int count, byte[] buffer, int index) {
		if (count < 0 || count > (buffer.length - index) / 4)
			throw new IllegalArgumentException("word count out of range: " + count);
		return count;
	}
}
