// Stand-in for the BeeCloud payment SDK's BCPayResult (the answer to a payment). The real SDK is
// not served by any registry here; this is a small stand-in with only the members the app calls.
// The result is one of "SUCCESS", "CANCEL", "FAIL" or "UNKNOWN"; the stand-in BCPay answers
// "FAIL" unless a test has set it paid.
package cn.beecloud.entity;

import cn.beecloud.async.BCResult;

public class BCPayResult implements BCResult {

	private final String result;
	private final Integer errCode;
	private final String errMsg;
	private final String detailInfo;

	public BCPayResult(String result, Integer errCode, String errMsg, String detailInfo) {
		this.result = result;
		this.errCode = errCode;
		this.errMsg = errMsg;
		this.detailInfo = detailInfo;
	}

	public String getResult() {
		return result;
	}

	public Integer getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public String getDetailInfo() {
		return detailInfo;
	}
}
