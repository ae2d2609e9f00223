// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no package registry
// serves. Only what wxapi/WxUtils calls: makes the IWXAPI handle. WeChat itself is not
// here: a sent request goes nowhere, but the last one is kept so that a run or a test can check it.
//
// Test hook: WXAPIFactory.getLastRequest() returns the last request that an IWXAPI made here
// accepted (registered app, checkArgs() true), or null; clearLastRequest() forgets it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	private static BaseReq lastRequest;

	/** A handle for the app with this AppID; it sends only after registerApp(appId). */
	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		// Unlike the real SDK, this ignores context and checkSignature, and an accepted request
		// reaches no WeChat but is only stored.
		return new IWXAPI() {
			private boolean registered;

			public boolean registerApp(String id) {
				registered = id != null && id.equals(appId);
				return registered;
			}

			public boolean sendReq(BaseReq req) {
				if (!registered || req == null || !req.checkArgs()) {
					return false;
				}
				synchronized (WXAPIFactory.class) {
					lastRequest = req;
				}
				return true;
			}
		};
	}

	public static synchronized BaseReq getLastRequest() {
		return lastRequest;
	}

	public static synchronized void clearLastRequest() {
		lastRequest = null;
	}
}
