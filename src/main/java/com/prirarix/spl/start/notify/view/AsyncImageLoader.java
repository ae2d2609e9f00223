/*
 * Gives notification images by url from a memory map, starting one download thread per url not yet
 * cached. imageCache and loadingUrls are guarded by the loader's own lock, which both the caller
 * and the download thread take. The network read happens outside that lock, so other lookups are
 * not blocked. Results reach callers only through the callback posted to the main looper.
 */
package com.prirarix.spl.start.notify.view;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.prirarix.spl.start.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 通知图片的异步加载：后台线程下载，下载完成后在主线程回调；下载过的图片按地址缓存在内存中。
 */
public class AsyncImageLoader {

	private static LogUtil log = LogUtil.getLogger(AsyncImageLoader.class);

	/**
	 * 图片加载完成的回调（在主线程执行）
	 */
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	private final Map<String, Drawable> imageCache = new HashMap<String, Drawable>();

	/**
	 * 正在下载的地址，同一地址不重复下载
	 */
	private final Set<String> loadingUrls = new HashSet<String>();

	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 已缓存的图片，没有时返回null（不下载）
	 */
	public synchronized Drawable getDrawable(String imageUrl) {
		return imageCache.get(imageUrl);
	}

	/**
	 * 已缓存时直接返回图片；否则返回null，并在后台下载，成功后放入缓存并回调。下载失败时不回调。
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		synchronized (this) {
			Drawable cached = imageCache.get(imageUrl);
			if (cached != null) {
				return cached;
			}
			// add returns false when the url is already downloading, so this caller gets null and
			// its callback is not kept; only the first caller is called back.
			if (!loadingUrls.add(imageUrl)) {
				return null;
			}
		}
		new Thread() {
			@Override
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				synchronized (AsyncImageLoader.this) {
					// Removed even on failure, so a later loadDrawable retries the url.
					loadingUrls.remove(imageUrl);
					if (drawable != null) {
						imageCache.put(imageUrl, drawable);
					}
				}
				if (drawable != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							imageCallback.imageLoaded(drawable, imageUrl);
						}
					});
				}
			}
		}.start();
		return null;
	}

	/**
	 * 下载图片，HTTP状态不是200或无法解码时返回null
	 */
	private static Drawable loadImageFromUrl(String imageUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any other status, such as 404, returns null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return Drawable.createFromStream(in, imageUrl);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			log.error(e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
