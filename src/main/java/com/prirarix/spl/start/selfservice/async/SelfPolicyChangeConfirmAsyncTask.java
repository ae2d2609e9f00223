/*
 * Confirms a policy change with a validation code on a background thread and returns the
 * BackResult to an optional main-thread callback. The shared action and the callback are both
 * captured in doJob.
 */
package com.prirarix.spl.start.selfservice.async;

import android.os.AsyncTask;

import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.selfservice.SelfServiceAction;
import com.prirarix.spl.start.util.Constants;

public class SelfPolicyChangeConfirmAsyncTask extends AsyncTask<String, Object, BackResult>{
	
	private SelfServiceAction selfServiceAction;
	
	private HttpTaskCallBack httpTaskCallBack;

	@Override
	protected BackResult doInBackground(String... params) {
		String validCode = (String) params[0];
		return selfServiceAction.policyChangeConfirm(validCode);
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
		
		// A one-element array; doInBackground reads only index 0.
		this.execute(new String[]{validCode});
	}
	
	

}
