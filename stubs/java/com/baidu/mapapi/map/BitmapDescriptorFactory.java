// Stand-in for the Baidu map SDK's BitmapDescriptorFactory. The real SDK is not served by any
// registry here; this is a small stand-in with only the member MapActivity calls.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor();
	}
}
