/*
 * Assembles a UserInfo from the global state in Constants: the given account, the configured
 * school uuid, the current WiFi MAC, the terminal type, the Android release string and the app
 * version name.
 */
package com.prirarix.spl.start.upload;

import android.os.Build;

import com.prirarix.spl.start.domain.SelfServiceConfig;
import com.prirarix.spl.start.util.Constants;

public class UserInfoService {

	/**
	 * 组装要上传的用户信息：学校取自自助服务配置，MAC取自当前WiFi
	 * 
	 * @param userId 登录成功的上网账号
	 */
	public UserInfo getUserInfo(String userId) {
		UserInfo userInfo = new UserInfo();
		userInfo.setUser_id(userId);
		SelfServiceConfig config = Constants.getSelfServiceConfigDBManager().getConfig();
		userInfo.setSchool_id(config != null ? config.getSchoolUuid() : "");
		if (Constants.wifiAdmin != null) {
			userInfo.setMac(Constants.wifiAdmin.getMacAddress());
		}
		userInfo.setTerminal_type(Constants.terminalType);
		userInfo.setOs_version(Build.VERSION.RELEASE);
		// VERSION_NAME is null until the version has been read, so app_version can be null.
		userInfo.setApp_version(Constants.VERSION_NAME);
		return userInfo;
	}
}
