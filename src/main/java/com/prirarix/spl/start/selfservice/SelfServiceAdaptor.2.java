package com.prirarix.spl.start.selfservice;

import com.prirarix.spl.start.http.adaptor.AbstractHttpClientAdaptor;
import com.prirarix.spl.start.http.adaptor.HttpClientAdaptorException;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Each public action first stores url, method and nameValuePairs in fields and then calls execute.
 * createRequest and the response handler read those fields back, so one instance must run only one
 * action at a time.
 */
public class SelfServiceAdaptor extends AbstractHttpClientAdaptor<BackResult> {

	private LogUtil log = LogUtil.getLogger(SelfServiceAdaptor.class);
	
	private String url = "";
	
	private String method = "";
	
	private List<NameValuePair> nameValuePairs = null;
	
	private String selfUrlPrefix = "";
	
	private String validCodeUrl = "";
	private Map<String, String> loginParams = new HashMap<String, String>();
	
	private String accountInfoUrl;
	private String transferUrl;
	private String cancelUserMabInfoAction;
	private String cancelUserMabInfoSubmitName;
	private Map<String, String> cancelUserMabInfoParams = new HashMap<String, String>();
	
	private String activeVerifyCodeAction;
	private String getVerifyCodeAction;
	private String indexPagePathHead;
	
	private String loginAction;
	private String loginPrefix;
	private String terminalMacUrl;
	
	List<String> excludeParams = new ArrayList<String>();

	
	List<String> errorList = new ArrayList<String>();
	
	private String netError = "网络请求失败，请稍候尝试!";
	
	public BackResult toTransfer() {
		BackResult result = new BackResult();
		this.url = this.transferUrl;
		this.method = "selftotransfer";
		this.nameValuePairs = null;
		try {
			result = this.execute(null);
		} catch (HttpClientAdaptorException e) {
			result.setStatusCode(1);
			result.setError(netError);
			log.error(e);
		}
		return result;
	}
	
	public BackResult transfer(String dstUser, String fee) {
		BackResult result = new BackResult();
		
		this.url = selfUrlPrefix + "/module/userself/web/userself_ajax.jsf";
		this.method = "selftransfer";
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		nameValuePairs.add(new BasicNameValuePair("methodName", "userSelfTransferBean.doTransfer"));
		// The server receives the target user and the amount as one key joined by "@@@". For
		// example, user "bob" and fee "10" give "bob@@@10".
		nameValuePairs.add(new BasicNameValuePair("key", dstUser + "@@@" + fee));
		this.nameValuePairs = nameValuePairs;
		
		try {
			result = this.execute(null);
		} catch (HttpClientAdaptorException e) {
			result.setStatusCode(1);
			result.setError(netError);
			log.error(e);
		}
		return result;
	}
	
	
	public BackResult toCancelUserMabInfo() {
		BackResult result = new BackResult();
		this.url = accountInfoUrl;
		this.method = "selftocancelUserMabInfo";
		this.nameValuePairs = null;
		try {
			result = this.execute(null);
		} catch (HttpClientAdaptorException e) {
			result.setStatusCode(1);
			result.setError(netError);
			log.error(e);
		}
		return result;
	}
	
	
	public BackResult cancelUserMabInfo() {
		BackResult result = new BackResult();
		this.url = selfUrlPrefix + "/" + cancelUserMabInfoAction;
		this.method = "selfcancelUserMabInfo";
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		Set<String> sets = cancelUserMabInfoParams.keySet();
		for (String key : sets) {
			nameValuePairs.add(new BasicNameValuePair(key, cancelUserMabInfoParams.get(key)));
		}
		// The submit button's name is added with an empty value after the copied form params, so
		// the server sees the button as pressed.
		nameValuePairs.add(new BasicNameValuePair(cancelUserMabInfoSubmitName, ""));
		this.nameValuePairs = nameValuePairs;
		
		try {
			result = this.execute(null);
		} catch (HttpClientAdaptorException e) {
			result.setStatusCode(1);
			result.setError(netError);
			log.error(e);
		}
		return result;
	}
	
