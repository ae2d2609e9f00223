/*
 * Builds a screen that stacks a title bar above a web page, with a centered progress bar layered
 * over the page while it loads. The constructor inflates the root layout, adds the title bar and a
 * body container, configures the WebView, then moves the layout's progress bar into the body.
 * Callers take the root from getView and drive navigation with openUrl. The WebView clients toggle
 * the shared progressBar field as pages load, finish or fail.
 */
package com.prirarix.spl.start.recruitment;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.prirarix.spl.start.R;

/**
 * @描述：兼职中心的View.
 */
public class RecruitmentContextView {
	/** 上下文. */
	public Context context;
	/** 布局. */
	public LinearLayout view;
	public TitleBarWithLogin titleBarWithLogin;
	/** 内容体. */
	public RelativeLayout body;
	/** webView. */
	public WebView webView;
	/** 进度条. */
	public ProgressBar progressBar;

	/**
	 * The WebView must exist before setWebStyle runs. progressBar is assigned only later, which
	 * works because the clients read it only once a load begins, and a load can start only through
	 * openUrl after construction.
	 */
	public RecruitmentContextView(Context context) {
		this.context = context;
		view = (LinearLayout) View.inflate(context,
				R.layout.recruitment_home, null);
		titleBarWithLogin = new TitleBarWithLogin(context,
				TitleBarWithLogin.RIGHT);
		titleBarWithLogin.layoutElements.rightBack
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						back();
					}
				});
		view.addView(titleBarWithLogin.getView(), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		body = new RelativeLayout(context);
		view.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		webView = new WebView(context);
		setWebStyle();
		body.addView(webView,
				new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		// A view may have only one parent, so the progress bar is detached from the inflated root
		// before being added to body. It is added after the WebView so it draws on top of it,
		// centered by rlp.
		view.removeView(progressBar);
		body.addView(progressBar, rlp);
		progressBar.setVisibility(View.GONE);
	}
	
	/** 独立的后退操作. */
	public void back() {
	}

	public LinearLayout getView() {
		return view;
	}

	
	/**
	 * @描述：设置WebView的style
	 */
	private void setWebStyle() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NORMAL);
		webView.setBackgroundColor(Color.WHITE);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_INSET);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Shown for any partial progress and hidden at exactly 100, e.g. 40 shows the bar
				// and 100 hides it.
				if (newProgress < 100) {
					progressBar.setVisibility(View.VISIBLE);
				} else if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads every followed link in this same WebView; returning true tells the WebView
				// the navigation is handled here.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// On a load error the bar is hidden, the failed load is stopped and the bundled
				// error page is shown instead, with the background made transparent.
				progressBar.setVisibility(View.GONE);
				view.stopLoading();
				view.clearView();
				view.loadUrl("file:///android_asset/404.html");
				view.setBackgroundColor(Color.TRANSPARENT);
			}
		});
	}

	public void openUrl(String url) {
		this.webView.loadUrl(url);
	}

}
