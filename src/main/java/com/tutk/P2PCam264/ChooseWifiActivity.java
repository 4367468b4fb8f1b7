/*
 * Collects the home Wi-Fi network, its password and a camera nickname for a camera being set up,
 * checks them, and hands them back to the calling activity as result extras. onCreate reads the
 * camera UID, the camera's own hotspot SSID and the WEP key settings from the launching intent. If
 * SelectCableActivity.mWifiList is empty, it fills that shared list by scanning, then builds the
 * form. okClick checks the inputs in a fixed order, rejects UIDs already in
 * MainActivity.CameraList, derives an encryption byte from the chosen network and finishes with
 * result code 4. The static MainActivity.isConnectWiFi flag is cleared on entry and set again by
 * the buttons, so other screens can tell whether the wireless path was confirmed.
 */
package com.tutk.P2PCam264;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zensaza.zensaza.R;
import com.talvelio.utils.Constant;
import com.talvelio.utils.Utils;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.P2PCam264.EasySettingWIFI.SelectCableActivity;

import java.util.ArrayList;
import java.util.List;

public class ChooseWifiActivity extends Activity implements DeviceOnCloudClientInterface {
    private static final String TAG = "ChooseWifiActivity";
    static final int NULLAP = 0;
    public static ArrayList<String> routeWifiList = new ArrayList<String>();
    public static ArrayList<ScanResult> ScanResultWifiList = new ArrayList<ScanResult>();

    /**
     * True while the password field hides its text; the eye button flips it on each tap.
     */
    private Boolean isPassword = true;

    private AlertDialog dlg = null;

    private WifiAdmin WifiAdmin;
    /**
     * Network the spinner currently points to; it stays null until onItemSelected fires, which is
     * why okClick checks it before reading its SSID.
     */
    private ScanResult wifi_select_scanresult = null;
    private IntentFilter filter;  //定义接收器的过滤器
    private ResultStateReceiver resultStateReceiver;
    private SharedPreferences msp;      // 用于存储应用的配置信息
    private ThreadTPNS thread;

    private AVIOCTRLDEFs.SWifiAp selected_dev_route = null;
    /**
     * select_ap_ssid holds the camera's own hotspot SSID from the intent and is passed back
     * unchanged under "select_ap_ssid".
     */
    private String wifi_password = "", dev_NickName = "", UID, select_device_ssid, select_device_password, select_ap_ssid;
    private Spinner mSpinner;
    private ImageView sight_btn_uid, sight_btn_wifipwd;
    private EditText ev_nickname, ev_wifipwd;
    private String uid_view_pwd = "";
    /**
     * The only result code the success paths return; okClick and the dialog's yes button both use
     * it.
     */
    private static final int RESULT_CODE_CAMERA_WIRELESS = 4;
    private static final int RESULT_CODE_ENTER_PWD_NICKNAME_OK = 5;
    private static final int RESULT_CODE_ENTER_PWD_NICKNAME_CANCLE = 6;

