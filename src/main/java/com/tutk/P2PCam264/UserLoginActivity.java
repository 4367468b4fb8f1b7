/*
 * Runs the login screen. It restores remembered credentials into the phone and password fields,
 * checks them locally, sends requests through MySocket and reacts to the integer result codes that
 * come back through the handler field. A successful login saves the username and moves to
 * MainActivity; each failure dismisses the open progress popup and shows a toast chosen by code.
 * The register button opens AccessSmsActivity for a result and copies the returned phone number
 * into the username field. Forgot-password sends a request over MySocket, then on success relays
 * the recovered password by SMS through HttpSender, whose outcome arrives in smsHandler.
 */
package com.tutk.P2PCam264;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.zensaza.zensaza.R;
import com.talvelio.bean.Register;
import com.talvelio.bean.UserLoginInfo;
import com.talvelio.smsRegister.AccessSmsActivity;
import com.talvelio.smsRegister.HttpSender;
import com.talvelio.utils.Constant;
import com.talvelio.utils.MySocket;
import com.talvelio.utils.Utils;

/**
 * Serves as the click listener for the login, register-entry and forgot-password buttons, while
 * the register popup's buttons get their own inline listeners.
 */
public class UserLoginActivity extends SherlockActivity implements View.OnClickListener {

	
	/**
	 * Pairs with REQUEST_TO_ACCESS_SMS: onActivityResult reads the phone number only when the
	 * request code is 0x221 and the result code is 0x222.
	 */
	public static final int RESULT_FROM_ACCESS_SMS = 0X222;
	private static final String TAG = "UserLoginActivity";
	private EditText ev_username_peng,ev_userpasswd_peng;
	private EditText ev_username_register,ev_userpasswd_register;
	private Button btn_user_login;
	private LinearLayout btn_register;
	private PopupWindow mainpopRegister;
	private ProgressBar progress_loading;
	private WifiAdmin wifiAdmin;
	private String username_login_data = "";
	private String userpasswd_login_data = "";
	private TextView tv_version;
	private PopupWindow pop_progressbar;
	private CheckBox remember_password_checkbox;
	private int winWidth;
	private int winHeight;
	private SharedPreferences msp;
	private String isMemory = "";
	public static final int REQUEST_TO_ACCESS_SMS = 0X221;
	/**
	 * Of these three negative codes, only RESPONSE_OVERTIME has a case in the handler; a message
	 * carrying the others is ignored.
	 */
	public static final int RESPONSE_OVERTIME = -2;
	public static final int REQUEST_OVERTIME  = -3;
	public static final int NO_RESPONSE       = -1;
	
	public static final int REGISTER_NO_RESPONSE             = 0x00000003;

	public static final int USER_ALREADY_EXIST               = 0x00000001;


	/**
	 * Hex literals above 0x7FFFFFFF wrap to negative ints, so this is -4, and the values below are
	 * -6, -5 and -15. Every code must stay distinct from the others because the handler switches
	 * on them.
	 */
	public static final int USER_PASSWORD_WRONG              = 0xFFFFFFFC; 
	public static final int USER_INFOCHECK_NO_RESPONSE       = 0XFFFFFFFA;//检查信息的时候，服务器没有响应
	public static final int USER_REGISTER_EMAIL_NOT_EXISTS   = 0x00000002;
	public static final int USER_EMAIL_NOT_EXISTS            = 0xFFFFFFFB;
	public static final int USER_ACCOUNT_NOT_EXISTS          = 0XFFFFFFF1;
	public static final int USER_LOGIN_FAILUER               = 0x00000006;

