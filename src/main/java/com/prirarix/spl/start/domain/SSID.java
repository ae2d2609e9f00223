/*
 * Bean for one saved Wi-Fi row, plus the Short codes written to its type column. The codes are
 * fixed numbers, and it is their values, not their declaration order, that identify a kind.
 * Changing a value would stop it matching rows already saved with the old one.
 */
package com.prirarix.spl.start.domain;

/**
 * 保存的WiFi信息，对应数据库表ssid；type列存放下面的类型常量。
 */
public class SSID {
	/**
	 * 小锐WiFi
	 */
	public static final Short SU_WIFI = 1;
	/**
	 * 一键上网WiFi
	 */
	public static final Short ONE_KEY = 2;
	/**
	 * 保存的一键上网WiFi
	 */
	public static final Short ONE_KEY_STORE = 4;
	/**
	 * 连接成功过的小锐WiFi，用来取密码
	 */
	public static final Short SU_CONNECT_STORE = 3;
	/**
	 * 最后一次连接成功的小锐WiFi，重启后用来重连
	 */
	public static final Short SU_CONNECT_LAST_STORE = 5;

	private int id;
	private String ssid;
	private String pwd;
	/**
	 * A boxed Short, so a record whose type was never set holds null rather than 0; compare it
	 * with equals against the constants.
	 */
	private Short type;
	// 最后一次连接成功的时间（毫秒）
	private long lastsuccesstime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public Short getType() {
		return type;
	}

	public void setType(Short type) {
		this.type = type;
	}

	public long getLastsuccesstime() {
		return lastsuccesstime;
	}

	public void setLastsuccesstime(long lastsuccesstime) {
		this.lastsuccesstime = lastsuccesstime;
	}
}
