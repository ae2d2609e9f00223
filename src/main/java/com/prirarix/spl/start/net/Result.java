/*
 * Holds one portal reply: a text status code, the body, and the auth result and description taken
 * from headers. The status starts as "0". HttpTask sets "1" for any 2xx and "9999" for no
 * response, and DataEnginer treats only SC_OK as success.
 */
package com.prirarix.spl.start.net;

import java.io.Serializable;

public class Result implements Serializable {
	/**
	 * Compared with equals against statusCode, so it is the text "1", not the number, that marks
	 * success.
	 */
	public static String SC_OK = "1";
	private String statusCode = "0";
	private String responeBody = "";
	private String authResult = "";
	private String authResultDesc = "";
	public String getAuthResult() {
		return authResult;
	}

	public void setAuthResult(String authResult) {
		this.authResult = authResult;
	}

	public String getAuthResultDesc() {
		return authResultDesc;
	}

	public void setAuthResultDesc(String authResultDesc) {
		this.authResultDesc = authResultDesc;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getResponeBody() {
		return responeBody;
	}

	public void setResponeBody(String responeBody) {
		this.responeBody = responeBody;
	}

	@Override
	public String toString() {
		return "Result [statusCode=" + statusCode + ", responeBody=" + responeBody
				+ ", authResult=" + authResult + ", authResultDesc="
				+ authResultDesc + "]";
	}
	
	
	
}
