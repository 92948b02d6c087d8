package com.brinezo.iwb.zone;

import com.brinezo.iwb.utils.PropertyFiles;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the zone platform's server, on 127.0.0.1 at the port and paths of the installer's
 * settings (slz.host.url, slz.api.*, slz.auth.profile, slz.offline.registration.*,
 * product.download.url). Zones and users come from data/zone.json, product files from
 * data/products. Sign-in checks the user list; the licence calls (registration, verify, release)
 * are always refused, as a licence server's stand-in must.
 */
public class ZoneStandIn {

	private final JSONObject data;
	private final File products;
	private final Map<String, JSONObject> sessions = new ConcurrentHashMap<String, JSONObject>();

	private ZoneStandIn(File dataDir) throws IOException {
		data = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "zone.json").toPath()), StandardCharsets.UTF_8));
		products = new File(dataDir, "products");
	}

	public static void main(String[] args) throws IOException {
		start(new File(args.length > 0 ? args[0] : "stubs/zone/data"));
		System.out.println("Zone stand-in on " + PropertyFiles.getProperty("slz.host.url"));
	}

	public static HttpServer start(File dataDir) throws IOException {
		final ZoneStandIn zone = new ZoneStandIn(dataDir);
		URI base = URI.create(PropertyFiles.getProperty("slz.host.url"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", base.getPort()), 0);
		server.createContext("/", exchange -> {
			try {
				zone.handle(exchange);
			} catch (RuntimeException e) {
				send(exchange, 500, new JSONObject().put("diagnosticInfo", e.toString()).toString());
			}
		});
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String downloads = URI.create(PropertyFiles.getProperty("product.download.url")).getPath();
		if (path.equals(PropertyFiles.getProperty("slz.api.countryCode.json"))) {
			JSONArray zones = data.getJSONArray("zones");
			for (int i = 0; i < zones.length(); i++) {
				zones.getJSONObject(i).put("url", PropertyFiles.getProperty("slz.host.url"));
			}
			send(exchange, 200, zones.toString());
		} else if (path.equals(PropertyFiles.getProperty("slz.api.authenticate"))) {
			authenticate(exchange);
		} else if (path.startsWith(PropertyFiles.getProperty("slz.auth.profile"))) {
			JSONObject user = sessions.get(path.substring(PropertyFiles.getProperty("slz.auth.profile").length()));
			if (user == null) {
				send(exchange, 401, "{\"diagnosticInfo\":\"Unknown token\"}");
			} else {
				JSONObject profile = new JSONObject(user.toString());
				profile.remove("password");
				send(exchange, 200, profile.toString());
			}
		} else if (path.startsWith(downloads)) {
			download(exchange, new File(products, path.substring(downloads.length())));
		} else if (path.equals(PropertyFiles.getProperty("slz.api.registration"))) {
			send(exchange, 404, "{\"diagnosticInfo\":\"The licence registration is refused.\"}");
		} else if (path.startsWith(PropertyFiles.getProperty("slz.offline.registration.product.verify"))
				|| path.startsWith(PropertyFiles.getProperty("slz.offline.registration.remove"))) {
			send(exchange, 403, "{\"diagnosticInfo\":\"The licence call is refused.\"}");
		} else {
			send(exchange, 404, "{\"diagnosticInfo\":\"Not found\"}");
		}
	}

	/** Checks the posted key=value&... body against the user list. */
	private void authenticate(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int at = pair.indexOf('=');
			if (at > 0) {
				form.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
			}
		}
		JSONArray users = data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject user = users.getJSONObject(i);
			if (user.getString("username").equals(form.get("username"))
					&& user.getString("password").equals(form.get("password"))
					&& user.getString("siteId").equals(form.get("siteId"))) {
				String token = UUID.randomUUID().toString();
				sessions.put(token, user);
				send(exchange, 200, new JSONObject().put("isAuthorized", true).put("authToken", token).toString());
				return;
			}
		}
		send(exchange, 200, new JSONObject().put("isAuthorized", false)
				.put("errorMessage", "The username, password or OrgId is not valid.")
				.put("diagnosticInfo", "No user " + form.get("username") + " at site " + form.get("siteId")).toString());
	}

	/** HEAD answers with the file's Content-Length, GET with its bytes. */
	private void download(HttpExchange exchange, File file) throws IOException {
		if (!file.isFile() || !file.getParentFile().equals(products)) {
			send(exchange, 404, "{\"diagnosticInfo\":\"No such product\"}");
			return;
		}
		byte[] bytes = Files.readAllBytes(file.toPath());
		if ("HEAD".equals(exchange.getRequestMethod())) {
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void send(HttpExchange exchange, int status, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
