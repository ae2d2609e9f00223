// Stand-in for the Umeng social SDK (com.umeng.socialize), which no package registry serves.
// Only what MainActivity calls: the single sign-on handlers of a service, by request code.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

/** Settings of one UMSocialService: here, its single sign-on handlers. */
public class SocializeConfig {

	private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<Integer, UMSsoHandler>();

	/** Registers a handler for the activity results with its request code. */
	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.put(handler.getRequestCode(), handler);
	}

	/** The handler registered for this activity request code, or null if there is none. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandlers.get(requestCode);
	}
}
