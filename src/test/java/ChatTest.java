/*
 * Runs the chat app against a chat server process on a free port, then drives the app's chat
 * screen while a second raw socket connection reads and writes packets. start() picks the port,
 * waits for the server to print "listening", copies chat.jad with the port replaced and starts the
 * MIDlet with that copy. The tests wait on the current MenuContainer and its last text line, and
 * the server process is destroyed once all tests are done.
 */
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The app against the stand-in server, started as the README starts them. */
public class ChatTest {
	static Process server;
	static int port;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 makes the system pick a free port; the socket is closed again so the server
		// process can bind that same port.
		ServerSocket free = new ServerSocket(0);
		port = free.getLocalPort();
		free.close();
		String java = System.getProperty("java.home") + "/bin/java";
		// The server runs as a Java source file, with target/classes on its class path and the
		// port as its only argument.
		server = new ProcessBuilder(java, "-cp", "target/classes", "stubs/ChatServer.java", "" + port)
				.redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
		// readLine blocks until the server prints its first line; redirectErrorStream merges error
		// output, so a startup error reaches this assertion as well.
		assertTrue(out.readLine().contains("listening"));
		File jad = File.createTempFile("chat", ".jad");
		jad.deleteOnExit();
		String text = new String(Files.readAllBytes(Paths.get("chat.jad")), "UTF-8");
		PrintWriter w = new PrintWriter(jad, "UTF-8");
		// Every ":5555" in the descriptor is replaced, so the app connects to the chosen port
		// instead.
		w.print(text.replace(":5555", ":" + port));
		w.close();
		// Phone.start ignores every call after the first, so the MIDlet starts once per JVM.
		Phone.start("ChatMIDlet", jad.getPath());
	}

	@AfterClass
	public static void stop() {
		server.destroy();
	}

	/**
	 * Waits, up to the five seconds Phone.waitFor allows, until the current canvas is a
	 * MenuContainer.
	 */
	static MenuContainer chat() {
		Phone.waitFor(new Phone.Check() {
			public boolean ok() {
				return Theme.rootContainer instanceof MenuContainer;
			}
		});
		return (MenuContainer) Theme.rootContainer;
	}

	static void waitForLine(final MenuContainer chat, final String text) {
		Phone.waitFor(new Phone.Check() {
			public boolean ok() {
				FormBase[] items = chat.mainMenu.getChildren();
				// Only the last item is checked, and it is cast to TextItem, so a last item of
				// another type throws inside the wait.
				return items.length > 0 && text.equals(((TextItem) items[items.length - 1]).getText());
			}
		});
	}

	/** Reads one packet: type and length words, then the body. */
	static Object[] read(DataInputStream in) throws Exception {
		int type = in.readInt();
		int length = in.readInt();
		// The length word counts 4-byte words, the two header words included, so length 5 gives a
		// body of (5 - 2) * 4 = 12 bytes.
		byte[] body = new byte[(length - 2) * 4];
		in.readFully(body);
		return new Object[] { type, length, body };
	}

	@Test
	public void sessionIdAndVersionCheckArrive() {
		waitForLine(chat(), "Version check 5000");
		assertEquals(8, AppState.getSessionId().length());
	}

	@Test
	public void messagesGoBothWays() throws Exception {
		MenuContainer chat = chat();
		waitForLine(chat, "Version check 5000");
		Socket other = new Socket("127.0.0.1", port);
		DataInputStream in = new DataInputStream(other.getInputStream());
		Object[] p = read(in);
		// The text of the first packet on this connection is used as the sender id of this
		// connection's reply below.
		String otherId = new TextMessage((Integer) p[1], (byte[]) p[2]).getText();
		assertEquals(1035, read(in)[0]);

		final InputField field = (InputField) chat.mainMenu.items.get(0);
		int before = chat.mainMenu.itemCount();
		// The first send runs with the field empty; the item count check after the second send
		// shows it added no line.
		Phone.keys(chat, -6, -6); // Options, Send: an empty field sends nothing
		// setString is run on the display's event thread, and the test then polls until the field
		// shows the text.
		Theme.display.callSerially(new Runnable() {
			public void run() {
				field.setString("hello there");
			}
		});
		Phone.waitForText(field, "hello there");
		Phone.keys(chat, -6, -6);
		waitForLine(chat, "hello there");
		assertEquals(before + 1, chat.mainMenu.itemCount());
		assertEquals("", field.getString());

		p = read(in);
		assertEquals(1001, p[0]);
		SerializedRecord record = new SerializedRecord((Integer) p[1], (byte[]) p[2]);
		assertEquals("hello there", record.getBody());
		assertEquals(AppState.getSessionId(), record.author);

		OpPacket packet = new OpPacket();
		packet.type = OpPacket.TYPE_PRIMARY;
		packet.sender = otherId;
		packet.body = "hi back";
		packet.payload = new byte[0];
		packet.count = 5 + 2 + 2;
		new DataOutputStream(other.getOutputStream()).write(packet.toBytes());
		waitForLine(chat, "hi back");
		// Once the reply line shows in the app, a packet of type 2014 arrives on this connection.
		assertEquals(2014, read(in)[0]);
		other.close();
	}
}
