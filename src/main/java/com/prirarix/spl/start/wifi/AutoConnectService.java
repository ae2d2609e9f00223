/*
 * Runs automatic login when the device joins the school Wi-Fi. It is started for each connectivity
 * broadcast, and onStart checks a chain of conditions that all live in shared static state in
 * Constants: the Wi-Fi admin, the config database manager, the login flags and the saved
 * preferences. If any check fails, the start does nothing. If all pass, the login is triggered
 * through the login page held by the first fragment in MainActivity.
 */
package com.prirarix.spl.start.wifi;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.prirarix.spl.start.domain.SelfServiceConfig;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.onekeynet.OneKeyNetFragment;
import com.prirarix.spl.start.util.BASE64Utils;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.StringUtil;

/**
 * wifi自动连接的service
 */
public class AutoConnectService extends Service {

	private static LogUtil log = LogUtil.getLogger(AutoConnectService.class);

	public Context context;
	SelfServiceConfig config;
	String ssid;
	/**
	 * Credentials are static and are overwritten on each start that gets past the checks.
	 */
	static String user;
	static String pass;


	@Override
	public IBinder onBind(Intent intent) {
		log.debug("onBind");
		return null;
	}

	@Override
	public void onCreate() {
		context = getApplicationContext();
		
		log.debug("onCreate");
	}

	@Override
	public void onDestroy() {
		log.debug("onDestroy");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		log.debug("onStart");
		// No automatic login happens while the user is still choosing a school.
		if (!Constants.isToChooseSchool) {
			if (Constants.wifiAdmin != null && Constants.wifiAdmin.isWifiConnect()) {
				ssid = Constants.wifiAdmin.getSSID();
				if (Constants.selfServiceConfigDBManager != null) {
					config = Constants.getSelfServiceConfigDBManager().getConfig();
					if (config != null) {
						// Both SSIDs must be non-empty before they are compared, so a missing
						// configured SSID never matches.
						if (StringUtil.isNotEmpty(ssid) && StringUtil.isNotEmpty(config.getSchoolSsid())) {
							if (ssid.equals(config.getSchoolSsid())) {
								// The preference defaults to false, so auto-login stays off until
								// it has been saved as enabled.
								if (!Constants.isLoginSuccess() && Constants.sysInfoSpre.getBoolean("isAutoLogin", false)) {
									if(Constants.islastautologinsuccess){
										user = Constants.sysInfoSpre.getString("user", "");  
										pass = Constants.sysInfoSpre.getString("passwd", "");  
										// The stored password is Base64-encoded and is decoded
										// before the emptiness check.
										pass = BASE64Utils.getFromBASE64(pass);
										if (StringUtil.isNotEmpty(user) && StringUtil.isNotEmpty(pass)) {
											// The first entry of MainActivity.fragmentContentList
											// is cast to OneKeyNetFragment, so that list must
											// already be filled with that fragment in first place.
											log.addLog("ONEKEY_LOGIN","一键上网自动登录");
											((OneKeyNetFragment) MainActivity.fragmentContentList.get(0).getFragment()).getFragmentView().getLoginPage().inVisibleLogin();
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		log.debug("onUnbind");
		return super.onUnbind(intent);
	}
}
