// Stand-in for the Baidu map SDK's BaiduMap (the map shown by a MapView). The real SDK is not
// served by any registry here; this is a small stand-in with only the members MapActivity calls.
// It keeps the markers and the centre, and asks its MapView to draw them again.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	private final MapView view;
	final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	LatLng center;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void addOverlay(MarkerOptions options) {
		markers.add(options);
		view.postInvalidate();
	}

	public void setMapStatus(MapStatusUpdate update) {
		center = update.target;
		view.postInvalidate();
	}
}