	public static final int USER_REGISTER_OK                 = 0x00000000;
	public static final int USER_USERLOGIN_OK                = 0x00000004;
	public static final int USER_FORGET_PWD_OK               = 0x00000064;
	public static final int USER_FORGET_PWD_ERROR            = 0x00000065;
	public static final int USER_FORGET_CONN_TIMEOUT         = 0x00000066;
	public static final int USER_FORGET_RETURN_SMS           = 0x00000067;
	
	
	/**
	 * Created as a field, so it binds to the looper of the thread that builds the activity and
	 * runs its cases on the UI thread even when MySocket posts from elsewhere. Register outcomes
	 * hide progress_loading and mainpopRegister; login outcomes dismiss pop_progressbar.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The register cases call progress_loading without a null check, so they expect
			// showRegisterDialog to have assigned it.
			case USER_REGISTER_OK:
				progress_loading.setVisibility(View.GONE);
				if(mainpopRegister != null)
					mainpopRegister.dismiss();
				Toast.makeText(UserLoginActivity.this, getText(R.string.please_login_your_email_to_activate).toString(), Toast.LENGTH_SHORT).show();
				break;
			case USER_USERLOGIN_OK:
				if(pop_progressbar != null)
					pop_progressbar.dismiss();
				Toast.makeText(UserLoginActivity.this, getText(R.string.login_successfully).toString(), Toast.LENGTH_SHORT).show();
				// Saves username_login_data, the name captured when the request was sent, not
				// whatever the field holds now. It overwrites the key that remember() may also
				// write.
				msp.edit().putString("username", username_login_data).commit();
				Intent mainIntent = new Intent(UserLoginActivity.this, MainActivity.class);
				startActivity(mainIntent);
				// Finishing removes the login screen from the back stack, and the custom
				// transition is applied immediately after the switch.
				UserLoginActivity.this.finish();
				UserLoginActivity.this.overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
				break;
			case USER_ACCOUNT_NOT_EXISTS:
				if(pop_progressbar != null)
					pop_progressbar.dismiss();
				Toast.makeText(UserLoginActivity.this, R.string.User_name_does_not_exist, Toast.LENGTH_SHORT).show();
				break;
			case USER_FORGET_CONN_TIMEOUT:
				Toast.makeText(UserLoginActivity.this, getResources().getString(R.string.forget_server_conn_failed), Toast.LENGTH_SHORT).show();
				break;
			case RESPONSE_OVERTIME:
				if(pop_progressbar != null)
					pop_progressbar.dismiss();
				Toast.makeText(UserLoginActivity.this, getText(R.string.Network_is_unreachable).toString(), Toast.LENGTH_SHORT).show();
				break;
			case REGISTER_NO_RESPONSE:
				progress_loading.setVisibility(View.GONE);
				if(mainpopRegister != null)
					mainpopRegister.dismiss();
				Toast.makeText(UserLoginActivity.this, getText(R.string.register_server_not_response).toString(), Toast.LENGTH_SHORT).show();
				break;
			case USER_ALREADY_EXIST:
				progress_loading.setVisibility(View.GONE);
				if(mainpopRegister != null)
					mainpopRegister.dismiss();
				Toast.makeText(UserLoginActivity.this, getText(R.string.user_already_register).toString(), Toast.LENGTH_SHORT).show();
				break;
			case USER_REGISTER_EMAIL_NOT_EXISTS:
				progress_loading.setVisibility(View.GONE);
				if(mainpopRegister != null)
					mainpopRegister.dismiss();
				Toast.makeText(UserLoginActivity.this, getText(R.string.this_email_cannot_register).toString(), Toast.LENGTH_SHORT).show();
				break;
			case USER_LOGIN_FAILUER:
				if(pop_progressbar != null)
					pop_progressbar.dismiss();
				Toast.makeText(UserLoginActivity.this, R.string.User_authentication_failed, Toast.LENGTH_SHORT).show();
				break;
				
			case USER_EMAIL_NOT_EXISTS:
				if(pop_progressbar != null)
					pop_progressbar.dismiss();
				Toast.makeText(UserLoginActivity.this, getText(R.string.this_account_does_not_exist).toString(), Toast.LENGTH_SHORT).show();
				break;
			case USER_INFOCHECK_NO_RESPONSE:
				if(pop_progressbar != null)
					pop_progressbar.dismiss();
				Toast.makeText(UserLoginActivity.this, getText(R.string.login_server_not_response).toString(), Toast.LENGTH_SHORT).show();
				break;
			case USER_PASSWORD_WRONG:
				if(pop_progressbar != null)
					pop_progressbar.dismiss();
				Toast.makeText(UserLoginActivity.this, getText(R.string.login_password_wrong).toString(), Toast.LENGTH_SHORT).show();
				break;
				
			case USER_FORGET_PWD_OK:
				// msg.obj must be a UserLoginInfo. Its name is used as the phone number and its
				// password becomes the SMS body in sendForgetPwd.
				UserLoginInfo userInfo = (UserLoginInfo) msg.obj;
				String pwd = userInfo.getPassword();
				String name = userInfo.getName();
				sendForgetPwd(name, pwd);
				break;
			case USER_FORGET_PWD_ERROR:
				Toast.makeText(UserLoginActivity.this, getResources().getString(R.string.pwd_get_error), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	protected int LOGIN_CHECK_return = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.user_login_activity);
		// The "config" preferences are shared with remember() and the login-success case, and they
		// hold username, password and isMemory.
		msp = getSharedPreferences("config", Context.MODE_PRIVATE);
		wifiAdmin = new WifiAdmin(UserLoginActivity.this);
		String versionName = "";
		// If the package lookup fails, versionName stays empty and the label shows only the
		// version prefix.
		try {
			versionName = this.getPackageManager().getPackageInfo(this.getPackageName(),0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		tv_version = (TextView)findViewById(R.id.tv_version);	

		ev_username_peng = (EditText)findViewById(R.id.ev_username_peng);
		ev_userpasswd_peng = (EditText)findViewById(R.id.ev_userpassword_peng);
		remember_password_checkbox = (CheckBox)findViewById(R.id.remember_password_checkbox);
		// Stored credentials are restored only when the flag equals "YES"; a missing key defaults
		// to "NO".
		isMemory = msp.getString("isMemory", "NO");
		if (isMemory.equals("YES")) {
			String name = msp.getString("username", "");
			String password = msp.getString("password", "");
			ev_username_peng.setText(name);
			ev_userpasswd_peng.setText(password);
		}
		btn_user_login = (Button)findViewById(R.id.btn_user_login);
		btn_user_login.setOnClickListener(this);
		
		btn_register = (LinearLayout)findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
		tv_version.setText(getText(R.string.version_now)  + " " + versionName);
		// This only warns; login is still blocked later in onClick if no network is available.
		if(!isNetworkAvailable()){
			Toast.makeText(UserLoginActivity.this, getText(R.string.WLAN_function_off).toString(), Toast.LENGTH_SHORT).show();
		}
		//忘记密码
		findViewById(R.id.btn_forget_pwd).setOnClickListener(this);
	}
	
	/**
	 * Checked: writes both fields and sets isMemory to "YES". Unchecked: removes only the password
	 * and sets "NO", so the username key survives and is not restored next launch.
	 */
	public void remember(){
		if (remember_password_checkbox.isChecked()) {
			if (msp == null) {
				msp = getSharedPreferences("config", Context.MODE_PRIVATE);
			}
			SharedPreferences.Editor edit = msp.edit();
			edit.putString("username", ev_username_peng.getText().toString());
			edit.putString("password", ev_userpasswd_peng.getText().toString());
			edit.putString("isMemory", "YES");
			edit.commit();
		}else if(!remember_password_checkbox.isChecked()){
			if (msp == null) {
				msp = getSharedPreferences("config", Context.MODE_PRIVATE);
			}
			SharedPreferences.Editor edit = msp.edit();
			edit.remove("password");
			edit.putString("isMemory", "NO");
			edit.commit();
		}
	}
	
