/*
 * Logs in with a user name, password and validation code through the shared SelfServiceAction. The
 * three strings travel through execute into doInBackground, login runs on a worker thread, and the
 * callback gets the BackResult on the UI thread.
 */
package com.prirarix.spl.start.selfservice.async;

import android.os.AsyncTask;

import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.selfservice.SelfServiceAction;
import com.prirarix.spl.start.util.Constants;

public class SelfLoginAsyncTask extends AsyncTask<String, Object, BackResult>{
	private HttpTaskCallBack httpTaskCallBack;
	private SelfServiceAction selfServiceAction;	

	@Override
	protected BackResult doInBackground(String... params) {
		// The order must match execute in doJob, since all three are Strings and a swap would not
		// be caught by the compiler. For example, doJob(u, p, v, cb) gives params[0]=u,
		// params[1]=p, params[2]=v.
		String userName = params[0];
		String pwd = params[1];
		String validCode = params[2];
		return selfServiceAction.login(userName, pwd,validCode);
	}
	
    @Override
    protected void onPostExecute(BackResult userInfo) {
		if(httpTaskCallBack!=null){
			httpTaskCallBack.requestReturned(userInfo);
		}
    	
    }
	
	/**
	 * 登录
	 * @param userName
	 * @param pwd
	 * @param validCode
	 * @param httpTaskCallBack
	 */
	public void doJob(String userName,String pwd,String validCode,HttpTaskCallBack httpTaskCallBack){
		// Uses the action created earlier by SelfGoLoginAsyncTask; it must be non-null.
		selfServiceAction = Constants.selfServiceAction;
			this.httpTaskCallBack = httpTaskCallBack;
			execute(userName,pwd,validCode);
	}

}
