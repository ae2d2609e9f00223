/*
 * Describes one device in the fellow list for display, built either from explicit values or from a
 * JSON object. The JSON constructor copies the MAC, name, type and online state. It then picks one
 * of four icons from type and online state, and marks the device as own when its MAC equals the
 * one reported by Constants.wifiAdmin.
 */
package com.prirarix.spl.start.domain;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.util.Constants;

import org.json.simple.JSONObject;

/**
 * 
 *同学录
 */
public class FellowDevice {

	// 图标Id
	private int iconId;

	// 名称（企业员工）或 班级（学校）
	private String name;

	// 是否在线 1：在线
	private int onlineState;

	// 自有设备（手机和平板电脑）1：自己，2：其他
	private int ownDevice;

	// 设备Mac表示
	private String deviceMac;

	/**
	 * @param iconId
	 * @param name
	 * @param onlineState
	 * @param ownDevice
	 * @param mac
	 */
	public FellowDevice(int iconId, String name, int onlineState,
			int ownDevice, String mac) {
		// Parameter order here puts onlineState before ownDevice, the reverse of BlackDomain's
		// constructor.
		this.iconId = iconId;
		this.name = name;
		this.onlineState = onlineState;
		this.ownDevice = ownDevice;
		this.deviceMac = mac;
	}

	/**
	 * JSON类型转换为本类
	 * 
	 * @param fellowDevice
	 */
	public FellowDevice(JSONObject fellowDevice) {

		this.deviceMac = fellowDevice.get("terminalMac").toString();
		this.name = fellowDevice.get("name").toString();
		this.deviceType = fellowDevice.get("terminalType").toString();
		// The value must be integer text, e.g. "1" parses to 1; other text makes Integer.valueOf
		// throw NumberFormatException.
		this.onlineState = Integer.valueOf(fellowDevice.get("onlineState")
				.toString());
		// Four cases: "PAD" with state 1 gives pad_online and any other state gives pad; every
		// other type gives phone_online or phone the same way.
		if ("PAD".equals(deviceType)) {
			this.iconId = R.drawable.pad;
			if (onlineState == 1) {
				iconId = R.drawable.pad_online;
			}
		} else {
			this.iconId = R.drawable.phone;
			if (onlineState == 1) {
				iconId = R.drawable.phone_online;
			}
		}

		// A case-insensitive MAC match marks the device as own (1); every other device gets 2.
		if(Constants.wifiAdmin.getMacAddress().toLowerCase().equals(deviceMac.toLowerCase())) {
			this.ownDevice = 1;
		} else {
			this.ownDevice = 2;
		}

	}

	/**
	 * Declared after the constructor but still a field assigned there; it has no getter or setter.
	 */
	private String deviceType;

	public FellowDevice() {
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOnlineState() {
		return onlineState;
	}

	public void setOnlineState(int onlineState) {
		this.onlineState = onlineState;
	}

	public int getOwnDevice() {
		return ownDevice;
	}

	public void setOwnDevice(int ownDevice) {
		this.ownDevice = ownDevice;
	}

	public String getDeviceMac() {
		return deviceMac;
	}

	public void setDeviceMac(String mac) {
		this.deviceMac = mac;
	}

}
