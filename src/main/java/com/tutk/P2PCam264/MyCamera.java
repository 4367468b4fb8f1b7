/*
 * Adds a name, a UID, a view password and a random UUID to Camera. The UUID is new for every
 * instance, so it tells apart two objects for the same UID.
 */
package com.tutk.P2PCam264;

import com.tutk.IOTC.Camera;

import java.util.UUID;

public class MyCamera extends Camera {
	private String mName;
	private String mUID;
	private String mUUID;
	private String mViewPwd;

	public MyCamera(String name, String uid, String viewAccount, String viewPassword) {
		super();
		mName = name;
		mUID = uid;
		mViewPwd = viewPassword;
		mUUID = UUID.randomUUID().toString();
	}

	public String getName() {
		return mName;
	}

	public String getUID() {
		return mUID;
	}

	public String getUUID() {
		return mUUID;
	}

	public void setPassword(String pwd) {
		mViewPwd = pwd;
	}
}
