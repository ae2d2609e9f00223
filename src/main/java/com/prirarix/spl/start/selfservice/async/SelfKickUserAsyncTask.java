/*
 * Kicks the user at a given IP through the shared SelfServiceAction. doJob passes the IP through
 * execute, doInBackground reads it back from params and calls kickUser, and the BackResult reaches
 * the callback on the UI thread.
 */
package com.prirarix.spl.start.selfservice.async;

import android.os.AsyncTask;

import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.selfservice.SelfServiceAction;
import com.prirarix.spl.start.util.Constants;

public class SelfKickUserAsyncTask extends AsyncTask<String, Object, BackResult>{	
	private HttpTaskCallBack httpTaskCallBack;
	private SelfServiceAction selfServiceAction;

	@Override
	protected BackResult doInBackground(String... params) {
		// execute(userIp) puts the IP in params[0], so doJob(ip, cb) leads to kickUser(ip).
		String userIp = params[0];
		return selfServiceAction.kickUser(userIp);
	}
	
    @Override
    protected void onPostExecute(BackResult userInfo) {
		if(httpTaskCallBack!=null){
			httpTaskCallBack.requestReturned(userInfo);
		}
    	
    }
	
	/**
	 * 踢人
	 * @param userIp
	 * @param httpTaskCallBack
	 */
	public void doJob(String userIp ,HttpTaskCallBack httpTaskCallBack){
		// The shared action must already exist; this task never creates it.
		selfServiceAction = Constants.selfServiceAction;
			this.httpTaskCallBack = httpTaskCallBack;
			execute(userIp);
	}

}