	public BackResult getVerifyCode(String userId) {
		BackResult result = new BackResult();
		// userId is added to the URL unencoded. Callers must pass values that are already
		// URL-safe.
		this.url = selfUrlPrefix + "/" + indexPagePathHead + "/" + getVerifyCodeAction + "?userId=" + userId;
		this.method = "selfGetVerifyCode";
		this.nameValuePairs = new ArrayList<NameValuePair>();
		try {
			result = this.execute(null);
		} catch (HttpClientAdaptorException e) {
			result.setStatusCode(1);
			result.setError(netError);
			log.error(e);
		}
		return result;
	}
	
	public BackResult activeVerifyCode(String validCode, String userId) {
		BackResult result = new BackResult();
		// Both values are appended raw to the query string, in the order verifyCode then userId.
		this.url = selfUrlPrefix + "/" + indexPagePathHead + "/" + activeVerifyCodeAction + "?verifyCode=" + validCode + "&userId=" + userId;
		this.method = "selfActiveVerifyCode";
		this.nameValuePairs = new ArrayList<NameValuePair>();
		try {
			result = this.execute(null);
		} catch (HttpClientAdaptorException e) {
			result.setStatusCode(1);
			result.setError(netError);
			log.error(e);
		}
		return result;
	}
	
	public BackResult toterminalMacbindinfo() {
		BackResult result = new BackResult();
		this.url = terminalMacUrl;
		this.method = "selftoterminalMacbindinfo";
		this.nameValuePairs = null;
		try {
			result = this.execute(null);
		} catch (HttpClientAdaptorException e) {
			result.setStatusCode(1);
			result.setError(netError);
			log.error(e);
		}
		return result;
	}
	
	public BackResult terminalMacbindinfo(String uuid) {
		BackResult result = new BackResult();
		
		this.url = selfUrlPrefix + "/module/userself/web/userself_ajax.jsf";
		this.method = "selfterminalMacbindinfo";
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		nameValuePairs.add(new BasicNameValuePair("methodName", "terminalMacBindInfoBean.delete"));
		// The key pair is sent only when uuid is non-empty. Without it, only methodName is posted.
		if (StringUtil.isNotEmpty(uuid)) {
			nameValuePairs.add(new BasicNameValuePair("key", uuid));
		}
		this.nameValuePairs = nameValuePairs;
		
		try {
			result = this.execute(null);
		} catch (HttpClientAdaptorException e) {
			result.setStatusCode(1);
			result.setError(netError);
			log.error(e);
		}
		return result;
	}

	// 有表单参数时用POST提交，否则用GET；登录及操作员上网相关动作用GBK编码，其余用utf-8
	@Override
	protected HttpRequestBase createRequest(Object... args) {
		HttpRequestBase request = null;
		try {
			// A null pair list means GET and an empty list means POST with an empty body. That is
			// why getVerifyCode and activeVerifyCode send POST even though their values travel in
			// the query string.
			if (this.nameValuePairs != null) {
					request = new HttpPost(this.url);
					// These method names compare against the same literals that the operator and
					// login actions assign, and only they get their form fields sent as GBK; every
					// other POST body is encoded as utf-8.
					if (this.method == "selfOperatorUserselfApplyAction"
							|| this.method == "selfOperatorUserselfBindAction"
							|| this.method == "selfOperatorUserselfUnBindAction"
							|| this.method == "selfOperatorUserselfModifyAction"
							|| this.method == "selfOperatorUserselfBackAction"
							|| this.method == "selfLogin") {
						((HttpPost) request).setEntity(new UrlEncodedFormEntity(this.nameValuePairs, "GBK"));
					} else {
						((HttpPost) request).setEntity(new UrlEncodedFormEntity(this.nameValuePairs, "utf-8"));
					}

			} else {
				request = new HttpGet(this.url);
			}

		} catch (Exception e) {
			log.error(e);
			request = null;
		}
		return request;
	}
	
