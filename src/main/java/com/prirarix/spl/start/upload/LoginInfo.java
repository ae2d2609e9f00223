/*
 * A bean for the online-detail upload whose fields are filled in separately, so login_count starts
 * at 0 and the arrays and timestamp start null until set.
 */
package com.prirarix.spl.start.upload;

/**
 * 上网明细上传对象，JSON：{online_details:[LoginDetail],login_count,errors,timestamp}
 */
public class LoginInfo {
	// 登录成功的上网明细
	private LoginDetail[] online_details;
	// 登录成功次数
	private int login_count;
	// 登录失败原因
	private String[] errors;
	// 生成时间
	private String timestamp;

	public LoginDetail[] getOnline_details() {
		return online_details;
	}

	public void setOnline_details(LoginDetail[] online_details) {
		this.online_details = online_details;
	}

	public int getLogin_count() {
		return login_count;
	}

	public void setLogin_count(int login_count) {
		this.login_count = login_count;
	}

	public String[] getErrors() {
		return errors;
	}

	public void setErrors(String[] errors) {
		this.errors = errors;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
