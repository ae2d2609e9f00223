/*
 * Runs one SelfChoolSchoolAdaptor request in the background and picks which one from a type
 * string. doJob creates a fresh adaptor, stores the callback and executes with type, uuid and
 * selfUrl. doInBackground dispatches on the type, and onPostExecute passes the result to the
 * callback if one was given.
 */
package com.prirarix.spl.start.selfservice.async;

import android.os.AsyncTask;

import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;

/**
 * 选择学校异步任务请求
 * 
 */
public class SelfChooseSchoolAsyncTask extends
		AsyncTask<String, Object, BackResult> {

	private SelfChoolSchoolAdaptor adaptor;
	private HttpTaskCallBack httpTaskCallBack;
	private String url;

	@Override
	protected BackResult doInBackground(String... params) {
		String type = params[0];
		BackResult result = null;
		// "0" calls updateSchoolList and "2" calls getNextImage; anything else, including "1",
		// calls updateSchoolSelfUrl with params 1 and 2. doJob always passes three values, so
		// those indexes exist.
		if (new String(SelfChoolSchoolAdaptor.TYPE_UPDATELIST+"").equalsIgnoreCase(type)) {
			result = adaptor.updateSchoolList();
		} else if (new String(SelfChoolSchoolAdaptor.TYPE_GETNEXTIMAGE+"").equalsIgnoreCase(type)) {
			result = adaptor.getNextImage();
		}else{
			String uuid = params[1];
			String selfUrl = params[2];
			result = adaptor.updateSchoolSelfUrl(uuid, selfUrl);
		}
		return result;
	}

	@Override
	protected void onPostExecute(BackResult result) {
		if (httpTaskCallBack != null) {
			httpTaskCallBack.requestReturned(result);
		}
	}

	/**
	 * type 0，更新学校列表，2，获取下一幅图片地址，其他，更新学校自助地址
	 * 
	 * @param type
	 * @param uuid
	 * @param selfUrl
	 * @param httpTaskCallBack
	 */
	public void doJob(String type, String uuid, String selfUrl,
			HttpTaskCallBack httpTaskCallBack) {
		// A new adaptor per job keeps its url and form-field fields apart from any other task's.
		adaptor = new SelfChoolSchoolAdaptor();
		this.httpTaskCallBack = httpTaskCallBack;
		execute(type, uuid, selfUrl);
	}

}