	/**
	 * 处理return的结果回调函数类(目前为String结果，需要在此时解析）
	 * 如果需要解析xmlstring,需要使用dom或其他xml解析器
	 */
	@Override
	protected ResponseHandler<BackResult> createResponseHandler() {
		return new ResponseHandler<BackResult>() {

			@Override
			public BackResult handleResponse(HttpResponse response)
					throws ClientProtocolException, IOException {
				BackResult backResult = new BackResult();
				try {
					// A null response falls through and returns a BackResult with no status set.
					if (response != null) {
						
						int statusCode = response.getStatusLine().getStatusCode();
						System.out.println("self method==" + method);
						System.out.println("self statusCode==" + statusCode);
						if (statusCode == HttpStatus.SC_OK) {
							// Both spellings are tried, so either header case yields the charset.
							Header contentType = response.getFirstHeader("Content-Type");
							if (contentType == null) {
								contentType = response.getFirstHeader("content-type");
							}
							// Falls back to gbk when there is no Content-Type header or it names
							// no charset. For "text/html; charset=UTF-8" the part after "=" gives
							// " UTF-8"-free "UTF-8", since the split is on ";" and then "=".
							String charSet = "gbk";
							if (contentType != null) {
								String [] arrays = contentType.getValue().split(";");
								for (String str : arrays) {
									if(str.indexOf("charset")>-1){
										// If several parts contain "charset", the last one wins. A
										// part like "charset" with no "=" throws here, and the
										// outer catch turns that into the network error result.
										charSet = str.split("\\=")[1];																			
									}
								}
								
							}					
							BufferedReader reader = new BufferedReader(
									new InputStreamReader(response.getEntity()
											.getContent(), charSet));
							StringBuffer strBuffer = new StringBuffer("");
							String line = null;
							// readLine drops line breaks, so the parsers below see the whole page
							// as one line. The contains checks and script matching rely on that
							// joined text.
							while ((line = reader.readLine()) != null) {
								strBuffer.append(line);
							}
							String result = strBuffer.toString();
							// The method field chooses the parser for the page body. A method name
							// with no branch here leaves the new BackResult untouched and returns
							// it.
							if (method.equals("selftoLogin")) {
								backResult = getResultOftoLogin(result);
							} else if (method.equals("selftoLoginFrame")) {
								backResult = getResultOftoLoginFrame(result);
							} else if (method.equals("selftoLoginPage")) {
								backResult = getResultOftoLoginPage(result);
							} else if (method.equals("selfLogin")) {
								backResult = getResultOfLogin(result);
							} else if (method.equals("selftoLoginResult")) {
								backResult = getResultOftoLoginResult(result);
							} else if (method.equals("selftoLoginContentResult")) {
								backResult = getResultOftoLoginContentResult(result);
							} else if (method.equals("selftoModifyPassword")) {
								backResult = getResultOftoModifyPasswordResult(result);
							} else if (method.equals("selfmodifyPassword")) {
								backResult = getResultOfModifyPasswordResult(result);
							} else if (method.equals("selftoCharge")) {
								backResult = getResultOftoChargeResult(result);
							} else if (method.equals("selfCharge")) {
								backResult = getResultOfChargeResult(result);
							} else if (method.equals("selftoUserInfo")) {
								backResult = getResultOftoUserInfoResult(result);
							} else if (method.equals("selftoPolicyChange")) {
								backResult = getResultOftoPolicyChangeResult(result);
							} else if (method.equals("selfPolicyChange")) {
								backResult = getResultOfPolicyChangeResult(result);
							} else if (method.equals("selfPolicyChangeConfirm")) {
								backResult = getResultOfPolicyChangeConfirmResult(result);
							} else if (method.equals("selftoSuspend")) {
								backResult = getResultOftoSuspendResult(result);
							} else if (method.equals("selfSuspend")) {
								backResult = getResultOfSuspendResult(result);
							} else if (method.equals("selftoResume")) {
								backResult = getResultOftoResumeResult(result);
							} else if (method.equals("selfResume")) {
								backResult = getResultOfResumeResult(result);
							} else if (method.equals("selftokickUser")) {
								backResult = getResultOftoKickUserResult(result);
							} else if (method.equals("selfkickUser")) {
								backResult = getResultOfKickUserResult(result);
							} else if (method.equals("selftotransfer")) {
								backResult = getResultOftoTransferResult(result);
							} else if (method.equals("selftransfer")) {
								backResult = getResultOfTransferResult(result);
							} else if (method.equals("selftocancelUserMabInfo")) {
								backResult = getResultOftoCancelUserMabInfoResult(result);
							} else if (method.equals("selfcancelUserMabInfo")) {
								backResult = getResultOfCancelUserMabInfoResult(result);
							} else if (method.equals("selfGetVerifyCode")) {
								backResult = getResultOfGetVerifyCode(result);
							} else if (method.equals("selfActiveVerifyCode")) {
								backResult = getResultOfActiveVerifyCode(result);
							} else if (method.equals("selftoterminalMacbindinfo")) {
								backResult = getResultOftoTermianlMacbindInfoResult(result);
							} else if (method.equals("selfterminalMacbindinfo")) {
								backResult = getResultOfTermianlMacbindInfoResult(result);
							} else if (method.equals("selfToOperatorUserselfBindinfo")) {
								backResult = getResultOftoOperatorUserSelfBindInfo(result);
							} else if (method.equals("selfOperatorUserselfBindAction")) {
								backResult = getResultOfOperatorUserSelfBindAction(result);
							} else if (method.equals("selfToOperatorUserselfUnBindinfo")) {
								backResult = getResultOftoOperatorUserSelfUnBindInfo(result);
							} else if (method.equals("selfOperatorUserselfUnBindAction")) {
								backResult = getResultOfOperatorUserSelfUnBindAction(result);
							} else if (method.equals("selfToOperatorUserselfModifyinfo")) {
								backResult = getResultOftoOperatorUserSelfModifyInfo(result);
							} else if (method.equals("selfOperatorUserselfModifyAction")) {
								backResult = getResultOfOperatorUserSelfModifyAction(result);
							} else if (method.equals("selfToOperatorUserselfApplyinfo")) {
								backResult = getResultOftoOperatorUserSelfApplyInfo(result);
							} else if (method.equals("selfOperatorUserselfApplyAction")) {
								backResult = getResultOfOperatorUserSelfApplyAction(result);
							} else if (method.equals("selfToOperatorUserselfBackinfo")) {
								backResult = getResultOftoOperatorUserSelfBackInfo(result);
							} else if (method.equals("selfOperatorUserselfBackAction")) {
								backResult = getResultOfOperatorUserSelfBackAction(result);
							}
						} else {
							// Any status other than 200 is reported with the same generic network
							// message as a failed request.
							backResult.setStatusCode(1);
							backResult.setError(netError);
						}
							

					}
				} catch (Exception e) {
					// Parse and IO failures are logged and turned into status 1 with netError
					// rather than thrown to execute.
					backResult.setStatusCode(1);
					backResult.setError(netError);
					log.error(e);
				}

				return backResult;
			}
		};
	}

