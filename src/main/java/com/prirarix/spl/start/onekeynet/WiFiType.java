/*
 * Each constant holds a stored type code, a capability marker and a label fixed in its
 * constructor. The codes are not in declaration order (ESS is 8, declared before WPA at 6), and
 * WPA_EAP and EAP share the marker EAP. So neither ordinal() nor the marker alone identifies a
 * type.
 */
package com.prirarix.spl.start.onekeynet;

/**
 * 无线网络的加密类型。getValue() 为保存在 Constants.wifitype、场景表和列表行里的类型码，
 * from() 为 ScanResult.capabilities 中对应的标记，getDes() 为显示给用户的说明。
 */
public enum WiFiType {
	NONE(1, "[ESS]", "无加密"),
	WEP(2, "[WEP][ESS]", "WEP加密"),
	WPA2_PSK(3, "WPA2-PSK", "WPA2 PSK加密"),
	WPA_PSK(4, "WPA-PSK", "WPA PSK加密"),
	WPA_EAP(5, "EAP", "802.1x EAP加密"),
	ESS(8, "ESS", "开放网络"),
	WPA(6, "WPA", "WPA加密"),
	EAP(7, "EAP", "EAP加密");

	private final int value;
	private final String capability;
	private final String des;

	private WiFiType(int value, String capability, String des) {
		this.value = value;
		this.capability = capability;
		this.des = des;
	}

	public int getValue() {
		return value;
	}

	/**
	 * capabilities 中的标记：NONE 是整串 "[ESS]"（只有 ESS 的开放网络），WEP 是整串 "[WEP][ESS]"，
	 * 其余类型按包含关系判断，例如 "[WPA2-PSK-CCMP][ESS]" 包含 WPA、WPA2-PSK。
	 */
	public static String from(WiFiType t) {
		// A null type throws NullPointerException.
		return t.capability;
	}

	public static String getDes(WiFiType t) {
		return t.des;
	}
}
