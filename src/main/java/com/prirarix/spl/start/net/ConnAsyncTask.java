/*
 * Runs ConnAdaptor.conn on a background thread and hands the BackResult to a callback on the main
 * thread. doJob stores the URL and callback, then starts the task, so it can be called only once
 * per instance. The adaptor is the one cached in Constants.connAdaptor; it is created on first use
 * and shared by every later task.
 */
package com.prirarix.spl.start.net;

import android.os.AsyncTask;

import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.util.Constants;

public class ConnAsyncTask extends AsyncTask<String, Object, BackResult>{

	private String url;
	private ConnAdaptor adaptor;
	private HttpTaskCallBack httpTaskCallBack;
	@Override
	protected BackResult doInBackground(String... params) {
		return adaptor.conn(url);
	}
	
	@Override
	protected void onPostExecute(BackResult result) {
		if(httpTaskCallBack!=null){
			httpTaskCallBack.requestReturned(result);
		}
	}
	
	public void doJob(String url,HttpTaskCallBack httpTaskCallBack){
		this.url = url;
		if(Constants.connAdaptor == null){
			Constants.connAdaptor = new ConnAdaptor();
		}
		this.adaptor = Constants.connAdaptor;
		
		this.httpTaskCallBack = httpTaskCallBack;
		
		this.execute();
	}
}
