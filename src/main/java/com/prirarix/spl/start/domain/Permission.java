/*
 * Defines String codes in which each constant's value is spelled the same as its own name, so a
 * code received as text can be compared directly against these fields.
 */
package com.prirarix.spl.start.domain;

/**
 * The fields are compile-time constant Strings, so the compiler inlines their uses into other
 * classes. Changing a value therefore means rebuilding those classes too. Instances of this class
 * hold no state.
 */
public class Permission {
	
	/**
	 * 变更资费（后付费套餐）
	 */
	public static final String POLICYCHANGE ="POLICYCHANGE";
	
	/**
	 * 本月用户上网账单等信息
	 */
	public static final String USERINFO ="USERINFO";
	
	/******************************************终端绑定***********************************************/
	/**
	 * 根据用户名获取已上线的MAC地址列表和最近一次的上线记录
	 */
	public static final String TERMINAL_MACBINDINFO = "TERMINAL_MACBINDINFO";
	
	/**
	 * 解绑MAC地址员工管理信息
	 */
	public static final String CANCEL_USERMABINFO = "CANCEL_USERMABINFO";
	/**
	 * 修改上网密码
	 * 
	 */
	public static final String MODIFY_PASSWORD = "MODIFY_PASSWORD";
	/** 员工自助提交申请功能 */

	public static final String OPERATOR_USERSELF_APPLYOPEN = "OPERATOR_USERSELF_APPLYOPEN";
	/** 用户自己绑定的功能 */

	public static final String OPERATOR_USERSELF_BIND = "OPERATOR_USERSELF_BIND";

	/** 用户解绑操作功能 */
	public static final String OPERATOR_USERSELF_UNBIND = "OPERATOR_USERSELF_UNBIND";

	/** 用户自己修改操作功能 */
	public static final String OPERATOR_USERSELF_MODIFY = "OPERATOR_USERSELF_MODIFY";
	
	/** 用户自己提交申请查询 */
	public static final String OPERATOR_BACK = "OPERATOR_BACK";

	 /** 员工自助绑定操作之后所能执行的。 */
	public static final String RESET_USER_OPERATOR = "RESET_USER_OPERATOR";
	
	 /** 用户充值信息  */
	public static final String CHARGECARDSELF_CHARGE = "CHARGECARDSELF_CHARGE";
	
	  /** 员工自助变更服务  保留   */
	public static final String TRANSFER = "TRANSFER";
	/** 员工自助变更服务  暂停   */
	public static final String SUSPEND = "SUSPEND";
	/** 员工自助变更服务  恢复   */
	public static final String RESUME = "RESUME";		
	
	
	/** 企业员工激活  */
	public static final String MOBILE_ACTIVATION = "MOBILE_ACTIVATION";
	
	
}
