/*
 * Sends a suspend request carrying a validation code on a background thread and delivers the
 * BackResult to an optional callback on the main thread. doJob sets both fields before execution
 * begins.
 */
package com.prirarix.spl.start.selfservice.async;

import android.os.AsyncTask;

import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.selfservice.SelfServiceAction;
import com.prirarix.spl.start.util.Constants;

/**
 * 
 * 功 能  ： 暂停异步请求
 */
public class SelfSuspendAsyncTask extends AsyncTask<String, Object, BackResult>{

	private SelfServiceAction selfServiceAction;
	
	private HttpTaskCallBack httpTaskCallBack;

	@Override
	protected BackResult doInBackground(String... params) {
		String validCode = (String) params[0];
		return selfServiceAction.suspend(validCode);
	}
	
	@Override
	protected void onPostExecute(BackResult result) {
		if(httpTaskCallBack != null){
			httpTaskCallBack.requestReturned(result);
		}
	}
	
	public void doJob(String validCode, HttpTaskCallBack httpTaskCallBack){
		this.selfServiceAction = Constants.selfServiceAction;
		this.httpTaskCallBack = httpTaskCallBack;
		
		this.execute(new String[]{validCode});
	}

}
