/*
 * Runs the unbind request in the background. doJob captures the shared Constants.selfServiceAction
 * and the callback, then executes with no parameters. doInBackground calls cancelUserMabInfo on
 * that action, and onPostExecute delivers the result to the callback if one is set.
 */
package com.prirarix.spl.start.selfservice.async;

import android.os.AsyncTask;

import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.selfservice.SelfServiceAction;
import com.prirarix.spl.start.util.Constants;

/**
 * 解绑异步任务
 * 
 */
public class SelfCancelUserMabInfoAsyncTask extends AsyncTask<String, Object, BackResult> {

	private SelfServiceAction selfServiceAction;
	private HttpTaskCallBack httpTaskCallBack;

	@SuppressWarnings("static-access")
	@Override
	protected BackResult doInBackground(String... params) {
		// The params array is ignored, since doJob passes nothing.
		return selfServiceAction.cancelUserMabInfo();
	}

	@Override
	protected void onPostExecute(BackResult result) {
		if (httpTaskCallBack != null) {
			httpTaskCallBack.requestReturned(result);
		}
	}

	public void doJob(HttpTaskCallBack httpTaskCallBack) {
		selfServiceAction = Constants.selfServiceAction;
		this.httpTaskCallBack = httpTaskCallBack;
		// Must follow the two assignments above, because doInBackground reads selfServiceAction on
		// the worker thread.
		execute();
	}

}
