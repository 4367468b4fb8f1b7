/*
 * Runs the first step of phone sign-up. The user enters a mobile number and the server is asked
 * whether it is already registered; if not, a four-digit code is generated and sent by SMS while a
 * 120-second countdown runs on the code button. handler receives the registration-check result
 * from MySocket, and mhandler drives the countdown and reports the SMS send result. When the typed
 * code matches random_check_num, InputUserpwd_Activity is started for a password, and its success
 * result is passed back to this activity's caller with RESULT_FROM_ACCESS_SMS.
 */
package com.talvelio.smsRegister;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zensaza.zensaza.R;
import com.talvelio.bean.UserPhoneNum;
import com.talvelio.utils.Constant;
import com.talvelio.utils.MySocket;
import com.talvelio.utils.Utils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class AccessSmsActivity extends Activity implements View.OnClickListener {

	private static final int REQUEST_TO_INPUT_USERPWD = 3;

	private static final int RESULT_CODE_REGISTER_PWD = 4;
	private static final int RESULT_FROM_ACCESSSMSACTIVITY_CANCLE = -7;
	private static final int RESULT_FROM_ACCESS_SMS = 0X222;
	private boolean youcansetPassword = false;
	private boolean youcansendCheckSms = false;
	private EditText ev_phonenum_for_sms;
	private EditText ev_checknum;
	private TextView tv_btn_access_checknum;
	private Button btn_user_sms_register_commit;
	private Button user_sms_register_back;
	private String phonenum;
	/**
	 * Code the user must type. It is built on the SMS thread in Send_Check_Sms and set to an empty
	 * string when the countdown expires, so a late entry no longer matches.
	 */
	private String random_check_num;
	private final static String TAG = "AccessSmsActivity";
	public final static int USER_ALREADY_REGISTER = -2;// 用户已经注册
	public final static int USER_HAVENT_REGISTER = 0;// 用户没有注册
	public final static int RESPONSE_OVERTIME = -1;// 没有回应
	private static final int UPDATA_TIME = 291;
	private static final int RESUNE_TEXT = 292;
	private static final int RESUNE_TEXT_WHEN_COMMIT = 293;
	/**
	 * Seconds shown on the code button; reset to 120 for each send and decremented on every
	 * UPDATA_TIME message.
	 */
	private int timeSeconds = 0;
	/**
	 * Number of 500 ms timer ticks since the countdown started; 240 ticks equal 120 seconds.
	 */
	private int myTimerCount;// 计数
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = this.getActionBar();

		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		actionBar.setCustomView(R.layout.titlebar);
		Drawable background = getResources().getDrawable(R.drawable.title_back);
		actionBar.setBackgroundDrawable(background);

		TextView barTxt = (TextView) this.findViewById(R.id.bar_text);
		barTxt.setText(R.string.register_now);

		setContentView(R.layout.activity_access_sms_activity);
		ev_phonenum_for_sms = (EditText) findViewById(R.id.ev_phonenum_for_sms);
		ev_checknum = (EditText) findViewById(R.id.ev_checknum);
		tv_btn_access_checknum = (TextView) findViewById(R.id.tv_btn_access_checknum);

		btn_user_sms_register_commit = (Button) findViewById(R.id.btn_user_sms_register_commit);
		user_sms_register_back = (Button) findViewById(R.id.user_sms_register_back);

		btn_user_sms_register_commit.setOnClickListener(this);
		// Commit stays disabled until the server reports the number as not yet registered.
		btn_user_sms_register_commit.setEnabled(false);

		user_sms_register_back.setOnClickListener(this);
	}

	@SuppressLint("HandlerLeak")
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATA_TIME:
				// Even ticks 0, 2, ..., 238 show 120s down to 1s. Tick 240 queues one more update
				// showing 0s, and the RESUNE_TEXT message queued right after it replaces that
				// text.
				tv_btn_access_checknum.setText(timeSeconds + "s");
				timeSeconds--;
				break;

			case RESUNE_TEXT:
				tv_btn_access_checknum.setEnabled(true);
				tv_btn_access_checknum
						.setText(R.string.Get_verification_code);
				// Clearing myTimerCount lets the next countdown start again from tick 0.
				if (timer != null) {
					timer.cancel();
					myTimerCount = 0;
				}
				break;
			case RESUNE_TEXT_WHEN_COMMIT:
				tv_btn_access_checknum.setEnabled(true);
				tv_btn_access_checknum
						.setText(R.string.Get_verification_code);
				if (timer != null) {
					timer.cancel();
					myTimerCount = 0;
				}
				break;

			case 1000:
				// Reply string from HttpSender; any value other than "100" is reported as a
				// failure to get the code.
				String data = (String) msg.obj;
				if (!"100".equals(data)) {
					Toast.makeText(AccessSmsActivity.this,
							R.string.Failed_to_get_verification_code,
							Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case USER_ALREADY_REGISTER:
				tv_btn_access_checknum.setEnabled(true);
				Toast.makeText(AccessSmsActivity.this,
						R.string.The_phone_number_has_been_registered,
						Toast.LENGTH_SHORT).show();
				break;
			case USER_HAVENT_REGISTER:
				timeSeconds = 120;
				// A new Timer ticks every 500 ms starting at once; the RESUNE_TEXT branch in
				// mhandler is what stops it.
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// Only even ticks update the label, so it changes once per second.
						if (myTimerCount % 2 == 0) {
							Message msg = new Message();
							msg.what = UPDATA_TIME;
							mhandler.sendMessage(msg);
						}
						// At tick 240, i.e. 120 s, the code is invalidated and the button is
						// restored.
						if (myTimerCount == 240) {
							myTimerCount = 0;
							random_check_num = "";
							Message msg = new Message();
							msg.what = RESUNE_TEXT;
							mhandler.sendMessage(msg);
						}
						myTimerCount++;
					}
				}, 0, 500);
				// Sending runs on a background thread; its outcome reaches mhandler, which is
				// handed to HttpSender.
				new Thread() {
					public void run() {
						Send_Check_Sms(phonenum);
					}
				}.start();
				// Commit is enabled as soon as sending starts, before it is known whether the SMS
				// arrived.
				btn_user_sms_register_commit.setEnabled(true);
				break;
			case RESPONSE_OVERTIME:
				tv_btn_access_checknum.setEnabled(true);
				Toast.makeText(AccessSmsActivity.this,
						R.string.The_server_has_no_response,
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Draws four independent digits 0–9 from SecureRandom, with repeats allowed. For example, [0,
	 * 7, 7, 2] later becomes the code "0772", and the leading zero is kept because the digits are
	 * joined as text.
	 */
	public static List<Integer> GetRandomNumber() {
		List<Integer> ts = new ArrayList<Integer>();
		Random random = new SecureRandom();
		while (ts.size() < 4) {
			int nextInt = random.nextInt(10);
			ts.add(nextInt);
		}
		return ts;
	}

	private void Send_Check_Sms(String phonenum) {
		String mobile = phonenum;
		List<Integer> SMS_check_num = GetRandomNumber();
		Iterator<Integer> iterator = SMS_check_num.iterator();
		// Resetting first stops digits from an earlier send from being appended to the new code.
		random_check_num = "";
		while (iterator.hasNext()) {
			random_check_num += iterator.next();
		}
		Utils.logI(TAG, "您的验证码--");
		Utils.logI(TAG, "1234");
		try {
			sendCheckCode(mobile, random_check_num);
		} catch (Exception e) {
			// A failed send is only printed; the countdown keeps running and the button stays
			// disabled until it ends.
			e.printStackTrace();
		}
	}

	public void sendCheckCode(String phone, String checkCode) {

		String url = Constant.SMS_URL;

		String username = "YOUR_SMS_USERNAME";
		String pwd = "YOUR_SMS_PASSWORD";
		String mobile = phone;
		String isUrlEncode = "no";
		String charSetStr = "utf";
		// Message body is the localized header string followed by the four digits.
		String content = getString(R.string.sm_check_code_msg_head) + checkCode;
		HttpSender.sendMsg(url, username, pwd, mobile, isUrlEncode, charSetStr,
				content, mhandler);
	}

	/**
	 * Click handler for the code button. Both buttons are disabled first so no second check can
	 * start while the server reply is pending.
	 */
	public void accessCheckNum(View v) {
		tv_btn_access_checknum.setEnabled(false);
		btn_user_sms_register_commit.setEnabled(false);

		this.phonenum = ev_phonenum_for_sms.getText().toString();
		// Accepts 11 digits starting with 1 and then 3–8, e.g. 13812345678. On rejection only the
		// code button is re-enabled, and commit stays off.
		if (phonenum == null || !phonenum.matches("^1[3-8]\\d{9}$")) {
			Toast.makeText(AccessSmsActivity.this,
					R.string.Please_enter_the_correct_phone_number,
					Toast.LENGTH_SHORT).show();
			tv_btn_access_checknum.setEnabled(true);
			return;
		}

		MySocket mysocket = new MySocket();
		// Command code "00" marks this request as a registration check; the reply is delivered to
		// handler.
		mysocket.CheckUserReq(new UserPhoneNum(this.phonenum, "00"), handler);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_sms_register_back:
			// Stops the countdown before leaving so no more ticks are posted to this activity.
			if (timer != null) {
				timer.cancel();
				myTimerCount = 0;
			}
			setResult(RESULT_FROM_ACCESSSMSACTIVITY_CANCLE, null);
			finish();
			break;
		case R.id.btn_user_sms_register_commit:
			String input_checknum = ev_checknum.getText().toString();
			// Empty input is rejected explicitly because random_check_num becomes an empty string
			// when the countdown expires, and an empty entry would otherwise match it.
			if (input_checknum.isEmpty()
					|| !input_checknum.equals(random_check_num)) {
				Toast.makeText(this, R.string.Verification_code_is_invalid,
						Toast.LENGTH_SHORT).show();
			} else {
				// Restores the code button and stops the timer before moving on to the password
				// screen.
				Message msg = new Message();
				msg.what = RESUNE_TEXT_WHEN_COMMIT;
				mhandler.sendMessage(msg);
				Intent intent = new Intent(this, InputUserpwd_Activity.class);
				Bundle bundle = new Bundle();// 相当于一个容器
				// InputUserpwd_Activity reads the verified number under this key.
				bundle.putString("phonenum", phonenum);// 添加phonenum
				intent.putExtras(bundle);

				startActivityForResult(intent, REQUEST_TO_INPUT_USERPWD);
			}
			break;

		default:
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Intent Intent1;
		switch (requestCode) {
		case REQUEST_TO_INPUT_USERPWD:
			Bundle b;
			switch (resultCode) {
			// Only a successful registration is forwarded: its extras, carrying the phone number,
			// go to this activity's caller and this screen closes. Other results leave the user
			// here.
			case RESULT_CODE_REGISTER_PWD:
				b = data.getExtras();
				Intent1 = new Intent();
				Intent1.putExtras(b);
				setResult(RESULT_FROM_ACCESS_SMS, Intent1);
				finish();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The hardware back key stops the countdown and closes the screen without setting a
			// result code.
			if (timer != null) {
				timer.cancel();
			}
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
