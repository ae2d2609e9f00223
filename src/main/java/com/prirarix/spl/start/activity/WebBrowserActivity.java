/*
 * Displays the page named by the static URL field in an embedded WebView, under a help title,
 * reusing the feedback screen's layout. URL must be set before onCreate, because show reads it
 * there. The page loads when the user state is one of five listed states or when URL points to a
 * bundled asset; otherwise the bundled 404 page is shown. Links stay inside the view, load errors
 * swap in the 404 page, and the back key walks history, skipping the failed page that sits behind
 * the error page. Whenever the activity closes through the title arrow or a back press that leaves
 * it, SettingContentView.isHelpOpen is cleared.
 */
package com.prirarix.spl.start.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.custom.AbstractContentView;
import com.prirarix.spl.start.setting.SettingContentView;
import com.prirarix.spl.start.util.UserStateUtil;

/**
 * 网页浏览activity
 * 
 */

public class WebBrowserActivity extends Activity {

	/**
	 * 网页重定向的标识
	 */
	public static final int REDIRECT_URL = 55; // 网页重定向

	/**
	 * 网页重定向的URL
	 */
	public String redirectURL;

	/**
	 * 当前浏览的url
	 */
	public static String URL = "";

	/**
	 * 网页浏览展示控件
	 */
	private WebView webView;
	/**
	 * 网页跳转布局
	 */
	private RelativeLayout sug_SubmitLayout;
	/**
	 * 当前activity的根布局
	 */
	private RelativeLayout baseLayout;
	/**
	 * 该页ActivityTitle上的文字说明
	 */
	private TextView sys_title;
	/**
	 * Title左边的返回箭头布局
	 */
	private RelativeLayout titleLeftlayout;
	private RelativeLayout titlerlayout;
	/**
	 * 网页加载时候显示的进度条布局
	 */
	private ProgressBar progressBar;

	/**
	 * 该activity的父view
	 */
	public static AbstractContentView father = null;

