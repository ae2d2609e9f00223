// Stand-in for the Umeng social SDK (com.umeng.socialize), which no package registry serves.
// Only what MainActivity calls: the single sign-on handler of a service, by request code.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

/** Settings of one UMSocialService: here, its single sign-on handlers, of which none is set up. */
public class SocializeConfig {

	/** The handler for this activity request code: none, since no sign-on is set up here. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		// Always null, unlike the real SDK, which returns any registered handler.
		return null;
	}
}
