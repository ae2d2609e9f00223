/*
 * Downloads images on background threads through one shared HttpClient. getImage decodes the bytes
 * into a Bitmap, stores it in Constants.checkCode and reports success or failure to a Handler.
 * getImageFromInternetToLocal writes the raw bytes to external storage instead. Both go through
 * download, which returns null for an empty URL or a non-200 response. Callers get no return value
 * and must wait for the message or the file.
 */
package com.prirarix.spl.start.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;

import com.prirarix.spl.start.http.adaptor.HttpClientFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片下载：校验码、启动页图片
 */
public class HttpUtil {

	/**
	 * 校验码获取成功的消息
	 */
	private static final int MSG_IMAGE_SUCCESS = 0x77;
	/**
	 * 校验码获取失败的消息
	 */
	private static final int MSG_IMAGE_FAILURE = 0x78;

	/**
	 * One logger is shared by both worker threads.
	 */
	private static LogUtil log = LogUtil.getLogger(HttpUtil.class);

	/**
	 * 在后台线程中获取校验码图片。校验码和登录请求必须在同一个会话中，所以用共享的 HttpClient（保留
	 * cookie）。成功时图片放在 Constants.checkCode 并发送消息 0x77，失败时发送 0x78。
	 * 
	 * @param url 校验码地址
	 * @param handler 接收结果消息
	 */
	public static void getImage(final String url, final Handler handler) {
		new Thread(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				try {
					// A non-200 response or a failed decode leaves bitmap null, so that case is
					// reported as a failure.
					byte[] data = download(url);
					if (data != null) {
						bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					}
				} catch (Exception e) {
					log.error(e);
				}
				// On failure the previous Constants.checkCode is kept and is not cleared.
				if (bitmap != null) {
					Constants.checkCode = bitmap;
				}
				if (handler != null) {
					// The message is sent from the worker thread; the Handler delivers it on its
					// own Looper's thread.
					handler.sendEmptyMessage(bitmap != null ? MSG_IMAGE_SUCCESS : MSG_IMAGE_FAILURE);
				}
			}
		}).start();
	}

	/**
	 * 在后台线程中下载图片，保存为 SD 卡上的 start/imgdownload/fileName（启动页读取该文件）。SD 卡不可用或
	 * 下载失败时不保存。
	 * 
	 * @param url 图片地址
	 * @param fileName 保存的文件名
	 */
	public static void getImageFromInternetToLocal(final String url, final String fileName) {
		new Thread(new Runnable() {
			public void run() {
				// Nothing is downloaded when external storage is not mounted.
				if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					return;
				}
				FileOutputStream out = null;
				try {
					byte[] data = download(url);
					if (data == null) {
						return;
					}
					File dir = new File(Environment.getExternalStorageDirectory(), "start/imgdownload");
					if (!dir.exists() && !dir.mkdirs()) {
						return;
					}
					// getName() drops any directory part of fileName, so "a/b.png" is saved as
					// start/imgdownload/b.png.
					out = new FileOutputStream(new File(dir, new File(fileName).getName()));
					out.write(data);
				} catch (Exception e) {
					log.error(e);
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							log.error(e);
						}
					}
				}
			}
		}).start();
	}

	/**
	 * GET 请求，HTTP 200 时返回内容，否则返回 null
	 */
	private static byte[] download(String url) throws IOException {
		// Null or "" returns null without a request; the URL is trimmed before use.
		if (StringUtil.isEmpty(url)) {
			return null;
		}
		HttpClient client = HttpClientFactory.getInstance().getHttpClient();
		HttpResponse response = client.execute(new HttpGet(url.trim()));
		HttpEntity entity = response.getEntity();
		try {
			// Only status 200 with a body counts; a 304 or an empty body also returns null.
			if (response.getStatusLine().getStatusCode() != 200 || entity == null) {
				return null;
			}
			return EntityUtils.toByteArray(entity);
		} finally {
			// The entity is consumed even after a non-200 response, so the shared client's
			// connection is released for the next request.
			EntityUtils.consumeQuietly(entity);
		}
	}
}
