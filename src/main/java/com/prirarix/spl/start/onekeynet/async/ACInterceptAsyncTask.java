/*
 * A one-shot AsyncTask: doJob stores the action and callback, then execute runs acIntercept on a
 * worker thread and onPostExecute hands its BackResult over on the main thread.
 */
package com.prirarix.spl.start.onekeynet.async;

import android.os.AsyncTask;

import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.OneKeyNetAction;

/**
 * Runs the portal probe (acIntercept) off the main thread and delivers the result on the main
 * thread. The callback may be null, when only the probe's side effects are wanted.
 */
public class ACInterceptAsyncTask extends AsyncTask<String, Object, BackResult> {

	private OneKeyNetAction oneKeyNetAction;
	private HttpTaskCallBack httpTaskCallBack;

	@Override
	protected BackResult doInBackground(String... params) {
		// The execute params are ignored; everything the probe needs comes from the action.
		return oneKeyNetAction.acIntercept();
	}

	@Override
	protected void onPostExecute(BackResult result) {
		if (httpTaskCallBack != null) {
			httpTaskCallBack.requestReturned(result);
		}
	}

	/**
	 * The fields are set before execute so the background step can read the action.
	 */
	public void doJob(OneKeyNetAction oneKeyNetAction, HttpTaskCallBack httpTaskCallBack) {
		this.oneKeyNetAction = oneKeyNetAction;
		this.httpTaskCallBack = httpTaskCallBack;
		// An AsyncTask runs once, so a second doJob on the same task throws IllegalStateException;
		// call it from the main thread.
		execute();
	}
}
