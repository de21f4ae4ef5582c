// Stand-in for the JPush Android client's JPushInterface. The real SDK is not served by any
// registry here; this is a small stand-in with only the members the app calls.
// There is no push service here: it keeps the alias it was last given and whether push was
// stopped (public static fields), and answers every callback with success (0) on the main looper.
package cn.jpush.android.api;

import java.util.Set;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

	/** Alias last set (null or "" = none). */
	public static String alias;
	/** Whether stopPush was called. */
	public static boolean stopped;

	public static void init(Context context) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		answer(callback, alias, null);
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags,
			TagAliasCallback callback) {
		JPushInterface.alias = alias;
		answer(callback, alias, tags);
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	private static void answer(final TagAliasCallback callback, final String alias,
			final Set<String> tags) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, tags);
			}
		});
	}
}
