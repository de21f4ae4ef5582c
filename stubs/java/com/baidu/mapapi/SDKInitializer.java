// Stand-in for the Baidu map SDK's SDKInitializer. The real SDK is not served by any registry
// here; this is a small stand-in with only the members the app calls. The stand-in map needs no
// engine or key, so there is nothing to initialize.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
