/*
 * Builds a browser panel. The constructor inflates a PushView, collects its widgets into
 * LayoutElements and wires the refresh and back buttons. It then starts a ConnAsyncTask probe of
 * the target URL and configures the WebView in setWebStyle. getLoadUrl picks the target: the
 * school page when one is configured, allURL otherwise. A failed probe or a load failure puts the
 * local 404 asset on screen and sets isFresh, so that the refresh button loads the target again.
 */
package com.prirarix.spl.start.baifubao;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.custom.PushView;
import com.prirarix.spl.start.domain.SelfServiceConfig;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.net.ConnAsyncTask;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.LayoutUtils;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.ScreenConstant;
import com.prirarix.spl.start.util.StringUtil;
import com.prirarix.spl.start.util.UserStateUtil;

public class BaifubaoWebBrowser {

	private LogUtil log = LogUtil.getLogger(BaifubaoWebBrowser.class);

	private PushView view;

	public static final String allURL = "http://charge.example/wapcharge";

	private Context context;

	/**
	 * Shared by the refresh button, the probe callback and onReceivedError; true means the 404
	 * asset is showing.
	 */
	private boolean isFresh = false;
	private boolean isFirst = false;

	public String showUrl;
	public static final int REDIRECT_URL = 0x37;
	public String redirectURL;
	
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Drawable downarrow;
	private LayoutElements layoutElements;

