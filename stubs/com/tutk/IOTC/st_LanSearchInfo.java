// Stand-in for the camera vendor's P2P SDK class st_LanSearchInfo: one camera found by the LAN search.
package com.tutk.IOTC;

public class st_LanSearchInfo {
	public byte[] UID;
}
