/*
 * Stand-in for the game assistant's server (/index.php/AdPackage/type, display, detail and
 * download): answers the app's "json={...}" form posts from the catalogue games.json, and sends
 * the APKs under data/HOST/uploads/apk slowly. Icons, banners and screenshots are plain files
 * under data/app.service.example/uploads.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer implements HttpHandler {
	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (exchange.getRequestURI().getPath().startsWith("/uploads/apk/")) {
			sendSlowly(exchange);
			return;
		}
		String form = new String(readAll(exchange), "UTF-8");
		String reply;
		try {
			JSONObject request = new JSONObject(URLDecoder.decode(form.substring(form.indexOf('=') + 1), "UTF-8"));
			JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(new File(StandInServer.HOME, "games.json").toPath()), "UTF-8"));
			String path = exchange.getRequestURI().getPath();
			String job = path.substring(path.lastIndexOf('/') + 1);
			if (job.equals("type")) {
				reply = page(catalogue.getJSONArray("games"), request);
			} else if (job.equals("display")) {
				reply = ok("display", select(catalogue.getJSONArray("display"), "type", request.getString("type"))).toString();
			} else if (job.equals("detail")) {
				JSONArray found = select(catalogue.getJSONArray("games"), "id", request.getString("id"));
				reply = found.length() == 0 ? "0" : ok("item", found.getJSONObject(0)).toString();
			} else if (job.equals("download")) {
				reply = ok("item", "").toString();
			} else {
				StandInServer.reply(exchange, 404, new byte[0]);
				return;
			}
		} catch (JSONException e) {
			reply = "0";
		}
		StandInServer.reply(exchange, 200, reply.getBytes("UTF-8"));
	}

	/** An APK at 10 KB/s, as a slow network sends it, so that a download can be paused midway and go on. */
	private static void sendSlowly(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		File file = new File(StandInServer.HOME, "data/" + host + exchange.getRequestURI().getPath());
		if (!file.isFile()) {
			StandInServer.reply(exchange, 404, new byte[0]);
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		// a download that goes on from a byte ("Range: bytes=N-") gets the rest
		String range = exchange.getRequestHeaders().getFirst("Range");
		int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.replaceAll("\\D", "")) : 0;
		from = from < body.length ? from : 0;
		if (from > 0) {
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
		}
		exchange.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
		OutputStream out = exchange.getResponseBody();
		try {
			for (int i = from; i < body.length; i += 1024) {
				out.write(body, i, Math.min(1024, body.length - i));
				out.flush();
				Thread.sleep(100);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		out.close();
	}

	/** One page of the games of the request's type; "total" is the last page's index, "0" past it. */
	private static String page(JSONArray games, JSONObject request) throws JSONException {
		JSONArray all = select(games, "type", request.getString("type"));
		int size = request.getInt("pageSize");
		int offset = request.getInt("offset");
		int last = Math.max(0, (all.length() - 1) / size);
		if (offset > last) {
			return "0";
		}
		JSONArray item = new JSONArray();
		for (int i = offset * size; i < Math.min(all.length(), (offset + 1) * size); i++) {
			item.put(all.get(i));
		}
		return ok("item", item).put("total", last).toString();
	}

	private static JSONArray select(JSONArray list, String key, String value) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString(key).equals(value)) {
				out.put(list.getJSONObject(i));
			}
		}
		return out;
	}

	private static JSONObject ok(String key, Object value) throws JSONException {
		return new JSONObject().put("code", 200).put(key, value);
	}

	private static byte[] readAll(HttpExchange exchange) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = exchange.getRequestBody().read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
