import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * The start: shows the splash while it connects to the server named by the Chat-Server attribute,
 * then the chat screen. One thread reads the packets and hands them to MessageDispatcher, whose
 * events this MIDlet shows.
 */
public class ChatMIDlet extends MIDlet implements EventListener, CommandListener, Runnable {
	private static final Command SEND = new Command("Send", Command.SCREEN, 1);
	private static final Command EXIT = new Command("Exit", Command.EXIT, 1);
	private SplashCanvas splash;
	private MenuContainer chat;
	private InputField field;
	private StreamConnection connection;
	private OutputStream out;

	protected void startApp() {
		// startApp runs again after a pause. A splash already set means everything is built, so
		// nothing is built twice.
		if (splash != null)
			return;
		Theme.display = Display.getDisplay(this);
		splash = new SplashCanvas();
		Theme.display.setCurrent(splash);
		// The intro plays on its own thread, so it runs while the connect thread started next
		// blocks.
		new Thread() {
			public void run() {
				splash.playIntro();
			}
		}.start();
		new Thread(this).start();
	}

	/**
	 * Connects, shows the chat screen, then reads each packet: its type word, its length in
	 * words, then the rest of it.
	 */
	public void run() {
		DataInputStream in;
		try {
			// Connector.open blocks, hence this separate thread. The URL is the Chat-Server
			// application property.
			connection = (StreamConnection) Connector.open(getAppProperty("Chat-Server"));
			in = connection.openDataInputStream();
			out = connection.openOutputStream();
		} catch (IOException e) {
			Log.log("Cannot connect: " + e);
			// On failure the thread ends here, and the splash stays the current screen.
			return;
		}
		chat = new MenuContainer("Chat", Theme.plazmaMessageStyle);
		field = new InputField("Message", null, 200, TextField.ANY, Theme.tabStyle);
		chat.addItem(field);
		chat.addCommand(SEND);
		chat.addCommand(EXIT);
		chat.setCommandListener(this);
		MessageDispatcher.getInstance().setListener(this);
		// Set before the chat screen replaces the splash, so the intro thread can stop.
		splash.stopRequested = true;
		Theme.display.setCurrent(chat);
		try {
			while (true) {
				// Loops until a read throws. At the end of the stream readInt throws EOFException,
				// an IOException.
				int type = in.readInt();
				int length = in.readInt();
				// length counts 4-byte words, including the two header words already read: length
				// 5 leaves a 12-byte body, and length 2 an empty one.
				byte[] body = new byte[(length - 2) * 4];
				// Blocks until the whole body has arrived.
				in.readFully(body);
				MessageDispatcher.getInstance().dispatch(type, length, body);
			}
		} catch (IOException e) {
			Log.log("Connection closed: " + e);
		}
	}

	/**
	 * Shows a message (1000 a record, 1030 a reply) or the version check (5000, 5010) as a new
	 * line, on the event thread that also paints.
	 */
	public void onEvent(KeyValue event) {
		int key = event.getKey();
		// Final, so the Runnable below can capture it.
		final String line;
		if (key == 1000 || key == 1030)
			line = (String) event.getValue();
		else if (key == 5000 || key == 5010)
			line = "Version check " + key;
		else
			return;
		// onEvent is called from the reader thread; callSerially moves the screen change onto the
		// event thread.
		Theme.display.callSerially(new Runnable() {
			public void run() {
				chat.addText(line);
			}
		});
	}

	public void commandAction(Command c, Displayable d) {
		if (c == SEND)
			send();
		else if (c == EXIT) {
			destroyApp(true);
			notifyDestroyed();
		}
	}

	/**
	 * Sends the field's text as an OpPacket and clears the field; an empty field sends nothing.
	 */
	private void send() {
		String text = field.getString();
		if (text.length() == 0)
			return;
		OpPacket packet = new OpPacket();
		packet.type = OpPacket.TYPE_PRIMARY;
		packet.sender = AppState.getSessionId();
		// Seconds since the epoch, cast to int.
		packet.timestamp = (int) (System.currentTimeMillis() / 1000);
		packet.body = text;
		packet.payload = new byte[0];
		// type, count, status, timestamp and flags, then the sender and the body
		packet.count = 5 + (packet.sender.length() + 3) / 4 + (text.length() + 3) / 4;
		try {
			out.write(packet.toBytes());
			out.flush();
			// Cleared only after a successful write, so a failed send keeps the text.
			field.setString(null);
		} catch (IOException e) {
			Log.log("Cannot send: " + e);
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		try {
			// Null when the connect never succeeded or has not run yet.
			if (connection != null)
				connection.close();
		} catch (IOException e) {
		}
	}
}
