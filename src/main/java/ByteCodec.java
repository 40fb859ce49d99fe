/**
 * Packet field codec. An int is 4 bytes, big-endian. A string is one byte per character and a
 * UTF-8 text its UTF-8 bytes, each padded with zero bytes to whole 4-byte words; decoding drops
 * that padding.
 */
public class ByteCodec {

	private ByteCodec() {
	}

	public static byte[] intToBytes(int value) {
		// Highest byte first: 0x01020304 gives 1, 2, 3, 4.
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
	}

	public static int bytesToInt(byte[] bytes) {
		// The & 0xff keeps each byte's sign from spreading into the higher bits. Only the first
		// four bytes are read.
		return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
	}

	public static byte[] stringToBytes(String text) {
		// Each char keeps only its low byte.
		byte[] raw = new byte[text.length()];
		for (int i = 0; i < raw.length; i++)
			raw[i] = (byte) text.charAt(i);
		return pad(raw);
	}

	public static String bytesToString(byte[] bytes) {
		int len = unpaddedLength(bytes);
		StringBuffer buf = new StringBuffer(len);
		for (int i = 0; i < len; i++)
			buf.append((char) (bytes[i] & 0xff));
		return buf.toString();
	}

	public static byte[] utf8ToBytes(String text) {
		try {
			return pad(text.getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException ex) {
			// When the platform has no UTF-8, the text goes one byte per character.
			return stringToBytes(text);
		}
	}

	public static String bytesToUtf8(byte[] bytes) {
		try {
			// Decodes only up to the last non-zero byte, so the padding is dropped.
			return new String(bytes, 0, unpaddedLength(bytes), "UTF-8");
		} catch (java.io.UnsupportedEncodingException ex) {
			return bytesToString(bytes);
		}
	}

	private static byte[] pad(byte[] raw) {
		// Rounds up to whole words: 5 bytes give 8, 8 stay 8, and 0 stay 0.
		byte[] padded = new byte[(raw.length + 3) / 4 * 4];
		System.arraycopy(raw, 0, padded, 0, raw.length);
		return padded;
	}

	private static int unpaddedLength(byte[] bytes) {
		int len = bytes.length;
		// Trailing zero bytes count as padding, so a value that itself ends in zero bytes loses
		// them as well.
		while (len > 0 && bytes[len - 1] == 0)
			len--;
		return len;
	}
}
