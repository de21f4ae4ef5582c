/*
 * Holder for one DownloadImage task: the image name or url, its ImageView and its callback; the
 * whole object is passed back to the callback.
 */
package com.caldetro.yuju.download;

import android.widget.ImageView;

/**
 * DownloadImage 的一个任务：图片地址、显示它的 ImageView 和回调
 */
public class DownloadImageMode {
	public String imgUrl;
	public ImageView imageView;
	public DownloadImage.ImageCallback callback;

	public DownloadImageMode(String imgUrl, ImageView imageView,
			DownloadImage.ImageCallback callback) {
		this.imgUrl = imgUrl;
		this.imageView = imageView;
		this.callback = callback;
	}
}
