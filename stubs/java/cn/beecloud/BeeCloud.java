// Stand-in for the BeeCloud payment SDK's BeeCloud class (billing set-up). The real SDK is not
// served by any registry here; this is a small stand-in with only the members the app calls.
// It is part of a billing stand-in (see BCPay): no sandbox flag, app id or secret makes a payment
// pass, so they are taken and not kept.
package cn.beecloud;

public class BeeCloud {

	public static void setSandbox(boolean sandbox) {
	}

	public static void setAppIdAndSecret(String appId, String appSecret) {
	}
}
