/*
 * Talks to a fixed server over HTTP for three school requests: the school list since the last
 * update, the next image, and a change to a school's self-service address. Each public method
 * stores the target URL and form fields in instance fields, then calls the inherited execute.
 * createRequest builds the request from those fields, and the handler turns the response into a
 * BackResult. Because per-call data sits in fields, one instance should serve one call at a time.
 * A failed execute is retried once; a second failure gives status 1 with netError.
 */
package com.prirarix.spl.start.selfservice.async;

import com.prirarix.spl.start.http.adaptor.AbstractHttpClientAdaptor;
import com.prirarix.spl.start.http.adaptor.HttpClientAdaptorException;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

/**
 * 获取学校的工具类
 * 
 */
public class SelfChoolSchoolAdaptor extends
		AbstractHttpClientAdaptor<BackResult> {
	/** 更新学校列表 */
	public static final int TYPE_UPDATELIST = 0;
	/** 更新学校自助地址 */
	public static final int TYPE_UPDATESELFURL = 1;
	/** 获取下一幅图片地址 */
	public static final int TYPE_GETNEXTIMAGE = 2;
	public static final String SUCCESS = "success";
	private LogUtil log = LogUtil.getLogger(SelfChoolSchoolAdaptor.class);
	private String url = "";
	/**
	 * Stays null until a public method sets it, and createRequest uses a GET only while it is
	 * null.
	 */
	private List<NameValuePair> nameValuePairs = null;
	private String netError = "网络请求失败，请稍候尝试!";
	private String backError = "返回结果不正确";

	public BackResult updateSchoolList() {
		BackResult result = new BackResult();
		url = "http://su.example/das/querySchool";
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The last update time comes from the school database manager and is turned into a String
		// by appending "".
		nameValuePairs.add(new BasicNameValuePair("lastUpdateTime",Constants.getSchoolDBManager().getLastesUpdateTime()+""));
		this.nameValuePairs = nameValuePairs;
		try {
			// On an HttpClientAdaptorException the same request runs once more; only if that also
			// fails does the result get status 1 and netError.
			result = execute((Object[]) null);
		} catch (HttpClientAdaptorException e) {
			try {
				result = execute((Object[]) null);
			} catch (HttpClientAdaptorException e1) {
				result.setStatusCode(1);
				result.setError(netError);
				log.error(e1);
			}
		}
		return result;
	}
	
	public BackResult getNextImage() {
		// Created up front so the failure path has an object to fill in.
		BackResult result = new BackResult();
		url = "http://su.example/das/getNextImage";
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// schoolUuid comes from the stored self-service config; channelId and userId come from
		// shared preferences and default to "" when absent.
		nameValuePairs.add(new BasicNameValuePair("schoolUuid",Constants.getSelfServiceConfigDBManager().getConfig().getSchoolUuid()));
		nameValuePairs.add(new BasicNameValuePair("channelId", Constants.sysInfoSpre.getString("channelId", "")));
		nameValuePairs.add(new BasicNameValuePair("userId", Constants.sysInfoSpre.getString("userId", "")));
		this.nameValuePairs = nameValuePairs;
		try {
			result = execute((Object[]) null);
		} catch (HttpClientAdaptorException e) {
			try {
				result = execute((Object[]) null);
			} catch (HttpClientAdaptorException e1) {
				result.setStatusCode(1);
				result.setError(netError);
				log.error(e1);
			}
		}
		return result;
	}

	/**
	 * Sends the given uuid and selfUrl as form fields; neither is checked here.
	 */
	public BackResult updateSchoolSelfUrl(String uuid, String selfUrl) {
		BackResult result = new BackResult();
		url = "http://su.example/das/modifySchoolSelfUrl";
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("uuid", uuid));
		nameValuePairs.add(new BasicNameValuePair("selfUrl", selfUrl));
		this.nameValuePairs = nameValuePairs;
		try {
			result = execute((Object[]) null);
		} catch (HttpClientAdaptorException e) {
			try {
				result = execute((Object[]) null);
			} catch (HttpClientAdaptorException e1) {
				result.setStatusCode(1);
				result.setError(netError);
				log.error(e1);
			}
		}
		return result;
	}

	@Override
	protected HttpRequestBase createRequest(Object... args) {
		HttpRequestBase request = null;
		try {
			// All three public methods set a non-null list, so their requests are always POSTs
			// with the fields form-encoded in UTF-8.
			if (nameValuePairs != null) {
				request = new HttpPost(url);
				((HttpPost) request).setEntity(new UrlEncodedFormEntity(
						nameValuePairs, "utf-8"));
			} else {
				request = new HttpGet(url);
			}
		} catch (Exception e) {
			// A failure while building the request is logged and null is returned.
			log.error(e);
			request = null;
		}
		return request;
	}

	@Override
	protected ResponseHandler<BackResult> createResponseHandler() {
		return new ResponseHandler<BackResult>() {
			@Override
			public BackResult handleResponse(HttpResponse response)
					throws ClientProtocolException, IOException {
				BackResult backResult = new BackResult();
				try {
					if (response != null) {
						// Only status 200 counts as success; any other code, a null response or an
						// exception gives status 1 with netError.
						if (response.getStatusLine().getStatusCode() == 200) {
							// The body is decoded as GBK, while the request fields are sent as
							// UTF-8.
							String charset = "gbk";
							BufferedReader reader = new BufferedReader(new InputStreamReader(
									response.getEntity().getContent(), charset));
							StringBuffer strBuffer = new StringBuffer("");
							String line = null;
							// readLine drops line breaks, so a body of "a\nb" becomes "ab" in
							// resultInfo.
							while ((line = reader.readLine()) != null) {
								strBuffer.append(line);
							}
							String result = strBuffer.toString();
							// Status 0 marks success with the raw body as resultInfo; the body is
							// not parsed here.
							backResult.setStatusCode(0);
							backResult.setResultInfo(result);
						} else {
							backResult.setStatusCode(1);
							backResult.setError(netError);
						}
					} else {
						backResult.setStatusCode(1);
						backResult.setError(netError);
					}
				} catch (Exception e) {
					backResult.setStatusCode(1);
					backResult.setError(netError);
					log.error(e);
				}
				return backResult;
			}
		};
	}
}
