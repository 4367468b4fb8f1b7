/*
 * Downloads a file over HTTP with xUtils HttpUtils into Constant.DOWN_FILE_PATH and reports
 * through a Handler supplied by the caller. Progress messages carry the total and current byte
 * counts, and the end of the download sends either DOWN_OK or DOWN_FAIL.
 */
package com.tutk.P2PCam264;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.talvelio.utils.Constant;

import java.io.File;
import java.util.HashMap;

/**
 * 
 * 文件下载类
 * 
 */
public class DownApp {
	private static final String TAG = "DownApp";
	public Context context;

	public DownApp(Context context) {
		this.context = context;
	}

	/**
	 * 下载App的安装包，需要handler用来在下载过程中更新进度页面
	 */
	public void downApp(String url,  final Handler handler) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.download(url, Constant.DOWN_FILE_PATH, new RequestCallBack<File>() {
			// Obtained once per download and sent by whichever of onSuccess or onFailure runs;
			// progress updates use new messages instead.
			Message msg = Message.obtain();
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// A new Message for each update, so earlier progress messages still in the queue
				// are not changed.
				Message m = new Message();
		    	m.what = Constant.DOWN_PROGRESS; // 下载进度
		    	// The handler must read the keys "total" and "current"; for example, 1048576 and
		    	// 262144 mean a quarter has been downloaded.
		    	HashMap<String,Long> pro = new HashMap<String,Long>();
		    	pro.put("total", total);
		    	pro.put("current", current);
		    	m.obj = pro;
		    	handler.sendMessage(m);

			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				msg.what = Constant.DOWN_OK; // 下载成功
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error,
					String arg1) {
				msg.what = Constant.DOWN_FAIL; // 下载失败
				handler.sendMessage(msg);
			}

		});

	}

	/**
	 * 根据url获取文件名字
	 */
	private String getFileNameByUrl(String url) {
		int l = url.lastIndexOf("/");
		return url.substring(l + 1);
	}

}
