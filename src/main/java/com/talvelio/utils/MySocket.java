/*
 * Sends account requests (register, name check, login, password reset) to one account server over
 * raw sockets. Each request is a hand-built HTTP POST whose body is a single GBK-encoded JSON
 * line. Each request method stores its Handler in the shared handler field, then opens a socket on
 * a new thread. That thread writes the header from setHttpHeader followed by the JSON, and passes
 * the socket to an inner reader thread. The reader looks for numeric codes in the reply, closes
 * the socket and posts one Message whose what value gives the outcome. Connect or write failures
 * are posted by the sender thread to the Handler passed in.
 */
package com.talvelio.utils;

import android.os.Handler;
import android.os.Message;

import com.talvelio.bean.Register;
import com.talvelio.bean.UserLoginInfo;
import com.talvelio.bean.UserPhoneNum;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MySocket {
	private static final String TAG = "MySocket";
	/**
	 * The reader threads post through this field rather than their own reference, so a later
	 * request call replaces the Handler that earlier, still-running readers will use. The
	 * no-argument constructor leaves it null; every request method assigns it before starting
	 * threads.
	 */
	public Handler handler;

	public MySocket(Handler handler) {
		this.handler = handler;
	}

	public MySocket() {
	}

	/** 注册信息转化成JSON */
	public JSONObject registerToJson(Register register) {
		// If put throws, the exception is only printed and the object built so far is returned.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cmd", register.getCmd());
			jsonObject.put("name", register.getName());
			jsonObject.put("password", register.getPassword());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/** 登录请求JSON */
	public JSONObject LoginToJson(UserLoginInfo userinfo) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cmd", userinfo.getCmd());
			jsonObject.put("name", userinfo.getName());
			jsonObject.put("password", userinfo.getPassword());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/** HTTP POST请求头 */
	public void setHttpHeader(PrintWriter pw, String key, String body) {
		/* start http header */
		pw.print("POST /?" + key + " HTTP/1.1");
		pw.print("\r\n");
		// Content-Length counts the body plus System.lineSeparator() in GBK bytes because callers
		// send the body with println, which appends that separator; for example, a 40-byte ASCII
		// body on a platform using "\n" gives 41.
		pw.print("Content-Length:" + (body + System.lineSeparator()).getBytes(Charset.forName("gbk")).length);
		pw.print("\r\n");
		pw.print("Content-Type:text/plain;charset=gbk");
		pw.print("\r\n");
		pw.print("Host: " + Constant.ACCOUNT_HOST + ":" + Constant.ACCOUNT_PORT);
		pw.print("\r\n");
		pw.print("Connection: Keep-Alive");
		pw.print("\r\n");
		pw.print("User-Agent: Apache-HttpClient/UNAVAILABLE(java 1.4)");
		pw.print("\r\n");
		// The blank CRLF line ends the header, so the caller must write the body immediately after
		// this method returns.
		pw.print("\r\n");
	}

	/** 注册手机号码 */
	public void regesterReq(final Register register, final Handler handler) {
		this.handler = handler;
		// All socket work runs off the calling thread: this thread sends the request, and
		// RegisterReceive_LC reads the reply.
		new Thread() {
			public void run() {
				Socket socket = null;
				try {
					String ip = Constant.ACCOUNT_HOST;
					int port = Constant.ACCOUNT_PORT;
					socket = new Socket(ip, port);
					// The 15-second read timeout applies to the reader thread's read, which then
					// takes its exception path and reports no reply.
					socket.setSoTimeout(15000); // 设置socket超时，
					socket.setKeepAlive(true);
					OutputStream os = socket.getOutputStream();
					OutputStreamWriter osw = new OutputStreamWriter(os, "gbk");
					PrintWriter pw = new PrintWriter(osw);
					JSONObject jsonObject = registerToJson(register);
					// Every request uses the same query key; the request kind is carried only by
					// the cmd field of the JSON.
					setHttpHeader(pw, "type=IPC-NO0001", jsonObject.toString());
					pw.println(jsonObject.toString());
					pw.flush();
					// The reader now owns the socket and is the only place it gets closed; this
					// thread ends here.
					new RegisterReceive_LC(socket).start();
				} catch (Exception e) {
					Utils.logI(TAG, e.toString());
					Message msg = new Message();
					msg.what = -1;
					// A connect or write failure posts what = -1 to the Handler passed in.
					handler.sendMessage(msg);
				}
			};
		}.start();
	}

	/** 检测用户名是否已经存在 */
	public JSONObject CheckUserToJson(UserPhoneNum userphone) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cmd", userphone.getCmd());
			// The phone number is sent under the "name" key.
			jsonObject.put("name", userphone.getPhonenum());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public void CheckUserReq(final UserPhoneNum userphone,
			final Handler handler) {
		this.handler = handler;
		new Thread() {
			public void run() {

				try {
					String ip = Constant.ACCOUNT_HOST;
					int port = Constant.ACCOUNT_PORT;
					Socket socket = new Socket(ip, port);
					socket.setSoTimeout(10000);
					socket.setKeepAlive(true);
					OutputStream os = socket.getOutputStream();
					OutputStreamWriter osw = new OutputStreamWriter(os, "gbk");
					PrintWriter pw = new PrintWriter(osw);
					JSONObject jsonObject = CheckUserToJson(userphone);
					setHttpHeader(pw, "type=IPC-NO0001", jsonObject.toString());
					pw.println(jsonObject.toString());
					pw.flush();
					// The socket is passed to CheckUser, which reads and closes it.
					new CheckUser(socket).start();
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = -1;
					Utils.logI(TAG, "code---socket响应超时");
					// Uses -1, the same value CheckUser posts when it finds no known code.
					handler.sendMessage(msg);
				}
			};
		}.start();
	}

	/** 用户名登录密码登录 */
	public void LoginReq(final UserLoginInfo userinfo, final Handler handler) {
		this.handler = handler;
		new Thread() {
			public void run() {
				try {
					String ip = Constant.ACCOUNT_HOST;
					int port = Constant.ACCOUNT_PORT;
					Socket socket = new Socket(ip, port);
					socket.setSoTimeout(10000);
					socket.setKeepAlive(true);
					OutputStream os = socket.getOutputStream();
					OutputStreamWriter osw = new OutputStreamWriter(os, "gbk");
					PrintWriter pw = new PrintWriter(osw);
					JSONObject jsonObject = LoginToJson(userinfo);
					setHttpHeader(pw, "type=IPC-NO0001", jsonObject.toString());
					pw.println(jsonObject.toString());
					pw.flush();
					new UserLoginReceive_LC(socket).start();
				} catch (Exception e) {
					Message msg = new Message();
					Utils.logI(TAG, e.toString() + "---line313");
					// A login send failure posts -2, while UserLoginReceive_LC reports no known
					// code as -6.
					msg.what = -2;
					handler.sendMessage(msg);

				}
			};
		}.start();

	}

	/** 忘记密码重置 */
	public JSONObject forgetJosnObject(UserLoginInfo userinfo) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cmd", userinfo.getCmd());
			jsonObject.put("name", userinfo.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/** 请求修改密码 */
	public void forgetPwdReq(final UserLoginInfo userinfo,
			final Handler handler) {
		this.handler = handler;
		new Thread() {
			public void run() {
				try {
					String ip = Constant.ACCOUNT_HOST;
					int port = Constant.ACCOUNT_PORT;
					Socket socket = new Socket(ip, port);
					socket.setSoTimeout(10000);
					socket.setKeepAlive(true);
					OutputStream os = socket.getOutputStream();
					OutputStreamWriter osw = new OutputStreamWriter(os, "gbk");
					PrintWriter pw = new PrintWriter(osw);
					// Only cmd and name are sent for a reset request.
					JSONObject jsonObject = forgetJosnObject(userinfo);
					setHttpHeader(pw, "type=IPC-NO0001", jsonObject.toString());
					pw.println(jsonObject.toString());
					pw.flush();
					new ForgetPwdReceive(socket).start();
				} catch (Exception e) {
					Message msg = new Message();
					// Uses 102, the same value ForgetPwdReceive posts when reading or parsing
					// fails.
					msg.what = 102;
					handler.sendMessage(msg);

				}

			};
		}.start();
	}

	/**
	 * Maps the reply to a Message: containing "101" gives what = 0, else "301" gives -2, else (or
	 * no reply) gives -3.
	 */
	class RegisterReceive_LC extends Thread {
		Socket socket;
		ArrayList<String> stateList;
		/**
		 * Stays null if the read throws, which the finally block treats as no reply.
		 */
		String str = null;

		public RegisterReceive_LC(Socket socket) {
			this.socket = socket;
			stateList = new ArrayList<String>();
		}

		@Override
		public void run() {
			try {
				InputStream is = socket.getInputStream();
				byte[] buff = new byte[1024];
				// A single read of at most 1024 bytes is taken as the whole reply; the String is
				// decoded from the full buffer with the platform charset, so unfilled slots become
				// NUL characters.
				is.read(buff);
				str = new String(buff);
				Utils.logI(TAG, "lllllllllllllllllll----" + str);
			} catch (Exception e) {
				Utils.logI(TAG, "注册异常" + e.toString());
				if (socket != null) {
					try {
						socket.shutdownInput();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				}
				e.printStackTrace();
			} finally {
				// -2 survives only when str is null; -1 is left when neither code is found, and
				// both map to -3.
				int postion = -2;
				if (socket != null) {
					try {
						// The socket is closed before the Message is posted; if close throws
						// IOException, no Message is posted at all.
						socket.close();
						Message message = new Message();
						if (str != null) {

							// indexOf matches the code anywhere in the text, headers included, not
							// just in a dedicated field.
							postion = str.indexOf("101");
							if (postion != -1) {
								Utils.logI(TAG, "表示用户手机注册成功");
								message.what = 0;
							} else {
								postion = str.indexOf("301");
								if (postion != -1) {
									Utils.logI(TAG, " 表示未知原因手机注册提交失败");
									message.what = -2;
								}
							}

						}

						if (postion == -1 || postion == -2) {
							message.what = -3;
							Utils.logI(TAG, "注册服务器未响应");
						}
						handler.sendMessage(message);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}

		}
	}

	/**
	 * Maps the reply: containing "300" gives what = -2, else "100" gives 0, else (or no reply)
	 * gives -1. Because "300" is checked first, a reply containing both gives -2.
	 */
	class CheckUser extends Thread {
		Socket socket;
		ArrayList<String> stateList;
		String str = null;

		public CheckUser(Socket socket) {
			this.socket = socket;
			stateList = new ArrayList<String>();
		}

		@Override
		public void run() {
			try {

				InputStream is = socket.getInputStream();
				byte[] buff = new byte[1024];
				is.read(buff);
				// trim removes the trailing NUL padding from the unfilled buffer, since
				// String.trim strips characters up to U+0020.
				str = new String(buff).trim();
				Utils.logI(TAG, "lllllllllllllllllll----" + str);

			} catch (Exception e) {
				if (socket != null) {
					try {
						socket.shutdownInput();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				}
				e.printStackTrace();

			} finally {
				// Same scheme as in RegisterReceive_LC: -2 means nothing was read and -1 means no
				// code was found, and both post -1.
				int postion = -2;
				if (socket != null) {
					try {
						socket.close();
						Message message = new Message();
						if (str != null) {

							postion = str.indexOf("300");
							if (postion != -1) {
								Utils.logI(TAG, "表示用户名已经存在");
								message.what = -2;
							} else {
								postion = str.indexOf("100");
								if (postion != -1) {
									Utils.logI(TAG, "表示用户名未使用");
									message.what = 0;
								}
							}

						}

						if (postion == -1 || postion == -2) {
							message.what = -1;
							Utils.logI(TAG, "服务器未响应");
						}
						handler.sendMessage(message);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}

		}
	}

	/**
	 * Maps the reply in order: "102" gives what = 4, else "302" gives 6, else "403" gives -15,
	 * else (or no reply) gives -6.
	 */
	class UserLoginReceive_LC extends Thread {
		Socket socket;
		ArrayList<String> stateList;
		String str = null;

		public UserLoginReceive_LC(Socket socket) {
			this.socket = socket;
			stateList = new ArrayList<String>();
		}

		@Override
		public void run() {
			try {
				InputStream is = socket.getInputStream();
				byte[] buff = new byte[1024];
				is.read(buff);
				str = new String(buff).trim();
				Utils.logI(TAG, "lllllllllllllllllll----" + str);

			} catch (Exception e) {
				Utils.logI(TAG, e.toString() + "line--353");
				if (socket != null) {
					try {
						socket.shutdownInput();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				}
				e.printStackTrace();
			} finally {
				// Each failed search sets postion to -1, so only a match in one of the three
				// checks avoids the -6 result.
				int postion = -2;
				if (socket != null) {
					try {
						socket.close();
						Message message = new Message();
						if (str != null) {

							postion = str.indexOf("102");
							if (postion != -1) {
								Utils.logI(TAG, "登陆成功");
								message.what = 4;
							} else {
								postion = str.indexOf("302");
								if (postion != -1) {
									Utils.logI(TAG, "表示用户名密码验证失败");
									message.what = 6;
								} else {
									postion = str.indexOf("403");
									if (postion != -1) {
										Utils.logI(TAG, "用户名不存在");
										message.what = -15;
									}
								}
							}
						}
						if (postion == -1 || postion == -2) {
							message.what = -6;
							Utils.logI(TAG, "登陆服务器未响应");
						}
						handler.sendMessage(message);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}

		}
	}

	/**
	 * Unlike the other readers, decodes the reply as GBK text line by line. A reply whose first
	 * line lacks "103 OK" posts 101. Otherwise it reads until a line containing "password" and
	 * parses the last line read as JSON, posting 100 with a UserLoginInfo.
	 */
	class ForgetPwdReceive extends Thread {
		Socket socket;
		/**
		 * Holds every line read; only the final entry is parsed.
		 */
		ArrayList<String> receiveList;

		public ForgetPwdReceive(Socket socket1) {
			socket = socket1;
			receiveList = new ArrayList<String>();
		}

		@Override
		public void run() {
			try {
				// One Message object serves both the 101 and 100 outcomes; the catch block builds
				// its own.
				Message message = new Message();
				InputStream is = socket.getInputStream();
				InputStreamReader isReader = new InputStreamReader(is, "gbk");
				BufferedReader buffer = new BufferedReader(isReader);
				String str = "";
				while ((str = buffer.readLine()) != null) {
					receiveList.add(str);
					// The first line is re-checked on every pass. If it lacks "103 OK", the loop
					// exits right after that line, and the finally block still closes the socket
					// after the return.
					if (receiveList.get(0).contains("103 OK")) {
						if (str.contains("password")) {
							break;
						}
					} else {
						message.what = 101;
						handler.sendMessage(message);
						return;
					}
				}

				// If the stream ends before a "password" line, the last line received is parsed
				// anyway. If no line arrived, get(-1) throws, and if the line is not JSON, the
				// constructor throws; both end in the 102 path.
				String str1 = receiveList.get(receiveList.size() - 1);
				JSONObject jsonObject = new JSONObject(str1);
				UserLoginInfo usetLoginInfo = new UserLoginInfo();
				if (jsonObject.has("password")) {
					usetLoginInfo.setPassword(jsonObject.getString("password"));
				}
				if (jsonObject.has("name")) {
					usetLoginInfo.setName(jsonObject.getString("name"));
				}

				message.what = 100;
				// Only password and name are set, each only when its key is present.
				message.obj = usetLoginInfo;
				handler.sendMessage(message);

			} catch (Exception e) {
				Message message = new Message();
				// Also reached on the 10-second read timeout set by forgetPwdReq.
				message.what = 102;
				handler.sendMessage(message);
				e.printStackTrace();
			} finally {
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
	}
}
