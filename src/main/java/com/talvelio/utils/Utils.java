/*
 * Static helpers: three log methods with empty bodies, a converter from a packed int address to
 * dotted text, and two version comparisons that return 1 when the server version is newer and 0
 * otherwise.
 */
package com.talvelio.utils;

public class Utils {
	public static String logStringCache = "";

	public static void logI(String tag, String msg) {

	}

	public static void logV(String tag, String msg) {

	}

	public static void logE(String tag, String msg) {

	}

	
	public static String getIpAddressString(int ipAddress) {
		
		int[] ipAddr = new int[] {
			    (ipAddress >>  0) & 0xFF,
			    (ipAddress >>  8) & 0xFF,
			    (ipAddress >> 16) & 0xFF,
			    (ipAddress >> 24) & 0xFF };
		
		return ipAddr[0] + "."
	            + ipAddr[1] + "."
	            + ipAddr[2] + "."
	            + ipAddr[3];
	}
		
	/**
	 * The current version's segments are joined, so "1.2.3" becomes 123. Only the server version's
	 * last segment is read, so "x.y.124" gives 124 > 123 and returns 1. A non-numeric segment
	 * throws NumberFormatException.
	 */
	public static int compareFwVersion(String serVersion, String curVersion){
		String[] curArray = curVersion.split("\\.");
		
		String cVersion = "";
		for(int i=0;i<curArray.length;i++)
			cVersion += curArray[i].trim();
		
		int cv = Integer.parseInt(cVersion);
		
		String sVertion = serVersion.substring(serVersion.lastIndexOf(".") + 1).trim();
		int sv = Integer.parseInt(sVertion);
		
		if(sv>cv)
			return 1;
		else
			return 0;

	}

	public static int compareVersion(String serVersion, String curVersion){
		String[] serArray = serVersion.split("\\.");
		String[] curArray = curVersion.split("\\.");
		// The first differing segment decides, a missing one counting as 0; equal versions return 0.
		for(int i=0;i<Math.max(serArray.length, curArray.length);i++){
			int ser = i < serArray.length ? Integer.parseInt(serArray[i].trim()) : 0;
			int cur = i < curArray.length ? Integer.parseInt(curArray[i].trim()) : 0;
			if(ser>cur)
				return 1;
			if(ser<cur)
				return 0;
		}
		
		return 0;

	}
}
