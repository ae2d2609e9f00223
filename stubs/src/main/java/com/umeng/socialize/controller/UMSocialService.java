// Stand-in for the Umeng social SDK (com.umeng.socialize), which no package registry serves.
// Only what MainActivity and share.ShareControl use: a named service and its settings.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;

/** One social service, named by its descriptor; made by UMServiceFactory. */
public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();

	public SocializeConfig getConfig() {
		return config;
	}
}
