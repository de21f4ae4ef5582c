/*
 * Keeps bitmaps in memory in two tiers, keyed by URL. The first tier is a per-instance
 * access-ordered map of strong references. The second is a static map of soft references shared by
 * all instances. Entries pushed out of the first tier drop into the second. A hit in the second
 * tier moves the bitmap back up into the first.
 */
package com.caldetro.yuju.download;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageMemoryCache {
	private static final int HARD_CACHE_CAPACITY = 40;// 最大缓存容量

	/**
	 * Holds strong references and is the lock for every read and write of itself; capped at
	 * HARD_CACHE_CAPACITY by removeEldestEntry.
	 */
	private HashMap<String, Bitmap> hashMap;

	/**
	 * 存放软引用数据的ConcurrentHashMap
	 */
	private static final ConcurrentHashMap<String, SoftReference<Bitmap>> mSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
			HARD_CACHE_CAPACITY / 2);

	@SuppressWarnings("serial")
	public ImageMemoryCache() {
		// The true third argument makes iteration order follow access, so "eldest" means least
		// recently read or written.
		hashMap = new LinkedHashMap<String, Bitmap>(HARD_CACHE_CAPACITY / 2,
				0.75f, true) {

			@Override
			protected boolean removeEldestEntry(
					Map.Entry<String, Bitmap> eldest) {
				// Runs after each put: the 41st distinct key pushes the least recently used entry
				// into the soft map instead of discarding it.
				if (size() > HARD_CACHE_CAPACITY) {
					mSoftBitmapCache.put(eldest.getKey(),
							new SoftReference<Bitmap>(eldest.getValue()));
					return true;
				} else
					return false;
			}
		};
	}

	/**
	 * 从缓存中获取图片方法
	 *
	 * @param url
	 * @return
	 */
	public Bitmap getBitmapFromCache(String url) {
		Bitmap bitmap;
		// The size check skips locking when the strong map is empty.
		if (hashMap != null && hashMap.size() > 0) {
			synchronized (hashMap) {
				try {
					bitmap = hashMap.get(url);
					if (bitmap != null) {
						// 将此图在得到的同时移至前端
						hashMap.remove(url);
						hashMap.put(url, bitmap);
						return bitmap;
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
		}
		// The isEmpty guard matters because ConcurrentHashMap.get throws on a null key.
		if (mSoftBitmapCache != null && !TextUtils.isEmpty(url)) {
			// 从软引用缓存中获取
			SoftReference<Bitmap> bitmapReference = mSoftBitmapCache.get(url);
			if (bitmapReference != null) {
				try {
					bitmap = bitmapReference.get();
					if (bitmap != null) {
						// 将此图移回强引用缓存
						synchronized (hashMap) {
							// Re-inserting may evict another entry into the soft map before this
							// key is removed from it.
							hashMap.put(url, bitmap);
						}
						mSoftBitmapCache.remove(url);
						return bitmap;
					} else {
						// The soft reference was cleared by the collector, so the stale entry is
						// dropped.
						mSoftBitmapCache.remove(url);
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 添加到缓存中
	 * 
	 * @param url
	 * @param bitmap
	 */
	public void addBitmapToCache(String url, Bitmap bitmap) {

		if (bitmap != null) {
			synchronized (hashMap) {
				hashMap.put(url, bitmap);
			}
		}
	}

	/**
	 * 删除缓存中的图片
	 * 
	 * @param url
	 */
	public void deleteBitmapFromCache(String url) {
		synchronized (hashMap) {
			if (hashMap.containsKey(url)) {
				hashMap.remove(url);
			}
		}
		if (mSoftBitmapCache.containsKey(url)) {
			mSoftBitmapCache.remove(url);
		}
	}

}
