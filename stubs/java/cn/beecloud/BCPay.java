// Stand-in for the BeeCloud payment SDK's BCPay (WeChat and Alipay payments). The real SDK is not
// served by any registry here; this is a billing stand-in with only the members the app calls.
// There is no payment service here, so every payment answers unpaid: result "FAIL" with error
// code -1, message "NO_PAY_SERVICE" and a detail saying that no payment service is here,
// delivered to the callback on the main looper. No key, date or setting changes that; only a
// test's own call to setPaidForTest(true) makes it answer "SUCCESS" (nothing in the app or the
// start calls it).
// isWXAppInstalledAndSupported() and isWXPaySupported() answer true: PayorderActivity asks them
// before the WeChat payment and, on false, only shows a toast, so the WeChat path could never
// reach the (unpaid) billing call.
package cn.beecloud;

import java.util.Map;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;

public class BCPay {

	private static BCPay instance;
	private static volatile boolean paidForTest;

	private BCPay() {
	}

	/** For tests only: whether payments answer "SUCCESS" (true) or unpaid (false, the default). */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public static synchronized BCPay getInstance(Activity activity) {
		if (instance == null) {
			instance = new BCPay();
		}
		return instance;
	}

	public static void initWechatPay(Activity activity, String wechatAppId) {
	}

	public static boolean isWXAppInstalledAndSupported() {
		return true;
	}

	public static boolean isWXPaySupported() {
		return true;
	}

	public void reqWXPaymentAsync(String billTitle, int billTotalFee, String billNum,
			Map<String, String> optional, BCCallback callback) {
		answer(callback);
	}

	public void reqAliPaymentAsync(String billTitle, int billTotalFee, String billNum,
			Map<String, String> optional, BCCallback callback) {
		answer(callback);
	}

	public static synchronized void clear() {
		instance = null;
	}

	public static void detachWechat() {
	}

	private static void answer(final BCCallback callback) {
		final BCPayResult result = paidForTest
				? new BCPayResult("SUCCESS", 0, "SUCCESS", "")
				: new BCPayResult("FAIL", -1, "NO_PAY_SERVICE", "此处没有支付服务 (no payment service here)");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.done(result);
			}
		});
	}
}
