/*
 * Offers the self-service operations as one facade, where every method passes its arguments
 * unchanged to a single SelfServiceAdaptor and returns the BackResult it produces. Most operations
 * come in pairs: a to-prefixed call with no arguments and a matching call that carries the user's
 * input, often a validCode. Because all calls share one adaptor, any state that adaptor keeps
 * between calls is shared across them. The self-service async tasks all reach this class through
 * Constants.selfServiceAction, so they share that single instance too.
 */
package com.prirarix.spl.start.selfservice;

import com.prirarix.spl.start.http.model.BackResult;

/**
 * 自助操作动作
 * 
 */
public class SelfServiceAction {

	/**
	 * Created together with the action and never replaced, so every call on this action uses the
	 * same adaptor.
	 */
	private SelfServiceAdaptor selfServiceAdaptor = new SelfServiceAdaptor();

	/**
	 * Leaves the adaptor's URL prefix at whatever default the adaptor has.
	 */
	public SelfServiceAction() {
	}

	public SelfServiceAction(String selfUrl) {
		// Sets the prefix before any request can be made through this action.
		selfServiceAdaptor.setSelfUrlPrefix(selfUrl);
	}

	public BackResult toLogin() {
		return selfServiceAdaptor.toLogin();
	}

	public BackResult login(String userName, String pwd, String validCode) {
		return selfServiceAdaptor.login(userName, pwd, validCode);
	}

	public BackResult toModifyPassword() {
		return selfServiceAdaptor.toModifyPassword();
	}

	public BackResult modifyPassword(String oldPassword, String newPassword, String validCode) {
		return selfServiceAdaptor.modifyPassword(oldPassword, newPassword, validCode);
	}

	public BackResult toChargeCard() {
		return selfServiceAdaptor.toChargeCard();
	}

	public BackResult charge(int type, String chargeNo,
			String chargePassword, String validCode) {
		// SelfChargeAsyncTask supplies type as an int parsed from a string, and it defines
		// TYPE_FEE as 0 and TYPE_PREFEE as 1 for this value.
		return selfServiceAdaptor.charge(type, chargeNo, chargePassword, validCode);
	}

	public BackResult toUserInfo() {
		return selfServiceAdaptor.toUserInfo();
	}

	public BackResult toSuspend() {
		return selfServiceAdaptor.toSuspend();
	}

	public BackResult suspend(String validCode) {
		return selfServiceAdaptor.suspend(validCode);
	}

	public BackResult toResume() {
		return selfServiceAdaptor.toResume();
	}

	public BackResult resume(String validCode) {
		return selfServiceAdaptor.resume(validCode);
	}

	public BackResult toPolicyChange() {
		return selfServiceAdaptor.toPolicyChange();
	}

	public BackResult policyChange(String packageUuid, String timeType) {
		return selfServiceAdaptor.policyChange(packageUuid, timeType);
	}

	public BackResult policyChangeConfirm(String validCode) {
		return selfServiceAdaptor.policyChangeConfirm(validCode);
	}
	
	public BackResult tokickUser(){
		return selfServiceAdaptor.tokickUser();
	}
	
	/**
	 * The ip string is handed on as given.
	 */
	public BackResult kickUser(String ip){
		return selfServiceAdaptor.kickUser(ip);
	}
	
	public BackResult toTransfer(){
		return selfServiceAdaptor.toTransfer();
	}
	
	/**
	 * The fee is passed as a String and is neither parsed nor checked here.
	 */
	public BackResult transfer(String dstUser,String fee){
		return selfServiceAdaptor.transfer(dstUser, fee);
	}
	
	public BackResult toterminalMacbindinfo(){
		return selfServiceAdaptor.toterminalMacbindinfo();
	}
	
	public BackResult terminalMacbindinfo(String uuid){
		return selfServiceAdaptor.terminalMacbindinfo(uuid);
	}
	
	/**
	 * Called by SelfGoCancelUserMabInfoAsyncTask; its partner cancelUserMabInfo below is called by
	 * SelfCancelUserMabInfoAsyncTask.
	 */
	public BackResult toCancelUserMabInfo(){
		return selfServiceAdaptor.toCancelUserMabInfo();
	}
	
	public BackResult cancelUserMabInfo(){
		return selfServiceAdaptor.cancelUserMabInfo();
	}
	
	/**
	 * Called by GetVerifyCodeAsyncTask with the userId as its only argument.
	 */
	public BackResult getVerifyCode(String userId){
		return selfServiceAdaptor.getVerifyCode(userId);
	}
	
	/**
	 * Called by ActiveVerifyCodeAsyncTask, which passes validCode first and userId second.
	 */
	public BackResult activeVerifyCode(String validCode,
			String userId){
		return selfServiceAdaptor.activeVerifyCode(validCode, userId);
	}
	
	public BackResult toOperatorUserSelfBindInfo(){
		return selfServiceAdaptor.toOperatorUserSelfBindInfo();
	}
	
	/**
	 * All four strings, including pss, pass through unchanged to the adaptor.
	 */
	public BackResult operatorUserSelfBindAction(String selectOperat,String selectOperatUuid,
			String operatorUserId,String pss){
		return selfServiceAdaptor.operatorUserSelfBindAction(selectOperat, selectOperatUuid,
				operatorUserId, pss);
	}
	
	public BackResult toOperatorUserSelfUnBindInfo(){
		return selfServiceAdaptor.toOperatorUserSelfUnBindInfo();
	}
	
	public BackResult operatorUserSelfUnBindAction(){
		return selfServiceAdaptor.operatorUserSelfUnBindAction();
	}
	
	public BackResult toOperatorUserSelfModifyInfo(){
		return selfServiceAdaptor.toOperatorUserSelfModifyInfo();
	}
	
	public BackResult operatorUserSelfModifyAction(String selectOperat,String selectOperatUuid,
			String operatorUserId,String pss){
		return selfServiceAdaptor.operatorUserSelfModifyAction(selectOperat, selectOperatUuid,
				operatorUserId, pss);
	}
	
	public BackResult toOperatorUserSelfApplyInfo(){
		return selfServiceAdaptor.toOperatorUserSelfApplyInfo();
	}
	
	/**
	 * Unlike the bind and modify actions, this takes only the operator uuid and the operator user
	 * id.
	 */
	public BackResult operatorUserSelfApplyAction(String selectOperatUuid,
			String operatorUserId){
		return selfServiceAdaptor.operatorUserSelfApplyAction(selectOperatUuid,operatorUserId);
	}
	
	public BackResult toOperatorUserSelfBackInfo(){
		return selfServiceAdaptor.toOperatorUserSelfBackInfo();
	}
	
	public BackResult operatorUserSelfBackAction(){
		return selfServiceAdaptor.operatorUserSelfBackAction();
	}
}
