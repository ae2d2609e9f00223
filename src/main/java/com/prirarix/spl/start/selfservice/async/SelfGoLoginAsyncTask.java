/*
 * Starts the self-service login step on a worker thread and returns its BackResult to the callback
 * on the UI thread. The one-argument doJob creates the shared Constants.selfServiceAction that the
 * other tasks here read. The URL overload builds its own action and leaves the shared one alone.
 */
package com.prirarix.spl.start.selfservice.async;

import android.os.AsyncTask;

import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.selfservice.SelfServiceAction;
import com.prirarix.spl.start.selfservice.SelfServiceContentView;
import com.prirarix.spl.start.util.Constants;

public class SelfGoLoginAsyncTask extends AsyncTask<String, Object, BackResult>{
	private SelfServiceAction selfServiceAction;	
	private HttpTaskCallBack httpTaskCallBack;

	@Override
	protected BackResult doInBackground(String... params) {
		return selfServiceAction.toLogin();
	}
	
    @Override
    protected void onPostExecute(BackResult userInfo) {
		if(httpTaskCallBack!=null){
			httpTaskCallBack.requestReturned(userInfo);
		}
    	
    }
	
	/**
	 * 去登录
	 * @param httpTaskCallBack
	 */
	public void doJob(HttpTaskCallBack httpTaskCallBack){
		// Creates the shared action only when it is absent, so later calls reuse it with whatever
		// state it holds. isSchoolChangeed is reset only on this creation path.
		if (Constants.selfServiceAction == null) {
			SelfServiceContentView.isSchoolChangeed = false;
			Constants.selfServiceAction = new SelfServiceAction();
		}
		selfServiceAction = Constants.selfServiceAction;
		this.httpTaskCallBack = httpTaskCallBack;
		execute();
	}
	/**
	 * 按指定的自助服务地址去登录
	 * @param selfServiceUrl
	 * @param httpTaskCallBack
	 */
	public void doJob(String selfServiceUrl, HttpTaskCallBack httpTaskCallBack) {

		// This action is never stored in Constants, so follow-up tasks that read
		// Constants.selfServiceAction do not see it.
		selfServiceAction = new SelfServiceAction(selfServiceUrl);
		this.httpTaskCallBack = httpTaskCallBack;
		execute();
	}

}
