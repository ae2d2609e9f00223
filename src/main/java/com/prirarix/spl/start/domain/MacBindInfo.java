/*
 * Holds MAC binding details read from a JSON object: a description, a tip and an array of binding
 * entries, each set only when its key is present.
 */
package com.prirarix.spl.start.domain;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * MAC绑定信息
 */
public class MacBindInfo {
	
	public static final String 
		DES = "des",				// 描述信息
		BINDINFOS = "bindInfos",	// 绑定信息集合
		TIP = "tip";				// 提示信息
	
	private String[] bindInfos;		// 绑定信息集合
	private String des;				// 描述信息
	private String tip;				// 提示信息
	
	public MacBindInfo() {
		
	}
	public MacBindInfo(JSONObject jsonObj) {
		if(jsonObj.get(DES) != null) {
			this.des = jsonObj.get(DES).toString();
		}
		if(jsonObj.get(TIP) != null) {
			this.tip = jsonObj.get(TIP).toString();
		}
		// An absent or empty array leaves bindInfos null rather than zero-length, so callers must
		// check for null.
		if(jsonObj.get(BINDINFOS) != null) {
			JSONArray jsonArray = (JSONArray) jsonObj.get(BINDINFOS);
			
			if(jsonArray.size() > 0) {
				bindInfos = new String[jsonArray.size()];
				// toArray fills the presized array; a non-string element makes it throw
				// ArrayStoreException.
				jsonArray.toArray(bindInfos);
			}
		}
	}
	
	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public String[] getBindInfos() {
		return bindInfos;
	}
	public void setBindInfos(String[] bindInfos) {
		this.bindInfos = bindInfos;
	}
	public String getTip() {
		return tip;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}
}
