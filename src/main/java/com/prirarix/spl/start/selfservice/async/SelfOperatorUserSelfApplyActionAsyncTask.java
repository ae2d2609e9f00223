/*
 * Submits a self-service apply request with a selected uuid and a user id, calling
 * operatorUserSelfApplyAction on the shared SelfServiceAction from a worker thread. The BackResult
 * is handed to the callback on the UI thread.
 */
package com.prirarix.spl.start.selfservice.async;

import android.os.AsyncTask;

import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.selfservice.SelfServiceAction;
import com.prirarix.spl.start.util.Constants;

public class SelfOperatorUserSelfApplyActionAsyncTask extends AsyncTask<String, Object, BackResult>{
	private SelfServiceAction selfServiceAction;	
	private HttpTaskCallBack httpTaskCallBack;

	@Override
	protected BackResult doInBackground(String... params) {
		// The two values come from execute in the same order, so doJob(a, b, cb) gives params[0]=a
		// and params[1]=b.
		String selectOperatUuid = params[0];
		String operatorUserId = params[1];
		return selfServiceAction.operatorUserSelfApplyAction(selectOperatUuid,operatorUserId);
	}
	
    @Override
    protected void onPostExecute(BackResult backResult) {
		if(httpTaskCallBack!=null){
			httpTaskCallBack.requestReturned(backResult);
		}
    	
    }
	
	/**
	 * 自助申请
	 * @param selectOperatUuid
	 * @param operatorUserId
	 * @param httpTaskCallBack
	 */
	public void doJob(String selectOperatUuid,String operatorUserId,HttpTaskCallBack httpTaskCallBack){
		// Reads the shared action at call time, so it must be non-null; an instance can only run
		// once.
		selfServiceAction = Constants.selfServiceAction;
			this.httpTaskCallBack = httpTaskCallBack;
			execute(selectOperatUuid,operatorUserId);
	}

}
