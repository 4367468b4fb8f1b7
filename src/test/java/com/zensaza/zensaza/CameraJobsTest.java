/*
 * Drives the camera screens end to end. It checks that a camera stored in the device table is
 * listed and connects, and that adding a camera by cable or by Wi-Fi setup stores and connects it.
 * It also checks that LAN search finds the StandIns cameras and that bad input is refused. Each
 * flow launches an activity, follows the intent that activity starts, launches that one, and then
 * hands results back innermost first. Wi-Fi state comes from Robolectric's WifiManager shadow,
 * filled in by scan and joinCameraAp. Outcomes are read from the device table,
 * MainActivity.CameraList and the StandIns camera records.
 */
package com.zensaza.zensaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tutk.IOTC.st_LanSearchInfo2;
import com.tutk.P2PCam264.AddDeviceActivity;
import com.tutk.P2PCam264.ChooseWifiActivity;
import com.tutk.P2PCam264.MainActivity;
import com.tutk.P2PCam264.MyCamera;
import com.tutk.P2PCam264.SeclectAPActivity;
import com.tutk.P2PCam264.popDialog;
import com.tutk.P2PCam264.EasySettingWIFI.SelectCableActivity;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

public class CameraJobsTest extends AppTestCase {
	/**
	 * AP is the network the phone joins while setting up the camera; ROUTER is the network the
	 * camera is told to use.
	 */
	private static final String AP = "IPC-CAM-5G", ROUTER = "HomeRouter";

	@Test
	public void storedCameraIsListedAndConnects() {
		// The camera must exist in StandIns before the app can connect to it.
		String uid = newCamera("CAMSTOREDLISTUID0001");
		// The row is written before launch so that MainActivity finds it when it starts.
		store("Porch", uid, "12345678");
		MainActivity main = launch(MainActivity.class, new Intent());
		ListView list = main.findViewById(R.id.lst_camera);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Porch", text(row, R.id.tv_nickname));
		assertEquals(uid, text(row, R.id.tv_uid));
		// With a camera in the list, the add-device row must be hidden.
		assertEquals(View.GONE, main.findViewById(R.id.add_device_row).getVisibility());
		// Connecting happens on a background thread, so it is polled rather than asserted at once.
		waitUntil("camera connected", () -> camera(uid).isChannelConnected(0));
	}

	@Test
	public void addByCableStoresConnectsAndRegistersPush() {
		String uid = newCamera("CAMCABLEADDUID000002");
		MainActivity main = launch(MainActivity.class, new Intent());
		main.findViewById(R.id.btn_add_camera).performClick();
		Intent toSelect = nextStarted(main, SelectCableActivity.class);
		SelectCableActivity select = launch(SelectCableActivity.class, toSelect);
		select.findViewById(R.id.btn_binddev).performClick();
		Intent toAdd = nextStarted(select, AddDeviceActivity.class);
		// The cable path must pass addMode 3; addDeviceRefusesBadInput launches AddDeviceActivity
		// with the same value.
		assertEquals(3, toAdd.getIntExtra("addMode", 0));
		AddDeviceActivity add = launch(AddDeviceActivity.class, toAdd);
		type(add, R.id.edt_uid, uid);
		type(add, R.id.edt_nickname, "Garage");
		type(add, R.id.edt_security_code, "12345678");
		add.findViewById(R.id.btn_ok).performClick();
		// Results go back innermost first, add screen to select screen and then select screen to
		// main screen, and only then is the camera expected in the table.
		returnResult(add, select, toAdd);
		returnResult(select, main, toSelect);
		assertEquals(Arrays.asList("Garage"), storedNames(uid));
		waitUntil("camera connected", () -> camera(uid).isChannelConnected(0));
		// Registration is recorded under the UID followed by ":0".
		waitUntil("push registration", () -> standIns.app.devices().contains(uid + ":0"));
	}

