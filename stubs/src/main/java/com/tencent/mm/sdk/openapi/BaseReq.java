// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no package registry
// serves. Only what wxapi/WxUtils uses: the base of the requests sent to WeChat.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	/** Chosen by the app to match the request with WeChat's response. */
	public String transaction;

	/** Whether the request is complete enough to send. */
	public abstract boolean checkArgs();
}
