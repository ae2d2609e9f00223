/*
 * Sends the unbind request through the shared action on a background thread and returns the
 * BackResult to an optional callback on the main thread. The fields are set in doJob just before
 * execution.
 */
package com.prirarix.spl.start.selfservice.async;

import android.os.AsyncTask;

import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.selfservice.SelfServiceAction;
import com.prirarix.spl.start.util.Constants;

/**
 * 原始Masc 解除绑定操作
 */
public class SelfOperatorUserSelfUnBindActionAsyncTask extends AsyncTask<String, Object, BackResult>{

	private SelfServiceAction selfServiceAction;
	
	private HttpTaskCallBack httpTaskCallBack;

	@Override
	protected BackResult doInBackground(String... params) {
		return selfServiceAction.operatorUserSelfUnBindAction();
	}
	
	@Override
	protected void onPostExecute(BackResult result) {
		if(httpTaskCallBack != null){
			httpTaskCallBack.requestReturned(result);
		}
	}
	
	/**
	 * 原始Masc 解除绑定操作 异步
	 * 
	 * @param httpTaskCallBack
	 */
	public void doJob(HttpTaskCallBack httpTaskCallBack){
		// Copies the reference now, so reassigning Constants.selfServiceAction later does not
		// affect this task, while null here fails in doInBackground.
		this.selfServiceAction = Constants.selfServiceAction;
		this.httpTaskCallBack = httpTaskCallBack;
		
		this.execute(new String[]{});
	}

}
