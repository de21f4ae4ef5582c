/*
 * Static helpers without shared state except a public list of merchants and one Random used by the
 * code generators: text-to-amount parsing, MD5 hex hashing, random codes and identifiers, a
 * network check, a loading dialog and cropping a bitmap to a circle.
 */
package com.caldetro.yuju.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldetro.yuju.R;
import com.caldetro.yuju.model.MerchantObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

public class Utils {
	/**
	 * 62 symbols that getStringRandom draws from with equal weight.
	 */
	private static final String LETTERS_DIGITS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	/**
	 * One generator shared by getcodenums, getRandomFileName and getStringRandom.
	 */
	private static final Random random = new Random();

	/**
	 * 广告对应的商家
	 */
	public static ArrayList<MerchantObject> adSellerlist = new ArrayList<MerchantObject>();

	/**
	 * 输入的金额；不是数字的文字（如单独的"."）算作0
	 */
	public static double amountOf(String text) {
		try {
			// Accepts forms such as "12.5" or "1e3"; a null argument throws NullPointerException,
			// which this catch does not handle.
			return Double.valueOf(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean getCurrentNetWork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service is reported as offline.
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null info, also reported as offline.
		return info != null && info.isConnected();
	}

	/**
	 * 加载中对话框（转动的图片和提示文字），由调用者 show()
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		// Only the dialog_view layout inside the inflated tree becomes the dialog's content.
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView img = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		img.startAnimation(animation);
		tipTextView.setText(msg);

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		// The back key cannot dismiss it; the caller must dismiss it when loading ends.
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return loadingDialog;
	}

	/**
	 * MD5 加密，32 位小写十六进制
	 */
	public static String encryption(String plainText) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// UTF-8 bytes make Chinese text hash the same on any device; a null argument fails
			// inside the try and comes out wrapped in RuntimeException.
			byte[] digest = md.digest(plainText.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns a signed byte into 0 to 255, so -1 prints "ff"; %02x pads to two
				// digits, so 16 bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 6 位数字验证码
	 */
	public static String getcodenums() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			// Each digit is 0 to 9 and leading zeros are kept, e.g. "042317".
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	/**
	 * 订单号：时间（精确到毫秒）加 4 位随机数
	 */
	public static String getRandomFileName() {
		String time = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
		// nextInt(9000) + 1000 gives 1000 to 9999, always four digits, so the result is 17 + 4 =
		// 21 characters.
		return time + (random.nextInt(9000) + 1000);
	}

	/**
	 * 10 位字母数字券号
	 */
	public static String getStringRandom() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 10; i++) {
			sb.append(LETTERS_DIGITS.charAt(random.nextInt(LETTERS_DIGITS.length())));
		}
		return sb.toString();
	}

	/**
	 * 支付账单号：32 位字母数字
	 */
	public static String genBillNum() {
		// The 36-character UUID form has four hyphens; removing them leaves 32 lowercase hex
		// digits.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * 把图片剪成圆形（取中间的正方形）
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The square side is the shorter edge, centred: a 200x100 image gives size 100, left 50,
		// top 0.
		int size = Math.min(width, height);
		int left = (width - size) / 2;
		int top = (height - size) / 2;

		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// Starts fully transparent, so everything outside the circle stays transparent.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps the image's pixels only where the circle was drawn.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size),
				new Rect(0, 0, size, size), paint);
		return output;
	}
}
