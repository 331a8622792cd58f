/*
 * Stand-in for every server the app names (notice, ad, game, download, image and the SDK's
 * protocol server): one local HTTP server. The app reaches it through the JVM's proxy setting
 * (http.proxyHost/http.proxyPort, https.proxyHost/https.proxyPort), never through a changed URL.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

/**
 * A request for http://HOST/PATH is answered by the handler that routes.txt names for HOST (or *)
 * and the longest matching PATH prefix; else by the file data/HOST/PATH; else 404.
 * routes.txt lines: HOST PATH-PREFIX HANDLER-CLASS (a com.sun.net.httpserver.HttpHandler).
 */
public class StandInServer {
	public static final File HOME = new File("stubs/host/standin");
	private static HttpServer server;
	private static int front;
	private static final Map<String, HttpHandler> routes = new TreeMap<String, HttpHandler>();

	/** Starts the server once and points the JVM's HTTP proxy at it; returns its port. */
	public static synchronized int start() throws Exception {
		if (server == null) {
			for (String line : Files.readAllLines(new File(HOME, "routes.txt").toPath())) {
				String[] part = line.trim().split("\\s+");
				if (part.length == 3 && !part[0].startsWith("#")) {
					routes.put(part[0] + part[1], (HttpHandler) Class.forName(part[2]).getDeclaredConstructor().newInstance());
				}
			}
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					try {
						route(exchange);
					} finally {
						exchange.close();
					}
				}
			});
			server.start();
			front = LenientFront.start(server.getAddress().getPort());
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(front));
		System.setProperty("http.nonProxyHosts", "");
		System.setProperty("http.keepAlive", "false");
		// https requests end at the local server too, never on the internet: the front ends TLS
		// for the hosts the code names with https, with a certificate that the JVM trusts
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(front));
		System.setProperty("javax.net.ssl.trustStore", LenientFront.KEYS.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", LenientFront.PASSWORD);
		return front;
	}

	private static void route(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		host = host == null ? "" : host.replaceFirst(":\\d+$", "");
		String path = exchange.getRequestURI().getPath();
		HttpHandler best = null;
		int length = -1;
		for (Map.Entry<String, HttpHandler> route : routes.entrySet()) {
			for (String prefix : new String[] { host, "*" }) {
				String key = route.getKey();
				if (key.startsWith(prefix + "/") && path.startsWith(key.substring(prefix.length()))
						&& key.length() - prefix.length() > length) {
					best = route.getValue();
					length = key.length() - prefix.length();
				}
			}
		}
		if (best != null) {
			best.handle(exchange);
			return;
		}
		File file = new File(new File(HOME, "data/" + host), path);
		if (file.isFile()) {
			reply(exchange, 200, Files.readAllBytes(file.toPath()));
		} else {
			reply(exchange, 404, new byte[0]);
		}
	}

	public static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