	public BaifubaoWebBrowser(Context context) {
		log.addLog("BAIFUBAO", "访问百付宝Tab");
		this.context = context;
		view = (PushView) View.inflate(context, R.layout.suggestwebbrowser,
				null);
//		此处正好直接初始化layoutElements
		layoutElements = new LayoutElements();
		// Fills layoutElements from view; webView and progressBar are then assigned explicitly by
		// id.
		LayoutUtils.getAllElementsFromLayout(context, layoutElements, view);
		layoutElements.webView = (WebView) view
				.findViewById(R.id.suggestwebview);
		layoutElements.progressBar = (ProgressBar) view
				.findViewById(R.id.load_progress);
		layoutElements.webLayout.setVisibility(View.VISIBLE);
		layoutElements.refreshbtn.setVisibility(View.VISIBLE);
		
		downarrow = context.getResources().getDrawable(R.drawable.returnback);
		// setCompoundDrawables draws using the drawable's own bounds, so they must be set first.
		// Here they form a square whose side is getCheckSumImgHeight2.
		downarrow.setBounds(0, 0, ScreenConstant.getCheckSumImgHeight2(),
				ScreenConstant.getCheckSumImgHeight2());
		layoutElements.prebtn.setCompoundDrawables(downarrow, null, null, null);

		layoutElements.refreshbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layoutElements.progressBar.setVisibility(View.VISIBLE);
				// isFresh is true only after the startup check or a page load failed and the error
				// page was loaded. Then the target URL is loaded again, since reload would only
				// redisplay the error page.
				if (isFresh) {
					isFresh = false;
					layoutElements.webView.loadUrl(getLoadUrl());
				} else {
					layoutElements.webView.reload();
				}
			}
		});

		layoutElements.prebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layoutElements.progressBar.setVisibility(View.VISIBLE);
				// Returns to the general page allURL; prebtn is visible only when getLoadUrl has
				// picked the school page.
				layoutElements.webView.loadUrl(allURL);
				
			}
		});

		ConnAsyncTask task = new ConnAsyncTask();
		// getLoadUrl is evaluated again inside the callback rather than reused, so the config is
		// read a second time there.
		task.doJob(getLoadUrl(), new HttpTaskCallBack() {

			@Override
			public void requestReturned(BackResult result) {
				if (result.getStatusCode() == 0) {
					layoutElements.webView.loadUrl(getLoadUrl());
					isFresh = false;
				} else {
					layoutElements.progressBar.setVisibility(View.GONE);
					layoutElements.webView.loadUrl("file:///android_asset/404.html");
					layoutElements.webView.setBackgroundColor(Color.TRANSPARENT);
					isFresh = true;
				}

			}
		});

		isFirst = true;

		setWebStyle();
	}

	private void setWebStyle() {
		layoutElements.webView.getSettings().setJavaScriptEnabled(true);
		layoutElements.webView.getSettings().setSupportZoom(true);
		layoutElements.webView.getSettings().setUseWideViewPort(true);
		layoutElements.webView.getSettings().setLoadWithOverviewMode(true);
		layoutElements.webView.requestFocus();
		layoutElements.webView.setBackgroundColor(Color.TRANSPARENT);
		layoutElements.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		layoutElements.webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Both buttons stay disabled until progress reaches 100.
				if (progress < 100) {
					layoutElements.progressBar.setVisibility(View.VISIBLE);
					layoutElements.refreshbtn.setEnabled(false);
					layoutElements.prebtn.setEnabled(false);
				} else if (progress == 100) {
					layoutElements.progressBar.setVisibility(View.GONE);
					layoutElements.refreshbtn.setEnabled(true);
					layoutElements.prebtn.setEnabled(true);
				}
			}
		});
		layoutElements.webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded in this WebView and true is returned, so navigation stays
				// inside the panel instead of going to another app.
				view.loadUrl(url);
				System.out.println("loading");
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// On the general page both buttons end up disabled; on any other page, including
				// the school page, they are enabled.
				if (url.equals(allURL)) {
					layoutElements.refreshbtn.setEnabled(false);
					layoutElements.prebtn.setEnabled(false);
				} else {
					layoutElements.refreshbtn.setEnabled(true);
					layoutElements.prebtn.setEnabled(true);
				}
				layoutElements.progressBar.setVisibility(View.GONE);
				System.out.println("finish");
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				layoutElements.progressBar.setVisibility(View.GONE);
				// 加载错误的时候将定向到本地的一个错误页面
				view.stopLoading();
				view.clearView();
				view.loadUrl("file:///android_asset/404.html");
				view.setBackgroundColor(Color.TRANSPARENT);
				// Marks the error page so that the next refresh click loads the target instead of
				// reloading the asset.
				isFresh = true;
			}
		});
	}

	/**
	 * Loads the target in the five listed user states and the 404 asset in every other state;
	 * unlike the probe, this method does not set isFresh.
	 */
	public void show() {
		if (UserStateUtil.getUserState() == UserStateUtil.ONE_KEY				//一键联网
			|| UserStateUtil.getUserState() == UserStateUtil.SU_WIFI			//wifi
			|| UserStateUtil.getUserState() == UserStateUtil.FREE_WIFI			//免费wifi
			|| UserStateUtil.getUserState() == UserStateUtil.SU_WIFI_RESTRICTED	//wifi 受限
			|| UserStateUtil.getUserState() == UserStateUtil.NOT_CONNECTED_WIFI
				) {
			layoutElements.webView.loadUrl(getLoadUrl());
		} else {
			layoutElements.webView.loadUrl("file:///android_asset/404.html");
			layoutElements.webView.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Each call reads the config again, resets showUrl to allURL and hides prebtn. prebtn is shown
	 * again and showUrl replaced only when both the school uuid and the school URL are non-empty,
	 * so the button's visibility matches the URL returned.
	 */
	private String getLoadUrl() {
		showUrl = allURL;
		layoutElements.prebtn.setVisibility(View.GONE);
		SelfServiceConfig ssc = Constants.getSelfServiceConfigDBManager().getConfig();

		// 配置了学校地址时改用学校的页面
		if (StringUtil.isNotEmpty(ssc.getSchoolUuid())
				&& StringUtil.isNotEmpty(ssc.getSchoolWtUrl())) {
			showUrl = ssc.getSchoolWtUrl();
			layoutElements.prebtn.setVisibility(View.VISIBLE);
		}
		return showUrl;
	}

	public PushView getView() {
		return view;
	}

	public boolean canGoBack() {
		// Returns false rather than failing when the widgets are not set.
		return layoutElements != null && layoutElements.webView != null ? layoutElements.webView.canGoBack() : false;
	}

	public void goBack() {
		// Hides the progress bar before navigating back.
		layoutElements.progressBar.setVisibility(View.GONE);
		layoutElements.webView.goBack();
	}

	/**
	 * Holds the widgets used across this class; because it is nested, its private fields are
	 * reachable from the outer class.
	 */
	private class LayoutElements {


		private RelativeLayout webLayout;

		private WebView webView;

		private TextView prebtn;

		private ImageView refreshbtn;
		private ProgressBar progressBar;

	}
}
