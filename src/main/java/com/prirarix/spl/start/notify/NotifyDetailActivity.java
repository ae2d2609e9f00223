/*
 * Shows one notice passed in the launching Intent. If the notice has a direct URL, that URL is
 * checked through ConnAsyncTask and then loaded into the web view; otherwise the title, creation
 * time, content and optional image are shown in a native layout. The URL check callback and the
 * image download thread both post messages to mHandler, which loads the page (message 0) or sets
 * the image (message 1). The isRunning extra decides whether leaving this screen reopens
 * MainActivity, and the back button image and the hardware back key take the same path.
 */
package com.prirarix.spl.start.notify;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.custom.SimpleWabView;
import com.prirarix.spl.start.domain.Notice;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.net.ConnAsyncTask;
import com.prirarix.spl.start.notify.view.AsyncImageLoader;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.util.DateUtil;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressLint("SetJavaScriptEnabled")
public class NotifyDetailActivity extends Activity {

	private SimpleWabView webView;

	private ProgressBar progressBar;

	private ImageView imageView;

	private LinearLayout xrwifi_layout;

	private TextView xr_title, xr_createtime, xr_content;

	private ImageView wifiImageView;

	private static LogUtil log = LogUtil.getLogger(NotifyDetailActivity.class);

	/**
	 * Copied from the "isRunning" extra in onCreate, and -1 when the extra is absent. Only the
	 * value 0 makes leaving this screen start MainActivity first.
	 */
	private int isRunning = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notifydetail);
		Intent intent = getIntent();
		isRunning = intent.getIntExtra("isRunning", -1);
		// The "notice" extra is required, because it is dereferenced at once. Its direct URL picks
		// between the web view branch and the native layout branch below.
		Notice notice = (Notice) intent.getSerializableExtra("notice");
		String url = notice.getDirectUrl();

		progressBar = (ProgressBar) findViewById(R.id.notifydetail_load_progress);
		xrwifi_layout = (LinearLayout) findViewById(R.id.xrwifi_layout);
		wifiImageView = (ImageView) findViewById(R.id.xr_image);
		xr_title = (TextView) findViewById(R.id.xr_title);
		xr_createtime = (TextView) findViewById(R.id.xr_createtime);
		xr_content = (TextView) findViewById(R.id.xr_content);
		imageView = (ImageView) findViewById(R.id.notifydetail_back_btn);

		webView = (SimpleWabView) findViewById(R.id.notifydetail_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		// Pages are fetched without the cache, so reopening a notice always requests the page from
		// the network.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NORMAL);
		webView.disableControls();
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// On a load failure the page is replaced with the bundled 404 asset and the
				// background is made transparent (color 0). The URL check below uses the same
				// fallback.
				view.stopLoading();
				view.clearView();
				view.loadUrl("file:///android_asset/404.html");
				webView.setBackgroundColor(0);
			}
		});
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isRunning == 0) {
					Intent intent = new Intent(NotifyDetailActivity.this,
							MainActivity.class);
					startActivity(intent);
				}
				finish();
				overridePendingTransition(0, android.R.anim.fade_out);
			}
		});
		if (StringUtil.isNotEmpty(url)) {
			ConnAsyncTask ct = new ConnAsyncTask();
			ct.doJob(url, new HttpTaskCallBack() {
				@Override
				public void requestReturned(BackResult backResult) {
					Bundle bundle = new Bundle();
					// A status code of 0 from the check counts as success. Any other code swaps in
					// the 404 asset, and the load itself is handed to mHandler as message 0 with
					// the chosen URL in the Bundle.
					if (backResult.getStatusCode() == 0) {
						bundle.putString("url", url);
					} else {
						bundle.putString("url", "file:///android_asset/404.html");
						webView.setBackgroundColor(0);
					}
					Message msg = new Message();
					msg.what = 0;
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			});
		} else {
			webView.setVisibility(View.GONE);
			xrwifi_layout.setVisibility(View.VISIBLE);
			xr_title.setText(notice.getTitle());
			// The 1000L literal makes the product a long before formatting, so a creation time of
			// 5 becomes 5000.
			xr_createtime.setText(DateUtil.secToStr(Long.valueOf(
					notice.getCreateTime() * 1000L), "yyyy-MM-dd HH:mm:ss"));
			xr_content.setText(notice.getContent());

			String imageUrl = notice.getImgUrl();
			if (StringUtil.isNotEmpty(imageUrl)) {
				AsyncImageLoader asyncImageLoader;
				// Reuses the adapter's static loader when the list has created one, so images it
				// already cached are not fetched again.
				if (NotifyListAdapter.asyncImageLoader == null) {
					asyncImageLoader = new AsyncImageLoader();
				} else {
					asyncImageLoader = NotifyListAdapter.asyncImageLoader;
				}
				Drawable cachedImage = asyncImageLoader
						.getDrawable(imageUrl);
				// A null result means the image is not cached. It is then downloaded on a new
				// thread, and the bitmap is posted as message 1 so that the view is only set
				// inside mHandler.
				if (cachedImage == null) {
					Thread th = new Thread() {
						@Override
						public void run() {
							Drawable drawable = loadImageFromUrl(imageUrl);
							BitmapDrawable bd = (BitmapDrawable) drawable;
							if (bd != null) {
								Message message = mHandler.obtainMessage(1, bd.getBitmap());
								mHandler.sendMessage(message);
							}
						}
					};
					th.start();
				} else {
					BitmapDrawable bd = (BitmapDrawable) cachedImage;
					wifiImageView.setImageBitmap(bd.getBitmap());
					progressBar.setVisibility(View.GONE);
				}
			}
		}
	}

    /**
     * Opens the URL and decodes its content stream into a Drawable on the caller's thread, which
     * is why onCreate calls it only from a worker thread. Malformed-URL and I/O errors are only
     * printed.
     */
    public static Drawable loadImageFromUrl(String url) {
        URL m;
        InputStream i = null;
        try {
            m = new URL(url);
            i = (InputStream) m.getContent();
        } catch (MalformedURLException e1) {  
        	e1.printStackTrace();
        } catch (IOException e) {  
        	e.printStackTrace();
        }
        Drawable d = Drawable.createFromStream(i, "src");
        return d;  
    }
    
	/**
	 * The handler is created with the activity on the main thread, so handleMessage runs there and
	 * may touch views. For message 0, the 404 asset gets a transparent background and any other
	 * page gets white. Message 1 carries a Bitmap in obj and hides the progress bar.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Bundle data = msg.getData();
				String url = data.getString("url");
				if (StringUtil.isNotEmpty(url)) {
					if (url.equals("file:///android_asset/404.html")) {
						webView.setBackgroundColor(0);
					} else {
						webView.setBackgroundColor(Color.WHITE);
					}
					webView.loadUrl(url);
				}

				break;
			case 1: 
				wifiImageView.setImageBitmap((Bitmap)msg.obj);
				progressBar.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reacts only to the first back-key event (repeat count 0), so holding the key does not
		// start MainActivity repeatedly. The key event is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isRunning == 0) {
				Intent intent = new Intent(NotifyDetailActivity.this,
						MainActivity.class);
				startActivity(intent);
			}
			finish();
			overridePendingTransition(0, android.R.anim.fade_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
