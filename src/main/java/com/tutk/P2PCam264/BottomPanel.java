/*
 * Finds its two child images once inflation ends and hands them out. The host attaches click
 * listeners to them and compares clicked views with them.
 */
package com.tutk.P2PCam264;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zensaza.zensaza.R;

/**
 * The bar under AVConfigFramentActivity's pages: one ImageView for the picture settings and one
 * for the device settings.
 */
public class BottomPanel extends LinearLayout {
	private ImageView mpicture_set;
	private ImageView mdevice_set;

	public BottomPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// The children exist only after inflation finishes; before this runs, both getters return
		// null.
		super.onFinishInflate();
		mpicture_set = (ImageView) findViewById(R.id.iv_picture_set);
		mdevice_set = (ImageView) findViewById(R.id.iv_device_set);
	}

	public ImageView getMpicture_set() {
		return mpicture_set;
	}

	public ImageView getMdevice_set() {
		return mdevice_set;
	}
}
