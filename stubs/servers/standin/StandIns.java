// Starts the stand-ins for the servers and the camera the app talks to (account server, SMS gateway, app server,
// one camera) on 127.0.0.1, and points the app's address settings (system properties read by Constant) at them.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Random;

public final class StandIns {
	private static StandIns running;

	public final AccountServer accounts;
	public final SmsGateway sms;
	public final AppServer app;
	public final CameraStandIn cameras;
	public final String cameraUid;

	private StandIns() throws IOException {
		accounts = new AccountServer();
		sms = new SmsGateway(new File("target/sms-gateway.log"));
		app = new AppServer(new File("stubs/servers/app_version.json"));
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		Random random = new Random();
		StringBuilder uid = new StringBuilder();
		while (uid.length() < 20) {
			uid.append(chars.charAt(random.nextInt(chars.length())));
		}
		cameraUid = uid.toString();
		cameras = new CameraStandIn(cameraUid);
		cameras.start();
		System.setProperty("account.host", "127.0.0.1");
		System.setProperty("account.port", String.valueOf(accounts.port()));
		System.setProperty("sms.url", sms.url());
		System.setProperty("app.server", app.url());
		System.setProperty("server.ip", "http://127.0.0.1");
	}

	public static synchronized StandIns start() {
		if (running == null) {
			try {
				running = new StandIns();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return running;
	}

	public String summary() {
		return "Account server: 127.0.0.1:" + accounts.port() + "\n"
				+ "SMS gateway:    " + sms.url() + " (log: " + sms.logFile() + ")\n"
				+ "App server:     " + app.url() + " (push registrations also on 127.0.0.1:" + AppServer.TPNS_PORT + ")\n"
				+ "Camera:         UID " + cameraUid + ", view account admin, security code 12345678 (iotc port "
				+ System.getProperty("iotc.port") + ", LAN search port " + System.getProperty("iotc.search.port") + ")";
	}
}
