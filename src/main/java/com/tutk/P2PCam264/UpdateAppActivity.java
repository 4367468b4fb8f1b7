/*
 * Shows the installed version name beside the newest version and notes that other code stored
 * under "version_update", and downloads and installs the newer package on request. The download
 * button first calls isNewVersion, which reads the stored flag and loads the download URL into the
 * url field. It then hands that URL and the handler to DownApp. The handler receives progress,
 * success and failure messages and swaps the screen between the button and the progress row. On
 * success it installs the file at Constant.DOWN_FILE_PATH.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zensaza.zensaza.R;
import com.talvelio.utils.CheckNewVersion;
import com.talvelio.utils.CircularImage;
import com.talvelio.utils.Constant;

import java.text.DecimalFormat;
import java.util.HashMap;

public class UpdateAppActivity extends Activity implements View.OnClickListener {
	

	TextView tvBack;//返回
	TextView tvCurVer;//当前版本号
	TextView tvNewVer;//最新版本号
	TextView tvIntro;//版本说明
	TextView tvSize;//文件大小
	CircularImage cImage;//图标
	Button btnDown;//下载按钮
	LinearLayout llProgress;
	ProgressBar pb;//显示下载进度
	
	SharedPreferences sp;
	CheckNewVersion checkNewVersion;
	/**
	 * Assigned only by showDialog; the handler dismisses it only when it is non-null.
	 */
	private AlertDialog dialog;
	/**
	 * Stays empty until isNewVersion copies "app_url" into it, so isNewVersion must run before any
	 * download call.
	 */
	private String url = "";
	private ProgressBar progressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_app);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tvBack = (TextView) findViewById(R.id.tv_update_back);
		tvCurVer = (TextView) findViewById(R.id.tv_update_cur_version);
		tvNewVer = (TextView) findViewById(R.id.tv_update_new_version);
		tvIntro = (TextView) findViewById(R.id.tv_update_new_version_intro);
		tvSize = (TextView) findViewById(R.id.tv_update_file_size);
		cImage = (CircularImage) findViewById(R.id.ci_update_icon);
		btnDown = (Button) findViewById(R.id.btn_update_down);
		llProgress = (LinearLayout) findViewById(R.id.ll_update_down_progress);
		pb = (ProgressBar) findViewById(R.id.pb_update_down_progress);
		
		checkNewVersion = new CheckNewVersion(this);
		// Same preference file that isNewVersion and UserAccountActivity read; missing keys below
		// fall back to empty text.
		sp = getSharedPreferences("version_update", Activity.MODE_PRIVATE);
		
		cImage.setImageResource(R.drawable.face_girl);
		//当前版本
		tvCurVer.setText(checkNewVersion.getVersionName(this));
		//新版本
		tvNewVer.setText(sp.getString("new_version", ""));
		//版本说明
		tvIntro.setText(sp.getString("instruction", ""));
		
		tvBack.setOnClickListener(this);
		btnDown.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		//返回
		case R.id.tv_update_back:
			finish();
			break;
		//下载安装
		case R.id.btn_update_down:
			//如果不是最新版本
			if(!isNewVersion()){
				// Hiding the button while the progress row is shown keeps a second download from
				// starting until the handler restores it.
				btnDown.setVisibility(View.GONE);
				llProgress.setVisibility(View.VISIBLE);
				// Determinate mode so the percentages set by the handler are drawn.
				pb.setIndeterminate(false);
				DownApp downApp = new DownApp(this);
				downApp.downApp(url, handler);
				
				SharedPreferences sp = UpdateAppActivity.this.getSharedPreferences(
						"version_update", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				// Clearing "first_prompt" is read by UserAccountActivity's handler; commit writes
				// it synchronously before the download proceeds.
				editor.putBoolean("first_prompt",false);
				editor.commit();
			}
			
			break;
		default:
			break;
			
		}
		
	}
	/**
	 * 下载应用于本地并安装
	 */
	public Handler handler = new Handler() {
		// The handler is built with the looper of the thread constructing the activity, the main
		// thread, so it may update views directly.
		public void handleMessage(Message msg) {
			InsallApp insallApp = new InsallApp(UpdateAppActivity.this);
			switch (msg.what) {
			//下载完成
			case Constant.DOWN_OK:
				if(dialog != null){
					dialog.dismiss();
				}
				// After installing, the button comes back labelled done and disabled so the
				// download cannot be repeated.
				insallApp.installApk(Constant.DOWN_FILE_PATH);
				llProgress.setVisibility(View.GONE);
				btnDown.setText("DONE");
				btnDown.setVisibility(View.VISIBLE);
				btnDown.setEnabled(false);
				break;
			//下载失败
			case Constant.DOWN_FAIL:
				if(dialog != null){
					dialog.dismiss();
				}
				Toast.makeText(UpdateAppActivity.this, getResources().getText(R.string.again),
					 Toast.LENGTH_LONG).show();
				UpdateAppActivity.this.llProgress.setVisibility(View.GONE);
				// The button is restored and stays enabled so the user can retry.
				btnDown.setText("Click to download");
				btnDown.setVisibility(View.VISIBLE);
				break;
			//下载进度
			case Constant.DOWN_PROGRESS:
				@SuppressWarnings("unchecked")
				HashMap<String, Long> pro = (HashMap<String, Long>) msg.obj;
				if (pro != null) {
					long size = pro.get("current").longValue();
					long fileSize = pro.get("total").longValue();
					// Multiplying before dividing keeps integer precision, for example current
					// 5,242,880 of total 10,485,760 gives 524,288,000 / 10,485,760 = 50.
					int progress = (int)(size * 100 /fileSize);
					pb.setProgress(progress);
					pb.setSecondaryProgress(progress);
					
					// Sizes become megabytes with at most one decimal: 5,242,880 bytes is 5.0 and
					// prints "5M", and 1,572,864 bytes prints "1.5M".
					DecimalFormat   df  =   new   DecimalFormat("###,###,###.#");
					String sizeStr = df.format(size/1024f/1024f)+"M";
					String fileSizeStr = df.format(fileSize/1024f/1024f)+"M";
					tvSize.setText(sizeStr+"/"+fileSizeStr);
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
		// Defaults to true when nothing was stored, which the caller treats as already up to date.
		return sp.getBoolean("app_is_new", true);
	}
	/**
	 * 显示进度条
	 */
	@SuppressWarnings("deprecation")
	private void showDialog(){
		// Builds a progress dialog and assigns the dialog field, which the handler dismisses on
		// success or failure.
		View view = View.inflate(this, R.layout.dialog_progress_bar, null);
		progressBar = (ProgressBar) view.findViewById(R.id.pb_dialog_down);
		
		progressBar.setIndeterminate(false);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		dialog = builder.create();
		dialog.show();
		
		Window window = dialog.getWindow();
		// The content view is set after show() so it replaces the layout the dialog installs when
		// shown.
		window.setContentView(view);
		//窗口的宽度
		WindowManager wm = getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The dialog gets 4/5 of the screen width and 1/15 of the height; a 1080×1920 screen gives
		// 864×128.
		lp.width = width*4/5;
		lp.height = height/15;
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
	}

}
