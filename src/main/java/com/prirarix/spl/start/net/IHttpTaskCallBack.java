/*
 * HttpTask delivers its Result here from onPostExecute unless the task was cancelled.
 */
package com.prirarix.spl.start.net;

public interface IHttpTaskCallBack
{
	
	public void requestReturned(Result result);
	
}
