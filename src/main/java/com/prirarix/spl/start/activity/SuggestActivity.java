/*
 * Shows a feedback web page inside an embedded WebView, under a title bar whose left arrow closes
 * the screen. onCreate finds the views, configures the WebView through setWebStyle and then calls
 * show. show picks either the remote page or the bundled 404 asset, based on the state reported by
 * UserStateUtil. The WebView clients keep every link inside the view and hide the progress bar
 * when a load ends or fails. The back key walks the WebView history before leaving, and downloads
 * are handed to another app through an ACTION_VIEW intent.
 */
package com.prirarix.spl.start.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.util.UserStateUtil;

/**
 * 建议或反馈
 */
public class SuggestActivity extends Activity {

	/**
	 * Holds the most recently constructed instance. The constructor overwrites it every time, so
	 * getSuggest returns only the last one created.
	 */
	private static SuggestActivity suggest;

	private WebView webView;
	private RelativeLayout sug_SubmitLayout;
	private RelativeLayout baseLayout;
	private ProgressBar progressBar;
	private TextView sys_title;
	// 左边的返回箭头
	private RelativeLayout titleLeftlayout;
	private RelativeLayout titlerlayout;

	public SuggestActivity() {
		// Registers the instance before onCreate runs, so getSuggest can return it as soon as the
		// object exists.
		SuggestActivity.setSuggest(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestsubmit);
		baseLayout = (RelativeLayout) findViewById(R.id.setup_BaseLayout);
		// The web view, progress bar and right title area are looked up inside this sub-layout.
		// The title text and back arrow are found from the activity root.
		sug_SubmitLayout = (RelativeLayout) baseLayout
				.findViewById(R.id.sug_SubmitwebLayout);

		webView = (WebView) sug_SubmitLayout.findViewById(R.id.suggestwebview);
		progressBar = (ProgressBar) sug_SubmitLayout
				.findViewById(R.id.load_progress);
		titlerlayout = (RelativeLayout) sug_SubmitLayout
				.findViewById(R.id.titlerlayout);
		sys_title = (TextView) findViewById(R.id.sys_title);
		sys_title.setVisibility(View.VISIBLE);
		sys_title.setText("建议或反馈");
		titleLeftlayout = (RelativeLayout) findViewById(R.id.titleLeftlayout);
		titleLeftlayout.setVisibility(View.VISIBLE);
		titlerlayout.setVisibility(View.VISIBLE);
		titleLeftlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SuggestActivity.this.finish();
			}
		});

		// setWebStyle must run before show, so the settings and clients are in place when the
		// first page load starts.
		setWebStyle();
		show();

	}

	/**
	 * 显示界面
	 */
	private void show() {
		// Any of these five user states loads the remote page with a white background. Every other
		// state shows the bundled error page on a transparent background.
		if (UserStateUtil.getUserState() == UserStateUtil.ONE_KEY
				|| UserStateUtil.getUserState() == UserStateUtil.SU_WIFI
				|| UserStateUtil.getUserState() == UserStateUtil.FREE_WIFI
				|| UserStateUtil.getUserState() == UserStateUtil.SU_WIFI_RESTRICTED
				|| UserStateUtil.getUserState() == UserStateUtil.NOT_CONNECTED_WIFI) {

			String submit_homepage = "http://tieba.baidu.com/p/2914316453";
			webView.loadUrl(submit_homepage);
			webView.setBackgroundColor(Color.WHITE);
		} else {
			webView.loadUrl("file:///android_asset/404.html");
			webView.setBackgroundColor(Color.TRANSPARENT);
		}

	}

	/**
	 * 设置WebView样式，包括ClientListener监听处理
	 */
	private void setWebStyle() {

		webView.getSettings().setJavaScriptEnabled(true);// 支持javascript
		webView.getSettings().setSupportZoom(true); // 支持缩放
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.requestFocus();
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView webView, int newProgress) {
				// The bar stays visible for every progress value below 100 and is hidden once the
				// value reaches exactly 100.
				if (newProgress < 100)
					progressBar.setVisibility(View.VISIBLE);
				else if (newProgress == 100)
					progressBar.setVisibility(View.GONE);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String webURL) {

				// 当点击超链接返回监听事件
				view.loadUrl(webURL);
				System.out.println("loading");
				// The URL is loaded into this same view and true is returned, so clicked links
				// stay inside this WebView and are not passed to an outside browser.
				return true;

			}

			@Override
			public void onPageFinished(WebView view, String webURL) {
				super.onPageFinished(view, webURL);
				// Hides the bar on page finish regardless of what the progress callback last
				// reported.
				progressBar.setVisibility(View.GONE);

				System.out.println("finish");
			}

			/**
			 * 加载出错
			 */
			public void onReceivedError(WebView webView, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(webView, errorCode, description,
						failingUrl);

				progressBar.setVisibility(View.GONE);
				// Replaces the failed content with the bundled error page once the spinner is
				// hidden.
				webView.loadUrl("file:///android_asset/404.html");

			};

		});

		webView.setDownloadListener(new MyWebViewDownLoadListener());
	}

	public RelativeLayout getBaseLayout() {
		return baseLayout;
	}

	public void setBaseLayout(RelativeLayout baseLayout) {
		this.baseLayout = baseLayout;
	}

	public static SuggestActivity getSuggest() {
		return suggest;
	}

	public static void setSuggest(SuggestActivity suggest) {
		SuggestActivity.suggest = suggest;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through WebView history. Only when there is no earlier page does the
		// key fall through to the superclass, which closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 监听下载
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// FLAG_ACTIVITY_NEW_TASK is required because the intent is started from the base
			// context rather than from the activity itself.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getBaseContext().startActivity(intent);

		}

	}

}
