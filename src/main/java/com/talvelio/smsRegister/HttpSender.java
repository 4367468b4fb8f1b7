/*
 * Sends one SMS gateway request on a new background thread and reports back through a Handler. The
 * six parameters are URL-encoded into a GET query and the whole response body is read. Exactly one
 * message with what 1000 reaches the handler, holding either the trimmed body or the exception
 * text.
 */
package com.talvelio.smsRegister;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpSender {
	private static final int SEND_RESULT = 1000;

	/** 发送短信，结果(网关状态码)以 what=1000 返回给 handler */
	public static void sendMsg(final String url, final String username, final String pwd, final String mobile,
			final String isUrlEncode, final String charSetStr, final String content, final Handler handler) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				msg.what = SEND_RESULT;
				try {
					String query = "username=" + URLEncoder.encode(username, "UTF-8")
							+ "&password=" + URLEncoder.encode(pwd, "UTF-8")
							+ "&mobile=" + URLEncoder.encode(mobile, "UTF-8")
							+ "&content=" + URLEncoder.encode(content, "UTF-8")
							+ "&isUrlEncode=" + URLEncoder.encode(isUrlEncode, "UTF-8")
							+ "&charSetStr=" + URLEncoder.encode(charSetStr, "UTF-8");
					// Parameters travel in the query string, so URLEncoder turns a space in
					// content into "+". Any null argument makes encode throw, and the catch below
					// turns that into the message text.
					HttpURLConnection conn = (HttpURLConnection) new URL(url + "?" + query).openConnection();
					InputStream is = conn.getInputStream();
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					int len;
					while ((len = is.read(buf)) != -1) {
						bos.write(buf, 0, len);
					}
					is.close();
					conn.disconnect();
					msg.obj = bos.toString("UTF-8").trim();
				} catch (Exception e) {
					// Failures arrive in the same message type as replies, so a handler can tell
					// them apart only by the text in obj.
					msg.obj = e.toString();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
