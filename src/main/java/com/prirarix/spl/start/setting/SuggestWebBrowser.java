/*
 * Wraps a WebView and a loading bar in a pushable view for showing a feedback web page.
 * setWebStyle configures the WebView once at construction. A chrome client toggles the bar from
 * load progress, a view client keeps link navigation inside the view and swaps in a bundled error
 * page on load errors, and downloads are handed to another app. show picks the remote page or the
 * bundled error page from the user's network state. canGoBack and goBack let the owner route back
 * presses into the page history.
 */
package com.prirarix.spl.start.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.custom.PushView;
import com.prirarix.spl.start.util.LayoutUtils;
import com.prirarix.spl.start.util.UserStateUtil;

public class SuggestWebBrowser {
	private Context context;

	private PushView view;
	private LayoutElements layoutElements;

	private Handler mHandler = new Handler(Looper.getMainLooper());

	public static final int REDIRECT_URL = 0x37;
	public String redirectURL;

	public SuggestWebBrowser(Context context) {
		this.context = context;
		view = (PushView) View
				.inflate(context, R.layout.suggestwebbrowser, null);
		layoutElements = new LayoutElements();
		LayoutUtils.getAllElementsFromLayout(context, layoutElements, view);
		layoutElements.webView = (WebView) view
				.findViewById(R.id.suggestwebview);
		layoutElements.progressBar = (ProgressBar) view
				.findViewById(R.id.load_progress);
		setWebStyle();
	}

	private class LayoutElements {
		private WebView webView;
		private ProgressBar progressBar;
	}

	private void setWebStyle() {
		// Wide viewport together with overview mode makes pages laid out for desktop widths start
		// zoomed out to fit the screen.
		layoutElements.webView.getSettings().setJavaScriptEnabled(true);
		layoutElements.webView.getSettings().setSupportZoom(true);
		layoutElements.webView.getSettings().setUseWideViewPort(true); 
		layoutElements.webView.getSettings().setLoadWithOverviewMode(true);
		layoutElements.webView.requestFocus();
		layoutElements.webView
				.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		//添加webchromeclient来显示process进度
		layoutElements.webView.setWebChromeClient(new WebChromeClient() {  
            public void onProgressChanged(WebView view, int newProgress) {  
                // Progress runs from 0 to 100. Any value below 100 shows the bar, and exactly 100
                // hides it.
                if (newProgress < 100) {  
                	layoutElements.progressBar.setVisibility(View.VISIBLE);
                } else if (newProgress == 100) {  
                	layoutElements.progressBar.setVisibility(View.GONE);
                }  
            }  
              
        });  
		layoutElements.webView.setWebViewClient(new WebViewClient() {
			// Loading the URL here and returning true keeps clicked links in this WebView instead
			// of opening an external browser.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				System.out.println("loading");
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				layoutElements.progressBar.setVisibility(View.GONE);
				System.out.println("finish");
			}
			
			// Replaces the failed page with the bundled 404 asset and makes the background
			// transparent, the same look that show gives the states without the remote page.
			@Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                //这里进行无网络或错误处理
				layoutElements.progressBar.setVisibility(View.GONE);
                view.stopLoading();
                view.clearView();
                view.loadUrl("file:///android_asset/404.html");
                //背景设为透明
                layoutElements.webView.setBackgroundColor(0);
            }
			
		});

		layoutElements.webView
				.setDownloadListener(new MyWebViewDownLoadListener()); // 转向下载界面

	}

	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Downloads are not handled inside the WebView; the URL goes to whatever app answers
			// an ACTION_VIEW intent.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		}
	};

	public void show() {
		// Only the five listed user states load the remote page on an opaque white background.
		// Every other state shows the bundled 404 page on a transparent background.
		if (UserStateUtil.getUserState() == UserStateUtil.ONE_KEY
				|| UserStateUtil.getUserState() == UserStateUtil.SU_WIFI
				|| UserStateUtil.getUserState() == UserStateUtil.FREE_WIFI
				|| UserStateUtil.getUserState() == UserStateUtil.SU_WIFI_RESTRICTED
				|| UserStateUtil.getUserState() == UserStateUtil.NOT_CONNECTED_WIFI) {
			layoutElements.webView.loadUrl("http://tieba.baidu.com/p/2914316453");
			layoutElements.webView.setBackgroundColor(0XFFFFFFFF);
		} else {
			layoutElements.webView.loadUrl("file:///android_asset/404.html");
			layoutElements.webView.setBackgroundColor(0);
		}

	}

	public PushView getView() {
		return view;
	}

	public boolean canGoBack() {

		return layoutElements != null && layoutElements.webView != null
				&& layoutElements.webView.canGoBack();
	}

	public void goBack() {
		layoutElements.progressBar.setVisibility(View.GONE);
		layoutElements.webView.goBack();
	}

}
