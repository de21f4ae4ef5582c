// Stand-in for the JPush Android client's TagAliasCallback. The real SDK is not served by any
// registry here; this is a small stand-in with only the member the app calls.
package cn.jpush.android.api;

import java.util.Set;

/** Answer to setting an alias or tags; code 0 means success. */
public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
