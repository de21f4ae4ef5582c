// Stand-in for the BeeCloud payment SDK's BCResult (what a request answers). The real SDK is not
// served by any registry here; this is a small stand-in: the app only casts it to BCPayResult.
package cn.beecloud.async;

public interface BCResult {
}
