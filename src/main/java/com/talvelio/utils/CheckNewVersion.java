/*
 * Asks the app server, on a background thread, for the newest app or firmware version, saves the
 * answer in the "version_update" SharedPreferences, and posts a message to the caller's Handler.
 * The app check compares the server version with the installed versionName through
 * Utils.compareVersion and only posts HAVE_NEW_VERSION when the server is ahead. The firmware
 * check stores the result and posts FW_CHECK_VERSION on every HTTP 200. Any failure is printed and
 * swallowed, so no message is sent at all. Version name and code are read from the package's own
 * PackageInfo.
 */
package com.talvelio.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class CheckNewVersion {
	private final static String TAG = "CheckNewVersion";
	/**
	 * Used from the worker threads for preferences and package lookup, so it must outlive the
	 * check.
	 */
	Context context;
	
	public CheckNewVersion(Context context){
		this.context = context;
	}
	
  /**
   * Only a 200 response is handled; any other status ends the thread without writing preferences
   * or sending a message.
   */
  public void checkUpdateApp(final Handler handler) {
	new Thread(){
		@Override
		public void run() {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(Constant.APP_SERVER + "/api/v?pd=IPCam+iseeyou_android");
			try {
			HttpResponse response = httpClient.execute(httpGet);
			int code = response.getStatusLine().getStatusCode();
			if(code == 200) { 
				HttpEntity entity = response.getEntity();				
				String result = EntityUtils.toString(entity);
				JSONObject jsonObject = new JSONObject(result);
				// These defaults stand in when the JSON lacks a field.
				String version = "0.0.0.0";
				String url = "";
				String instruction = "";
				if (jsonObject.has("version")) {
					  version = jsonObject.getString("version");
				}
				if (jsonObject.has("url")) {
					  url = jsonObject.getString("url");
				}
				if (jsonObject.has("instruction")) {
					  instruction = jsonObject.getString("instruction");
				}
				
				String curVersion = getVersionName(context);
				
				// A positive result is treated as the server holding a newer version than the
				// installed one.
				int res = Utils.compareVersion(version, curVersion);
				
				SharedPreferences sp = context.getSharedPreferences("version_update", Context.MODE_PRIVATE);
	        	SharedPreferences.Editor editor = sp.edit();
				
				// Only the newer-version branch writes new_version and instruction; the other
				// branch leaves earlier values of those keys in place.
				if(res > 0) {
					editor.putBoolean("app_is_new", false);
					editor.putString("app_url", url);
					editor.putString("new_version", version);
					editor.putString("instruction", instruction);
					Message msg = Message.obtain();
					msg.what = Constant.HAVE_NEW_VERSION;	
					HashMap<String,String> hashMap = new HashMap<String,String>();
					// The receiver reads the "cur" and "new" keys of this map from msg.obj to show
					// both versions.
					hashMap.put("cur", getVersionName(context));
					hashMap.put("new", version);
					msg.obj = hashMap;
					handler.sendMessage(msg);
				} else {
					editor.putBoolean("app_is_new", true);
					editor.putString("app_url", url);
				}
				// commit所有的编辑
		        editor.commit();
			}
		}catch(Exception e){
			// Network errors, a non-JSON body, or a null PackageInfo all end up here, and the
			// caller's Handler gets nothing.
			e.printStackTrace();
		}
		}}.start();
  }
  
  /**
   * The model is appended to the pd query parameter as given, with no URL encoding.
   */
  public void checkUpdateFW(final String model, final Handler handler) {
	new Thread(){
			@Override
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(Constant.APP_SERVER + "/api/v?pd=" + model);
				try {
				HttpResponse response = httpClient.execute(httpGet);
				int code = response.getStatusLine().getStatusCode();
				if(code == 200) { 
					HttpEntity entity = response.getEntity();				
					String result = EntityUtils.toString(entity);
					JSONObject jsonObject = new JSONObject(result);
					String version = "0.0";
					String url = "";
					if (jsonObject.has("version")) {
						  // An empty version string keeps the "0.0" default.
						  if(jsonObject.getString("version") != null && jsonObject.getString("version").length() > 0) {
							  version = jsonObject.getString("version");
						  }
					}
					if (jsonObject.has("url")) {
						  url = jsonObject.getString("url");
					}
					
					SharedPreferences sp = context.getSharedPreferences("version_update", Context.MODE_PRIVATE);
		        	SharedPreferences.Editor editor = sp.edit();
		        	// The message carries no data, so its receiver has to read fw_server_version
		        	// and fw_url back from these preferences.
		        	editor.putString("fw_server_version", version);
					editor.putString("fw_url", url);
					editor.commit();
					Message msg = new Message();
					msg.what = Constant.FW_CHECK_VERSION;					
					handler.sendMessage(msg);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			}}.start();
		
	  }
 
  
    // 获取版本名称
    public String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }
    
    // 获取版本号
    public int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /**
     * Returns null when the lookup fails, which makes getVersionName and getVersionCode throw
     * NullPointerException; inside checkUpdateApp that lands in its catch.
     */
    private PackageInfo getPackageInfo(Context context) {

        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return pi;
    }
}
