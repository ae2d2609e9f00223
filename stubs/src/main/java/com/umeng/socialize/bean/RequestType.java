// Stand-in for the Umeng social SDK (com.umeng.socialize), which no package registry serves.
// Only what MainActivity calls: the kind of service asked of UMServiceFactory.
package com.umeng.socialize.bean;

/** The kind of social service a UMSocialService is for. */
public enum RequestType {
	/** Sharing and sign-in with social platforms. */
	SOCIAL
}
