/*
 * Uploads one crash-log file on a background thread with UploadUtil.post. On status code 0 it
 * deletes the local copy; on any other code it only logs the failure. Callers must go through
 * doupload, which stores the file before starting the task so that doInBackground and
 * onPostExecute can read it.
 */
package com.prirarix.spl.start.crash.asysc;

import android.os.AsyncTask;

import com.prirarix.spl.start.crash.UploadUtil;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.util.LogUtil;

import java.io.File;

public class UploadCrashFileAsysc extends AsyncTask<String, Object, BackResult> {
	private static LogUtil log = LogUtil
			.getLogger(UploadCrashFileAsysc.class);
	private BackResult backresult;
	private File file;
	@Override
	protected BackResult doInBackground(String... params) {
		backresult = UploadUtil.post(file,
				"http://crash-reports.example/das/uploadCrash");
		return backresult;
	}

	@Override
	protected void onPostExecute(BackResult result) {
		// A status code of 0 counts as a successful upload; only then is the file removed.
		if (result.getStatusCode() == 0) {
			log.debug("发送崩溃日志" + file.getName() + "成功");
			if (file != null && file.exists()) {
				file.delete();
				log.debug("本地删除已经发送的崩溃日志" + file.getName());
			}
		} else {
			log.debug("发送崩溃日志" + file.getName() + "失败");
		}
	}

	public void doupload(File file, String path) {
		this.file = file;
		// The file is stored before execute so the background step sees it. An AsyncTask instance
		// can execute only once, so each upload needs a new instance.
		UploadCrashFileAsysc.this.execute();
	}

}
