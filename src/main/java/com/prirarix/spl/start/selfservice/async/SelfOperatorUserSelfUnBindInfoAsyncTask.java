/*
 * Loads unbind info through the shared action on a background thread and delivers the BackResult
 * on the main thread. It follows the same doJob, doInBackground, onPostExecute sequence as the
 * other tasks.
 */
package com.prirarix.spl.start.selfservice.async;

import android.os.AsyncTask;

import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.selfservice.SelfServiceAction;
import com.prirarix.spl.start.util.Constants;

/**
 * 原始Masc 解除绑定信息 异步
 */
public class SelfOperatorUserSelfUnBindInfoAsyncTask extends AsyncTask<String, Object, BackResult>{

	private SelfServiceAction selfServiceAction;
	
	private HttpTaskCallBack httpTaskCallBack;

	@Override
	protected BackResult doInBackground(String... params) {
		return selfServiceAction.toOperatorUserSelfUnBindInfo();
	}
	
	@Override
	protected void onPostExecute(BackResult result) {
		// The callback is optional; when it is null the result is simply dropped.
		if(httpTaskCallBack != null){
			httpTaskCallBack.requestReturned(result);
		}
	}
	
	/**
	 * 原始Masc 解除绑定信息 异步
	 * 
	 * @param httpTaskCallBack
	 */
	public void doJob(HttpTaskCallBack httpTaskCallBack){
		this.selfServiceAction = Constants.selfServiceAction;
		this.httpTaskCallBack = httpTaskCallBack;
		
		this.execute(new String[]{});
	}

}