	public WebBrowserActivity() {
		// Publishes this instance through the static field as soon as it is constructed, before
		// onCreate.
		WebBrowserActivity.setWebBrowserActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the same layout as the feedback screen. Only the title text set below differs.
		setContentView(R.layout.activity_suggestsubmit);
		baseLayout = (RelativeLayout) findViewById(R.id.setup_BaseLayout);
		sug_SubmitLayout = (RelativeLayout) baseLayout
				.findViewById(R.id.sug_SubmitwebLayout);
		titlerlayout = (RelativeLayout) sug_SubmitLayout
				.findViewById(R.id.titlerlayout);
		titleLeftlayout = (RelativeLayout) findViewById(R.id.titleLeftlayout);

		// 页面标题栏
		sys_title = (TextView) findViewById(R.id.sys_title);
		sys_title.setVisibility(View.VISIBLE);
		sys_title.setText("帮助");

		titlerlayout.setVisibility(View.VISIBLE);
		webView = (WebView) sug_SubmitLayout.findViewById(R.id.suggestwebview);
		progressBar = (ProgressBar) sug_SubmitLayout
				.findViewById(R.id.load_progress);
		setWebStyle();

		titleLeftlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the help-open flag before finishing, so SettingContentView sees the help
				// screen as closed.
				SettingContentView.isHelpOpen = false;
				WebBrowserActivity.this.finish();
			}
		});
		show();
	}

	/**
	 * 设置WebView样式，包括ClientListener监听处理
	 */
	private void setWebStyle() {

		webView.getSettings().setJavaScriptEnabled(true);// 设置webview支持javascript脚本
		webView.getSettings().setSupportZoom(true);// 设置可以支持缩放

		webView.getSettings().setUseWideViewPort(true);// 设置此属性，可任意比例缩放
		webView.getSettings().setLoadWithOverviewMode(true);// 按屏幕宽度缩放显示网页
		// LOAD_NO_CACHE makes every load fetch from the network and ignore cached copies.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setLayoutAlgorithm(
				LayoutAlgorithm.NORMAL);// 正常显示
		webView.setBackgroundColor(Color.TRANSPARENT);// 透明背景
		// This later call replaces the INSIDE_OVERLAY style set above, so OUTSIDE_OVERLAY is the
		// one in effect.
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView webView, int newProgress) {
				// 当进度小于100时显示进度条 progressBar 是加载页面的一些布局
				if (newProgress < 100)
					progressBar.setVisibility(View.VISIBLE);
				else if (newProgress == 100)
					progressBar.setVisibility(View.GONE);
			}
		});

		// Link handling and finish handling match the feedback screen. The error path also stops
		// the load and blanks the view before showing the bundled page.
		webView.setWebViewClient(new WebViewClient() {

			/**
			 * 当进入一个网页返回
			 */
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 当点击超链接返回监听事件
				view.loadUrl(url);
				System.out.println("loading");
				return true;
			}

			/**
			 * 当网页加载完成
			 */
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
				System.out.println("finish");
			};

			/**
			 * 加载出错
			 */
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				progressBar.setVisibility(View.GONE);
				// Stopping and clearing first keeps the broken content from staying on screen
				// while the error page loads.
				view.stopLoading();
				view.clearView();
				view.loadUrl("file:///android_asset/404.html");
				view.setBackgroundColor(Color.TRANSPARENT);

			};
		});
	}

	/**
	 * 根据当前网络状态。联网情况下显示网页
	 */
	public void show() {
		// Asset pages load whatever the user state, because they need no network. For example, an
		// android_asset URL with no listed state still takes the first branch, while a remote URL
		// in an unlisted state gets the 404 page.
		if (UserStateUtil.getUserState() == UserStateUtil.ONE_KEY
				|| UserStateUtil.getUserState() == UserStateUtil.SU_WIFI
				|| UserStateUtil.getUserState() == UserStateUtil.FREE_WIFI
				|| UserStateUtil.getUserState() == UserStateUtil.SU_WIFI_RESTRICTED
				|| UserStateUtil.getUserState() == UserStateUtil.NOT_CONNECTED_WIFI
				|| URL.contains("android_asset")) {

			webView.setBackgroundColor(Color.WHITE);
			webView.loadUrl(URL);
		} else if (!URL.contains("android_asset")) {
			webView.loadUrl("file:///android_asset/404.html");
			webView.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Stored statically, so the parent view can be set before the activity exists and is shared by
	 * every instance.
	 */
	public static void setFatherView(AbstractContentView abstractContentView) {
		father = abstractContentView;
	}

	public RelativeLayout getBaseLayout() {
		return baseLayout;
	}

	public void setBaseLayout(RelativeLayout baseLayout) {
		this.baseLayout = baseLayout;
	}

	/**
	 * Like the feedback screen, this holds only the last constructed instance.
	 */
	private static WebBrowserActivity webBrowserActivity;

	public static WebBrowserActivity getWebBrowserActivity() {
		return webBrowserActivity;
	}

	public static void setWebBrowserActivity(WebBrowserActivity suggest) {
		WebBrowserActivity.webBrowserActivity = suggest;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the error page, the previous history entry is the page that failed, so back moves two
		// steps. For example, the history help, broken, 404 returns straight to help. If two steps
		// are not possible, the flag is cleared and the activity closes.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& "file:///android_asset/404.html".equals(webView.getUrl())) {
			// 错误页前一条是加载失败的页面，返回时一并跳过
			if (webView.canGoBackOrForward(-2)) {
				webView.goBackOrForward(-2);
				return true;
			}
			SettingContentView.isHelpOpen = false;
			return super.onKeyDown(keyCode, event);
		}
		// Otherwise back goes one step through history. Once there is nothing left to go back to,
		// the flag is cleared and the superclass handles the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			SettingContentView.isHelpOpen = false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
