/*
 * Sends the app's recommendation text through the system share chooser; the Activity given at
 * construction reads the string resources and starts the chooser.
 */
package com.prirarix.spl.start.share;

import android.app.Activity;
import android.content.Intent;

import com.prirarix.spl.start.R;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 标题栏分享按钮的分享：用系统的分享选择框发送应用的推荐文字
 */
public class ShareControl {

	private Activity activity;

	/**
	 * 与MainActivity共用的社会化服务；第三方登录的返回由MainActivity.onActivityResult交给它的SSO处理
	 */
	private UMSocialService mController;

	public ShareControl(Activity activity, UMSocialService mController) {
		this.activity = activity;
		this.mController = mController;
	}

	/**
	 * 打开分享面板：ACTION_SEND的选择框，标题为share_title，内容为share_content
	 */
	public void openShareBoard() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.share_title));
		intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_content));
		// createChooser makes the picker appear every time, even when the user has set a default
		// app for sending text.
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.shareto)));
	}
}
