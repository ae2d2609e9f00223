/*
 * Checks a downloaded version.xml and runs the update flow on the UI: parse the file, save the
 * oldest allowed version, compare it with Constants.VERSION_CODE, show a dialog, download the APK
 * on a worker thread, then start the system installer from the Handler. Constants.updateManager is
 * set to null whenever the flow ends, except when a forced update is refused, which calls the
 * subclass's onCancelTask instead. Messages for "no update" and "read failed" are shown only when
 * the check was not automatic.
 */
package com.prirarix.spl.start.version;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Xml;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.SharedPreferencesKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

/**
 * 版本更新：读取下载好的version.xml，有新版本时提示更新，下载apk后交给系统安装。
 * <p>
 * version.xml的格式（下载时换行被去掉）：
 * &lt;update&gt;&lt;version&gt;版本号&lt;/version&gt;&lt;name&gt;版本名&lt;/name&gt;&lt;url&gt;apk地址&lt;/url&gt;&lt;force&gt;true|false&lt;/force&gt;&lt;/update&gt;
 * </p>
 * 强制更新被拒绝时调用onCancelTask()。
 */
public abstract class UpdateManager {
	private static LogUtil log = LogUtil.getLogger(UpdateManager.class);

	/**
	 * apk保存在SD卡上的目录和文件名
	 */
	private static final String APK_DIR = "start/download/";
	private static final String APK_NAME = "start.apk";

	private Context mContext;
	/**
	 * Bound to the Looper of the thread that builds the manager, so the instance must be built on
	 * the UI thread for the download result to reach the dialogs.
	 */
	private Handler mHandler = new Handler();

	private int versionCode;
	private String versionName = "";
	private String apkUrl;
	/**
	 * Values parsed from version.xml by parseVersionFile; force selects both the cancel label and
	 * the refusal handling.
	 */
	private boolean force;

	/**
	 * Created in downloadApk and dismissed from the Handler once the download finishes.
	 */
	private ProgressDialog downloadDialog;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 强制更新被用户拒绝
	 */
	protected abstract void onCancelTask();

	/**
	 * 检查版本文件，有新版本时弹出更新提示
	 * 
	 * @param versionFile 下载好的version.xml
	 */
	public void checkUpdate(File versionFile) {
		// On a parse failure the flow ends here with no dialog.
		if (!parseVersionFile(versionFile)) {
			if (!Constants.isAutoCheckUpdate) {
				Constants.toast_text(mContext, "版本信息读取失败");
			}
			Constants.updateManager = null;
			return;
		}
		// 记录最低可用版本，强制更新时即为新版本号
		mContext.getSharedPreferences(SharedPreferencesKey.SYS_INFO, Context.MODE_PRIVATE).edit()
				.putInt(SharedPreferencesKey.OLDEST_VERSION, force ? versionCode : 0).commit();
		// A dialog appears only for a strictly higher code: remote 12 against local 12 counts as
		// up to date.
		if (versionCode > Constants.VERSION_CODE) {
			showNoticeDialog();
		} else {
			if (!Constants.isAutoCheckUpdate) {
				Constants.toast_text(mContext, mContext.getString(R.string.soft_update_no));
			}
			Constants.updateManager = null;
		}
	}

	/**
	 * 解析version.xml，缺少版本号或下载地址时返回false
	 */
	private boolean parseVersionFile(File versionFile) {
		InputStream in = null;
		try {
			in = new FileInputStream(versionFile);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			boolean hasVersion = false;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if ("version".equals(tag)) {
						// A non-numeric version makes parseInt throw; the catch below then logs it
						// and returns false.
						versionCode = Integer.parseInt(parser.nextText().trim());
						hasVersion = true;
					} else if ("name".equals(tag)) {
						versionName = parser.nextText().trim();
					} else if ("url".equals(tag)) {
						apkUrl = parser.nextText().trim();
					} else if ("force".equals(tag)) {
						force = "true".equalsIgnoreCase(parser.nextText().trim());
					}
				}
				// next() moves past the text already read by nextText(), so each element is
				// handled once.
				event = parser.next();
			}
			// The name and force tags are optional; without them the name stays "" and force stays
			// false.
			return hasVersion && apkUrl != null && apkUrl.length() > 0;
		} catch (Exception e) {
			log.error(e);
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				log.error(e);
			}
		}
	}

	/**
	 * 提示有新版本
	 */
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(mContext.getString(R.string.soft_update_info) + " " + versionName);
		// The dialog cannot be dismissed with Back, so the user must choose one of the buttons.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				downloadApk();
			}
		});
		builder.setNegativeButton(force ? R.string.soft_update_cancel : R.string.soft_update_later,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (force) {
							// The subclass decides what a refused forced update means.
							onCancelTask();
						} else {
							Constants.updateManager = null;
						}
					}
				});
		builder.create().show();
	}

	/**
	 * 在后台线程下载apk，完成后请求安装
	 */
	private void downloadApk() {
		downloadDialog = new ProgressDialog(mContext);
		downloadDialog.setTitle(R.string.soft_update_title);
		downloadDialog.setMessage("正在下载新版本...");
		// The progress dialog stays up until the Handler posts the result.
		downloadDialog.setCancelable(false);
		downloadDialog.show();
		new Thread() {
			@Override
			public void run() {
				File apk = null;
				HttpURLConnection conn = null;
				InputStream in = null;
				try {
					conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					// Only the connect timeout is set; no read timeout is set.
					conn.setConnectTimeout(5000);
					in = conn.getInputStream();
					// null means the write failed; an exception while connecting also leaves apk
					// null.
					apk = new FileUtil().write2SDFromInput(APK_DIR, APK_NAME, in);
				} catch (Exception e) {
					log.error(e);
				} finally {
					try {
						if (in != null) {
							in.close();
						}
					} catch (Exception e) {
						log.error(e);
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
				// Copied into a final local because the Runnable below cannot use the variable
				// that was reassigned.
				final File result = apk;
				mHandler.post(new Runnable() {
					public void run() {
						// This runs on the Handler's thread, so the dialogs and toasts are touched
						// only there.
						downloadDialog.dismiss();
						Constants.updateManager = null;
						if (result != null) {
							installApk(result);
						} else {
							Constants.toastlong_text(mContext, "下载失败，请稍后再试");
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 交给系统安装程序
	 */
	private void installApk(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Needed because mContext may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
