package com.zensaza.zensaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.P2PCam264.AVConfigActivity;
import com.tutk.P2PCam264.AVConfigFramentActivity;
import com.tutk.P2PCam264.AdvancedSettingActivity;
import com.tutk.P2PCam264.DeviceInfo;
import com.tutk.P2PCam264.MainActivity;
import com.tutk.P2PCam264.MyCamera;

import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CameraStandIn;

public class SettingsJobsTest extends AppTestCase {
	private MainActivity main;
	private CameraStandIn.Device cam;
	private DeviceInfo dev;
	private MyCamera camera;

	@Test
	public void pictureSettingsReachTheCamera() {
		storedCamera("SETSPICTURE000000001");
		// 19 holds 16, 2 and 1. Going by the toggles checked below, 16 is night mode, 2 is mirror
		// and 4 is turn, which is left out.
		cam.effectFlag = 19;
		cam.contrast = 90;
		AVConfigFramentActivity av = openRow().get();
		ToggleButton mirror = av.findViewById(R.id.picmirror_togglebutton);
		waitUntil("camera values", mirror::isChecked);
		assertTrue(((ToggleButton) av.findViewById(R.id.nightmode_togglebutton)).isChecked());
		assertFalse(((ToggleButton) av.findViewById(R.id.picturn_togglebutton)).isChecked());

		av.findViewById(R.id.ll_compa).performClick();
		// The contrast control is a popup window rather than a view of the activity, so its seek
		// bar is found through the latest popup.
		SeekBar bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.seekbar);
		// The bar starts at the 90 read from the camera. Moving it sends the new value with no OK
		// step.
		assertEquals(90, bar.getProgress());
		bar.setProgress(200);
		waitUntil("contrast 200 on the camera", () -> cam.contrast == 200);

		av.findViewById(R.id.ll_resolution).performClick();
		// A progress dialog shows first, so wait until a later dialog replaces it.
		waitUntil("quality dialog", () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// On this screen the first row stands for quality 1 on the camera.
		shadowOf(choice).clickOnItem(0);
		choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("quality 1 on the camera", () -> cam.quality == 1);

		mirror.setChecked(false);
		showDevicePage();
		// Taking mirror's 2 from 19 gives 17, awaited after switching to the device page.
		waitUntil("effect flags on the camera", () -> cam.effectFlag == 17);
	}

	@Test
	public void advancedSettingsReconnectWithTheNewCode() throws Exception {
		storedCamera("SETSADVANCED00000001");
		// 21 holds 16, 4 and 1, so turn is on and mirror is off.
		cam.effectFlag = 21;
		AVConfigActivity av = launch(AVConfigActivity.class, new Intent().putExtra("dev_uid", dev.UID)
				.putExtra("dev_uuid", dev.UUID).putExtra("videoquality", 5));
		waitUntil("camera values", ((ToggleButton) av.findViewById(R.id.picturn_togglebutton))::isChecked);
		assertTrue(av.findViewById(R.id.ll_dev_set).isEnabled());
		av.findViewById(R.id.ll_dev_set).performClick();
		// The device settings button starts AdvancedSettingActivity for a result. The test takes
		// that intent and launches the activity itself.
		Intent request = nextStarted(av, AdvancedSettingActivity.class);
		AdvancedSettingActivity advanced = launch(AdvancedSettingActivity.class, request);
		changeCode(advanced, "12345678", "24682468", "24682468");
		waitForToast(advanced, R.string.modify_code_success);

		// Listen before handing back the result, so the channel 0 reply of the reconnect is not
		// missed.
		BlockingQueue<Integer> channel = channelResults(camera);
		returnResult(advanced, av, request);
		// The screen has restarted channel 0 with the changed code.
		assertEquals(Integer.valueOf(Camera.CONNECTION_STATE_CONNECTED), channel.poll(10, TimeUnit.SECONDS));
		assertTrue(camera.isChannelConnected(0));

		((ToggleButton) av.findViewById(R.id.picmirror_togglebutton)).setChecked(true);
		av.findViewById(R.id.BACK_TO_LIVEVIEW_BUTTON).performClick();
		assertTrue(av.isFinishing());
		// Mirror adds 2 to 21, and back sends the resulting 23.
		waitUntil("effect flags on the camera", () -> cam.effectFlag == 23);
	}

