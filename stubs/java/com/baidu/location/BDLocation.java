// Stand-in for the Baidu location SDK's BDLocation (one location fix). The real SDK is not served
// by any registry here; this is a small stand-in with only the members the app calls.
// The stand-in LocationClient makes network-type fixes, so the GPS-only values (speed,
// satellites, direction), the accuracy radius and the operator are unknown and read 0.
package com.baidu.location;

public class BDLocation {

	/** Loc type of a fix found by GPS. */
	public static final int TypeGpsLocation = 61;
	/** Loc type of a fix found through the network. */
	public static final int TypeNetWorkLocation = 161;

	private final String time;
	private final int locType;
	private final double latitude;
	private final double longitude;
	private final String addrStr;
	private final String city;

	BDLocation(String time, int locType, double latitude, double longitude,
			String addrStr, String city) {
		this.time = time;
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
		this.city = city;
	}

	/** Time of the fix as "yyyy-MM-dd HH:mm:ss". */
	public String getTime() {
		return time;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}

	/** Accuracy radius in metres; 0 = unknown. */
	public float getRadius() {
		return 0f;
	}

	/** Speed in km/h (GPS fixes only); 0 = unknown. */
	public float getSpeed() {
		return 0f;
	}

	/** Satellites used (GPS fixes only); 0 = unknown. */
	public int getSatelliteNumber() {
		return 0;
	}

	/** Heading in degrees (GPS fixes only); 0 = unknown. */
	public float getDirection() {
		return 0f;
	}

	/** Mobile operator code; 0 = unknown. */
	public int getOperators() {
		return 0;
	}
}
