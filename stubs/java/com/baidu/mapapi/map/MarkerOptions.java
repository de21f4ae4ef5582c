// Stand-in for the Baidu map SDK's MarkerOptions. The real SDK is not served by any registry here;
// this is a small stand-in with only the members MapActivity calls: where a marker is and its
// title (the stand-in MapView draws every marker as a plain dot, so the image is not kept).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions {

	LatLng position;
	String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}
}
