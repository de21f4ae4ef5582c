// Stand-in for the Baidu map SDK's LatLng. The real SDK is not served by any registry here; this
// is a small stand-in with only the members the app calls: a point in decimal degrees.
package com.baidu.mapapi.model;

public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
