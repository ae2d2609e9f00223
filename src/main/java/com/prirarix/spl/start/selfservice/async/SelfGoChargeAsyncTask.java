/*
 * Charges a card through the shared SelfServiceAction off the UI thread. doJob stores the action
 * and the callback, execute runs toChargeCard on a worker thread, and onPostExecute hands the
 * BackResult to the callback on the UI thread.
 */
package com.prirarix.spl.start.selfservice.async;

import android.os.AsyncTask;

import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.selfservice.SelfServiceAction;
import com.prirarix.spl.start.util.Constants;

public class SelfGoChargeAsyncTask  extends AsyncTask<String, Object, BackResult>{
	private SelfServiceAction selfServiceAction;	
	private HttpTaskCallBack httpTaskCallBack;

	@Override
	protected BackResult doInBackground(String... params) {
		// Any params are ignored, because doJob calls execute with no arguments.
		return selfServiceAction.toChargeCard();
	}
	
    @Override
    protected void onPostExecute(BackResult backResult) {
		if(httpTaskCallBack!=null){
			httpTaskCallBack.requestReturned(backResult);
		}
    	
    }
	
	/**
	 * 去充值
	 * @param httpTaskCallBack
	 */
	public void doJob(HttpTaskCallBack httpTaskCallBack){
		// Reads the shared action when doJob is called, so it must already be non-null;
		// SelfGoLoginAsyncTask.doJob(callback) creates it.
		selfServiceAction = Constants.selfServiceAction;
			this.httpTaskCallBack = httpTaskCallBack;
			execute();
	}

}