	public BackResult getResultOftoLogin(String result) {
		BackResult backResult = new BackResult();
		Document doc = Jsoup.parse(result);
		
		String frameUrl = null;
		Element entryEle = doc.getElementById("entry");
		if (entryEle != null) {
			String backUrl  = entryEle.attr("src");
			// The entry frame's src is treated as relative to selfUrlPrefix. For example,
			// "a/b.jsf" becomes prefix + "/a/b.jsf".
			frameUrl = selfUrlPrefix + "/" + backUrl;
		}
		
		// The errorList is checked before the frame URL is used, so a known error text on the page
		// takes priority even when an entry frame exists.
		for (String error : errorList) {
			if (result.contains(error)) {
				backResult.setError(error);
				backResult.setStatusCode(1);
				return backResult;
			}
		}
		
		if (!StringUtil.isEmpty(frameUrl)) {
			backResult.setStatusCode(0);
			backResult.setResultInfo(frameUrl);
		} else {
			backResult.setError(netError);
			backResult.setStatusCode(1);
		}
		return backResult;
	}
	
	public BackResult getResultOftoLoginFrame(String result) {
		BackResult backResult = new BackResult();
		Document doc = Jsoup.parse(result);
		
		String frameUrl = null;
		for (String error : errorList) {
			if (result.contains(error)) {
				backResult.setError(error);
				backResult.setStatusCode(1);
				return backResult;
			}
		}
		
		Elements scriptEles = doc.getElementsByTag("script");
		for (Element script : scriptEles) {
			String data = script.data();
			if (data.indexOf("self.location") > -1) {
				// Only the first script that mentions self.location is used. Its text is stripped
				// to the quoted path, assuming the form self.location="path".
				String backUrl  = data.replace("self.location=\"", "").replace("\"", "").trim();
				backUrl = dealPrefix(backUrl);
				// loginPrefix keeps the path up to its last "/". For "x/y/login.jsf" it becomes
				// "x/y". A path without "/" makes substring throw.
				loginPrefix = backUrl.substring(0, backUrl.lastIndexOf("/"));
				frameUrl = selfUrlPrefix + "/" + backUrl;
				break;
			}
		}
		
		if (!StringUtil.isEmpty(frameUrl)) {
			backResult.setStatusCode(0);
			backResult.setResultInfo(frameUrl);
		} else {
			backResult.setError(netError);
			backResult.setStatusCode(1);
		}
		return backResult;
	}
	
