/*
 * Holds a user's account summary as strings: state, policy description, date range, two balances,
 * free time, free flow and phone state. It is filled either through setters or from a JSON object
 * whose keys are named by the constants. The class implements Serializable, so all these fields
 * serialize with the object.
 */
package com.prirarix.spl.start.domain;

import java.io.Serializable;

import org.json.simple.JSONObject;

public class AccountSelf implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Keys read by the JSON constructor; each one maps to the field of the same name below.
	 */
	public static final String 
		USER_STATE = "userState",
		POLICY_DESC = "policydesc",
		DATE_RANGE = "dateRange",
		ACCOUNT_FEE = "accountFee",
		PREPARE_FEE = "prepareFee",
		FREE_SESSION_TIME = "freeSessionTime",
		FREE_FLOW = "freeFlow",
		USER_PHONE_STATE = "userPhoneState";
	
	/**
	 * Every value stays as the text taken from the JSON; no field is parsed into a number here.
	 */
	private String
		userState,				//用户状态
		policydesc,				//策略名称
		dateRange,				//生命周期
		accountFee,				//结算余额
		prepareFee,				//赠送余额
		freeSessionTime,		//免费上网时长
		freeFlow,				//免费上网流量
		userPhoneState;
	
	public AccountSelf() {
		
	}
	
	/**
	 * Each key is read only when present with a non-null value and is converted with toString, so
	 * a number such as 12.5 becomes "12.5"; absent keys leave the field null.
	 */
	public AccountSelf(JSONObject jsonObj) {
		if(jsonObj.get(USER_STATE) != null) {
			this.userState = jsonObj.get(USER_STATE).toString();
		}

		if(jsonObj.get(POLICY_DESC) != null) {
			this.policydesc = jsonObj.get(POLICY_DESC).toString();
		}
		if(jsonObj.get(DATE_RANGE) != null) {
			this.dateRange = jsonObj.get(DATE_RANGE).toString();
		}
		if(jsonObj.get(ACCOUNT_FEE) != null) {
			this.accountFee = jsonObj.get(ACCOUNT_FEE).toString();
		}
		if(jsonObj.get(PREPARE_FEE) != null) {
			this.prepareFee = jsonObj.get(PREPARE_FEE).toString();
		}
		if(jsonObj.get(FREE_SESSION_TIME) != null) {
			this.freeSessionTime = jsonObj.get(FREE_SESSION_TIME).toString();
		}
		if(jsonObj.get(FREE_FLOW) != null) {
			this.freeFlow = jsonObj.get(FREE_FLOW).toString();
		}
		if(jsonObj.get(USER_PHONE_STATE) != null) {
			this.userPhoneState = jsonObj.get(USER_PHONE_STATE).toString();
		}
	}
	
	public String getUserState() {
		return userState;
	}
	public void setUserState(String userState) {
		this.userState = userState;
	}
	public String getPolicydesc() {
		return policydesc;
	}
	public void setPolicydesc(String policydesc) {
		this.policydesc = policydesc;
	}
	public String getDateRange() {
		return dateRange;
	}
	public void setDateRange(String dateRange) {
		this.dateRange = dateRange;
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
	public String getFreeSessionTime() {
		return freeSessionTime;
	}
	public void setFreeSessionTime(String freeSessionTime) {
		this.freeSessionTime = freeSessionTime;
	}
	public String getFreeFlow() {
		return freeFlow;
	}
	public void setFreeFlow(String freeFlow) {
		this.freeFlow = freeFlow;
	}
	public String getUserPhoneState() {
		return userPhoneState;
	}
	public void setUserPhoneState(String userPhoneState) {
		this.userPhoneState = userPhoneState;
	}
}
