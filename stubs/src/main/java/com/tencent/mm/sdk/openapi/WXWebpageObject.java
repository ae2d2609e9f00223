// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no package registry
// serves. Only what wxapi/WxUtils uses: a web page to share.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {

	public String webpageUrl;
}
