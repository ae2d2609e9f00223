/*
 * Calls OneKeyNetAction.login on a background thread, then passes the BackResult to the callback
 * on the UI thread. The result is dropped when the callback is null.
 */
package com.prirarix.spl.start.onekeynet.async;

import android.os.AsyncTask;

import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.OneKeyNetAction;

public class LoginAsyncTask extends AsyncTask<String, Object, BackResult> {

	private OneKeyNetAction oneKeyNetAction;
	private HttpTaskCallBack httpTaskCallBack;

	@Override
	protected BackResult doInBackground(String... params) {
		String userName = params[0];
		String pwd = params[1];
		String validCode = params[2];
		return oneKeyNetAction.login(userName, pwd, validCode);
	}

	@Override
	protected void onPostExecute(BackResult result) {
		if (httpTaskCallBack != null) {
			httpTaskCallBack.requestReturned(result);
		}
	}

	/**
	 * Stores the action and callback before execute, passing the strings in the order
	 * doInBackground reads them: user name, password, code. A task object can run only once.
	 */
	public void doJob(String userName, String pwd, String validCode, OneKeyNetAction oneKeyNetAction, HttpTaskCallBack httpTaskCallBack) {
		this.oneKeyNetAction = oneKeyNetAction;
		this.httpTaskCallBack = httpTaskCallBack;
		execute(userName, pwd, validCode);
	}

}
