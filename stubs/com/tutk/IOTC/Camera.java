// Stand-in for the camera vendor's P2P SDK class Camera: talks to the camera stand-in over loopback TCP
// (iotc.host:iotc.port). Frames both ways: int type, int channel, int length, payload. Negative types are the
// session's own (connect, start, stop; their replies carry an int result), the others are IOCTRL types.
// Calls are queued on one worker thread per camera; replies reach the listeners on the connection's reader thread.
// The camera drops IOCTRLs on a channel that is not started.
package com.tutk.IOTC;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Camera {
	public static final int DEFAULT_AV_CHANNEL = 0;
	public static final int CONNECTION_STATE_CONNECTED = 2;
	/** Camera unreachable or connection lost. The camera stand-in answers 3 for an unknown UID, 4 for a wrong account or code. */
	private static final int CONNECTION_STATE_FAILED = 3;
	private static final int CMD_CONNECT = -1;
	private static final int CMD_START = -2;
	private static final int CMD_STOP = -3;

	private final CopyOnWriteArrayList<IRegisterIOTCListener> mListeners = new CopyOnWriteArrayList<IRegisterIOTCListener>();
	private final Set<Integer> mChannels = new CopyOnWriteArraySet<Integer>();
	private final ThreadPoolExecutor mWorker = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	private volatile Socket mSocket;
	private DataOutputStream mOut;

	public Camera() {
		mWorker.allowCoreThreadTimeOut(true);
		mWorker.setThreadFactory(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "IOTC worker");
				t.setDaemon(true);
				return t;
			}
		});
	}

	public static st_LanSearchInfo[] SearchLAN() {
		int[] cnt = new int[1];
		st_LanSearchInfo2[] found = IOTCAPIs.IOTC_Lan_Search(cnt, 32);
		st_LanSearchInfo[] result = new st_LanSearchInfo[cnt[0]];
		for (int i = 0; i < cnt[0]; i++) {
			result[i] = new st_LanSearchInfo();
			result[i].UID = found[i].UID;
		}
		return result;
	}

	public void connect(final String uid) {
		mWorker.execute(new Runnable() {
			public void run() {
				close(mSocket);
				Socket socket;
				try {
					socket = new Socket(System.getProperty("iotc.host", "127.0.0.1"), Integer.getInteger("iotc.port", 30010));
					mOut = new DataOutputStream(socket.getOutputStream());
				} catch (IOException e) {
					sessionInfo(CONNECTION_STATE_FAILED);
					return;
				}
				synchronized (Camera.this) {
					mSocket = socket;
				}
				new Reader(socket).start();
				send(CMD_CONNECT, 0, uid.getBytes(StandardCharsets.UTF_8));
			}
		});
	}

	public void start(final int avChannel, final String viewAccount, final String viewPasswd) {
		mWorker.execute(new Runnable() {
			public void run() {
				if (!send(CMD_START, avChannel, (viewAccount + "\n" + viewPasswd).getBytes(StandardCharsets.UTF_8))) {
					for (IRegisterIOTCListener l : mListeners)
						l.receiveChannelInfo(Camera.this, avChannel, CONNECTION_STATE_FAILED);
				}
			}
		});
	}

	public void stop(final int avChannel) {
		mWorker.execute(new Runnable() {
			public void run() {
				send(CMD_STOP, avChannel, new byte[0]);
			}
		});
	}

	public void disconnect() {
		mWorker.execute(new Runnable() {
			public void run() {
				close(mSocket);
			}
		});
	}

	public boolean isChannelConnected(int avChannel) {
		return mChannels.contains(avChannel);
	}

	public void sendIOCtrl(final int avChannel, final int type, final byte[] data) {
		mWorker.execute(new Runnable() {
			public void run() {
				send(type, avChannel, data);
			}
		});
	}

	public boolean registerIOTCListener(IRegisterIOTCListener l) {
		return mListeners.addIfAbsent(l);
	}

	public boolean unregisterIOTCListener(IRegisterIOTCListener l) {
		return mListeners.remove(l);
	}

	/** Worker thread only. False when there is no session or the write fails. */
	private boolean send(int type, int channel, byte[] data) {
		if (mSocket == null)
			return false;
		try {
			mOut.writeInt(type);
			mOut.writeInt(channel);
			mOut.writeInt(data.length);
			mOut.write(data);
			mOut.flush();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Ends the session on socket, if it is still the current one; true when it was. */
	private boolean close(Socket socket) {
		synchronized (this) {
			if (socket == null || mSocket != socket)
				return false;
			mSocket = null;
			mChannels.clear();
		}
		try {
			socket.close();
		} catch (IOException e) {
		}
		return true;
	}

	private void sessionInfo(int resultCode) {
		for (IRegisterIOTCListener l : mListeners)
			l.receiveSessionInfo(this, resultCode);
	}

	private class Reader extends Thread {
		private final Socket mReaderSocket;

		Reader(Socket socket) {
			super("IOTC reader");
			mReaderSocket = socket;
			setDaemon(true);
		}

		public void run() {
			try {
				DataInputStream in = new DataInputStream(new BufferedInputStream(mReaderSocket.getInputStream()));
				while (true) {
					int type = in.readInt();
					int channel = in.readInt();
					byte[] data = new byte[in.readInt()];
					in.readFully(data);
					if (mSocket != mReaderSocket)
						break;
					if (type == CMD_CONNECT) {
						sessionInfo(ByteBuffer.wrap(data).getInt());
					} else if (type == CMD_START) {
						int result = ByteBuffer.wrap(data).getInt();
						if (result == CONNECTION_STATE_CONNECTED)
							mChannels.add(channel);
						for (IRegisterIOTCListener l : mListeners)
							l.receiveChannelInfo(Camera.this, channel, result);
					} else if (type == CMD_STOP) {
						mChannels.remove(channel);
					} else {
						for (IRegisterIOTCListener l : mListeners)
							l.receiveIOCtrlData(Camera.this, channel, type, data);
					}
				}
			} catch (IOException e) {
			}
			if (close(mReaderSocket))
				sessionInfo(CONNECTION_STATE_FAILED);
		}
	}
}
