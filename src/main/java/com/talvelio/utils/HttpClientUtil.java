/*
 * Provides static, blocking HTTP helpers with no shared state; each call builds its own
 * connection, so callers must run them off the UI thread. regsigtTag sends a GET and reports only
 * whether the status was 200. GetOTA fetches a JSON body and returns its version and url fields.
 * The two POST helpers send a JSON account command and turn the reply, status or timeout into an
 * int code.
 */
package com.talvelio.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientUtil{
	private static final String TAG = "HttpClientUtil";

	
	/**
	 * 通过HTTP向服务器发送TAG信息 返回注册结果
	 */
	public static boolean regsigtTag(String Url) {

		// The response body is never read, only the status; a malformed URL or I/O failure is
		// caught and yields false.
		try {

			URL realUrl = new URL(Url);

			HttpURLConnection connection = (HttpURLConnection) realUrl.openConnection();

			connection.connect();

			int statusCode = connection.getResponseCode();
			// The connection is released as soon as the status is known, since nothing else is
			// read from it.
			connection.disconnect();
			// Only 200 means success; 422, 401 and 400 are logged, and any other status falls
			// through silently to false.
			if (statusCode == 200) {

				Utils.logI(TAG, " Success");
				return true;

			} else if (statusCode == 422) {

				Utils.logI(TAG, "UID not in white list");

			} else if (statusCode == 401) {

				Utils.logI(TAG, "Unauthorized- Parameter Invalid");

			} else if (statusCode == 400) {

				Utils.logI(TAG, "Request Error");
			}

		} catch (Exception e) {

			Utils.logE(TAG, "regsigtTag- Exception");
			e.printStackTrace();
		}

		return false;
	}
	/**
	 * 获取最新OTA 版本号和OTA升级URL
	 */
	public static String[] GetOTA(String otaUrl) {

		// This "-1" pair is returned only when the request or stream read throws; a JSON failure
		// instead yields a pair of nulls from getJsonContent.
		String[] resultText = { "-1", "-1" };
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(otaUrl);
		try {
			HttpResponse response = httpClient.execute(httpGet);
			int statusCode = response.getStatusLine().getStatusCode();
			Utils.logI(TAG, "statusCode---" + statusCode);
			if (statusCode == 200) {

				Utils.logI(TAG, "Get OTA latest software version Successful");

			} else if (statusCode == 404) {
				Utils.logI(TAG, "msg Not Found");

			}
			// The body is parsed whatever the status, so a 404 reply still goes on to JSON
			// parsing.
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			int readBytes = 0;
			byte[] sBuffer = new byte[1024];
			// Copies the stream in 1024-byte chunks until read returns -1.
			while ((readBytes = is.read(sBuffer)) != -1) {
				content.write(sBuffer, 0, readBytes);
			}
			is.close();

			// new String(byte[]) decodes with the platform default charset.
			resultText = getJsonContent(new String(content.toByteArray()));

		} catch (Exception e) {
			Utils.logE(TAG, " GetOTA --   Exception  ");
		}
		return resultText;
	}
	/**
	 * Both keys are read before either slot is filled, so if either is missing the JSONException
	 * leaves both entries null.
	 */
	private static String[] getJsonContent(String response) {
		String[] resultText = new String[2];
		try {
			Utils.logI("content---", response);
			JSONObject jObject = new JSONObject(response);

			String version = jObject.getString("version");
			String updateaddr = jObject.getString("url");

			Utils.logI(TAG, "version--" + version);
			Utils.logI(TAG, "url--" + updateaddr);
			resultText[0] = version;
			resultText[1] = updateaddr;

		} catch (JSONException e) {
			Utils.logE(TAG, "JSONException" + e.toString());
			e.printStackTrace();
		}
		return resultText;
	}

	/**
	 * Returns the server's "err" integer on HTTP 200, -2 on a response timeout, -3 on a connect
	 * timeout, and -1 for any other status or exception, including a reply without "err".
	 */
	public static int HttpPost_Regsister_Data(String username,
			String userpassword) {
		try {
			HttpClient httpclient = new DefaultHttpClient();
			Log.e("456", "code---is 1111111111111111");
			// 6 * 1000 = 6000 ms, applied both to connecting and to waiting for data.
			httpclient.getParams().setParameter(
					"http.connection.timeout", 6 * 1000);// 设置请求超时 6 * 1000
			httpclient.getParams().setParameter(
					"http.socket.timeout", 6 * 1000);// 设置等待数据超时
			String url = "http://203.0.113.3:8808/?type=IPC-NO0001";
			HttpPost httppost = new HttpPost(url);
			httppost.addHeader("User-Agent", "Apache-HttpClient/UNAVAILABLE");
			httppost.addHeader("Connection", "Keep-Alive");
			httppost.addHeader("Content-Type", "text/plain");
			httppost.addHeader("charset", "gbk");

			JSONObject obj = new JSONObject();
			// cmd "01" marks a registration; HttpPost_Check_UserInfo sends the same shape with
			// "02".
			obj.put("cmd", "01");
			obj.put("name", username);
			obj.put("password", userpassword);
			StringEntity s = new StringEntity(obj.toString());

			httppost.setEntity(s);
			HttpResponse response = httpclient.execute(httppost);
			int code = response.getStatusLine().getStatusCode();
			Log.e("456", "code---is " + code);
			if (code == 200) {
				String rev = EntityUtils.toString(response.getEntity());
				JSONObject obj1 = new JSONObject(rev);
				return obj1.getInt("err");

			} else {
				return -1;
			}
		} catch (Exception e) {
			Log.e("456", "code---异常" + e.toString());
			if (e instanceof SocketTimeoutException) {
				Log.e("456", "code---is 响应超时");
				return -2;
			} else if (e instanceof ConnectTimeoutException) {
				Log.e("456", "code---is请求超时");
				return -3;
			}
		}
		return -1;
	}

	/**
	 * Returns 4 when the reply has cmd 2 and version "YES" (any case), 5 for "NO", 6 for any other
	 * reply, -4 on a response timeout, -5 on a connect timeout, and -6 for a non-200 status or any
	 * other exception.
	 */
	public static int HttpPost_Check_UserInfo(String username,
			String userpassword) {
		try {
			HttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter(
					"http.connection.timeout", 6 * 1000);// 设置请求超时 6 * 1000
			httpclient.getParams().setParameter(
					"http.socket.timeout", 6 * 1000);// 设置等待数据超时
			String url = "http://203.0.113.3:8808/?type=IPC-NO0001";
			HttpPost httppost = new HttpPost(url);
			httppost.addHeader("Content-Type", "text/plain");
			httppost.addHeader("charset", "gbk");
			JSONObject obj = new JSONObject();
			obj.put("cmd", "02");
			obj.put("name", username);
			obj.put("password", userpassword);
			StringEntity s = new StringEntity(obj.toString());
			httppost.setEntity(s);
			HttpResponse response = httpclient.execute(httppost);
			int code = response.getStatusLine().getStatusCode();
			if (code == 200) {
				String rev = EntityUtils.toString(response.getEntity());
				JSONObject obj1 = new JSONObject(rev);
				int cmd = obj1.getInt("cmd");
				if (cmd == 2) {
					// The "version" field carries the yes/no answer here; a reply lacking it
					// throws JSONException and returns -6.
					String yeorno = obj1.getString("version");
					if (yeorno != null && yeorno.equalsIgnoreCase("YES")) {
						return 4;
					} else if (yeorno != null
							&& yeorno.equalsIgnoreCase("NO")) {
						return 5;
					} else {
						return 6;// 其他错误返回码
					}
				} else {
					return 6;// 其他错误返回码
				}

			} else {
				return -6;// 其他错误
			}
		} catch (Exception e) {
			if (e instanceof SocketTimeoutException) {
				return -4;
			} else if (e instanceof ConnectTimeoutException) {
				return -5;
			} else {
				return -6;// 其他错误
			}

		}
	}
}
