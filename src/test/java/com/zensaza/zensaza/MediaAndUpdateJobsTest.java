/*
 * Checks the photo gallery, the app and firmware update checks, and the push demo against the
 * StandIns app server. The gallery tests write real encoded pictures under snapshot/<uid> on
 * external storage. They then follow GridViewGalleryActivity.IMAGE_FILES, a static list, and the
 * grid adapter through a viewer whose result makes the grid delete a file. The update tests work
 * through the "version_update" preferences and the file at Constant.DOWN_FILE_PATH. The push and
 * firmware tests poll until the server or a handler has recorded the request.
 */
package com.zensaza.zensaza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvelio.tpns.PushDemoActivity;
import com.talvelio.utils.CheckNewVersion;
import com.talvelio.utils.Constant;
import com.talvelio.utils.Utils;
import com.tutk.P2PCam264.GridViewGalleryActivity;
import com.tutk.P2PCam264.MainActivity;
import com.tutk.P2PCam264.PhotoViewerActivity;
import com.tutk.P2PCam264.UpdateAppActivity;
import com.tutk.P2PCam264.UserAccountActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

public class MediaAndUpdateJobsTest extends AppTestCase {

	@Test
	public void photosGridOpensTheViewerAndDeletesThePhotoItHandsBack() throws Exception {
		String uid = "MEDIAUID000000000001";
		// The camera is added to StandIns before its row is stored and the app starts.
		standIns.cameras.addCamera(uid);
		File dir = new File(Environment.getExternalStorageDirectory(), "snapshot/" + uid);
		// mkdirs returns false if the folder already exists, so this also requires empty storage.
		assertTrue(dir.mkdirs());
		// The files are written out of name order and in mixed formats; the grid must list them in
		// descending name order whatever the extension.
		writePicture(new File(dir, "IMG_20240101_000001.png"), Bitmap.CompressFormat.PNG);
		writePicture(new File(dir, "IMG_20240103_000003.jpg"), Bitmap.CompressFormat.JPEG);
		writePicture(new File(dir, "IMG_20240102_000002.png"), Bitmap.CompressFormat.PNG);
		ContentValues row = new ContentValues();
		row.put("dev_nickname", "Porch");
		row.put("dev_uid", uid);
		row.put("view_acc", "admin");
		row.put("view_pwd", "12345678");
		row.put("camera_channel", 0);
		// try-with-resources closes the helper once the row is inserted.
		try (MainActivity.DatabaseManager db = new MainActivity.DatabaseManager(RuntimeEnvironment.getApplication())) {
			db.getWritableDatabase().insert("device", null, row);
		}

		MainActivity main = launch(MainActivity.class, new Intent());
		// Only rows that are already laid out count as children; if none matches, nothing is
		// clicked and nextStarted fails.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(R.id.lst_camera);
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (uid.equals(((TextView) child.findViewById(R.id.tv_uid)).getText().toString())) {
				child.findViewById(R.id.btn_photos).performClick();
			}
		}
		GridViewGalleryActivity grid = launch(GridViewGalleryActivity.class, nextStarted(main, GridViewGalleryActivity.class));
		GridView gridView = (GridView) grid.findViewById(R.id.gridview);
		// Expected entries are full paths joined with "/", matching IMAGE_FILES exactly.
		String p = dir.getPath() + "/";
		assertEquals(Arrays.asList(p + "IMG_20240103_000003.jpg", p + "IMG_20240102_000002.png", p + "IMG_20240101_000001.png"),
				GridViewGalleryActivity.IMAGE_FILES);
		assertEquals(3, gridView.getAdapter().getCount());

		// Position 1 is the middle file of the three sorted names.
		gridView.performItemClick(gridView.getAdapter().getView(1, null, gridView), 1, 1);
		Intent request = nextStarted(grid, PhotoViewerActivity.class);
		PhotoViewerActivity viewer = launch(PhotoViewerActivity.class, request);
		// The counter is one-based, position of total.
		assertEquals("2/3", ((TextView) viewer.findViewById(R.id.text_picnum)).getText().toString());
		// Menu item 2 must finish the viewer and hand back the shown file's path as "filename".
		shadowOf(viewer).clickMenuItem(2);
		assertTrue(viewer.isFinishing());
		assertEquals(p + "IMG_20240102_000002.png", shadowOf(viewer).getResultIntent().getStringExtra("filename"));

