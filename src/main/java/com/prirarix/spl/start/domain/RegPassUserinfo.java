/*
 * Holds a user's id, name, password, state and two fee values as Strings, filled from a
 * json-simple object or by setters. It is Serializable with a fixed serialVersionUID of 1.
 */
package com.prirarix.spl.start.domain;

import java.io.Serializable;

import org.json.simple.JSONObject;

public class RegPassUserinfo implements Serializable{
	
	/**
	 * A fixed value lets serialized forms stay readable across builds as long as the fields remain
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	public static final String USER_ID = "userId";
	public static final String USER_NAME = "userName";
	public static final String PASSWORD = "password";
	public static final String USER_STATE = "userState";
	public static final String ACCOUNT_FEE = "accountFee";
	public static final String PREPARE_FEE = "prepareFee";
	
	private String userId;
	private String userName;
	private String password;
	private String userState;
	private String accountFee;
	private String prepareFee;
	public RegPassUserinfo(){
		
	}
	/**
	 * Copies five keys when they are present and non-null, and toString converts each value, so a
	 * fee of 12.5 becomes "12.5". password is not read from the object and stays null until
	 * setPassword is called.
	 */
	public RegPassUserinfo(JSONObject obj){
		if(obj.get(USER_ID) != null){
			this.userId = obj.get(USER_ID).toString();
		}
		if(obj.get(USER_NAME) != null){
			this.userName = obj.get(USER_NAME).toString();
		}
		if(obj.get(USER_STATE) != null){
			this.userState = obj.get(USER_STATE).toString();
		}
		if(obj.get(ACCOUNT_FEE) != null){
			this.accountFee = obj.get(ACCOUNT_FEE).toString();
		}
		if(obj.get(PREPARE_FEE) != null){
			this.prepareFee = obj.get(PREPARE_FEE).toString();
		}
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getUserState() {
		return userState;
	}
	public void setUserState(String userState) {
		this.userState = userState;
	}
	public String getAccountFee() {
		return accountFee;
	}
	public void setAccountFee(String accountFee) {
		this.accountFee = accountFee;
	}
	public String getPrepareFee() {
		return prepareFee;
	}
	public void setPrepareFee(String prepareFee) {
		this.prepareFee = prepareFee;
	}
	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
