/*
 * Checks packet serialisation round trips, the byte codec's word padding, the dispatcher's mapping
 * of packet types to listener events and session id, error logging on a bad body, the ring buffer
 * and timestamp splitting. header, body and slice cut serialized bytes as the wire reader does,
 * while textMessage and status build packets by setting their fields directly rather than parsing.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.Test;

public class PacketLayerTest {

	/** Splits a packet as the wire reader does: type word, length word, then the body. */
	static int[] header(byte[] packet) {
		// The type is read from the packet as given, while the length word is first sliced out
		// from bytes 4 to 7.
		return new int[] { ByteCodec.bytesToInt(packet), ByteCodec.bytesToInt(slice(packet, 4, 4)) };
	}

	static byte[] body(byte[] packet) {
		return slice(packet, 8, packet.length - 8);
	}

	static byte[] slice(byte[] b, int from, int len) {
		byte[] out = new byte[len];
		System.arraycopy(b, from, out, 0, len);
		return out;
	}

	static TextMessage textMessage(String text) {
		TextMessage m = new TextMessage(0, new byte[12]);
		m.text = text;
		// utf8ToBytes pads to whole words, so dividing by 4 gives the word count; "echo" gives 1
		// word and an id of 6.
		m.textWordCount = ByteCodec.utf8ToBytes(text).length / 4;
		m.id = 5 + m.textWordCount;
		return m;
	}

	static StatusPacket status(int version, int action) {
		StatusPacket p = new StatusPacket(5, new byte[12]);
		p.data1 = version;
		p.data2 = action;
		return p;
	}

	@Test
	public void packetsSurviveTheWire() {
		byte[] wire = new SerializedRecord("Title", null, "ab12cd34", "Fri", "h\u00e9llo").toBytes();
		int[] h = header(wire);
		assertEquals(1001, h[0]);
		// The length word counts the whole packet in 4-byte words, header included.
		assertEquals(wire.length / 4, h[1]);
		SerializedRecord rec = new SerializedRecord(h[1], body(wire));
		assertEquals("Title", rec.title);
		// A null subtitle comes back as an empty string.
		assertEquals("", rec.subtitle);
		assertEquals("ab12cd34", rec.author);
		assertEquals("Fri", rec.date);
		assertEquals("h\u00e9llo", rec.getBody());

		wire = textMessage("caf\u00e9 ok").toBytes();
		h = header(wire);
		assertEquals(1045, h[0]);
		assertEquals(wire.length / 4, h[1]);
		assertEquals("caf\u00e9 ok", new TextMessage(h[1], body(wire)).getText());

		wire = status(110, 2).toBytes();
		h = header(wire);
		assertEquals(1035, h[0]);
		StatusPacket st = new StatusPacket(h[1], body(wire));
		assertEquals(110, st.getVersion());
		assertEquals(2, st.getAction());
	}

	@Test
	public void codecPadsToWordsAndDropsPadding() {
		// Big-endian: 1025 is 4 * 256 + 1.
		assertArrayEquals(new byte[] { 0, 0, 4, 1 }, ByteCodec.intToBytes(1025));
		assertEquals(-2, ByteCodec.bytesToInt(ByteCodec.intToBytes(-2)));
		// Five characters pad up to two 4-byte words; the empty string takes no words at all.
		assertEquals(8, ByteCodec.stringToBytes("abcde").length);
		assertEquals(0, ByteCodec.stringToBytes("").length);
		assertEquals("abcde", ByteCodec.bytesToString(ByteCodec.stringToBytes("abcde")));
		// two characters, three UTF-8 bytes, one word
		assertEquals(4, ByteCodec.utf8ToBytes("\u00e9a").length);
	}

	@Test
	public void dispatcherRoutesPackets() {
		final Vector events = new Vector();
		// The dispatcher is a shared singleton, so the listener set here is cleared again at the
		// end.
		MessageDispatcher d = MessageDispatcher.getInstance();
		d.setListener(new EventListener() {
			public void onEvent(KeyValue e) {
				events.addElement(e.getKey() + "=" + e.getValue());
			}
		});
		byte[] wire = new SerializedRecord(null, null, "me", "now", "hi there").toBytes();
		d.dispatch(1001, header(wire)[1], body(wire));
		wire = textMessage("echo").toBytes();
		d.dispatch(2014, header(wire)[1], body(wire));
		wire = textMessage("ab12cd34").toBytes();
		// A 1045 packet sets the session id and adds no event, as the final assertions show.
		d.dispatch(1045, header(wire)[1], body(wire));
		for (int action = 1; action <= 3; action++) {
			wire = status(110, action).toBytes();
			// The length 5 matches the header word status packets are built with: a 12-byte body.
			d.dispatch(1035, 5, body(wire));
		}
		wire = status(109, 1).toBytes();
		d.dispatch(1035, 5, body(wire));
		d.setListener(null);

		assertEquals("ab12cd34", AppState.getSessionId());
		// Of the four status packets, three with version 110 and one with 109, just two events
		// result, keys 5000 and 5010, both with null values.
		assertEquals("[1000=hi there, 1030=echo, 5000=null, 5010=null]", events.toString());
	}

	@Test
	public void badWordCountIsLoggedNotThrown() {
		byte[] bodyBytes = body(textMessage("x").toBytes());
		// Byte 3 is the low byte of the first body word in big-endian order, so that count becomes
		// 99 words, past the body's end.
		bodyBytes[3] = 99; // name word count past the buffer
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Log.log prints to System.out, so it is captured here and restored in finally even if
		// dispatch throws.
		System.setOut(new PrintStream(out));
		try {
			MessageDispatcher.getInstance().dispatch(2014, 6, bodyBytes);
		} finally {
			System.setOut(old);
		}
		assertTrue(out.toString(), out.toString().startsWith("handleOpERR: java.lang.IllegalArgumentException"));
	}

	@Test
	public void ringBufferSlicesAcrossTheWrap() {
		RingBuffer r = new RingBuffer();
		// The buffer holds 200 entries; after 205 adds m0 to m4 are gone and slice offset 0 starts
		// at m5.
		for (int i = 0; i < 205; i++)
			r.add("m" + i);
		assertEquals(200, r.size());
		String[] s = r.slice(3, 0);
		assertArrayEquals(new String[] { "m5", "m6", "m7" }, s);
		// runs across the end of the array: slots 199, 0, 1
		assertArrayEquals(new String[] { "m199", "m200", "m201" }, r.slice(3, 194));
		// Offset 197 gives null rather than a slice.
		assertNull(r.slice(3, 197));
	}

	@Test
	public void timestampSplitsTheDate() {
		TimestampRecord t = new TimestampRecord(0L);
		String[] parts = t.toString().split(" ");
		assertEquals(parts[0], t.dayOfWeek);
		assertEquals(parts[1], t.month);
		assertEquals(parts[2], t.dayOfMonth);
		assertEquals(parts[3], t.time);
		assertEquals(parts[4], t.timeZone);
		assertEquals(parts[5], t.year);
		// Tabs and runs of spaces both separate tokens; leading and trailing whitespace adds none.
		assertEquals(3, new TokenReader("  a b\tc  ").getTokenCount());
	}
}
