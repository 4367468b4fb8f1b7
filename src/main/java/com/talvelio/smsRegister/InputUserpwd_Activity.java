/*
 * Second sign-up step: shows the phone number passed in under "phonenum", asks for a password
 * twice, and sends a registration request with command code "01" through MySocket. The reply comes
 * back on handler. On USER_PHONE_REGISTER_OK the phone number is returned to AccessSmsActivity
 * with result code 4, which that activity forwards to its own caller; any other reply only shows a
 * toast so the user can try again.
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
import com.talvelio.bean.Register;
import com.talvelio.utils.MySocket;

public class InputUserpwd_Activity extends Activity implements View.OnClickListener {
	private EditText ev_userpwd;
	private EditText ev_userpwd_again;
	private TextView bar_user_bind_phone;
	private Button btn_user_pwd_committ;
	private Button user_inputpwd_back;
	private String phonenum = "";
	/**
	 * The value 0 equals the platform's canceled code, and AccessSmsActivity ignores it.
	 */
	private static final int RESULT_CANCELED = 0;
	/**
	 * Must stay equal to RESULT_CODE_REGISTER_PWD in AccessSmsActivity, which checks for 4 before
	 * forwarding success.
	 */
	private static final int RESULT_CODE_REGISTER_PWD = 4;
	public static final int USER_PHONE_REGISTER_OK = 0;
	public static final int USER_PHONE_SOCKET_OVERTIME = -1;
	public static final int USER_PHONE_REGISTER_FAIL = -2;
	public static final int USER_PHONE_REGISTER_NO_RESPONSE = -3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = this.getActionBar();

		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		actionBar.setCustomView(R.layout.titlebar);
		Drawable background = getResources().getDrawable(R.drawable.title_back);
		actionBar.setBackgroundDrawable(background);

		TextView barTxt = (TextView) this.findViewById(R.id.bar_text);
		barTxt.setText(R.string.Register_now);

		setContentView(R.layout.activity_input_userpwd_activity);
		Intent data = getIntent();
		// AccessSmsActivity puts these extras on the intent when it starts this screen; getString
		// is called on them directly.
		Bundle b = data.getExtras();
		phonenum = b.getString("phonenum");// 获取到相关信息
		ev_userpwd = (EditText) findViewById(R.id.ev_userpwd);
		ev_userpwd_again = (EditText) findViewById(R.id.ev_userpwd_again);
		bar_user_bind_phone = (TextView) findViewById(R.id.bar_user_bind_phone);
		bar_user_bind_phone.setText(phonenum);

		btn_user_pwd_committ = (Button) findViewById(R.id.btn_user_pwd_commit);
		user_inputpwd_back = (Button) findViewById(R.id.user_inputpwd_back);

		btn_user_pwd_committ.setOnClickListener(this);
		user_inputpwd_back.setOnClickListener(this);

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case USER_PHONE_REGISTER_OK:
				Toast.makeText(InputUserpwd_Activity.this,
						R.string.Registered_successfully, Toast.LENGTH_SHORT)
						.show();
				Bundle bundle = new Bundle();// 相当于一个容器
				bundle.putString("phonenum", phonenum);// 添加phonenum
				Intent intent = new Intent();
				intent.putExtras(bundle);
				// Result code 4 plus the phone number is exactly what AccessSmsActivity forwards
				// upward.
				setResult(RESULT_CODE_REGISTER_PWD, intent);
				finish();
				break;
			case USER_PHONE_SOCKET_OVERTIME:
				Toast.makeText(InputUserpwd_Activity.this,
						R.string.The_server_of_register_has_no_response,
						Toast.LENGTH_SHORT).show();
				break;
			case USER_PHONE_REGISTER_FAIL:
				Toast.makeText(InputUserpwd_Activity.this,
						R.string.Failure_to_register, Toast.LENGTH_SHORT)
						.show();
				break;
			case USER_PHONE_REGISTER_NO_RESPONSE:
				Toast.makeText(InputUserpwd_Activity.this,
						R.string.The_server_of_register_has_no_response,
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_user_pwd_commit:
			String userpwd = ev_userpwd.getText().toString();
			String userpwd_again = ev_userpwd_again.getText().toString();
			if (userpwd == null || userpwd_again == null) {
				Toast.makeText(this,
						getText(R.string.resgister_password_rule).toString(),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The mismatch check runs before the format rule, so two different invalid passwords
			// get the mismatch message.
			if (!userpwd.equals(userpwd_again)) {
				Toast.makeText(this, R.string.Password_is_not_consistent,
						Toast.LENGTH_SHORT).show();
				return;
			}

			// Allows 8 to 16 letters, digits or underscores: "abc_1234" passes, while "abc-1234"
			// and "short1" fail.
			if (!userpwd_again.matches("^[a-zA-Z0-9_]{8,16}$")) {
				Toast.makeText(this,
						getText(R.string.resgister_password_rule).toString(),
						Toast.LENGTH_SHORT).show();
				return;
			}
			MySocket mysocket = new MySocket();
			// The confirmed copy is sent; it already equals userpwd at this point.
			mysocket.regesterReq(new Register("01", phonenum, userpwd_again),
					handler);
			break;
		case R.id.user_inputpwd_back:

			Intent intent = new Intent();
			// Returns code 0, which AccessSmsActivity ignores, so the user lands back on the code
			// screen.
			setResult(RESULT_CANCELED, intent);
			finish();
			break;

		default:
			break;
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Finishing without setResult leaves the platform's default canceled result for the
			// caller.
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
