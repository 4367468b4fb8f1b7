package tutk.IOTC;

public class IOTCAPIs {
	/**
	 * Loads the native library once, when this class is first used, before any native call.
	 */
	static
	{
		try
		{
			System.loadLibrary("IOTCAPIs");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static native st_LanSearchInfo2[] IOTC_Lan_Search(int[] cnt, int max_count);
}
