/*
 * Requests terminal MAC bind info for one uuid on a background thread and hands the BackResult to
 * an optional main-thread callback. doJob wraps the uuid in a one-element array for execution.
 */
package com.prirarix.spl.start.selfservice.async;

import android.os.AsyncTask;

import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.selfservice.SelfServiceAction;
import com.prirarix.spl.start.util.Constants;

public class SelfTerminalMacBindInfoAsyncTask extends AsyncTask<String, Object, BackResult>{
	
	private SelfServiceAction selfServiceAction;
	
	private HttpTaskCallBack httpTaskCallBack;

	@Override
	protected BackResult doInBackground(String... params) {
		// Reads only index 0, the uuid packed by doJob.
		String uuid = (String) params[0];
		return selfServiceAction.terminalMacbindinfo(uuid);
	}
	
	@Override
	protected void onPostExecute(BackResult result) {
		if(httpTaskCallBack != null){
			httpTaskCallBack.requestReturned(result);
		}
	}
	
	public void doJob(String uuid, HttpTaskCallBack httpTaskCallBack){
		this.selfServiceAction = Constants.selfServiceAction;
		this.httpTaskCallBack = httpTaskCallBack;
		
		this.execute(new String[]{uuid});
	}

}
