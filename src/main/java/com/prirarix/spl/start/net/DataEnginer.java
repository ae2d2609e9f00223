/*
 * Drives portal requests for a business-layer observer. request picks the URL from the method name
 * and starts a new HttpTask with the current form pairs. requestReturned turns the task's Result
 * into a success or error callback. method must be set before request, because both the URL choice
 * and the reading of the result depend on it.
 */
package com.prirarix.spl.start.net;

import com.prirarix.spl.start.util.Config;

import java.util.List;

import org.apache.http.NameValuePair;

public class DataEnginer implements IHttpTaskCallBack{
	private boolean isLoading = false;
	private HttpTask mHttpTask;
	private String method = "";
	private String url = "";
	private List<NameValuePair> nameValuePairs = null;
	private DataReqObserver dataReqObserver; // 业务层请求观察者
	
	public DataEnginer(DataReqObserver dataReqObserver){
		this.dataReqObserver = dataReqObserver;
	}
	
	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	
	public void request(){
		isLoading = true;
		
		// auth goes to a fixed address. Every other method, including login and logout, goes to
		// userV2.do on the host named by Config.url.
		if("auth".equals(method)){
			
			url = "http://115.239.210.27";
			
		}else{
			
			url = "http://"+Config.url+"/eportal/userV2.do";
		}
		System.out.println("url=="+url);
		
		// A new task is created for every call, and only the latest one can be reached by
		// cancelRequest.
		mHttpTask = new HttpTask(this);
		mHttpTask.setNameValuePairs(nameValuePairs);
		mHttpTask.execute(url);
	}
	
	/**
	 * 取消请求
	 */
	public void cancelRequest(){
		if(mHttpTask!=null){
			mHttpTask.cancel(true);
		}
		setLoading(false);
	}
	
	/**
	 * 判断是否处于加载状态，避免在加载状态下再发送请求
	 * @return
	 */
	private boolean isLoading(){
		return isLoading;
	}
	
	/**
	 * 设置加载状态
	 * @param isLoading
	 */
	private void setLoading(boolean isLoading){
		this.isLoading = isLoading;
	}

	/**
	 * 设置请求参数
	 * @param nameValuePairs
	 */
	public void setNameValuePairs(List<NameValuePair> nameValuePairs) {
		this.nameValuePairs = nameValuePairs;
	}
	
	@Override
	public void requestReturned(Result result) {
		setLoading(false);
		
		// For login, an Auth-Result of success or online is forced to status 1. For example, a
		// header that decodes to online|desc ends in onResponseSucess.
		if("login".equals(method)){
			System.out.println("authresult=="+result.getAuthResult()+"desc=="+result.getAuthResultDesc());
			System.out.println("status=="+result.getStatusCode());
			
			if("success".equals(result.getAuthResult())){
				result.setStatusCode("1");
			}else if("online".equals(result.getAuthResult())){
				result.setStatusCode("1");
			}
			
		}
		
		if("logout".equals(method)){
			System.out.println("logout result=="+result.getAuthResult()+"status=="+result.getStatusCode());
			
			// For logout, a Logout-Result of 0 counts as success.
			if("0".equals(result.getAuthResult())){
				result.setStatusCode("1");
			}
		}
				
		// Any other status goes to onResponseError, including 9999 for no response and the default
		// 0 left by an unrecognised header result.
		if(Result.SC_OK.equals(result.getStatusCode())){
			dataReqObserver.onResponseSucess(method, result);
		}else {
			dataReqObserver.onResponseError(method, result);
		}
	
	}

}
