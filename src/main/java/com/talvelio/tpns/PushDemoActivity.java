/*
 * Runs a demo screen whose buttons register this client with the push service, map a device to it,
 * and clear an on-screen log. Each network call runs on its own worker thread and, on success,
 * appends a marker to the shared Utils.logStringCache and flips clientRegisterOK. Mapping is
 * refused until a registration has succeeded, and a successful mapping resets the flag, so each
 * mapping needs a new registration first. The log view only shows the cache when updateDisplay
 * runs, from onResume or the clear button.
 */
package com.talvelio.tpns;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zensaza.zensaza.R;
import com.talvelio.utils.Constant;
import com.talvelio.utils.HttpClientUtil;
import com.talvelio.utils.Utils;

import java.util.UUID;

public class PushDemoActivity extends Activity implements View.OnClickListener {

	Button clientPut = null;
	Button mapingPut = null;
	Button btn_clear_log = null;
	TextView logText = null;
	ScrollView scrollView = null;

	/**
	 * Written by worker threads and read on the UI thread in onClick, so volatile makes a finished
	 * registration visible to the next tap.
	 */
	volatile boolean clientRegisterOK = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharetronictest);

		clientPut = (Button)findViewById(R.id.clientPut);
		mapingPut= (Button)findViewById(R.id.mapingPut);
		btn_clear_log = (Button)findViewById(R.id.btn_clear_log);

		logText = (TextView)findViewById(R.id.text_log);
		scrollView = (ScrollView)findViewById(R.id.stroll_text);	
		
		clientPut.setOnClickListener(this);
		mapingPut.setOnClickListener(this);
		btn_clear_log.setOnClickListener(this);
		
		  getUdid();  
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.clientPut) {
			// regsigtTag does blocking HttpURLConnection I/O, so it runs on a worker thread rather
			// than the UI thread.
			new Thread() {
				public void run() {
		
					if (clientPut(null)) {
						clientRegisterOK = true;
						// The cache grows here without refreshing the view; the marker shows up
						// only on the next onResume or clear.
						Utils.logStringCache += "clientRegisterOK ";
					}
				}
			}.start();
		} else if (v.getId() == R.id.mapingPut) {
			// A registration still in flight counts as not done, so tapping mapping too early only
			// shows the toast.
			if (!clientRegisterOK) {
				Toast.makeText(this, R.string.Please_complete_the_registration_first, Toast.LENGTH_LONG).show();
			} else {
				new Thread() {

					public void run() {
						if (doMaping(null)) {
							// Clearing the flag after success means a second mapping is refused
							// until clientPut succeeds again.
							clientRegisterOK = false;
							Utils.logStringCache += "doMapingOK ";
						}
					}
				}.start();

			}
		}else if (v.getId() == R.id.btn_clear_log) {
			Utils.logStringCache = "";
			updateDisplay();
		}
	}
	// 注册
	private boolean clientPut(String Url) {
		// Returns true only when the server answers HTTP 200, as decided by regsigtTag.
		String Urls =Constant.APP_SERVER + "/tpns?cmd=client&os=baidu&appid=YOUR_APP_ID&udid=YOUR_UDID&token=YOUR_PUSH_TOKEN&lang=enUS&ucid=YOUR_APP_ID&dev=1";
		return HttpClientUtil.regsigtTag(Urls);
	}

	private boolean doMaping(String Url) {
		String Urls =Constant.APP_SERVER + "/tpns?cmd=mapping&os=baidu&appid=YOUR_APP_ID&uid=YOUR_DEVICE_UID&udid=YOUR_UDID&interval=0";		
		return HttpClientUtil.regsigtTag(Urls);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		updateDisplay();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shows the whole cache and scrolls to the bottom so the newest markers stay visible.
	 */
	private void updateDisplay() {
		if (logText != null) {
			logText.setText(Utils.logStringCache);
		}
		if (scrollView != null) {
			scrollView.fullScroll(ScrollView.FOCUS_DOWN);
		}
	}
	
	private void getUdid()  
	{  
	    TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);  
	    // Concatenating with "" turns a null result into the text "null", so the hashCode calls
	    // below never throw.
	    final String tmDevice = "" + tm.getDeviceId();  
	    final String tmSerial = "" + tm.getSimSerialNumber();  
	    final String androidId = ""+ Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);  
	    // The high 64 bits come from the hash of the Android ID, and the low 64 bits pack the
	    // device-id hash into the upper half with the SIM serial hash ORed in.
	    UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());  
	    deviceUuid.toString();
   }  

}
