/*
 * Shows a two-button confirm box on the given activity; only the positive button ends the app, and
 * the negative one just closes the box.
 */
package com.prirarix.spl.start.fundation.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 退出程序的确认对话框
 */
public class ExitApplicationDialog {

	/**
	 * 弹出确认框，确定后结束界面并结束进程
	 */
	public static void dialog_Exit(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示");
		builder.setMessage("确定要退出吗?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				activity.finish();
				// Killing its own process ends every activity and service of the app, not just the
				// one finished above.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
