import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * STAND-IN for the chat server, which cannot be had. It listens on loopback (port 5555, or the
 * first argument) and needs the project's classes on its class path, whose packet classes it
 * encodes with. To each client it gives a session id of 8 characters (a 1045 TextMessage), then a
 * version check (a 1035 StatusPacket: version 110, action 1). Each OpPacket a client sends is
 * relayed: a 1001 SerializedRecord (author the sender, date now, the text) to every other client,
 * and a 2014 reply (a TextMessage carrying the text) to the sender.
 *
 *   java -cp target/classes stubs/ChatServer.java [port]
 */
public class ChatServer {
	private static final List<Client> clients = new ArrayList<Client>();
	private static final SecureRandom random = new SecureRandom();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 5555;
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		System.out.println("Chat server stand-in listening on " + server.getLocalSocketAddress());
		while (true) {
			final Client client = new Client(server.accept());
			new Thread(client::serve).start();
		}
	}

	/** A TextMessage carrying text, under the given type word. */
	static byte[] textPacket(int type, String text) {
		TextMessage message = new TextMessage(0, new byte[12]);
		message.text = text;
		message.textWordCount = ByteCodec.utf8ToBytes(text).length / 4;
		message.id = 5 + message.textWordCount;
		byte[] bytes = message.toBytes();
		System.arraycopy(ByteCodec.intToBytes(type), 0, bytes, 0, 4);
		return bytes;
	}

	static class Client {
		final Socket socket;
		final String id;
		DataOutputStream out;

		Client(Socket socket) {
			this.socket = socket;
			StringBuilder id = new StringBuilder();
			for (int i = 0; i < 8; i++)
				id.append("abcdefghijklmnopqrstuvwxyz0123456789".charAt(random.nextInt(36)));
			this.id = id.toString();
		}

		synchronized void send(byte[] packet) {
			try {
				out.write(packet);
				out.flush();
			} catch (IOException e) {
				System.out.println(id + ": " + e);
			}
		}

		void serve() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				out = new DataOutputStream(socket.getOutputStream());
				System.out.println(id + " connected");
				send(textPacket(1045, id));
				StatusPacket status = new StatusPacket(5, new byte[12]);
				status.data1 = 110;
				status.data2 = 1;
				send(status.toBytes());
				synchronized (clients) {
					clients.add(this);
				}
				while (true) {
					int type = in.readInt();
					int length = in.readInt();
					byte[] body = new byte[(length - 2) * 4];
					in.readFully(body);
					if (type == OpPacket.TYPE_PRIMARY)
						relay(body);
				}
			} catch (IOException e) {
				System.out.println(id + " left");
			} finally {
				synchronized (clients) {
					clients.remove(this);
				}
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}

		/**
		 * The body after the two header words: status, the sender (this client's id, padded to
		 * words), timestamp, the text (padded), flags, and an empty payload.
		 */
		void relay(byte[] body) {
			int start = 4 + ByteCodec.stringToBytes(id).length + 4;
			byte[] textBytes = new byte[body.length - start - 4];
			System.arraycopy(body, start, textBytes, 0, textBytes.length);
			String text = ByteCodec.bytesToString(textBytes);
			System.out.println(id + ": " + text);
			byte[] record = new SerializedRecord(null, null, id, new Date().toString(), text).toBytes();
			List<Client> others;
			synchronized (clients) {
				others = new ArrayList<Client>(clients);
			}
			for (Client other : others)
				if (other != this)
					other.send(record);
			send(textPacket(2014, text));
		}
	}
}
