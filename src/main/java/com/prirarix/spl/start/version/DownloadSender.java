/*
 * Runs one update-check download off the UI thread. doInBackground fetches the URL passed as the
 * first execute argument through the shared HttpDownloader, and onPostExecute passes the resulting
 * file to Constants.updateManager.checkUpdate. The progress and failure toasts appear only when
 * Constants.isAutoCheckUpdate is false.
 */
package com.prirarix.spl.start.version;

import android.content.Context;
import android.os.AsyncTask;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.LogUtil;

import java.io.File;

/**
 * @ClassName: DownloadSender 
 * @Description: 使用HttpDownloader类实现文件的下载。采用多线程 
 * AsyncTask需要开始一个新的线程来运行方法doInBackground。 
 */
public class DownloadSender extends AsyncTask<String, Integer, File> {
	private static LogUtil log = LogUtil.getLogger(DownloadSender.class);

	Context context;

	public DownloadSender(Context context) {
		this.context = context;
	}

	/**
	 * 在后台线程中下载版本文件。
	 *
	 * @param params 第一个参数为版本文件的URL。
	 */
	@Override
	protected File doInBackground(String... params) {
		File file = null;
		try {
			HttpDownloader httpDownloader = HttpDownloader.getInstance();
			// Any exception, including a missing URL argument, leaves file null, and onPostExecute
			// then does nothing.
			file = httpDownloader.download(params[0]);
		} catch (Exception e) {
			log.error(e);
			if (!Constants.isAutoCheckUpdate)
				Constants.toastlong_text(context,
						context.getResources().getString(R.string.internet_connected_failed1));
		}
		return file;
	}

	/**
	 * 当后台执行被取消后，在UI线程上运行。
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	/**
	 * 当doInBackground(Object[])已经完成，onPostExecute(Object)将在UI线程上运行后台计算结果。
	 * 此后台计算结果传递到此步骤为一个参数。
	 *
	 * @param result 结果 ， doInBackground计算返回。
	 */
	@Override
	protected void onPostExecute(File result) {
		// A null file and a null updateManager both skip the check without notice.
		if (result != null) {
			if (Constants.updateManager != null) {
				Constants.updateManager.checkUpdate(result);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		if (!Constants.isAutoCheckUpdate)
			Constants.toast_text(context, "正在检查更新...");
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		System.out.println(values[0] + "");
	}

};
