/*
 * Fetches the post-login result page on a background thread through OneKeyNetAction.toLoginResult
 * and hands the BackResult to an HttpTaskCallBack on the main thread. doJob stores the action and
 * callback in fields before it calls execute, so doInBackground always finds them set. As with any
 * AsyncTask, an instance can run only once, so each request needs a new task.
 */
package com.prirarix.spl.start.onekeynet.async;

import android.os.AsyncTask;

import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.OneKeyNetAction;

/**
 * Requests the page a login redirected to (toLoginResult) and parses it again for the login result off the main thread, and passes the result to the callback on the main thread.
 */
public class GoLoginResultAsyncTask extends AsyncTask<String, Object, BackResult> {

	private OneKeyNetAction oneKeyNetAction;
	private HttpTaskCallBack httpTaskCallBack;

	@Override
	protected BackResult doInBackground(String... params) {
		String url = params[0];
		return oneKeyNetAction.toLoginResult(url);
	}

	@Override
	protected void onPostExecute(BackResult result) {
		if (httpTaskCallBack != null) {
			httpTaskCallBack.requestReturned(result);
		}
	}

	/**
	 * The action must be set before execute, because doInBackground reads it.
	 */
	public void doJob(String url, OneKeyNetAction oneKeyNetAction, HttpTaskCallBack httpTaskCallBack) {
		this.oneKeyNetAction = oneKeyNetAction;
		this.httpTaskCallBack = httpTaskCallBack;
		execute(url);
	}

}
