/*
 * Loads every saved camera from the SQLite table "device" into the static lists CameraList and
 * DeviceList. The two lists stay in step by index and are read by other screens such as
 * AddDeviceActivity and DeviceFragment. Each loaded or newly added camera is connected and started
 * at once, and its row opens the settings or the snapshot gallery. New cameras come back through
 * onActivityResult; they are inserted into the table, appended to both lists, and for a wireless
 * add also sent the Wi-Fi credentials. onDestroy stops and disconnects every camera.
 */
package com.tutk.P2PCam264;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zensaza.zensaza.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.P2PCam264.EasySettingWIFI.SelectCableActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera list shown after login. The rows of table "device" are loaded into the static lists
 * that the other screens read, and each camera is connected and started.
 */
public class MainActivity extends Activity implements View.OnClickListener {
	private static final int REQUEST_CODE_CAMERA_ADD = 0;
	/**
	 * Result codes 3 (by cable) and 4 (wireless) are the only ones that add a camera; any other
	 * result is ignored.
	 */
	private static final int RESULT_CODE_CAMERA_WIRE = 3;
	private static final int RESULT_CODE_CAMERA_WIRELESS = 4;

	/**
	 * Static so DeviceFragment can write to the same database; null until onCreate has run.
	 */
	public static DatabaseManager manager;
	public static List<MyCamera> CameraList = new ArrayList<MyCamera>();
	public static List<DeviceInfo> DeviceList = new ArrayList<DeviceInfo>();
	public static BaseAdapter adapter;
	public static View add_device_row;
	public static boolean first;
	public static boolean isConnectWiFi;

