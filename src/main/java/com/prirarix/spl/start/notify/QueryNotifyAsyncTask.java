/*
 * Runs NotifyAdaptor.queryNoticeList off the main thread and hands the BackResult to a callback
 * when it finishes. doJob is the entry point, and as with any AsyncTask each instance can be
 * started only once.
 */
package com.prirarix.spl.start.notify;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;

public class QueryNotifyAsyncTask extends AsyncTask<String, Object, BackResult>{

	private NotifyAdaptor adaptor;
	private String url;
	private HttpTaskCallBack httpTaskCallBack;
	@Override
	protected BackResult doInBackground(String... params) {
		// Both numbers travel as strings in the order index, then type, as set by doJob.
		int indexNum = Integer.parseInt(params[0]);
		int type = Integer.parseInt(params[1]);
		return adaptor.queryNoticeList(indexNum, type);
	}
	
	@Override
	protected void onPostExecute(BackResult backResult) {
		if (httpTaskCallBack != null) {
			httpTaskCallBack.requestReturned(backResult);
		}
	}

	@SuppressLint("NewApi")
	public void doJob(int indexNum,int type,HttpTaskCallBack httpTaskCallBack) {
		this.adaptor           = new NotifyAdaptor();
		this.httpTaskCallBack  = httpTaskCallBack;
		  // Above API 10 the task goes to the parallel thread pool, so it is not queued behind
		  // other AsyncTasks.
		  if(Build.VERSION.SDK_INT>10){
			  this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{indexNum+"",type+""});
		  }else
		this.execute(new String[]{indexNum+"",type+""});
	}
}