		// The file is removed only when the grid receives the result, and the list and adapter
		// both shrink from 3 to 2.
		returnResult(viewer, grid, request);
		assertFalse(new File(dir, "IMG_20240102_000002.png").exists());
		assertEquals(Arrays.asList(p + "IMG_20240103_000003.jpg", p + "IMG_20240101_000001.png"), GridViewGalleryActivity.IMAGE_FILES);
		assertEquals(2, gridView.getAdapter().getCount());
	}

	@Test
	public void photosGridLeavesOutACorruptFile() throws Exception {
		// as on a device, data that is no picture decodes to null
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		File dir = new File(Environment.getExternalStorageDirectory(), "snapshot/MEDIAUID000000000002");
		assertTrue(dir.mkdirs());
		writePicture(new File(dir, "IMG_20240101_000001.png"), Bitmap.CompressFormat.PNG);
		// These bytes are not a picture, so decoding yields null and the grid must leave the file
		// out.
		Files.write(new File(dir, "IMG_20240102_000002.png").toPath(), "cut short".getBytes("US-ASCII"));
		writePicture(new File(dir, "IMG_20240103_000003.png"), Bitmap.CompressFormat.PNG);
		GridViewGalleryActivity grid = launch(GridViewGalleryActivity.class,
				new Intent().putExtra("images_path", dir.getPath()).putExtra("snap", "MEDIAUID000000000002"));
		GridView gridView = (GridView) grid.findViewById(R.id.gridview);
		String p = dir.getPath() + "/";
		assertEquals(Arrays.asList(p + "IMG_20240103_000003.png", p + "IMG_20240101_000001.png"), GridViewGalleryActivity.IMAGE_FILES);
		assertEquals(2, gridView.getAdapter().getCount());

		// Position 0 maps to the newest readable file, so positions follow the filtered list.
		gridView.performItemClick(gridView.getAdapter().getView(0, null, gridView), 0, 0);
		Intent request = nextStarted(grid, PhotoViewerActivity.class);
		assertEquals(p + "IMG_20240103_000003.png", request.getStringExtra("filename"));
		PhotoViewerActivity viewer = launch(PhotoViewerActivity.class, request);
		shadowOf(viewer).clickMenuItem(2);
		returnResult(viewer, grid, request);
		// After the deletion only the oldest readable file is left.
		assertEquals(Arrays.asList(p + "IMG_20240101_000001.png"), GridViewGalleryActivity.IMAGE_FILES);
		assertEquals(1, gridView.getAdapter().getCount());
	}

	@Test
	public void updateCheckThenDownloadInstallsTheServersFile() throws Exception {
		UserAccountActivity account = launch(UserAccountActivity.class, new Intent());
		account.findViewById(R.id.ll_checkupdate).performClick();
		// The prompt appears only after the server answers the check.
		waitUntil("new version prompt", () -> ShadowDialog.getLatestDialog() != null);
		// Answering yes must start UpdateAppActivity.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_prompt_yes).performClick();
		UpdateAppActivity update = launch(UpdateAppActivity.class, nextStarted(account, UpdateAppActivity.class));
		Button down = (Button) update.findViewById(R.id.btn_update_down);
		down.performClick();
		// The button label becomes "DONE" when the download completes; contentEquals is used
		// because getText returns a CharSequence.
		waitUntil("download", () -> "DONE".contentEquals(down.getText()));
		// The saved file must match the server's APK byte for byte.
		assertArrayEquals(standIns.app.apk, Files.readAllBytes(new File(Constant.DOWN_FILE_PATH).toPath()));
		Intent install = shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install request must be a view of the downloaded path with the APK MIME type.
		assertEquals(Constant.DOWN_FILE_PATH, install.getData().getPath());
	}

	@Test
	public void failedDownloadOffersTheButtonAgain() {
		RuntimeEnvironment.getApplication().getSharedPreferences("version_update", Context.MODE_PRIVATE).edit()
				.putBoolean("app_is_new", false).putString("app_url", standIns.app.url() + "/download/missing.apk").commit();
		UpdateAppActivity update = launch(UpdateAppActivity.class, new Intent());
		Button down = (Button) update.findViewById(R.id.btn_update_down);
		down.performClick();
		// The button is hidden as soon as the download starts.
		assertEquals(View.GONE, down.getVisibility());
		waitForToast(update, R.string.again);
		// After the failure toast, the button is shown again and the progress row is hidden.
		assertEquals(View.VISIBLE, down.getVisibility());
		assertEquals(View.GONE, update.findViewById(R.id.ll_update_down_progress).getVisibility());
	}

	@Test
	public void pushDemoMapsOnlyAfterTheClientRegistered() {
		PushDemoActivity demo = launch(PushDemoActivity.class, new Intent());
		// Clearing the log first means a later "clientRegisterOK" comes from this test.
		demo.findViewById(R.id.btn_clear_log).performClick();
		demo.findViewById(R.id.mapingPut).performClick();
		// Mapping before registration is refused with a toast.
		assertEquals(demo.getString(R.string.Please_complete_the_registration_first), toast());
		demo.findViewById(R.id.clientPut).performClick();
		waitUntil("client registration", () -> Utils.logStringCache.contains("clientRegisterOK"));
		assertTrue(standIns.app.clients().contains("YOUR_UDID"));
		demo.findViewById(R.id.mapingPut).performClick();
		// The server records a mapping as device UID and client UDID joined by ":".
		waitUntil("mapping", () -> standIns.app.mappings().contains("YOUR_DEVICE_UID:YOUR_UDID"));
	}

	@Test
	public void firmwareCheckStoresTheServersVersionAndUrl() {
		// A holder the anonymous handler can write to; the handler runs when waitUntil idles the
		// main looper.
		final AtomicInteger what = new AtomicInteger();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				what.set(msg.what);
			}
		};
		new CheckNewVersion(RuntimeEnvironment.getApplication()).checkUpdateFW("IPC-1", handler);
		// The check is done once the handler has received a message with what 138.
		waitUntil("firmware check", () -> what.get() == 138);
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("version_update", Context.MODE_PRIVATE);
		assertEquals("V2.0.124", sp.getString("fw_server_version", null));
		// The firmware URL is the server's address plus "/download/", the model and ".bin".
		assertEquals(standIns.app.url() + "/download/IPC-1.bin", sp.getString("fw_url", null));
	}

	private static void writePicture(File file, Bitmap.CompressFormat format) throws Exception {
		// A small solid-blue 40×30 bitmap gives a picture that decodes as valid.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG ignores the quality of 90; a failed encode fails the test here.
			assertTrue(bitmap.compress(format, 90, out));
		}
	}
}
