/*
 * WebView subclass usable from XML through its two-argument constructor. It adds one settings
 * shortcut and otherwise behaves as a plain WebView.
 */
package com.prirarix.spl.start.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 通知详情页的网页控件（布局中使用）
 */
public class SimpleWabView extends WebView {

	public SimpleWabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 隐藏缩放按钮，仍可双指缩放
	 */
	public void disableControls() {
		getSettings().setDisplayZoomControls(false);
	}
}
