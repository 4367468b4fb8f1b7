/*
 * Holds shared constants: Handler message codes, button bit flags, fragment tags, server endpoints
 * and download paths. Endpoint hosts can be overridden by system properties, which are read once
 * when the class loads.
 */
package com.talvelio.utils;

import android.os.Environment;

public class Constant {
	public static final String DEBUGTAG	 = "com.zensaza.iSeeYou"; 
	  /**
	   * These are Handler "what" codes and must stay distinct; HAVE_NEW_VERSION and
	   * FW_CHECK_VERSION are the ones CheckNewVersion sends.
	   */
	  public static final int DOWN_OK = 130; 
	    public static final int DOWN_FAIL = 131; 
	    public static final int INSALL_OVER = 132;
	    public static final int HAVE_NEW_VERSION = 133;
	public static final boolean LOG_INFO = false;
	public static final boolean LOG_DEBUG = false;
	/**
	 * Each flag is a separate power of two, so flags can be ORed into one int and tested with AND;
	 * for example 0x1 | 0x4 = 5 marks both video-modify and news.
	 */
	public static final int BTN_FLAG_VIDEO_MODIFY = 0x1;
	public static final int BTN_FLAG_DEVICE_SETTING = 0x2;
	public static final int BTN_FLAG_NEWS = 0x4;
	public static final int BTN_FLAG_SETTING = 0x8;
	public static final String FRAGMENT_FLAG_SIMPLE = "simple";
	public static final String FRAGMENT_FLAG_VIDEO_MODIFY = "avmodify";
	public static final String FRAGMENT_FLAG_DEVICE_SETTING = "device_setting";
	public static final String FRAGMENT_FLAG_NEWS = "\u93c2\u4f34\u6908";
	public static final String FRAGMENT_FLAG_SETTING = "\u7481\u5267\u7586";
	public static final String FRAGMENT_FLAG_CONTACTS = "\u9471\u65c2\u90f4\u6d5c\ufffd";
	public static final String FRAGMENT_FLAG_MESSAGE = "\u5a11\u581f\u4f05";
	public static final int DOWN_PROGRESS = 139;
	public static final int FW_CHECK_VERSION = 138; //获取固件升级状况
	public static final String IOTC_SERVER_1 = "61.188.37.216";
	public static final String IOTC_SERVER_2 = "50.19.254.134";
	public static final String IOTC_SERVER_3 = "m2.iotcplatform.com";
	public static final String IOTC_SERVER_4 = "m4.iotcplatform.com";
	public static final String TEST_UID = "YOUR_DEVICE_UID";
	public static final String COMPANY_NAME = "acmecam";
	public static final int IOTC_UDP_PORT = 30010;
	public static final String IOTC_SERVICE_ACTION = "com.share.carmachinehttp.CarMachineService";
	public static final String AP_PASSWORD = "12345678";
	public static final String UID_PASSWORD = "12345678";
	/**
	 * 1000 * 60 * 5 = 300000 milliseconds, i.e. five minutes.
	 */
	public static final int ELAPSED_TIME = 1000 * 60 * 5;
	
	/**
	 * Not final, but the URLs built from it below are computed once at class load, so reassigning
	 * it later leaves them unchanged.
	 */
	public static String SERVER_IP = System.getProperty("server.ip", "http://203.0.113.2");
	public static final String APP_SERVER = System.getProperty("app.server", "http://203.0.113.1");
	public static final String SMS_URL = System.getProperty("sms.url", "http://api.app2e.com/smsBigSend.api.php");
	public static final String ACCOUNT_HOST = System.getProperty("account.host", "203.0.113.10");
	/**
	 * Integer.getInteger falls back to 8808 when the property is absent or not a decimal integer.
	 */
	public static final int ACCOUNT_PORT = Integer.getInteger("account.port", 8808);
	
	public static final String DEVICE_SERVER_URL = SERVER_IP+"/devices/";
	/**
	 * %1$s and %2$s are positional String.format slots for the uid and the tag.
	 */
	public static final String TPNS_SERVER_URL = SERVER_IP+":8082/tpns?cmd=device&uid=%1$s&tag=%2$s";
	
	public static final String OTA_SERVER_URL = SERVER_IP+"/api/v?pd=%1$s";
	/**
	 * Evaluated when the class loads, so touching any field of Constant queries external storage.
	 */
	public static final String DOWN_DIR = Environment.getExternalStorageDirectory().getPath(); 
	public static final String DOWN_FILE_PATH = Environment.getExternalStorageDirectory().getPath()+ "/pbs.apk"; 
}
