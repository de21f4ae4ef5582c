// Stand-in for the Baidu map SDK's BitmapDescriptor (a marker image). The real SDK is not served
// by any registry here; this is a small stand-in that only remembers the drawable it was made from
// (the stand-in MapView draws every marker as a plain dot).
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
