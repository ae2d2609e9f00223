/*
 * Builds a tab page that holds a WebView for one fixed URL. The constructor probes that URL with
 * ConnAsyncTask and loads either the page or the local 404 asset, and load errors also switch to
 * that asset. isFresh records that the error page is showing, so the refresh button and onShow
 * load the URL again instead of reloading.
 */
package com.prirarix.spl.start.baifubao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.custom.AbstractContentView;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.net.ConnAsyncTask;
import com.prirarix.spl.start.onekeynet.async.ACInterceptAsyncTask;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.LogUtil;

@SuppressLint("SetJavaScriptEnabled")
public class BaifubaoContentView extends AbstractContentView {

	private static LogUtil log = LogUtil.getLogger(BaifubaoContentView.class);

	/**
	 * Set at the end of the constructor so that the first onShow after construction skips refresh;
	 * onShow then clears it.
	 */
	private boolean isFirst = false;

	private ImageView refreshbtn;
	/**
	 * True while the local error page is on screen, whether it came from the startup probe, from
	 * refresh or from a load error.
	 */
	private boolean isFresh = false;
	private String url = "http://203.0.113.10:6080/mobile/index.html";
	public WebView webView;
	private ProgressBar progressBar;

	public BaifubaoContentView(Context context, LayoutInflater factroy) {
		this.context = context;
		mainlayout = factroy.inflate(R.layout.activity_baifubao, null);
		progressBar = (ProgressBar) mainlayout
				.findViewById(R.id.baifubao_load_progress);
		refreshbtn = (ImageView) mainlayout.findViewById(R.id.refreshbtn);

		webView = (WebView) mainlayout.findViewById(R.id.baifubao_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setScrollBarStyle(
				WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				progressBar.setVisibility(View.GONE);
				// 加载错误的时候将定向到本地的一个错误页面
				view.stopLoading();
				view.clearView();
				view.loadUrl("file:///android_asset/404.html");
				webView.setBackgroundColor(Color.TRANSPARENT);
				isFresh = true;
			}
		});

		refreshbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				progressBar.setVisibility(View.VISIBLE);
				// After the error page, reload would only redisplay that asset, so the real URL is
				// loaded instead.
				if (isFresh) {
					webView.loadUrl(url);
					webView.setBackgroundColor(Color.WHITE);
				} else {
					webView.reload();
					webView.setBackgroundColor(Color.WHITE);
				}
			}
		});
		ConnAsyncTask task = new ConnAsyncTask();
		task.doJob(url, new HttpTaskCallBack() {

			@Override
			public void requestReturned(BackResult result) {
				// A status code of 0 loads the page on a white background and clears isFresh. Any
				// other code shows the 404 asset on a transparent background.
				if (result.getStatusCode() == 0) {
					webView.loadUrl(url);
					webView.setBackgroundColor(Color.WHITE);
					isFresh = false;
				} else {
					progressBar.setVisibility(View.GONE);
					webView.loadUrl("file:///android_asset/404.html");
					webView.setBackgroundColor(Color.TRANSPARENT);
					isFresh = true;
				}

			}
		});

		isFirst = true;
	}

	/**
	 * Runs ACInterceptAsyncTask on Constants.oneKeyNetAction. Its test is the reverse of the
	 * constructor's: status 0 shows the error page and sets isFresh, while any other code loads
	 * url.
	 */
	public void refresh() {
		ACInterceptAsyncTask task = new ACInterceptAsyncTask();
		task.doJob(Constants.oneKeyNetAction, new HttpTaskCallBack() {

			@Override
			public void requestReturned(BackResult result) {
				if (result.getStatusCode() == 0) {
					progressBar.setVisibility(View.GONE);
					webView.loadUrl("file:///android_asset/404.html");
					webView.setBackgroundColor(Color.TRANSPARENT);
					isFresh = true;
				} else {
					isFresh = false;
					webView.loadUrl(url);
					webView.setBackgroundColor(Color.WHITE);
				}

			}
		});

	}

	@Override
	public void onShow() {
		log.addLog("BAIFUBAO", "访问百付宝Tab");
		super.onShow();

		// Refresh runs only when Constants.isBaifubaoTag is set, this is not the first show, and
		// the error page is showing. Both flags are cleared afterwards either way.
		if (Constants.isBaifubaoTag && !isFirst && isFresh) {
			refresh();
		}
		isFirst = false;
		Constants.isBaifubaoTag = false;
	}

}
