/*
 * Offers two ways to add a camera: a wired button that opens AddDeviceActivity with an "addMode"
 * extra of 3, and a wireless button that opens SeclectAPActivity. Both children are started with
 * the same request code. A result code of 3 or 4 from either child is copied, with its extras,
 * back to this activity's caller, and the activity then finishes. On creation it builds a
 * WifiAdmin held in a static field and posts a "WiFi is offline" toast when there is no active
 * network or no list of configured networks. On restart, a background thread rescans and sorts the
 * results into the two static lists.
 */
package com.tutk.P2PCam264.EasySettingWIFI;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zensaza.zensaza.R;
import com.talvelio.utils.Utils;
import com.tutk.P2PCam264.AddDeviceActivity;
import com.tutk.P2PCam264.SeclectAPActivity;
import com.tutk.P2PCam264.WifiAdmin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SelectCableActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "SelectCableActivity";
    private Button mbtn_binddev;
    private Button mbtn_wireless_config;
    static final int NULLAP = 0;
    /**
     * Created in a field initializer on the main thread, so the handler delivers to the main
     * looper. That is why the background scan in onRestart can safely trigger the toast through
     * it.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what){
                case NO_WIFI:
                    Toast.makeText(SelectCableActivity.this,"WiFi is offline", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Both buttons use this one request code, so onActivityResult tells the two children apart
     * only by their result codes.
     */
    private static final int REQUEST_CODE_CAMERA_ADD = 0;
    private static final int RESULT_CODE_CAMERA_WIRE = 3;
    private static final int RESULT_CODE_CAMERA_WIRELESS = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.titlebar);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_back));
        TextView myTextView=(TextView) findViewById(R.id.bar_text);
        myTextView.setText(getText(R.string.label_addDevice));

        // Must be assigned before the network check below, because that check calls
        // getmWifiManager on this static instance; ScanAP also reads it later.
        WifiAdmin = new WifiAdmin(getApplicationContext());

        setContentView(R.layout.easy_setting_wifi_selectcable);
        super.onCreate(savedInstanceState);
        // The offline toast is only a warning: setupView still runs, so both buttons work without
        // WiFi.
        if(!isNetworkAvailable() || WifiAdmin.getmWifiManager().getConfiguredNetworks() == null) {
            handler.sendEmptyMessage(NO_WIFI);
        }
        setupView();
    }


    public static WifiAdmin WifiAdmin;
    /**
     * Static and copy-on-write, so the scan thread can clear and refill these lists while other
     * code iterates them without a ConcurrentModificationException.
     */
    public static List<String> ap_sid_list = new CopyOnWriteArrayList<>();
    public static List<ScanResult> mWifiList = new CopyOnWriteArrayList<>();
    private static final int NO_WIFI = 0x0333;
    /**
     * 初始化所有控件
     */
    private void setupView() {  //初始化控件
        mbtn_binddev = (Button) findViewById(R.id.btn_binddev);
        mbtn_binddev.setOnClickListener(this);
        mbtn_wireless_config = (Button) findViewById(R.id.btn_wireless_config);
        mbtn_wireless_config.setOnClickListener(this);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net_state = connectivity.getActiveNetworkInfo();
        // Only tests that an active network object exists; its connected state is not checked, so
        // a network still connecting also counts as available.
        return net_state != null;
    }

    /**
     * When the scan returns no results, the method returns early and both lists keep their
     * previous contents. Otherwise each SSID is matched case-sensitively: "IPC_01" goes to
     * ap_sid_list as a name, while "HomeNet" goes to mWifiList as a full ScanResult and is logged.
     */
    private void ScanAP() { //进行未连接wifi扫描
        if(!isNetworkAvailable() || WifiAdmin.getmWifiManager().getConfiguredNetworks() == null){
            handler.sendEmptyMessage(NO_WIFI);
        }
        else {
            WifiAdmin.startScan_nodelay();
            if(WifiAdmin.getWifiList().size() == 0){
                return;
            }
            if(!ap_sid_list.isEmpty()) {
                ap_sid_list.clear();
            }
            if(!mWifiList.isEmpty()){
                mWifiList.clear();
            }
            for (ScanResult sr : WifiAdmin.getWifiList()) {
                if (sr.SSID.contains("NC530") || sr.SSID.contains("IPC") || sr.SSID.contains("ipc")) {
                    ap_sid_list.add(sr.SSID);
                } else {
                    mWifiList.add(sr);
                    Utils.logI(TAG, "---" + sr.SSID + sr.capabilities);
                }
            }
        }
    }

    /**
     * Same sorting as ScanAP, but it starts the scan with startScan instead of startScan_nodelay
     * and does not log the non-matching networks.
     */
    private void ScanAP_delay() { //进行未连接wifi扫描
        if(!isNetworkAvailable() || WifiAdmin.getmWifiManager().getConfiguredNetworks() == null){
            handler.sendEmptyMessage(NO_WIFI);
        }
        else {
            WifiAdmin.startScan();
            if(WifiAdmin.getWifiList().size() == 0){
                return;
            }
            if(!ap_sid_list.isEmpty()) {
                ap_sid_list.clear();
            }
            if(!mWifiList.isEmpty()){
                mWifiList.clear();
            }
            for (ScanResult sr : WifiAdmin.getWifiList()) {
                if (sr.SSID.contains("NC530") || sr.SSID.contains("IPC") || sr.SSID.contains("ipc")) {
                    ap_sid_list.add(sr.SSID);
                } else {
                    mWifiList.add(sr);
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Scanning runs off the main thread; any NO_WIFI notice is routed back through the
        // handler.
        new Thread(){
            public void run() {
                ScanAP();
            }
        }.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_binddev:
                Bundle extras_wire = new Bundle();
                // Only the wired path sends an extra; the wireless intent is started with no
                // extras.
                extras_wire.putInt("addMode", 3);
                intent.putExtras(extras_wire);
                intent.setClass(this, AddDeviceActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CAMERA_ADD);
                overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                break;
            case R.id.btn_wireless_config:
                intent.setClass(this, SeclectAPActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CAMERA_ADD);
                overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CAMERA_ADD:
                // Only result codes 3 and 4 are forwarded. Any other code, including a cancel,
                // leaves this screen open.
                switch (resultCode) {
                    case RESULT_CODE_CAMERA_WIRE:
                        Bundle bundle_wire = data.getExtras();

                        Intent intent_wire = new Intent();
                        intent_wire.putExtras(bundle_wire);
                        setResult(RESULT_CODE_CAMERA_WIRE, intent_wire);
                        // Finishing hands the forwarded result and extras to whoever started this
                        // activity.
                        finish();
                        break;
                    case RESULT_CODE_CAMERA_WIRELESS:
                        Bundle bundle_wireless = data.getExtras();

                        Intent intent_wireless = new Intent();
                        intent_wireless.putExtras(bundle_wireless);
                        setResult(RESULT_CODE_CAMERA_WIRELESS, intent_wireless);   //结束当前活动后并将requestCode和resultCode传出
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

}
