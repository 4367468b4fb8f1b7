/*
 * Shows the user-center screen, with rows for returning to the camera list, the about dialog,
 * checking for updates and logging out. At startup the update row is labelled from the stored
 * "app_is_new" flag. A manual check runs only when a network is active. CheckNewVersion then posts
 * a HAVE_NEW_VERSION message to the handler, which always opens a prompt showing the current and
 * new versions. Choosing yes opens UpdateAppActivity; choosing no stores "first_prompt" as false.
 * Logging out broadcasts "main_finish" and then closes this screen.
 */
package com.tutk.P2PCam264;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.zensaza.zensaza.R;
import com.talvelio.utils.CheckNewVersion;
import com.talvelio.utils.Constant;
import com.talvelio.utils.Utils;

import java.util.HashMap;

public class UserAccountActivity extends SherlockActivity implements
		View.OnClickListener {
	/**
	 * Log tag for the handler's prompt-flag messages.
	 */
	private static final String TAG = "UserAccountActivity";

	private LinearLayout ll_mycamera;
	private LinearLayout ll_exit_login;
	private TextView tv_useraccount;
	private LinearLayout ll_checkupdate;
	private TextView tv_version;
	private LinearLayout ll_about;
	
	private SharedPreferences msp;

	private ProgressBar progressBar;
	private AlertDialog dialog;
	/**
	 * Filled from "app_url" each time isNewVersion runs.
	 */
	private String url = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		msp = getSharedPreferences("config", MODE_PRIVATE);
		
		// The custom title view replaces the standard title, since only DISPLAY_SHOW_CUSTOM is
		// set.
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.titlebar_user_center);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_back));

		setContentView(R.layout.user_account_layout);
		ll_mycamera = (LinearLayout) findViewById(R.id.ll_mycamera);
		ll_mycamera.setOnClickListener(this);
		ll_about = (LinearLayout) findViewById(R.id.ll_about);
		ll_about.setOnClickListener(this);
		ll_exit_login = (LinearLayout) findViewById(R.id.ll_exit_login);
		ll_exit_login.setOnClickListener(this);
		ll_checkupdate = (LinearLayout) findViewById(R.id.ll_checkupdate);
		ll_checkupdate.setOnClickListener(this);
		
		tv_version = (TextView) findViewById(R.id.tv_isnew_version);
		// With no stored flag, isNewVersion returns true, so the row reads as up to date.
		if(isNewVersion()){
			tv_version.setText(R.string.is_new_version);
		}else{
			tv_version.setText(R.string.have_new_version);
		}
	}

	/**
	 * If the package lookup fails, vn stays empty and the about dialog is still shown.
	 */
	public void About() {
		String vn = "";
		try {
			vn = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {}

		AboutDialog dlg = new AboutDialog(UserAccountActivity.this,getText(R.string.dialog_AboutMe).toString(), vn);
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_mycamera:
			finish();
			break;

		case R.id.ll_about:
			About();
			break;
		case R.id.ll_checkupdate:
			// Without an active network, the click does nothing and no prompt appears.
			if (isNetworkAvailable()) {
				CheckNewVersion check = new CheckNewVersion(UserAccountActivity.this);
				check.checkUpdateApp(handler);
			}
			break;
		case R.id.ll_exit_login:
			// The broadcast is sent before this activity finishes, so both screens close together.
			quit();
			UserAccountActivity.this.finish();
			break;

		}
	}
	
	//退出登录
	private void quit(){
		// Sent through the application context as an implicit broadcast; any receiver registered
		// for this action is notified.
		Intent intent = new Intent("main_finish");
		// 发送一条广播，通知MainActivity销毁自己
		getApplicationContext().sendBroadcast(intent);
	}
	
	/**
	 * 检查网络是否可用
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = connectivity.getActiveNetworkInfo();
		// Only checks that a default network exists, not that it can reach a server.
		return netinfo != null;
	}
	
	/**
	 * 下载应用于本地并安装
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			InsallApp insallApp = new InsallApp(UserAccountActivity.this);
			switch (msg.what) {
			//下载完成
			case Constant.DOWN_OK:
				if(dialog != null){
					dialog.dismiss();
				}
				insallApp.installApk(Constant.DOWN_FILE_PATH);
				break;
			//下载失败
			case Constant.DOWN_FAIL:
				if(dialog != null){
					dialog.dismiss();
				}
				break;
			//下载进度
			case Constant.DOWN_PROGRESS:
				@SuppressWarnings("unchecked")
				HashMap<String, Long> pro = (HashMap<String, Long>) msg.obj;
				long fileSize = pro.get("total").longValue();
				long size = pro.get("current").longValue();

				// Same percent calculation as in UpdateAppActivity, for example 3 MB of 12 MB
				// gives 25.
				int progress = (int) (size * 100 / fileSize);
				progressBar.setProgress(progress);
				break;
			//版本信息
			case Constant.HAVE_NEW_VERSION:
				@SuppressWarnings("unchecked")
				HashMap<String,String> versionStr = (HashMap<String,String>) msg.obj;
				String curV = versionStr.get("cur");
				String newV = versionStr.get("new");
				
				//判断是否需要弹出提示框 && 判断是否有最新的版本
				SharedPreferences sp = getSharedPreferences(
						"version_update", Activity.MODE_PRIVATE);
				// The stored "first_prompt" value is read into the static MainActivity.first only
				// for logging, because the next step overwrites it.
				MainActivity.first = sp.getBoolean("first_prompt",true);
				if(MainActivity.first){
					Utils.logI(TAG, "mtrue");
				}else{
					Utils.logI(TAG, "mfalse");
				}
				//手动检查更新时总是弹出提示框
				MainActivity.first = true;
				
				if (MainActivity.first) {
					showDialog(curV, newV);
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * 判断是否有最新的版本
	 * @return true 最新的版本
	 */
	private Boolean isNewVersion(){
		SharedPreferences sp = getSharedPreferences("version_update", Activity.MODE_PRIVATE);
		//下载最新版本的路径
		url = sp.getString("app_url", "");
		return sp.getBoolean("app_is_new", true);
	}
	/**
	 * 弹出dialog提示是否有最新的版本
	 * curV：当前版本
	 * newV：新版本
	 */
	@SuppressWarnings("deprecation")
	private void showDialog(String curV,String newV){
		
		// Its local dialog shadows the field, so the handler's dismiss calls never close this
		// prompt; only its own buttons or an outside touch do.
		View view = View.inflate(this, R.layout.prompt_new_version, null);
		TextView tv_no = (TextView) view.findViewById(R.id.tv_prompt_no);
		TextView tv_yes = (TextView) view.findViewById(R.id.tv_prompt_yes);
		TextView tv_cur = (TextView) view.findViewById(R.id.tv_dialog_prompt_cur);
		TextView tv_new = (TextView) view.findViewById(R.id.tv_dialog_prompt_new);
		
		tv_cur.setText(getResources().getString(R.string.cur_app_version)+curV);
		tv_new.setText(getResources().getString(R.string.new_app_version)+newV);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
		Window window = dialog.getWindow();
		window.setContentView(view);
		
		WindowManager wm = getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The prompt gets 5/7 of the width and 2/7 of the height; a 1080×1920 screen gives 771×548
		// after integer division.
		lp.width = width*5/7;
		lp.height = height*2/7;
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
		
		tv_no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				SharedPreferences sp = UserAccountActivity.this.getSharedPreferences(
						"version_update", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				// Declining stores "first_prompt" as false with a synchronous commit, the same key
				// UpdateAppActivity clears when a download starts.
				editor.putBoolean("first_prompt",false);
				editor.commit();
				
				dialog.dismiss();
			}
		});
		
		tv_yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Accepting only opens the update screen; the download itself starts there when
				// its button is pressed.
				Intent intent = new Intent(UserAccountActivity.this, UpdateAppActivity.class);
				UserAccountActivity.this.startActivity(intent);
				dialog.dismiss();
			}
		});
	}
}
