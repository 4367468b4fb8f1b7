// Stand-in for the SMS gateway that com.talvelio.smsRegister.HttpSender calls: GET /sms with username, password,
// mobile, content (+ isUrlEncode, charSetStr). Writes "<mobile>: <content>" to its log file and answers
// "100" (taken) or "101" (a parameter missing).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SmsGateway {
	private final File log;
	private final HttpServer server;

	public SmsGateway(File log) throws IOException {
		this.log = log.getAbsoluteFile();
		this.log.getParentFile().mkdirs();
		this.log.delete();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/sms", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				Map<String, String> q = AppServer.query(ex);
				String status = "101";
				if (has(q, "username") && has(q, "password") && has(q, "mobile") && has(q, "content")) {
					synchronized (SmsGateway.this) {
						Files.write(SmsGateway.this.log.toPath(), (q.get("mobile") + ": " + q.get("content") + "\n")
								.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
					}
					status = "100";
				}
				byte[] body = status.getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(200, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}

	private static boolean has(Map<String, String> q, String key) {
		return q.get(key) != null && q.get(key).length() > 0;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/sms";
	}

	public File logFile() {
		return log;
	}

	public synchronized List<String> lines() throws IOException {
		return log.exists() ? Files.readAllLines(log.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>();
	}

	public void stop() {
		server.stop(0);
	}
}
