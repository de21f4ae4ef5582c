// Stand-in for ShareSDK's ShareSDK class. The real SDK is not served by any registry here; this is
// a small stand-in with only the member the app calls. Sharing is an outside service, so there is
// nothing to initialize.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
