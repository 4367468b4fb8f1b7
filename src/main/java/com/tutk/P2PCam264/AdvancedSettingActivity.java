/*
 * Shows DeviceFragment under a custom title bar. DeviceFragment reads this activity's intent
 * extras and can replace the result set here.
 */
package com.tutk.P2PCam264;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zensaza.zensaza.R;

import org.renvanix.fragment.DeviceFragment;

/**
 * Device settings opened from AVConfigActivity; the page itself is DeviceFragment. The result is
 * always RESULT_OK, and DeviceFragment sets need_reconnect to true after a code change.
 */
public class AdvancedSettingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.titlebar);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_back));
		TextView tvTitle = (TextView) findViewById(R.id.bar_text);
		tvTitle.setText(getText(R.string.device_settings_title));
		setContentView(R.layout.advanced_setting);

		// Set before the fragment is added, so leaving without a successful code change reports
		// need_reconnect false.
		setResult(RESULT_OK, new Intent().putExtra("need_reconnect", false));
		getFragmentManager().beginTransaction().add(R.id.fragment_container, new DeviceFragment()).commit();
	}
}