	/**
	 * Reads the SSID of the current Wi-Fi connection and logs it before returning it.
	 */
	private String getConnectWifiSsid() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		Utils.logI(TAG, wifiInfo.getSSID());
		return wifiInfo.getSSID();
	}
	
	/**
	 * Treats any non-null active network info as available, without checking its connection state.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivity = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info != null;
	}
	
	/**
	 * The progress popup wraps its content and is shown centred horizontally over the decor view.
	 * pop_progressbar stays set until a handler case, a validation failure or onPause dismisses
	 * it.
	 */
	private void showUserLoginPopProgressBar(){
		winWidth=this.getWindowManager().getDefaultDisplay().getWidth();
		winHeight=this.getWindowManager().getDefaultDisplay().getHeight();
	 	LayoutInflater inflater=LayoutInflater.from(this);
	 	final View view_pop = inflater.inflate(R.layout.popwindow_progressbar, null);

	 	pop_progressbar = new PopupWindow(view_pop, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
	 	pop_progressbar.setFocusable(true);
	    pop_progressbar.showAtLocation(getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL, 0, 0);
	    pop_progressbar.setBackgroundDrawable(new BitmapDrawable());
	    pop_progressbar.setOutsideTouchable(true);
	    pop_progressbar.setTouchable(true);
	    pop_progressbar.setFocusable(true);
	}
	/**
	 * Builds a full-screen registration popup. Its commit button runs regsiter_user and its back
	 * button hides the spinner and dismisses the popup.
	 */
	private void showRegisterDialog(){
	 	LayoutInflater inflater=LayoutInflater.from(this);
	 	final View view_pop = inflater.inflate(R.layout.popwindow_alert_register, null);
	 	
	 	mainpopRegister = new PopupWindow(view_pop, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
	 	mainpopRegister.setFocusable(true);
	 	mainpopRegister.showAtLocation(getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL, 0, 0);
	    mainpopRegister.setBackgroundDrawable(new BitmapDrawable());
	    mainpopRegister.setOutsideTouchable(true);
	    mainpopRegister.setTouchable(true);
	    mainpopRegister.setFocusable(true);	

	    Button btn_register = (Button)view_pop.findViewById(R.id.btn_user_register_commit);
	    Button btn_cancle = (Button)view_pop.findViewById(R.id.icon_imageback_user_register);
	    // This is the only place progress_loading is assigned, so the handler's register cases
	    // depend on this popup having been built.
	    progress_loading = (ProgressBar)view_pop.findViewById(R.id.progress_loading);
	    
	    ev_username_register = (EditText)view_pop.findViewById(R.id.ev_username);
	    ev_userpasswd_register = (EditText)view_pop.findViewById(R.id.ev_userpasswd);
	    
	    
	    btn_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				regsiter_user();
			}			
		});
	    btn_cancle.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				progress_loading.setVisibility(View.GONE);
				mainpopRegister.dismiss();
			}
		});
	}
	
	/**
	 * Checks run in order: both fields present, then email format, then password rule, and only
	 * the first failure is reported. The spinner turns visible after the request is handed off,
	 * and the handler hides it again.
	 */
	private void regsiter_user(){
		String username = ev_username_register.getText().toString();
		String userpasswd = ev_userpasswd_register.getText().toString();
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(userpasswd)) {
			String emailPattern = "^[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}$";
			
			// 8-16 位字母、数字或下划线
			String passwdPattern = "^[a-zA-Z0-9_]{8,16}$";	
			if (!username.matches(emailPattern)) {
					Toast.makeText(UserLoginActivity.this, getText(R.string.this_email_is_wrong).toString(), Toast.LENGTH_SHORT).show();
			}else if(!userpasswd.matches(passwdPattern)){
				Toast.makeText(UserLoginActivity.this, getText(R.string.resgister_password_rule).toString(), Toast.LENGTH_SHORT).show();
			}else{
				MySocket mySocket = new MySocket();
				// The outcome arrives later as one of the USER_REGISTER_EMAIL_NOT_EXISTS,
				// USER_ALREADY_EXIST, USER_REGISTER_OK or REGISTER_NO_RESPONSE messages.
				mySocket.regesterReq(new Register("01", username, userpasswd), handler);
				progress_loading.setVisibility(View.VISIBLE);
			}
		}else {
			Toast.makeText(UserLoginActivity.this, getText(R.string.the_name_or_password_cannot_be_null).toString(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_forget_pwd:
			// The login username field doubles as the phone number for password recovery, trimmed
			// of surrounding spaces.
			final String phoneNum = ev_username_peng.getText().toString().trim();
			boolean isOk = checkUserName(phoneNum);	
			if (isOk) {
				Toast.makeText(this, getResources().getString(R.string.forget_req_sended), Toast.LENGTH_SHORT).show();
				MySocket socket = new MySocket();
				// The reply comes back to the handler as USER_FORGET_PWD_OK with a UserLoginInfo,
				// or as USER_FORGET_PWD_ERROR.
				socket.forgetPwdReq(new UserLoginInfo("03", phoneNum), handler);
			}
			break;
		case R.id.btn_register:
			Intent intent = new Intent(UserLoginActivity.this,AccessSmsActivity.class);
			startActivityForResult(intent, REQUEST_TO_ACCESS_SMS);
			break;
		case R.id.btn_user_login:
			if (!isNetworkAvailable()) {
				Toast.makeText(UserLoginActivity.this, R.string.network_useless, Toast.LENGTH_SHORT).show();
				return;
			}
			// Login is refused when the Wi-Fi manager reports configured networks and Wi-Fi is not
			// enabled. A null configured list lets login go ahead whatever the Wi-Fi state.
			if (wifiAdmin.getmWifiManager().getConfiguredNetworks() != null 
					&& wifiAdmin.checkState() != WifiManager.WIFI_STATE_ENABLED) {
				Toast.makeText(UserLoginActivity.this, R.string.network_useless, Toast.LENGTH_SHORT).show();
			}else {
				// The popup must exist before user_login_phone runs, because every validation
				// failure there dismisses pop_progressbar without a null check.
				showUserLoginPopProgressBar();
				user_login_phone();
			}
			break;
		default:
			break;
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_TO_ACCESS_SMS:
			switch (resultCode) {
			case RESULT_FROM_ACCESS_SMS:
				Bundle phonenumBundle = data.getExtras();
				String phonenum = phonenumBundle.getString("phonenum");
				if( phonenum != null){
					ev_username_peng.setText(phonenum);
				}
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * The password rule is tested before emptiness, so an empty password gets the password-rule
	 * toast rather than the empty-field one. The username is not pattern-checked here.
	 */
	private void user_login_mailbox(){
		String username = ev_username_peng.getText().toString();
		String userpasswd = ev_userpasswd_peng.getText().toString();
		if(!userpasswd.matches("^[a-zA-Z0-9_]{8,16}$")){
			Toast.makeText(UserLoginActivity.this, getText(R.string.resgister_password_rule).toString(), Toast.LENGTH_SHORT).show();
			pop_progressbar.dismiss();
		}else if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(userpasswd)) {
			MySocket mySocket = new MySocket();
			mySocket.LoginReq(new UserLoginInfo("02", username, userpasswd), handler);
			Utils.logI(TAG, "username" + username);
			username_login_data = username;
			userpasswd_login_data = userpasswd;
		}else {
			Utils.logI(TAG, "btn_user_login");
			Toast.makeText(UserLoginActivity.this, getText(R.string.the_name_or_password_cannot_be_null).toString(), Toast.LENGTH_SHORT).show();
			pop_progressbar.dismiss();
		}
	}
	
	/**
	 * Credentials are captured into username_login_data and userpasswd_login_data only once every
	 * check passes.
	 */
	private void user_login_phone(){
		// Runs before validation, so the remember preference and stored credentials are saved even
		// when the input is then rejected.
		remember();
		String username = ev_username_peng.getText().toString();
		String userpasswd = ev_userpasswd_peng.getText().toString();
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(userpasswd)) {
			// Eleven digits starting with 1 and a second digit of 3 to 8: "13812345678" passes,
			// while "12812345678" fails on the second digit.
			String NumPattern = "^1[3-8]\\d{9}$";
			if (!username.matches(NumPattern)){
				Toast.makeText(UserLoginActivity.this, R.string.Please_enter_the_correct_phone_number, Toast.LENGTH_SHORT).show();
				pop_progressbar.dismiss();
			}else if(!userpasswd.matches("^[a-zA-Z0-9_]{8,16}$")){
				Toast.makeText(UserLoginActivity.this, getText(R.string.resgister_password_rule).toString(), Toast.LENGTH_SHORT).show();
				pop_progressbar.dismiss();
		   }else{
			MySocket mySocket = new MySocket();
			mySocket.LoginReq(new UserLoginInfo("02", username, userpasswd), handler);
			username_login_data = username;
			userpasswd_login_data = userpasswd;
		   }
		}else {
			Utils.logI(TAG, "btn_user_login");
			Toast.makeText(UserLoginActivity.this, getText(R.string.the_name_or_password_cannot_be_null).toString(), Toast.LENGTH_SHORT).show();
			pop_progressbar.dismiss();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (pop_progressbar != null) {
			pop_progressbar.dismiss();
			pop_progressbar = null;
		}
	}
	
	/**
	 * 检查用户名是否为 11 位手机号码
	 */
	public boolean checkUserName(String num){
		// Shows a toast for an empty or malformed number and returns false; the caller sends
		// nothing unless this returns true.
		String NumPattern = "^1[3-8]\\d{9}$";
		boolean isOk = false;
		if (TextUtils.isEmpty(num)) 
			Toast.makeText(this, getText(R.string.the_name_or_password_cannot_be_null).toString(), Toast.LENGTH_SHORT).show();
		else if (!num.matches(NumPattern))
			Toast.makeText(this, R.string.Please_enter_the_correct_phone_number, Toast.LENGTH_SHORT).show();
		else
			isOk = true;
		
		return isOk;
	}
	
	/**
	 * Message code that smsHandler treats as a send result, carrying a status string in msg.obj.
	 */
	private static final int NEED_SEND_MSG = 1000;
	/**
	 * Builds the SMS gateway parameters, sends to the given phone a resource prefix followed by
	 * the password, and lets HttpSender report back through smsHandler.
	 */
	public void sendForgetPwd(String phone, String password) {
		
		String url = Constant.SMS_URL;
		
		
		String username = "YOUR_SMS_USERNAME";
		String pwd = "YOUR_SMS_PASSWORD";
		String numbers = phone;
		String isUrlEncode = "no";// 短信内容编码
		String charSetStr = "utf";// 短信内容编码
		String msg = getResources().getString(R.string.sm_get_psw_msg_head) + password;
		HttpSender.sendMsg(url, username, pwd, numbers, isUrlEncode, charSetStr, msg, smsHandler);
	}
	
	/**
	 * Turns HttpSender result codes into toasts named by their string resources; any code not
	 * listed shows the generic sms_other_state message.
	 */
	Handler smsHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 0 shows nothing.
			case 0:
			
				break;
			case 110:
			case 105:
				Toast.makeText(UserLoginActivity.this, getResources().getString(R.string.sms_sensitive), Toast.LENGTH_SHORT).show();
				break;
			case 111:
				Toast.makeText(UserLoginActivity.this, getResources().getString(R.string.sms_over_this_month), Toast.LENGTH_SHORT).show();
				break;
			case 112:
				Toast.makeText(UserLoginActivity.this, getResources().getString(R.string.sms_no_this_product), Toast.LENGTH_SHORT).show();
				break;
			case 104:
				Toast.makeText(UserLoginActivity.this, getResources().getString(R.string.sms_system_busy), Toast.LENGTH_SHORT).show();
				break;
			case 119:
				Toast.makeText(UserLoginActivity.this, getResources().getString(R.string.sms_user_time_out), Toast.LENGTH_SHORT).show();
				break;
			case NEED_SEND_MSG:
				String status  = (String) msg.obj;
				// Only the exact status string "100" suppresses the error toast; any other value,
				// including null, shows pwd_get_error.
				if (!("100".equals(status))) {
					Toast.makeText(UserLoginActivity.this, R.string.pwd_get_error, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				Toast.makeText(UserLoginActivity.this, getResources().getString(R.string.sms_other_state), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	
}
