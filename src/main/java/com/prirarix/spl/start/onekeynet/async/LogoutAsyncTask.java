/*
 * Calls OneKeyNetAction.logout on a background thread and passes the BackResult to the callback on
 * the UI thread, if a callback was given.
 */
package com.prirarix.spl.start.onekeynet.async;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.OneKeyNetAction;

public class LogoutAsyncTask extends AsyncTask<String, Object, BackResult> {

	private OneKeyNetAction oneKeyNetAction;
	private HttpTaskCallBack httpTaskCallBack;

	@Override
	protected BackResult doInBackground(String... params) {
		return oneKeyNetAction.logout();
	}

	@Override
	protected void onPostExecute(BackResult result) {
		if (httpTaskCallBack != null) {
			httpTaskCallBack.requestReturned(result);
		}
	}

	/**
	 * The action and callback must be set here before execute, because doInBackground and
	 * onPostExecute read them.
	 */
	@SuppressLint("NewApi")
	public void doJob(OneKeyNetAction oneKeyNetAction, HttpTaskCallBack httpTaskCallBack) {
		this.oneKeyNetAction = oneKeyNetAction;
		this.httpTaskCallBack = httpTaskCallBack;
		execute();
	}
}