    /**
     * WEP key settings are taken from the launching intent and returned as they are, so the caller
     * gets them back alongside the new credentials.
     */
    private int KeyIndex = 1, KeyFormat = 0, KeyType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        msp = getSharedPreferences("config", Activity.MODE_PRIVATE);
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.titlebar);
        getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_back));
        TextView tvTitle = (TextView) findViewById(R.id.bar_text);
        tvTitle.setText(getText(R.string.wireless_networking));
        super.onCreate(savedInstanceState);
        Bundle bunde = this.getIntent().getExtras();
        // Cleared on every entry; okClick's success path, the dialog's yes button and cancleClic
        // set it to true again.
        MainActivity.isConnectWiFi = false;
        // Requires the launching intent to carry extras with a "uid" entry, since okClick later
        // calls UID.length() on this value.
        UID = bunde.getString("uid");
        select_ap_ssid = bunde.getString("select_device_ssid");
        Utils.logI(TAG, "ChooseWifiActivity---onCreate()");
        KeyIndex = bunde.getInt("wifi_wep_KeyIndex");
        KeyFormat = bunde.getInt("wifi_wep_KeyFormat");
        KeyType = bunde.getInt("wifi_wep_KeyType");
        WifiAdmin = new WifiAdmin(ChooseWifiActivity.this);
        // wifi列表为空时先扫描
        if (SelectCableActivity.mWifiList.size() > 0) {
            setupView();
        } else {

            ScanAP();
            setupView();
        }
        setupView();
        // Registers this activity as the callback target; all three callbacks below do nothing.
        mDeviceOnCloudClient = new DeviceOnCloudClient();
        mDeviceOnCloudClient.RegistrInterFace(this);

    }

    /**
     * Starts a scan and rebuilds mWifiList from WifiAdmin.getWifiList(); when the scan returns
     * nothing, the old list is kept, so the spinner never loses entries because of an empty scan.
     */
    private void ScanAP() {

        WifiAdmin.startScan_nodelay();
        List<ScanResult> scanResults = WifiAdmin.getWifiList();
        if (scanResults.size() == 0) {
            return;
        }
        if (!SelectCableActivity.mWifiList.isEmpty()) {
            SelectCableActivity.mWifiList.clear();
        }
        // 过滤掉摄像机自身的热点
        for (ScanResult scanResult : scanResults) {
            // The match is case-sensitive, so an SSID such as "Ipc_01" contains none of the three
            // strings and stays in the list.
            if (scanResult.SSID.contains("NC530") || scanResult.SSID.contains("IPC") || scanResult.SSID.contains("ipc")) {
                continue;
            }
            SelectCableActivity.mWifiList.add(scanResult);
        }

    }

    /**
     * Inflates the form and binds the spinner to mWifiList; calling it again replaces the content
     * view and resets the fields and the selection.
     */
    private void setupView() {

        this.setContentView(R.layout.activity_choosewifi);
        ev_nickname = (EditText) findViewById(R.id.ev_nickname);
        ev_nickname.requestFocus();
        ev_wifipwd = (EditText) findViewById(R.id.ev_wifipwd);
        sight_btn_wifipwd = (ImageView) findViewById(R.id.sight_btn_wifipwd);
        sight_btn_wifipwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between visible and hidden text; each branch moves the cursor to the
                // end of the text after the input type changes.
                if (isPassword) {
                    isPassword = false;
                    sight_btn_wifipwd.setBackgroundResource(R.drawable.sight_enable_red);
                    ev_wifipwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    ev_wifipwd.setSelection(ev_wifipwd.getText().length());
                } else {
                    isPassword = true;
                    sight_btn_wifipwd.setBackgroundResource(R.drawable.see_icon_pressed);
                    ev_wifipwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ev_wifipwd.setSelection(ev_wifipwd.getText().length());
                }
            }
        });
        mSpinner = (Spinner) findViewById(R.id.spinner_wifi);
        SpinnerAdapter sa = new SpinnerAdapter();
        mSpinner.setAdapter(sa);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // position indexes mWifiList directly, which holds because the adapter reads the
                // same list in the same order.
                wifi_select_scanresult = SelectCableActivity.mWifiList.get(position);
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Shows the SSIDs of mWifiList without keeping a copy; every call reads the shared list as it
     * is at that moment.
     */
    private class SpinnerAdapter extends BaseAdapter {
        private Context mContext;

        @Override
        public int getCount() {
            return SelectCableActivity.mWifiList.size();
        }

        @Override
        public Object getItem(int position) {
            return SelectCableActivity.mWifiList.get(position).SSID;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not used.
            View view = LayoutInflater.from(ChooseWifiActivity.this).inflate(
                    R.layout.spinner_wifi, null);
            if (view != null) {
                TextView tvSpinnerItem = (TextView) view
                        .findViewById(R.id.tv_spinner_item);
                tvSpinnerItem.setText(SelectCableActivity.mWifiList.get(position).SSID);
            }
            return view;
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    /**
     * Only sets the shared flag; unlike cancleClick it neither sets a result nor finishes.
     */
    public void cancleClic(View v) {

        MainActivity.isConnectWiFi = true;
    }

    /**
     * Checks run in order: a network is chosen, the password is not empty, the nickname has 1 to 8
     * characters, the UID is not empty and has exactly 20 characters, and the UID is not already
     * in CameraList. Each failure shows one alert or toast and stops there. Example: the nickname
     * "LivingRoom1" has 11 characters, so tips_camera_name_num is shown.
     */
    public void okClick(View v) {

        wifi_password = ev_wifipwd.getText().toString();
        if (wifi_select_scanresult == null || TextUtils.isEmpty(wifi_select_scanresult.SSID)) {
            showAlert(this, getText(R.string.tips_warning), getText(R.string.tips_wifi_ssid), getText(R.string.ok));
        } else if (TextUtils.isEmpty(wifi_password)) {
            Toast.makeText(this, R.string.choose_wifi_enter_password, Toast.LENGTH_SHORT).show();
        } else {
            // The view password is always Constant.UID_PASSWORD, never something the user typed.
            uid_view_pwd = Constant.UID_PASSWORD;
            dev_NickName = ev_nickname.getText().toString();
            if (dev_NickName.length() == 0) {
                showAlert(this, getText(R.string.tips_warning), getText(R.string.tips_camera_name), getText(R.string.ok));
            } else if (dev_NickName.length() > 8) {
                showAlert(this, getText(R.string.tips_warning), getText(R.string.tips_camera_name_num), getText(R.string.ok));
            } else {
                if (UID.length() == 0) {
                    showAlert(this, getText(R.string.tips_warning), getText(R.string.tips_dev_uid), getText(R.string.ok));
                } else if (UID.length() != 20) {
                    showAlert(this, getText(R.string.tips_warning), getText(R.string.tips_dev_uid_character), getText(R.string.ok));
                } else {
                    // Started before the duplicate check below, so it runs for every UID that
                    // passes the length checks.
                    thread = new ThreadTPNS(this, UID, 0);
                    thread.start();
                    boolean bExist = false;
                    for (int i = 0; i < MainActivity.CameraList.size(); i++) {
                        MyCamera mCamera = MainActivity.CameraList.get(i);
                        // Case-insensitive, so "abcd…" and "ABCD…" count as the same camera.
                        if (UID.equalsIgnoreCase(mCamera.getUID())) {
                            bExist = true;
                            break;
                        }
                    }
                    if (bExist) {
                        showAlert(this, getText(R.string.tips_warning), getText(R.string.tips_add_camera_duplicated), getText(R.string.ok));
                        return;
                    }
                    // Set to true only here, after every check has passed.
                    MainActivity.isConnectWiFi = true;
                    int channel = 0;
                    String name = "", pwd = "";
                    String view_acc = "admin", view_pwd = uid_view_pwd;
                    int video_quality = 0;

                    Bundle bunde = new Bundle();
                    bunde.putString("dev_nickname", dev_NickName);
                    bunde.putString("dev_uid", UID);
                    bunde.putString("dev_name", name);
                    bunde.putString("dev_pwd", pwd);
                    bunde.putString("view_acc", view_acc);
                    bunde.putString("view_pwd", view_pwd);
                    bunde.putInt("video_quality", video_quality);
                    bunde.putInt("camera_channel", channel);
                    bunde.putString("wifi_password", wifi_password);
                    bunde.putString("wifi_ssid", wifi_select_scanresult.SSID);
                    bunde.putString("select_ap_ssid", select_ap_ssid);
                    // 根据路由器的加密方式确定加密类型
                    byte enctype = 1;
                    // "WPA2-PSK-CCMP" is tested first. So "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]"
                    // gives 10, "[WPA-PSK-CCMP][ESS]" gives 7, and "[WPA-PSK-TKIP][ESS]" keeps the
                    // default 1.
                    if (wifi_select_scanresult.capabilities.indexOf("WPA2-PSK-CCMP") != -1) {
                        enctype = 10;
                    } else if (wifi_select_scanresult.capabilities.indexOf("WPA2-PSK-CCMP") == -1 && wifi_select_scanresult.capabilities.indexOf("WPA-PSK-CCMP") != -1) {
                        enctype = 7;
                    }
                    // The password is written as asterisks, so only the SSID and the encryption
                    // byte reach the log.
                    Utils.logI(TAG, "最终选择的wifi信息为" + wifi_select_scanresult.SSID + "--" + "******" + "--" + enctype);
                    bunde.putByte("enctype", enctype);
                    bunde.putInt("wifi_wep_KeyIndex", KeyIndex);
                    bunde.putInt("wifi_wep_KeyFormat", KeyFormat);
                    bunde.putInt("wifi_wep_KeyType", KeyType);
                    Intent mIntent = new Intent();
                    mIntent.putExtras(bunde);
                    this.setResult(RESULT_CODE_CAMERA_WIRELESS, mIntent);
                    this.finish();
                }
            }

        }

    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    /**
     * 自定义连接选择框
     */
    public void selectConnectCP() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(ChooseWifiActivity.this,
                R.style.HoloAlertDialog));

        dlg = builder.create();

        LayoutInflater inflater = dlg.getLayoutInflater();
        View myview = inflater.inflate(R.layout.selectcp_dlg, null);
        dlg.setView(myview);

        Button yes_button = (Button) myview.findViewById(R.id.yes_button);
        Button no_button = (Button) myview.findViewById(R.id.no_button);

        yes_button.setOnClickListener(selectOnClickListener);
        no_button.setOnClickListener(selectOnClickListener);

        dlg.show();
    }

    /**
     * Yes returns the same extras as okClick, except for wifi_ssid, select_ap_ssid and enctype; no
     * only clears the flag. dismiss runs after either one.
     */
    private View.OnClickListener selectOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Bundle bunde;
            Intent mIntent;
            int resultCode = 0;
            switch (v.getId()) {
                case R.id.yes_button:
                    MainActivity.isConnectWiFi = true;
                    resultCode = RESULT_CODE_CAMERA_WIRELESS;
                    int channel = 0;
                    String name = "", pwd = "";
                    String view_acc = "admin", view_pwd = uid_view_pwd;
                    int video_quality = 0;

                    bunde = new Bundle();
                    bunde.putString("dev_nickname", dev_NickName);
                    bunde.putString("dev_uid", UID);
                    bunde.putString("dev_name", name);
                    bunde.putString("dev_pwd", pwd);
                    bunde.putString("view_acc", view_acc);
                    bunde.putString("view_pwd", view_pwd);
                    bunde.putInt("video_quality", video_quality);
                    bunde.putInt("camera_channel", channel);
                    bunde.putString("wifi_password", wifi_password);
                    bunde.putInt("wifi_wep_KeyIndex", KeyIndex);
                    bunde.putInt("wifi_wep_KeyFormat", KeyFormat);
                    bunde.putInt("wifi_wep_KeyType", KeyType);
                    mIntent = new Intent();
                    mIntent.putExtras(bunde);
                    ChooseWifiActivity.this.setResult(resultCode, mIntent);
                    ChooseWifiActivity.this.finish();
                    break;
                case R.id.no_button:
                    MainActivity.isConnectWiFi = false;
                    break;
            }
            dlg.dismiss();
        }
    };

    /**
     * 自定义AlertDialog
     */
    public void showAlert(Context context,
                          CharSequence title, CharSequence message,
                          CharSequence btnTitle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.a0c);      // 设置图标
        builder.setTitle(title);
        builder.setMessage(message);
        // The button listener is empty, so tapping it just closes the alert.
        final DialogInterface.OnClickListener imgdialoglistener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                };

        builder.setPositiveButton(btnTitle, imgdialoglistener).show();
    }


    /**
     * Clears the shared flag and returns RESULT_CANCELED with an intent that has no extras.
     */
    public void cancleClick(View v) {

        MainActivity.isConnectWiFi = false;
        Intent mIntent = new Intent();
        this.setResult(RESULT_CANCELED, mIntent);
        this.finish();
    }


    private class ResultStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    private DeviceOnCloudClient mDeviceOnCloudClient;

    /**
     * Upload, download and error statuses from DeviceOnCloudClient are received and ignored.
     */
    @Override
    public void uploadok(int Status) {

    }

    @Override
    public void downloadok(int Status) {

    }

    @Override
    public void error(int Status) {

    }
}
