/*
 * Bean for one login-detail row, with getters and setters only and no checks. A fresh object has
 * every string null, including error, so it reads as a successful login until a failure reason is
 * set.
 */
package com.prirarix.spl.start.domain;

/**
 * 一键上网登录明细，对应数据库表logindetail。error为空表示登录成功。
 */
public class OneKeyLoginDetail {
	private int id;
	private String userId;
	// 上线时间（格式化的时间字符串）
	private String loginTime;
	// 下线时间（格式化的时间字符串）
	private String logoutTime;
	/**
	 * ip and mac are stored as plain strings exactly as given; nothing here checks their format.
	 */
	private String ip;
	private String mac;
	// 登录失败原因
	private String error;
	// 记录创建时间（秒）
	private long createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	public String getLogoutTime() {
		return logoutTime;
	}

	public void setLogoutTime(String logoutTime) {
		this.logoutTime = logoutTime;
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

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
