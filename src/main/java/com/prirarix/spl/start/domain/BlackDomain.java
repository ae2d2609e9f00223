/*
 * Describes one blacklisted terminal for display: its MAC, name, device type, icon, online state
 * and ownership flag. Instances come from the five-value constructor, from the empty constructor
 * plus setters, or from a JSON object. The JSON path copies the terminal fields and derives the
 * icon, online state and ownership from them.
 */
package com.prirarix.spl.start.domain;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.util.Constants;

import org.json.simple.JSONObject;

/**
 * 
 *黑名单终端
 */
public class BlackDomain {
	private int iconId;
	private int id;
	private String name;
	private int ownDevice;
	private int onlineState;
	private String deviceMac;
	private String deviceType;

	/**
	 * This constructor leaves id and deviceType unset.
	 */
	public BlackDomain(int iconId, String name, int ownDevice,
			int onlineState, String deviceMac) {
		this.iconId = iconId;
		this.name = name;
		this.ownDevice = ownDevice;
		this.onlineState = onlineState;
		this.deviceMac = deviceMac;
	}
	
	/**
	 * terminalMac, name and terminalType must all be present, since each value is read with
	 * toString and no null check.
	 */
	public BlackDomain(JSONObject blackDomain) {
		this.deviceMac = blackDomain.get("terminalMac").toString();
		this.name = blackDomain.get("name").toString();
		this.deviceType = blackDomain.get("terminalType").toString();
		// Entries built from JSON always get online state 3, whatever the input holds.
		this.onlineState = 3;
		// Only the exact text "PAD" selects the pad icon; any other type, including "pad", gets
		// the phone icon.
		if("PAD".equals(deviceType)) {
			this.iconId = R.drawable.pad;
		} else {
			this.iconId = R.drawable.phone;
		}
			
		// Compared case-insensitively, so "AA:BB" and "aa:bb" count as the same device; a match
		// sets 1 and anything else sets 2.
		if(Constants.wifiAdmin.getMacAddress().toLowerCase().equals(deviceMac.toLowerCase())) {
			this.ownDevice = 1;
		} else {
			this.ownDevice = 2;
		}
	}
	
	public BlackDomain() {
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
	/**
	 * 自有设备（手机和平板电脑）
	 */
	public int getOwnDevice() {
		return ownDevice;
	}

	public void setOwnDevice(int ownDevice) {
		this.ownDevice = ownDevice;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	public String getDeviceMac() {
		return deviceMac;
	}

	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}

	public int getOnlineState() {
		return onlineState;
	}

	public void setOnlineState(int onlineState) {
		this.onlineState = onlineState;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

}
