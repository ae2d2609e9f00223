/*
 * Carries a user's and an operator's account fields, filled from a json-simple object or through
 * setters. The constructor looks up each field under a key held in a private static String, so the
 * static setters change the keys that every later construction reads, across all instances. Keys
 * absent from the object leave their fields null. The class is Serializable, but the static key
 * fields are not part of the serialized form.
 */
package com.prirarix.spl.start.domain;

import java.io.Serializable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class OperatorsUser implements Serializable{
	
	/**
	 * These key names are static and not final, so one static setter call replaces a key for the
	 * whole process, and the getters report its current value rather than a fixed one.
	 */
	private static String USERID = "userId";
	private static String USER_PASSWORD = "userPassword";
	private static String USER_NAME = "userName";
	private static String OPERATORCONFIG_UUID = "operatorsConfigUuid";
	private static String OPERATORS_NAME = "operatorName";
	private static String OPERATORS_USERID = "operatorUserId";
	private static String OPERATOR_PASSWORD = "operatorPassword";
	private static String OPERATOR_PASSWORD2 = "operatorPassword2";
	private static String OPERATORCHOOSELIST = "operatorChoooseList";
	private static String ISBIND = "isBind";
	private static String OPERATORS_AFTERMODIFYNAME = "operatorAfterModifyName";
	private static String OPERATORS_AFTERMODIFYUSERID = "operatorAfterModifyUserId";
	private String userId;
	private String userPassword;
	private String userName;
	private String operatorsConfigUuid;
	private String operatorName;
	private String operatorUserId;
	private String operatorPassword;
	private String operatorPassword2;
	private String[] operatorChoooseList;
	private Boolean isBind;
	private String operatorAfterModifyName;
	private String operatorAfterModifyUserId;

	public OperatorsUser(){
		
	}
	/**
	 * Each field is copied only when its key maps to a non-null value, and toString converts it,
	 * so a number such as 5 becomes "5". A null obj throws NullPointerException at the first
	 * lookup.
	 */
	public OperatorsUser(JSONObject obj){
		
		if(obj.get(USERID) != null){
			this.userId = obj.get(USERID).toString();
		}
		if(obj.get(USER_PASSWORD) != null){
			this.userPassword = obj.get(USER_PASSWORD).toString();
		}
		if(obj.get(USER_NAME) != null){
			this.userName = obj.get(USER_NAME).toString();
		}
		
		if(obj.get(OPERATORCONFIG_UUID) != null){
			this.operatorsConfigUuid = obj.get(OPERATORCONFIG_UUID).toString();
		}
		
		if(obj.get(OPERATORS_NAME) != null){
			this.operatorName = obj.get(OPERATORS_NAME).toString();
		}
		
		if(obj.get(OPERATORS_USERID) != null){
			this.operatorUserId = obj.get(OPERATORS_USERID).toString();
		}
		
		if(obj.get(OPERATOR_PASSWORD) != null){
			this.operatorPassword = obj.get(OPERATOR_PASSWORD).toString();
		}
		
		if(obj.get(OPERATOR_PASSWORD2) != null){
			this.operatorPassword2 = obj.get(OPERATOR_PASSWORD2).toString();
		}
		
		if(obj.get(OPERATORCHOOSELIST) != null){
			// The value must be a JSON array or the cast throws ClassCastException. An empty array
			// leaves the field null rather than holding a zero-length array.
			JSONArray jsonArray = (JSONArray)obj.get(OPERATORCHOOSELIST);
			if(jsonArray.size() > 0){
				this.operatorChoooseList = new String[jsonArray.size()];
				// toArray fills the pre-sized String array in place, so ["a","b"] gives a
				// two-element array. An element that is not a String makes it throw
				// ArrayStoreException.
				jsonArray.toArray(this.operatorChoooseList);
			}
		}
		
		if(obj.get(ISBIND) != null){
			// parseBoolean gives true only for "true" in any letter case, so "yes" or "1" become
			// false. Without the key, isBind stays null and unboxing getIsBind would throw.
			this.isBind = Boolean.parseBoolean( obj.get(ISBIND).toString());
		}
		
		if(obj.get(OPERATORS_AFTERMODIFYNAME) != null){
			this.operatorAfterModifyName = obj.get(OPERATORS_AFTERMODIFYNAME).toString();
		}
		
		if(obj.get(OPERATORS_AFTERMODIFYUSERID) != null){
			this.operatorAfterModifyUserId = obj.get(OPERATORS_AFTERMODIFYUSERID).toString();
		}
	}

	
	/**
	 * @return the uSERID
	 */
	public static String getUSERID() {
		return USERID;
	}

	/**
	 * @param uSERID the uSERID to set
	 */
	public static void setUSERID(String uSERID) {
		// Changes how every OperatorsUser constructed afterwards reads the user id. Objects
		// already built keep their values.
		USERID = uSERID;
	}

	/**
	 * @return the uSER_PASSWORD
	 */
	public static String getUSER_PASSWORD() {
		return USER_PASSWORD;
	}

	/**
	 * @param uSER_PASSWORD the uSER_PASSWORD to set
	 */
	public static void setUSER_PASSWORD(String uSER_PASSWORD) {
		USER_PASSWORD = uSER_PASSWORD;
	}
	

	/**
	 * @return the oPERATORCONFIG_UUID
	 */
	public static String getOPERATORCONFIG_UUID() {
		return OPERATORCONFIG_UUID;
	}

	/**
	 * @param oPERATORCONFIG_UUID the oPERATORCONFIG_UUID to set
	 */
	public static void setOPERATORCONFIG_UUID(String oPERATORCONFIG_UUID) {
		OPERATORCONFIG_UUID = oPERATORCONFIG_UUID;
	}

	/**
	 * @return the oPERATORS_USERID
	 */
	public static String getOPERATORS_USERID() {
		return OPERATORS_USERID;
	}

	/**
	 * @param oPERATORS_USERID the oPERATORS_USERID to set
	 */
	public static void setOPERATORS_USERID(String oPERATORS_USERID) {
		OPERATORS_USERID = oPERATORS_USERID;
	}

	/**
	 * @return the oPERATOR_PASSWORD
	 */
	public static String getOPERATOR_PASSWORD() {
		return OPERATOR_PASSWORD;
	}

	/**
	 * @param oPERATOR_PASSWORD the oPERATOR_PASSWORD to set
	 */
	public static void setOPERATOR_PASSWORD(String oPERATOR_PASSWORD) {
		OPERATOR_PASSWORD = oPERATOR_PASSWORD;
	}

	/**
	 * @return the oPERATOR_PASSWORD2
	 */
	public static String getOPERATOR_PASSWORD2() {
		return OPERATOR_PASSWORD2;
	}

	/**
	 * @param oPERATOR_PASSWORD2 the oPERATOR_PASSWORD2 to set
	 */
	public static void setOPERATOR_PASSWORD2(String oPERATOR_PASSWORD2) {
		OPERATOR_PASSWORD2 = oPERATOR_PASSWORD2;
	}
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getOperatorsConfigUuid() {
		return operatorsConfigUuid;
	}

	public void setOperatorsConfigUuid(String operatorsConfigUuid) {
		this.operatorsConfigUuid = operatorsConfigUuid;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public String getOperatorUserId() {
		return operatorUserId;
	}

	public void setOperatorUserId(String operatorUserId) {
		this.operatorUserId = operatorUserId;
	}

	public String getOperatorPassword() {
		return operatorPassword;
	}

	public void setOperatorPassword(String operatorPassword) {
		this.operatorPassword = operatorPassword;
	}

	public String getOperatorPassword2() {
		return operatorPassword2;
	}

	public Boolean getIsBind() {
		return isBind;
	}

	public void setIsBind(Boolean isBind) {
		this.isBind = isBind;
	}

	
	
	/**
	 * Returns the stored array itself, so changes the caller makes to it show up in this object.
	 */
	public String[] getOperatorChoooseList() {
		return operatorChoooseList;
	}

	public void setOperatorChoooseList(String[] operatorChoooseList) {
		this.operatorChoooseList = operatorChoooseList;
	}

	public void setOperatorPassword2(String operatorPassword2) {
		this.operatorPassword2 = operatorPassword2;
	}
	
	public String getOperatorAfterModifyName() {
		return operatorAfterModifyName;
	}
	
	public void setOperatorAfterModifyName(String operatorAfterModifyName) {
		this.operatorAfterModifyName = operatorAfterModifyName;
	}
	
	public String getOperatorAfterModifyUserId() {
		return operatorAfterModifyUserId;
	}
	
	public void setOperatorAfterModifyUserId(String operatorAfterModifyUserId) {
		this.operatorAfterModifyUserId = operatorAfterModifyUserId;
	}
	
}
