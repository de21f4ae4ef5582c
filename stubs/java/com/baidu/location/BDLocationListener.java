// Stand-in for the Baidu location SDK's BDLocationListener. The real SDK is not served by any
// registry here; this is a small stand-in with only the members the app calls.
package com.baidu.location;

/** Receives the fixes that a started {@link LocationClient} reports. */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
