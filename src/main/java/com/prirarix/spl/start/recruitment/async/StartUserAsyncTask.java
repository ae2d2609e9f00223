/*
 * Runs one start-user request off the UI thread. doJob stores the callback, creates a fresh
 * StartUserAdapter and starts the task with the request type and a JSON parameter string.
 * doInBackground passes both to the adapter's doWork, and onPostExecute hands the result to the
 * callback on the UI thread, if a callback was given.
 */
package com.prirarix.spl.start.recruitment.async;

import android.os.AsyncTask;

import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.recruitment.StartUserAdapter;

/**
 * 迎新中的用户请求所用的异步任务
 * 
 */
public class StartUserAsyncTask extends AsyncTask<String, Object, BackResult> {

	private StartUserAdapter startUserAdapter;
	private HttpTaskCallBack httpTaskCallBack;

	/**
	 * 迎新中的用户请求
	 */
	@Override
	protected BackResult doInBackground(String... params) {
		// Parameter order is fixed by doJob: index 0 is the type and index 1 is the JSON string.
		String type = params[0];
		String paramsJson = params[1];
		return startUserAdapter.doWork(type, paramsJson);
	}

	@Override
	protected void onPostExecute(BackResult result) {
		if (httpTaskCallBack != null) {
			httpTaskCallBack.requestReturned(result);
		}
	}

	/**
	 * 迎新中的用户请求启动方法
	 */
	public void doJob(String type, String paramsJson, HttpTaskCallBack httpTaskCallBack) {
		this.httpTaskCallBack = httpTaskCallBack;
		startUserAdapter = new StartUserAdapter();
		// An AsyncTask runs only once, so each instance serves a single request.
		execute(type, paramsJson);
	}

}