	@Test
	public void addByWifiSetupHandsTheRouterToTheCamera() {
		MainActivity main = launch(MainActivity.class, new Intent());
		main.findViewById(R.id.btn_add_camera).performClick();
		Intent toSelect = nextStarted(main, SelectCableActivity.class);
		SelectCableActivity select = launch(SelectCableActivity.class, toSelect);
		// mWifiList is static, so it is emptied before new scan results are supplied.
		SelectCableActivity.mWifiList.clear();
		scan(AP, ROUTER);
		// Makes the phone report that it is on the camera's network.
		joinCameraAp();
		select.findViewById(R.id.btn_wireless_config).performClick();
		Intent toAp = nextStarted(select, SeclectAPActivity.class);
		SeclectAPActivity ap = launch(SeclectAPActivity.class, toAp);
		// Advancing the clock 2.5 seconds lets delayed work fill the network list, and the camera
		// network must come first in it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		ListView aps = ap.findViewById(R.id.ap_lv);
		assertEquals(AP, aps.getAdapter().getItem(0));
		aps.performItemClick(aps.getAdapter().getView(0, null, aps), 0, 0);
		// The UID search runs in the background; peeking leaves the started intent in place for
		// nextStarted below.
		waitUntil("UID found", () -> shadowOf(ap).peekNextStartedActivity() != null);
		Intent toChoose = nextStarted(ap, ChooseWifiActivity.class);
		// The UID comes from the search rather than from the test, so it is checked against the
		// StandIns records.
		String uid = toChoose.getStringExtra("uid");
		assertNotNull("found UID is a stand-in camera", standIns.cameras.device(uid));
		ChooseWifiActivity choose = launch(ChooseWifiActivity.class, toChoose);
		chooseRouter(choose, ROUTER);
		type(choose, R.id.ev_nickname, "Hall");
		type(choose, R.id.ev_wifipwd, "router-pass");
		// The OK button is found by its label through the button helper.
		button(choose, R.string.ok).performClick();
		returnResult(choose, ap, toChoose);
		returnResult(ap, select, toAp);
		returnResult(select, main, toSelect);
		assertEquals(Arrays.asList("Hall"), storedNames(uid));
		// The router name reaches the camera record only after the flow ends, so it is polled.
		waitUntil("Wi-Fi set on the camera", () -> ROUTER.equals(standIns.cameras.device(uid).wifiSsid));
		assertEquals("router-pass", standIns.cameras.device(uid).wifiPassword);
		waitUntil("camera connected", () -> camera(uid).isChannelConnected(0));
		// Once the camera connects, a popDialog must be showing; it is dismissed so it does not
		// outlive the test.
		assertTrue(ShadowDialog.getLatestDialog() instanceof popDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
	}

	@Test
	public void leavingDuringTheSearchOpensNothingLater() throws Exception {
		SelectCableActivity select = launch(SelectCableActivity.class, new Intent());
		SelectCableActivity.mWifiList.clear();
		scan(AP, ROUTER);
		joinCameraAp();
		select.findViewById(R.id.btn_wireless_config).performClick();
		ActivityController<SeclectAPActivity> controller = Robolectric
				.buildActivity(SeclectAPActivity.class, nextStarted(select, SeclectAPActivity.class)).setup();
		SeclectAPActivity ap = controller.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		ListView aps = ap.findViewById(R.id.ap_lv);
		// the camera does not answer the first round; the user leaves; then it answers
		String port = System.getProperty("iotc.search.port");
		// A loopback port bound and closed at once has no listener, so searches sent there get no
		// answer.
		try (DatagramSocket closed = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			System.setProperty("iotc.search.port", String.valueOf(closed.getLocalPort()));
		}
		try {
			aps.performItemClick(aps.getAdapter().getView(0, null, aps), 0, 0);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(1000);
			// Pausing and stopping the activity while the search is still running is the user
			// leaving.
			controller.pause().stop();
		} finally {
			// Restoring the port lets later search rounds reach the cameras, which then answer.
			System.setProperty("iotc.search.port", port);
		}
		long end = System.currentTimeMillis() + 5000;
		// Waits five seconds unless something is started sooner; the assertion below then requires
		// that nothing was.
		waitUntil("later rounds", () -> System.currentTimeMillis() > end || shadowOf(ap).peekNextStartedActivity() != null);
		assertNull(shadowOf(ap).peekNextStartedActivity());
	}

	@Test
	public void lanSearchFindsTheStandInCameras() {
		String uid = newCamera("CAMLANSEARCHUID00004");
		List<String> found = new ArrayList<>();
		for (st_LanSearchInfo2 info : SeclectAPActivity.SearchLAN()) {
			// trim removes characters at or below space from both ends of the decoded field.
			found.add(new String(info.UID).trim());
		}
		// containsAll lets the search find other cameras as well; the message lists everything
		// found.
		assertTrue(found.toString(), found.containsAll(Arrays.asList(uid, standIns.cameraUid)));
	}

	@Test
	public void addDeviceRefusesBadInput() {
		String uid = "CAMDUPLICATEUID00005";
		// The existing camera goes only into the in-memory list, not the table, so the duplicate
		// check must find it there.
		MainActivity.CameraList.add(new MyCamera("Old", uid, "admin", "12345678"));
		AddDeviceActivity add = launch(AddDeviceActivity.class, new Intent().putExtra("addMode", 3));
		// cases[i] must raise alerts[i]: an empty name, a nine-character name, a short UID, and
		// the stored UID in lower case, which must count as a duplicate.
		String[][] cases = { { uid, "" }, { uid, "NineChars" }, { "SHORTUID", "Door" }, { uid.toLowerCase(), "Door" } };
		int[] alerts = { R.string.tips_camera_name, R.string.tips_camera_name_num, R.string.tips_dev_uid_character,
				R.string.tips_add_camera_duplicated };
		for (int i = 0; i < cases.length; i++) {
			type(add, R.id.edt_uid, cases[i][0]);
			type(add, R.id.edt_nickname, cases[i][1]);
			add.findViewById(R.id.btn_ok).performClick();
			// Each click shows a new alert, and the latest one is compared.
			assertEquals(add.getString(alerts[i]), alertMessage());
		}
		assertFalse(add.isFinishing());
		// No case may finish the screen or set result code 3.
		assertNotEquals(3, shadowOf(add).getResultCode());
	}

	@Test
	public void chooseWifiNeedsARouterAndAPassword() {
		// Supplies the camera UID and the network the phone is on.
		Intent request = new Intent().putExtra("uid", standIns.cameraUid).putExtra("select_device_ssid", AP);
		SelectCableActivity.mWifiList.clear();
		// Only the camera's own network is scanned, so no router can be chosen and OK must raise
		// the tips_wifi_ssid alert.
		scan(AP);
		ChooseWifiActivity choose = launch(ChooseWifiActivity.class, request);
		type(choose, R.id.ev_nickname, "Hall");
		type(choose, R.id.ev_wifipwd, "router-pass");
		button(choose, R.string.ok).performClick();
		assertEquals(choose.getString(R.string.tips_wifi_ssid), alertMessage());
		assertFalse(choose.isFinishing());

		scan(AP, ROUTER);
		// Launched again after the second scan, this time with the router chosen and the password
		// left empty.
		choose = launch(ChooseWifiActivity.class, request);
		chooseRouter(choose, ROUTER);
		type(choose, R.id.ev_nickname, "Hall");
		button(choose, R.string.ok).performClick();
		assertEquals(choose.getString(R.string.choose_wifi_enter_password), toast());
		assertFalse(choose.isFinishing());
	}

	@Test
	public void wpa2OnlyRouterIsHandedOverAsWpa2() {
		SelectCableActivity.mWifiList.clear();
		ScanResult router = new ScanResult();
		router.SSID = ROUTER;
		// Lists only WPA2, unlike scan, which reports both WPA2 and WPA.
		router.capabilities = "[WPA2-PSK-CCMP][ESS]";
		shadowOf(wifi()).setScanResults(Arrays.asList(router));
		ChooseWifiActivity choose = launch(ChooseWifiActivity.class,
				new Intent().putExtra("uid", standIns.cameraUid).putExtra("select_device_ssid", AP));
		chooseRouter(choose, ROUTER);
		type(choose, R.id.ev_nickname, "Hall");
		type(choose, R.id.ev_wifipwd, "router-pass");
		button(choose, R.string.ok).performClick();
		// The result must carry enctype 10 for this router; the default of 0 would show that the
		// extra is missing.
		assertEquals(10, shadowOf(choose).getResultIntent().getByteExtra("enctype", (byte) 0));
	}

	@Test
	public void wrongSecurityCodeDoesNotConnect() throws InterruptedException {
		String good = newCamera("CAMRIGHTCODEUID00006"), bad = newCamera("CAMWRONGCODEUID00007");
		store("Right", good, "12345678");
		store("Wrong", bad, "00000000");
		launch(MainActivity.class, new Intent());
		waitUntil("right code connects", () -> camera(good).isChannelConnected(0));
		// After the right code has connected, the wrong one gets 300 ms more before it is checked.
		Thread.sleep(300);
		assertFalse(camera(bad).isChannelConnected(0));
	}

	private String newCamera(String uid) {
		standIns.cameras.addCamera(uid);
		return uid;
	}

	/**
	 * Writes through its own DatabaseManager and closes it; the code is stored as view_pwd under
	 * account "admin" on channel 0.
	 */
	private static void store(String name, String uid, String code) {
		ContentValues values = new ContentValues();
		values.put("dev_nickname", name);
		values.put("dev_uid", uid);
		values.put("view_acc", "admin");
		values.put("view_pwd", code);
		values.put("camera_channel", 0);
		MainActivity.DatabaseManager db = new MainActivity.DatabaseManager(RuntimeEnvironment.getApplication());
		db.getWritableDatabase().insert("device", null, values);
		db.close();
	}

	private static List<String> storedNames(String uid) {
		List<String> names = new ArrayList<>();
		// Reads through MainActivity.manager; every caller has launched MainActivity first.
		Cursor c = MainActivity.manager.getReadableDatabase().query("device", new String[] { "dev_nickname" },
				"dev_uid = ?", new String[] { uid }, null, null, null);
		while (c.moveToNext()) {
			names.add(c.getString(0));
		}
		c.close();
		return names;
	}

	private static MyCamera camera(String uid) {
		for (MyCamera camera : MainActivity.CameraList) {
			if (camera.getUID().equals(uid)) {
				return camera;
			}
		}
		// Throwing here fails a waitUntil condition at once instead of letting it wait out the
		// deadline.
		throw new AssertionError("no camera " + uid);
	}

	private static WifiManager wifi() {
		return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
	}

	private static void joinCameraAp() {
		// WifiInfo has no public constructor, so the shadow builds one.
		WifiInfo onAp = ShadowWifiInfo.newInstance();
		shadowOf(onAp).setSSID(AP);
		shadowOf(wifi()).setConnectionInfo(onAp);
	}

	private static void scan(String... ssids) {
		List<ScanResult> results = new ArrayList<>();
		for (String ssid : ssids) {
			ScanResult r = new ScanResult();
			r.SSID = ssid;
			// Every scanned network reports both WPA2 and WPA.
			r.capabilities = "[WPA2-PSK-CCMP][WPA-PSK-CCMP]";
			results.add(r);
		}
		shadowOf(wifi()).setScanResults(results);
	}

	private static void chooseRouter(Activity choose, String ssid) {
		Spinner spinner = choose.findViewById(R.id.spinner_wifi);
		for (int i = 0; i < spinner.getCount(); i++) {
			// Spinner items are compared with equals, so they must be the SSID strings themselves.
			if (ssid.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
				// Idling lets the selection listener run before the caller goes on.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return;
			}
		}
		throw new AssertionError("no router " + ssid);
	}

	private static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static Button button(Activity activity, int textId) {
		ArrayList<View> views = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(views, activity.getString(textId),
				View.FIND_VIEWS_WITH_TEXT);
		for (View v : views) {
			// Returns the first Button among the views that carry the label text.
			if (v instanceof Button) {
				return (Button) v;
			}
		}
		throw new AssertionError("no button " + activity.getString(textId));
	}
}
