/*
 * Sends a transfer of a fee to a destination user on a background thread and delivers the
 * BackResult to an optional callback on the main thread. doJob captures the shared action and the
 * callback, then packs both values as strings.
 */
package com.prirarix.spl.start.selfservice.async;

import android.os.AsyncTask;

import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.selfservice.SelfServiceAction;
import com.prirarix.spl.start.util.Constants;

/**
 * 
 * 功 能  ： 转账异步请求
 */
public class SelfTransferAsyncTask extends AsyncTask<String, Object, BackResult>{

	private SelfServiceAction selfServiceAction;
	
	private HttpTaskCallBack httpTaskCallBack;

	@Override
	protected BackResult doInBackground(String... params) {
		String dstUser = (String) params[0];
		// The fee travels as a string; no numeric parsing happens in this task.
		String fee = (String) params[1];
		return selfServiceAction.transfer(dstUser, fee);
	}
	
	@Override
	protected void onPostExecute(BackResult result) {
		if(httpTaskCallBack != null){
			httpTaskCallBack.requestReturned(result);
		}
	}
	
	public void doJob(String dstUser, String fee, HttpTaskCallBack httpTaskCallBack){
		this.selfServiceAction = Constants.selfServiceAction;
		this.httpTaskCallBack = httpTaskCallBack;
		
		this.execute(new String[]{dstUser, fee});
	}

}
