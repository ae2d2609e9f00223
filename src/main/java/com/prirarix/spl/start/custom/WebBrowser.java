/*
 * Inflates a PushView holding a WebView and a progress bar, configures the web view, and loads a
 * page whose address is kept in a static field, so every instance shares the URL of the most
 * recently constructed one. show loads that URL only when the user state is one of five listed
 * states or the URL points at an app asset; otherwise it shows the local 404 asset page. The
 * progress bar is visible while loading is under 100 percent and is hidden when loading completes,
 * when a load error occurs, or on goBack. Load errors also replace the page with the same 404
 * asset.
 */
package com.prirarix.spl.start.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.util.LayoutUtils;
import com.prirarix.spl.start.util.UserStateUtil;

public class WebBrowser {

    public static final int REDIRECT_URL = 0x37;
    public String redirectURL;

    private boolean isFresh = false;

    private boolean canUse2G3G = false;

    private PushView view;
    private static String URL = "";

    private LayoutElements layoutElements;

    public WebBrowser(Context context, String URL) {
        // Static, so this overwrites the URL that earlier WebBrowser instances will load in show.
        WebBrowser.URL = URL;
        view = (PushView) View.inflate(context, R.layout.suggestwebbrowser, null);

        layoutElements = new LayoutElements();
        LayoutUtils.getAllElementsFromLayout(context, layoutElements, view);

        // The two fields used everywhere else are filled here by id from the inflated view.
        layoutElements.webView = (WebView) view.findViewById(R.id.suggestwebview);
        layoutElements.progressBar = (ProgressBar) view.findViewById(R.id.load_progress);
        setWebStyle();
    }

    private void setWebStyle() {
        layoutElements.webView.getSettings().setJavaScriptEnabled(true);
        layoutElements.webView.getSettings().setSupportZoom(true);
        layoutElements.webView.getSettings().setUseWideViewPort(true); // 关键点
        layoutElements.webView.getSettings().setLoadWithOverviewMode(true);
        // Every load bypasses the cache, so going back or calling show again fetches the page
        // afresh.
        layoutElements.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        layoutElements.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        layoutElements.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        layoutElements.webView.setBackgroundColor(0); // 背景颜色 透明
        layoutElements.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY); // 滚动条贴边显示

        layoutElements.webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is shown for any value below 100 and hidden only at exactly 100.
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
                view.loadUrl(url); // 根据传入的参数再去加载新的网页
                // Every link followed in the page passes through here and is loaded in this same
                // view.
                System.out.println("loading");
                return true; // 表示当前WebView可以处理打开新网页的请求，不用借助系统浏览器
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // 页面下载完毕,隐藏进度条
                super.onPageFinished(view, url);
                layoutElements.progressBar.setVisibility(View.GONE);
                System.out.println("finish");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // 加载失败
                layoutElements.progressBar.setVisibility(View.GONE);
                // Stops the failing load and clears it before showing the local error page with a
                // transparent background, matching the one show uses.
                view.stopLoading();
                view.clearView();
                view.loadUrl("file:///android_asset/404.html");
                view.setBackgroundColor(0);
            }
        });
    }

    public void show() {
        // getUserState is called once per comparison; any one of the listed states, or a URL
        // containing "android_asset", allows the real page.
        if (UserStateUtil.getUserState() == UserStateUtil.ONE_KEY
                || UserStateUtil.getUserState() == UserStateUtil.SU_WIFI
                || UserStateUtil.getUserState() == UserStateUtil.FREE_WIFI
                || UserStateUtil.getUserState() == UserStateUtil.SU_WIFI_RESTRICTED
                || UserStateUtil.getUserState() == UserStateUtil.NOT_CONNECTED_WIFI
                || URL.contains("android_asset")) { // 一键 速通非限速 免费wifi
            layoutElements.webView.setBackgroundColor(Color.WHITE);
            layoutElements.webView.loadUrl(URL);
        } else {
            layoutElements.webView.loadUrl("file:///android_asset/404.html");
            layoutElements.webView.setBackgroundColor(0);
        }
    }

    public PushView getView() {
        return view;
    }

    public boolean canGoBack() {
        // Returns false rather than failing when the layout or web view is missing.
        if (layoutElements != null) {
            if (layoutElements.webView != null) {
                return layoutElements.webView.canGoBack();
            }
        }
        return false;
    }

    public void goBack() {
        // Hides the bar before navigating; onProgressChanged shows it again while the previous
        // page is below 100 percent.
        layoutElements.progressBar.setVisibility(View.GONE);
        layoutElements.webView.goBack();
    }

    public void use2G3G() {
        canUse2G3G = true;
    }

    private class LayoutElements {
        private ProgressBar progressBar;
        private WebView webView;
    }
}
