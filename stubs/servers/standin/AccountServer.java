// Stand-in for the account server that com.talvelio.utils.MySocket talks to (check name, register, login,
// forgotten password): an HTTP-like header, a blank line, a JSON body {cmd, name, password} of Content-Length bytes;
// one reply, then close.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class AccountServer {
	private final Map<String, String> accounts = new ConcurrentHashMap<String, String>();
	private final ServerSocket server;

	public AccountServer() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread("account-server") {
			@Override
			public void run() {
				while (!server.isClosed()) {
					try {
						serve(server.accept());
					} catch (IOException e) {
						// closed or a broken client: go on with the next one
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	public int port() {
		return server.getLocalPort();
	}

	public void addAccount(String name, String password) {
		accounts.put(name, password);
	}

	public String password(String name) {
		return accounts.get(name);
	}

	public void stop() throws IOException {
		server.close();
	}

	private void serve(Socket s) throws IOException {
		try {
			s.setSoTimeout(10000);
			// as an HTTP server does: the header up to a blank line, then Content-Length bytes of body
			InputStream in = s.getInputStream();
			int length = 0;
			String line;
			while ((line = readLine(in)).length() > 0) {
				if (line.toLowerCase().startsWith("content-length:")) {
					length = Integer.parseInt(line.substring("content-length:".length()).trim());
				}
			}
			JSONObject req = new JSONObject(new String(in.readNBytes(length), "gbk"));
			String reply = answer(req.optString("cmd"), req.optString("name"), req.optString("password"));
			s.getOutputStream().write(reply.getBytes("gbk"));
			s.getOutputStream().flush();
		} catch (Exception e) {
			// no reply: the client times out
		} finally {
			s.close();
		}
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				line.append((char) c);
			}
		}
		return line.toString();
	}

	private String answer(String cmd, String name, String password) {
		String known = accounts.get(name);
		if ("00".equals(cmd)) {
			return known == null ? "100 FREE\r\n" : "300 TAKEN\r\n";
		} else if ("01".equals(cmd)) {
			boolean created = name.length() > 0 && password.length() > 0 && accounts.putIfAbsent(name, password) == null;
			return created ? "101 CREATED\r\n" : "301 REFUSED\r\n";
		} else if ("02".equals(cmd)) {
			return known == null ? "403 UNKNOWN\r\n" : known.equals(password) ? "102 OK\r\n" : "302 WRONG PASSWORD\r\n";
		} else if ("03".equals(cmd)) {
			if (known == null) {
				return "404 UNKNOWN\r\n";
			}
			return "103 OK\r\n" + new JSONObject(Map.of("name", name, "password", known)) + "\r\n";
		}
		return "400 BAD COMMAND\r\n";
	}
}
