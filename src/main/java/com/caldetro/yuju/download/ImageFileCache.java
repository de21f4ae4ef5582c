package com.caldetro.yuju.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Disk cache of decoded images under the external storage directory plus CACHDIR. Each file is
 * named after its URL's hash and last path segment, with the WHOLESALE_CONV suffix.
 */
public class ImageFileCache {
	private static final String CACHDIR = "olehui/cache";// 缓存图片文件存储目录

	private static final int CACHE_SIZE = 10;// 设定缓存大小为10M
	private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 10;// 定义SD卡可用空间为10M
	private static final String WHOLESALE_CONV = ".cache";// 缓存图片的后缀
	/**
	 * Bytes per megabyte (1,048,576). It turns CACHE_SIZE and free bytes into megabyte counts.
	 */
	private int MB = 1024 * 1024;

	/**
	 * 初始化 检查缓存目录下的缓存大小 如果存在缓存目录下存在的文件大于设定的缓存大小 则清除缓存文件夹下比较旧的缓存文件
	 */
	public ImageFileCache() {
		// 清理文件缓存
		removeCache(getDirectory());
	}

	/**
	 * 清理缓存目录：缓存过大或SD卡空间不足时删除较旧的缓存文件
	 * 
	 * @param dirPath
	 * @return SD卡剩余空间是否足够
	 */
	private boolean removeCache(String dirPath) {
		File dir = new File(dirPath);// 拼接缓存目录
		File[] files = dir.listFiles();// 列出属于该目录的文件
		// listFiles gives null when the directory does not exist yet. There is nothing to clean,
		// so this reports enough space.
		if (files == null) {
			return true;
		}
		if (!Environment.getExternalStorageState().equals(// 判断SD卡是否可用
				android.os.Environment.MEDIA_MOUNTED)) {
			return false;
		}

		int dirSize = 0;
		for (int i = 0; i < files.length; i++) {// 遍历该目录下的文件
			// Only names containing ".cache" count toward the size: the files this class writes.
			if (files[i].getName().contains(WHOLESALE_CONV)) {// 当文件名里面包含.cache时才做这些操作
				dirSize += files[i].length();
			}
		}

		if (dirSize > MB * CACHE_SIZE
				|| FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {// 如果目录超出缓存大小或者sd卡的可用空间不足
			// Counted over every file, not just ".cache" ones. For example, 10 files gives
			// (int)(4.0 + 1) = 5 slots.
			int removeFactor = (int) ((0.4 * files.length) + 1);// 删除约40%的文件
			// 按最后修改时间排序，最旧的在前面
			Arrays.sort(files, new FileLastModifSort());// 排序方法
			for (int i = 0; i < removeFactor && i < files.length; i++) {
				// A non-matching file still uses up one of the removeFactor slots but is kept.
				if (files[i].getName().contains(WHOLESALE_CONV)) {
					files[i].delete();
				}
			}
		}
		// Returns false when 10 MB or less of external storage is free.
		if (freeSpaceOnSd() <= CACHE_SIZE) {
			return false;
		}
		return true;

	}

	/**
	 * 从缓存文件夹中获取图片
	 */
	public Bitmap getImage(final String url) {
		final String path = getDirectory() + "/" + convertUrlToFileName(url);
		File file = new File(path);
		boolean exists = file.exists();
		try {
			if (exists) {
				Bitmap bmp = BitmapFactory.decodeFile(path);
				// A file that cannot be decoded is deleted, so the next lookup misses instead of
				// failing again.
				if (bmp == null) {
					file.delete();
				} else {
					// Touching the modification time on each hit makes the oldest-first removal
					// act as least-recently-used.
					updateFileTime(path);
					return bmp;
				}
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取缓存图片存储文件夹
	 * 
	 * @return
	 */
	private String getDirectory() {
		String dir = getSDPath();
		Log.e("ImageFileCache", "dir ===== " + dir);
		return dir;
	}

	/**
	 * 将图片存入到sd卡中
	 * 
	 * @param url
	 * @param bitmap
	 */
	public void writeBmpToSd(String url, Bitmap bitmap) {
		try {
			// 判断sd卡是否可用
			String storageState = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(storageState)) {
				String fileDirectory = getSDPath();
				Log.v("", "fileDirectory === " + fileDirectory);
				File path = new File(fileDirectory);
				if (!path.exists()) {
					path.mkdirs();
				}
				Log.v("", "path.exists() === " + path.exists());
				String fileName = convertUrlToFileName(url);
				File file = new File(fileDirectory + "/" + fileName);
				// An existing file is never overwritten; the first bitmap stored under a name
				// stays.
				if (!file.exists()) {
					try {
						file.createNewFile();
						OutputStream outStream = new FileOutputStream(file);
						try {
							// PNG is lossless, so the quality value of 100 has no effect.
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
							outStream.flush();
						} finally {
							outStream.close();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取SD卡上的缓存目录
	 * 
	 * @return
	 */
	public String getSDPath() {
		File sdcardDir = Environment.getExternalStorageDirectory();
		String path = sdcardDir.getParent() + "/" + sdcardDir.getName();
		String fileDirectory = path + "/" + CACHDIR;
		return fileDirectory;
	}

	/**
	 * 将url转成文件名
	 * 
	 * @param url
	 * @return
	 */
	private String convertUrlToFileName(String url) {
		// A URL with no '/' is its own last segment. Trailing empty segments are dropped by split, so
		// "a/b/" gives "b".
		String[] strs = url.split("/");
		// The hash keeps apart two images of the same name in different folders.
		return url.hashCode() + "_" + strs[strs.length - 1] + WHOLESALE_CONV;
	}

	/**
	 * 更新文件的最后修改时间
	 * 
	 * @param path
	 */
	public void updateFileTime(String path) {
		File file = new File(path);
		long newModifiedTime = System.currentTimeMillis();
		file.setLastModified(newModifiedTime);
	}

	/**
	 * 将Bitmap写入到该目录下
	 */
	public void saveBmpToSd(Bitmap bitmap, String url) {
		if (bitmap == null) {
			return;
		}
		// Skips writing when fewer than 10 MB are free.
		if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {// SD空间不足
			return;
		}
		writeBmpToSd(url, bitmap);
	}

	/**
	 * 按文件最后修改时间升序排序
	 */
	private class FileLastModifSort implements Comparator<File> {
		@Override
		public int compare(File arg0, File arg1) {
			if (arg0.lastModified() > arg1.lastModified()) {
				return 1;
			} else if (arg0.lastModified() == arg1.lastModified()) {
				return 0;
			} else {
				return -1;
			}
		}
	}

	/**
	 * 计算sdcard上的剩余空间
	 * 
	 * @return
	 */
	private int freeSpaceOnSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// Multiplying as doubles avoids int overflow. The result is truncated to whole MB: 2,560
		// blocks of 4,096 bytes gives 10.
		double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
				.getBlockSize()) / MB;
		return (int) sdFreeMB;
	}

	/**
	 * 删除指定文件
	 */
	public boolean deleteImage(final String url) {
		final String path = getDirectory() + "/" + convertUrlToFileName(url);
		File file = new File(path);
		if (file.exists()) {
			return file.delete();
		} else {
			return false;
		}
	}

}
