/*
 * Runs the business-hall check through OneKeyNetAction.gotoWangTingCheckIsNewOrOldUser on a
 * background thread and delivers the BackResult on the main thread. doJob sets the action and
 * callback and then passes its three strings to execute, and doInBackground reads them back by
 * index.
 */
package com.prirarix.spl.start.onekeynet.async;

import android.os.AsyncTask;

import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.OneKeyNetAction;

/**
 * Dials the business hall (网厅) with params in the order user name, password, business-hall url,
 * and passes whether the user is new, old or unknown to the callback on the main thread.
 */
public class GoWangeTingActionAsyncTask extends AsyncTask<String, Object, BackResult> {

	private OneKeyNetAction oneKeyNetAction;
	private HttpTaskCallBack httpTaskCallBack;

	@Override
	protected BackResult doInBackground(String... params) {
		String userName = params[0];
		String pwd = params[1];
		String wtUrl = params[2];
		return oneKeyNetAction.gotoWangTingCheckIsNewOrOldUser(userName, pwd, wtUrl);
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
	public void doJob(String userName, String pwd, String wtUrl, OneKeyNetAction oneKeyNetAction, HttpTaskCallBack httpTaskCallBack) {
		this.oneKeyNetAction = oneKeyNetAction;
		this.httpTaskCallBack = httpTaskCallBack;
		// The varargs order here is the index order that doInBackground reads, so changing one
		// without the other would swap the password and the url.
		execute(userName, pwd, wtUrl);
	}

}
