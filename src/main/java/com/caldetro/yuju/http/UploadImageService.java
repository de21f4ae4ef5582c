/*
 * Uploads one file as a single multipart/form-data part named "file", writing the part header, the
 * raw file bytes and the closing boundary to the connection. It blocks for the whole transfer and
 * returns the server's reply trimmed, or null on any exception or on a status other than 200.
 */
package com.caldetro.yuju.http;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 上传图片：multipart/form-data POST，文件放在名为 file 的部分。服务器回复保存后的文件名。
 */
public class UploadImageService {
	private static final int TIMEOUT = 15000;
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	/**
	 * 阻塞调用，不要在主线程里用
	 *
	 * @return 服务器保存的文件名，失败时为 null
	 */
	public static String uploadFile(File file, String requestURL) {
		// A random UUID boundary makes it unlikely that the file bytes contain the delimiter line.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			StringBuilder sb = new StringBuilder();
			sb.append(PREFIX).append(boundary).append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"")
					.append(file.getName()).append("\"").append(LINE_END);
			sb.append("Content-Type: application/octet-stream").append(LINE_END);
			// The empty line ends the part headers; the file bytes follow directly after it.
			sb.append(LINE_END);
			dos.write(sb.toString().getBytes("UTF-8"));

			InputStream is = new FileInputStream(file);
			try {
				byte[] bytes = new byte[4096];
				int len;
				while ((len = is.read(bytes)) != -1) {
					dos.write(bytes, 0, len);
				}
			} finally {
				is.close();
			}
			dos.write(LINE_END.getBytes("UTF-8"));
			// The closing delimiter is the boundary with "--" on both sides, and the CRLF written
			// before it ends the file data.
			dos.write((PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
			dos.flush();
			dos.close();

			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// Trimmed so that a trailing newline from the server does not become part of the
			// returned file name.
			return HttpConnection.read(conn.getInputStream()).trim();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
