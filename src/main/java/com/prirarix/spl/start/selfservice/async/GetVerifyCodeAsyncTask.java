/*
 * Requests a new verification code for a user in the background. doJob captures the shared
 * Constants.selfServiceAction and the callback, then executes with the userId. doInBackground
 * calls getVerifyCode, and onPostExecute passes the result to the callback on the UI thread when
 * it is not null.
 */
package com.prirarix.spl.start.selfservice.async;

import android.os.AsyncTask;

import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.selfservice.SelfServiceAction;
import com.prirarix.spl.start.util.Constants;

/**
 * 重取验证码异步任务
 * 
 */
public class GetVerifyCodeAsyncTask extends
		AsyncTask<String, Object, BackResult> {
	private HttpTaskCallBack httpTaskCallBack;
	private SelfServiceAction selfServiceAction;
	
	@SuppressWarnings("static-access")
	@Override
	protected BackResult doInBackground(String... params) {
		String userId = params[0];
		return selfServiceAction.getVerifyCode(userId);
	}
	
	@Override
	protected void onPostExecute(BackResult result) {
		if (httpTaskCallBack != null) {
			httpTaskCallBack.requestReturned(result);
		}
	}
	
	public void doJob(String userId,HttpTaskCallBack httpTaskCallBack) {
		// Captured before execute so that the background thread uses the action that was current
		// at this call.
		selfServiceAction = Constants.selfServiceAction;
		this.httpTaskCallBack = httpTaskCallBack;
		// One AsyncTask instance can execute only once, so each request needs a new task.
		execute(userId);
	}

}
