/*
 * Runs one upload off the main thread with Android's AsyncTask. The shared Constants.uploadAdaptor
 * does the upload, and the registered callback receives the BackResult once the task finishes.
 */
package com.prirarix.spl.start.upload;

import android.os.AsyncTask;

import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.util.Constants;

public class UploadAsyncTask extends AsyncTask<String, Object, BackResult> {
	private UploadAdaptor adaptor;
	private String url = "http://upload.example/das/update";
	private HttpTaskCallBack httpTaskCallBack;
	private Object data;
	private String type;
	private String schoolId;
	@Override
	protected BackResult doInBackground(String... params) {
		// The varargs params are ignored; the inputs come from the fields that doJob set.
		BackResult result = adaptor.uploadData(data, type, schoolId,url);
		return result;
	}

	@Override
	protected void onPostExecute(BackResult result) {
		// onPostExecute runs on the main thread. Without a callback, the result is dropped.
		if (httpTaskCallBack != null)
			httpTaskCallBack.requestReturned(result);
	}

	/**
	 * Stores the inputs and starts the task. As with any AsyncTask, each instance can be started
	 * only once.
	 */
	public void doJob(String type, String schoolId, Object data,
			HttpTaskCallBack httpTaskCallBack) {
		this.type = type;
		this.schoolId = schoolId;
		this.data = data;
		this.adaptor = Constants.uploadAdaptor;
		this.httpTaskCallBack = httpTaskCallBack;
		execute();
	}

	
	
}
