/*
 * Requests the unbind information in the background. doJob captures the shared
 * Constants.selfServiceAction and the callback, then executes with no parameters. doInBackground
 * calls toCancelUserMabInfo, and onPostExecute hands the result to the callback if it is not null.
 */
package com.prirarix.spl.start.selfservice.async;

import android.os.AsyncTask;

import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.selfservice.SelfServiceAction;
import com.prirarix.spl.start.util.Constants;

/**
 * 获取解绑信息异步任务
 * 
 */
public class SelfGoCancelUserMabInfoAsyncTask extends AsyncTask<String, Object, BackResult> {

	private SelfServiceAction selfServiceAction;
	private HttpTaskCallBack httpTaskCallBack;

	@SuppressWarnings("static-access")
	@Override
	protected BackResult doInBackground(String... params) {
		// The params array is unused, since doJob passes nothing to execute.
		return selfServiceAction.toCancelUserMabInfo();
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
		// Runs after the fields are set, because doInBackground reads selfServiceAction on the
		// worker thread.
		execute();
	}

}