	@Test
	public void securityCodeChangesOnTheDevicePage() throws Exception {
		storedCamera("SETSSECURITY00000001");
		AVConfigFramentActivity av = openRow().get();
		showDevicePage();
		changeCode(av, "12345678", "13571357", "13571357");
		waitForToast(av, R.string.modify_code_success);
		// The new code must reach the camera, the app's DeviceInfo and the stored device row.
		assertEquals("13571357", cam.securityCode);
		assertEquals("13571357", dev.View_Password);
		assertEquals("13571357", storedPassword());
		assertEquals(4, logIn(dev.UID, "12345678"));
		assertEquals(Camera.CONNECTION_STATE_CONNECTED, logIn(dev.UID, "13571357"));
	}

	@Test
	public void securityCodeRefusals() {
		storedCamera("SETSREFUSALS00000001");
		AVConfigFramentActivity av = openRow().get();
		showDevicePage();
		// A wrong old code, differing new codes and empty new codes are each refused by the app
		// with a toast.
		changeCode(av, "00000000", "11111111", "11111111");
		assertEquals(av.getString(R.string.modify_code_old_wrong), toast());
		changeCode(av, "12345678", "11111111", "22222222");
		assertEquals(av.getString(R.string.modify_code_mismatch), toast());
		changeCode(av, "12345678", "", "");
		assertEquals(av.getString(R.string.modify_code_mismatch), toast());

		// Changed behind the app's back, so the camera itself rejects a request that passes the
		// app's checks.
		cam.securityCode = "99999999";
		changeCode(av, "12345678", "11111111", "11111111");
		waitForToast(av, R.string.modify_code_failed);
		// one toast each: none of the refused entries reached the camera
		assertEquals(4, ShadowToast.shownToastCount());
		assertEquals("99999999", cam.securityCode);
		// When the camera refuses, the app keeps the old code in DeviceInfo and in the database.
		assertEquals("12345678", dev.View_Password);
		assertEquals("12345678", storedPassword());
	}

	@Test
	public void backButtonLeavesAndSendsTheFlags() {
		storedCamera("SETSBACKBUTTON000001");
		// 23 is 16, 4, 2 and 1. Clearing night mode's 16 leaves 7.
		cam.effectFlag = 23;
		ActivityController<AVConfigFramentActivity> controller = openRow();
		AVConfigFramentActivity av = controller.get();
		waitUntil("camera values", ((ToggleButton) av.findViewById(R.id.picturn_togglebutton))::isChecked);
		((ToggleButton) av.findViewById(R.id.nightmode_togglebutton)).setChecked(false);
		av.findViewById(R.id.BACK_TO_LIVEVIEW_BUTTON).performClick();
		assertTrue(av.isFinishing());
		// The flags are awaited only after the finished activity has gone through pause, stop and
		// destroy.
		controller.pause().stop().destroy();
		waitUntil("effect flags on the camera", () -> cam.effectFlag == 7);
	}

	@Test
	public void resetConfigRestoresTheDefaults() {
		storedCamera("SETSRESETCONFIG00001");
		cam.contrast = 60;
		cam.brightness = 70;
		cam.saturation = 80;
		cam.sharpness = 90;
		cam.effectFlag = 23;
		cam.quality = 1;
		AVConfigFramentActivity av = openRow().get();
		ToggleButton mirror = av.findViewById(R.id.picmirror_togglebutton);
		waitUntil("camera values", mirror::isChecked);
		av.findViewById(R.id.ll_resetconfig).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Reset sets all four picture values to 128, the flags to 17 (night mode on, mirror off)
		// and quality to 5.
		waitUntil("defaults on the camera", () -> cam.contrast == 128 && cam.brightness == 128 && cam.saturation == 128
				&& cam.sharpness == 128 && cam.effectFlag == 17 && cam.quality == 5);
		assertFalse(mirror.isChecked());
	}

