// Stand-in for the Baidu map SDK's MapStatusUpdate (a change of the map's view). The real SDK is
// not served by any registry here; this is a small stand-in: the only change the app makes is
// moving the centre to a point.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	final LatLng target;

	MapStatusUpdate(LatLng target) {
		this.target = target;
	}
}
