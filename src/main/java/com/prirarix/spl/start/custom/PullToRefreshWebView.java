/*
 * Wraps a WebView that it creates itself and watches touches on their way to it.
 * onInterceptTouchEvent records where a touch begins. It takes the gesture over once the page is
 * scrolled to the top and the finger has moved down past refreshDistance. onTouchEvent then
 * consumes the rest of that gesture and reloads the page on release.
 */
package com.prirarix.spl.start.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.prirarix.spl.start.R;

/**
 * 可下拉刷新的网页（布局中使用）：内含一个WebView（getRefreshableView），
 * 网页在顶部时向下拉过一段距离即重新载入。
 */
public class PullToRefreshWebView extends FrameLayout {

	private WebView webView;

	/**
	 * 下拉超过这个距离即刷新
	 */
	private int refreshDistance;

	private float downY;

	/**
	 * 本次触摸是在顶部的下拉，已由本控件接管
	 */
	private boolean pulling;

	public PullToRefreshWebView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		webView = new WebView(context);
		webView.setId(R.id.webview);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The threshold is the larger of the platform touch slop and 60 dp; at density 2.0, for
		// example, the dp term is 120 px.
		refreshDistance = Math.max(ViewConfiguration.get(context).getScaledTouchSlop(),
				(int) (60 * context.getResources().getDisplayMetrics().density));
	}

	/**
	 * 被刷新的网页控件
	 */
	public WebView getRefreshableView() {
		return webView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// 网页已在顶部仍向下拉：由本控件接管这次触摸
			if (webView.getScrollY() == 0 && ev.getY() - downY > refreshDistance) {
				pulling = true;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Gestures that were not taken over go to FrameLayout as usual. A taken-over gesture
		// reloads however far the finger has come back up, since the distance was checked only
		// when it was taken. A cancel ends it without reloading.
		if (!pulling) {
			return super.onTouchEvent(ev);
		}
		// 接管的下拉在松开时刷新
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			pulling = false;
			webView.reload();
		} else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
			pulling = false;
		}
		return true;
	}
}
