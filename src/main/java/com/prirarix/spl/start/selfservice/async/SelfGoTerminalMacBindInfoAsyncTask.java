/*
 * Fetches the terminal MAC binding step through toterminalMacbindinfo on the shared
 * SelfServiceAction, off the UI thread. The BackResult is handed to the callback on the UI thread.
 */
package com.prirarix.spl.start.selfservice.async;

import android.os.AsyncTask;

import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.selfservice.SelfServiceAction;
import com.prirarix.spl.start.util.Constants;

public class SelfGoTerminalMacBindInfoAsyncTask extends AsyncTask<String, Object, BackResult>{
	private SelfServiceAction selfServiceAction;	
	private HttpTaskCallBack httpTaskCallBack;

	@Override
	protected BackResult doInBackground(String... params) {
		return selfServiceAction.toterminalMacbindinfo();
	}
	
    @Override
    protected void onPostExecute(BackResult backResult) {
		if(httpTaskCallBack!=null){
			httpTaskCallBack.requestReturned(backResult);
		}
    	
    }
	
	/**
	 * 去终端MAC绑定信息页面
	 * @param httpTaskCallBack
	 */
	public void doJob(HttpTaskCallBack httpTaskCallBack){
		// Requires Constants.selfServiceAction to be set already; it is read here, not inside
		// doInBackground.
		selfServiceAction = Constants.selfServiceAction;
			this.httpTaskCallBack = httpTaskCallBack;
			execute();
	}

}
