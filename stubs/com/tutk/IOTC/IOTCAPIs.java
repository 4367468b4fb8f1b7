// Stand-in for the camera vendor's P2P SDK class IOTCAPIs (a native library there): the LAN search is
// plain Java, a UDP datagram to the camera stand-in at iotc.host:iotc.search.port over loopback.
package com.tutk.IOTC;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IOTCAPIs {
	/**
	 * Sends one search datagram and collects the 20-byte UIDs that answer within about 300 ms,
	 * at most max_count of them. cnt[0] receives the number found.
	 */
	public static st_LanSearchInfo2[] IOTC_Lan_Search(int[] cnt, int max_count)
	{
		List<st_LanSearchInfo2> found = new ArrayList<st_LanSearchInfo2>();
		DatagramSocket socket = null;
		try
		{
			socket = new DatagramSocket();
			InetAddress host = InetAddress.getByName(System.getProperty("iotc.host", "127.0.0.1"));
			byte[] query = "SEARCH".getBytes("US-ASCII");
			socket.send(new DatagramPacket(query, query.length, host, Integer.getInteger("iotc.search.port", 30011)));
			long end = System.currentTimeMillis() + 300;
			byte[] buf = new byte[64];
			while (found.size() < max_count)
			{
				int left = (int) (end - System.currentTimeMillis());
				if (left <= 0)
					break;
				socket.setSoTimeout(left);
				DatagramPacket answer = new DatagramPacket(buf, buf.length);
				socket.receive(answer);
				st_LanSearchInfo2 info = new st_LanSearchInfo2();
				info.UID = Arrays.copyOf(answer.getData(), 20);
				found.add(info);
			}
		}
		catch (SocketTimeoutException e)
		{
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (socket != null)
				socket.close();
		}
		cnt[0] = found.size();
		return found.toArray(new st_LanSearchInfo2[found.size()]);
	}
}
