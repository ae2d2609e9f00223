/*
 * Submits a policy change for a package and time type on a background thread, then hands the
 * BackResult to the callback on the main thread. doJob packs the two strings in the order that
 * doInBackground reads them back.
 */
package com.prirarix.spl.start.selfservice.async;

import android.os.AsyncTask;

import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.selfservice.SelfServiceAction;
import com.prirarix.spl.start.util.Constants;

public class SelfPolicyChangeAsyncTask  extends AsyncTask<String, Object, BackResult> {

	private SelfServiceAction selfServiceAction;
	
	private HttpTaskCallBack httpTaskCallBack;

	@Override
	protected BackResult doInBackground(String... params) {
		// Position matters: index 0 is the package uuid and index 1 is the time type, as packed in
		// doJob.
		String packageUuid = (String) params[0];
		String timeType = (String) params[1];
		return selfServiceAction.policyChange(packageUuid, timeType);
	}
	
	@Override
	protected void onPostExecute(BackResult result) {
		if(httpTaskCallBack != null){
			httpTaskCallBack.requestReturned(result);
		}
	}
	
	public void doJob(String packageUuid, String timeType, HttpTaskCallBack httpTaskCallBack){
		this.selfServiceAction = Constants.selfServiceAction;
		this.httpTaskCallBack = httpTaskCallBack;
		
		this.execute(new String[]{packageUuid, timeType});
	}
	
	
}
