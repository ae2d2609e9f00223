/*
 * Keeps one WebView whose callbacks turn a page load into a single report to the one-key view.
 * load always runs on the main looper and sets sendBack, isAgain, failed and the shared
 * lasttologinurl before calling loadUrl. The WebViewClient then reads those flags when a page
 * finishes or fails. A finish without failure stores the page's address and reports it, while a
 * failure goes through onFailed. report clears sendBack, so later finishes in the same load stay
 * silent.
 */
package com.prirarix.spl.start.onekeynet;

import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.custom.AbstractContentView;
import com.prirarix.spl.start.custom.PushView;
import com.prirarix.spl.start.util.LayoutUtils;
import com.prirarix.spl.start.util.LogUtil;

/**
 * Loads a portal page that gave no redirect header in a WebView on the login page, and tells the
 * one-key view the address it landed on (message 55, the address under "r"), so the login goes
 * on from there. A failed load reports an empty address. The load methods may be called from any
 * thread; the work is posted to the UI thread.
 */
public class OneKeyNetWebBrowser {
	private static LogUtil log = LogUtil.getLogger(OneKeyNetWebBrowser.class);

	/**
	 * Message code of the one-key view's handler for a portal address found by this browser.
	 */
	private static final int REDIRECT_URL = 55;

	/**
	 * The address of the last page loaded or attempted. After the second attempt
	 * (startLoadingAgain) fails it is null, so the login page does not try a third time.
	 */
	public static String lasttologinurl;

	private AbstractContentView fatherContentView;
	private PushView view;
	private LayoutElements layoutElements;
	/**
	 * Main-looper handler, so load can be called from any thread while the WebView is only touched
	 * on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Whether the current load still has to report its address; each load reports once.
	 */
	private boolean sendBack = false;
	/**
	 * True while the current load came from startLoadingAgain; onFailed reads it to decide whether
	 * to keep the failing address.
	 */
	private boolean isAgain = false;
	/**
	 * Set by onFailed and cleared by load; it stops onPageFinished from treating the error page or
	 * an aborted page as the portal.
	 */
	private boolean failed = false;

	public OneKeyNetWebBrowser(Context context, AbstractContentView father) {
		this.fatherContentView = father;
		view = (PushView) View.inflate(context, R.layout.suggestwebbrowser, null);

		layoutElements = new LayoutElements();
		LayoutUtils.getAllElementsFromLayout(context, layoutElements, view);
		layoutElements.webView = (WebView) view.findViewById(R.id.suggestwebview);
		layoutElements.progressBar = (ProgressBar) view.findViewById(R.id.load_progress);
		setWebStyle();
	}

	private void setWebStyle() {
		layoutElements.webView.getSettings().setJavaScriptEnabled(true);
		layoutElements.webView.getSettings().setSupportZoom(true);
		layoutElements.webView.getSettings().setUseWideViewPort(true);
		layoutElements.webView.getSettings().setLoadWithOverviewMode(true);
		// No cache, so each probe reaches the network and sees the portal's current redirect.
		layoutElements.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		layoutElements.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		layoutElements.webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress < 100) {
					layoutElements.progressBar.setVisibility(View.VISIBLE);
				} else if (newProgress == 100) {
					layoutElements.progressBar.setVisibility(View.GONE);
				}
			}
		});

		layoutElements.webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 门户页面的跳转都留在本页面中
				view.loadUrl(url);
				// true tells the WebView the app handled the url, so navigation stays inside this
				// WebView.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				layoutElements.progressBar.setVisibility(View.GONE);
				// The error page loaded after a failure is not a portal page.
				if (!failed) {
					lasttologinurl = url;
					report(url);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				log.debug("门户页面加载失败 " + failingUrl + " " + description);
				onFailed(failingUrl);
				view.stopLoading();
				// This error page's own finish is ignored, because failed is already true.
				view.loadUrl("file:///android_asset/404.html");
				// Transparent, so the local error page shows on the view's background; load sets
				// white again.
				view.setBackgroundColor(0);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 证书不可信的页面不打开
				handler.cancel();
				onFailed(error.getUrl());
			}
		});
	}

	private void onFailed(String url) {
		layoutElements.progressBar.setVisibility(View.GONE);
		failed = true;
		// Example: startLoading fails, so lasttologinurl keeps the failing address for a retry;
		// then startLoadingAgain fails and it becomes null.
		lasttologinurl = isAgain ? null : url;
		report("");
	}

	/**
	 * Sends message 55 with the address to the one-key view, once per load and only when the load
	 * asked for it.
	 */
	private void report(String url) {
		// A load started with sendBack false, or one that already reported, returns here.
		if (!sendBack) {
			return;
		}
		sendBack = false;
		// The father must be a OneKeyNetContentView whenever a report is sent, or this cast throws
		// ClassCastException.
		Handler handler = ((OneKeyNetContentView) fatherContentView).mHandler;
		Message msg = handler.obtainMessage(REDIRECT_URL);
		Bundle data = new Bundle();
		data.putString("r", url);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * Loads url; with sendBack the address the page lands on is sent to the one-key view.
	 */
	public void startLoading(String url, boolean sendBack) {
		load(url, sendBack, false);
	}

	/**
	 * The second attempt at a page, with the cache cleared. If it fails too, lasttologinurl is
	 * cleared.
	 */
	public void startLoadingAgain(String url, boolean sendBack) {
		load(url, sendBack, true);
	}

	private void load(final String url, final boolean sendBack, final boolean again) {
		mHandler.post(new Runnable() {
			public void run() {
				// All flags are set before loadUrl, so every callback of the new load sees its own
				// settings, not the previous load's.
				OneKeyNetWebBrowser.this.sendBack = sendBack;
				isAgain = again;
				failed = false;
				lasttologinurl = url;
				layoutElements.webView.stopLoading();
				if (again) {
					// true also deletes the cache files on disk, not only the memory cache.
					layoutElements.webView.clearCache(true);
				}
				layoutElements.webView.setBackgroundColor(0xffffffff);
				layoutElements.progressBar.setVisibility(View.VISIBLE);
				layoutElements.webView.loadUrl(url);
			}
		});
	}

	public PushView getView() {
		return view;
	}

	private class LayoutElements {
		private ProgressBar progressBar;
		private WebView webView;
	}
}
