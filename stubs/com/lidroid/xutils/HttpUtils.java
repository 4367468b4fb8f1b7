// Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils (the library is not served anywhere):
// a real download over HttpURLConnection on a background thread, callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	/**
	 * This stub returns nothing, so a download cannot be cancelled. xUtils returns an HttpHandler
	 * for that.
	 */
	public void download(final String url, final String target, final RequestCallBack<File> callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					int code = conn.getResponseCode();
					if (code / 100 != 2) {
						fail(main, callback, new HttpException("HTTP " + code), conn.getResponseMessage());
						return;
					}
					final long total = conn.getContentLengthLong();
					final File file = new File(target);
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buf = new byte[8192];
						long current = 0;
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							current += n;
							final long now = current;
							main.post(new Runnable() {
								public void run() {
									callback.onLoading(total, now, false);
								}
							});
						}
					} finally {
						out.close();
						in.close();
					}
					main.post(new Runnable() {
						public void run() {
							callback.onSuccess(new ResponseInfo<File>(file));
						}
					});
				} catch (IOException e) {
					fail(main, callback, new HttpException(e), e.toString());
				}
			}
		}.start();
	}

	private static void fail(Handler main, final RequestCallBack<File> callback, final HttpException error, final String msg) {
		main.post(new Runnable() {
			public void run() {
				callback.onFailure(error, msg);
			}
		});
	}
}