	@Test
	public void qualityOkWithoutATapSendsTheRowShown() {
		storedCamera("SETSQUALITYROW000001");
		AVConfigActivity av = launch(AVConfigActivity.class, settingsIntent(3));
		av.findViewById(R.id.ll_resolution).performClick();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// Quality 3 from the intent shows as row 1, and OK without a tap sends that row's quality.
		assertEquals(1, choice.getListView().getCheckedItemPosition());
		choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("quality sent", () -> cam.quality != 5);
		assertEquals(3, cam.quality);

		// the paged screen shows the row of the quality that the camera reports
		AVConfigFramentActivity paged = Robolectric.buildActivity(AVConfigFramentActivity.class, settingsIntent(1))
				.setup().get();
		// This intent says 1, but the camera now holds 3. The row checked below is row 1, the same
		// row as for 3 above.
		paged.findViewById(R.id.ll_resolution).performClick();
		waitUntil("quality dialog", () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, choice.getListView().getCheckedItemPosition());
		choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The OK handler runs on the main looper, so idle it before reading the static
		// mVideoQuality.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, AVConfigFramentActivity.mVideoQuality);
	}

	@Test
	public void timeSyncReachesTheCamera() {
		storedCamera("SETSTIMESYNC00000001");
		// a zone where it is 12:30:30 now: hour, minute and second have two digits each
		long day = 24 * 3600000L;
		// This offset shifts the current instant to 12:30:30 local time, kept within half a day
		// either way. For example, at 20:00:00 UTC the difference is minus 7:29:30. floorMod turns
		// that into 16:30:30, which is over half a day, so minus 7:29:30 is used.
		long offset = Math.floorMod((12 * 3600 + 30 * 60 + 30) * 1000L - System.currentTimeMillis(), day);
		// Saved so that the finally block can restore the default zone for later tests.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Test"));
		try {
			AVConfigFramentActivity paged = openRow().get();
			paged.findViewById(R.id.ll_timerset).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitUntil("time on the camera", () -> cam.time != null);
			// The seconds may vary, but the minute must still be 30. Starting at 30 seconds leaves
			// half a minute of slack for that.
			assertTrue(cam.time, cam.time.matches("1:\\d{4}-\\d{1,2}-\\d{1,2} 12:30:\\d{2}"));

			// Cleared so that the wait below sees the time sent by AVConfigActivity, not the
			// earlier one.
			cam.time = null;
			AVConfigActivity av = launch(AVConfigActivity.class, settingsIntent(5));
			av.findViewById(R.id.ll_timerset).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitUntil("time on the camera", () -> cam.time != null);
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void recreatedSettingsScreenLetsGoOfTheCamera() {
		storedCamera("SETSRECREATED0000001");
		ActivityController<AVConfigActivity> controller = Robolectric.buildActivity(AVConfigActivity.class,
				settingsIntent(5)).setup();
		AVConfigActivity old = controller.get();
		controller.recreate();
		// False means the old instance is no longer among the camera's listeners.
		assertFalse(camera.unregisterIOTCListener(old));
	}

	private Intent settingsIntent(int quality) {
		return new Intent().putExtra("dev_uid", dev.UID).putExtra("dev_uuid", dev.UUID).putExtra("videoquality", quality);
	}

	/** Stores a "device" row for a new stand-in camera, launches MainActivity and waits until it has connected it. */
	private void storedCamera(String uid) {
		standIns.cameras.addCamera(uid);
		cam = standIns.cameras.device(uid);
		ContentValues row = new ContentValues();
		row.put("dev_nickname", "Hall");
		row.put("dev_uid", uid);
		row.put("view_acc", "admin");
		row.put("view_pwd", "12345678");
		row.put("camera_channel", 0);
		// The row goes into the database before MainActivity starts, so the app loads it like a
		// camera saved earlier.
		MainActivity.DatabaseManager db = new MainActivity.DatabaseManager(RuntimeEnvironment.getApplication());
		db.getWritableDatabase().insert("device", null, row);
		db.close();
		main = launch(MainActivity.class, new Intent());
		// DeviceList and CameraList share indexes, so the UID match in one list picks the camera
		// from the other.
		for (int i = 0; i < MainActivity.DeviceList.size(); i++) {
			if (uid.equals(MainActivity.DeviceList.get(i).UID)) {
				dev = MainActivity.DeviceList.get(i);
				camera = MainActivity.CameraList.get(i);
			}
		}
		waitUntil("camera connected", () -> camera.isChannelConnected(0));
	}

	/** Clicks the camera's row in the list and launches the screen it starts. */
	private ActivityController<AVConfigFramentActivity> openRow() {
		ListView list = main.findViewById(R.id.lst_camera);
		// Builds the row view at dev's position and clicks it, so MainActivity starts the paged
		// settings screen.
		list.getAdapter().getView(MainActivity.DeviceList.indexOf(dev), null, list).performClick();
		// Robolectric records the started intent instead of launching it, so the screen is built
		// here from that intent.
		return Robolectric.buildActivity(AVConfigFramentActivity.class, nextStarted(main, AVConfigFramentActivity.class))
				.setup();
	}

	private static void showDevicePage() {
		assertTrue(AVConfigFramentActivity.bottomPanel.getMdevice_set().isEnabled());
		AVConfigFramentActivity.bottomPanel.getMdevice_set().performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void changeCode(Activity host, String oldCode, String newCode, String confirmCode) {
		host.findViewById(R.id.btn_modify_code).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edt_old_code)).setText(oldCode);
		((EditText) dialog.findViewById(R.id.edt_new_code)).setText(newCode);
		((EditText) dialog.findViewById(R.id.edt_confirm_code)).setText(confirmCode);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the dialog's handler and shows any refusal toast before the caller checks
		// for it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String storedPassword() {
		try (Cursor c = MainActivity.manager.getReadableDatabase().query("device", new String[] { "view_pwd" },
				"_id=?", new String[] { String.valueOf(dev.DBID) }, null, null, null)) {
			// If dev's row is missing, the cursor is empty and getString throws.
			c.moveToFirst();
			return c.getString(0);
		}
	}

	/** The channel 0 result of a fresh SDK camera logging in with the given code. */
	private static int logIn(String uid, String code) throws InterruptedException {
		// A separate Camera with its own session leaves the app's connection to the device
		// untouched.
		Camera fresh = new Camera();
		// The listener is registered before connect. Camera runs connect and then start in order
		// on its single worker thread.
		BlockingQueue<Integer> channel = channelResults(fresh);
		fresh.connect(uid);
		fresh.start(0, "admin", code);
		// With no reply in ten seconds, result is null, and unboxing it on return throws
		// NullPointerException.
		Integer result = channel.poll(10, TimeUnit.SECONDS);
		fresh.disconnect();
		return result;
	}

	/** The channel 0 results that the camera reports from now on. */
	private static BlockingQueue<Integer> channelResults(Camera c) {
		final BlockingQueue<Integer> results = new LinkedBlockingQueue<Integer>();
		c.registerIOTCListener(new IRegisterIOTCListener() {
			public void receiveChannelInfo(Camera cam, int avChannel, int resultCode) {
				// Only channel 0 results are queued. All other callbacks are ignored.
				if (avChannel == 0)
					results.add(resultCode);
			}
			public void receiveFrameData(Camera cam, int avChannel, Bitmap bmp) {}
			public void receiveFrameDataForMediaCodec(Camera cam, int avChannel, byte[] buf, int length, int frameType,
					byte[] frameInfo, boolean isIframe, int codecId) {}
			public void receiveFrameInfo(Camera cam, int avChannel, long bitRate, int frameRate, int onlineNm,
					int frameCount, int incompleteFrameCount) {}
			public void receiveSessionInfo(Camera cam, int resultCode) {}
			public void receiveIOCtrlData(Camera cam, int avChannel, int avIOCtrlMsgType, byte[] data) {}
		});
		return results;
	}
}
