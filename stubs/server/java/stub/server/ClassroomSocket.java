// Stand-in for the live classroom's websocket server (the address ClassroomApi hands out as
// serverroot + wsport): a Java-WebSocket server on 127.0.0.1 that keeps the rooms' users and passes
// the rooms' events to them.
package stub.server;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_10;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

/**
 * What the app sends (plain text, fields joined by "|:|"):
 * <ul>
 * <li>login_act|:|username|:|roomId|:|displayName|:|usertype — the connection joins the room; everyone
 * in it, the new user included, gets {cmd:"userJoin", username, usertype}.</li>
 * <li>group_act|:|username|:|json|:|roomId — the JSON (a chat message, cmd "sendmsg") goes to everyone
 * in the room, the sender included; its "sendtime" keeps only its leading digits (the ms), as the
 * rest is the sender's own tag.</li>
 * </ul>
 * A closed connection leaves its room: the others get {cmd:"userLeave", username, usertype, userID:""}.
 * The teacher's events (page turns, strokes, notices, room mode, kick…) come from a test through
 * {@link #sendToRoom}.
 */
public final class ClassroomSocket {

	/** One signed-in connection. */
	static final class Member {
		final String username;
		final String room;
		final String displayName;
		final String usertype;

		Member(String username, String room, String displayName, String usertype) {
			this.username = username;
			this.room = room;
			this.displayName = displayName;
			this.usertype = usertype;
		}
	}

	private static Server server;
	private static final Map<WebSocket, Member> MEMBERS = new LinkedHashMap<WebSocket, Member>();
	private static final List<String> RECEIVED = new ArrayList<String>();

	private ClassroomSocket() {
	}

	/** Starts the server once; returns its port. */
	public static synchronized int start() {
		if (server == null) {
			Server s = new Server();
			s.start();
			try {
				if (!s.started.await(10, TimeUnit.SECONDS)) {
					throw new IllegalStateException("classroom websocket stand-in did not start");
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new IllegalStateException(e);
			}
			server = s;
		}
		return server.getPort();
	}

	/** Sends json to every connection signed in to roomId; returns how many got it. */
	public static int sendToRoom(String roomId, String json) {
		int n = 0;
		for (WebSocket c : connections(roomId)) {
			if (c.isOpen()) {
				c.send(json);
				n++;
			}
		}
		return n;
	}

	/** Every text message received so far, in order. */
	public static List<String> received() {
		synchronized (MEMBERS) {
			return new ArrayList<String>(RECEIVED);
		}
	}

	/** Usernames signed in to roomId, in order of joining. */
	public static List<String> users(String roomId) {
		List<String> out = new ArrayList<String>();
		for (Member m : members(roomId)) {
			out.add(m.username);
		}
		return out;
	}

	/** Closes every connection, forgets the messages and the uploaded chat files (the server keeps running). */
	public static void reset() {
		ClassroomApi.reset();
		List<WebSocket> all;
		synchronized (MEMBERS) {
			all = new ArrayList<WebSocket>(MEMBERS.keySet());
			MEMBERS.clear();
			RECEIVED.clear();
		}
		for (WebSocket c : all) {
			c.close();
		}
	}

	static List<Member> members(String roomId) {
		List<Member> out = new ArrayList<Member>();
		synchronized (MEMBERS) {
			for (Member m : MEMBERS.values()) {
				if (m.room.equals(roomId)) {
					out.add(m);
				}
			}
		}
		return out;
	}

	private static List<WebSocket> connections(String roomId) {
		List<WebSocket> out = new ArrayList<WebSocket>();
		synchronized (MEMBERS) {
			for (Map.Entry<WebSocket, Member> e : MEMBERS.entrySet()) {
				if (e.getValue().room.equals(roomId)) {
					out.add(e.getKey());
				}
			}
		}
		return out;
	}

	static void onText(WebSocket conn, String message) {
		synchronized (MEMBERS) {
			RECEIVED.add(message);
		}
		String[] f = message.split("\\|:\\|", -1);
		if (f[0].equals("login_act") && f.length >= 5) {
			Member m = new Member(f[1], f[2], f[3], f[4]);
			synchronized (MEMBERS) {
				MEMBERS.put(conn, m);
			}
			sendToRoom(m.room, Json.obj("cmd", "userJoin", "username", m.username, "usertype", m.usertype).toString());
		} else if (f[0].equals("group_act") && f.length >= 4) {
			int start = message.indexOf("|:|", message.indexOf("|:|") + 3) + 3;
			int end = message.lastIndexOf("|:|");
			JSONObject json = Json.parse(message.substring(start, end));
			if (json == null) {
				return;
			}
			String sendtime = json.optString("sendtime");
			int digits = 0;
			while (digits < sendtime.length() && Character.isDigit(sendtime.charAt(digits))) {
				digits++;
			}
			Json.put(json, "sendtime", sendtime.substring(0, digits));
			sendToRoom(f[f.length - 1], json.toString());
		}
	}

	static void onGone(WebSocket conn) {
		Member m;
		synchronized (MEMBERS) {
			m = MEMBERS.remove(conn);
		}
		if (m != null) {
			sendToRoom(m.room, Json.obj("cmd", "userLeave", "username", m.username, "usertype", m.usertype, "userID", "")
					.toString());
		}
	}

	private static final class Server extends WebSocketServer {
		final CountDownLatch started = new CountDownLatch(1);

		Server() {
			// the app's client speaks Draft_10 (Sec-WebSocket-Version 8), which the server takes only when named
			super(new InetSocketAddress("127.0.0.1", 0), Arrays.<Draft>asList(new Draft_17(), new Draft_10()));
		}

		@Override
		public void onStart() {
			started.countDown();
		}

		@Override
		public void onOpen(WebSocket conn, ClientHandshake handshake) {
		}

		@Override
		public void onMessage(WebSocket conn, String message) {
			onText(conn, message);
		}

		@Override
		public void onClose(WebSocket conn, int code, String reason, boolean remote) {
			onGone(conn);
		}

		@Override
		public void onError(WebSocket conn, Exception ex) {
			if (conn == null) {
				started.countDown();
			}
		}
	}
}
