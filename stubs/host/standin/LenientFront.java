/*
 * Part of the stand-in server. Real web servers take a request line whose query holds characters
 * such as { } " | that java.net.URI (and so the JDK's HttpServer) refuses; this front
 * percent-encodes those characters in each request line, then relays the connection to the
 * HttpServer unchanged. A proxy's CONNECT for an https host is accepted and its TLS ended here,
 * with a key and certificate for the hosts in TLS_HOSTS that the JDK's keytool makes once.
 */
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

class LenientFront {
	/** The hosts that the code names with https. */
	private static final String[] TLS_HOSTS = { "ads.example" };
	static final File KEYS = new File("target/standin-tls.p12");
	static final String PASSWORD = "standin";
	private static SSLContext tls;

	/** Listens on a free local port, relays to the given one; returns the front's port. */
	static int start(final int target) throws Exception {
		if (!KEYS.isFile()) {
			KEYS.getParentFile().mkdirs();
			String names = "";
			for (String host : TLS_HOSTS) {
				names += (names.isEmpty() ? "dns:" : ",dns:") + host;
			}
			Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
					"-genkeypair", "-keystore", KEYS.getPath(), "-storepass", PASSWORD, "-alias", "standin",
					"-keyalg", "RSA", "-dname", "CN=" + TLS_HOSTS[0], "-ext", "SAN=" + names, "-validity", "3650")
					.inheritIO().start();
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool could not make " + KEYS);
			}
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		InputStream file = new FileInputStream(KEYS);
		keys.load(file, PASSWORD.toCharArray());
		file.close();
		KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		managers.init(keys, PASSWORD.toCharArray());
		tls = SSLContext.getInstance("TLS");
		tls.init(managers.getKeyManagers(), null, null);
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
			InputStream in = new BufferedInputStream(client.getInputStream());
			in.mark(8192);
			String request = readLine(in);
			if (request.startsWith("CONNECT ")) {
				// the proxy request's headers, then the tunnel: TLS from the client's next byte on
				while (!readLine(in).isEmpty()) {
				}
				client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("UTF-8"));
				String host = request.split(" ")[1].replaceFirst(":\\d+$", "");
				SSLSocket inside = (SSLSocket) tls.getSocketFactory().createSocket(client, host, client.getPort(), true);
				inside.setUseClientMode(false);
				relay(inside, target);
				return;
			}
			in.reset();
			final Socket server = new Socket("127.0.0.1", target);
			new Thread() {
				public void run() {
					copy(server, client);
				}
			}.start();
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

	/** One line of the request's head, without its line end. */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n') {
			line.write(b);
		}
		return line.toString("UTF-8").trim();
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
