/*
 * Submits a charge in the background. doJob takes the shared Constants.selfServiceAction and the
 * callback, then executes with four strings. doInBackground parses the type to an int and calls
 * charge. onPostExecute gives the result to the callback when one exists.
 */
package com.prirarix.spl.start.selfservice.async;

import android.os.AsyncTask;

import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.selfservice.SelfServiceAction;
import com.prirarix.spl.start.util.Constants;

/**
 * 充值异步任务
 * 
 */
public class SelfChargeAsyncTask extends AsyncTask<String, Object, BackResult> {
	/**
	 * Type codes for the first doJob argument, passed as their decimal strings, for example "0"
	 * for TYPE_FEE or "1" for TYPE_PREFEE.
	 */
	public final static int TYPE_FEE = 0;
	public final static int TYPE_PREFEE = 1;
	private HttpTaskCallBack httpTaskCallBack;
	private SelfServiceAction selfServiceAction;

	@SuppressWarnings("static-access")
	@Override
	protected BackResult doInBackground(String... params) {
		String type = params[0];
		String chargeNo = params[1];
		String chargePassword = params[2];
		String validCode = params[3];
		// A type that is not a decimal integer makes parseInt throw NumberFormatException before
		// charge is called; "1" becomes 1.
		return selfServiceAction.charge(Integer.parseInt(type),chargeNo, chargePassword,
				validCode);
	}

	@Override
	protected void onPostExecute(BackResult result) {
		if (httpTaskCallBack != null) {
			httpTaskCallBack.requestReturned(result);
		}
	}

	public void doJob(String type,String chargeNo, String chargePassword, String validCode,
			HttpTaskCallBack httpTaskCallBack) {
		selfServiceAction = Constants.selfServiceAction;
		this.httpTaskCallBack = httpTaskCallBack;
		execute(type,chargeNo, chargePassword, validCode);
	}

}
