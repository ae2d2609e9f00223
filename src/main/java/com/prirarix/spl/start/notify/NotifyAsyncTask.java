/*
 * Runs NotifyAdaptor.pushNotify on a background thread and hands the result to a callback on the
 * main thread.
 */
package com.prirarix.spl.start.notify;

import android.os.AsyncTask;

import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;

public class NotifyAsyncTask extends AsyncTask<String, Object, BackResult> {

	private String url;
	private NotifyAdaptor adaptor;
	private HttpTaskCallBack httpTaskCallBack;

	@Override
	protected BackResult doInBackground(String... params) {
		return adaptor.pushNotify();
	}

	@Override
	protected void onPostExecute(BackResult result) {
		if (httpTaskCallBack != null) {
			httpTaskCallBack.requestReturned(result);
		}
	}

	/**
	 * Call only once per instance, since an AsyncTask can be executed only once; a null callback
	 * drops the result.
	 */
	public void doJob(HttpTaskCallBack httpTaskCallBack) {
		adaptor = new NotifyAdaptor();
		this.httpTaskCallBack = httpTaskCallBack;
		super.execute();
	}
}
