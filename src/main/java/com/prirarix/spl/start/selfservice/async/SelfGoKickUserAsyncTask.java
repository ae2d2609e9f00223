/*
 * Loads the kick-user step through the shared SelfServiceAction. doJob captures
 * Constants.selfServiceAction and the callback, tokickUser runs on a worker thread, and its
 * BackResult reaches the callback on the UI thread.
 */
package com.prirarix.spl.start.selfservice.async;

import android.os.AsyncTask;

import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.selfservice.SelfServiceAction;
import com.prirarix.spl.start.util.Constants;

public class SelfGoKickUserAsyncTask extends AsyncTask<String, Object, BackResult>{
	private SelfServiceAction selfServiceAction;	
	private HttpTaskCallBack httpTaskCallBack;

	@Override
	protected BackResult doInBackground(String... params) {
		return selfServiceAction.tokickUser();
	}
	
    @Override
    protected void onPostExecute(BackResult backResult) {
		if(httpTaskCallBack!=null){
			// This runs on the UI thread; with a null callback the result is dropped.
			httpTaskCallBack.requestReturned(backResult);
		}
    	
    }
	
	/**
	 * 去踢人页面
	 * @param httpTaskCallBack
	 */
	public void doJob(HttpTaskCallBack httpTaskCallBack){
		selfServiceAction = Constants.selfServiceAction;
			this.httpTaskCallBack = httpTaskCallBack;
			// An AsyncTask instance runs only once, so use a new object per request or execute
			// throws IllegalStateException.
			execute();
	}

}
