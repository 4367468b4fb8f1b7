/*
 * Opens an APK file with the system package installer through an ACTION_VIEW intent started from
 * the stored context.
 */
package com.tutk.P2PCam264;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class InsallApp {
	private Context context;

	public InsallApp(Context context) {
		this.context = context;
	}

	/** 调用系统安装程序安装APK */
	public void installApk(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// Required when the stored context is not an Activity, since such a context has no task to
		// start the installer in.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
