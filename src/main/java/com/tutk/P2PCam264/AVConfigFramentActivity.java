/*
 * Hosts two settings pages in one container and switches between them on bottom-bar taps. The
 * device UID, UUID and video quality from the launching intent are kept in static fields, along
 * with the current page tag and the bottom bar. There the pages can reach them without a reference
 * to this activity.
 */
package com.tutk.P2PCam264;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zensaza.zensaza.R;
import com.talvelio.utils.Constant;

import org.renvanix.fragment.BaseFragment;

/**
 * Hosts the picture settings page ("avmodify") and the device settings page ("device_setting"),
 * switched by the bottom panel. Pages are hidden and shown, not replaced, so they keep their state
 * and get onHiddenChanged.
 */
public class AVConfigFramentActivity extends Activity implements View.OnClickListener {
	public static String mDevUID;
	public static String mDevUUID;
	/**
	 * Defaults to 5 when the intent has no videoquality. MainActivity passes this same field back
	 * in, so the value carries over from one opening to the next.
	 */
	public static int mVideoQuality = 5;
	public static String currFragTag;
	public static BottomPanel bottomPanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.titlebar);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_back));
		// bar_text belongs to the action bar's custom view set just above, which is why it can be
		// found before setContentView.
		TextView tvTitle = (TextView) findViewById(R.id.bar_text);
		tvTitle.setText(getText(R.string.avconfig));

		// The launching intent must carry extras; getExtras returns null otherwise and the next
		// line fails.
		Bundle bundle = getIntent().getExtras();
		mDevUID = bundle.getString("dev_uid");
		mDevUUID = bundle.getString("dev_uuid");
		mVideoQuality = bundle.getInt("videoquality", 5);
		setContentView(R.layout.avconfig_frament);

		// VideoModifyFragment reads bottomPanel in its onCreateView.
		bottomPanel = (BottomPanel) findViewById(R.id.bottom_panel);
		bottomPanel.getMpicture_set().setOnClickListener(this);
		bottomPanel.getMdevice_set().setOnClickListener(this);

		getFragmentManager().beginTransaction()
				.add(R.id.fragment_container, BaseFragment.newInstance(this, Constant.FRAGMENT_FLAG_VIDEO_MODIFY), Constant.FRAGMENT_FLAG_VIDEO_MODIFY)
				.commit();
		currFragTag = Constant.FRAGMENT_FLAG_VIDEO_MODIFY;
	}

	@Override
	public void onClick(View v) {
		// Any view other than the device button, in practice the picture button, selects the
		// picture page.
		if (v == bottomPanel.getMdevice_set()) {
			showPage(Constant.FRAGMENT_FLAG_DEVICE_SETTING, Constant.FRAGMENT_FLAG_VIDEO_MODIFY);
		} else {
			showPage(Constant.FRAGMENT_FLAG_VIDEO_MODIFY, Constant.FRAGMENT_FLAG_DEVICE_SETTING);
		}
	}

	/**
	 * The first visit to a page adds it and later visits only show it again, so each page is
	 * created once. Example: tapping device settings first adds device_setting and hides
	 * video_modify. Tapping pictures then hides device_setting and shows video_modify again.
	 */
	private void showPage(String tag, String otherTag) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment other = fm.findFragmentByTag(otherTag);
		if (other != null) {
			ft.hide(other);
		}
		Fragment page = fm.findFragmentByTag(tag);
		if (page == null) {
			ft.add(R.id.fragment_container, BaseFragment.newInstance(this, tag), tag);
		} else {
			ft.show(page);
		}
		ft.commit();
		currFragTag = tag;
	}
}
