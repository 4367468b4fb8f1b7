/*
 * Changes a camera's security code. onCreate picks the MyCamera and the DeviceInfo whose UID and
 * UUID both match the host activity's extras. The view registers for camera replies and
 * unregisters when it is destroyed. The OK button checks the typed codes and sends the request.
 * The reply is decoded in receiveIOCtrlData, and onModifyResult then updates the device record,
 * the database row, the camera and the activity result.
 */
package org.renvanix.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.zensaza.zensaza.R;
import com.talvelio.utils.iSeeYou;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.P2PCam264.DeviceInfo;
import com.tutk.P2PCam264.MainActivity;
import com.tutk.P2PCam264.ModifySecurityCodeDialog;
import com.tutk.P2PCam264.MyCamera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The device settings page: changes the camera's security code (request 1515, reply 1516). The
 * camera is the one named by the host activity's extras dev_uid and dev_uuid.
 */
public class DeviceFragment extends BaseFragment implements IRegisterIOTCListener {
	private Activity mActivity;
	private MyCamera mCamera;
	private DeviceInfo mDevice;
	/**
	 * Holds the requested code between sending the request and receiving the reply; onModifyResult
	 * stores this value.
	 */
	private String mNewCode;
	/**
	 * Created with the fragment, so posted work runs on that thread's looper rather than on the
	 * thread that delivers the reply.
	 */
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		Bundle extras = mActivity.getIntent().getExtras();
		String uid = extras.getString("dev_uid");
		String uuid = extras.getString("dev_uuid");
		// Precondition: the extras must name a camera present in MainActivity's lists. Otherwise
		// mCamera or mDevice stays null, and the first use of it throws.
		for (MyCamera camera : MainActivity.CameraList) {
			if (uid.equalsIgnoreCase(camera.getUID()) && uuid.equalsIgnoreCase(camera.getUUID())) {
				mCamera = camera;
				break;
			}
		}
		for (DeviceInfo dev : MainActivity.DeviceList) {
			if (uid.equalsIgnoreCase(dev.UID) && uuid.equalsIgnoreCase(dev.UUID)) {
				mDevice = dev;
				break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.device_fragment, container, false);
		view.findViewById(R.id.btn_modify_code).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showModifyDialog();
			}
		});
		// Registered together with the view, so replies reach this fragment only while its view
		// exists.
		mCamera.registerIOTCListener(this);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mCamera.unregisterIOTCListener(this);
	}

	private void showModifyDialog() {
		final ModifySecurityCodeDialog dialog = new ModifySecurityCodeDialog(mActivity,
				getString(R.string.modify_code)) {};
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				String oldCode = ((EditText) dialog.findViewById(R.id.edt_old_code)).getText().toString();
				String newCode = ((EditText) dialog.findViewById(R.id.edt_new_code)).getText().toString();
				String confirmCode = ((EditText) dialog.findViewById(R.id.edt_confirm_code)).getText().toString();
				// The old code is compared with the stored View_Password, which a successful
				// change updates, so the next change must start from the new code. An empty new
				// code, or one that differs from the confirmation, is refused and nothing is sent.
				if (!oldCode.equals(mDevice.View_Password)) {
					Toast.makeText(mActivity, R.string.modify_code_old_wrong, Toast.LENGTH_SHORT).show();
				} else if (newCode.length() == 0 || !newCode.equals(confirmCode)) {
					Toast.makeText(mActivity, R.string.modify_code_mismatch, Toast.LENGTH_SHORT).show();
				} else {
					// Kept until the reply arrives, so onModifyResult applies the code that was
					// actually requested.
					mNewCode = newCode;
					mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, iSeeYou.ACCESS_DEVICE_LOGIN_PASSWORD_REQ,
							AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq.parseContent(oldCode, newCode));
				}
			}
		});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getText(R.string.cancel), (DialogInterface.OnClickListener) null);
		dialog.show();
	}

	/**
	 * On success it updates, in this order, the DeviceInfo, the database row found by DBID, and
	 * the camera's password. It then reports need_reconnect true to the activity.
	 */
	private void onModifyResult(boolean changed) {
		if (!changed) {
			Toast.makeText(mActivity, R.string.modify_code_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		mDevice.View_Password = mNewCode;
		ContentValues values = new ContentValues();
		values.put("view_pwd", mNewCode);
		MainActivity.manager.getWritableDatabase().update("device", values, "_id=?",
				new String[] { String.valueOf(mDevice.DBID) });
		mCamera.setPassword(mNewCode);
		mActivity.setResult(Activity.RESULT_OK, new Intent().putExtra("need_reconnect", true));
		Toast.makeText(mActivity, R.string.modify_code_success, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		if (avIOCtrlMsgType == iSeeYou.ACCESS_DEVICE_LOGIN_PASSWORD_RESP) {
			// The first 4 bytes are a little-endian status, and 0 means changed. Bytes 00 00 00 00
			// give 0 and success; bytes 01 00 00 00 give 1 and failure. A reply shorter than 4
			// bytes makes wrap throw.
			final boolean changed = ByteBuffer.wrap(data, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() == 0;
			// The result is posted to the handler rather than applied here, because toasts and
			// view updates must run on the handler's thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					onModifyResult(changed);
				}
			});
		}
	}

	/**
	 * Only control replies matter to this page, so the frame, session and channel callbacks do
	 * nothing.
	 */
	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
	}

	@Override
	public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length,
			int frameType, byte[] frameInfo, boolean isIframe, int codecId) {
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate,
			int onlineNm, int frameCount, int incompleteFrameCount) {
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
	}
}
