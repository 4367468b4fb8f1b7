/*
 * A mutable record of one saved camera. It holds the row id, the UUID of the matching MyCamera
 * instance, the names, the view credentials and the channel.
 */
package com.tutk.P2PCam264;

public class DeviceInfo {
	/**
	 * The row id in table "device"; DeviceFragment updates the row by this id.
	 */
	public long DBID;
	public String UUID;
	public String NickName;
	public String UID;
	public String View_Account;
	public String View_Password;
	public int ChannelIndex;

	public DeviceInfo(long dbid, String uuid, String nickname, String uid, String viewAccount, String viewPassword, int channel) {
		DBID = dbid;
		UUID = uuid;
		NickName = nickname;
		UID = uid;
		View_Account = viewAccount;
		View_Password = viewPassword;
		ChannelIndex = channel;
	}
}
