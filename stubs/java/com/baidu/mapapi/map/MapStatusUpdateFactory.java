// Stand-in for the Baidu map SDK's MapStatusUpdateFactory. The real SDK is not served by any
// registry here; this is a small stand-in with only the member MapActivity calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

	/** An update that centres the map on the given point. */
	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate(latLng);
	}
}
