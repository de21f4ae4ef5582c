/*
 * Sends GET requests off the main thread: get starts a daemon thread that calls request and posts
 * the string result to the listener through a main-looper Handler. request appends the URL-encoded
 * pairs to the url, accepts any 2xx status and reads the body with read, which UploadImageService
 * also uses.
 */
package com.caldetro.yuju.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * GET 请求：参数拼成查询串，在后台线程请求，结果在主线程交给 CallbackListener；出错时为 "fail"。
 */
public class HttpConnection {
	private static final int TIMEOUT = 15000;

	public interface CallbackListener {
		void callBack(String result);
	}

	public void get(final String url, final ArrayList<String[]> params,
			final CallbackListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				final String result = request(url, params);
				handler.post(new Runnable() {

					@Override
					public void run() {
						listener.callBack(result);
					}
				});
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	private String request(String url, ArrayList<String[]> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder sb = new StringBuilder(url);
			if (params != null) {
				for (int i = 0; i < params.size(); i++) {
					String[] param = params.get(i);
					// The first pair starts with '?' unless the url already contains one; the
					// pairs fun=addcomment and rating=5 on a url without '?' add
					// "?fun=addcomment&rating=5".
					sb.append(i == 0 && url.indexOf('?') == -1 ? '?' : '&');
					sb.append(URLEncoder.encode(param[0], "UTF-8"));
					sb.append('=');
					// A null value is sent as an empty one, giving "key=".
					sb.append(URLEncoder.encode(param[1] == null ? "" : param[1], "UTF-8"));
				}
			}
			conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				return "fail";
			}
			return read(conn.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return "fail";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	static String read(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The body is decoded as UTF-8 only after all bytes are collected, so multi-byte
			// characters split across 4096-byte reads stay intact.
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
