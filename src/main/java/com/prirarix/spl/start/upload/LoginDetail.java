/*
 * A bean for one online session; the getters and setters keep the snake_case field names, all four
 * values are strings, and each stays null until set.
 */
package com.prirarix.spl.start.upload;

/**
 * 一次上网的明细，上传JSON：{login_time,logout_time,ip,mac}
 */
public class LoginDetail {
	private String login_time;
	private String logout_time;
	private String ip;
	private String mac;

	public String getLogin_time() {
		return login_time;
	}

	public void setLogin_time(String login_time) {
		this.login_time = login_time;
	}

	public String getLogout_time() {
		return logout_time;
	}

	public void setLogout_time(String logout_time) {
		this.logout_time = logout_time;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
}
