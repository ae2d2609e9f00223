/*
 * Receives DataEnginer outcomes: the configured method name plus the Result, sent to the success
 * method when its status equals Result.SC_OK.
 */
package com.prirarix.spl.start.net;

public interface DataReqObserver {

	/***
	 * 响应成功
	 * @param method
	 * @param result
	 */
	public void onResponseSucess(String method,Result result);	
	
	/***
	 * 响应失败
	 * @param method
	 * @param result
	 */
	public void onResponseError(String method,Result result);
	
}
