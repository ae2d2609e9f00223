// Stand-in for the Umeng social SDK (com.umeng.socialize), which no package registry serves.
// Only what MainActivity calls: a single sign-on handler fed the activity result.
package com.umeng.socialize.sso;

import android.content.Intent;

/** Completes a platform's single sign-on from the result of the activity it started. */
public abstract class UMSsoHandler {

	/** Called from the host activity's onActivityResult with that result. */
	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
