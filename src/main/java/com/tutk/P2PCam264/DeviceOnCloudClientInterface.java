/*
 * Callbacks for upload, download and error outcomes, each passed an int status.
 */
package com.tutk.P2PCam264;

public interface DeviceOnCloudClientInterface {
	void uploadok(int Status);

	void downloadok(int Status);

	void error(int Status);
}
