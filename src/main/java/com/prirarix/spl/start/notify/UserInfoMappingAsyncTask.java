/*
 * Sends a push-to-user mapping request through NotifyAdaptor.toUserMapping in the background and
 * reports the BackResult to a callback. doJob sets up the adaptor and starts the task, once per
 * instance.
 */
package com.prirarix.spl.start.notify;

import android.os.AsyncTask;

import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;

public class UserInfoMappingAsyncTask extends AsyncTask<String, Object, BackResult>{

	private NotifyAdaptor adaptor;
	private String url;
	private HttpTaskCallBack httpTaskCallBack;
	@Override
	protected BackResult doInBackground(String... params) {
		// The argument order is fixed by doJob: channel id, push user id, school uuid, user id.
		String pushChannelId = params[0];
		String pushUserId    = params[1];
		String schoolUuid    = params[2];
		String userId        = params[3];
		return adaptor.toUserMapping(pushChannelId,pushUserId,schoolUuid,userId);
	}
	
	@Override
	protected void onPostExecute(BackResult backResult) {
		// Runs on the main thread, and the result is ignored when no callback was given.
		if (httpTaskCallBack != null) {
			httpTaskCallBack.requestReturned(backResult);
		}
	}

	public void doJob(String pushChannelId, String pushUserId, String schoolUuid,String userId,
			HttpTaskCallBack httpTaskCallBack) {
		this.adaptor           = new NotifyAdaptor();
		this.httpTaskCallBack  = httpTaskCallBack;
		// Uses plain execute, so unlike QueryNotifyAsyncTask it runs on the default executor.
		this.execute(new String[]{pushChannelId,pushUserId,schoolUuid,userId});
	}
}
