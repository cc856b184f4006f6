// Stand-in for the course platform's servers: a small HTTP/1.1 socket server on 127.0.0.1.
package stub.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Written by hand rather than on com.sun.net.httpserver because the app's request targets are not
 * always clean URIs: a time parameter such as "2024-05-01 10:00:00" may arrive with its space
 * unencoded, and the QR login page is opened with the unencoded message the app shows. The request
 * line is therefore read as: method, then everything up to the last " HTTP/", then the version.
 */
class HttpCore {

	interface Handler {
		StubResponse handle(StubRequest request);
	}

	private final Handler handler;
	private ServerSocket serverSocket;

	HttpCore(Handler handler) {
		this.handler = handler;
	}

	int start() throws IOException {
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
		Thread acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				acceptLoop();
			}
		}, "stub-server-accept");
		acceptor.setDaemon(true);
		acceptor.start();
		return serverSocket.getLocalPort();
	}

	private void acceptLoop() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						serve(socket);
					}
				}, "stub-server-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (!serverSocket.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Answers requests on one connection until the client closes it or asks to. */
	private void serve(Socket socket) {
		try {
			socket.setSoTimeout(60000);
			InputStream in = new BufferedInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			while (true) {
				String requestLine = readLine(in);
				if (requestLine == null) {
					break;
				}
				if (requestLine.isEmpty()) {
					continue;
				}
				Map<String, String> headers = new LinkedHashMap<String, String>();
				String line;
				while ((line = readLine(in)) != null && !line.isEmpty()) {
					int colon = line.indexOf(':');
					if (colon > 0) {
						headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
					}
				}
				int sp = requestLine.indexOf(' ');
				int ver = requestLine.lastIndexOf(" HTTP/");
				if (sp < 0 || ver <= sp) {
					write(out, new StubResponse(400, "text/plain", "bad request line".getBytes(StandardCharsets.UTF_8)), true);
					break;
				}
				String method = requestLine.substring(0, sp).toUpperCase(Locale.ROOT);
				String target = requestLine.substring(sp + 1, ver).trim();
				String version = requestLine.substring(ver + 1).trim();

				if ("100-continue".equalsIgnoreCase(get(headers, "Expect"))) {
					out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
					out.flush();
				}
				byte[] body = readBody(in, headers);
				StubResponse response;
				try {
					response = handler.handle(new StubRequest(method, target, headers, body));
				} catch (RuntimeException e) {
					e.printStackTrace();
					response = new StubResponse(500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				}
				boolean close = "close".equalsIgnoreCase(get(headers, "Connection"))
						|| (version.equals("HTTP/1.0") && !"keep-alive".equalsIgnoreCase(get(headers, "Connection")));
				write(out, response, close, "HEAD".equals(method));
				if (close) {
					break;
				}
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}

	private static String get(Map<String, String> headers, String name) {
		for (Map.Entry<String, String> e : headers.entrySet()) {
			if (e.getKey().equalsIgnoreCase(name)) {
				return e.getValue();
			}
		}
		return null;
	}

	private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String te = get(headers, "Transfer-Encoding");
		if (te != null && te.toLowerCase(Locale.ROOT).contains("chunked")) {
			while (true) {
				String sizeLine = readLine(in);
				if (sizeLine == null) {
					break;
				}
				int semi = sizeLine.indexOf(';');
				int size = Integer.parseInt((semi < 0 ? sizeLine : sizeLine.substring(0, semi)).trim(), 16);
				if (size == 0) {
					String trailer;
					while ((trailer = readLine(in)) != null && !trailer.isEmpty()) {
						// trailers are dropped
					}
					break;
				}
				copy(in, body, size);
				readLine(in);
			}
		} else {
			String length = get(headers, "Content-Length");
			if (length != null) {
				copy(in, body, Integer.parseInt(length.trim()));
			}
		}
		return body.toByteArray();
	}

	private static void copy(InputStream in, ByteArrayOutputStream to, int count) throws IOException {
		byte[] buf = new byte[8192];
		while (count > 0) {
			int n = in.read(buf, 0, Math.min(buf.length, count));
			if (n < 0) {
				throw new IOException("body ended early");
			}
			to.write(buf, 0, n);
			count -= n;
		}
	}

	/** One line as UTF-8 without its CR LF; null at the end of the stream. */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1) {
			if (c == '\n') {
				break;
			}
			line.write(c);
		}
		if (c == -1 && line.size() == 0) {
			return null;
		}
		String s = new String(line.toByteArray(), StandardCharsets.UTF_8);
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}

	private static void write(OutputStream out, StubResponse r, boolean close) throws IOException {
		write(out, r, close, false);
	}

	private static void write(OutputStream out, StubResponse r, boolean close, boolean head) throws IOException {
		StringBuilder h = new StringBuilder();
		h.append("HTTP/1.1 ").append(r.status).append(' ').append(reason(r.status)).append("\r\n");
		h.append("Content-Type: ").append(r.contentType).append("\r\n");
		h.append("Content-Length: ").append(r.body.length).append("\r\n");
		h.append("Connection: ").append(close ? "close" : "keep-alive").append("\r\n");
		h.append("\r\n");
		out.write(h.toString().getBytes(StandardCharsets.ISO_8859_1));
		if (!head) {
			out.write(r.body);
		}
		out.flush();
	}

	private static String reason(int status) {
		switch (status) {
		case 200:
			return "OK";
		case 400:
			return "Bad Request";
		case 404:
			return "Not Found";
		case 405:
			return "Method Not Allowed";
		default:
			// Some reason phrases here differ from the standard HTTP/1.1 ones. Every status of 500
			// or more reads "Server Error", where the standard phrase for 500 is "Internal Server
			// Error". Any other code not listed, such as 302 or 401, reads just "Status". HTTP
			// clients act on the number and are meant to ignore the phrase.
			return status >= 500 ? "Server Error" : "Status";
		}
	}
}
