/*
 * Fetches content over HTTP with a 5000 ms connect timeout through one eagerly created shared
 * instance. download copies a text response into version.xml at the root of external storage and
 * returns that File. downFile streams a response through FileUtil and returns 0 or -1. Every call
 * overwrites the url field, so the methods share it.
 */
package com.prirarix.spl.start.version;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownloader {
	private static HttpDownloader httpDownloader = new HttpDownloader();

	public static HttpDownloader getInstance() {
		return httpDownloader;
	}

	private HttpDownloader() {
	}

	private URL url = null;

	public File download(String urlStr) throws Exception {

		// 此处首先要判断手机的SD卡是否可写
		File root = Environment.getExternalStorageDirectory();
		File tmp = new File(root.toString() + "/version.xml"); // 创建临时文件

		// When the storage root is not writable, nothing is fetched, but the same File is still
		// returned with whatever content it already had.
		if (root.canWrite()) {
			BufferedReader br = null;
			BufferedWriter bw = null;
			System.out.println("Can write.");

			try {
				url = new URL(urlStr);
				bw = new BufferedWriter(new FileWriter(tmp));
				HttpURLConnection httpConn = (HttpURLConnection) url
						.openConnection();

				httpConn.setConnectTimeout(5000);
				br = new BufferedReader(new InputStreamReader(
						httpConn.getInputStream()));

				String line = null;
				// readLine drops line terminators and none are written back, so the saved file
				// holds the lines joined end to end.
				while ((line = br.readLine()) != null) {
					bw.write(line);
				}
				bw.flush();
				bw.close();

			} catch (Exception e) {
				e.printStackTrace();
				// The exception is rethrown after printing so that DownloadSender can report the
				// failure.
				throw e;
			} finally {
				try {
					br.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			System.out.println("Can't write");
		}

		return tmp;
	}

	public int downFile(String urlStr, String path, String fileName) {
		InputStream inputStream = null;
		try {
			FileUtil fileUtil = new FileUtil();
			inputStream = getInputStreamFromUrl(urlStr);
			File resultFile = fileUtil.write2SDFromInput(path, fileName,
					inputStream);
			// A null file from write2SDFromInput returns -1, the same code as an exception.
			if (resultFile == null) {
				return -1;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			try {
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return 0;
	}

	public InputStream getInputStreamFromUrl(String urlStr)
			throws MalformedURLException, IOException {
		url = new URL(urlStr);
		HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();

		httpConn.setConnectTimeout(5000);
		InputStream inputStream = httpConn.getInputStream();

		return inputStream;
	}

}
