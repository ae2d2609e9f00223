/*
 * Forwards interception, login-page, login, result and logout calls to the SuWiFiAdaptor it
 * creates for itself and returns each BackResult unchanged. Only toLogin changes state: a status
 * code of 0 sets the Intercept flag, which stays set until setIntercept clears it. interceptUrl is
 * only stored and returned.
 */
package com.prirarix.spl.start.suwifi;

import com.prirarix.spl.start.http.model.BackResult;

public class SuWiFiAction {
	private boolean Intercept;
	private String interceptUrl;

	private SuWiFiAdaptor suWiFiAdaptor = new SuWiFiAdaptor() ;

	/**
	 * 拦截AC
	 */
	public BackResult acIntercept() {
		return suWiFiAdaptor.acIntercept();
	}

	/**
	 * 步入login页面
	 */
	public BackResult toLogin(String url) {
		BackResult result = suWiFiAdaptor.toLogin(url);
		// Any non-zero status leaves the flag as it was, so a failed attempt after a success still
		// reads as intercepted.
		if (result.getStatusCode() == 0) {
			Intercept = true;
		}
		return result;
	}

	/**
	 * 登录
	 */
	public BackResult login(String userName, String pwd, String validCode) {
		return suWiFiAdaptor.login(userName, pwd, validCode);
	}

	/**
	 * 步入loginReuslt页面
	 */
	public BackResult toLoginResult(String url) {
		return suWiFiAdaptor.toLoginResult(url);
	}

	/**
	 * 步入loginReuslt页面
	 */
	public BackResult toLoginResultInfo(String url) {
		return suWiFiAdaptor.toLoginResultInfo(url);
	}

	/**
	 * 退出登录
	 */
	public BackResult logout() {
		return suWiFiAdaptor.logout();
	}

	public boolean isIntercept() {
		return Intercept;
	}

	public void setIntercept(boolean intercept) {
		Intercept = intercept;
	}

	public String getInterceptUrl() {
		return interceptUrl;
	}

	public void setInterceptUrl(String interceptUrl) {
		this.interceptUrl = interceptUrl;
	}

}
