/*
 * Front for the network login and logout calls: every request goes to one OneKeyNetAdaptor and its
 * BackResult comes back unchanged. Only toLogin and logout add behaviour. toLogin records an
 * interception when it succeeds, and logout resets Constants.logoutTime. The intercept flag and
 * URL are held here for callers to read and write.
 */
package com.prirarix.spl.start.onekeynet;

import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.util.Constants;

public class OneKeyNetAction{
	/**
	 * Set true by toLogin when its result code is 0; only setIntercept ever clears it.
	 */
	private boolean Intercept; //是否被网络拦截
	/**
	 * This class never fills it; only setInterceptUrl writes it.
	 */
	private String interceptUrl;  //拦截到的url
	private OneKeyNetAdaptor oneKeyNetAdaptor = new OneKeyNetAdaptor();


	public BackResult acIntercept(){
		return oneKeyNetAdaptor.acIntercept();
	}

	public BackResult toLogin(String url){
		BackResult backResult = oneKeyNetAdaptor.toLogin(url);
		// A status code of 0 sets the intercept flag; any other code leaves its previous value in
		// place.
		if(backResult.getStatusCode() == 0){
			Intercept = true;
		}
		return backResult;
	}

	public BackResult login(String account, String password,String url){
		return oneKeyNetAdaptor.login(account, password,url);
	}

	public BackResult toLoginResult(String account){
		return oneKeyNetAdaptor.toLoginResult(account);
	}

	public BackResult toLoginResultInfo(String url){
		return oneKeyNetAdaptor.toLoginResultInfo(url);
	}


	public BackResult logout(){
		// Reset before the adaptor call, so it is zero even if the logout request fails.
		Constants.logoutTime = 0;
		return oneKeyNetAdaptor.logout();
	}

	public BackResult smpLogin(String account, String password,String url){
		return oneKeyNetAdaptor.smpLogin(account, password, url);
	}

	public BackResult srunLogin(String account, String password, String seturl) {
		return oneKeyNetAdaptor.srunLogin(account, password, seturl);
	}

	public BackResult srunLogout(){
		return oneKeyNetAdaptor.srunLogout();
	}

	public BackResult smpLogout(){
		return oneKeyNetAdaptor.smpLogout();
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

	/**
	 * 判断是否为网厅旧用户
	 * @param broadBandAccount 账号
	 * @param broadBandPassword 宽带密码
	 */
	public BackResult gotoWangTingCheckIsNewOrOldUser(String broadBandAccount,
													  String broadBandPassword,String url) {
		return oneKeyNetAdaptor.gotoWangTingCheckIsNewOrOldUser(broadBandAccount, broadBandPassword,url);
	}

	public BackResult gotoWangTingLogout(String friendRedictUrl) {

		return oneKeyNetAdaptor.gotoWangTingLogout(friendRedictUrl);
	}
}
