/*
 * Mutable result passed from the HTTP actions to the task callbacks; a new one starts with
 * statusCode UNSET, and error and resultInfo stay null until the action sets them.
 */
package com.prirarix.spl.start.http.model;

import com.prirarix.spl.start.util.StatusCode;

/**
 * 请求的返回结果：状态码（见 StatusCode）、错误信息和结果内容。
 */
public class BackResult {

	/**
	 * Not yet set. It matches none of the StatusCode values, so an unset result reads neither as
	 * SUCCESS nor as FAILURE.
	 */
	public static final int UNSET = -1;

	private int statusCode = UNSET;
	private String error;
	private String resultInfo;

	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * @param statusCode one of StatusCode
	 * @see StatusCode
	 */
	public void setStatusCode(int statusCode) {
		// Stored as given; nothing here checks that the value is one of StatusCode.
		this.statusCode = statusCode;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getResultInfo() {
		return resultInfo;
	}

	public void setResultInfo(String resultInfo) {
		this.resultInfo = resultInfo;
	}
}
