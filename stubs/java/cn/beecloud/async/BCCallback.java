// Stand-in for the BeeCloud payment SDK's BCCallback. The real SDK is not served by any registry
// here; this is a small stand-in with only the member the app calls.
package cn.beecloud.async;

/** Receives the answer to a payment request. */
public interface BCCallback {

	void done(BCResult result);
}
