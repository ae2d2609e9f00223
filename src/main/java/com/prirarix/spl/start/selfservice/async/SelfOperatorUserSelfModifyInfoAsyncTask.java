/*
 * Fetches modify info from the shared action on a background thread and passes the BackResult to
 * an optional callback on the main thread. doJob must set both fields before the task starts.
 */
package com.prirarix.spl.start.selfservice.async;

import android.os.AsyncTask;

import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.selfservice.SelfServiceAction;
import com.prirarix.spl.start.util.Constants;

/**
 * 原始Masc 修改信息 异步
 */
public class SelfOperatorUserSelfModifyInfoAsyncTask extends AsyncTask<String, Object, BackResult>{

	private SelfServiceAction selfServiceAction;
	
	private HttpTaskCallBack httpTaskCallBack;

	@Override
	protected BackResult doInBackground(String... params) {
		// Needs no parameters, so the empty array passed by doJob is ignored.
		return selfServiceAction.toOperatorUserSelfModifyInfo();
	}
	
	@Override
	protected void onPostExecute(BackResult result) {
		if(httpTaskCallBack != null){
			httpTaskCallBack.requestReturned(result);
		}
	}
	
	/**
	 * 原始Masc 修改信息 异步
	 * 
	 * @param httpTaskCallBack
	 */
	public void doJob(HttpTaskCallBack httpTaskCallBack){
		this.selfServiceAction = Constants.selfServiceAction;
		this.httpTaskCallBack = httpTaskCallBack;
		
		// An AsyncTask object runs only once, so calling doJob twice on the same instance throws
		// IllegalStateException.
		this.execute(new String[]{});
	}

}
