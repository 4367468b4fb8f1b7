/*
 * Integer codes gathered as constants: setting codes after ACCESS_AV_CONFIG, and request/response
 * pairs for configuration, OTA file transfer and check, device update, and login password. The
 * setting codes share values with several response codes (1504, 1508, 1512, 1516), so a number
 * alone does not name one constant.
 */
package com.talvelio.utils;

public class iSeeYou {

	public static final int ACCESS_AV_CONFIG = 1500;

	/**
	 * The setting codes rise by 4 from 1504 to 1532.
	 */
	public static final int SET_CONTRAST = 1504;
	public static final int SET_LIGHT = 1508;
	public static final int SET_SATURATION = 1512;
	public static final int SET_ACUTANCE = 1516;	
	public static final int NIGHT_OPTIMIZE = 1520;
	public static final int SET_TIME = 1524;
	
	public static final int MAN_COUNT_ENABLE = 1528;
	public static final int MAN_COUNTS_ACESS = 1532;

	public static final int ACCESS_GET_CONFIG_REQ = 1502;	
	public static final int ACCESS_GET_CONFIG_RESP = 1504;

	/**
	 * From here on, each request code is odd and its response is the next integer, for example
	 * 1505 and 1506.
	 */
	public static final int ACCESS_OTA_FILE_CONFIG_REQ = 1505;	
	public static final int ACCESS_OTA_FILE_CONFIG_RESP = 1506;
	
	public static final int ACCESS_OTA_FILE_DOWNLOAD_REQ = 1507;
	public static final int ACCESS_OTA_FILE_DOWNLOAD_RESP = 1508;
	
	public static final int ACCESS_OTA_FILE_OK_CHECK_REQ = 1509;	
	public static final int ACCESS_OTA_FILE_OK_CHECK_RESP = 1510;
	
	public static final int ACCESS_OTA_DEVICE_UPDATE_REQ = 1511;
	public static final int ACCESS_OTA_DEVICE_UPDATE_RESP = 1512;
	
	public static final int ACCESS_OTA_DEVICE_UPDATE_CHECK_REQ = 1513;	
	public static final int ACCESS_OTA_DEVICE_UPDATE_CHECK_RESP = 1514;	
	
	public static final int ACCESS_DEVICE_LOGIN_PASSWORD_REQ = 1515;
	public static final int ACCESS_DEVICE_LOGIN_PASSWORD_RESP = 1516;
	

}
