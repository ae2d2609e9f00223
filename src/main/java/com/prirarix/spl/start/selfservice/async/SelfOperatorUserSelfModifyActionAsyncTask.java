/*
 * Runs a four-string modify request off the main thread and hands its BackResult back on the main
 * thread. doJob first stores the shared action from Constants and the callback, then starts the
 * task. doInBackground unpacks the strings and calls the action. onPostExecute forwards the result
 * only when a callback was given.
 */
package com.prirarix.spl.start.selfservice.async;

import android.os.AsyncTask;

import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.selfservice.SelfServiceAction;
import com.prirarix.spl.start.util.Constants;

/**
 * 原始Masc 修改结果  异步
 */
public class SelfOperatorUserSelfModifyActionAsyncTask extends AsyncTask<String, Object, BackResult>{

	private SelfServiceAction selfServiceAction;
	
	private HttpTaskCallBack httpTaskCallBack;

	@Override
	protected BackResult doInBackground(String... params) {
		// Indexes 0 to 3 must follow the order doJob packs them in; an array shorter than four
		// would throw ArrayIndexOutOfBoundsException here.
		String selectOperat = (String) params[0];
		String selectOperatUuid = (String) params[1];
		String operatorUserId = (String) params[2];
		String pss = (String) params[3];
		return selfServiceAction.operatorUserSelfModifyAction(selectOperat, selectOperatUuid, operatorUserId, pss);
	}
	
	@Override
	protected void onPostExecute(BackResult result) {
		if(httpTaskCallBack != null){
			httpTaskCallBack.requestReturned(result);
		}
	}
	
	/**
	 * 原始Masc 修改结果 异步
	 * 
	 * @param selectOperat
	 * @param selectOperatUuid
	 * @param operatorUserId
	 * @param pss
	 * @param httpTaskCallBack
	 */
	public void doJob(String selectOperat, String selectOperatUuid, String operatorUserId, String pss, HttpTaskCallBack httpTaskCallBack){
		this.selfServiceAction = Constants.selfServiceAction;
		this.httpTaskCallBack = httpTaskCallBack;
		
		this.execute(new String[]{selectOperat, selectOperatUuid, operatorUserId, pss});
	}

}
