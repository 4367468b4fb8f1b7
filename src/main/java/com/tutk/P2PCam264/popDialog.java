/*
 * Shows three lights in which a single blue light steps from bottom to middle to top. A Timer
 * ticks every 500 ms on a background thread and posts messages to a handler on the UI thread. On
 * the 120th tick the handler dismisses the dialog. If the phone is then connected to the SSID
 * given to the constructor, it also deletes that device from the database, disconnects its camera
 * and removes both from MainActivity's static lists. It then refreshes MainActivity's list. onStop
 * cancels the timer and resets both counters.
 */
package com.tutk.P2PCam264;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.zensaza.zensaza.R;

import java.util.Timer;
import java.util.TimerTask;

public class popDialog extends Dialog{
    private ImageView iv_light_top;
    private ImageView iv_light_middle;
    private ImageView iv_light_bottom;
    private long myTimerCount = 0;
    private int mylightnum = 0;
    /**
     * Message code for the timeout; the three light steps use the separate codes 0x0345, 0x0567
     * and 0x0789.
     */
    private static final int POPDALOG_DISMISS_TIME = 291;
    private Timer timer;
    /**
     * Static, so every new dialog overwrites the context seen by all instances.
     */
    static Context context=null;
    private String dialog_for_select_ap_ssid;
    public popDialog(Context context) {
        super(context);
        this.context=context;
    }
    public popDialog(Context context,int theme,DeviceInfo dev_ing,MyCamera camera_ing,String ssid) {
        super(context,theme);
        dialog_for_select_ap_ssid=ssid;
        this.context = context;
        this.camera_ing=camera_ing;
        this.dev_ing=dev_ing;
    }
    private DeviceInfo dev_ing=null;
    private MyCamera camera_ing=null;
    private Handler dialoghandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what==POPDALOG_DISMISS_TIME) {
                popDialog.this.dismiss();
                WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = manager.getConnectionInfo();
                // The one-argument constructor leaves the SSID null, and equals(null) is false, so
                // in that case no device is deleted. Otherwise the stored SSID must match the
                // exact string that getConnectionInfo returns.
                if(!info.getSSID().isEmpty()) {
                    if (info.getSSID().equals(dialog_for_select_ap_ssid)) {
                        // 删掉该设备
                        SQLiteDatabase database = MainActivity.manager.getReadableDatabase();
                        // Removes the row whose _id equals the device's DBID, so dev_ing must be
                        // set at this point.
                        database.delete("device", " _id=" + dev_ing.DBID, null);
                        if (camera_ing != null) {
                            camera_ing.disconnect();
                        }
                        MainActivity.CameraList.remove(camera_ing);
                        MainActivity.DeviceList.remove(dev_ing);
                        dev_ing = null;
                        camera_ing = null;
                    }
                }

                // The add-device row is only shown again once the last device has been removed.
                if (MainActivity.add_device_row != null ) {
                    if (MainActivity.DeviceList.size() == 0) {
                        MainActivity.add_device_row.setVisibility(View.VISIBLE);
                    }
                }
                MainActivity.adapter.notifyDataSetChanged();

            }else if(msg.what == 0x0345){
                // Each light message lights exactly one lamp blue and the other two red.
                iv_light_top.setBackgroundResource(R.drawable.light_red);
                iv_light_middle.setBackgroundResource(R.drawable.light_red);
                iv_light_bottom.setBackgroundResource(R.drawable.light_blue);
            }else if(msg.what == 0x0567){
                iv_light_top.setBackgroundResource(R.drawable.light_red);
                iv_light_middle.setBackgroundResource(R.drawable.light_blue);
                iv_light_bottom.setBackgroundResource(R.drawable.light_red);
            }else if(msg.what == 0x0789){
                iv_light_top.setBackgroundResource(R.drawable.light_blue);
                iv_light_middle.setBackgroundResource(R.drawable.light_red);
                iv_light_bottom.setBackgroundResource(R.drawable.light_red);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myTimerCount = 0;
        setContentView(R.layout.popwindow_main);

        iv_light_top = (ImageView)this.findViewById(R.id.iv_light_top);
        iv_light_middle = (ImageView)this.findViewById(R.id.iv_light_middle);
        iv_light_bottom = (ImageView)this.findViewById(R.id.iv_light_bottom);
        timer =new Timer();
        // Ticks every 500 ms: cycles the lights and dismisses after 120 ticks
        timer.schedule(new TimerTask() {
            public void run() {
                myTimerCount++;
                mylightnum++;
                // With the first run at 0 ms, the 120th tick arrives at 119 × 500 = 59,500 ms,
                // about one minute after the dialog is created.
                if(myTimerCount==120){
                    myTimerCount=0;
                    Message msg=new Message();
                    msg.what=POPDALOG_DISMISS_TIME;
                    dialoghandler.sendMessage(msg);
                }
                // The counter runs 1, 2, 3, then is reset to 0 on the third tick, so the blue
                // light cycles bottom, middle, top, and then repeats.
                if(mylightnum%3==1){
                    Message msg=new Message();
                    msg.what=0x0345;
                    dialoghandler.sendMessage(msg);

                }else if (mylightnum%3==2)	{
                    Message msg=new Message();
                    msg.what=0x0567;
                    dialoghandler.sendMessage(msg);

                }else if (mylightnum%3==0) {
                    mylightnum=0;
                    Message msg=new Message();
                    msg.what=0x0789;
                    dialoghandler.sendMessage(msg);
                }
            }
        },0,500);
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Resetting both counters makes a later showing start its timeout and light cycle from
        // zero, because onCreate only resets myTimerCount.
        if(timer!=null){
            timer.cancel();
            myTimerCount=0;
            mylightnum=0;
        }
    }
}