	public BackResult getResultOftoLoginPage(String result) {
		BackResult backResult = new BackResult();
		Document doc = Jsoup.parse(result);
		
		
		for (String error : errorList) {
			if (result.contains(error)) {
				backResult.setError(error);
				backResult.setStatusCode(1);
				return backResult;
			}
		}
		
		Element validDiv = doc.getElementById("verify");
		if (validDiv != null) {
			// The captcha image is expected to be the element right after the "verify" element. A
			// missing sibling makes tagName throw, and that error is caught in the handler.
			Element validCode = validDiv.nextElementSibling();
			if ("img".equalsIgnoreCase(validCode.tagName())) {
				String imgSrc = validCode.attr("src");
				// Everything up to and including the last "../" is dropped. For
				// "../../img/code.jsp" this leaves "img/code.jsp". When there is no "../", indexOf
				// returns -1, and adding 3 cuts off the first two characters.
				imgSrc = imgSrc.substring(imgSrc.lastIndexOf("../") + 3);
				validCodeUrl = selfUrlPrefix + "/" + imgSrc;
			}
		}
		
		
		Elements formEles = doc.getElementsByTag("form");
		if (formEles != null) {
			for (Element form : formEles) {
				if (!"loginform".equalsIgnoreCase(form.attr("name"))) {
					continue;
				}
				loginAction = form.attr("action");
				if (loginAction != null) {
					
					// Params from an earlier login page are cleared so that only this page's
					// hidden fields are submitted.
					loginParams.clear();
					
					// Hidden inputs are collected from the whole document, not just the login
					// form, and names in excludeParams are skipped. A later input with the same
					// name overwrites an earlier one.
					Elements eles = doc.getElementsByTag("input");
					for (Element ele : eles) {
						String type = ele.attr("type");
						if ("hidden".equalsIgnoreCase(type)) {
							String key = ele.attr("name");
							String value = ele.attr("value");
							if (!excludeParams.contains(key)) {
								loginParams.put(key, value);
							}
						}
					}
				}
				break;
			}
		}
		
		// Success here depends only on validCodeUrl, which is a field. A URL left over from an
		// earlier page can still report success when this page has no captcha.
		if (!StringUtil.isEmpty(validCodeUrl)) {
			backResult.setStatusCode(0);
			backResult.setResultInfo(validCodeUrl);
		} else {
			backResult.setStatusCode(1);
			backResult.setError(netError);
		}
		return backResult;
	}
	
}
