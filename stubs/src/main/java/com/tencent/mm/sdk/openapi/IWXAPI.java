// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no package registry
// serves. Only what wxapi/WxUtils calls: the app's handle on WeChat, made by WXAPIFactory.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	/** Registers the app with WeChat under its AppID; true when that succeeded. */
	boolean registerApp(String appId);

	/** Sends a request (such as SendMessageToWX.Req) to WeChat; true when it was sent. */
	boolean sendReq(BaseReq req);
}
