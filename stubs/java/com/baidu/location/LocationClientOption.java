// Stand-in for the Baidu location SDK's LocationClientOption. The real SDK is not served by any
// registry here; this is a small stand-in with only the members the app calls. It keeps the
// request settings; the stand-in LocationClient has no device, so they change nothing in the fix.
package com.baidu.location;

public class LocationClientOption {

	/** How a fix is found; the app asks only for the high-accuracy mode. */
	public enum LocationMode {
		Hight_Accuracy
	}

	LocationMode locationMode = LocationMode.Hight_Accuracy;
	String coorType;
	int scanSpan;
	boolean needAddress;

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	/** Coordinate system of the reported fix, e.g. "gcj02" or "bd09ll". */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Interval between requests in milliseconds. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
