/*
 * Maps each hall operation to a fixed page path, used as the return page after the operation.
 */
package com.prirarix.spl.start.onekeynet;

/**
 * 网厅业务。from() 给出网厅办完该业务后回调的页面路径，调用方把它接在网厅地址
 * （去掉 /weblt/do_login.jsp 的部分）后面，或作为 callBack 参数直接提交。
 */
public enum WangTingOperType {
	PAYFEE, // 缴费
	BUGPACKAGE, // 购买套餐
	ORDERQUERY, // 订单查询
	USERMAIN, // 用户主页
	ISNEWUSER; // 判断新老用户

	public static String from(WangTingOperType op) {
		// A null operation gives an empty path, so callers append nothing.
		if (op == null) {
			return "";
		}
		switch (op) {
		case PAYFEE:
			return "/weblt/pay_fee.jsp";
		case BUGPACKAGE:
			return "/weblt/buy_package.jsp";
		case ORDERQUERY:
			return "/weblt/order_query.jsp";
		case USERMAIN:
			return "/weblt/user_main.jsp";
		case ISNEWUSER:
			return "/weblt/is_new_user.jsp";
		default:
			return "";
		}
	}
}
