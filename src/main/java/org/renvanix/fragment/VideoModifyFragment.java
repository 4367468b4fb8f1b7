/*
 * Lets the user read and change a camera's image settings (contrast, brightness, saturation,
 * sharpness and the bit flags behind three toggles), its stream quality and its clock, and reset
 * the settings to defaults, all through the camera's IO-control channel. onCreate resolves the
 * activity, window size and mDevice, which onCreateView then needs: it finds the camera matching
 * the activity's UID and UUID, registers for its callbacks and asks for the current configuration,
 * whose reply receiveIOCtrlData parses into fields and pushes to the toggles through handler.
 * Seekbar moves land in the static modifycount and are debounced by StartSeekBarPopTimer, whose
 * task posts WHAT_EVENT to mHandler, which builds and sends one key=value packet. Toggle changes
 * only edit effect_flag_num in memory; the flags reach the camera when the fragment stops or is
 * hidden.
 */
package org.renvanix.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.zensaza.zensaza.R;
import com.talvelio.utils.Constant;
import com.talvelio.utils.Utils;
import com.talvelio.utils.iSeeYou;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.P2PCam264.AVConfigFramentActivity;
import com.tutk.P2PCam264.DeviceInfo;
import com.tutk.P2PCam264.MainActivity;
import com.tutk.P2PCam264.MyCamera;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered as a listener on one camera, it may still receive callbacks tagged with other
 * cameras, so each callback below first compares the camera argument with mCamera.
 */
