// Stand-in for the app server: the app and firmware update checks (GET /api/v?pd=<product>, answered from that
// product's entry in stubs/servers/app_version.json), the update download they point at, and the push registrations
// (GET /tpns?cmd=client|mapping|device, also on 8082).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AppServer {
	public static final int TPNS_PORT = 8082;
	/** The update file served at the version file's urls. */
	public final byte[] apk = new byte[4096];
	private final File versionFile;
	private final HttpServer server, tpnsServer;
	// clients: udid; mappings: "uid:udid"; devices: "uid:tag"
	private final Set<String> clients = ConcurrentHashMap.newKeySet(), mappings = ConcurrentHashMap.newKeySet(),
			devices = ConcurrentHashMap.newKeySet();

	public AppServer(File versionFile) throws IOException {
		this.versionFile = versionFile;
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) (i * 31 + 7);
		}
		HttpHandler tpns = new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				Map<String, String> q = query(ex);
				String cmd = q.get("cmd");
				int code = 400;
				if ("client".equals(cmd) && q.containsKey("udid") && q.containsKey("appid")) {
					clients.add(q.get("udid"));
					code = 200;
				} else if ("mapping".equals(cmd) && q.containsKey("uid") && q.containsKey("udid")) {
					code = 422;
					if (clients.contains(q.get("udid"))) {
						mappings.add(q.get("uid") + ":" + q.get("udid"));
						code = 200;
					}
				} else if ("device".equals(cmd) && q.containsKey("uid") && q.containsKey("tag")) {
					devices.add(q.get("uid") + ":" + q.get("tag"));
					code = 200;
				}
				reply(ex, code, null);
			}
		};
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/tpns", tpns);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getPath();
				try {
					JSONObject products = new JSONObject(new String(Files.readAllBytes(versionFile.toPath()), StandardCharsets.UTF_8));
					JSONObject v = products.optJSONObject(String.valueOf(query(ex).get("pd")));
					boolean download = false;
					for (Iterator<String> it = products.keys(); it.hasNext();) {
						download |= path.equals(products.getJSONObject(it.next()).getString("url"));
					}
					if (path.equals("/api/v") && v != null) {
						reply(ex, 200, v.put("url", url() + v.getString("url")).toString().getBytes(StandardCharsets.UTF_8));
					} else if (download) {
						reply(ex, 200, apk);
					} else {
						reply(ex, 404, null);
					}
				} catch (JSONException e) {
					throw new IOException(e);
				}
			}
		});
		server.start();
		tpnsServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), TPNS_PORT), 0);
		tpnsServer.createContext("/tpns", tpns);
		tpnsServer.start();
	}

	private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body == null ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		if (body != null) {
			out.write(body);
		}
		out.close();
	}

	static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public Set<String> clients() {
		return Collections.unmodifiableSet(clients);
	}

	public Set<String> mappings() {
		return Collections.unmodifiableSet(mappings);
	}

	public Set<String> devices() {
		return Collections.unmodifiableSet(devices);
	}

	public void stop() {
		server.stop(0);
		tpnsServer.stop(0);
	}
}
