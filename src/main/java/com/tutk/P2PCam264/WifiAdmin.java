/*
 * Wraps the system Wi-Fi and connectivity services. It scans and caches the result list, builds a
 * network configuration from SSID, password and security type, adds and enables that network, and
 * reports the active network's type and state. Both services come from the application context, so
 * the wrapper does not hold on to an Activity.
 */
package com.tutk.P2PCam264;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

public class WifiAdmin {
	private WifiManager mWifiManager;
	private ConnectivityManager mConnectivityManager;
	private List<ScanResult> mWifiList = new ArrayList<ScanResult>();

	public WifiAdmin(Context context) {
		Context app = context.getApplicationContext();
		mWifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		mConnectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public WifiManager getmWifiManager() {
		return mWifiManager;
	}

	/** 扫描，稍等后读取结果 */
	public void startScan() {
		mWifiManager.startScan();
		try {
			// Blocks the calling thread for 500 ms. The results read afterwards may still be from
			// an earlier scan, because getScanResults returns whatever the system last collected.
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}
		ScanStep2();
	}

	public void startScan_nodelay() {
		mWifiManager.startScan();
		ScanStep2();
	}

	public void ScanStep1() {
		mWifiManager.startScan();
	}

	public void ScanStep2() {
		List<ScanResult> results = mWifiManager.getScanResults();
		// A null result becomes an empty list, so getWifiList never returns null.
		mWifiList = (results != null) ? results : new ArrayList<ScanResult>();
	}

	public List<ScanResult> getWifiList() {
		return mWifiList;
	}

	public int checkState() {
		return mWifiManager.getWifiState();
	}

	/** type: 1 无密码, 2 WEP, 3 WPA */
	public WifiConfiguration CreateWifiInfo(String SSID, String password, int type) {
		WifiConfiguration config = new WifiConfiguration();
		// The framework expects the SSID and keys wrapped in double quotes, so MyNet becomes
		// "MyNet". A type other than 1, 2 or 3 returns null.
		config.SSID = "\"" + SSID + "\"";
		if (type == 1) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (type == 2) {
			config.wepKeys[0] = "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (type == 3) {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		} else {
			return null;
		}
		return config;
	}

	public boolean addNetwork_reflect(WifiConfiguration config) {
		int netId = mWifiManager.addNetwork(config);
		// addNetwork returns -1 on failure, which skips enableNetwork. Passing true to
		// enableNetwork disables the other saved networks.
		return netId != -1 && mWifiManager.enableNetwork(netId, true);
	}

	public boolean isWifi() {
		NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
		// Checks only the network type; isCommect instead checks that the active network is
		// connected, whatever its type.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public boolean isCommect() {
		NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
