/*
 * Sends a verification code for activation off the UI thread. doJob takes the shared
 * Constants.selfServiceAction, stores the callback and starts the task with validCode and userId.
 * doInBackground calls activeVerifyCode with them, and onPostExecute gives the BackResult to the
 * callback, if one was given.
 */
package com.prirarix.spl.start.selfservice.async;

import android.os.AsyncTask;

import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.selfservice.SelfServiceAction;
import com.prirarix.spl.start.util.Constants;

/**
 * 激活验证码异步任务
 * 
 */
public class ActiveVerifyCodeAsyncTask extends
		AsyncTask<String, Object, BackResult> {
	private HttpTaskCallBack httpTaskCallBack;
	private SelfServiceAction selfServiceAction;
	
	@SuppressWarnings("static-access")
	@Override
	protected BackResult doInBackground(String... params) {
		// Order is set by doJob: validCode at index 0 and userId at index 1.
		String validCode = params[0];
		String userId = params[1];
		return selfServiceAction.activeVerifyCode(validCode,userId);
	}
	
	@Override
	protected void onPostExecute(BackResult result) {
		if (httpTaskCallBack != null) {
			httpTaskCallBack.requestReturned(result);
		}
	}
		
	public void doJob(String validCode,
			String userId,HttpTaskCallBack httpTaskCallBack) {
		// Read when doJob runs, so replacing Constants.selfServiceAction later does not change an
		// already started task.
		selfServiceAction = Constants.selfServiceAction;
		this.httpTaskCallBack = httpTaskCallBack;
		execute(validCode,userId);
	}

}
