/*
 * A bean carrying the account, school and device facts; UserInfoService fills every field, using
 * an empty school id when no self-service config exists and leaving mac null when no WiFi admin is
 * set.
 */
package com.prirarix.spl.start.upload;

/**
 * 用户信息上传对象（首次登录成功后上传一次）
 */
public class UserInfo {
	// 上网账号
	private String user_id;
	// 所属学校UUID
	private String school_id;
	// 终端MAC
	private String mac;
	// 终端类型 PAD/PHONE
	private String terminal_type;
	// 系统版本
	private String os_version;
	// 客户端版本
	private String app_version;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getSchool_id() {
		return school_id;
	}

	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getTerminal_type() {
		return terminal_type;
	}

	public void setTerminal_type(String terminal_type) {
		this.terminal_type = terminal_type;
	}

	public String getOs_version() {
		return os_version;
	}

	public void setOs_version(String os_version) {
		this.os_version = os_version;
	}

	public String getApp_version() {
		return app_version;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}
}
