/*
 * Runs HttpsUrlAdaptor.getHttpsUrl for a URL on a background thread and passes the BackResult to
 * the callback on the UI thread, if a callback was given.
 */
package com.prirarix.spl.start.onekeynet.async;

import android.os.AsyncTask;

import com.prirarix.spl.start.http.model.BackResult;

public class HttpsUrlAsyncTask extends AsyncTask<String, Object, BackResult> {
	private String url;
	private HttpsUrlAdaptor adaptor;
	private HttpTaskCallBack httpTaskCallBack;
	@Override
	protected BackResult doInBackground(String... params) {
		String url = params[0];
		return adaptor.getHttpsUrl(url);
	}

	@Override
	protected void onPostExecute(BackResult result) {
		if (httpTaskCallBack != null) {
			httpTaskCallBack.requestReturned(result);
		}
	}

	/**
	 * Start through doJob rather than execute, because doJob creates the adaptor that
	 * doInBackground uses.
	 */
	public void doJob(String url,HttpTaskCallBack httpTaskCallBack) {
		adaptor = new HttpsUrlAdaptor();
		this.httpTaskCallBack = httpTaskCallBack;
		execute(url);
	}
}
