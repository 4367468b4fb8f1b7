/*
 * Collects a camera's UID, name and security code and checks them in a fixed order. It then either
 * shows one warning dialog or finishes with a result bundle. Cancel finishes with RESULT_CANCELED
 * and no data.
 */
package com.tutk.P2PCam264;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zensaza.zensaza.R;

/**
 * Adds a camera by cable: UID, name and security code are typed in, checked as
 * ChooseWifiActivity.okClick checks them, and handed back with result 3.
 */
public class AddDeviceActivity extends Activity implements View.OnClickListener {
	/**
	 * Must equal MainActivity.RESULT_CODE_CAMERA_WIRE, because MainActivity only accepts results
	 * with code 3 or 4.
	 */
	private static final int RESULT_CODE_CAMERA_WIRE = 3;
	private EditText edt_uid;
	private EditText edt_nickname;
	private EditText edt_security_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.titlebar);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_back));
		TextView tvTitle = (TextView) findViewById(R.id.bar_text);
		tvTitle.setText(getText(R.string.label_addDevice));
		setContentView(R.layout.add_device);

		edt_uid = (EditText) findViewById(R.id.edt_uid);
		edt_nickname = (EditText) findViewById(R.id.edt_nickname);
		edt_security_code = (EditText) findViewById(R.id.edt_security_code);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_cancel) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		String uid = edt_uid.getText().toString();
		String nickname = edt_nickname.getText().toString();
		// Checks run in this order and stop at the first failure: name empty, name over 8
		// characters, UID empty, UID not exactly 20 characters. A valid name with the 4-character
		// UID "AB12" gets tips_dev_uid_character.
		if (nickname.length() == 0) {
			showAlert(R.string.tips_camera_name);
		} else if (nickname.length() > 8) {
			showAlert(R.string.tips_camera_name_num);
		} else if (uid.length() == 0) {
			showAlert(R.string.tips_dev_uid);
		} else if (uid.length() != 20) {
			showAlert(R.string.tips_dev_uid_character);
		} else {
			// Registers the UID with tag 0 on its own thread, so the click does not wait for the
			// network.
			new ThreadTPNS(this, uid, 0).start();
			for (MyCamera camera : MainActivity.CameraList) {
				// The duplicate test ignores case, so two UIDs that differ only in letter case
				// count as the same camera.
				if (uid.equalsIgnoreCase(camera.getUID())) {
					showAlert(R.string.tips_add_camera_duplicated);
					return;
				}
			}
			// MainActivity.onActivityResult reads dev_nickname, dev_uid, view_acc, view_pwd and
			// camera_channel from this bundle and stores them. The account is always "admin", the
			// typed security code becomes its password, and quality and channel start at 0.
			Bundle bundle = new Bundle();
			bundle.putString("dev_nickname", nickname);
			bundle.putString("dev_uid", uid);
			bundle.putString("dev_name", "");
			bundle.putString("dev_pwd", "");
			bundle.putString("view_acc", "admin");
			bundle.putString("view_pwd", edt_security_code.getText().toString());
			bundle.putInt("video_quality", 0);
			bundle.putInt("camera_channel", 0);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(RESULT_CODE_CAMERA_WIRE, intent);
			finish();
		}
	}

	private void showAlert(int message) {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.a0c)
				.setTitle(R.string.tips_warning)
				.setMessage(message)
				.setPositiveButton(R.string.ok, null)
				.show();
	}
}
