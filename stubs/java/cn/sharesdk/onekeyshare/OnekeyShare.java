// Stand-in for ShareSDK's OnekeyShare (the one-click share panel). The real SDK is not served by
// any registry here; this is a small stand-in with only the members the app calls.
// Sharing is an outside service: show() shares nothing; it records this OnekeyShare as the last
// one shown (getLastShown()), so that the title and url a screen set can be read back.
// The other settings are taken and not kept, since nothing is sent.
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {

	private static OnekeyShare lastShown;

	private String title;
	private String url;

	/** The OnekeyShare last passed to show(), or null. */
	public static OnekeyShare getLastShown() {
		return lastShown;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
	}

	public void setImagePath(String imagePath) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	/** Shares nothing; records this as the last one shown. */
	public void show(Context context) {
		lastShown = this;
	}
}
