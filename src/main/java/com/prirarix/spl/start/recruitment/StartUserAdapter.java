/*
 * Sends a user-account request as a form POST and turns the reply into a BackResult, where status
 * code 0 carries the response text and 1 carries a fixed network-error message. doWork picks the
 * endpoint path from the type constant and stores it, with the single paramsJson form field, in
 * instance fields. The inherited execute then uses createRequest and createResponseHandler, which
 * read those fields. Because the target and body live in fields, each doWork call overwrites what
 * the previous one set.
 */
package com.prirarix.spl.start.recruitment;

import com.prirarix.spl.start.http.adaptor.AbstractHttpClientAdaptor;
import com.prirarix.spl.start.http.adaptor.HttpClientAdaptorException;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

/**
 * @描述：个人访问接口.
 */
public class StartUserAdapter extends AbstractHttpClientAdaptor<BackResult> {

	public static final String LOGIN ="startUserLogin";
	public static final String REGISTER ="registerStartUser";
	public static final String DETAIL ="getStartUserDetail";
	public static final String FINDPWD ="findStartUserPwd";
	public static final String UPDATEPWD ="updateStartUserPwd";
	public static final String UPDATEUSER ="updateStartUserDetail";
	
	private LogUtil log = LogUtil.getLogger(StartUserAdapter.class);
	/** DAS网址. */
	private String url = "";
	/** net访问出错. */
	private String netError = "网络请求失败，请稍候尝试!";
	private List<NameValuePair> nameValuePairs = null;

	
	/**
	 * Builds the endpoint from a fixed base plus a path matching the type; an unrecognized type
	 * appends nothing and so targets the base path. Also replaces nameValuePairs with one entry
	 * named paramsJson, which createRequest encodes as the form body.
	 */
	private String getUrlByType(String type,String paramsJson) {
		StringBuffer sb = new StringBuffer();
		sb.append("http://das.example/das").append("/");
		nameValuePairs = new ArrayList<NameValuePair>();
		if (LOGIN.equals(type)) {
			sb.append("startUserLogin");
		} else if (REGISTER.equals(type)) {
			sb.append("registerStartUser");
		} else if (DETAIL.equals(type)) {
			sb.append("getStartUserDetail");
		} else if (FINDPWD.equals(type)) {
			sb.append("findStartUserPwd");
		} else if (UPDATEPWD.equals(type)) {
			sb.append("updateStartUserPwd");
		} else if (UPDATEUSER.equals(type)) {
			sb.append("updateStartUserDetail");
		} 
		nameValuePairs.add(new BasicNameValuePair("paramsJson", paramsJson));
		return sb.toString();
	}

	/**
	 * 
	 * @param type 业务类型.
	 * @param paramsJson String Json参数.
	 * @return 请求结果.
	 */
	public BackResult doWork(String type,String paramsJson){
		BackResult result = new BackResult();
		url = getUrlByType(type,paramsJson);
		// A failed execute is retried once; only a second HttpClientAdaptorException yields status
		// 1 with the network-error message.
		try {
			result = execute(null);
		} catch (HttpClientAdaptorException e) {
			try {
				result = execute(null);
			} catch (HttpClientAdaptorException e2) {
				result.setStatusCode(1);
				result.setError(netError);
				log.error(e2);
			}
		}
		return result;
	}
	protected HttpRequestBase createRequest(Object... args) {
		HttpPost httppost = null;
		try {
			// Any failure building the request, such as an encoding error, is logged and null is
			// returned instead of a request.
			httppost = new HttpPost(url);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"utf-8"));
		} catch (Exception e) {
			log.error(e);
			httppost = null;
		}
		return httppost;
	}

	protected ResponseHandler<BackResult> createResponseHandler() {
		return new ResponseHandler<BackResult>() {
			public BackResult handleResponse(HttpResponse response)
					throws ClientProtocolException, IOException {
				BackResult backResult = new BackResult();
				try {
					if (response != null) {
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

							// 获得内容
							String charset = "gbk";
							// The body is decoded as GBK and read line by line. Lines are joined
							// without separators, so a two-line reply arrives as one string.
							BufferedReader buffreader = new BufferedReader(
									new InputStreamReader(response.getEntity()
											.getContent(), charset));
							StringBuffer strBuffer = new StringBuffer("");
							String line = null;
							while ((line = buffreader.readLine()) != null) {
								strBuffer.append(line);
							}
							String result= strBuffer.toString();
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
					// Exceptions while reading are logged and folded into the same status-1 result
					// as a non-200 reply or a null response, so handleResponse does not rethrow
					// them.
					backResult.setStatusCode(1);
					backResult.setError(netError);
					log.error(e);
				}
				return backResult;
			}
		};
	}
}
