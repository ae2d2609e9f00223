/*
 * Holds a maximum count, a uniqueness flag and a MAC string, set directly or read from a
 * json-simple object under keys that match the field names.
 */
package com.prirarix.spl.start.domain;

import org.json.simple.JSONObject;

public class OnlineDetail {
	
	private int maxOnlineNum;
	private Boolean isUnique;
	private String managerMac;
	
	
	public OnlineDetail(){
		
	}
	public OnlineDetail(int maxOnlineNum,Boolean isUnique,String managerMac){
		
		this.maxOnlineNum=maxOnlineNum;
		this.isUnique=isUnique;
		this.managerMac=managerMac;
		
	}
	
	/**
	 * All three keys are required: a missing key throws NullPointerException at toString, and a
	 * non-numeric maxOnlineNum throws NumberFormatException. isUnique is true only when the text
	 * equals "true", ignoring case.
	 */
	public OnlineDetail(JSONObject onlineDetail){
		this.maxOnlineNum=Integer.parseInt(onlineDetail.get("maxOnlineNum").toString());
		this.isUnique=(Boolean) (Boolean.parseBoolean((onlineDetail.get("isUnique").toString())));
		this.managerMac=onlineDetail.get("managerMac").toString();
	}
	public int getMaxOnlineNum() {
		return maxOnlineNum;
	}
	public void setMaxOnlineNum(int maxOnlineNum) {
		this.maxOnlineNum = maxOnlineNum;
	}
	public Boolean getIsUnique() {
		return isUnique;
	}
	public void setIsUnique(Boolean isUnique) {
		this.isUnique = isUnique;
	}
	public String getManagerMac() {
		return managerMac;
	}
	public void setManagerMac(String managerMac) {
		this.managerMac = managerMac;
	}
	
	
	

}
