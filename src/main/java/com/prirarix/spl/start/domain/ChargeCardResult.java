/*
 * Carries the result of a card top-up parsed from a JSON object. It holds a validation code URL,
 * two flags for whether each balance changed, and a nested SelfUser built from the inner JSON
 * object. Each field is set only when its key is present.
 */
package com.prirarix.spl.start.domain;

import org.json.simple.JSONObject;

/**
 * 充值返回结果类
 */
public class ChargeCardResult {

	/**
	 * Keys looked up by the JSON constructor.
	 */
	public static final String 
		VALID_CODE_URL = "validCodeUrl",
		SELFUSER = "selfUser",
		IS_ACCOUNT_FEE = "isAccountFee",
		IS_PREACCOUNT_FEE = "isPreAccountFee";
	
	private String validCodeUrl;
	private boolean isAccountFee;				// 结算余额是否有变化：false,true
	private boolean isPreAccountFee;			// 赠送余额是否有变化：false,true
	private SelfUser selfUser;					// 用户基本信息列表
	
	public ChargeCardResult() {
		
	}
	
	/**
	 * 解析JSON成对象
	 * @param jsonObj
	 */
	public ChargeCardResult(JSONObject jsonObj) {
		if(jsonObj.get(VALID_CODE_URL) != null) {
			this.validCodeUrl = jsonObj.get(VALID_CODE_URL).toString();
		}
		if(jsonObj.get(IS_ACCOUNT_FEE) != null) {
			// parseBoolean yields true only for "true", in any letter case; other text such as "1"
			// or "yes" gives false.
			this.isAccountFee = Boolean.parseBoolean(jsonObj.get(IS_ACCOUNT_FEE).toString());
		}
		if(jsonObj.get(IS_PREACCOUNT_FEE) != null) {
			this.isPreAccountFee = Boolean.parseBoolean(jsonObj.get(IS_PREACCOUNT_FEE).toString());
		}
		if(jsonObj.get(SELFUSER) != null) {
			// The value must be a JSONObject, because it is cast before being handed to the
			// SelfUser constructor.
			this.selfUser = new SelfUser((JSONObject) jsonObj.get(SELFUSER));
		}
	}

	public String getValidCodeUrl() {
		return validCodeUrl;
	}

	public void setValidCodeUrl(String validCodeUrl) {
		this.validCodeUrl = validCodeUrl;
	}

	public boolean isAccountFee() {
		return isAccountFee;
	}

	public void setAccountFee(boolean isAccountFee) {
		this.isAccountFee = isAccountFee;
	}

	public boolean isPreAccountFee() {
		return isPreAccountFee;
	}

	public void setPreAccountFee(boolean isPreAccountFee) {
		this.isPreAccountFee = isPreAccountFee;
	}

	public SelfUser getSelfUser() {
		return selfUser;
	}

	public void setSelfUser(SelfUser selfUser) {
		this.selfUser = selfUser;
	}
}
