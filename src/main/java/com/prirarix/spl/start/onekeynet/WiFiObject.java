/*
 * Immutable row value built once in the constructor; the type code stays a String, so comparing it
 * with WiFiType.getValue() needs a conversion.
 */
package com.prirarix.spl.start.onekeynet;

/**
 * 无线列表中的一行：网络名称、类型码（WiFiType 的值，以字符串保存）和加密说明。
 */
public class WiFiObject {
	private String wifiName;
	private String wifiType;
	private String des;

	public WiFiObject(String wifiName, String wifiType, String des) {
		this.wifiName = wifiName;
		this.wifiType = wifiType;
		this.des = des;
	}

	public String getWifiName() {
		return wifiName;
	}

	public String getWifiType() {
		return wifiType;
	}

	public String getDes() {
		return des;
	}
}
