/*
 * Holds one callback object; each RegistrInterFace call replaces the previous one.
 */
package com.tutk.P2PCam264;

public class DeviceOnCloudClient {
	private DeviceOnCloudClientInterface mInterface;

	public void RegistrInterFace(DeviceOnCloudClientInterface face) {
		mInterface = face;
	}
}
