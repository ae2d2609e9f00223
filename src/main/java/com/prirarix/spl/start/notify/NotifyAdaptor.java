/*
 * Sends HTTP requests to the notice service and turns each reply into a BackResult, with status
 * code 0 for success and 1 for failure. Each public call first writes the shared fields url,
 * nameValuePairs and sometimes method, and then calls the inherited execute. createRequest reads
 * url and nameValuePairs to build a GET or a form POST. The handler from createResponseHandler
 * reads method to choose how the body is judged. A failed execute is retried once before the call
 * reports the network error text.
 */
package com.prirarix.spl.start.notify;

import com.prirarix.spl.start.domain.SelfServiceConfig;
import com.prirarix.spl.start.http.adaptor.AbstractHttpClientAdaptor;
import com.prirarix.spl.start.http.adaptor.HttpClientAdaptorException;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

public class NotifyAdaptor extends AbstractHttpClientAdaptor<BackResult> {

	private LogUtil log = LogUtil.getLogger(NotifyAdaptor.class);

	private String url = "";

	private String method = "";

	/**
	 * When non-null, the request becomes a POST with these pairs as a UTF-8 form body; every call
	 * here sets it to null, so requests go out as GET.
	 */
	private List<NameValuePair> nameValuePairs = null;

	/**
	 * Marker searched for anywhere in the body of non-list replies; a body that contains it counts
	 * as success.
	 */
	public final static String SUCCESS = "success";

	private String netError = "网络请求失败，请稍候尝试!";

	/**
	 * Error text used when no channelId or userId is stored, in which case no request is made.
	 */
	private String nobind = "推送服务没有绑定";

	/**
	 * Error text for a 200 reply whose body lacks SUCCESS.
	 */
	private String backError = "返回结果不正确";

	public BackResult pushNotify() {
		BackResult result = new BackResult();
		String channelId = Constants.sysInfoSpre.getString("channelId", null);
		String userId = Constants.sysInfoSpre.getString("userId", null);
		SelfServiceConfig ssc = Constants.getSelfServiceConfigDBManager()
				.getConfig();
		String schoolUuid = ssc.getSchoolUuid();
		// Both ids must be stored, while schoolUuid is not checked; for example, the URL ends in
		// ?channelId=c1&userId=u1&schoolUuid=s1&deviceType=1.
		if (channelId != null && userId != null) {
			this.url = "http://notice.service.example/das/firstPush?channelId="
					+ channelId + "&userId=" + userId + "&schoolUuid="
					+ schoolUuid + "&deviceType=1";
			this.nameValuePairs = null;
			try {
				// On HttpClientAdaptorException the same request is tried once more; only a second
				// failure becomes status 1 with netError, and that exception is logged.
				result = execute(null);
			} catch (HttpClientAdaptorException e) {
				try {
					result = execute(null);
				} catch (HttpClientAdaptorException e1) {
					result.setStatusCode(1);
					result.setError(this.netError);
					log.error(e1);
				}
			}
		} else {
			result.setStatusCode(1);
			result.setError(this.nobind);
		}
		return result;
	}

	/**
	 * Sends the push channel id, push user id, school and user as infoMapping.* query parameters,
	 * with the same single retry on failure.
	 */
	public BackResult toUserMapping(String pushChannelId, String pushUserId,
			String schoolUuid, String userId) {
		BackResult result = new BackResult();
		this.url = "http://notice.service.example/das/toUserMapping?infoMapping.schoolUuid="
				+ schoolUuid
				+ "&infoMapping.userId="
				+ userId
				+ "&infoMapping.pushChannelId="
				+ pushChannelId
				+ "&infoMapping.pushUserId="
				+ pushUserId
				+ "&infoMapping.deviceType=1";
		this.nameValuePairs = null;
		try {
			result = execute(null);
		} catch (HttpClientAdaptorException e) {
			try {
				result = execute(null);
			} catch (HttpClientAdaptorException e1) {
				result.setStatusCode(1);
				result.setError(this.netError);
				log.error(e1);
			}
		}
		return result;
	}

	public BackResult queryNoticeList(int indexNum, int type) {
		BackResult result = new BackResult();
		// Falls back to an empty userInfoId instead of skipping the request, unlike pushNotify.
		String userId = Constants.sysInfoSpre.getString("successuserid", "");
		SelfServiceConfig ssc = Constants.getSelfServiceConfigDBManager()
				.getConfig();
		String schoolUuid = ssc.getSchoolUuid();
		// Setting method makes the response handler apply the list check instead of the SUCCESS
		// check; only this call sets it.
		this.method = "queryNoticeList";
		this.url = "http://notice.service.example/das/queryNoticeList?schoolUuid="
				+ schoolUuid + "&userInfoId=" + userId + "&indexNum="
				+ indexNum + "&stype=" + type;
		this.nameValuePairs = null;
		try {
			result = execute(null);
		} catch (HttpClientAdaptorException e) {
			try {
				result = execute(null);
			} catch (HttpClientAdaptorException e1) {
				result.setStatusCode(1);
				result.setError(this.netError);
				log.error(e1);
			}
		}
		return result;
	}

	@Override
	protected HttpRequestBase createRequest(Object... args) {
		HttpRequestBase request = null;
		try {
			// Any failure while building the request, such as an unsupported encoding, is logged
			// and null is returned instead of thrown.
			if (this.nameValuePairs != null) {
				request = new HttpPost(url);
				UrlEncodedFormEntity entity;
				entity = new UrlEncodedFormEntity(nameValuePairs, "utf-8");
				((HttpPost) request).setEntity(entity);
			} else {
				request = new HttpGet(url);
			}
		} catch (Exception e) {
			log.error(e);
			request = null;
		}
		return request;
	}

	@Override
	protected ResponseHandler<BackResult> createResponseHandler() {
		return new ResponseHandler<BackResult>() {
			public BackResult handleResponse(HttpResponse response)
					throws ClientProtocolException, IOException {
				BackResult backResult = new BackResult();
				try {
					if (response != null) {
						// Any status other than 200 is treated as a network failure, and the body
						// is not read.
						if (response.getStatusLine().getStatusCode() != 200) {
							backResult.setStatusCode(1);
							backResult.setError(netError);
						} else {
							// The body is decoded as GBK and its lines are joined with no
							// separator, since readLine drops line terminators.
							String charset = "gbk";
							BufferedReader reader = new BufferedReader(
									new InputStreamReader(response.getEntity()
											.getContent(), charset));
							StringBuffer strBuffer = new StringBuffer("");
							String line = null;
							while ((line = reader.readLine()) != null) {
								strBuffer.append(line);
							}
							String result = strBuffer.toString();
							if ("queryNoticeList".equals(method)) {
								// List replies fail only when the body is non-empty and contains
								// neither "list" nor "isLast"; an empty body passes with status 0
								// and an empty resultInfo. No error text is set on failure.
								// Example: {"isLast":true,"list":[]} gives 0, and "busy" gives 1.
								if (StringUtil.isNotEmpty(result)
										&& (result.indexOf("list") == -1)
										&& result.indexOf("isLast") == -1) {
									backResult.setStatusCode(1);
								} else {
									backResult.setStatusCode(0);
									backResult.setResultInfo(result);
								}
							} else {
								if (result.contains(NotifyAdaptor.SUCCESS)) {
									backResult.setStatusCode(0);
								} else {
									backResult.setStatusCode(1);
									backResult.setError(backError);
								}
							}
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