public class VideoModifyFragment extends BaseFragment implements
		IRegisterIOTCListener, View.OnClickListener {

	private static final String TAG = "VideoModifyFragment";

	/**
	 * A single seekbar inside the popup serves all four parameters; WHAT_EVENT records which
	 * parameter the current progress belongs to.
	 */
	private SeekBar seekbar;

	private AVConfigFramentActivity mAVConfigFramentActivity;

	/**
	 * Assigned in onCreateView, so it is null until then; MyTimerTask posts to it, and
	 * StartSeekBarPopTimer cannot schedule before mTimer exists, which is also created there.
	 */
	private Handler mHandler;

	/**
	 * Set in onCreateView to the first camera whose UID and UUID match the activity's, ignoring
	 * case; it stays null when none matches.
	 */
	private MyCamera mCamera;

	/**
	 * Found in onCreate by the same UID and UUID match; its ChannelIndex goes into every
	 * stream-quality request.
	 */
	private DeviceInfo mDevice;

	private ImageButton BACK_TO_LIVEVIEW_BUTTON;

	/**
	 * Popup holding the seekbar, sized in onCreateView from the window dimensions read in
	 * onCreate.
	 */
	private PopupWindow avpop;

	private ImageView mdevice_set;

	private LinearLayout ll_resetconfig;

	private LinearLayout ll_compa;

	private LinearLayout ll_dev_set;

	private LinearLayout ll_lightnum;

	private LinearLayout ll_fulldegree;

	private LinearLayout ll_sharpdegree;

	private LinearLayout ll_resolution;

	private LinearLayout ll_timerset;

	/**
	 * Daemon timer used only for the seekbar debounce, so it does not keep the process alive.
	 */
	private Timer mTimer;

	/**
	 * The one pending debounce task; StartSeekBarPopTimer cancels it before scheduling a
	 * replacement, so only the last change in a burst is sent.
	 */
	private MyTimerTask mTimerTask;

	private View view_pop;

	private ToggleButton nightmode_togglebutton;

	private ToggleButton picturn_togglebutton;

	private ToggleButton picmirror_togglebutton;

	private ProgressDialog resolutiondialog;

	private ProgressDialog videodialog;

	private ImageView iv_device_set;

	/**
	 * Row to preselect in the quality dialog, derived from the quality the camera reports and
	 * reset to 0 by the reset flow.
	 */
	private int checkeditem = 0;

	/**
	 * Drives the fallback that dismisses videodialog when no configuration reply arrives.
	 */
	private Timer timer;

	/**
	 * Counts 500 ms ticks of timer; cleared whenever the timer is cancelled.
	 */
	private int myTimerCount = 0;

	/**
	 * Latest seekbar progress, read when the debounce fires; being static, it is one value shared
	 * by every instance of this fragment.
	 */
	private static int modifycount = 0;

	/**
	 * Defaults of 128 match the reset payload; the camera's configuration reply overwrites them,
	 * and they position the seekbar when a row is tapped.
	 */
	private int contrast = 128;

	private int brightness = 128;

	private int saturation = 128;

	private int sharpness = 128;

	/**
	 * Bit set edited by the toggles: 16 for the night toggle, 4 for the turn toggle and 2 for the
	 * mirror toggle. The default 17 has bit 16 set, so the night toggle starts checked after a
	 * reset.
	 */
	private int effect_flag_num = 17;

	/**
	 * Screen size read in onCreate; onCreateView uses it to size the popup.
	 */
	private int winWidth;

	private int winHeight;

	/**
	 * View id of the last parameter row tapped, used as the message code for mHandler; before any
	 * tap it is 0, which matches no case there and is ignored.
	 */
	private int WHAT_EVENT = 0;

	/**
	 * Local message codes for handler, distinct from the 803 and 1910 codes it also handles.
	 */
	private static final int RESET_THE_NIGHTMODETOGGLEBUTTON = 1890;

	private static final int UPDDATE_TOGOLLE_BTN = 2457;

	/**
	 * Fallback timer for the resolution dialog; null when none is running, and a reply or the
	 * tenth tick ends it.
	 */
	private Timer restimer = null;

	private int myRESTimerCount = 0;

	/**
	 * One listener instance reused for every quality dialog, so index and res_item_checked survive
	 * from one dialog to the next.
	 */
	private ButtonOnClick dailogbuttonOnClick = new ButtonOnClick();

	/**
	 * Row chosen in the quality dialog, 0 to 2; it persists between dialogs when no row is tapped
	 * and the reported quality maps to no row.
	 */
	private int index = 0;

	/**
	 * True once a row is tapped in the open quality dialog; cleared after OK or Cancel so the next
	 * dialog starts from the reported quality.
	 */
	private boolean res_item_checked = false;

	private DailogTimerOnClick dailogTimerOnClick = new DailogTimerOnClick();

	private DailogResteOnClick dailogResetOnClick = new DailogResteOnClick();

	/**
	 * Clock fields filled only when the time-sync dialog is confirmed.
	 */
	private int hour;

	private int minute;

	private int year;

	private int month;

	private int day;

	private int second;

	/**
	 * Created with no Looper argument, so it runs messages on the thread that constructs the
	 * fragment; callbacks and the reset dialog post here so the view and dialog work happens on
	 * that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Posted by receiveChannelInfo when the channel connects, enabling the settings icon
			// that onCreateView disables while the channel is down.
			case 1910: // channel connected
				iv_device_set.setEnabled(true);
				break;

			// Posted by receiveIOCtrlData after it stores data[4] in videoQuality; the reply ends
			// the waiting dialog and its fallback timer before the choice dialog opens.
			case 803: // stream quality response
				Utils.logI(TAG,
						"RES-------IOTYPE_USER_IPCAM_GETSTREAMCTRL_RESP");
				if (resolutiondialog.isShowing()) {
					resolutiondialog.dismiss();
				}

				// Nulling restimer after cancel lets the next tap on the resolution row start a
				// fresh one.
				if (restimer != null) {
					restimer.cancel();
					myRESTimerCount = 0;
					restimer = null;
				}

				// Values outside 0 to 5 open no dialog; 0 passes this check but matches no case
				// below, so the dialog opens with the previous checkeditem.
				if (videoQuality < 0 || videoQuality > 5) {
					break;
				}

				// Quality 1 selects row 0, 2 or 3 selects row 1, 4 or 5 selects row 2; for example
				// a reported 3 preselects row 1.
				switch (videoQuality) {
				case 1:
					checkeditem = 0;
					break;
				case 2:
				case 3:
					checkeditem = 1;
					break;
				case 4:
				case 5:
					checkeditem = 2;
					break;
				}
				showSingleChoiceButton(checkeditem);
				break;

			// Posted after the reset packet is sent: the toggles and fields return to the values
			// in that packet and the stream is set to quality 5.
			case RESET_THE_NIGHTMODETOGGLEBUTTON:
				// setChecked fires the toggle listeners, which edit effect_flag_num; the
				// assignment of 17 below runs after them, so the final value is 17 regardless of
				// what they did.
				nightmode_togglebutton.setChecked(true);
				picturn_togglebutton.setChecked(false);
				picmirror_togglebutton.setChecked(false);

				contrast = 128;
				brightness = 128;
				saturation = 128;
				sharpness = 128;
				effect_flag_num = 17;
				checkeditem = 0;
				// Quality 5 is what the quality dialog sends for row 2, and checkeditem is set to
				// 0 just above.
				AVConfigFramentActivity.mVideoQuality = 5;
				// Only the stream request is guarded; the image values were already sent in the
				// reset packet by DailogResteOnClick.
				if (mCamera != null) {
					mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL,
							800,
							AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq
									.parseContent(mDevice.ChannelIndex,
											(byte) AVConfigFramentActivity.mVideoQuality));
				}
				break;

			// Posted after the configuration reply is parsed; each toggle follows its bit.
			// setChecked may fire the listeners, but they set or clear the same bit, so
			// effect_flag_num keeps the parsed value; for example 20 (16 + 4) checks night and
			// turn and unchecks mirror.
			case UPDDATE_TOGOLLE_BTN:
				if ((effect_flag_num & 16) != 0) { // 打开夜视模式
					nightmode_togglebutton.setChecked(true);
				} else {
					nightmode_togglebutton.setChecked(false);
				}

				if ((effect_flag_num & 4) != 0) { // 打开翻转模式
					picturn_togglebutton.setChecked(true);
				} else {
					picturn_togglebutton.setChecked(false);
				}
				if ((effect_flag_num & 2) != 0) { // 打开镜像模式
					picmirror_togglebutton.setChecked(true);
				} else {
					picmirror_togglebutton.setChecked(false);
				}
				break;

			}
		}
	};

	/**
	 * Quality from byte 4 of the 803 reply, written on the callback path and read by handler and
	 * ButtonOnClick.
	 */
	private int videoQuality = 0;

	/**
	 * Depends on onCreate having set mAVConfigFramentActivity, the window size and mDevice. It
	 * shows a waiting dialog, requests the configuration, builds the debounced sender and the
	 * popup, and wires the rows and toggles.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Utils.logI(TAG, "onCreateView");

		// Code below calls mCamera without a null check, so the list must hold a camera matching
		// both UID and UUID by the time the view is created.
		for (MyCamera camera : MainActivity.CameraList) {
			if (AVConfigFramentActivity.mDevUID.equalsIgnoreCase(camera.getUID())
					&& AVConfigFramentActivity.mDevUUID.equalsIgnoreCase(camera.getUUID())) {
				mCamera = camera;
				mCamera.registerIOTCListener(this);
				break;
			}
		}
		View videoModifyLayout = inflater.inflate(
				R.layout.videomodify_fragment_layout, container, false);

		// Waiting dialog shown until the configuration reply arrives or the fallback timer fires.
		videodialog = new ProgressDialog(mAVConfigFramentActivity);
		videodialog
				.setMessage(getText(R.string.access_device_config_info)
						.toString());
		videodialog.setIndeterminate(true);
		videodialog.setCanceledOnTouchOutside(false);
		videodialog.show();
		timer = new Timer();
		// First tick runs at once, so the tenth tick falls at 4.5 s; that tick dismisses the
		// dialog if no reply has done so.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				myTimerCount++;
				if (myTimerCount == 10) {
					if (videodialog.isShowing()) {
						videodialog.dismiss();
					}
				}
			}
		}, 0, 500);

		// Created here rather than in StartSeekBarPopTimer, so that method does nothing until this
		// view has been created.
		mTimer = new Timer(true);

		videodialog.getWindow().setGravity(Gravity.CENTER);

		// Prepared now but shown only when the resolution row is tapped.
		resolutiondialog = new ProgressDialog(mAVConfigFramentActivity);
		resolutiondialog.setMessage(getText(
				R.string.access_device_resolution_info).toString());
		resolutiondialog.setIndeterminate(true);
		resolutiondialog.setCanceledOnTouchOutside(false);
		// One-byte payload of value 2; the reply is handled in receiveIOCtrlData under
		// ACCESS_GET_CONFIG_RESP.
		byte[] dummy_get = { 2 };
		// request all current image parameters
		mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, iSeeYou.ACCESS_GET_CONFIG_REQ, dummy_get);

		// sends the seekbar value of the selected parameter to the camera
		mHandler = new Handler() {
			// Runs when the debounce fires, with what equal to the row id in WHAT_EVENT; each case
			// copies modifycount into its field and sends one packet. Values below 0 or above 255
			// match no branch and send nothing, yet the field still takes the value.
			public void handleMessage(Message message) {
				switch (message.what) {
				case R.id.ll_compa:
					Utils.logI(TAG, "对比度-发送的数值是---" + modifycount);
					contrast = modifycount;
					// The three ranges differ only in the value at index 3, which equals 20 header
					// bytes plus the text length: contrast=5; is 11 characters giving 31,
					// contrast=50; is 12 giving 32, contrast=128; is 13 giving 33.
					if (contrast >= 0 && contrast < 10) { // 对比度
						// Every header value lies between 0 and 127, so the String round trip
						// below keeps each as a single byte in an ASCII-compatible charset and the
						// packet keeps 20 header bytes ahead of the text.
						byte[] dummy_ll_compa = new byte[20];
						dummy_ll_compa[0] = 6; // params_count
						dummy_ll_compa[1] = 1;
						dummy_ll_compa[2] = 127;
						dummy_ll_compa[3] = 31;
						dummy_ll_compa[4] = 4;

						// Indexes 5 to 7 stay 0 from array creation; the header layout is the same
						// in every 20-byte packet in this file.
						dummy_ll_compa[8] = 127;
						dummy_ll_compa[9] = 127;
						dummy_ll_compa[10] = 127;
						dummy_ll_compa[11] = 127;
						dummy_ll_compa[12] = 127;
						dummy_ll_compa[13] = 127;
						dummy_ll_compa[14] = 127;
						dummy_ll_compa[15] = 127;
						dummy_ll_compa[16] = 127;
						dummy_ll_compa[17] = 127;
						dummy_ll_compa[18] = 127;
						dummy_ll_compa[19] = 127;

						String string_ll_compa = new String(dummy_ll_compa);
						// Key and value end with a semicolon, the same separator the configuration
						// reply is split on.
						String load_ll_compa = "contrast=" + contrast
								+ ";";
						StringBuffer sb_ll_compa = new StringBuffer(
								string_ll_compa);
						sb_ll_compa.append(load_ll_compa);
						Utils.logI(TAG,
								"sb.toString()" + sb_ll_compa.toString()
										+ sb_ll_compa.toString().getBytes().length);
						// The bytes actually sent: the 20 header bytes followed by the text,
						// encoded with the platform default charset.
						byte[] packetGetParam_ll_compa = sb_ll_compa.toString().getBytes();
						mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL,
								iSeeYou.ACCESS_AV_CONFIG,
								packetGetParam_ll_compa);
					} else if (contrast >= 10 && contrast <= 99) { // 对比度
						byte[] dummy_ll_compa = new byte[20];
						dummy_ll_compa[0] = 6; // params_count
						dummy_ll_compa[1] = 1;
						dummy_ll_compa[2] = 127;
						dummy_ll_compa[3] = 32;
						dummy_ll_compa[4] = 4;

						dummy_ll_compa[8] = 127;
						dummy_ll_compa[9] = 127;
						dummy_ll_compa[10] = 127;
						dummy_ll_compa[11] = 127;
						dummy_ll_compa[12] = 127;
						dummy_ll_compa[13] = 127;
						dummy_ll_compa[14] = 127;
						dummy_ll_compa[15] = 127;
						dummy_ll_compa[16] = 127;
						dummy_ll_compa[17] = 127;
						dummy_ll_compa[18] = 127;
						dummy_ll_compa[19] = 127;

						String string_ll_compa = new String(dummy_ll_compa);
						String load_ll_compa = "contrast=" + contrast
								+ ";";
						StringBuffer sb_ll_compa = new StringBuffer(
								string_ll_compa);
						sb_ll_compa.append(load_ll_compa);
						Utils.logI(TAG,
								"sb.toString()" + sb_ll_compa.toString()
										+ sb_ll_compa.toString().getBytes().length);
						byte[] packetGetParam_ll_compa = sb_ll_compa.toString().getBytes();
						mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL,
								iSeeYou.ACCESS_AV_CONFIG,
								packetGetParam_ll_compa);
					} else if (contrast > 99 && contrast <= 255) { // 对比度
						byte[] dummy_ll_compa = new byte[20];
						dummy_ll_compa[0] = 6; // params_count
						dummy_ll_compa[1] = 1;
						dummy_ll_compa[2] = 127;
						dummy_ll_compa[3] = 33;
						dummy_ll_compa[4] = 4;

						dummy_ll_compa[8] = 127;
						dummy_ll_compa[9] = 127;
						dummy_ll_compa[10] = 127;
						dummy_ll_compa[11] = 127;
						dummy_ll_compa[12] = 127;
						dummy_ll_compa[13] = 127;
						dummy_ll_compa[14] = 127;
						dummy_ll_compa[15] = 127;
						dummy_ll_compa[16] = 127;
						dummy_ll_compa[17] = 127;
						dummy_ll_compa[18] = 127;
						dummy_ll_compa[19] = 127;

						String string_ll_compa = new String(dummy_ll_compa);
						String load_ll_compa = "contrast=" + contrast
								+ ";";
						StringBuffer sb_ll_compa = new StringBuffer(
								string_ll_compa);
						sb_ll_compa.append(load_ll_compa);
						Utils.logI(TAG,
								"sb.toString()" + sb_ll_compa.toString()
										+ sb_ll_compa.toString().getBytes().length);
						byte[] packetGetParam_ll_compa = sb_ll_compa.toString().getBytes();
						mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL,
								iSeeYou.ACCESS_AV_CONFIG,
								packetGetParam_ll_compa);
					}

					break;

				// Brightness uses the same layout; brightness= is two characters longer than
				// contrast=, so index 3 runs 33, 34 and 35 for one, two and three digits.
				case R.id.ll_lightnum:
					brightness = modifycount;
					Utils.logI(TAG, "亮度发送的数值是---" + modifycount);
					if (brightness >= 0 && brightness < 10) { // 亮度
						byte[] dummy_ll_lightnum = new byte[20];
						dummy_ll_lightnum[0] = 6; // params_count
						dummy_ll_lightnum[1] = 1;
						dummy_ll_lightnum[2] = 127;
						dummy_ll_lightnum[3] = 33;
						dummy_ll_lightnum[4] = 4;

						dummy_ll_lightnum[8] = 127;
						dummy_ll_lightnum[9] = 127;
						dummy_ll_lightnum[10] = 127;
						dummy_ll_lightnum[11] = 127;
						dummy_ll_lightnum[12] = 127;
						dummy_ll_lightnum[13] = 127;
						dummy_ll_lightnum[14] = 127;
						dummy_ll_lightnum[15] = 127;
						dummy_ll_lightnum[16] = 127;
						dummy_ll_lightnum[17] = 127;
						dummy_ll_lightnum[18] = 127;
						dummy_ll_lightnum[19] = 127;

						String string_ll_lightnum = new String(
								dummy_ll_lightnum);
						String load_ll_lightnum = "brightness=" + brightness + ";";
						StringBuffer sb_ll_lightnum = new StringBuffer(
								string_ll_lightnum);
						sb_ll_lightnum.append(load_ll_lightnum);
						Utils.logI(TAG,
								"sb.toString()" + sb_ll_lightnum.toString()
										+ sb_ll_lightnum.toString()
												.getBytes().length);
						byte[] packetGetParam_ll_lightnum = sb_ll_lightnum
								.toString().getBytes();
						mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL,
								iSeeYou.ACCESS_AV_CONFIG,
								packetGetParam_ll_lightnum);
					} else if (brightness >= 10 && brightness <= 99) { // 亮度
						byte[] dummy_ll_lightnum = new byte[20];
						dummy_ll_lightnum[0] = 6; // params_count
						dummy_ll_lightnum[1] = 1;
						dummy_ll_lightnum[2] = 127;
						dummy_ll_lightnum[3] = 34;
						dummy_ll_lightnum[4] = 4;

						dummy_ll_lightnum[8] = 127;
						dummy_ll_lightnum[9] = 127;
						dummy_ll_lightnum[10] = 127;
						dummy_ll_lightnum[11] = 127;
						dummy_ll_lightnum[12] = 127;
						dummy_ll_lightnum[13] = 127;
						dummy_ll_lightnum[14] = 127;
						dummy_ll_lightnum[15] = 127;
						dummy_ll_lightnum[16] = 127;
						dummy_ll_lightnum[17] = 127;
						dummy_ll_lightnum[18] = 127;
						dummy_ll_lightnum[19] = 127;

						String string_ll_lightnum = new String(
								dummy_ll_lightnum);
						String load_ll_lightnum = "brightness=" + brightness + ";";
						StringBuffer sb_ll_lightnum = new StringBuffer(
								string_ll_lightnum);
						sb_ll_lightnum.append(load_ll_lightnum);
						Utils.logI(TAG,
								"sb.toString()" + sb_ll_lightnum.toString()
										+ sb_ll_lightnum.toString()
												.getBytes().length);
						byte[] packetGetParam_ll_lightnum = sb_ll_lightnum
								.toString().getBytes();
						mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL,
								iSeeYou.ACCESS_AV_CONFIG,
								packetGetParam_ll_lightnum);
					} else if (brightness > 99 && brightness <= 255) { // 亮度
						byte[] dummy_ll_lightnum = new byte[20];
						dummy_ll_lightnum[0] = 6; // params_count
						dummy_ll_lightnum[1] = 1;
						dummy_ll_lightnum[2] = 127;
						dummy_ll_lightnum[3] = 35;
						dummy_ll_lightnum[4] = 4;

						dummy_ll_lightnum[8] = 127;
						dummy_ll_lightnum[9] = 127;
						dummy_ll_lightnum[10] = 127;
						dummy_ll_lightnum[11] = 127;
						dummy_ll_lightnum[12] = 127;
						dummy_ll_lightnum[13] = 127;
						dummy_ll_lightnum[14] = 127;
						dummy_ll_lightnum[15] = 127;
						dummy_ll_lightnum[16] = 127;
						dummy_ll_lightnum[17] = 127;
						dummy_ll_lightnum[18] = 127;
						dummy_ll_lightnum[19] = 127;

						String string_ll_lightnum = new String(
								dummy_ll_lightnum);
						String load_ll_lightnum = "brightness=" + brightness + ";";
						StringBuffer sb_ll_lightnum = new StringBuffer(
								string_ll_lightnum);
						sb_ll_lightnum.append(load_ll_lightnum);
						Utils.logI(TAG,
								"sb.toString()" + sb_ll_lightnum.toString()
										+ sb_ll_lightnum.toString().getBytes().length);
						byte[] packetGetParam_ll_lightnum = sb_ll_lightnum.toString().getBytes();
						mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL,
								iSeeYou.ACCESS_AV_CONFIG,
								packetGetParam_ll_lightnum);
					}
					break;

				// Saturation has the same key length as brightness, so index 3 again runs 33, 34
				// and 35.
				case R.id.ll_fulldegree:
					saturation = modifycount;
					Utils.logI(TAG, "饱和度发送的数值是---" + modifycount);
					if (saturation >= 0 && saturation < 10) { // 饱和度
						byte[] dummy_ll_fulldegree = new byte[20];
						dummy_ll_fulldegree[0] = 6; // params_count
						dummy_ll_fulldegree[1] = 1;
						dummy_ll_fulldegree[2] = 127;
						dummy_ll_fulldegree[3] = 33;
						dummy_ll_fulldegree[4] = 4;

						dummy_ll_fulldegree[8] = 127;
						dummy_ll_fulldegree[9] = 127;
						dummy_ll_fulldegree[10] = 127;
						dummy_ll_fulldegree[11] = 127;
						dummy_ll_fulldegree[12] = 127;
						dummy_ll_fulldegree[13] = 127;
						dummy_ll_fulldegree[14] = 127;
						dummy_ll_fulldegree[15] = 127;
						dummy_ll_fulldegree[16] = 127;
						dummy_ll_fulldegree[17] = 127;
						dummy_ll_fulldegree[18] = 127;
						dummy_ll_fulldegree[19] = 127;

						String string_ll_fulldegree = new String(
								dummy_ll_fulldegree);
						String load_ll_fulldegree = "saturation=" + saturation + ";";
						StringBuffer sb_ll_fulldegree = new StringBuffer(
								string_ll_fulldegree);
						sb_ll_fulldegree.append(load_ll_fulldegree);
						Utils.logI(TAG,
								"sb.toString()" + sb_ll_fulldegree.toString()
										+ sb_ll_fulldegree.toString()
												.getBytes().length);
						byte[] packetGetParam_ll_fulldegree = sb_ll_fulldegree
								.toString().getBytes();
						mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL,
								iSeeYou.ACCESS_AV_CONFIG,
								packetGetParam_ll_fulldegree);
					} else if (saturation >= 10 && saturation <= 99) { // 饱和度
						byte[] dummy_ll_fulldegree = new byte[20];
						dummy_ll_fulldegree[0] = 6; // params_count
						dummy_ll_fulldegree[1] = 1;
						dummy_ll_fulldegree[2] = 127;
						dummy_ll_fulldegree[3] = 34;
						dummy_ll_fulldegree[4] = 4;

						dummy_ll_fulldegree[8] = 127;
						dummy_ll_fulldegree[9] = 127;
						dummy_ll_fulldegree[10] = 127;
						dummy_ll_fulldegree[11] = 127;
						dummy_ll_fulldegree[12] = 127;
						dummy_ll_fulldegree[13] = 127;
						dummy_ll_fulldegree[14] = 127;
						dummy_ll_fulldegree[15] = 127;
						dummy_ll_fulldegree[16] = 127;
						dummy_ll_fulldegree[17] = 127;
						dummy_ll_fulldegree[18] = 127;
						dummy_ll_fulldegree[19] = 127;

						String string_ll_fulldegree = new String(
								dummy_ll_fulldegree);
						String load_ll_fulldegree = "saturation=" + saturation + ";";
						StringBuffer sb_ll_fulldegree = new StringBuffer(
								string_ll_fulldegree);
						sb_ll_fulldegree.append(load_ll_fulldegree);
						Utils.logI(TAG,
								"sb.toString()" + sb_ll_fulldegree.toString()
										+ sb_ll_fulldegree.toString()
												.getBytes().length);
						byte[] packetGetParam_ll_fulldegree = sb_ll_fulldegree
								.toString().getBytes();
						mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL,
								iSeeYou.ACCESS_AV_CONFIG,
								packetGetParam_ll_fulldegree);
					} else if (saturation > 99 && saturation <= 255) { // 饱和度
						byte[] dummy_ll_fulldegree = new byte[20];
						dummy_ll_fulldegree[0] = 6; // params_count
						dummy_ll_fulldegree[1] = 1;
						dummy_ll_fulldegree[2] = 127;
						dummy_ll_fulldegree[3] = 35;
						dummy_ll_fulldegree[4] = 4;

						dummy_ll_fulldegree[8] = 127;
						dummy_ll_fulldegree[9] = 127;
						dummy_ll_fulldegree[10] = 127;
						dummy_ll_fulldegree[11] = 127;
						dummy_ll_fulldegree[12] = 127;
						dummy_ll_fulldegree[13] = 127;
						dummy_ll_fulldegree[14] = 127;
						dummy_ll_fulldegree[15] = 127;
						dummy_ll_fulldegree[16] = 127;
						dummy_ll_fulldegree[17] = 127;
						dummy_ll_fulldegree[18] = 127;
						dummy_ll_fulldegree[19] = 127;

						String string_ll_fulldegree = new String(
								dummy_ll_fulldegree);
						String load_ll_fulldegree = "saturation=" + saturation + ";";
						StringBuffer sb_ll_fulldegree = new StringBuffer(
								string_ll_fulldegree);
						sb_ll_fulldegree.append(load_ll_fulldegree);
						Utils.logI(TAG,
								"sb.toString()" + sb_ll_fulldegree.toString()
										+ sb_ll_fulldegree.toString()
												.getBytes().length);
						byte[] packetGetParam_ll_fulldegree = sb_ll_fulldegree
								.toString().getBytes();
						mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL,
								iSeeYou.ACCESS_AV_CONFIG,
								packetGetParam_ll_fulldegree);
					}
					break;

				// Sharpness is one character longer than contrast, so index 3 runs 32, 33 and 34.
				case R.id.ll_sharpdegree:
					sharpness = modifycount;
					Utils.logI(TAG, "锐度发送的数值是---" + modifycount);
					if (sharpness >= 0 && sharpness < 10) { // 锐度
						byte[] dummy_ll_sharpdegree = new byte[20];
						dummy_ll_sharpdegree[0] = 6; // params_count
						dummy_ll_sharpdegree[1] = 1;
						dummy_ll_sharpdegree[2] = 127;
						dummy_ll_sharpdegree[3] = 32;
						dummy_ll_sharpdegree[4] = 4;

						dummy_ll_sharpdegree[8] = 127;
						dummy_ll_sharpdegree[9] = 127;
						dummy_ll_sharpdegree[10] = 127;
						dummy_ll_sharpdegree[11] = 127;
						dummy_ll_sharpdegree[12] = 127;
						dummy_ll_sharpdegree[13] = 127;
						dummy_ll_sharpdegree[14] = 127;
						dummy_ll_sharpdegree[15] = 127;
						dummy_ll_sharpdegree[16] = 127;
						dummy_ll_sharpdegree[17] = 127;
						dummy_ll_sharpdegree[18] = 127;
						dummy_ll_sharpdegree[19] = 127;

						String string_ll_sharpdegree = new String(
								dummy_ll_sharpdegree);
						String load_ll_sharpdegree = "sharpness=" + sharpness + ";";
						StringBuffer sb_ll_sharpdegree = new StringBuffer(
								string_ll_sharpdegree);
						sb_ll_sharpdegree.append(load_ll_sharpdegree);
						Utils.logI(TAG,
								"sb.toString()" + sb_ll_sharpdegree.toString()
										+ sb_ll_sharpdegree.toString()
												.getBytes().length);
						byte[] packetGetParam_ll_sharpdegree = sb_ll_sharpdegree
								.toString().getBytes();
						mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL,
								iSeeYou.ACCESS_AV_CONFIG,
								packetGetParam_ll_sharpdegree);
					} else if (sharpness >= 10 && sharpness <= 99) { // 锐度
						byte[] dummy_ll_sharpdegree = new byte[20];
						dummy_ll_sharpdegree[0] = 6; // params_count
						dummy_ll_sharpdegree[1] = 1;
						dummy_ll_sharpdegree[2] = 127;
						dummy_ll_sharpdegree[3] = 33;
						dummy_ll_sharpdegree[4] = 4;

						dummy_ll_sharpdegree[8] = 127;
						dummy_ll_sharpdegree[9] = 127;
						dummy_ll_sharpdegree[10] = 127;
						dummy_ll_sharpdegree[11] = 127;
						dummy_ll_sharpdegree[12] = 127;
						dummy_ll_sharpdegree[13] = 127;
						dummy_ll_sharpdegree[14] = 127;
						dummy_ll_sharpdegree[15] = 127;
						dummy_ll_sharpdegree[16] = 127;
						dummy_ll_sharpdegree[17] = 127;
						dummy_ll_sharpdegree[18] = 127;
						dummy_ll_sharpdegree[19] = 127;

						String string_ll_sharpdegree = new String(
								dummy_ll_sharpdegree);
						String load_ll_sharpdegree = "sharpness=" + sharpness + ";";
						StringBuffer sb_ll_sharpdegree = new StringBuffer(
								string_ll_sharpdegree);
						sb_ll_sharpdegree.append(load_ll_sharpdegree);
						Utils.logI(TAG,
								"sb.toString()" + sb_ll_sharpdegree.toString()
										+ sb_ll_sharpdegree.toString()
												.getBytes().length);
						byte[] packetGetParam_ll_sharpdegree = sb_ll_sharpdegree
								.toString().getBytes();
						mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL,
								iSeeYou.ACCESS_AV_CONFIG,
								packetGetParam_ll_sharpdegree);
					} else if (sharpness > 99 && sharpness <= 255) { // 锐度
						byte[] dummy_ll_sharpdegree = new byte[20];
						dummy_ll_sharpdegree[0] = 6; // params_count
						dummy_ll_sharpdegree[1] = 1;
						dummy_ll_sharpdegree[2] = 127;
						dummy_ll_sharpdegree[3] = 34;
						dummy_ll_sharpdegree[4] = 4;

						dummy_ll_sharpdegree[8] = 127;
						dummy_ll_sharpdegree[9] = 127;
						dummy_ll_sharpdegree[10] = 127;
						dummy_ll_sharpdegree[11] = 127;
						dummy_ll_sharpdegree[12] = 127;
						dummy_ll_sharpdegree[13] = 127;
						dummy_ll_sharpdegree[14] = 127;
						dummy_ll_sharpdegree[15] = 127;
						dummy_ll_sharpdegree[16] = 127;
						dummy_ll_sharpdegree[17] = 127;
						dummy_ll_sharpdegree[18] = 127;
						dummy_ll_sharpdegree[19] = 127;

						String string_ll_sharpdegree = new String(
								dummy_ll_sharpdegree);
						String load_ll_sharpdegree = "sharpness=" + sharpness + ";";
						StringBuffer sb_ll_sharpdegree = new StringBuffer(
								string_ll_sharpdegree);
						sb_ll_sharpdegree.append(load_ll_sharpdegree);
						Utils.logI(TAG,
								"sb.toString()" + sb_ll_sharpdegree.toString()
										+ sb_ll_sharpdegree.toString()
												.getBytes().length);
						byte[] packetGetParam_ll_sharpdegree = sb_ll_sharpdegree
								.toString().getBytes();
						mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL,
								iSeeYou.ACCESS_AV_CONFIG,
								packetGetParam_ll_sharpdegree);
					}
					break;
				}
			}
		};

		// Inflated without a parent because the popup, not the fragment's layout, owns this view.
		view_pop = inflater.inflate(R.layout.popwindow_seekbar_compara, null);
		// Width is the screen width less 100 and height one sixth of the screen; on a 1080 by 1920
		// screen that is 980 by 320.
		avpop = new PopupWindow(view_pop, winWidth - 100, winHeight / 6);
		// Giving the popup a background lets the outside-touch setting dismiss it on many platform
		// versions.
		avpop.setBackgroundDrawable(new BitmapDrawable());
		avpop.setOutsideTouchable(true);
		avpop.setTouchable(true);
		avpop.setFocusable(true);
		seekbar = (SeekBar) view_pop.findViewById(R.id.seekbar);
		// Only progress changes matter; a programmatic setProgress in onClick also lands here when
		// it moves the bar.
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				modifycount = progress;

				// Each change restarts the 2.2 s wait, so dragging sends nothing until the bar
				// rests for 2.2 s; then one packet with the final value goes out.
				StartSeekBarPopTimer();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

		});

		ll_compa = (LinearLayout) videoModifyLayout.findViewById(R.id.ll_compa);
		ll_compa.setOnClickListener(this);

		// Icon owned by the activity's bottom panel, enabled only while the camera's default
		// channel is connected; receiveChannelInfo enables it later on connect.
		iv_device_set = AVConfigFramentActivity.bottomPanel.getMdevice_set();

		iv_device_set.setEnabled(mCamera != null
				&& mCamera.isChannelConnected(Camera.DEFAULT_AV_CHANNEL));

		ll_lightnum = (LinearLayout) videoModifyLayout
				.findViewById(R.id.ll_lightnum);
		ll_lightnum.setOnClickListener(this);
		ll_fulldegree = (LinearLayout) videoModifyLayout
				.findViewById(R.id.ll_fulldegree);
		ll_fulldegree.setOnClickListener(this);
		ll_sharpdegree = (LinearLayout) videoModifyLayout
				.findViewById(R.id.ll_sharpdegree);
		ll_sharpdegree.setOnClickListener(this);
		ll_resolution = (LinearLayout) videoModifyLayout
				.findViewById(R.id.ll_resolution);
		ll_resolution.setOnClickListener(this);
		ll_timerset = (LinearLayout) videoModifyLayout
				.findViewById(R.id.ll_timerset);
		ll_timerset.setOnClickListener(this);
		ll_resetconfig = (LinearLayout) videoModifyLayout
				.findViewById(R.id.ll_resetconfig);
		ll_resetconfig.setOnClickListener(this);
		BACK_TO_LIVEVIEW_BUTTON = (ImageButton) videoModifyLayout
				.findViewById(R.id.BACK_TO_LIVEVIEW_BUTTON);
		BACK_TO_LIVEVIEW_BUTTON.setOnClickListener(this);

		// The three toggle listeners only edit effect_flag_num; nothing is sent here, and onStop
		// or onHiddenChanged sends the result.
		nightmode_togglebutton = (ToggleButton) videoModifyLayout
				.findViewById(R.id.nightmode_togglebutton);
		nightmode_togglebutton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							Utils.logI(TAG, "夜视模式开启 发送指令" + 1);
							// OR sets bit 16 and leaves the others; for example 1 becomes 17.
							effect_flag_num = effect_flag_num | 16;
						} else {
							// 239 is 255 without bit 16, so this clears bit 16 and keeps bits 0 to
							// 7; for example 17 becomes 1, and any bit above 255 is cleared too.
							effect_flag_num = effect_flag_num & 239;
							Utils.logI(TAG, "夜视模式开启 发送指令" + 0);
						}

					}
				});

		picturn_togglebutton = (ToggleButton) videoModifyLayout
				.findViewById(R.id.picturn_togglebutton);
		picturn_togglebutton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							Utils.logI(TAG, "翻转模式开启 发送指令" + 1);
							// Sets bit 4; 17 becomes 21.
							effect_flag_num = effect_flag_num | 4;
						} else {
							// 251 clears bit 4 within the low byte; 21 becomes 17.
							effect_flag_num = effect_flag_num & 251;
							Utils.logI(TAG, "翻转模式关闭 发送指令" + 0);
						}

					}
				});

		picmirror_togglebutton = (ToggleButton) videoModifyLayout
				.findViewById(R.id.picmirror_togglebutton);
		picmirror_togglebutton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							Utils.logI(TAG, "镜像模式开启  发送指令" + 1);
							// Sets bit 2; 17 becomes 19.
							effect_flag_num = effect_flag_num | 2;
						} else {
							// 253 clears bit 2 within the low byte; 19 becomes 17.
							effect_flag_num = effect_flag_num & 253;
							Utils.logI(TAG, "镜像模式关闭  发送指令" + 0);
						}

					}
				});

		return videoModifyLayout;
	}

	/**
	 * showSingleChoiceButton:(显示分辨率设置的对话框- 高中低分辨率). <br/>
	 */
	private void showSingleChoiceButton(int checkeditem) {
		// Opened by handler once the camera reports its current quality; the selected row and both
		// buttons go to the shared ButtonOnClick, which sends the new quality on OK.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				mAVConfigFramentActivity);
		builder.setTitle(getText(R.string.choose_the_av_mode));
		String[] items = {
				getText(R.string.highestresolution).toString(),
				getText(R.string.higherresolution).toString(),
				getText(R.string.standardresolution).toString() };
		// Row indexes 0 to 2 are what ButtonOnClick maps to stream qualities 1, 3 and 5.
		builder.setSingleChoiceItems(items, checkeditem, dailogbuttonOnClick);
		builder.setPositiveButton(getText(R.string.ok).toString(),
				dailogbuttonOnClick);
		builder.setNegativeButton(getText(R.string.cancel).toString(),
				dailogbuttonOnClick);
		builder.show();
	}

	/**
	 * showTimerResetButton:(校时). <br/>
	 */
	private void showTimerResetButton() {
		// Confirmation for the time sync; DailogTimerOnClick reads the clock only when OK is
		// pressed, so the time sent is the moment of confirmation.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				mAVConfigFramentActivity);
		builder.setMessage(getText(R.string.synchronize_time).toString());
		builder.setPositiveButton(getText(R.string.ok).toString(),
				dailogTimerOnClick);
		builder.setNegativeButton(getText(R.string.cancel).toString(),
				dailogTimerOnClick);
		builder.show();
	}

	/**
	 * showResetConfigButton:(重置设置). <br/>
	 */
	private void showResetConfigButton() {
		// Confirmation for the reset; DailogResteOnClick sends the default values only on OK.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				mAVConfigFramentActivity);
		builder.setMessage(getText(R.string.sure_reset_configs).toString());
		builder.setPositiveButton(getText(R.string.ok).toString(),
				dailogResetOnClick);
		builder.setNegativeButton(getText(R.string.cancel).toString(),
				dailogResetOnClick);
		builder.show();
	}

	// Android fragment 的生命周期

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.e(TAG, "onAttach-----");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "onCreate------");

		// Cast assumes the host is AVConfigFramentActivity; onCreateView builds its dialogs on
		// this reference, so it must be set here first.
		mAVConfigFramentActivity = (AVConfigFramentActivity) getActivity();
		// Read once; the popup size in onCreateView uses these values and does not follow later
		// rotation.
		winWidth = mAVConfigFramentActivity.getWindowManager()
				.getDefaultDisplay().getWidth();
		winHeight = mAVConfigFramentActivity.getWindowManager()
				.getDefaultDisplay().getHeight();

		// mDevice stays null when no entry matches, and the stream-quality requests read its
		// ChannelIndex.
		for (DeviceInfo dev : MainActivity.DeviceList) {
			if (AVConfigFramentActivity.mDevUID.equalsIgnoreCase(dev.UID)
					&& AVConfigFramentActivity.mDevUUID.equalsIgnoreCase(dev.UUID)) {
				mDevice = dev;
				break;
			}
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e(TAG, "onActivityCreated-------");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.e(TAG, "onStart----->");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG, "onresume---->");
		// Records this fragment as the one showing in the host activity's shared state.
		AVConfigFramentActivity.currFragTag = Constant.FRAGMENT_FLAG_VIDEO_MODIFY;
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.e(TAG, "onpause");

	}

	@Override
	public void onStop() {
		super.onStop();
		Log.e(TAG, "onStop");
		// Stopping ends the startup wait: the dialog is dismissed and its fallback timer
		// cancelled, so the tick count restarts at 0.
		if (videodialog.isShowing()) {
			videodialog.dismiss();
		}

		if (timer != null) {
			timer.cancel();
			myTimerCount = 0;
		}

		// send the toggle button states to the camera
		if (effect_flag_num < 10) {
			// Value at index 3 tracks the text length: effect_flag=1 to effect_flag=9 are 13
			// bytes, giving 33 in this branch; two-digit values such as effect_flag=17 are 14
			// bytes, giving 34 in the next.
			Log.e("456", "已经将三个toogglebutton值设过去了");
			byte[] dummy_ll_nightmode_off = new byte[20];
			dummy_ll_nightmode_off[0] = 6; // params_count
			dummy_ll_nightmode_off[1] = 1;
			dummy_ll_nightmode_off[2] = 127;
			dummy_ll_nightmode_off[3] = 33;
			dummy_ll_nightmode_off[4] = 4;

			dummy_ll_nightmode_off[8] = 127;
			dummy_ll_nightmode_off[9] = 127;
			dummy_ll_nightmode_off[10] = 127;
			dummy_ll_nightmode_off[11] = 127;
			dummy_ll_nightmode_off[12] = 127;
			dummy_ll_nightmode_off[13] = 127;
			dummy_ll_nightmode_off[14] = 127;
			dummy_ll_nightmode_off[15] = 127;
			dummy_ll_nightmode_off[16] = 127;
			dummy_ll_nightmode_off[17] = 127;
			dummy_ll_nightmode_off[18] = 127;
			dummy_ll_nightmode_off[19] = 127;

			String string_ll_nightmode_off = new String(dummy_ll_nightmode_off);
			// Unlike the parameter packets, this text has no trailing semicolon, so the length
			// count above covers only the key and digits.
			String load_ll_nightmode_off = "effect_flag=" + effect_flag_num;
			StringBuffer sb_ll_nightmode_off = new StringBuffer(
					string_ll_nightmode_off);
			sb_ll_nightmode_off.append(load_ll_nightmode_off);
			Utils.logI(
					TAG,
					"sb.toString()" + sb_ll_nightmode_off.toString()
							+ sb_ll_nightmode_off.toString().getBytes().length);
			byte[] packetGetParam_ll_nightmode_off = sb_ll_nightmode_off
					.toString().getBytes();
			// Sends effect_flag_num whether or not any toggle changed, on every stop; the back
			// button path reaches here through finish().
			mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, iSeeYou.ACCESS_AV_CONFIG,
					packetGetParam_ll_nightmode_off);
		} else if (effect_flag_num >= 10) {
			Log.e("456", "已经将三个toogglebutton值设过去了---大");
			byte[] dummy_ll_nightmode_off1 = new byte[20];
			dummy_ll_nightmode_off1[0] = 6; // params_count
			dummy_ll_nightmode_off1[1] = 1;
			dummy_ll_nightmode_off1[2] = 127;
			dummy_ll_nightmode_off1[3] = 34;
			dummy_ll_nightmode_off1[4] = 4;

			dummy_ll_nightmode_off1[8] = 127;
			dummy_ll_nightmode_off1[9] = 127;
			dummy_ll_nightmode_off1[10] = 127;
			dummy_ll_nightmode_off1[11] = 127;
			dummy_ll_nightmode_off1[12] = 127;
			dummy_ll_nightmode_off1[13] = 127;
			dummy_ll_nightmode_off1[14] = 127;
			dummy_ll_nightmode_off1[15] = 127;
			dummy_ll_nightmode_off1[16] = 127;
			dummy_ll_nightmode_off1[17] = 127;
			dummy_ll_nightmode_off1[18] = 127;
			dummy_ll_nightmode_off1[19] = 127;

			String string_ll_nightmode_off1 = new String(
					dummy_ll_nightmode_off1);
			String load_ll_nightmode_off1 = "effect_flag=" + effect_flag_num;
			StringBuffer sb_ll_nightmode_off1 = new StringBuffer(
					string_ll_nightmode_off1);
			sb_ll_nightmode_off1.append(load_ll_nightmode_off1);
			Utils.logI(
					TAG,
					"sb.toString()" + sb_ll_nightmode_off1.toString()
							+ sb_ll_nightmode_off1.toString().getBytes().length);
			byte[] packetGetParam_ll_nightmode_off1 = sb_ll_nightmode_off1
					.toString().getBytes();
			mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, iSeeYou.ACCESS_AV_CONFIG,
					packetGetParam_ll_nightmode_off1);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Hiding the fragment, for example when the host switches to another tab, performs the
		// same teardown and flag send as onStop, since a hidden fragment is not stopped.
		super.onHiddenChanged(hidden);

		// Showing it again does nothing here; no new configuration request or waiting dialog is
		// started.
		if (hidden) {

			if (videodialog.isShowing()) {
				videodialog.dismiss();
			}

			if (timer != null) {
				timer.cancel();
				myTimerCount = 0;
			}

			if (effect_flag_num < 10) {
				Log.e("456", "已经将三个toogglebutton值设过去了");
				byte[] dummy_ll_nightmode_off = new byte[20];
				dummy_ll_nightmode_off[0] = 6; // params_count
				dummy_ll_nightmode_off[1] = 1;
				dummy_ll_nightmode_off[2] = 127;
				dummy_ll_nightmode_off[3] = 33;
				dummy_ll_nightmode_off[4] = 4;

				dummy_ll_nightmode_off[8] = 127;
				dummy_ll_nightmode_off[9] = 127;
				dummy_ll_nightmode_off[10] = 127;
				dummy_ll_nightmode_off[11] = 127;
				dummy_ll_nightmode_off[12] = 127;
				dummy_ll_nightmode_off[13] = 127;
				dummy_ll_nightmode_off[14] = 127;
				dummy_ll_nightmode_off[15] = 127;
				dummy_ll_nightmode_off[16] = 127;
				dummy_ll_nightmode_off[17] = 127;
				dummy_ll_nightmode_off[18] = 127;
				dummy_ll_nightmode_off[19] = 127;

				String string_ll_nightmode_off = new String(
						dummy_ll_nightmode_off);
				String load_ll_nightmode_off = "effect_flag=" + effect_flag_num;
				StringBuffer sb_ll_nightmode_off = new StringBuffer(
						string_ll_nightmode_off);
				sb_ll_nightmode_off.append(load_ll_nightmode_off);
				Utils.logI(
						TAG,
						"sb.toString()"
								+ sb_ll_nightmode_off.toString()
								+ sb_ll_nightmode_off.toString().getBytes().length);
				byte[] packetGetParam_ll_nightmode_off = sb_ll_nightmode_off
						.toString().getBytes();
				mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL,
						iSeeYou.ACCESS_AV_CONFIG,
						packetGetParam_ll_nightmode_off);
			} else if (effect_flag_num >= 10) {
				Log.e("456", "已经将三个toogglebutton值设过去了---大");
				byte[] dummy_ll_nightmode_off1 = new byte[20];
				dummy_ll_nightmode_off1[0] = 6; // params_count
				dummy_ll_nightmode_off1[1] = 1;
				dummy_ll_nightmode_off1[2] = 127;
				dummy_ll_nightmode_off1[3] = 34;
				dummy_ll_nightmode_off1[4] = 4;

				dummy_ll_nightmode_off1[8] = 127;
				dummy_ll_nightmode_off1[9] = 127;
				dummy_ll_nightmode_off1[10] = 127;
				dummy_ll_nightmode_off1[11] = 127;
				dummy_ll_nightmode_off1[12] = 127;
				dummy_ll_nightmode_off1[13] = 127;
				dummy_ll_nightmode_off1[14] = 127;
				dummy_ll_nightmode_off1[15] = 127;
				dummy_ll_nightmode_off1[16] = 127;
				dummy_ll_nightmode_off1[17] = 127;
				dummy_ll_nightmode_off1[18] = 127;
				dummy_ll_nightmode_off1[19] = 127;

				String string_ll_nightmode_off1 = new String(
						dummy_ll_nightmode_off1);
				String load_ll_nightmode_off1 = "effect_flag=" + effect_flag_num;
				StringBuffer sb_ll_nightmode_off1 = new StringBuffer(
						string_ll_nightmode_off1);
				sb_ll_nightmode_off1.append(load_ll_nightmode_off1);
				Utils.logI(
						TAG,
						"sb.toString()"
								+ sb_ll_nightmode_off1.toString()
								+ sb_ll_nightmode_off1.toString().getBytes().length);
				byte[] packetGetParam_ll_nightmode_off1 = sb_ll_nightmode_off1
						.toString().getBytes();
				mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL,
						iSeeYou.ACCESS_AV_CONFIG,
						packetGetParam_ll_nightmode_off1);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistering stops callbacks from posting to handler for views that no longer exist.
		if (mCamera != null) {
			mCamera.unregisterIOTCListener(this);
		}
		Log.e(TAG, "ondestoryView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "ondestory");
		// Also runs on destroy, after onDestroyView has already unregistered.
		mCamera.unregisterIOTCListener(this);

	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.d(TAG, "onDetach------");
	}

	// 点击事件

	@Override
	public void onClick(View v) {
		// The four parameter rows share one popup and seekbar; each positions the bar at the
		// field's current value, starts the debounce and records the row id in WHAT_EVENT.
		switch (v.getId()) {
		case R.id.ll_compa:
			// For contrast the bar moves before the popup shows; the other rows show first, and
			// either order leaves the same progress when the popup opens.
			seekbar.setProgress(contrast); // progressbar进度定位到当前对比度
			avpop.showAtLocation(mAVConfigFramentActivity.getWindow()
					.getDecorView(), Gravity.CENTER, 0, 0);
			// Even without a drag, opening the popup schedules a send 2.2 s later of the value now
			// in modifycount.
			StartSeekBarPopTimer();

			// WHAT_EVENT is set after scheduling, which still works because the task reads it when
			// it fires, 2.2 s later.
			WHAT_EVENT = R.id.ll_compa;
			break;
		case R.id.ll_lightnum:
			avpop.showAtLocation(mAVConfigFramentActivity.getWindow()
					.getDecorView(), Gravity.CENTER, 0, 0);
			seekbar.setProgress(brightness);
			StartSeekBarPopTimer();

			WHAT_EVENT = R.id.ll_lightnum;
			break;
		case R.id.ll_fulldegree:
			avpop.showAtLocation(mAVConfigFramentActivity.getWindow()
					.getDecorView(), Gravity.CENTER, 0, 0);
			seekbar.setProgress(saturation);
			StartSeekBarPopTimer();

			WHAT_EVENT = R.id.ll_fulldegree;
			break;
		case R.id.ll_sharpdegree:
			avpop.showAtLocation(mAVConfigFramentActivity.getWindow()
					.getDecorView(), Gravity.CENTER, 0, 0);
			seekbar.setProgress(sharpness);
			StartSeekBarPopTimer();

			WHAT_EVENT = R.id.ll_sharpdegree;
			break;

		case R.id.ll_resolution: // 显示分辨率菜单
			// The request goes out only while connected, but the waiting dialog below shows either
			// way; without a reply the fallback dismisses it.
			if (mCamera != null && mCamera.isChannelConnected(Camera.DEFAULT_AV_CHANNEL)) {
				mCamera.sendIOCtrl(
						Camera.DEFAULT_AV_CHANNEL,
						802,
						AVIOCTRLDEFs.SMsgAVIoctrlGetStreamCtrlReq
								.parseContent(mDevice.ChannelIndex));
			}
			// Shown before the timer starts so the first tick, which runs at once, sees it
			// showing.
			resolutiondialog.show();

			// Same fallback as the parameter dialog: the tenth 500 ms tick, at 4.5 s, dismisses
			// the dialog if no 803 reply has come and ends the task. A reply stops this timer in
			// handler.
			restimer = new Timer();
			restimer.schedule(new TimerTask() {

				@Override
				public void run() {
					myRESTimerCount++;
					if (myRESTimerCount == 10) {
						myRESTimerCount = 0;
						cancel();
						if (resolutiondialog.isShowing()) {
							resolutiondialog.dismiss();
							restimer = null;
						}
					}
				}
			}, 0, 500);

			// Gravity is applied after show, so it takes effect once the window already exists.
			resolutiondialog.getWindow().setGravity(Gravity.CENTER);

			break;
		case R.id.ll_timerset: // 校时
			showTimerResetButton();
			break;

		case R.id.ll_resetconfig: // 重置配置
			showResetConfigButton();
			break;
		case R.id.BACK_TO_LIVEVIEW_BUTTON: // leaving stops the fragment, which sends the effect flags
			// finish stops this fragment, and onStop then sends the effect flags.
			mAVConfigFramentActivity.finish();
			break;
		}
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel,
			int avIOCtrlMsgType, byte[] data) {
		Utils.logI(TAG, "AvConfig--avIOCtrlMsgType ----" + avIOCtrlMsgType);
		// Runs on the camera's callback thread; view work is handed to handler by message.
		if (mCamera == camera) {
			Utils.logI(TAG, "avIOCtrlMsgType ----" + avIOCtrlMsgType);
			// stream quality response
			if (avIOCtrlMsgType == 803) {
				// Byte 4 of the 803 reply is taken as the quality; handler maps it to a dialog
				// row.
				videoQuality = data[4];
				Utils.logI(TAG, "avideoQuality ----" + videoQuality);
				// A fresh Message each time; handler reads the quality from the field, not from
				// the message.
				Message msg = new Message();
				msg.what = avIOCtrlMsgType;
				handler.sendMessage(msg);
			}
			// The configuration reply ends the startup wait in the same way the fallback timer
			// would.
			if (avIOCtrlMsgType == iSeeYou.ACCESS_GET_CONFIG_RESP) { // 所有参数

				if (videodialog.isShowing()) {
					videodialog.dismiss();
				}

				if (timer != null) {
					timer.cancel();
					myTimerCount = 0;
				}
				try {
					// Decodes the payload as UTF-8 and trims it, which strips leading and trailing
					// characters up to space, including zero padding; the rest is split on
					// semicolons into key=value pieces.
					String[] getvalue = new String(data, "UTF-8").trim().split(
							";");
					// For example "contrast=130;brightness=120;effect_flag=21" sets contrast 130,
					// brightness 120 and effect_flag_num 21; pieces with no known key are skipped.
					for (String message : getvalue) {

						// The match is a substring test, so any piece containing the word counts;
						// the value is the text after the first '='. Only
						// UnsupportedEncodingException is caught here, so a value that is not an
						// integer throws NumberFormatException.
						if (message.indexOf("contrast") != -1) {
							contrast = Integer.parseInt(message.split("=")[1]);
							Utils.logI(TAG, "获取到的contrast is " + contrast);
						}
						if (message.indexOf("brightness") != -1) {
							brightness = Integer
									.parseInt(message.split("=")[1]);
							Utils.logI(TAG, "brightness is " + brightness);
						}
						if (message.indexOf("saturation") != -1) {
							saturation = Integer
									.parseInt(message.split("=")[1]);
							Utils.logI(TAG, "saturation is " + saturation);
						}

						if (message.indexOf("sharpness") != -1) {
							sharpness = Integer.parseInt(message.split("=")[1]);
							Utils.logI(TAG, "sharpness is " + sharpness);
						}
						// The parsed bit set replaces the default 17 and drives the toggles
						// through the message below.
						if (message.indexOf("effect_flag") != -1) {

							effect_flag_num = Integer.parseInt(message
									.split("=")[1]);
							Utils.logI(TAG, "effect_flag_num is "
									+ effect_flag_num);

						}
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// The toggles are updated on handler's thread; the seekbar values need no message
				// because onClick reads the fields when a row is tapped.
				Message msg = new Message();
				msg.what = UPDDATE_TOGOLLE_BTN;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
		Utils.logI(TAG, "AvConfig--receiveChannelInfo");
		// Only a connected result matters; other results leave the icon as it was.
		if (mCamera == camera) {
			if (resultCode == Camera.CONNECTION_STATE_CONNECTED) {

				Message msg = new Message();
				msg.what = 1910;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
			int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
	}

	/**
	 * Debounce task: when it fires it posts the current WHAT_EVENT to mHandler, so the packet is
	 * built on the handler's thread from modifycount as it is then.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Read at run time, not at scheduling time, so the row id set after
			// StartSeekBarPopTimer is the one used.
			Message msg = mHandler.obtainMessage(WHAT_EVENT);
			msg.sendToTarget();

		}
	}

	/**
	 * Restarts the 2.2 s send delay for the popup value; a task already fired is unaffected by
	 * cancel, and before onCreateView creates mTimer this does nothing.
	 */
	public void StartSeekBarPopTimer() {
		if (mTimer != null) {
			// A cancelled TimerTask cannot be scheduled again, so a new instance is created each
			// time.
			if (mTimerTask != null)
				mTimerTask.cancel(); // 将原任务从队列中移除
			mTimerTask = new MyTimerTask(); // 新建一个任务
			mTimer.schedule(mTimerTask, 2200); // send the value after 2.2 s
		}
	}

	/**
	 * Shared listener for the quality dialog: row taps arrive with which at 0 or above and only
	 * record the row; OK sends the quality for that row and Cancel just closes.
	 */
	private class ButtonOnClick implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// List rows report their index, while buttons report negative constants, which is how
			// the two kinds of tap are told apart.
			if (which >= 0) { // 当点击的是列表item时
				index = which;
				res_item_checked = true;
			} else { // 当点击的是ok/cancel时
				// With no row tapped, the quality the camera reported picks the row shown, as in
				// handler: 1 gives 0, 2 or 3 give 1, 4 or 5 give 2. Any other quality leaves index
				// as it was after the last use of the dialog.
				if (!res_item_checked) {
					// Same mapping as in handler: a reported 4 or 5 gives index 2, so OK with no
					// tap resends quality 5.
					switch (videoQuality) {
					case 1:
						index = 0;
						break;
					case 2:
					case 3:
						index = 1;
						break;
					case 4:
					case 5:
						index = 2;
						break;
					}
				}

				// Row 2 sends quality 5, row 1 sends 3 and row 0 sends 1, each also stored in the
				// activity's shared mVideoQuality.
				if (which == DialogInterface.BUTTON_POSITIVE) {
					// Each send is skipped when mCamera is null, but the dialog still closes.
					if (index == 2) {
						if (mCamera != null) {
							AVConfigFramentActivity.mVideoQuality = 5;
							mCamera.sendIOCtrl(
									Camera.DEFAULT_AV_CHANNEL,
									800,
									AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq
											.parseContent(mDevice.ChannelIndex,
													(byte) AVConfigFramentActivity.mVideoQuality));
						}
					} else if (index == 1) {
						if (mCamera != null) {
							AVConfigFramentActivity.mVideoQuality = 3;
							mCamera.sendIOCtrl(
									Camera.DEFAULT_AV_CHANNEL,
									800,
									AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq
											.parseContent(mDevice.ChannelIndex,
													(byte) AVConfigFramentActivity.mVideoQuality));
						}
					} else if (index == 0) {
						if (mCamera != null) {
							AVConfigFramentActivity.mVideoQuality = 1;
							mCamera.sendIOCtrl(
									Camera.DEFAULT_AV_CHANNEL,
									800,
									AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq
											.parseContent(mDevice.ChannelIndex,
													(byte) AVConfigFramentActivity.mVideoQuality));
						}
					}
					dialog.dismiss();
				} else if (which == DialogInterface.BUTTON_NEGATIVE) {
					dialog.dismiss();
				}
				// Cleared after either button, so the next dialog starts from the reported quality
				// unless a row is tapped.
				res_item_checked = false;
			}
		}
	}

	/**
	 * On OK it sends the phone's current local time to the camera as text after a four-byte
	 * header; Cancel only closes.
	 */
	private class DailogTimerOnClick implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {

				// 校时阶段
				byte[] dummy_ll_timerset = new byte[4]; // 大小是4
				// Index 1 stays 0; the header values lie in 0 to 127, so they survive the String
				// round trip as single bytes.
				dummy_ll_timerset[0] = 10;
				dummy_ll_timerset[2] = 127;
				Calendar c = Calendar.getInstance();

				year = c.get(Calendar.YEAR); // 获取年份
				month = c.get(Calendar.MONTH) + 1; // 获取月份
				day = c.get(Calendar.DAY_OF_MONTH); // 获取日期
				hour = c.get(Calendar.HOUR_OF_DAY);// 获取当前时间 小时数
				minute = c.get(Calendar.MINUTE); // 分钟
				second = c.get(Calendar.SECOND);// 秒
				// No zero padding: 9:05:07 is sent as "9:5:7", so the packet length changes with
				// the digits, and byte 3, the packet length, follows it.
				String load_ll_timerset = "1:" + year + "-" + month + "-" + day + " " + hour
						+ ":" + minute + ":" + second;
				// Byte count of header plus text; with a four-digit year and two digits in every
				// other part, the text is 21 characters, giving 25.
				dummy_ll_timerset[3] = (byte) (4 + load_ll_timerset.length());
				// The header and text are joined as strings and encoded together with the default
				// charset, so the text digits and separators follow the header bytes directly.
				String string_ll_timerset = new String(dummy_ll_timerset);
				StringBuffer sb_ll_timerset = new StringBuffer(string_ll_timerset);
				sb_ll_timerset.append(load_ll_timerset);
				// mCamera is used without a null check here, unlike the quality sends.
				byte[] packetGetParam_ll_timerset = sb_ll_timerset.toString().getBytes();
				mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL,
						iSeeYou.ACCESS_AV_CONFIG,
						packetGetParam_ll_timerset);
				dialog.dismiss();

			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				dialog.dismiss();
			}
		}

	}

	/**
	 * On OK it sends all default image values in one packet and then posts the reset message, so
	 * the toggles and fields change only after the send.
	 */
	private class DailogResteOnClick implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {

				// 重置阶段
				byte[] dummy_ll_reset = new byte[20];
				dummy_ll_reset[0] = 6;
				dummy_ll_reset[1] = 1;
				dummy_ll_reset[2] = 127;
				// 92 is 20 header bytes plus the 72-character text below: contrast 13, brightness
				// 15, saturation 15, sharpness 14 and effect_flag 15.
				dummy_ll_reset[3] = 92;
				dummy_ll_reset[4] = 4;
				dummy_ll_reset[8] = 127;
				dummy_ll_reset[9] = 127;
				dummy_ll_reset[10] = 127;
				dummy_ll_reset[11] = 127;
				dummy_ll_reset[12] = 127;
				dummy_ll_reset[13] = 127;
				dummy_ll_reset[14] = 127;
				dummy_ll_reset[15] = 127;
				dummy_ll_reset[16] = 127;
				dummy_ll_reset[17] = 127;
				dummy_ll_reset[18] = 127;
				dummy_ll_reset[19] = 127;
				String string_ll_reset = new String(dummy_ll_reset);
				// Same values the field defaults and the reset case in handler use, so the UI and
				// the camera agree after the reset.
				String load_ll_reset = "contrast=128;brightness=128;saturation=128;sharpness=128;effect_flag=17;";
				StringBuffer sb_ll_reset = new StringBuffer(string_ll_reset);
				sb_ll_reset.append(load_ll_reset);
				byte[] packetGetParam_ll_reset = sb_ll_reset.toString().getBytes();
				mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL,
						iSeeYou.ACCESS_AV_CONFIG,packetGetParam_ll_reset);

				// Posted rather than applied here, so the toggle and field updates run on
				// handler's thread after this click returns.
				Message msg = new Message();
				msg.what = RESET_THE_NIGHTMODETOGGLEBUTTON;
				handler.sendMessage(msg);
				dialog.dismiss();
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Raw frame data is not used here; like the other frame callbacks it has an empty body.
	 */
	@Override
	public void receiveFrameDataForMediaCodec(Camera camera, int avChannel,
			byte[] buf, int length, int pFrmNo, byte[] pFrmInfoBuf,
			boolean isIframe, int codecId) {

	}

}
