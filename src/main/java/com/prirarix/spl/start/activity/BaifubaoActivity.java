/*
 * Shows a web page in a WebView only after a background server check allows it, and signs the
 * stored user in by posting form data to the configured address. onCreate builds the title bar and
 * WebView, then show runs checkWangTingIsOpen. Its callback either calls showWangting, which posts
 * the body from getPostDate, or shows an error toast, calls back and finishes. back reads
 * MainActivity's static fragment list and Constants.wtOper to pick which main-screen page to
 * reshow before this activity closes. The back key first steps through WebView history and only
 * then leaves.
 */
package com.prirarix.spl.start.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.custom.AbstractContentView;
import com.prirarix.spl.start.domain.SelfServiceConfig;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.onekeynet.OneKeyNetContentView;
import com.prirarix.spl.start.onekeynet.OneKeyNetFragment;
import com.prirarix.spl.start.onekeynet.WangTingOperType;
import com.prirarix.spl.start.onekeynet.async.GoWangeTingActionAsyncTask;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.selfservice.SelfServiceContentView;
import com.prirarix.spl.start.selfservice.SelfServiceFragment;
import com.prirarix.spl.start.util.BASE64Utils;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.StringUtil;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BaifubaoActivity extends Activity {

    private RelativeLayout titleLeftlayout;
    private TextView sys_title;
    private RelativeLayout titlerlayout;
    private RelativeLayout baseLayout;
    /**
     * Holds the most recently constructed instance. The constructor sets it, and getBaifubao
     * returns it.
     */
    private static BaifubaoActivity baifubao;
    public static AbstractContentView father;
    public String showUrl;
    private WebView webView;
    private RelativeLayout sug_SubmitLayout;
    String userId;
    String password;
    String callBack;
    private Context context;
    String postDate;
    public String showJsUrl;
    private View submitView;
    private ProgressBar progressBar;

    public BaifubaoActivity() {
        this.setBaifubao(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the async callback in checkWangTingIsOpen can show toasts.
        context = getBaseContext();
        setContentView(R.layout.activity_suggestsubmit);
        baseLayout = (RelativeLayout) findViewById(R.id.setup_BaseLayout);
        sug_SubmitLayout = (RelativeLayout) baseLayout.findViewById(R.id.sug_SubmitwebLayout);
        titlerlayout = (RelativeLayout) sug_SubmitLayout.findViewById(R.id.titlerlayout);
        titleLeftlayout = (RelativeLayout) findViewById(R.id.titleLeftlayout);
        sys_title = (TextView) findViewById(R.id.sys_title);
        sys_title.setVisibility(View.VISIBLE);
        sys_title.setText("网上营业厅");
        titlerlayout.setVisibility(View.VISIBLE);
        webView = (WebView) sug_SubmitLayout.findViewById(R.id.suggestwebview);

        progressBar = (ProgressBar) sug_SubmitLayout.findViewById(R.id.load_progress);
        // The settings and clients must be in place before show starts a load, because progress
        // and error events only reach this activity through them.
        setWebStyle();
        show();
        titleLeftlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // back reshows the main-screen page that matches the current operation, and finish
                // then closes this activity.
                back();
                finish();
            }
        });
    }

    /**
     * Needs MainActivity.fragmentContentList, when non-null, to hold at least two entries, since
     * get(0) and get(1) are read. Matching the first entry with a pay, package or order-query
     * operation while logged in shows its logout page. Otherwise USERMAIN on the second entry
     * shows its push view. In every other case nothing is reshown.
     */
    protected void back() {
        if (MainActivity.fragmentContentList != null && MainActivity.fragmentContentList.get(0) != null) {
            OneKeyNetContentView view = ((OneKeyNetFragment) MainActivity.fragmentContentList.get(0)
                    .getFragment()).getFragmentView();
            if ((Constants.wtOper == WangTingOperType.PAYFEE || Constants.wtOper == WangTingOperType.BUGPACKAGE || Constants.wtOper == WangTingOperType.ORDERQUERY)
                    && Constants.isLoginSuccess()) {
                view.getLogoutPage().show();
                // Returning here keeps the second check from also running once the first one
                // matched.
                return;
            }
        }
        if (MainActivity.fragmentContentList != null && MainActivity.fragmentContentList.get(1) != null) {
            SelfServiceContentView view = ((SelfServiceFragment) MainActivity.fragmentContentList.get(1)
                    .getFragment()).getFragmentView();
            if (Constants.wtOper == WangTingOperType.USERMAIN) {
                view.getSelfServicePushView().show();
                return;
            }
        }

    }

    private void setWebStyle() {
        // GBK is used only for pages that declare no encoding of their own.
        webView.getSettings().setDefaultTextEncodingName("GBK");
        webView.getSettings().setJavaScriptEnabled(true);// 设置支持js的语法
        webView.getSettings().setSupportZoom(true);// 设置支持缩放功能
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Turning the cache off and clearing history, form data and cache makes each opening start
        // without pages or inputs from an earlier session.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        webView.setBackgroundColor(0); // 设置背景色
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // The bar stays visible for any progress below 100 and is hidden at exactly 100.
                if (newProgress < 100) {

                    progressBar.setVisibility(View.VISIBLE);
                }

                else if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);

                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);

            }

        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every followed link in this same WebView. Returning true tells WebView the
                // navigation was already handled here.
                view.loadUrl(url);
                return true;

            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Shows WebView's error description as a toast. The activity stays open.
                Constants.toast_text(getBaseContext(), description);
            }
        });

    }

    public void show() {
        // Nothing is loaded here directly, because the page opens only after the server check
        // answers.
        checkWangTingIsOpen();
    }

    private void showWangting() {

        // An empty configured address loads the bundled 404 page instead, and the bar is hidden
        // right away.
        if (StringUtil.isNotEmpty(getLoadUrl())) {
            showUrl = getLoadUrl();
            // Sends the credentials in a POST body rather than in the address, so the target site
            // receives them as form fields.
            webView.postUrl(showUrl, EncodingUtils.getBytes(getPostDate(), "BASE64"));
        } else {
            webView.loadUrl("file:///android_asset/404.html");
            progressBar.setVisibility(View.GONE);
        }

    }

    private void checkWangTingIsOpen() {
        // The password is stored Base64-encoded in preferences and decoded before sending. Missing
        // keys yield empty strings.
        String userId = Constants.sysInfoSpre.getString("user", "");
        String password = BASE64Utils.getFromBASE64(Constants.sysInfoSpre.getString("passwd", ""));
        SelfServiceConfig s = Constants.getSelfServiceConfigDBManager().getConfig();
        new GoWangeTingActionAsyncTask().doJob(userId, password, s.getSchoolWtUrl(), Constants.oneKeyNetAction, new HttpTaskCallBack() {

            @Override
            public void requestReturned(BackResult result) {
                // Status 0 with result info containing "new" or "old" opens the page. Info
                // containing "error" drops the "error|" prefix, so "error|locked" shows "locked",
                // then the activity leaves. A non-zero status shows getError and leaves. Empty or
                // unmatched info leaves the activity open with nothing loaded.
                if (result.getStatusCode() == 0) {
                    if (StringUtil.isNotEmpty(result.getResultInfo())) {
                        if (result.getResultInfo().contains("new") || result.getResultInfo().contains("old")) {

                            showWangting();
                        } else {
                            if (result.getResultInfo().contains("error")) {
                                String showErrorMessage = result.getResultInfo().replace("error|", "");
                                Constants.toast_text(context, showErrorMessage);
                                back();
                                finish();
                            }
                        }

                    }
                } else {
                    Constants.toast_text(context, result.getError());
                    back();
                    finish();
                }
            }
        });
    }

    /**
     * Stores the bundled login page path in showJsUrl and returns it.
     */
    private String getJsLoadUrl() {
        showJsUrl = "file:///android_asset/login.html";
        return showJsUrl;
    }

    /**
     * Re-reads the address from the configuration database on every call and also overwrites the
     * showUrl field.
     */
    private String getLoadUrl() {
        SelfServiceConfig ssc = Constants.getSelfServiceConfigDBManager().getConfig();
        showUrl = ssc.getSchoolWtUrl();
        return showUrl;
    }

    /**
     * Builds the same credentials as getPostDate, but as JSON. The fields are added only when the
     * configured address is non-empty, so an empty address gives "{}". A JSONException returns
     * null.
     */
    public String getJsonStr() {
        JSONObject object = null;
        try {
            String userId = Constants.sysInfoSpre.getString("user", "");
            String password = BASE64Utils.getFromBASE64(Constants.sysInfoSpre.getString("passwd", ""));
            showUrl = getLoadUrl();
            object = new JSONObject();
            if (StringUtil.isNotEmpty(showUrl)) {
                // callBack is the path that WangTingOperType.from maps the current operation to.
                callBack = WangTingOperType.from(Constants.wtOper);
                object.put("userId", userId);// 用户帐号
                object.put("password", password);// 用户密码
                object.put("callBack", callBack);// 回调链接
                // 用来判断客户端来自哪里
                object.put(Constants.WANGTINGCHANNEL, Constants.WangTingChannel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return object.toString();
    }

    public String getPostDate() {
        String userId = Constants.sysInfoSpre.getString("user", "");
        String password = BASE64Utils.getFromBASE64(Constants.sysInfoSpre.getString("passwd", ""));
        callBack = WangTingOperType.from(Constants.wtOper);
        String showUrl = getLoadUrl();
        int loginPage = showUrl.lastIndexOf("/weblt/do_login.jsp");
        showUrl = (loginPage > -1 ? showUrl.substring(0, loginPage) : showUrl) + callBack;
        // 字符串拼接
        postDate = "userId=" + encodeParam(userId) + "&password=" + encodeParam(password) + "&callBack=" + encodeParam(showUrl) + "&" + Constants.WANGTINGCHANNEL + "=" + Constants.WangTingChannel;
        // The user ID, password and callback address are each URL-encoded, so an "&" or "=" inside
        // them cannot split the body into extra fields. The channel name and value are appended
        // without encoding.
        return postDate;
    }

    /**
     * Encodes as UTF-8 form data, so a space becomes "+". If the encoding is reported as
     * unsupported, the raw value is returned.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    /**
     * Returns false while webView is still unset, that is, before onCreate.
     */
    public boolean canGoBack() {
        if (webView == null) {
            return false;
        } else {
            return webView.canGoBack();
        }

    }

    public void goBack() {
        // The bar is hidden first. The chrome client shows it again once the previous page reports
        // progress below 100.
        progressBar.setVisibility(View.GONE);
        webView.goBack();
    }

    public static void setFatherView(AbstractContentView father) {
        BaifubaoActivity.father = father;
    }

    public RelativeLayout getBaseLayout() {
        return baseLayout;
    }

    public void setBaseLayout(RelativeLayout baseLayout) {
        this.baseLayout = baseLayout;
    }

    public static BaifubaoActivity getBaifubao() {
        return baifubao;
    }

    public static void setBaifubao(BaifubaoActivity suggest) {
        BaifubaoActivity.baifubao = suggest;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ishandle = false;
        // Back with WebView history goes back one page and consumes the key. Back without history
        // reshows the main page, finishes, and lets the default handling run. Other keys go
        // straight to the default.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            goBack(); // goBack()表示返回WebView的上一页面
            ishandle = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            finish();
            ishandle = super.onKeyDown(keyCode, event);
        } else {
            ishandle = super.onKeyDown(keyCode, event);
        }
        return ishandle;
    }

}
