/*
 * Changes the password through the shared SelfServiceAction. The old password, new password and
 * validation code are passed through execute and read back as params on a worker thread, and the
 * result goes to the callback on the UI thread.
 */
package com.prirarix.spl.start.selfservice.async;

import android.os.AsyncTask;

import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.selfservice.SelfServiceAction;
import com.prirarix.spl.start.util.Constants;

public class SelfModifyPasswordAsyncTask extends AsyncTask<String, Object, BackResult>{
	private SelfServiceAction selfServiceAction;	
	private HttpTaskCallBack httpTaskCallBack;

	@Override
	protected BackResult doInBackground(String... params) {
		// The indices follow the order of execute in doJob, so doJob(old, neu, v, cb) gives
		// params[0]=old, params[1]=neu, params[2]=v; all are Strings, so a reorder would compile
		// unnoticed.
		String userOldPwd = params[0];
		String userNewPwd = params[1];
		String validCode = params[2];
		return selfServiceAction.modifyPassword(userOldPwd, userNewPwd,validCode);
	}
	
    @Override
    protected void onPostExecute(BackResult re) {
		if(httpTaskCallBack!=null){
			httpTaskCallBack.requestReturned(re);
		}
    	
    }
	
	/**
	 * 修改密码
	 * @param userOldPwd
	 * @param userNewPwd
	 * @param validCode
	 * @param httpTaskCallBack
	 */
	public void doJob(String userOldPwd,String userNewPwd, String validCode,HttpTaskCallBack httpTaskCallBack){
		// The shared action must already be set before this call.
		selfServiceAction = Constants.selfServiceAction;
		this.httpTaskCallBack = httpTaskCallBack;
		execute(userOldPwd,userNewPwd,validCode);
	}

}
