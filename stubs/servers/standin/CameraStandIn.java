// Stand-in for the IP cameras the app talks to through the camera SDK: serves the SDK stand-in
// (com.tutk.IOTC.Camera) over loopback TCP and answers its LAN search over loopback UDP, keeping each
// camera's state by UID. Frames: int type, int channel, int length, payload; -1 connect (UID), -2 start
// ("account\ncode"), -3 stop, each answered with an int result (2 ok, 3 no such camera, 4 wrong account or code).
package standin;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CameraStandIn {
	private final Map<String, Device> devices = new ConcurrentHashMap<String, Device>();
	private final List<Socket> clients = new CopyOnWriteArrayList<Socket>();
	private ServerSocket server;
	private DatagramSocket search;

	public CameraStandIn(String... uids) {
		for (String uid : uids)
			addCamera(uid);
	}

	public void addCamera(String uid) {
		devices.put(uid, new Device(uid));
	}

	public Device device(String uid) {
		return devices.get(uid);
	}

	public void start() throws IOException {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		server = new ServerSocket(0, 50, loopback);
		search = new DatagramSocket(0, loopback);
		System.setProperty("iotc.host", "127.0.0.1");
		System.setProperty("iotc.port", String.valueOf(server.getLocalPort()));
		System.setProperty("iotc.search.port", String.valueOf(search.getLocalPort()));
		daemon(new Runnable() {
			public void run() {
				try {
					while (true) {
						final Socket client = server.accept();
						clients.add(client);
						daemon(new Runnable() {
							public void run() {
								serve(client);
							}
						});
					}
				} catch (IOException e) {
				}
			}
		});
		daemon(new Runnable() {
			public void run() {
				try {
					while (true) {
						DatagramPacket query = new DatagramPacket(new byte[64], 64);
						search.receive(query);
						for (String uid : devices.keySet()) {
							byte[] answer = Arrays.copyOf(uid.getBytes(StandardCharsets.US_ASCII), 20);
							search.send(new DatagramPacket(answer, answer.length, query.getSocketAddress()));
						}
					}
				} catch (IOException e) {
				}
			}
		});
	}

	public void stop() {
		try {
			server.close();
		} catch (IOException e) {
		}
		search.close();
		for (Socket client : clients)
			try {
				client.close();
			} catch (IOException e) {
			}
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "camera-standin");
		t.setDaemon(true);
		t.start();
	}

	private void serve(Socket socket) {
		Device device = null;
		Set<Integer> channels = new HashSet<Integer>();
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			while (true) {
				int type = in.readInt();
				int channel = in.readInt();
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				if (type == -1) {
					device = devices.get(new String(data, StandardCharsets.UTF_8));
					reply(out, type, channel, result(device != null ? 2 : 3));
				} else if (type == -2) {
					String[] login = new String(data, StandardCharsets.UTF_8).split("\n", 2);
					int result = device == null ? 3
							: device.account.equals(login[0]) && device.securityCode.equals(login[1]) ? 2 : 4;
					if (result == 2)
						channels.add(channel);
					reply(out, type, channel, result(result));
				} else if (type == -3) {
					channels.remove(channel);
					reply(out, type, channel, new byte[0]);
				} else if (channels.contains(channel)) {
					ioctrl(device, out, type, channel, data);
				}
			}
		} catch (IOException e) {
		} finally {
			clients.remove(socket);
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	private static void ioctrl(Device d, DataOutputStream out, int type, int channel, byte[] data) throws IOException {
		switch (type) {
		case 1502:
			reply(out, 1504, channel, ("contrast=" + d.contrast + ";brightness=" + d.brightness + ";saturation="
					+ d.saturation + ";sharpness=" + d.sharpness + ";effect_flag=" + d.effectFlag + ";")
					.getBytes(StandardCharsets.UTF_8));
			break;
		case 1500:
			if (data[0] == 10) {
				// the time packet's byte 3 is its length; one that does not match is dropped
				if (data[3] == data.length)
					d.time = new String(data, 4, data.length - 4, StandardCharsets.UTF_8);
			} else {
				for (String pair : new String(data, 20, data.length - 20, StandardCharsets.UTF_8).split(";"))
					apply(d, pair.split("="));
			}
			break;
		case 802:
			byte[] quality = Arrays.copyOf(data, 8);
			quality[4] = (byte) d.quality;
			reply(out, 803, channel, quality);
			break;
		case 800:
			d.quality = data[4];
			break;
		case 1515:
			int refused = text(data, 0).equals(d.securityCode) ? 0 : 1;
			if (refused == 0)
				d.securityCode = text(data, 32);
			reply(out, 1516, channel, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(refused).array());
			break;
		case 1600:
			d.wifiSsid = text(data, 0);
			d.wifiPassword = text(data, 32);
			d.wifiEnctype = data[65];
			break;
		}
	}

	private static void apply(Device d, String[] kv) {
		if (kv.length != 2)
			return;
		int value = Integer.parseInt(kv[1].trim());
		if (kv[0].equals("contrast"))
			d.contrast = value;
		else if (kv[0].equals("brightness"))
			d.brightness = value;
		else if (kv[0].equals("saturation"))
			d.saturation = value;
		else if (kv[0].equals("sharpness"))
			d.sharpness = value;
		else if (kv[0].equals("effect_flag"))
			d.effectFlag = value;
	}

	/** The NUL-padded text in the 32-byte field at offset. */
	private static String text(byte[] data, int offset) {
		int end = offset;
		while (end < offset + 32 && data[end] != 0)
			end++;
		return new String(data, offset, end - offset, StandardCharsets.UTF_8);
	}

	private static byte[] result(int result) {
		return ByteBuffer.allocate(4).putInt(result).array();
	}

	private static void reply(DataOutputStream out, int type, int channel, byte[] data) throws IOException {
		out.writeInt(type);
		out.writeInt(channel);
		out.writeInt(data.length);
		out.write(data);
		out.flush();
	}

	public static final class Device {
		public final String uid;
		public volatile String account = "admin", securityCode = "12345678";
		public volatile int contrast = 128, brightness = 128, saturation = 128, sharpness = 128, effectFlag = 17, quality = 5;
		public volatile String time, wifiSsid, wifiPassword;
		public volatile int wifiEnctype;

		Device(String uid) {
			this.uid = uid;
		}
	}
}
