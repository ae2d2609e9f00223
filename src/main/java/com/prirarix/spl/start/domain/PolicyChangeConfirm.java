/*
 * Holds six String values read from a json-simple object or set one at a time: new package and
 * policy names, two times, a summary and a URL.
 */
package com.prirarix.spl.start.domain;

import org.json.simple.JSONObject;

/**
 * 变更资费类(后付费套餐)
 *
 */
public class PolicyChangeConfirm{
	
	
	/**
	 * The times are kept as the raw text received and are never parsed here, so their format is
	 * whatever the JSON supplied.
	 */
	private String newPackageName;
	private String newPolicyName;
	private String newPeriodStartTime;
	private String actualChangeTime;
	/**
	 * 摘要内容（返回YES的文字内容）
	 */
	private String summary;
	/**
	 * 验证码url,返回NO、YES时空
	 */
	private String validCodeUrl;
	
	public PolicyChangeConfirm(){
		
	}
	
	/**
	 * Every key is optional: a missing or null value leaves its field null, and toString stores
	 * any other value, so a number 20 becomes "20". A null obj throws NullPointerException.
	 */
	public PolicyChangeConfirm(JSONObject obj){
		
		if(obj.get("newPackageName") != null){
			this.newPackageName = obj.get("newPackageName").toString();
		}
		if(obj.get("newPolicyName") != null){
			this.newPolicyName = obj.get("newPolicyName").toString();
		}
		if(obj.get("newPeriodStartTime") != null){
			this.newPeriodStartTime = obj.get("newPeriodStartTime").toString();
		}
		if(obj.get("actualChangeTime") != null){
			this.actualChangeTime = obj.get("actualChangeTime").toString();
		}
		if(obj.get("summary") != null){
			this.summary = obj.get("summary").toString();
		}
		if(obj.get("validCodeUrl") != null){
			this.validCodeUrl = obj.get("validCodeUrl").toString();
		}
		
	}
	
	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getValidCodeUrl() {
		return validCodeUrl;
	}

	public void setValidCodeUrl(String validCodeUrl) {
		this.validCodeUrl = validCodeUrl;
	}

	public String getNewPackageName() {
		return newPackageName;
	}
	public void setNewPackageName(String newPackageName) {
		this.newPackageName = newPackageName;
	}
	public String getNewPolicyName() {
		return newPolicyName;
	}
	public void setNewPolicyName(String newPolicyName) {
		this.newPolicyName = newPolicyName;
	}
	public String getNewPeriodStartTime() {
		return newPeriodStartTime;
	}
	public void setNewPeriodStartTime(String newPeriodStartTime) {
		this.newPeriodStartTime = newPeriodStartTime;
	}
	public String getActualChangeTime() {
		return actualChangeTime;
	}
	public void setActualChangeTime(String actualChangeTime) {
		this.actualChangeTime = actualChangeTime;
	}
	
}
