/*
 * Plain data holder for one quick scene: a named account for the portal login plus the WiFi it is
 * joined on. ConnectWifiAsyncTask reads wifiName, wifiPass and wifiType to add and join the
 * network, and SwitchwebListAdapter shows switchAuthName as a row's text. Nothing here checks or
 * converts the values.
 */
package com.prirarix.spl.start.domain;

/**
 * 上网场景（交换机认证配置），对应数据库表switchauth
 */
public class SwitchAuthDomain {
	/**
	 * Row id of the scene; it is only stored and returned here.
	 */
	private int id;
	// 场景名称
	private String switchAuthName;
	// 认证用户名
	private String userName;
	// 认证密码
	private String userPass;
	// WiFi加密类型，取值同WiFiType
	private int wifiType;
	// WiFi名称（SSID）
	private String wifiName;
	// WiFi密码
	private String wifiPass;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSwitchAuthName() {
		return switchAuthName;
	}

	public void setSwitchAuthName(String switchAuthName) {
		this.switchAuthName = switchAuthName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPass() {
		return userPass;
	}

	public void setUserPass(String userPass) {
		this.userPass = userPass;
	}

	public int getWifiType() {
		return wifiType;
	}

	public void setWifiType(int wifiType) {
		this.wifiType = wifiType;
	}

	public String getWifiName() {
		return wifiName;
	}

	public void setWifiName(String wifiName) {
		this.wifiName = wifiName;
	}

	public String getWifiPass() {
		return wifiPass;
	}

	public void setWifiPass(String wifiPass) {
		this.wifiPass = wifiPass;
	}
}
