/*
 * A bean that serializes to the upload body holding one user id and its array of log entries; both
 * fields are null until set.
 */
package com.prirarix.spl.start.upload;

import com.prirarix.spl.start.domain.Log;

/**
 * 操作日志上传对象，JSON：{userId,list:[Log]}
 */
public class LogObj {
	private String userId;
	private Log[] list;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Log[] getList() {
		return list;
	}

	public void setList(Log[] list) {
		this.list = list;
	}
}
