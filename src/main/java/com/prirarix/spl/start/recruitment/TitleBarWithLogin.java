/*
 * Builds a reusable title bar with a left back icon, a right back icon and an underlined user
 * label in the middle, which shows the signed-in user's name or "登录". The constructor inflates the
 * layout, fills LayoutElements from it, hides one back icon according to type and wires the
 * label's click. Clicking the label always opens StartUserLoginActivity from the shared main
 * activity. refresh re-reads the login state, since the constructor sets the label only once.
 */
package com.prirarix.spl.start.recruitment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.LayoutUtils;

/**
 * 具有左返回栏或者右返回栏的公共标题栏;
 * 有左返回按钮，右返回按钮，中间登录用户控件;
 * 
 */
public class TitleBarWithLogin {
	/**
	 * Values for the constructor's type: LEFT hides rightBack, RIGHT hides leftBack, and NONE or
	 * any other value keeps both icons visible.
	 */
	public static int NONE = 0;
	public static int LEFT = 1;
	public static int RIGHT = 2;
	public Context context;
	public RelativeLayout titleBar;
	public LayoutElements layoutElements; // 标题栏控件

	/**
	 * 公用标题栏构造方法
	 */
	@SuppressLint("InflateParams")
	public TitleBarWithLogin(Context context, int type) {
		this.context = context;
		titleBar = (RelativeLayout) View.inflate(context, R.layout.titlebarwidthlogin, null);
		layoutElements = new LayoutElements();
		// The lines after this read rightBack, leftBack and userId from layoutElements, so this
		// call must run before them and leave those fields set.
		LayoutUtils.getAllElementsFromLayout(context, layoutElements, titleBar);
		if (type == LEFT) {
			layoutElements.rightBack.setVisibility(View.GONE);
		} else if (type == RIGHT) {
			layoutElements.leftBack.setVisibility(View.GONE);
		}
		if (Constants.startUser.getIsLogin()) {
			layoutElements.userId.setText(Constants.startUser.getStartUserName());
		} else {
			layoutElements.userId.setText("登录");
		}
		// setFlags replaces every paint flag with only the underline flag.
		layoutElements.userId.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		layoutElements.userId.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				userIdClick();
			}
		});
	}

	/**
	 * 刷新
	 */
	public void refresh() {
		// Repeats the constructor's label choice; call it after the login state changes so the
		// label matches Constants.startUser again.
		if (Constants.startUser.getIsLogin()) {
			layoutElements.userId.setText(Constants.startUser.getStartUserName());
		} else {
			layoutElements.userId.setText("登录");
		}
	}

	/**
	 * 登录点击后事件
	 */
	public void userIdClick() {
		Intent intent = new Intent();
		// Launches from Constants.mainActivity rather than the context field, so that activity
		// must already be set when the label is clicked.
		intent.setClass(Constants.mainActivity, StartUserLoginActivity.class);
		Constants.mainActivity.startActivity(intent);
	}

	/**
	 * 获取公用标题栏
	 */
	public RelativeLayout getView() {
		return titleBar;
	}

	/**
	 * 标题栏的控件
	 */
	public class LayoutElements {
		public LinearLayout centerLogin;
		public ImageView leftBack;
		public ImageView rightBack;
		public TextView userId;
	}

}
