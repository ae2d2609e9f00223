/*
 * Sends one file as a single-part multipart POST over HttpURLConnection and reports the outcome in
 * a BackResult, which is always returned and never thrown. The request body is written by hand in
 * three pieces: a part header naming the file, the raw file bytes, and then the closing boundary.
 */
package com.prirarix.spl.start.crash;

import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.util.StatusCode;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件上传（multipart/form-data，字段名 "file"）
 */
public class UploadUtil {

	private static final int TIMEOUT = 15000;
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	/**
	 * 上传文件。HTTP 200 时状态码为 StatusCode.SUCCESS，否则为 StatusCode.FAILURE，错误信息说明原因。
	 * 
	 * @param file 要上传的文件
	 * @param url 上传地址
	 */
	public static BackResult post(File file, String url) {
		BackResult result = new BackResult();
		// A missing path or a directory fails here without opening any connection.
		if (file == null || !file.isFile()) {
			result.setStatusCode(StatusCode.FAILURE);
			result.setError("文件不存在");
			return result;
		}
		// The boundary is time-based, so it differs on each call. It only has to be absent from
		// the file bytes.
		String boundary = "----StartUpload" + System.currentTimeMillis();
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Both connecting and each read wait at most 15 seconds before an IOException ends the
			// upload.
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			StringBuilder head = new StringBuilder();
			head.append(PREFIX).append(boundary).append(LINE_END);
			head.append("Content-Disposition: form-data; name=\"file\"; filename=\"")
					.append(file.getName()).append("\"").append(LINE_END);
			head.append("Content-Type: application/octet-stream").append(LINE_END);
			head.append(LINE_END);
			out.write(head.toString().getBytes("UTF-8"));
			in = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// CRLF ends the file data, and the closing delimiter is the boundary with a trailing
			// "--".
			out.write((LINE_END + PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();

			// The body is fully written and closed before the status is read. Only 200 counts as
			// success, so any other 2xx code is reported as a failure.
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				result.setStatusCode(StatusCode.SUCCESS);
			} else {
				result.setStatusCode(StatusCode.FAILURE);
				result.setError("上传失败，HTTP " + code);
			}
		} catch (IOException e) {
			result.setStatusCode(StatusCode.FAILURE);
			result.setError("上传失败：" + e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// 文件已读完
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}
}
