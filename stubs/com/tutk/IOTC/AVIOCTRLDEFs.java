// Stand-in for the camera vendor's P2P SDK class AVIOCTRLDEFs: builds the IOCTRL payloads the app sends
// (little-endian ints, layouts taken from the callers).
package com.tutk.IOTC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class AVIOCTRLDEFs {
	public static final int IOTYPE_USER_IPCAM_SETWIFI_REQ = 1600;

	/**
	 * Empty in this stub, unlike the SDK's SWifiAp, which holds one access point's SSID, mode,
	 * encryption type, signal strength and status.
	 */
	public static class SWifiAp {
	}

	public static class SMsgAVIoctrlSetStreamCtrlReq {
		public static byte[] parseContent(int channel, byte quality) {
			return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(channel).put(quality).array();
		}
	}

	public static class SMsgAVIoctrlGetStreamCtrlReq {
		public static byte[] parseContent(int channel) {
			return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(channel).array();
		}
	}

	public static class SMsgAVIoctrlDeviceInfoReq {
		public static byte[] parseContent() {
			return new byte[4];
		}
	}

	public static class SMsgAVIoctrlGetSupportStreamReq {
		public static byte[] parseContent() {
			return new byte[4];
		}
	}

	public static class SMsgAVIoctrlGetAudioOutFormatReq {
		public static byte[] parseContent() {
			return new byte[4];
		}
	}

	public static class SMsgAVIoctrlTimeZone {
		public static byte[] parseContent() {
			return new byte[4];
		}
	}

	public static class SMsgAVIoctrlSetWifiReq {
		public static byte[] parseContent(byte[] ssid, byte[] password, byte mode, byte enctype) {
			byte[] data = new byte[68];
			System.arraycopy(ssid, 0, data, 0, Math.min(ssid.length, 32));
			System.arraycopy(password, 0, data, 32, Math.min(password.length, 32));
			data[64] = mode;
			data[65] = enctype;
			return data;
		}
	}

	public static class SMsgAVIoctrlSetPasswdReq {
		public static byte[] parseContent(String oldPassword, String newPassword) {
			byte[] data = new byte[64];
			byte[] oldBytes = oldPassword.getBytes(StandardCharsets.US_ASCII);
			byte[] newBytes = newPassword.getBytes(StandardCharsets.US_ASCII);
			System.arraycopy(oldBytes, 0, data, 0, Math.min(oldBytes.length, 32));
			System.arraycopy(newBytes, 0, data, 32, Math.min(newBytes.length, 32));
			return data;
		}
	}
}
