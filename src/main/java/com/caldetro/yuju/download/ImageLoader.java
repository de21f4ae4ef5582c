/*
 * Loads one image into a list ImageView: a memory-cache hit is shown at once; otherwise the view
 * is cleared and a job on DownloadImage's pool loads the bitmap and posts it back through the
 * activity.
 */
package com.caldetro.yuju.download;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 列表里的异步图片：与 DownloadImage 共用缓存和线程。ImageView 以地址为 tag，
 * 行被复用后旧图片不会再显示到新行上。
 */
public class ImageLoader {
	private Context mContext;

	public ImageLoader(Context context) {
		mContext = context;
	}

	public void DisplayImage(final String url, final Activity activity,
			final ImageView imageView) {
		imageView.setTag(url);
		Bitmap cached = DownloadImage.memoryCache.getBitmapFromCache(DownloadImage.getUrl(url));
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageDrawable(null);
		DownloadImage.executor.execute(new Runnable() {

			@Override
			public void run() {
				final Bitmap bitmap = DownloadImage.loadBitmap(DownloadImage.getUrl(url));
				if (bitmap == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// If the row was rebound to b.jpg while a.jpg loaded, the tag is now b.jpg
						// and the a.jpg bitmap is dropped.
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}
