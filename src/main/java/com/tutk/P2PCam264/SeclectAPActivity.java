/*
 * Lists nearby access points whose SSID contains "NC530", "IPC" or "ipc", joins the one the user
 * taps using Constant.AP_PASSWORD, then searches the LAN for a camera UID. If a UID is found, it
 * passes the SSID, password, UID and key settings to ChooseWifiActivity. onCreate scans in two
 * steps 2.5 s apart and fills ap_sid_list before setupView builds the list. A tap goes through the
 * handler to ChangeWiFi. ChangeWiFi either starts ThreadsearchUID at once or adds the network,
 * then waits for a connectivity broadcast and runs Threadwaitwifi as a 25 s timeout. Both threads
 * report back only through handler messages, and they are stopped by the volatile flags threadStop
 * and isThreadsearchUIDRun.
 */
package com.tutk.P2PCam264;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zensaza.zensaza.R;
import com.talvelio.utils.Constant;
import com.talvelio.utils.Utils;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.st_LanSearchInfo;
import com.tutk.IOTC.st_LanSearchInfo2;
import com.tutk.P2PCam264.EasySettingWIFI.SelectCableActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class SeclectAPActivity extends Activity implements AdapterView.OnItemClickListener ,IRegisterIOTCListener{
	/**
	 * 选择AP
	 */
	//records if connect or not
	private boolean  not_commect = true;
	//records device ap ssid 
	private String select_device_ssid;
	private TextView txt_not_search_device;
	private ActionBar actionBar;
	private WindowManager mWM;
	private PopupWindow popdialog;
	public static List<AVIOCTRLDEFs.SWifiAp> app_dev_wifiList = new CopyOnWriteArrayList<AVIOCTRLDEFs.SWifiAp>();
	/**
	 * Set by ThreadsearchUID on a background thread and read by the SEARCHUIDOK case on the main
	 * thread, which puts it in the "uid" extra.
	 */
	private String SecarchUID = "";
	static final String UNKNOWN = "";
	//bundle and camera_ing
	private Bundle bundle;
	private MyCamera camera_ing;
	/**
	 * Daemon timer that runs MyTimerTask; only the task is cancelled and replaced, and the timer
	 * itself is kept for the life of the screen.
	 */
	private Timer mTimer;
	private MyTimerTask mTimerTask;
	
	//string parameter
	public static final String WIFIAPENC_NONE = "";
	public static final String WIFIAPENC_WPA2_AES = "";
	public static final String WIFIAPENC_WPA_AES = "[WPA-PSK-CCMP]";
	private String mEncType;
	//physical mobile layout scale 
	private  int width;
	private  int height;
	private  Object width1;
	private  Object height1;
	private int statusBarHeight;
	private WifiManager WifiMgr;
	/** listview of ap */
	private ListView ap_listView;
	/** adapter */
	private MyAdapter1 adapter;
	private WifiAdmin WifiAdmin;
	/** records encrypt password or not */
	private int wifi_enc=-1;
	private View addApView;
	private Button btnRetrySSID;
	private static final int RESULT_CODE_CAMERA_WIRE = 3;
	private static final int REQUEST_CODE_CAMERA_ADD = 0;
	private static final int RESULT_CODE_CAMERA_WIRELESS = 4;
	/**
	 * NO_WIFI and the codes below are Message.what values for the one handler, so every code that
	 * the handler switch lists must have its own value.
	 */
	private static final int NO_WIFI = 819;
	
	private static final String TAG = "Activity";
	static final int ACCESS_WIFI_LATE = 2424;
	static final int btnRetry_CLICK = 2184;
	//records all ap_sid
	public List<String> ap_sid_list = new CopyOnWriteArrayList<String>(); 
	//records selectdevice 's parameter 
	private int KeyIndex=1;
	private int KeyFormat=0;
	private int KeyType=0;
	private Dialog scandialog ;
	private int btnheight;
	static final int NULLAP = 0;
	static final int NOT_SEARCHUID = 1;
	static final int SEARCHUIDOK = 2;
	/**
	 * Has the same value as NULLAP; the handler switch lists only NOT_CONNECT for that value.
	 */
	static final int NOT_CONNECT = 0;
	static final int MAX_LAN_SEARCH_COUNT =4;
	/**
	 * Starts true and is cleared only just before Threadwaitwifi starts; setting it true ends that
	 * thread's loop after its current sleep.
	 */
	private volatile  boolean threadStop=true;
	static final int ITEM_CLICK = 2457;
	private ThreadsearchUID threadsearchUID;
	private Threadwaitwifi threadwaitwifi;
	long lastscan = 0;
	long nowscan=0;
	int numIntoscan=0;
	/**
	 * last and now debounce scanRetry; lastnowUID and nowUID debounce ConnectionChangeReceiver.
	 */
	private long last = 0;
	private long now=0;
	private long lastnowUID=0;
	private long nowUID=0;
	private ConnectionChangeReceiver mNetworkStateReceiver;
	/**
	 * Loop condition of ThreadsearchUID; cleared by the thread itself when a UID is found and by
	 * every stop path before interrupt().
	 */
	private volatile boolean isThreadsearchUIDRun = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// ActionBar
		actionBar = getActionBar();
		// Replaces the default title with R.layout.titlebar, so the bar_text view looked up below
		// comes from that custom view.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.titlebar);
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.title_back));
		
		TextView tv = (TextView) findViewById(R.id.bar_text);
		tv.setText(this.getText(R.string.wireless_networking));
		super.onCreate(savedInstanceState);
		adapter = new MyAdapter1();
		// The true argument makes the timer thread a daemon, so a pending task does not keep the
		// process alive.
		mTimer = new Timer(true); 
		/** 指定视图，此视图最后显示在桌面上 */
		View view_pop = LayoutInflater.from(this)
				.inflate(R.layout.popwindow_uid_access, null);
		/**
		 * new 出来一个PopupWindow，并把该视图附进去。width和height根据情况指定。
		 */
		popdialog = new PopupWindow(view_pop,WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT);
		/** 设置其获得焦点 */
		popdialog.setTouchable(true);
		// The focusable full-screen popup takes touches while a connection attempt runs, and
		// onKeyDown checks whether it is showing to block Back.
		popdialog.setFocusable(true);//可以获取焦点
		/**
		 * 获取屏幕的width和height
		 */
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		// Uses the WifiAdmin object held statically by SelectCableActivity, so scan results and
		// Wi-Fi state are shared with that screen.
		WifiAdmin = SelectCableActivity.WifiAdmin; 
		
	// Only warns through NO_WIFI; the scan below still runs when there is no active network or the
	// configured-network list is null.
	if(!(isNetworkAvailable()&&(WifiAdmin.getmWifiManager().getConfiguredNetworks()!=null)))
	{
		handler.sendEmptyMessage(NO_WIFI);
	}
		
		// ScanStep1 and ScanStep2 are split so the system scan has 2500 ms to finish before the
		// delayed runnable reads WifiAdmin.getWifiList().
		WifiAdmin.ScanStep1();
		scandialog =MainActivity.showMyAlphaDialog(SeclectAPActivity.this,
				this.getText(R.string.access_device_ap).toString());
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				
				WifiAdmin.ScanStep2();
				/**记录手机的扫描结果  */
				if (WifiAdmin.getWifiList().size() != 0) {
					// The old list is cleared only when the new scan returned something, so an
					// empty scan keeps the SSIDs already shown.
					if (!(ap_sid_list.isEmpty())) {
						ap_sid_list.clear();
					}
					for (ScanResult ScanResult1 : WifiAdmin.getWifiList()) {

						// Case-sensitive match: "My_IPC_01" and "ipc-cam" are kept, but "Ipc" is
						// not.
						if (ScanResult1.SSID.contains("NC530")
								|| ScanResult1.SSID.contains("IPC")
								|| ScanResult1.SSID.contains("ipc")){
							ap_sid_list.add(ScanResult1.SSID);
						}
					}
				}
				scandialog.dismiss();
				
				// The content view is built only after the first scan, so the adapter starts with
				// the filtered list; until then only the dim dialog is shown.
				setupView();
			}
		}, 2500);
		
	}
	/**
	 * Retry button handler, with the button wired from the layout. A press within 2000 ms of the
	 * last accepted one is ignored: a press at 10000 ms after one at 8500 ms gives 1500 < 2000 and
	 * is dropped.
	 */
	public void scanRetry(View v)
	{
		
		now = SystemClock.uptimeMillis();
		if(Math.abs(now - last) >= 2000)
		{
			last = now;
			Message msg = handler.obtainMessage();
			msg.what = btnRetry_CLICK;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Same scan and filter as onCreate, with a 2000 ms delay, except that it refreshes the
	 * existing adapter instead of building the view. It only runs when a network is active.
	 */
	private void ScanAP() 
	{
		if(isNetworkAvailable()&&(WifiAdmin.getmWifiManager().getConfiguredNetworks()!=null))
		{
			WifiAdmin.ScanStep1();
			scandialog =MainActivity.showMyAlphaDialog(SeclectAPActivity.this,
					this.getText(R.string.access_device_ap).toString());
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					
					WifiAdmin.ScanStep2();
					/**记录手机的扫描结果  */
					if (WifiAdmin.getWifiList().size() != 0) {
						if (!(ap_sid_list.isEmpty())) {
							ap_sid_list.clear();
						}
						for (ScanResult ScanResult1 : WifiAdmin.getWifiList()) {

							if (ScanResult1.SSID.contains("NC530")
									|| ScanResult1.SSID.contains("IPC")
									|| ScanResult1.SSID.contains("ipc")) {
								ap_sid_list.add(ScanResult1.SSID);

							}
						}
					} 
					scandialog.dismiss();
					// Needed because the list view already exists here and would not otherwise
					// show the new ap_sid_list contents.
					adapter.notifyDataSetChanged();
				}
			}, 2000);
		}
		else
		{
			handler.sendEmptyMessage(NO_WIFI);
		}
	}
	/**
	 * Must not run before the scan delay in onCreate has passed, because onItemClick and the
	 * adapter depend on the views set here.
	 */
	private void setupView() {
		setContentView(R.layout.easy_setting_wifi_selectap);
		btnRetrySSID=(Button)findViewById(R.id.btnRetrySSID);
		ap_listView = (ListView) findViewById(R.id.ap_lv);
		ap_listView.setOnItemClickListener(this);
		addApView = getLayoutInflater().inflate(R.layout.add_ap_row, null);
		ap_listView.setAdapter(adapter);
	}

	protected void onRestart() {
		super.onRestart();
	}
	
	protected void onPause() {
		super.onPause();
		
	}
	
	protected void onResume() { 
		super.onResume();
		
	}
	
	/**
	 * Unregistering throws IllegalArgumentException when the receiver is no longer registered, as
	 * after Connect_UID or Back, so that case is swallowed.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if(mNetworkStateReceiver != null){
			try{
				unregisterReceiver(mNetworkStateReceiver);
			}catch(IllegalArgumentException e){
				;
			}
		
		}
		
	};
	
	protected void onStart() { 
		super.onStart(); 
		

		
	};
	/**
	 * Ends every pending step when the screen leaves view: the 35 s timeout task, the UID search
	 * and the Wi-Fi wait thread are stopped by flag and interrupt, and the popup is closed.
	 */
	protected void onStop() { 
		super.onStop(); 
		Utils.logI("","onStop()");
		
		if(mTimer!=null && mTimerTask!=null)
		{
			mTimerTask.cancel();
            mTimerTask = null;
		}

		if(threadsearchUID!=null)
		{
			isThreadsearchUIDRun = false;
			threadsearchUID.interrupt();
			threadsearchUID=null;
		}
		if(threadwaitwifi!=null)
		{
			threadStop=true;
			threadwaitwifi.interrupt();
			threadwaitwifi=null;
		}
		popdialog.dismiss();
		
	};

	
	
	
	
	
	
	/**
	 * Passes the result of ChooseWifiActivity back up: on RESULT_CODE_CAMERA_WIRELESS the extras
	 * are copied into a new intent, returned with the same code, and this screen finishes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
		if(requestCode == REQUEST_CODE_CAMERA_ADD)
		{
			Utils.logI(TAG,"SelectApActivity---RESULT_CODE_CAMERA_WIRELESS -requestCode"+requestCode);
			switch(resultCode)
			{
				case RESULT_CODE_CAMERA_WIRELESS:
					// Assumes ChooseWifiActivity always returns an intent with that result code.
					Bundle extras = data.getExtras();
					Intent Intent1 = new Intent();
					Intent1.putExtras(extras);
					setResult(RESULT_CODE_CAMERA_WIRELESS, Intent1);
					finish(); 
					break;
				default:
					break;
			}
		}
			
	}

	/**
	 * position indexes ap_sid_list directly, which matches because MyAdapter1 shows that list in
	 * order. The work is posted as ITEM_CLICK so the popup and Wi-Fi change run after the click
	 * callback returns.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		 
		not_commect =true;
		select_device_ssid=ap_sid_list.get(position);//记录选择的设备
		//打开线程监听是否连接设备,若已经连接，则进入选配界面
			
		Message msg = handler.obtainMessage();  
		msg.what=ITEM_CLICK;
		handler.sendMessage(msg);
		
		
	}
	/**
	 * True when any network is active, not only Wi-Fi; null active info is logged and counts as
	 * unavailable.
	 */
	private boolean isNetworkAvailable() {
		 ConnectivityManager connectivity = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		 NetworkInfo info=connectivity.getActiveNetworkInfo();
		if (info == null) {
			Utils.logI("",
					"SeclectAPActivity》isNetworkAvailable》375》》》》》无可用网络");
		} 
		 return (info != null);
	}
	/**
	 * WifiInfo.getSSID() usually returns the name wrapped in double quotes, so callers must not
	 * compare it with equals against a bare SSID.
	 */
	private String getConnectWifiSsid(){
		  WifiManager wifiManager = (WifiManager) this.getSystemService(WIFI_SERVICE);
		  WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		  Utils.logI(TAG,wifiInfo.getSSID());
		  return wifiInfo.getSSID();
	}
	
	/**
	 * Either the phone is already on the device's hotspot, in which case the UID search starts
	 * now, or the hotspot is added with the default password and the search waits for a
	 * connectivity broadcast. Every failure path shows a toast, and most of them also close the
	 * popup.
	 */
	private void ChangeWiFi(String ssid) {
		//连接网络----通过代码的方式连接WiFi
		if(isNetworkAvailable()&&(WifiAdmin.getmWifiManager().getConfiguredNetworks()!=null))
		{
			WifiConfiguration WifiConfiguration=null;//用来存储要检测的WiFi
			WifiManager wifiManager = (WifiManager) this.getSystemService(WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if(wifiInfo ==null)
			{
				Toast.makeText(this, R.string.network_abnormal_please_check_Settings, Toast.LENGTH_SHORT).show();
			}
			else
			{
				// contains() rather than equals() copes with the quotes around getSSID(); a
				// connected SSID of "\"IPC_12\"" matches a selected "IPC_12".
				if(!((wifiInfo.getSSID().isEmpty()))&&wifiInfo.getSSID().contains(ssid)//手机的SSID包含设备的SSID（一般是连接设备热点的情况下，连上就代表设备SSID）
						&&(WifiAdmin.checkState()==WifiManager.WIFI_STATE_ENABLED))//手机WiFi打开
				{
					Connect_UID_BySys();//连接用户服务
				}
				else
				{
					//未连上设备热点，用设备默认密码添加并连接设备热点
					WifiConfiguration = WifiAdmin.CreateWifiInfo(ssid, Constant.AP_PASSWORD, 3);
					if (WifiConfiguration != null) {
						if (WifiAdmin.checkState() != WifiManager.WIFI_STATE_ENABLED) {

							Toast.makeText(this,
									R.string.network_abnormal_please_check_Settings,
									Toast.LENGTH_SHORT).show();
						} else {
							// When the network cannot be added, the system Wi-Fi settings screen
							// opens so the user can join the hotspot by hand.
							if (!WifiAdmin.addNetwork_reflect(WifiConfiguration)) {
								popdialog.dismiss();
								Toast.makeText(this,R.string.connect_dev_manually_and_click_Back_btn_return,Toast.LENGTH_SHORT).show();
								IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
								Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
								startActivity(i);
							} else {
								// The receiver starts the UID search when Wi-Fi comes up, and
								// Threadwaitwifi posts NOT_CONNECT if that has not happened 25 s
								// later.
								mNetworkStateReceiver = new ConnectionChangeReceiver();
								/** 记录连接网络状态的filter */
								IntentFilter intentFilter_link_wifi = new IntentFilter();
								intentFilter_link_wifi.addAction("android.net.conn.CONNECTIVITY_CHANGE");
								registerReceiver(mNetworkStateReceiver, intentFilter_link_wifi);
								// Must be cleared before start(), or Threadwaitwifi would see the
								// initial true and end at once.
								threadStop = false;
								threadwaitwifi= new Threadwaitwifi();
								threadwaitwifi.start();
							}
						}
					
					} else {
						popdialog.dismiss();
						Toast.makeText(this, this.getText(R.string.ap_connect_fail).toString(),Toast.LENGTH_SHORT).show();
					}
				}
			}


		}
		else
		{
			Toast.makeText(this, R.string.network_abnormal_please_check_Settings, Toast.LENGTH_SHORT).show();
			if(popdialog!=null)
			{
			popdialog.dismiss();
			}
		}
	}
	
	/**通用UID用户服务连接方式*/
	private void Connect_UID()
	{
		// The receiver is removed before the search starts, so later connectivity broadcasts
		// cannot start a second ThreadsearchUID.
		try {
			if(mNetworkStateReceiver!=null)
			{
				unregisterReceiver(mNetworkStateReceiver);
				mNetworkStateReceiver = null;
			}
					
		} catch (IllegalArgumentException e) {}
		threadsearchUID = new ThreadsearchUID();
		isThreadsearchUIDRun = true;
		threadsearchUID.start();
	}
	
	/**正常UID用户服务连接方式*/
	private void Connect_UID_BySys() {
		// Used when the phone is already on the hotspot, so no receiver is involved here.
		Utils.logI(UNKNOWN,"开启ThreadsearchUID");
		threadsearchUID = new ThreadsearchUID();
		isThreadsearchUIDRun = true;
		threadsearchUID.start();
	}

	/**
	 * Back is not passed to the superclass while the popup shows, so the screen stays open during
	 * a connection attempt. Otherwise every worker, the timer task and the receiver are stopped
	 * first, so none of them posts to this screen after it closes.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bRet = false;
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				if(popdialog.isShowing())
				{
					Toast.makeText(this, this.getText(R.string.sure_exit_uid_access), Toast.LENGTH_SHORT).show();
				}
				else
				{
					if(threadsearchUID!=null)
					{
						isThreadsearchUIDRun = false;
						threadsearchUID.interrupt();
						threadsearchUID=null;
					}
					if(threadwaitwifi!=null)
					{
						threadStop=true;
						threadwaitwifi.interrupt();
						threadwaitwifi=null;
					}
					if(mTimer!=null && mTimerTask!=null)
					{
						mTimerTask.cancel();
		                mTimerTask = null;
					}
					if(mNetworkStateReceiver != null)
					{
						unregisterReceiver(mNetworkStateReceiver);
						mNetworkStateReceiver =null;
					}
					
					bRet = super.onKeyDown(keyCode, event);
				}
			}
			break;
			default:
				bRet = super.onKeyDown(keyCode, event);
				break;
		}
		return bRet;
	}

	/**
	 * Each pass of the outer loop makes up to MAX_LAN_SEARCH_COUNT searches with a 2000 ms sleep
	 * after each, so one pass takes at least 4 × 2000 = 8000 ms plus search time. The first
	 * non-empty UID ends the thread with SEARCHUIDOK; a pass with no UID posts NOT_SEARCHUID.
	 */
	private class ThreadsearchUID extends Thread {
		static final int SLEEP_TIME = 2000;
		public void run() {
			super.run();
			while(isThreadsearchUIDRun)
			{
			/** 执行searchLan()API接口，广播当前局域网中的开机状态的摄像机 */
			SecarchUID = "";
			/** 连续执行四次searchLan()确保手机完全接收摄像机发到UDP上的信息 */
			int count = 0;
			do {
				st_LanSearchInfo[] arrResp = Camera.SearchLAN();
				// The wait was ended meanwhile (timeout, failure or leaving the screen).
				if (!isThreadsearchUIDRun) {
					return;
				}
				if (arrResp != null && arrResp.length > 0) {
					for (st_LanSearchInfo resp : arrResp) {
						// Trimmed so that padding left in the fixed-size UID buffer does not count
						// as a UID.
						SecarchUID = new String(resp.UID).trim();
						if (SecarchUID != null && !SecarchUID.equals(""))
						{
							// Clearing not_commect keeps Threadwaitwifi from reporting NOT_CONNECT
							// once its sleep ends.
							not_commect = false;
							threadStop = true;
							Message msg = handler.obtainMessage();  
							msg.what=SEARCHUIDOK;
							msg.obj = SecarchUID;
							isThreadsearchUIDRun = false;
							handler.sendMessage(msg);
							return;
						}
					}
				}
				count++;
				try {
					Thread.sleep(SLEEP_TIME);
				} catch (InterruptedException e) {
					// An interrupt only shortens the sleep; the loop ends because the stop paths
					// clear isThreadsearchUIDRun before calling interrupt().
					e.printStackTrace();
				}
				/** 连续执行四次searchLan()确保手机完全接收摄像机发到UDP上的信息 */
			} while (count < MAX_LAN_SEARCH_COUNT);
			
			// Skipped when a stop path cleared the flag during the last sleep, so no failure toast
			// appears after the user has left or succeeded.
			if (isThreadsearchUIDRun) {
				Message msg = handler.obtainMessage();  
				msg.what=NOT_SEARCHUID;
				handler.sendMessage(msg);
			}
		}
		}
	}
	
	/**
	 * Acts as a 25 s connect timeout. After each sleep, or an interrupt, it posts NOT_CONNECT if
	 * not_commect is still true, and it keeps repeating until threadStop is set.
	 */
	private class Threadwaitwifi extends Thread {
		static final int MAX_SLEEP_TIME = 25000;
		public void run() {
			super.run();
			while(!threadStop)
			{
				try {
					Thread.sleep(MAX_SLEEP_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			if(not_commect)
			{
				Message msg = handler.obtainMessage();  
				msg.what=NOT_CONNECT;
				handler.sendMessage(msg);
			}
		}
		}
	}

	/**
	 * Created on the main thread as a field, so all UI work posted by the threads, the timer and
	 * the receiver runs there in order.
	 */
	private Handler handler = new Handler() {
		private List<AVIOCTRLDEFs.SWifiAp> m_wifiList;

		public void handleMessage(Message msg) {
			// Only filled for messages from receiveIOCtrlData; for local codes getData() returns
			// an empty bundle, so data is null.
			byte[] data = msg.getData().getByteArray("data");
			
			switch (msg.what)
			
			{
			// The popup is shown before ChangeWiFi because several of ChangeWiFi's failure paths
			// dismiss it.
			case ITEM_CLICK://singlelist item click
			{
				/**连接设备热点，开始循环连接设备UID服务线程,并弹窗告知用户连接之中*/
				popdialog.showAtLocation(getWindow().getDecorView(), 
						Gravity.CENTER_HORIZONTAL, 0, 0);
				ChangeWiFi(select_device_ssid);
				break;
			}
			
			// NOT_CONNECT and NOT_SEARCHUID end the attempt the same way: both workers are
			// stopped, the popup is closed and ap_connect_fail is shown.
			case NOT_CONNECT:
			{
				if(threadsearchUID!=null)
				{
					isThreadsearchUIDRun=false;
					threadsearchUID.interrupt();
					threadsearchUID=null;
				}
				if(threadwaitwifi!=null)
				{
					threadStop=true;
					threadwaitwifi.interrupt();
					threadwaitwifi=null;
				}
				popdialog.dismiss();
				Toast.makeText(SeclectAPActivity.this, SeclectAPActivity.this.getText(R.string.ap_connect_fail).toString(),Toast.LENGTH_SHORT).show();
				
				break;
			}
		case NOT_SEARCHUID:
			{
				if(threadsearchUID!=null)
				{
					isThreadsearchUIDRun = false;
					threadsearchUID.interrupt();
					threadsearchUID=null;
				}
				if(threadwaitwifi!=null)
				{
					threadStop=true;
					threadwaitwifi.interrupt();
					threadwaitwifi=null;
				}
				popdialog.dismiss();
				 threadStop = true;
				Toast.makeText(SeclectAPActivity.this, SeclectAPActivity.this.getText(R.string.ap_connect_fail).toString(),Toast.LENGTH_SHORT).show();
				break;
			}
		// Sent by MyTimerTask 35 s after StartAccessWifiLateTimer; it acts only while the popup
		// still shows, and then tears down camera_ing.
		case ACCESS_WIFI_LATE:
		{
			if(popdialog.isShowing())
			{
				camera_ing.disconnect();
				camera_ing.unregisterIOTCListener(SeclectAPActivity.this);
				camera_ing.stop(Camera.DEFAULT_AV_CHANNEL);
				popdialog.dismiss();
				Toast.makeText(SeclectAPActivity.this, SeclectAPActivity.this.getText(R.string.ap_connect_fail).toString(),Toast.LENGTH_SHORT).show();
				
			}
			break;
		}
		// Both workers are stopped before the next screen opens, so a late NOT_CONNECT cannot
		// cancel the popup or toast over it.
		case SEARCHUIDOK:
		{
			Utils.logI(TAG,"开始登陆设备");
			if(threadsearchUID!=null)
			{
				isThreadsearchUIDRun = false;
				threadsearchUID.interrupt();
				threadsearchUID=null;
			}
			if(threadwaitwifi!=null)
			{
				threadStop=true;
				threadwaitwifi.interrupt();
				threadwaitwifi=null;
			}
			/**参数传递*/ 
			Intent intent = new Intent();
			Bundle bunde = new Bundle();
			bunde.putInt("wifi_wep_KeyIndex", KeyIndex);
			bunde.putInt("wifi_wep_KeyFormat", KeyFormat);
			bunde.putInt("wifi_wep_KeyType", KeyType);
			bunde.putInt("wifi_enc", wifi_enc);
			bunde.putString("select_device_ssid", select_device_ssid);
			bunde.putString("select_device_password", Constant.AP_PASSWORD);
			bunde.putString("uid", SecarchUID);
			intent.putExtras(bunde);
			intent.setClass(SeclectAPActivity.this,ChooseWifiActivity.class);
			/**从列表中移除已连接的设备热点*/
			ap_sid_list.remove(select_device_ssid);
			for (String wifiitem : ap_sid_list) {
				Utils.logI(TAG, "删除后的wifi===="+wifiitem);
			}
			adapter.notifyDataSetChanged();
			startActivityForResult(intent, REQUEST_CODE_CAMERA_ADD);
			
			break;
		}
		case NO_WIFI:
			Toast.makeText(SeclectAPActivity.this, R.string.network_abnormal_please_check_Settings,Toast.LENGTH_SHORT).show();

			break;
		// 1910 adds the SSID carried under "ScanResult.SSID" and 1911 clears the list; both are
		// posted by ThreadScanAP so the list is changed only on the main thread.
		case 1910:
		{
			Bundle SSID = msg.getData();
			
			ap_sid_list.add((String)SSID.get("ScanResult.SSID"));
			adapter.notifyDataSetChanged();
			break;
		}
		case 1911:
			ap_sid_list.clear();
			adapter.notifyDataSetChanged();
			break;
		// Debounced in scanRetry before it gets here.
		case btnRetry_CLICK:
			ScanAP();
		break;
		default:
			break;
			}
		}
	};
	/**
	 * Synchronized on the class so calls cannot overlap. It passes a one-element int array and
	 * 2000 to IOTC_Lan_Search and returns its array unchanged, possibly null.
	 */
	public static synchronized st_LanSearchInfo2[] SearchLAN()
	{
		int[] p;
		p = new int[1];
		st_LanSearchInfo2[] arrResultSearch = IOTCAPIs.IOTC_Lan_Search(p, 2000);
		
		return arrResultSearch;
	}

	/**
	 * Replaces any pending task, so only the most recent call's 35000 ms timeout can fire
	 * ACCESS_WIFI_LATE.
	 */
	public void StartAccessWifiLateTimer()
	{
		if(mTimer!=null)
		{
			if(mTimerTask!=null)
			{
				mTimerTask.cancel();
				mTimerTask = null;
			}
			mTimerTask = new MyTimerTask();
			mTimer.schedule(mTimerTask, 35000);
		}
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm,
			int frameCount, int incompleteFrameCount) {
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
		Utils.logI(TAG, "SelectActivity--receiveIOCtrlData");
		Bundle bundle = new Bundle();
		bundle.putByteArray("data", data);
		Message msg = handler.obtainMessage();
		// The IO-control type becomes Message.what, so these types share the handler's code space
		// with the local constants above.
		msg.what = avIOCtrlMsgType;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
	}

	@Override
	public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length,
			int frameType, byte[] frameInfo, boolean isIframe, int codecId) {
	}

	/** 网络连接变化时，连上WiFi后开始搜索设备UID */
	private class ConnectionChangeReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Fires on every connectivity change; the search starts only when WifiAdmin reports
			// Wi-Fi connected.
			if(WifiAdmin.isWifi() && WifiAdmin.isCommect())
			{
				nowUID = SystemClock.uptimeMillis();
				// Broadcasts less than 3000 ms after the last accepted one are dropped: one at
				// 5000 ms after one at 3500 ms is ignored.
				if(Math.abs(nowUID - lastnowUID) >= 3000)
				{
					lastnowUID = nowUID;
					Connect_UID();
				}
			}
		}
	}
	
	/**
	 * Reads ap_sid_list live, so each change to it must be followed by notifyDataSetChanged on the
	 * main thread.
	 */
	private	class MyAdapter1 extends BaseAdapter {

		public int getCount() {
			return ap_sid_list.size();
		}

		public Object getItem(int position) {
			return ap_sid_list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
			
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when there is no recycled view; recycled rows reuse the
			// ViewHolder stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(SeclectAPActivity.this).inflate(
						R.layout.device_wifi_list, null);
				holder = new ViewHolder();
				holder.tv_devwifi = (TextView) 
						convertView.findViewById(R.id.tv_dev_wifi);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (holder != null)  {

					holder.tv_devwifi.setText(ap_sid_list.get(position));
					Utils.logI("....设备热点列表MyAdapter1...", "....item的text....."+ap_sid_list.get(position));
			}
			return convertView;
		}
			
		final class ViewHolder {
			public TextView tv_devwifi;
		}
		}
	/**
	 * Runs on the Timer thread and only posts ACCESS_WIFI_LATE, leaving the UI work to the
	 * handler.
	 */
	class MyTimerTask extends TimerTask
	{
		public void run() {
			Message msg = handler.obtainMessage(ACCESS_WIFI_LATE);
			msg.sendToTarget();
		}
	}
	/**
	 * Single-pass scan meant to run off the main thread: it reads scan results right after
	 * startScan_nodelay and posts each change as a message. It keeps only SSIDs containing "IPC",
	 * a narrower filter than onCreate and ScanAP.
	 */
	private class ThreadScanAP implements Runnable {  
		  
	       public void run() 
	        {  
	            synchronized (this)   
	            {  
	            	
	            	
	            	if(isNetworkAvailable()&&(WifiAdmin.getmWifiManager().getConfiguredNetworks()!=null))
	        		{
	            		WifiAdmin.startScan_nodelay();
		        		
		        		if (WifiAdmin.getWifiList().size() != 0) 
		        		{
		        			if (!(ap_sid_list.isEmpty())) 
		        			{
		        				// The clear is posted before the 1910 messages, so the handler
		        				// empties the list first and then adds the new SSIDs in scan
		        				// order.
		        				Message msg = new Message();
		        				msg.what=1911;
		        				handler.sendMessage(msg);
		        				Utils.logI("","sid_list.clear();");
		        			}
		        			for (ScanResult ScanResult1 : WifiAdmin.getWifiList()) 
		        			{
		        				if (ScanResult1.SSID.contains("IPC")) 
		        				{
		        					Message msg = new Message();
		        					msg.what=1910;
	        						Bundle bundle = new Bundle();
					        		bundle.putString("ScanResult.SSID", ScanResult1.SSID);
					        		msg.setData(bundle);
		        					handler.sendMessage(msg);
		        				}
		        			}
		        		}   
	        		}
	            	else
	        		{
	        			handler.sendEmptyMessage(NO_WIFI);
	        		}
	            }  
	        }  
	  
	   }
}
