// Stand-in for the camera vendor's P2P SDK class st_LanSearchInfo2: one answer to IOTCAPIs.IOTC_Lan_Search.
package com.tutk.IOTC;

public class st_LanSearchInfo2 {
	public byte[] UID;
}