	// UserAccountActivity sends "main_finish" on log out.
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.titlebar);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_back));
		TextView tvTitle = (TextView) findViewById(R.id.bar_text);
		tvTitle.setText(getText(R.string.app_name_label));
		setContentView(R.layout.camera_list);

		manager = new DatabaseManager(this);
		// The lists are static and outlive the activity, so they are cleared before loading;
		// otherwise a re-created activity would list every camera twice.
		CameraList.clear();
		DeviceList.clear();
		Cursor cursor = manager.getReadableDatabase().query("device",
				new String[] { "_id", "dev_nickname", "dev_uid", "view_acc", "view_pwd", "camera_channel" },
				null, null, null, null, null);
		while (cursor.moveToNext()) {
			addCamera(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
					cursor.getString(3), cursor.getString(4), cursor.getInt(5));
		}
		cursor.close();

		findViewById(R.id.btn_add_camera).setOnClickListener(this);
		findViewById(R.id.btn_account).setOnClickListener(this);
		add_device_row = findViewById(R.id.add_device_row);
		add_device_row.setOnClickListener(this);
		adapter = new CameraAdapter();
		((ListView) findViewById(R.id.lst_camera)).setAdapter(adapter);
		refreshList();

		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(finishReceiver, new IntentFilter("main_finish"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishReceiver);
		for (MyCamera camera : CameraList) {
			camera.stop(Camera.DEFAULT_AV_CHANNEL);
			camera.disconnect();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_account) {
			startActivity(new Intent(this, UserAccountActivity.class));
		} else {
			startActivityForResult(new Intent(this, SelectCableActivity.class), REQUEST_CODE_CAMERA_ADD);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel or any other result returns before data is touched, so a null data intent is
		// never read.
		if (requestCode != REQUEST_CODE_CAMERA_ADD
				|| (resultCode != RESULT_CODE_CAMERA_WIRE && resultCode != RESULT_CODE_CAMERA_WIRELESS)) {
			return;
		}
		Bundle extras = data.getExtras();
		String nickname = extras.getString("dev_nickname");
		String uid = extras.getString("dev_uid");
		String viewAcc = extras.getString("view_acc");
		String viewPwd = extras.getString("view_pwd");
		int channel = extras.getInt("camera_channel");

		ContentValues values = new ContentValues();
		values.put("dev_nickname", nickname);
		values.put("dev_uid", uid);
		values.put("view_acc", viewAcc);
		values.put("view_pwd", viewPwd);
		values.put("camera_channel", channel);
		// insert returns the new row id, or -1 on failure. That id becomes DeviceInfo.DBID, which
		// later updates use to find the row.
		long dbid = manager.getWritableDatabase().insert("device", null, values);

		DeviceInfo dev = addCamera(dbid, nickname, uid, viewAcc, viewPwd, channel);
		// addCamera appends to the end of CameraList, so the last element is the camera just
		// created.
		MyCamera camera = CameraList.get(CameraList.size() - 1);
		refreshList();

		// Wireless adds also carry wifi_ssid, wifi_password, enctype and select_ap_ssid. The SSID
		// and password are sent as bytes in the platform's default charset.
		if (resultCode == RESULT_CODE_CAMERA_WIRELESS) {
			camera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETWIFI_REQ,
					AVIOCTRLDEFs.SMsgAVIoctrlSetWifiReq.parseContent(extras.getString("wifi_ssid").getBytes(),
							extras.getString("wifi_password").getBytes(), (byte) 1, extras.getByte("enctype")));
			// popDialog compares with WifiInfo.getSSID(), which quotes the name.
			new popDialog(this, android.R.style.Theme_Holo_Light_Dialog, dev, camera,
					"\"" + extras.getString("select_ap_ssid") + "\"").show();
		}
	}

	/**
	 * The MyCamera is built first because DeviceInfo takes its freshly generated UUID. Both lists
	 * grow together, so index i names the same camera in each. connect runs before start, which
	 * opens the default AV channel with the view credentials.
	 */
	private DeviceInfo addCamera(long dbid, String nickname, String uid, String viewAcc, String viewPwd, int channel) {
		MyCamera camera = new MyCamera(nickname, uid, viewAcc, viewPwd);
		DeviceInfo dev = new DeviceInfo(dbid, camera.getUUID(), nickname, uid, viewAcc, viewPwd, channel);
		CameraList.add(camera);
		DeviceList.add(dev);
		camera.connect(uid);
		camera.start(Camera.DEFAULT_AV_CHANNEL, viewAcc, viewPwd);
		return dev;
	}

	private void refreshList() {
		adapter.notifyDataSetChanged();
		// The add-device row shows only while no camera is listed.
		add_device_row.setVisibility(DeviceList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * The caller keeps the returned dialog so it can dismiss it later.
	 */
	public static Dialog showMyAlphaDialog(Context ctx, String text) {
		ProgressDialog dialog = new ProgressDialog(ctx);
		dialog.setMessage(text);
		dialog.show();
		return dialog;
	}

	private class CameraAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return DeviceList.size();
		}

		@Override
		public Object getItem(int position) {
			return DeviceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids, so an id changes whenever an earlier row is inserted or
			// removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.camera_row, parent, false);
			// dev is final so this row's listeners capture its own device. A recycled view gets
			// new listeners on every call.
			final DeviceInfo dev = DeviceList.get(position);
			((TextView) view.findViewById(R.id.tv_nickname)).setText(dev.NickName);
			((TextView) view.findViewById(R.id.tv_uid)).setText(dev.UID);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// dev_uid and dev_uuid together let the settings screens pick this exact
					// MyCamera instance, even when two entries share a UID.
					Intent intent = new Intent(MainActivity.this, AVConfigFramentActivity.class);
					intent.putExtra("dev_uid", dev.UID);
					intent.putExtra("dev_uuid", dev.UUID);
					intent.putExtra("videoquality", AVConfigFramentActivity.mVideoQuality);
					startActivity(intent);
				}
			});
			view.findViewById(R.id.btn_photos).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, GridViewGalleryActivity.class);
					// Snapshots are looked up in snapshot/<UID> on external storage, one folder
					// per camera.
					intent.putExtra("images_path",
							Environment.getExternalStorageDirectory().getPath() + "/snapshot/" + dev.UID);
					intent.putExtra("snap", dev.UID);
					startActivity(intent);
				}
			});
			return view;
		}
	}

	public static class DatabaseManager extends SQLiteOpenHelper {
		public DatabaseManager(Context context) {
			// The database file is device.db at schema version 1; onCreate runs only when the file
			// does not exist yet.
			super(context, "device.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// _id is AUTOINCREMENT, so ids of deleted rows are never handed out again.
			db.execSQL("CREATE TABLE device (_id INTEGER PRIMARY KEY AUTOINCREMENT, dev_nickname TEXT, "
					+ "dev_uid TEXT, view_acc TEXT, view_pwd TEXT, camera_channel INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
