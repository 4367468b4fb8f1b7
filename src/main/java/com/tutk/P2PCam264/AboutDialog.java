/*
 * An alert dialog whose message is the version_now text, one space, then the given version string.
 */
package com.tutk.P2PCam264;

import android.app.AlertDialog;
import android.content.Context;

import com.zensaza.zensaza.R;

public class AboutDialog extends AlertDialog {

	public AboutDialog(Context context, String title, String version) {
		super(context);
		setTitle(title);
		setMessage(context.getText(R.string.version_now) + " " + version);
	}
}
