/*
 * Part of the stand-in server. Real web servers take a request line whose query holds characters
 * such as { } " | that java.net.URI (and so the JDK's HttpServer) refuses; this front
 * percent-encodes those characters in each request line, then relays the connection to the
 * HttpServer unchanged.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

class LenientFront {
	/** Listens on a free local port, relays to the given one; returns the front's port. */
	static int start(final int target) throws IOException {
		final ServerSocket front = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread() {
			public void run() {
				while (true) {
					try {
						final Socket client = front.accept();
						new Thread() {
							public void run() {
								relay(client, target);
							}
						}.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
		return front.getLocalPort();
	}

	private static void relay(final Socket client, int target) {
		try {
			final Socket server = new Socket("127.0.0.1", target);
			new Thread() {
				public void run() {
					copy(server, client);
				}
			}.start();
			InputStream in = client.getInputStream();
			OutputStream out = server.getOutputStream();
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			boolean head = true;
			int b;
			while ((b = in.read()) != -1) {
				if (!head) {
					out.write(b);
				} else if (b != '\n') {
					line.write(b);
				} else {
					// a request line first, then its headers up to an empty line; the body is
					// relayed as it comes (the JVM's client sends one request per connection here)
					String text = line.toString("UTF-8");
					out.write((text.matches("[A-Z]+ \\S.* HTTP/1\\.\\d\r?") ? encode(text) : text).getBytes("UTF-8"));
					out.write('\n');
					head = !text.trim().isEmpty();
					line.reset();
				}
				out.flush();
			}
		} catch (IOException e) {
			// the client or the server closed the connection
		}
	}

	private static String encode(String requestLine) throws IOException {
		int from = requestLine.indexOf(' ') + 1, to = requestLine.lastIndexOf(' ');
		StringBuilder uri = new StringBuilder();
		for (byte c : requestLine.substring(from, to).getBytes("UTF-8")) {
			if (c < 0x21 || c > 0x7e || "\"<>\\^`{|}".indexOf(c) >= 0) {
				uri.append(String.format("%%%02X", c & 0xff));
			} else {
				uri.append((char) c);
			}
		}
		return requestLine.substring(0, from) + uri + requestLine.substring(to);
	}

	private static void copy(Socket from, Socket to) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
				out.flush();
			}
			to.close();
		} catch (IOException e) {
			// closed
		}
	}
}
