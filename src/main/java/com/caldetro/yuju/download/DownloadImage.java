/*
 * Batch image loader: addTask queues DownloadImageMode entries, and doTask takes the whole queue
 * under the lock and submits one job per entry to a shared thread pool. Each job resolves the name
 * with getUrl, loads it with loadBitmap, and posts both imageLoaded callbacks to the main thread.
 * The memory cache, file cache and executor are static, so all instances and ImageLoader share
 * them.
 */
package com.caldetro.yuju.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.caldetro.yuju.utils.Constant;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 图片下载：addTask 排队，doTask 在后台线程依次从内存缓存、文件缓存、网络取图，
 * 在主线程回调（失败时图片为 null）。
 */
public class DownloadImage {
	private static final int TIMEOUT = 15000;
	static final ImageMemoryCache memoryCache = new ImageMemoryCache();
	private static ImageFileCache fileCache;
	/**
	 * At most three images load at once, and the pool threads are daemon threads.
	 */
	static final ExecutorService executor = Executors.newFixedThreadPool(3,
			new ThreadFactory() {

				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "DownloadImage");
					thread.setDaemon(true);
					return thread;
				}
			});

	private final ArrayList<DownloadImageMode> tasks = new ArrayList<DownloadImageMode>();

	public interface ImageCallback {
		void imageLoaded(Bitmap imageBitmap, String imageUrl);

		void imageLoaded(Bitmap imageBitmap, DownloadImageMode callBackTag);
	}

	public void addTask(String url, ImageView img, ImageCallback callback) {
		synchronized (tasks) {
			tasks.add(new DownloadImageMode(url, img, callback));
		}
	}

	public void doTask() {
		final ArrayList<DownloadImageMode> queued;
		synchronized (tasks) {
			if (tasks.isEmpty()) {
				return;
			}
			// Copying and clearing under the lock means each queued task runs once, and tasks
			// added later wait for the next doTask call.
			queued = new ArrayList<DownloadImageMode>(tasks);
			tasks.clear();
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		for (final DownloadImageMode task : queued) {
			executor.execute(new Runnable() {

				@Override
				public void run() {
					final Bitmap bitmap = loadBitmap(getUrl(task.imgUrl));
					handler.post(new Runnable() {

						@Override
						public void run() {
							// The DownloadImageMode overload runs first and the url overload
							// second, both with the same bitmap, which may be null.
							task.callback.imageLoaded(bitmap, task);
							task.callback.imageLoaded(bitmap, task.imgUrl);
						}
					});
				}
			});
		}
	}

	/**
	 * 不是 http 地址的图片名加上 Constant.DOWNLOAD
	 */
	static String getUrl(String name) {
		if (name == null || name.equals("")) {
			return null;
		}
		// "a.jpg" becomes Constant.DOWNLOAD + "a.jpg" and an https url is kept unchanged; null or
		// empty gives null, which loadBitmap turns into a null bitmap.
		if (name.startsWith("http://") || name.startsWith("https://")) {
			return name;
		}
		return Constant.DOWNLOAD + name;
	}

	/**
	 * 内存缓存、文件缓存、网络，取不到时为 null。在后台线程调用。
	 */
	static Bitmap loadBitmap(String url) {
		if (url == null) {
			return null;
		}
		Bitmap bitmap = memoryCache.getBitmapFromCache(url);
		if (bitmap != null) {
			return bitmap;
		}
		ImageFileCache files = getFileCache();
		if (files != null) {
			try {
				bitmap = files.getImage(url);
			} catch (Exception e) {
				// A failed file read counts as a cache miss and falls through to the network.
				bitmap = null;
			}
			if (bitmap != null) {
				memoryCache.addBitmapToCache(url, bitmap);
				return bitmap;
			}
		}
		bitmap = download(url);
		if (bitmap != null) {
			memoryCache.addBitmapToCache(url, bitmap);
			if (files != null) {
				try {
					files.saveBmpToSd(bitmap, url);
				} catch (Exception e) {
					// 没有可用的存储卡时只是不缓存
				}
			}
		}
		return bitmap;
	}

	/**
	 * Synchronized so that pool threads share a single ImageFileCache; if construction throws,
	 * null is returned and a later call tries again.
	 */
	private static synchronized ImageFileCache getFileCache() {
		if (fileCache == null) {
			try {
				fileCache = new ImageFileCache();
			} catch (Exception e) {
				return null;
			}
		}
		return fileCache;
	}

	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} catch (OutOfMemoryError e) {
			// OutOfMemoryError is not an Exception, so it needs its own catch; an image too large
			// to decode yields null.
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
