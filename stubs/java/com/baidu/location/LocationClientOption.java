// Stand-in for the Baidu location SDK's LocationClientOption. The real SDK is not served by any
// registry here; this is a small stand-in with only the members the app calls. The stand-in
// LocationClient has no device, so the request settings change nothing in the fix and are not kept.
package com.baidu.location;

public class LocationClientOption {

	/** How a fix is found; the app asks only for the high-accuracy mode. */
	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode mode) {
	}

	/** Coordinate system of the reported fix, e.g. "gcj02" or "bd09ll". */
	public void setCoorType(String coorType) {
	}

	/** Interval between requests in milliseconds. */
	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean needAddress) {
	}
}
