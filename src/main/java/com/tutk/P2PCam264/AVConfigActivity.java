/*
 * Lets the user read and change a camera's picture settings (contrast, brightness, saturation,
 * sharpness, three on/off flags and stream quality), and send a time sync or a settings reset.
 * onCreate finds the camera and its device record by matching UID and UUID in MainActivity's
 * lists, registers as the camera's listener and asks for the current configuration behind a
 * progress dialog. receiveIOCtrlData parses the "key=value;" reply into fields and posts to
 * handler, which sets the toggles from effect_flag_num. A row tap opens one shared slider popup,
 * and 2.2 s after the last move mHandler closes it and sends the value as a 20-byte header plus
 * text. The toggles only edit bits of effect_flag_num, which goes to the camera when the back key
 * or back button leaves through quit().
 */
package com.tutk.P2PCam264;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockActivity;
import com.zensaza.zensaza.R;
import com.talvelio.utils.Utils;
import com.talvelio.utils.iSeeYou;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the camera's IOTC listener, so the receive callbacks below run for every camera event
 * while it is registered, and as the click listener for every settings row and the back button.
 */
public class AVConfigActivity extends SherlockActivity implements IRegisterIOTCListener, View.OnClickListener {
	private static final String TAG = "AVConfigActivity";
	/**
	 * Message code posted by the reset dialog so that the toggles and cached values go back to
	 * their defaults on handler's thread.
	 */
	private static final int RESET_THE_NIGHTMODETOGGLEBUTTON = 1890;
	private ToggleButton nightmode_togglebutton;
	private ToggleButton picturn_togglebutton;
	private ToggleButton picmirror_togglebutton;
	protected int filpcount = 0;
	private LinearLayout ll_compa;
	private LinearLayout ll_dev_set;
	private LinearLayout ll_lightnum;
	private LinearLayout ll_fulldegree;
	private LinearLayout ll_sharpdegree;
	private LinearLayout ll_resolution;
	private LinearLayout ll_timerset;
	private LinearLayout ll_resetconfig;
	private ImageButton BACK_TO_LIVEVIEW_BUTTON;
	private SharedPreferences msp;
	/**
	 * One popup holding one SeekBar serves all four slider rows; WHAT_EVENT records which row it
	 * was opened for.
	 */
	private PopupWindow avpop;
	private PopupWindow seekbarpop;
	/**
	 * Screen size read in onCreate, used only to size the slider popup.
	 */
	private int winWidth;
	private int winHeight;
	/**
	 * Built in onCreate on the UI thread; MyTimerTask posts to it from the timer thread so the
	 * popup is dismissed and the packet sent on the UI thread.
	 */
	private Handler mHandler;
	/**
	 * Daemon timer used only to delay closing the slider popup; it is separate from timer, which
	 * times out the loading dialog, and is never cancelled here.
	 */
	private Timer mTimer;                                                        //定时器
    /**
     * The pending close task; kept so that each slider move can cancel it and schedule a fresh
     * one.
     */
    private MyTimerTask mTimerTask;  
    private View view_pop;
    private SeekBar seekbar;
    /**
     * Result code handed to the calling screen by quit().
     */
    private int RESULT_BACKTO_AV=2421;
    /**
     * Message code posted after a config reply so the toggles are set from the bits of
     * effect_flag_num.
     */
    private final static int UPDDATE_TOGOLLE_BTN=2457;
    /**
     * View id of the row whose slider is open; it doubles as the message code mHandler switches
     * on.
     */
    private int WHAT_EVENT=0;
    Toast toast   =   null; 
    /**
     * Latest slider position, written by onProgressChanged and read by mHandler. It is static, so
     * every instance of this screen shares it.
     */
    private static int modifycount=0;
    /**
     * The four slider values start at 128 and are replaced by the device's reply and by each
     * slider send; the value sent must lie in 0..255 or no packet goes out.
     */
    private int contrast=128;
    private int brightness=128;
    private int saturation=128;
    private int sharpness=128;
    /**
     * Bit set for the toggles: 0x10 night mode, 0x04 turn, 0x02 mirror. The default 17 is 0x11, so
     * bit 0x01 is also set, and no toggle touches it.
     */
    private int effect_flag_num=17;
    /**
     * Loading dialog shown while the config request is pending; the reply, the back key or the
     * tenth timer tick closes it.
     */
    private ProgressDialog videodialog;
    /**
     * Stream quality; it comes from the intent (default 5), the resolution dialog and the reset,
     * and is volatile because it is read and written from more than one callback.
     */
    private volatile int mVideoQuality;
    private String mDevUID;
    private String mDevUUID;
    /**
     * Row index preselected in the resolution dialog, derived from mVideoQuality each time the row
     * is tapped.
     */
    private int checkeditem=0;
    /**
     * Ticks every 500 ms from onCreate so the loading dialog can close by itself if the camera
     * never answers.
     */
    private Timer timer;
    /**
     * Count of ticks of timer; reset to 0 whenever the timer is cancelled.
     */
    private int myTimerCount=0;
    /**
     * Camera whose UID and UUID match the intent extras, taken from MainActivity.CameraList; many
     * calls below use it without a null check.
     */
    private MyCamera mCamera = null;
    /**
     * Device record matching the same UID and UUID, used for ChannelIndex, credentials and the
     * settings screen extras.
     */
    private DeviceInfo mDevice = null;
    /**
     * Set from the settings screen's result; true makes onActivityResult reconnect the camera.
     */
    private boolean mIsModifyAdvancedSettingAndNeedReconnect=false;
    /**
     * Filled by the time sync dialog with the current local time just before building the time
     * text.
     */
    private int year; 
    private int month; 
    private int day; 
    private int hour; 
    private int minute; 
    private int second;  
    /**
     * Request code passed by device_set and checked in onActivityResult.
     */
    private final static int REQUEST_CODE_ADVANCED = 0;
    private AlertDialog.Builder  builder;
    /**
     * Dialog listeners are built once and reused each time their dialog is shown.
     */
    private ButtonOnClick dailogbuttonOnClick=new ButtonOnClick();
    /**
     * Row chosen in the resolution dialog; seeded by showSingleChoiceButton and updated by each
     * row tap until OK is pressed.
     */
    private int index=0; 
    private DailogTimerOnClick dailogTimerOnClick=new DailogTimerOnClick();
    private DailogResteOnClick dailogResetOnClick=new DailogResteOnClick();
    /**
     * Created when the activity is built, so its messages run on the UI thread; camera callbacks
     * and dialog listeners post here instead of changing the toggles themselves.
     */
    private Handler handler=new Handler(){
    	

        @Override
        public void handleMessage(Message msg) { 
        switch (msg.what) { 
            // The setChecked calls fire the toggle listeners before the fields are reset.
            // effect_flag_num is then overwritten with 0x11, so the end value does not depend on
            // those listeners.
            case RESET_THE_NIGHTMODETOGGLEBUTTON:
            	nightmode_togglebutton.setChecked(true);
            	picturn_togglebutton.setChecked(false);
            	picmirror_togglebutton.setChecked(false);
            	contrast=128;
            	brightness=128;
                saturation=128;
                sharpness=128;
                effect_flag_num=0x11;
                checkeditem=0;
    			mVideoQuality=5;
    			// The reset message also asks the camera for quality 5, matching mVideoQuality set
    			// just above and the last row of the resolution dialog.
    			if (mCamera != null) {
    				mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, 800, AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(mDevice.ChannelIndex, (byte) mVideoQuality));
    			}
            	break;
            // Posted by receiveChannelInfo once the channel connects, so the device settings row
            // becomes usable.
            case 1910:
            	ll_dev_set.setEnabled(true);
            	break;
            // Each setChecked that changes the state fires that toggle's listener, which sets or
            // clears the same bit it was read from, so effect_flag_num ends unchanged and bit 0x01
            // is kept.
            case UPDDATE_TOGOLLE_BTN:
            	// Example: effect_flag_num 17 (0x11) gives night mode on, turn off and mirror off;
            	// 22 (0x16) gives all three on.
            	if((effect_flag_num & 0x10) != 0){
        			 nightmode_togglebutton.setChecked(true);
        		  }else{
        			  nightmode_togglebutton.setChecked(false);
        		  }
            	if((effect_flag_num&0x04)!=0){
            		picturn_togglebutton.setChecked(true);
            	}else{
            		picturn_togglebutton.setChecked(false);
            	}
            	if((effect_flag_num&0x02)!=0){
            		picmirror_togglebutton.setChecked(true);
            	}else{
            		picmirror_togglebutton.setChecked(false);
            	}
            	break;
            
            default: 
                break;
        } 
        }
    }; 
    /**
     * Builds the screen, locates the camera and device, asks the camera for its config and wires
     * the slider popup, the rows and the three toggles. The extras dev_uid and dev_uuid must be
     * present, and a camera with that pair must be in MainActivity.CameraList, since mCamera is
     * used directly below.
     */
    @SuppressWarnings("static-access")
	@Override
      protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);   
          // The action bar shows only the custom title layout.
          ActionBar ab = getActionBar();
          ab.setDisplayOptions(ab.DISPLAY_SHOW_CUSTOM);
          ab.setCustomView(R.layout.titlebar_avconfig);
          ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_back));
       	  winWidth=getWindowManager().getDefaultDisplay().getWidth();			    
       	  winHeight=getWindowManager().getDefaultDisplay().getHeight();
     		// Quality defaults to 5 when the caller passes none, which maps to the last row of the
     		// resolution dialog.
     		Bundle bundle = this.getIntent().getExtras();
			mDevUID = bundle.getString("dev_uid");
			mDevUUID = bundle.getString("dev_uuid");
			mVideoQuality = bundle.getInt("videoquality", 5);
          msp=this.getSharedPreferences("config",this.MODE_PRIVATE);
            // UID and UUID are compared ignoring case; the first camera matching both wins.
            for (int i = 0; i < MainActivity.CameraList.size(); i++) {
    			MyCamera camera = MainActivity.CameraList.get(i);
    			if(mDevUID.equalsIgnoreCase(camera.getUID()) 
    					&& mDevUUID.equalsIgnoreCase(camera.getUUID())){
    				mCamera = camera;
    				break;
    			}
    		}
            // Indeterminate and not closable by an outside tap; only the reply, the back key or
            // the tenth timer tick closes it.
            videodialog=new ProgressDialog(this);
            videodialog.setMessage(getText(R.string.access_device_config_info).toString());  
            videodialog.setIndeterminate(true);
            videodialog.setCanceledOnTouchOutside(false);
            videodialog.show();
            timer=new Timer();
            // The task first runs at 0 ms and then every 500 ms, so the tenth run comes at about
            // 4.5 s and closes the dialog if no reply has come. The timer keeps ticking after that
            // until the reply handler, the back key or onDestroy cancels it.
            timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					// Counts ticks from 1; the check runs only on the tenth, so a dialog still
					// showing after that stays open.
					myTimerCount++;
					if(myTimerCount==10&&videodialog.isShowing()){
						videodialog.dismiss();
					}
				}
			}, 0, 500);
            videodialog.getWindow().setGravity(Gravity.CENTER); 
			// The listener is registered before the request goes out, so the reply reaches
			// receiveIOCtrlData.
			mCamera.registerIOTCListener(this);
			// A one-byte payload is sent with the config request; the reply arrives as
			// ACCESS_GET_CONFIG_RESP.
			byte[] dummy=new byte[1];
			dummy[0]=(byte) 0x2;
			mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, iSeeYou.ACCESS_GET_CONFIG_REQ, dummy);
  			// Same UID and UUID match as for the camera, against MainActivity.DeviceList; mDevice
  			// stays null if nothing matches.
  			for (int i = 0; i < MainActivity.DeviceList.size(); i++) {
				DeviceInfo dev = MainActivity.DeviceList.get(i);
				if(mDevUID.equalsIgnoreCase(dev.UID) 
					&& mDevUUID.equalsIgnoreCase(dev.UUID)){
					mDevice = dev;
					break;
				}
			}
           // The title text lives in the action bar's custom view set above, so it can be found
           // before setContentView.
           TextView tv_title=(TextView) findViewById(R.id.bar_text);
          tv_title.setText(getText(R.string.avconfig));
          // All row and toggle lookups below need this layout to be set first.
          setContentView(R.layout.avconfig_layout);
          // Daemon timer, so a pending close task does not keep the process alive.
          mTimer = new Timer(true);
          // The message code is the id of the row whose slider was open. Each case stores the
          // slider position, closes the popup and sends "name=value;" after a 20-byte header;
          // values outside 0..255 are stored but not sent.
          mHandler = new Handler() {  
              public void handleMessage(Message message) {  
                  switch (message.what) {  
                      // Contrast: the header byte 3 is 0x1f, 0x20 or 0x21, which is 20 plus the
                      // text length for one, two or three digits: "contrast=5;" is 11 characters,
                      // 20 + 11 = 31 = 0x1f.
                      case R.id.ll_compa:
                      	avpop.dismiss();
                      	 Utils.logI(TAG, "对比度-发送的数值是---"+modifycount);
                      	contrast=modifycount;
                       	if(contrast>=0&&contrast<10){
                       		   // Unset header bytes (1 to 3 of the gap, 5 to 7) stay zero from
                       		   // array creation; only byte 3 differs from the other packets of
                       		   // this form.
                       		   byte[] dummy_ll_compa = new byte[20];
                        	   dummy_ll_compa[0]=0x06;
                        	   dummy_ll_compa[1]=0x01;
                        	   dummy_ll_compa[2]=0x7f;
                        	   dummy_ll_compa[3]=0x1f;
                        	   dummy_ll_compa[4]=0x04;
                        	   dummy_ll_compa[9]=0x7f;
                        	   dummy_ll_compa[8]=0x7f;
                        	   dummy_ll_compa[10]=0x7f;
                        	   dummy_ll_compa[11]=0x7f;
                        	   dummy_ll_compa[12]=0x7f;
                        	   dummy_ll_compa[13]=0x7f;
                        	   dummy_ll_compa[14]=0x7f;
                        	   dummy_ll_compa[15]=0x7f;
                        	   dummy_ll_compa[16]=0x7f;
                        	   dummy_ll_compa[17]=0x7f;
                        	   dummy_ll_compa[18]=0x7f;
                        	   dummy_ll_compa[19]=0x7f;
                        	   // Every header byte is below 0x80, so with Android's default UTF-8
                        	   // charset the trip through String and back to bytes keeps all 20
                        	   // bytes, zeros included, ahead of the ASCII text.
                        	   String string_ll_compa = new String(dummy_ll_compa);
                        	   String load_ll_compa="contrast="+contrast+";";
                        	   StringBuffer sb_ll_compa = new StringBuffer(string_ll_compa);   
                               sb_ll_compa.append(load_ll_compa);   
                               Utils.logI(TAG,"sb.toString()"+sb_ll_compa.toString()+sb_ll_compa.toString().getBytes().length);
                               byte[]  packetGetParam_ll_compa=sb_ll_compa.toString().getBytes(); 
                               mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, iSeeYou.ACCESS_AV_CONFIG, packetGetParam_ll_compa);
                        	  }else if(contrast>=10&&contrast<=99){
                        		  byte[] dummy_ll_compa = new byte[20];
                           	   dummy_ll_compa[0]=0x06;
                           	   dummy_ll_compa[1]=0x01;
                           	   dummy_ll_compa[2]=0x7f;
                           	   dummy_ll_compa[3]=0x20;
                           	   dummy_ll_compa[4]=0x04;
                           	   dummy_ll_compa[9]=0x7f;
                           	   dummy_ll_compa[8]=0x7f;
                           	   dummy_ll_compa[10]=0x7f;
                           	   dummy_ll_compa[11]=0x7f;
                           	   dummy_ll_compa[12]=0x7f;
                           	   dummy_ll_compa[13]=0x7f;
                           	   dummy_ll_compa[14]=0x7f;
                           	   dummy_ll_compa[15]=0x7f;
                           	   dummy_ll_compa[16]=0x7f;
                           	   dummy_ll_compa[17]=0x7f;
                           	   dummy_ll_compa[18]=0x7f;
                           	   dummy_ll_compa[19]=0x7f;
                           	   String string_ll_compa = new String(dummy_ll_compa);
                           	   String load_ll_compa="contrast="+contrast+";";
                           	   StringBuffer sb_ll_compa = new StringBuffer(string_ll_compa);   
                               sb_ll_compa.append(load_ll_compa);   
                               Utils.logI(TAG,"sb.toString()"+sb_ll_compa.toString()+sb_ll_compa.toString().getBytes().length);
                               byte[]  packetGetParam_ll_compa=sb_ll_compa.toString().getBytes(); 
                               mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, iSeeYou.ACCESS_AV_CONFIG, packetGetParam_ll_compa);
                           }else if(contrast>99&&contrast<=255){
                        	   byte[] dummy_ll_compa = new byte[20];
                         	   dummy_ll_compa[0]=0x06;
                         	   dummy_ll_compa[1]=0x01;
                         	   dummy_ll_compa[2]=0x7f;
                         	   dummy_ll_compa[3]=0x21;
                         	   dummy_ll_compa[4]=0x04;
                         	   dummy_ll_compa[9]=0x7f;
                         	   dummy_ll_compa[8]=0x7f;
                         	   dummy_ll_compa[10]=0x7f;
                         	   dummy_ll_compa[11]=0x7f;
                         	   dummy_ll_compa[12]=0x7f;
                         	   dummy_ll_compa[13]=0x7f;
                         	   dummy_ll_compa[14]=0x7f;
                         	   dummy_ll_compa[15]=0x7f;
                         	   dummy_ll_compa[16]=0x7f;
                         	   dummy_ll_compa[17]=0x7f;
                         	   dummy_ll_compa[18]=0x7f;
                         	   dummy_ll_compa[19]=0x7f;
                         	   String string_ll_compa = new String(dummy_ll_compa);
                         	   String load_ll_compa="contrast="+contrast+";";
                         	   StringBuffer sb_ll_compa = new StringBuffer(string_ll_compa);   
                             sb_ll_compa.append(load_ll_compa);   
                             Utils.logI(TAG,"sb.toString()"+sb_ll_compa.toString()+sb_ll_compa.toString().getBytes().length);
                             byte[]  packetGetParam_ll_compa=sb_ll_compa.toString().getBytes(); 
                             mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, iSeeYou.ACCESS_AV_CONFIG, packetGetParam_ll_compa);
                           }
                       	break; 
                        // Brightness uses the same header with byte 3 two higher than contrast,
                        // because "brightness=" is two characters longer than "contrast=".
                        case R.id.ll_lightnum:
                        	brightness=modifycount;
                        	avpop.dismiss();
                        	Utils.logI(TAG, "亮度发送的数值是---"+modifycount);
                        	// One digit: "brightness=7;" is 13 characters, 20 + 13 = 33 = 0x21.
                        	if(brightness>=0&&brightness<10){
                        		   byte[] dummy_ll_lightnum = new byte[20];
                           	   dummy_ll_lightnum[0]=0x06;
                           	   dummy_ll_lightnum[1]=0x01;
                           	   dummy_ll_lightnum[2]=0x7f;
                           	   dummy_ll_lightnum[3]=0x21;
                           	   dummy_ll_lightnum[4]=0x04;
                           	   dummy_ll_lightnum[9]=0x7f;
                           	   dummy_ll_lightnum[8]=0x7f;
                           	   dummy_ll_lightnum[10]=0x7f;
                           	   dummy_ll_lightnum[11]=0x7f;
                           	   dummy_ll_lightnum[12]=0x7f;
                           	   dummy_ll_lightnum[13]=0x7f;
                           	   dummy_ll_lightnum[14]=0x7f;
                           	   dummy_ll_lightnum[15]=0x7f;
                           	   dummy_ll_lightnum[16]=0x7f;
                           	   dummy_ll_lightnum[17]=0x7f;
                           	   dummy_ll_lightnum[18]=0x7f;
                           	   dummy_ll_lightnum[19]=0x7f;
                           	   String string_ll_lightnum = new String(dummy_ll_lightnum);
                           	   String load_ll_lightnum="brightness="+brightness+";";
                           	   StringBuffer sb_ll_lightnum = new StringBuffer(string_ll_lightnum);   
                               sb_ll_lightnum.append(load_ll_lightnum);   
                               Utils.logI(TAG,"sb.toString()"+sb_ll_lightnum.toString()+sb_ll_lightnum.toString().getBytes().length);
                               byte[]  packetGetParam_ll_lightnum=sb_ll_lightnum.toString().getBytes(); 
                               mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, iSeeYou.ACCESS_AV_CONFIG, packetGetParam_ll_lightnum);
                           	  }else if(brightness>=10&&brightness<=99){
                           		  byte[] dummy_ll_lightnum = new byte[20];
                              	   dummy_ll_lightnum[0]=0x06;
                              	   dummy_ll_lightnum[1]=0x01;
                              	   dummy_ll_lightnum[2]=0x7f;
                              	   dummy_ll_lightnum[3]=0x22;
                              	   dummy_ll_lightnum[4]=0x04;
                              	   dummy_ll_lightnum[9]=0x7f;
                              	   dummy_ll_lightnum[8]=0x7f;
                              	   dummy_ll_lightnum[10]=0x7f;
                              	   dummy_ll_lightnum[11]=0x7f;
                              	   dummy_ll_lightnum[12]=0x7f;
                              	   dummy_ll_lightnum[13]=0x7f;
                              	   dummy_ll_lightnum[14]=0x7f;
                              	   dummy_ll_lightnum[15]=0x7f;
                              	   dummy_ll_lightnum[16]=0x7f;
                              	   dummy_ll_lightnum[17]=0x7f;
                              	   dummy_ll_lightnum[18]=0x7f;
                              	   dummy_ll_lightnum[19]=0x7f;
                              	   String string_ll_lightnum = new String(dummy_ll_lightnum);
                              	   String load_ll_lightnum="brightness="+brightness+";";
                              	   StringBuffer sb_ll_lightnum = new StringBuffer(string_ll_lightnum);   
                                 sb_ll_lightnum.append(load_ll_lightnum);   
                                 Utils.logI(TAG,"sb.toString()"+sb_ll_lightnum.toString()+sb_ll_lightnum.toString().getBytes().length);
                                 byte[]  packetGetParam_ll_lightnum=sb_ll_lightnum.toString().getBytes(); 
                                 mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, iSeeYou.ACCESS_AV_CONFIG, packetGetParam_ll_lightnum);
                              }else if(brightness>99&&brightness<=255){
                            	  byte[] dummy_ll_lightnum = new byte[20];
                            	   dummy_ll_lightnum[0]=0x06;
                            	   dummy_ll_lightnum[1]=0x01;
                            	   dummy_ll_lightnum[2]=0x7f;
                            	   dummy_ll_lightnum[3]=0x23;
                            	   dummy_ll_lightnum[4]=0x04;
                            	   dummy_ll_lightnum[9]=0x7f;
                            	   dummy_ll_lightnum[8]=0x7f;
                            	   dummy_ll_lightnum[10]=0x7f;
                            	   dummy_ll_lightnum[11]=0x7f;
                            	   dummy_ll_lightnum[12]=0x7f;
                            	   dummy_ll_lightnum[13]=0x7f;
                            	   dummy_ll_lightnum[14]=0x7f;
                            	   dummy_ll_lightnum[15]=0x7f;
                            	   dummy_ll_lightnum[16]=0x7f;
                            	   dummy_ll_lightnum[17]=0x7f;
                            	   dummy_ll_lightnum[18]=0x7f;
                            	   dummy_ll_lightnum[19]=0x7f;
                            	   String string_ll_lightnum = new String(dummy_ll_lightnum);
                            	   String load_ll_lightnum="brightness="+brightness+";";
                            	   StringBuffer sb_ll_lightnum = new StringBuffer(string_ll_lightnum);   
                               sb_ll_lightnum.append(load_ll_lightnum);   
                              Utils.logI(TAG,"sb.toString()"+sb_ll_lightnum.toString()+sb_ll_lightnum.toString().getBytes().length);
                              byte[]  packetGetParam_ll_lightnum=sb_ll_lightnum.toString().getBytes(); 
                              mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, iSeeYou.ACCESS_AV_CONFIG, packetGetParam_ll_lightnum);
                            }
                            break;  
                          // Saturation: "saturation=" has the same length as "brightness=", so
                          // byte 3 runs 0x21, 0x22, 0x23 as above.
                          case R.id.ll_fulldegree:
                        	    saturation=modifycount;
                        	    avpop.dismiss();
                        	    Utils.logI(TAG, "饱和度发送的数值是---"+modifycount);
                        	    if(saturation>=0&&saturation<10){
                        	    	byte[] dummy_ll_fulldegree = new byte[20];
                             	   dummy_ll_fulldegree[0]=0x06;
                             	   dummy_ll_fulldegree[1]=0x01;
                             	   dummy_ll_fulldegree[2]=0x7f;
                             	   dummy_ll_fulldegree[3]=0x21;
                             	   dummy_ll_fulldegree[4]=0x04;
                             	   dummy_ll_fulldegree[9]=0x7f;
                             	   dummy_ll_fulldegree[8]=0x7f;
                             	   dummy_ll_fulldegree[10]=0x7f;
                             	   dummy_ll_fulldegree[11]=0x7f;
                             	   dummy_ll_fulldegree[12]=0x7f;
                             	   dummy_ll_fulldegree[13]=0x7f;
                             	   dummy_ll_fulldegree[14]=0x7f;
                             	   dummy_ll_fulldegree[15]=0x7f;
                             	   dummy_ll_fulldegree[16]=0x7f;
                             	   dummy_ll_fulldegree[17]=0x7f;
                             	   dummy_ll_fulldegree[18]=0x7f;
                             	   dummy_ll_fulldegree[19]=0x7f;
                             	   String string_ll_fulldegree = new String(dummy_ll_fulldegree);
                             	   String load_ll_fulldegree="saturation="+saturation+";";
                             	   StringBuffer sb_ll_fulldegree = new StringBuffer(string_ll_fulldegree);   
                                sb_ll_fulldegree.append(load_ll_fulldegree);   
                               Utils.logI(TAG,"sb.toString()"+sb_ll_fulldegree.toString()+sb_ll_fulldegree.toString().getBytes().length);
                                byte[]  packetGetParam_ll_fulldegree=sb_ll_fulldegree.toString().getBytes(); 
                                mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, iSeeYou.ACCESS_AV_CONFIG, packetGetParam_ll_fulldegree);
                              	  }else if(saturation>=10&&saturation<=99){
                              	        byte[] dummy_ll_fulldegree = new byte[20];
                                   	   dummy_ll_fulldegree[0]=0x06;
                                   	   dummy_ll_fulldegree[1]=0x01;
                                   	   dummy_ll_fulldegree[2]=0x7f;
                                   	   dummy_ll_fulldegree[3]=0x22;
                                   	   dummy_ll_fulldegree[4]=0x04;
                                   	   dummy_ll_fulldegree[9]=0x7f;
                                   	   dummy_ll_fulldegree[8]=0x7f;
                                   	   dummy_ll_fulldegree[10]=0x7f;
                                   	   dummy_ll_fulldegree[11]=0x7f;
                                   	   dummy_ll_fulldegree[12]=0x7f;
                                   	   dummy_ll_fulldegree[13]=0x7f;
                                   	   dummy_ll_fulldegree[14]=0x7f;
                                   	   dummy_ll_fulldegree[15]=0x7f;
                                   	   dummy_ll_fulldegree[16]=0x7f;
                                   	   dummy_ll_fulldegree[17]=0x7f;
                                   	   dummy_ll_fulldegree[18]=0x7f;
                                   	   dummy_ll_fulldegree[19]=0x7f;
                                   	   String string_ll_fulldegree = new String(dummy_ll_fulldegree);
                                   	   String load_ll_fulldegree="saturation="+saturation+";";
                                   	   StringBuffer sb_ll_fulldegree = new StringBuffer(string_ll_fulldegree);   
                                      sb_ll_fulldegree.append(load_ll_fulldegree);   
                                          Utils.logI(TAG,"sb.toString()"+sb_ll_fulldegree.toString()+sb_ll_fulldegree.toString().getBytes().length);
                                          byte[]  packetGetParam_ll_fulldegree=sb_ll_fulldegree.toString().getBytes(); 
                                          mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, iSeeYou.ACCESS_AV_CONFIG, packetGetParam_ll_fulldegree);
                                   }else if(saturation>99&&saturation<=255){
                                	   byte[] dummy_ll_fulldegree = new byte[20];                                      	
                                       	   dummy_ll_fulldegree[0]=0x06;
                                       	   dummy_ll_fulldegree[1]=0x01;
                                       	   dummy_ll_fulldegree[2]=0x7f;
                                       	   dummy_ll_fulldegree[3]=0x23;
                                       	   dummy_ll_fulldegree[4]=0x04;
                                       	   dummy_ll_fulldegree[9]=0x7f;
                                       	   dummy_ll_fulldegree[8]=0x7f;
                                       	   dummy_ll_fulldegree[10]=0x7f;
                                       	   dummy_ll_fulldegree[11]=0x7f;
                                       	   dummy_ll_fulldegree[12]=0x7f;
                                       	   dummy_ll_fulldegree[13]=0x7f;
                                       	   dummy_ll_fulldegree[14]=0x7f;
                                       	   dummy_ll_fulldegree[15]=0x7f;
                                       	   dummy_ll_fulldegree[16]=0x7f;
                                       	   dummy_ll_fulldegree[17]=0x7f;
                                       	   dummy_ll_fulldegree[18]=0x7f;
                                       	   dummy_ll_fulldegree[19]=0x7f;
                                       	   String string_ll_fulldegree = new String(dummy_ll_fulldegree);
                                       	   String load_ll_fulldegree="saturation="+saturation+";";
                                       	   StringBuffer sb_ll_fulldegree = new StringBuffer(string_ll_fulldegree);   
                                       sb_ll_fulldegree.append(load_ll_fulldegree);   
                                  Utils.logI(TAG,"sb.toString()"+sb_ll_fulldegree.toString()+sb_ll_fulldegree.toString().getBytes().length);
                                  byte[]  packetGetParam_ll_fulldegree=sb_ll_fulldegree.toString().getBytes(); 
                                  mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, iSeeYou.ACCESS_AV_CONFIG, packetGetParam_ll_fulldegree);
                                	
                                }
                        	break;
						// Sharpness: "sharpness=" is 10 characters, so byte 3 is 0x20, 0x21 or
						// 0x22; "sharpness=128;" is 14 characters, 20 + 14 = 34 = 0x22.
						case R.id.ll_sharpdegree:
							 sharpness=modifycount;
							 avpop.dismiss();
							 Utils.logI(TAG, "锐度发送的数值是---"+modifycount);
							 if(sharpness>=0&&sharpness<10){
								 byte[] dummy_ll_sharpdegree = new byte[20];
                             	   dummy_ll_sharpdegree[0]=0x06;
                             	   dummy_ll_sharpdegree[1]=0x01;
                             	   dummy_ll_sharpdegree[2]=0x7f;
                             	   dummy_ll_sharpdegree[3]=0x20;
                             	   dummy_ll_sharpdegree[4]=0x04;
                             	   dummy_ll_sharpdegree[9]=0x7f;
                             	   dummy_ll_sharpdegree[8]=0x7f;
                             	   dummy_ll_sharpdegree[10]=0x7f;
                             	   dummy_ll_sharpdegree[11]=0x7f;
                             	   dummy_ll_sharpdegree[12]=0x7f;
                             	   dummy_ll_sharpdegree[13]=0x7f;
                             	   dummy_ll_sharpdegree[14]=0x7f;
                             	   dummy_ll_sharpdegree[15]=0x7f;
                             	   dummy_ll_sharpdegree[16]=0x7f;
                             	   dummy_ll_sharpdegree[17]=0x7f;
                             	   dummy_ll_sharpdegree[18]=0x7f;
                             	   dummy_ll_sharpdegree[19]=0x7f;
                             	   String string_ll_sharpdegree = new String(dummy_ll_sharpdegree);
                             	   String load_ll_sharpdegree="sharpness="+sharpness+";";
                             	   StringBuffer sb_ll_sharpdegree = new StringBuffer(string_ll_sharpdegree);   
                           sb_ll_sharpdegree.append(load_ll_sharpdegree);   
												Utils.logI(TAG,"sb.toString()"+sb_ll_sharpdegree.toString()+sb_ll_sharpdegree.toString().getBytes().length);
												byte[]  packetGetParam_ll_sharpdegree=sb_ll_sharpdegree.toString().getBytes(); 
												mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, iSeeYou.ACCESS_AV_CONFIG, packetGetParam_ll_sharpdegree);
                           	  }else if(sharpness>=10&&sharpness<=99){
                           		  byte[] dummy_ll_sharpdegree = new byte[20];
                              	   dummy_ll_sharpdegree[0]=0x06;
                              	   dummy_ll_sharpdegree[1]=0x01;
                              	   dummy_ll_sharpdegree[2]=0x7f;
                              	   dummy_ll_sharpdegree[3]=0x21;
                              	   dummy_ll_sharpdegree[4]=0x04;
                              	   dummy_ll_sharpdegree[9]=0x7f;
                              	   dummy_ll_sharpdegree[8]=0x7f;
                              	   dummy_ll_sharpdegree[10]=0x7f;
                              	   dummy_ll_sharpdegree[11]=0x7f;
                              	   dummy_ll_sharpdegree[12]=0x7f;
                              	   dummy_ll_sharpdegree[13]=0x7f;
                              	   dummy_ll_sharpdegree[14]=0x7f;
                              	   dummy_ll_sharpdegree[15]=0x7f;
                              	   dummy_ll_sharpdegree[16]=0x7f;
                              	   dummy_ll_sharpdegree[17]=0x7f;
                              	   dummy_ll_sharpdegree[18]=0x7f;
                              	   dummy_ll_sharpdegree[19]=0x7f;
                              	   String string_ll_sharpdegree = new String(dummy_ll_sharpdegree);
                              	   String load_ll_sharpdegree="sharpness="+sharpness+";";
                              	   StringBuffer sb_ll_sharpdegree = new StringBuffer(string_ll_sharpdegree);   
                                sb_ll_sharpdegree.append(load_ll_sharpdegree);   
                               Utils.logI(TAG,"sb.toString()"+sb_ll_sharpdegree.toString()+sb_ll_sharpdegree.toString().getBytes().length);
                               byte[]  packetGetParam_ll_sharpdegree=sb_ll_sharpdegree.toString().getBytes(); 
                               mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, iSeeYou.ACCESS_AV_CONFIG, packetGetParam_ll_sharpdegree);
                              }else if(sharpness>99&&sharpness<=255){
                            	  byte[] dummy_ll_sharpdegree = new byte[20];
                            	   dummy_ll_sharpdegree[0]=0x06;
                            	   dummy_ll_sharpdegree[1]=0x01;
                            	   dummy_ll_sharpdegree[2]=0x7f;
                            	   dummy_ll_sharpdegree[3]=0x22;
                            	   dummy_ll_sharpdegree[4]=0x04;
                            	   dummy_ll_sharpdegree[9]=0x7f;
                            	   dummy_ll_sharpdegree[8]=0x7f;
                            	   dummy_ll_sharpdegree[10]=0x7f;
                            	   dummy_ll_sharpdegree[11]=0x7f;
                            	   dummy_ll_sharpdegree[12]=0x7f;
                            	   dummy_ll_sharpdegree[13]=0x7f;
                            	   dummy_ll_sharpdegree[14]=0x7f;
                            	   dummy_ll_sharpdegree[15]=0x7f;
                            	   dummy_ll_sharpdegree[16]=0x7f;
                            	   dummy_ll_sharpdegree[17]=0x7f;
                            	   dummy_ll_sharpdegree[18]=0x7f;
                            	   dummy_ll_sharpdegree[19]=0x7f;
                            	   String string_ll_sharpdegree = new String(dummy_ll_sharpdegree);
                            	   String load_ll_sharpdegree="sharpness="+sharpness+";";
                            	   StringBuffer sb_ll_sharpdegree = new StringBuffer(string_ll_sharpdegree);   
                              sb_ll_sharpdegree.append(load_ll_sharpdegree);   
                            Utils.logI(TAG,"sb.toString()"+sb_ll_sharpdegree.toString()+sb_ll_sharpdegree.toString().getBytes().length);
                            byte[]  packetGetParam_ll_sharpdegree=sb_ll_sharpdegree.toString().getBytes(); 
                            mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, iSeeYou.ACCESS_AV_CONFIG, packetGetParam_ll_sharpdegree);
                              }
						
							break;
						default:
							break;
					}
              };  
          };
          // The popup's view is inflated without a parent; the SeekBar inside it is the one every
          // slider row shares.
          view_pop=LayoutInflater.from(this).inflate(R.layout.popwindow_seekbar_compara, null);
  		   // Popup is 100 px narrower than the screen and a ninth of its height: on a 1080 x 1920
  		   // screen that is 980 x 213.
  		   avpop=new PopupWindow(view_pop, winWidth-100, winHeight/9);
  		   // A background drawable is set because PopupWindow only closes on outside touches when
  		   // it has one; with focusable set it also takes the back key while shown.
  		   avpop.setBackgroundDrawable(new BitmapDrawable());
  		   avpop.setOutsideTouchable(true);
  		   avpop.setTouchable(true);
  		   avpop.setFocusable(true);
  		   seekbar=(SeekBar) view_pop.findViewById(R.id.seekbar);
  		   seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
								
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
				
			}
			
			// Also fires when onClick calls setProgress with a new value (fromUser false), so
			// opening a row restarts the close timer too.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {	
				// Each move restarts the 2.2 s timer, so the value is sent once, 2.2 s after the
				// last change.
				modifycount=progress;
				 StartSeekBarPopTimer();			
			}
		});
          // Each slider row and dialog row is routed through onClick by its view id.
          ll_compa=	(LinearLayout) findViewById(R.id.ll_compa);
          ll_compa.setOnClickListener(this);
          ll_dev_set = (LinearLayout)findViewById(R.id.ll_dev_set);
			// The device settings row is enabled only while the default channel is connected;
			// receiveChannelInfo and onActivityResult enable it again later.
			ll_dev_set.setEnabled((mCamera != null) ? mCamera.isChannelConnected(Camera.DEFAULT_AV_CHANNEL) : false);
          ll_lightnum=(LinearLayout) findViewById(R.id.ll_lightnum);
          ll_lightnum.setOnClickListener(this);
          ll_fulldegree=(LinearLayout) findViewById(R.id.ll_fulldegree);
          ll_fulldegree.setOnClickListener(this);
          ll_sharpdegree=(LinearLayout) findViewById(R.id.ll_sharpdegree);
          ll_sharpdegree.setOnClickListener(this);
          ll_resolution=(LinearLayout) findViewById(R.id.ll_resolution);
          ll_resolution.setOnClickListener(this);
          ll_timerset=(LinearLayout) findViewById(R.id.ll_timerset);
          ll_timerset.setOnClickListener(this);
          ll_resetconfig=(LinearLayout) findViewById(R.id.ll_resetconfig);
          ll_resetconfig.setOnClickListener(this);
          BACK_TO_LIVEVIEW_BUTTON=(ImageButton) findViewById(R.id.BACK_TO_LIVEVIEW_BUTTON);
          BACK_TO_LIVEVIEW_BUTTON.setOnClickListener(this);
          nightmode_togglebutton=(ToggleButton)findViewById(R.id.nightmode_togglebutton);
          // The toggles only change bits in effect_flag_num; nothing is sent here, the value goes
          // out when the screen is left.
          nightmode_togglebutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				 if(isChecked){
					 // Sets 0x10; clearing with 0xef removes 0x10 and also anything above the low
					 // eight bits, e.g. 17 & 0xef = 1.
					 effect_flag_num=effect_flag_num |0x10;
				  }else{
				     effect_flag_num=effect_flag_num &0xef;
				  }
				
			}
		});
          picturn_togglebutton=(ToggleButton) findViewById(R.id.picturn_togglebutton);
          // Bit 0x04; 0xfb clears it, e.g. 21 & 0xfb = 17.
          picturn_togglebutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {		
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				 if(isChecked){
					 effect_flag_num=effect_flag_num|0x04;
				  }else{
					  effect_flag_num=effect_flag_num&0xfb;
				  }				
			}
		});
          picmirror_togglebutton=(ToggleButton) findViewById(R.id.picmirror_togglebutton);
          // Bit 0x02; 0xfd clears it, e.g. 19 & 0xfd = 17.
          picmirror_togglebutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				 if(isChecked){
					 Utils.logI(TAG, "镜像模式开启  发送指令1");
					 effect_flag_num=effect_flag_num|0x02;
				  }else{
					  effect_flag_num=effect_flag_num&0xfd;
					  Utils.logI(TAG, "镜像模式关闭  发送指令0");
				  }				
			}
		});

      }
	/**
	 * The parameter shadows the field of the same name, and the local builder shadows the builder
	 * field. Each button and row tap goes to dailogbuttonOnClick.
	 */
	private void showSingleChoiceButton(int checkeditem){
		android.app.AlertDialog.Builder  builder =new android.app.AlertDialog.Builder (this); 
        builder.setTitle(getText(R.string.choose_the_av_mode)); 
        String[] items = new String[]{
        		this.getText(R.string.highestresolution).toString(),
        		this.getText(R.string.higherresolution).toString(),
				this.getText(R.string.standardresolution).toString()
				};
        builder.setSingleChoiceItems(items, checkeditem, dailogbuttonOnClick); 
        // Seeding index means pressing OK without tapping a row resends the quality already in
        // use.
        index=checkeditem;
        builder.setPositiveButton(getText(R.string.ok).toString(),dailogbuttonOnClick); 
        builder.setNegativeButton(getText(R.string.cancel).toString(), dailogbuttonOnClick); 
        builder.show();
		
	}
	/**
	 * Each button is handled by dailogTimerOnClick, which sends the phone's current time on OK.
	 */
	private void showTimerResetButton(){
		android.app.AlertDialog.Builder builder =new android.app.AlertDialog.Builder (this); 
        builder.setMessage(getText(R.string.synchronize_time).toString());
        builder.setPositiveButton(getText(R.string.ok).toString(),dailogTimerOnClick); 
        builder.setNegativeButton(getText(R.string.cancel).toString(), dailogTimerOnClick); 
        builder.show();		
	}
	/**
	 * Each button is handled by dailogResetOnClick, which sends the default values on OK.
	 */
	private void showResetConfigButton(){
		android.app.AlertDialog.Builder builder =new android.app.AlertDialog.Builder (this); 
        builder.setMessage(getText(R.string.sure_reset_configs).toString());
        builder.setPositiveButton(getText(R.string.ok).toString(),dailogResetOnClick); 
        builder.setNegativeButton(getText(R.string.cancel).toString(), dailogResetOnClick); 
        builder.show();
	}
	/**
	 * Slider rows move the shared SeekBar to that setting's cached value, open the popup under the
	 * row, start the close timer and record the row in WHAT_EVENT; the other rows open dialogs or
	 * leave.
	 */
	@Override
	public void onClick(View v) {
         switch (v.getId()) {
		case R.id.ll_compa:
			     seekbar.setProgress(contrast);
				 // The popup goes 10 px from the left, at the row's top within its parent plus one
				 // and a half row heights: a row at y = 300 with height 80 puts it at 300 + 3*80/2
				 // = 420.
				 avpop.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 10, (int)ll_compa.getY()+(3*ll_compa.getHeight())/2);
				 StartSeekBarPopTimer();
			     // Set after the timer starts, which is fine because the task reads WHAT_EVENT
			     // only when it fires 2.2 s later.
			     WHAT_EVENT=R.id.ll_compa;
			break;
		case R.id.ll_lightnum:
			avpop.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 10, (int)ll_lightnum.getY()+(3*ll_lightnum.getHeight())/2);
			seekbar.setProgress(brightness);
			StartSeekBarPopTimer();
			WHAT_EVENT=R.id.ll_lightnum;
			break;
		case R.id.ll_fulldegree:
			avpop.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 10, (int)ll_fulldegree.getY()+(3*ll_fulldegree.getHeight())/2);
			seekbar.setProgress(saturation);
			StartSeekBarPopTimer();
			WHAT_EVENT=R.id.ll_fulldegree;
			break;
		case R.id.ll_sharpdegree:
			avpop.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 10, (int)ll_sharpdegree.getY()+(3*ll_sharpdegree.getHeight())/2);
			seekbar.setProgress(sharpness);
			StartSeekBarPopTimer();
			WHAT_EVENT=R.id.ll_sharpdegree;
			break;
		case R.id.ll_resolution:
			// map the stream quality to the dialog's item index
			switch (mVideoQuality) {
			case 1:
				checkeditem=0;	
				break;
			case 2:
			case 3:
				checkeditem=1;
				break;
			case 4:
			case 5:
				checkeditem=2;
				break;
			}
			// A quality outside 1..5 matches no case, so the dialog preselects whatever row
			// checkeditem last held.
			showSingleChoiceButton(checkeditem);
			break;
		case R.id.ll_timerset:
		    	    showTimerResetButton();  	    							
			break;
		case R.id.ll_resetconfig:
			         showResetConfigButton();
			break;
		case R.id.BACK_TO_LIVEVIEW_BUTTON:
			// A synthetic back press with repeat count 0 takes the same path as the hardware back
			// key.
			onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			break;
		}
	}
	   /**
	    * Cancels any pending close task and schedules a new one, since a TimerTask cannot be
	    * scheduled twice; cancelling one that already ran does nothing.
	    */
	   public void StartSeekBarPopTimer(){
		   if(mTimer!=null){
			   if (mTimerTask != null)
				   mTimerTask.cancel();
			   mTimerTask=new MyTimerTask();
			   // 1000*2+200 = 2200 ms after the last call.
			   mTimer.schedule(mTimerTask, 1000*2+200);
		   }	   
	   }
	   /**
	    * Runs on mTimer's thread and only posts to mHandler, so all view and camera work happens
	    * on the UI thread.
	    */
	   class MyTimerTask extends TimerTask{

		@Override
		public void run() {
			// WHAT_EVENT is read at fire time, so it names the row open at that moment.
			Message msg=mHandler.obtainMessage(WHAT_EVENT);
			msg.sendToTarget();
			
		}
		   
	   }
	   /**
	    * Unregisters the listener, hands RESULT_BACKTO_AV to the caller and closes the screen;
	    * onDestroy unregisters again when the activity is torn down.
	    */
	   private void quit(){
		   mCamera.unregisterIOTCListener(this);
           setResult(RESULT_BACKTO_AV);
           AVConfigActivity.this.finish();
	   }
	/**
	 * The View parameter matches the form Android needs for a click handler named in a layout.
	 */
	public void backtoliveview(View v){
		quit();
	}
	   /**
	    * The screen can also go without quit(), e.g. when it is recreated, so the listener is
	    * unregistered here as well, and the half-second timer of onCreate is cancelled.
	    */
	   @Override
	   protected void onDestroy() {
		   super.onDestroy();
		   // Timer.cancel can be called again after onKeyDown or the reply has cancelled it.
		   timer.cancel();
		   mCamera.unregisterIOTCListener(this);
	   }
	/**
	 * Asks for confirmation; OK sends the current effect_flag_num the same way as onKeyDown, then
	 * leaves through quit().
	 */
	private void showSureExitDialog(){
		AlertDialog.Builder dialog=new AlertDialog.Builder(this);
		dialog.setTitle(getText(R.string.txt_pwd_promt).toString());
		dialog.setMessage(getText(R.string.sure_exit_config).toString());
		dialog.setPositiveButton(getText(R.string.ok).toString(), new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				//发送点击关闭夜视模式后夜视模式开关的参数
				   if(effect_flag_num<10){
					   Log.e("456","已经将三个toogglebutton值设过去了");
	                   byte[] dummy_ll_nightmode_off = new byte[20];
	            	   dummy_ll_nightmode_off[0]=0x06;
	            	   dummy_ll_nightmode_off[1]=0x01;
	            	   dummy_ll_nightmode_off[2]=0x7f;
	            	   dummy_ll_nightmode_off[3]=0x21;
	            	   dummy_ll_nightmode_off[4]=0x04;
	            	   dummy_ll_nightmode_off[9]=0x7f;
	            	   dummy_ll_nightmode_off[8]=0x7f;
	            	   dummy_ll_nightmode_off[10]=0x7f;
	            	   dummy_ll_nightmode_off[11]=0x7f;
	            	   dummy_ll_nightmode_off[12]=0x7f;
	            	   dummy_ll_nightmode_off[13]=0x7f;
	            	   dummy_ll_nightmode_off[14]=0x7f;
	            	   dummy_ll_nightmode_off[15]=0x7f;
	            	   dummy_ll_nightmode_off[16]=0x7f;
	            	   dummy_ll_nightmode_off[17]=0x7f;
	            	   dummy_ll_nightmode_off[18]=0x7f;
	            	   dummy_ll_nightmode_off[19]=0x7f;
	            	   String string_ll_nightmode_off = new String(dummy_ll_nightmode_off);
	            	   // No trailing semicolon here, unlike the slider packets, and byte 3 counts
	            	   // the text without one.
	            	   String load_ll_nightmode_off="effect_flag="+effect_flag_num;
	            	   StringBuffer sb_ll_nightmode_off= new StringBuffer(string_ll_nightmode_off);
                        sb_ll_nightmode_off.append(load_ll_nightmode_off);
                        Utils.logI(TAG,"sb.toString()"+sb_ll_nightmode_off.toString()+sb_ll_nightmode_off.toString().getBytes().length);
							byte[]  packetGetParam_ll_nightmode_off=sb_ll_nightmode_off.toString().getBytes(); 
							mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, iSeeYou.ACCESS_AV_CONFIG, packetGetParam_ll_nightmode_off);
	                }else if(effect_flag_num>=10){
	                	 Log.e("456","已经将三个toogglebutton值设过去了---大");
	                	 byte[] dummy_ll_nightmode_off1 = new byte[20];
	                	 dummy_ll_nightmode_off1[0]=0x06;
	                	 dummy_ll_nightmode_off1[1]=0x01;
	                	 dummy_ll_nightmode_off1[2]=0x7f;
	                	 dummy_ll_nightmode_off1[3]=0x22;
	                	 dummy_ll_nightmode_off1[4]=0x04;
	                	 dummy_ll_nightmode_off1[9]=0x7f;
	                	 dummy_ll_nightmode_off1[8]=0x7f;
	                	 dummy_ll_nightmode_off1[10]=0x7f;
	                	 dummy_ll_nightmode_off1[11]=0x7f;
	                	 dummy_ll_nightmode_off1[12]=0x7f;
	                	 dummy_ll_nightmode_off1[13]=0x7f;
	                	 dummy_ll_nightmode_off1[14]=0x7f;
	                	 dummy_ll_nightmode_off1[15]=0x7f;
	                	 dummy_ll_nightmode_off1[16]=0x7f;
	                	 dummy_ll_nightmode_off1[17]=0x7f;
	                	 dummy_ll_nightmode_off1[18]=0x7f;
	                	 dummy_ll_nightmode_off1[19]=0x7f;
	                	 String string_ll_nightmode_off1 = new String(dummy_ll_nightmode_off1);
	                	 String load_ll_nightmode_off1="effect_flag="+effect_flag_num;
	                	 StringBuffer sb_ll_nightmode_off1= new StringBuffer(string_ll_nightmode_off1);
	                        sb_ll_nightmode_off1.append(load_ll_nightmode_off1);
	                        Utils.logI(TAG,"sb.toString()"+sb_ll_nightmode_off1.toString()+sb_ll_nightmode_off1.toString().getBytes().length);
								byte[]  packetGetParam_ll_nightmode_off1=sb_ll_nightmode_off1.toString().getBytes(); 
								mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, iSeeYou.ACCESS_AV_CONFIG, packetGetParam_ll_nightmode_off1);
	               }
				// The flags are sent before quit() so the packet leaves while the listener is
				// still registered.
				quit();
			}
		});
		dialog.setNegativeButton(getText(R.string.cancel).toString(), new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				  dialog.dismiss();
			}
		});
		dialog.show();
	}
      /**
       * Only the first back press is handled: it closes the loading dialog, stops its timer, sends
       * effect_flag_num so the toggle changes reach the camera, and leaves through quit().
       */
      @Override
      public boolean onKeyDown(int keyCode, KeyEvent event) { 
           if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { 
               // The dialog is dismissed first, since the reply may never come once the screen has
               // gone.
               if (videodialog.isShowing()) {
					videodialog.dismiss();
			}
               if(timer!=null){
            	   timer.cancel();
            	   myTimerCount=0;
               }
             
           //发送点击关闭夜视模式后夜视模式开关的参数
              if(effect_flag_num<10){
              	  Log.e("456","已经将三个toogglebutton值设过去了");
                  byte[] dummy_ll_nightmode_off = new byte[20];
           	   dummy_ll_nightmode_off[0]=0x06;
           	   dummy_ll_nightmode_off[1]=0x01;
           	   dummy_ll_nightmode_off[2]=0x7f;
           	   dummy_ll_nightmode_off[3]=0x21;
           	   dummy_ll_nightmode_off[4]=0x04;
           	   dummy_ll_nightmode_off[9]=0x7f;
           	   dummy_ll_nightmode_off[8]=0x7f;
           	   dummy_ll_nightmode_off[10]=0x7f;
           	   dummy_ll_nightmode_off[11]=0x7f;
           	   dummy_ll_nightmode_off[12]=0x7f;
           	   dummy_ll_nightmode_off[13]=0x7f;
           	   dummy_ll_nightmode_off[14]=0x7f;
           	   dummy_ll_nightmode_off[15]=0x7f;
           	   dummy_ll_nightmode_off[16]=0x7f;
           	   dummy_ll_nightmode_off[17]=0x7f;
           	   dummy_ll_nightmode_off[18]=0x7f;
           	   dummy_ll_nightmode_off[19]=0x7f;
           	   String string_ll_nightmode_off = new String(dummy_ll_nightmode_off);
           	   String load_ll_nightmode_off="effect_flag="+effect_flag_num;
           	   StringBuffer sb_ll_nightmode_off= new StringBuffer(string_ll_nightmode_off);
                       sb_ll_nightmode_off.append(load_ll_nightmode_off);
                       Utils.logI(TAG,"sb.toString()"+sb_ll_nightmode_off.toString()+sb_ll_nightmode_off.toString().getBytes().length);
							byte[]  packetGetParam_ll_nightmode_off=sb_ll_nightmode_off.toString().getBytes(); 
							mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, iSeeYou.ACCESS_AV_CONFIG, packetGetParam_ll_nightmode_off);
                   }else if(effect_flag_num>=10){
                   	 Log.e("456","已经将三个toogglebutton值设过去了---大");
                   	 byte[] dummy_ll_nightmode_off1 = new byte[20];
                   	 dummy_ll_nightmode_off1[0]=0x06;
                   	 dummy_ll_nightmode_off1[1]=0x01;
                   	 dummy_ll_nightmode_off1[2]=0x7f;
                   	 dummy_ll_nightmode_off1[3]=0x22;
                   	 dummy_ll_nightmode_off1[4]=0x04;
                   	 dummy_ll_nightmode_off1[9]=0x7f;
                   	 dummy_ll_nightmode_off1[8]=0x7f;
                   	 dummy_ll_nightmode_off1[10]=0x7f;
                   	 dummy_ll_nightmode_off1[11]=0x7f;
                   	 dummy_ll_nightmode_off1[12]=0x7f;
                   	 dummy_ll_nightmode_off1[13]=0x7f;
                   	 dummy_ll_nightmode_off1[14]=0x7f;
                   	 dummy_ll_nightmode_off1[15]=0x7f;
                   	 dummy_ll_nightmode_off1[16]=0x7f;
                   	 dummy_ll_nightmode_off1[17]=0x7f;
                   	 dummy_ll_nightmode_off1[18]=0x7f;
                   	 dummy_ll_nightmode_off1[19]=0x7f;
                   	 String string_ll_nightmode_off1 = new String(dummy_ll_nightmode_off1);
                   	 String load_ll_nightmode_off1="effect_flag="+effect_flag_num;
                   	 StringBuffer sb_ll_nightmode_off1= new StringBuffer(string_ll_nightmode_off1);
                           sb_ll_nightmode_off1.append(load_ll_nightmode_off1);
	                        Utils.logI(TAG,"sb.toString()"+sb_ll_nightmode_off1.toString()+sb_ll_nightmode_off1.toString().getBytes().length);
      								byte[]  packetGetParam_ll_nightmode_off1=sb_ll_nightmode_off1.toString().getBytes(); 
      								mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, iSeeYou.ACCESS_AV_CONFIG, packetGetParam_ll_nightmode_off1);
	               }
                // Every handled back press sends the flags, even when no toggle changed.
                quit();
           } 
           // False is returned on every path, including the handled back press.
           return false; 
      } 
	/**
	 * Passes each touch to the default handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		return super.onTouchEvent(event);
	}

	/**
	 * Only the connected state for this screen's camera is acted on; it posts 1910 so the device
	 * settings row is enabled on the UI thread.
	 */
	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
		Utils.logI(TAG, "AvConfig--receiveChannelInfo");
		if (mCamera == camera) {
			if( resultCode == Camera.CONNECTION_STATE_CONNECTED){
				Message msg=new Message();
				msg.what=1910;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
		Utils.logI(TAG, "AvConfig--receiveFrameData");
		
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
			int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
		Utils.logI(TAG, "AvConfig--receiveFrameInfo");
		
	}

	/**
	 * Handles only ACCESS_GET_CONFIG_RESP from this screen's camera: closes the loading dialog,
	 * stops its timer, reads the values out of the reply and posts UPDDATE_TOGOLLE_BTN.
	 */
	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel,
			int avIOCtrlMsgType, byte[] data) {
		Utils.logI(TAG, "AvConfig--avIOCtrlMsgType ----"+avIOCtrlMsgType);
		if (mCamera == camera) {
			Utils.logI(TAG, "avIOCtrlMsgType ----"+avIOCtrlMsgType);
			if (avIOCtrlMsgType == iSeeYou.ACCESS_GET_CONFIG_RESP) {
				// Closing the dialog here also keeps the timer's tenth tick from having anything
				// to close.
				if (videodialog.isShowing()) {
					videodialog.dismiss();
				}
				   if(timer!=null){
		        	   timer.cancel();
		        	   myTimerCount=0;
		           }
				try {
					// trim removes characters up to space at both ends, which includes trailing
					// NUL bytes.
					String dataFromDevice=new String(data,"UTF-8").trim();
					// Example: "contrast=100;brightness=50;effect_flag=17" sets contrast 100,
					// brightness 50 and effect_flag_num 17; keys absent from the reply keep their
					// current values.
					String[] split =dataFromDevice.split(";");
					for(String temp:split){
						// A segment matches when it contains the key anywhere, and the value is
						// the text after its first '='.
						if (temp.indexOf("contrast") != -1) {										
							contrast=Integer.parseInt(temp.split("=")[1]);
							Utils.logI(TAG, "获取到的contrast is "+contrast);
						}
						if (temp.indexOf("brightness") != -1) {
							brightness=Integer.parseInt(temp.split("=")[1]);
							Utils.logI(TAG, "brightness is "+brightness);
						}
						if (temp.indexOf("saturation") != -1) {
							saturation=Integer.parseInt(temp.split("=")[1]);
							Utils.logI(TAG, "saturation is "+saturation);
						}
						if (temp.indexOf("sharpness") != -1) {
							sharpness=Integer.parseInt(temp.split("=")[1]);
							Utils.logI(TAG, "sharpness is "+sharpness);
						}
						if (temp.indexOf("effect_flag") != -1) {
							effect_flag_num =Integer.parseInt(temp.split("=")[1] );
							Utils.logI(TAG, "effect_flag_num is "+effect_flag_num);
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The toggles are set through handler rather than here, so their change listeners
				// run on the UI thread.
				Message msg=new Message();
				msg.what=UPDDATE_TOGOLLE_BTN;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
		   Utils.logI(TAG, "AvConfig--receiveSessionInfo");
	}
	/**
	 * Handles the return from the settings screen started by device_set. RESULT_OK with
	 * need_reconnect set restarts the camera session using the device record's credentials; in
	 * every case the device settings row is then enabled to match the channel state.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
		switch (requestCode) {
        	case REQUEST_CODE_ADVANCED: {
        		// data is read as soon as the request code matches, before the result code is
        		// checked.
        		Bundle bundle = data.getExtras();
        		switch (resultCode) {
	        		case RESULT_OK: {
	        			mIsModifyAdvancedSettingAndNeedReconnect = bundle.getBoolean("need_reconnect");
	        			if (mIsModifyAdvancedSettingAndNeedReconnect && mCamera != null) {
	        				// Order matters: the new password is set, the channel stopped and the
	        				// session dropped before connecting to the UID again and starting the
	        				// channel with the stored account and password.
	        				mCamera.setPassword(mDevice.View_Password);
	        				mCamera.stop(Camera.DEFAULT_AV_CHANNEL);
	        				mCamera.disconnect();
	        				mCamera.connect(mDevice.UID);
	        				mCamera.start(Camera.DEFAULT_AV_CHANNEL, mDevice.View_Account, mDevice.View_Password);
	        				// After the restart, four requests are sent again over the new
	        				// channel.
	        				mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL,
	        						816,
	        						AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
	        				mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL,
	        						808,
	        						AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
	        				mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL,
	        						810,
	        						AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
	        				mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL,
	        						928,
	        						AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent());
	        			}
	        			break;
	        		}
	        		default:
	        			break;
        		}
        		
        		// Row state follows whether the default channel connected after the optional
        		// restart.
        		if (mCamera != null) {
        			ll_dev_set.setEnabled((mCamera != null) ? mCamera.isChannelConnected(Camera.DEFAULT_AV_CHANNEL) : false);
        		}
        		if (false == mCamera.isChannelConnected(Camera.DEFAULT_AV_CHANNEL)) {
        			Utils.logI(TAG, "EditDeviceActivity--onActivityResult-disable-btnAdvanced");
        		}
        		break;
        	}
        }
    }
	/**
	 * Opens the settings screen for this device with its UID and UUID, expecting a result under
	 * REQUEST_CODE_ADVANCED; mDevice must have been found in onCreate.
	 */
	public void device_set(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("dev_uuid", mDevice.UUID);
		bundle.putString("dev_uid", mDevice.UID);

		Intent intent = new Intent();
		intent.setClass(this, AdvancedSettingActivity.class);
		intent.putExtras(bundle);

		startActivityForResult(intent, REQUEST_CODE_ADVANCED);		
	}
	@Override
	public void receiveFrameDataForMediaCodec(Camera camera, int avChannel,
			byte[] buf, int length, int pFrmNo, byte[] pFrmInfoBuf,
			boolean isIframe, int codecId) {
		
	}
	
	/**
	 * Handles both the rows and the buttons of the resolution dialog; only OK sends anything.
	 */
	private class ButtonOnClick implements android.content.DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// List rows arrive as 0, 1, 2 and the dialog buttons as negative constants, so the
			// sign tells a row tap from a button press. index starts at the row shown and keeps
			// the last row tapped.
			if(which>=0)
			{
				index=which;		
			}else if(which == DialogInterface.BUTTON_POSITIVE)
			{
				     // Rows map back to qualities 0 to 1, 1 to 3 and 2 to 5, so a stored 2 shows
				     // as row 1 and is resent as 3, and 4 is resent as 5.
				     if(index==2){
				    	 if (mCamera != null) {
								mVideoQuality = 5;
								mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL,
										800,
										AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(mDevice.ChannelIndex,(byte) mVideoQuality));
							}
				     }else if(index==1){
				    	 if (mCamera != null) {
								mVideoQuality = 3;
								mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL,
										800,
										AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(mDevice.ChannelIndex,(byte) mVideoQuality));
							}
				     }else if(index==0){
				    	 if (mCamera != null) {
								mVideoQuality = 1;
								mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL,
										800,
										AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(mDevice.ChannelIndex,(byte) mVideoQuality));
							}
				     }
				     // The dialog is dismissed even when mCamera is null and nothing was sent.
				     dialog.dismiss(); 
			}
			else if(which == DialogInterface.BUTTON_NEGATIVE)    
			{
				     dialog.dismiss(); 
			}
		}
			
		
	}
	/**
	 * On OK sends the phone's current local time in a 4-byte header plus text packet; Cancel only
	 * closes the dialog.
	 */
	private  class DailogTimerOnClick implements android.content.DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(which==DialogInterface.BUTTON_POSITIVE)    
			{
				 // This packet has a 4-byte header, and byte 3 is the packet length: the header
				 // and the time text that follows.
				 byte[]dummy_ll_timerset=new byte[4];
				   // Byte 1 stays zero from array creation; byte 3 is filled once the text length
				   // is known.
				   dummy_ll_timerset[0]=0x0a;
				   dummy_ll_timerset[2]=0x7f;
				   Calendar c = Calendar.getInstance();
					year = c.get(Calendar.YEAR); //获取年月日时分秒
					month = c.get(Calendar.MONTH)+1; //获取到的月份是从0开始计数
					day = c.get(Calendar.DAY_OF_MONTH); 
					hour=c.get(Calendar.HOUR_OF_DAY);
					minute=c.get(Calendar.MINUTE);
					second=c.get(Calendar.SECOND);
					// Fields are written without zero padding, so the text length changes with the
					// date and time values.
					String load_ll_timerset="1:"+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second;
					// A 19-character time text gives 4 + 19 = 23 in byte 3; the cast holds while
					// the total stays under 128.
					dummy_ll_timerset[3]=(byte) (4+load_ll_timerset.length());
					// All four header bytes are below 0x80, so they come back unchanged from
					// getBytes ahead of the ASCII text.
					String string_ll_timerset = new String(dummy_ll_timerset);
					StringBuffer sb_ll_timerset = new StringBuffer(string_ll_timerset);   
			        sb_ll_timerset.append(load_ll_timerset);  
			       
			        byte[]  packetGetParam_ll_timerset=sb_ll_timerset.toString().getBytes(); 
			        mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, iSeeYou.ACCESS_AV_CONFIG,packetGetParam_ll_timerset);
				dialog.dismiss();
			}
			else if(which == DialogInterface.BUTTON_NEGATIVE)    
			{
				dialog.dismiss();
			}
		
	    }
	}
	/**
	 * On OK sends every setting's default in one packet, then posts
	 * RESET_THE_NIGHTMODETOGGLEBUTTON so the toggles, cached values and stream quality match;
	 * Cancel only closes the dialog.
	 */
	private  class DailogResteOnClick implements android.content.DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			if(which==DialogInterface.BUTTON_POSITIVE)    
			{
				byte[] dummy_ll_reset = new byte[20];
         	   dummy_ll_reset[0]=0x06;
         	   dummy_ll_reset[1]=0x01;
         	   dummy_ll_reset[2]=0x7f;
         	   // 0x5c is 92: the 20-byte header plus the 72-character text below.
         	   dummy_ll_reset[3]=0x5c;
         	   dummy_ll_reset[4]=0x04;
         	   dummy_ll_reset[9]=0x7f;
         	   dummy_ll_reset[8]=0x7f;
         	   dummy_ll_reset[10]=0x7f;
         	   dummy_ll_reset[11]=0x7f;
         	   dummy_ll_reset[12]=0x7f;
         	   dummy_ll_reset[13]=0x7f;
         	   dummy_ll_reset[14]=0x7f;
         	   dummy_ll_reset[15]=0x7f;
         	   dummy_ll_reset[16]=0x7f;
         	   dummy_ll_reset[17]=0x7f;
         	   dummy_ll_reset[18]=0x7f;
         	   dummy_ll_reset[19]=0x7f;
         	   String string_ll_reset = new String(dummy_ll_reset);
         	   // Same defaults as the field initialisers and the reset message: 128 for each
         	   // slider and 17 (0x11) for the flags.
         	   String load_ll_reset="contrast=128;brightness=128;saturation=128;sharpness=128;effect_flag=17;";
         	   StringBuffer sb_ll_reset = new StringBuffer(string_ll_reset);   
             sb_ll_reset.append(load_ll_reset); 
             byte[]  packetGetParam_ll_reset=sb_ll_reset.toString().getBytes(); 
             mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, iSeeYou.ACCESS_AV_CONFIG, packetGetParam_ll_reset);
           //重设夜间模式toogglebutton的状态
          Message msg = new Message();
          // The toggles and fields are reset on handler's thread after the packet has been handed
          // to the camera.
          msg.what = RESET_THE_NIGHTMODETOGGLEBUTTON;
          AVConfigActivity.this.handler .sendMessage(msg);		
			    
					dialog.dismiss();
			}
			else if(which == DialogInterface.BUTTON_NEGATIVE)    
			{
				dialog.dismiss();
			}
		
	    }

}
}
