/*
 * Submits a self-bind request with four strings through operatorUserSelfBindAction on the shared
 * SelfServiceAction, off the UI thread. doJob passes the values via execute, doInBackground reads
 * them back by index, and the BackResult returns on the UI thread.
 */
package com.prirarix.spl.start.selfservice.async;

import android.os.AsyncTask;

import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.selfservice.SelfServiceAction;
import com.prirarix.spl.start.util.Constants;

public class SelfOperatorUserSelfBindActionAsyncTask extends AsyncTask<String, Object, BackResult>{
	private SelfServiceAction selfServiceAction;	
	private HttpTaskCallBack httpTaskCallBack;

	@Override
	protected BackResult doInBackground(String... params) {
		// The indices must follow the execute order in doJob: doJob(a, b, c, d, cb) gives
		// params[0]=a through params[3]=d. All are Strings, so a reorder would compile without
		// error.
		String selectOperat = params[0];
		String selectOperatUuid = params[1];
		String operatorUserId = params[2];
		String pss = params[3];
		return selfServiceAction.operatorUserSelfBindAction(selectOperat,selectOperatUuid,operatorUserId,pss);
	}
	
    @Override
    protected void onPostExecute(BackResult re) {
		if(httpTaskCallBack!=null){
			httpTaskCallBack.requestReturned(re);
		}
    	
    }
	
	/**
	 * 运营商自助绑定
	 * @param selectOperat
	 * @param selectOperatUuid
	 * @param operatorUserId
	 * @param pss
	 * @param httpTaskCallBack
	 */
	public void doJob(String selectOperat,String selectOperatUuid,String operatorUserId,String pss,HttpTaskCallBack httpTaskCallBack){
		// The shared action must already be set.
		selfServiceAction = Constants.selfServiceAction;
			this.httpTaskCallBack = httpTaskCallBack;
			execute(selectOperat,selectOperatUuid,operatorUserId,pss);
	}

}
