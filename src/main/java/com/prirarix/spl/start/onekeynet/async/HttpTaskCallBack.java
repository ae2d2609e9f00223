package com.prirarix.spl.start.onekeynet.async;

import com.prirarix.spl.start.http.model.BackResult;

/**
 * 异步请求完成后的回调
 */
public interface HttpTaskCallBack {

	/**
	 * 请求返回
	 * 
	 * @param result 请求结果
	 */
	void requestReturned(BackResult result);
}
