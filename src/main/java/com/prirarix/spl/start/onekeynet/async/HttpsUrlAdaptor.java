/*
 * Fetches a page by HTTP GET and, from that page and the URL's query string, picks the login page
 * to open. The result is a BackResult with status 0 and the page plus the original query in
 * resultInfo, or status 1 and an error text. getHttpsUrl stores the URL in a field that
 * createRequest and getLocationHref both read, then calls the inherited execute. The response
 * handler hands a status-200 body to getLocationHref, which reads device settings from an embedded
 * WebgateBean object or from a device list matched by the device IP in the query.
 */
package com.prirarix.spl.start.onekeynet.async;

import com.prirarix.spl.start.http.adaptor.AbstractHttpClientAdaptor;
import com.prirarix.spl.start.http.adaptor.HttpClientAdaptorException;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class HttpsUrlAdaptor extends AbstractHttpClientAdaptor<BackResult> {
	public static final int TYPE_UPDATELIST = 0;
	public static final int TYPE_UPDATESELFURL = 1;
	public static final int TYPE_GETNEXTIMAGE = 2;
	public static final String SUCCESS = "success";
	
	private LogUtil log=LogUtil.getLogger(HttpsUrlAdaptor.class);
	/**
	 * Set by getHttpsUrl before execute runs, so the request and the query parsing both use the
	 * latest URL.
	 */
	private String url="";
	private List<NameValuePair> nameValuePairs=null;
	private String netError="网络请求失败，请稍候尝试!";
	private String backError="返回结果不正确";
	
	
	@Override
	protected HttpRequestBase createRequest(Object... args) {
		// If HttpGet rejects the URL, for example as a malformed URI, the exception is logged and
		// null is returned.
		HttpGet request=null;
		try {
			request = new HttpGet(url);
		} catch (Exception e) {
			log.error(e);
		}
		return request;
	}

	/**
	 * Only a non-null response with status 200 is parsed. Any other status, a null response, or
	 * any exception while reading or parsing gives status 1 with netError.
	 */
	@Override
	protected ResponseHandler<BackResult> createResponseHandler() {
		return new ResponseHandler<BackResult>() {
			public BackResult handleResponse(HttpResponse response)
					throws ClientProtocolException, IOException {
						BackResult backResult = new BackResult();
				try {
					if (response != null) {
						int statuscode=response.getStatusLine().getStatusCode();
						if (statuscode == 200) {
							// The body is always decoded as GBK.
							String charset = "gbk";
							BufferedReader reader = new BufferedReader(
									new InputStreamReader(response.getEntity().getContent(),charset));
							StringBuffer strBuffer = new StringBuffer("");
							String result = "";
							String line = "";
							// readLine drops line breaks, so getLocationHref sees the page as one
							// line of text.
							while ((line = reader.readLine()) != null) {
								strBuffer.append(line);
							}
							result = strBuffer.toString();
							
							backResult=getLocationHref(result);
						}else{
							backResult.setStatusCode(1);
							backResult.setError(netError);
						}
					}else{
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


	/**
	 * Tries execute a second time if the first call throws HttpClientAdaptorException. After two
	 * failures, the fresh BackResult gets status 1 and netError.
	 */
	public BackResult getHttpsUrl(String url) {
		BackResult result= new BackResult();
		this.url = url;
		try {
			result = execute(null);
		} catch (HttpClientAdaptorException e) {
			try {
				result = execute(null);
			} catch (HttpClientAdaptorException e1) {
				result.setStatusCode(1);
				result.setError(netError);
				log.error(e1);
			}
		}
		return result;
	}

	/**
	 * Validates the query against the device type and NAT mode, then picks the login page. Early
	 * returns carry status 1 and an error, except when neither page layout is recognised.
	 */
	public BackResult getLocationHref(String srcHTML){
		BackResult backResult= new BackResult();
		Map<String, String> webgateBeanMap=new HashMap<String, String>();
		Map<String, String> searchMap=new HashMap<String, String>();
		String search=url.substring(url.indexOf("?")).replace("?", "");
		String[] searchArray=search.split("&");
		if(searchArray!=null&&searchArray.length>0){
			for(String s:searchArray){
				// A key without '=' maps to an empty string, and a repeated key keeps its last
				// value. Only the text between the first and second '=' is kept, so 'a=b=c' stores
				// a -> b.
				searchMap.put(s.split("=")[0], s.split("=").length>1?s.split("=")[1]:"");
			}
		}
		
		if(!searchMap.isEmpty()){
			// The query must name the device through s or nasip.
			if(StringUtil.isEmptyString(searchMap.get("s"))&&StringUtil.isEmptyString(searchMap.get("nasip"))){
				backResult.setError("重定向地址中不存在设备IP参数");
				backResult.setStatusCode(1);
				return backResult;
			}
		
			// 页面中带有WebgateBean时，直接解析其中的键值对
			if (srcHTML.contains("window.location.href") && srcHTML.contains("var WebgateBean = {")
					&& srcHTML.contains("<title>index.jsp</title>")) {
							// Takes the text between the marker and the next '}', strips double
							// quotes and splits on ',' then ':'. For example,
							// "natMode":"1","DEVICE_TYPE":"2" gives natMode -> 1 and DEVICE_TYPE
							// -> 2.
							String webgateBean=srcHTML.substring(srcHTML.indexOf("var WebgateBean = {")+"var WebgateBean = {".length());
							webgateBean=webgateBean.substring(0,webgateBean.indexOf("}"));
							if(StringUtil.isNotEmpty(webgateBean)){
								webgateBean=webgateBean.replace("\"", "");
								String[] items=webgateBean.split(",");
								for(String wb:items){
									webgateBeanMap.put(wb.split(":")[0], wb.split(":").length>1?wb.split(":")[1]:"");
								}
			} 
			// 页面中带有设备列表时，按设备IP参数匹配对应设备
			} else if (srcHTML.contains("window.location.href") && srcHTML.contains("function checkTerminalType(userAgent)")
					&& srcHTML.contains("var deviceList = [{")) {
						String nasId;
						// nasip takes precedence over s when both are present.
						if (StringUtil.isEmptyString(searchMap.get("nasip"))) {
							nasId = searchMap.get("s");
						} else {
							nasId = searchMap.get("nasip");
						}
						// Slices from after 'var deviceList = ' through the first '}]', which must
						// form a complete JSON array for the JSONArray cast.
						String webgateBean = srcHTML.substring(srcHTML
								.indexOf("var deviceList = ")
								+ "var deviceList = ".length());
						webgateBean = webgateBean.substring(0, webgateBean
								.indexOf("}]") + 2);
						if (StringUtil.isNotEmpty(webgateBean)) {
							JSONArray jr = (JSONArray) JSONValue.parse(webgateBean);
							JSONObject jo;
							for (Object obj : jr) {
								jo = (JSONObject) obj;
								// A device matches when nasId equals its webGateIpDES,
								// webGateIpMD5 or webGateIp. Each match is merged in, with later
								// ones overwriting keys.
								if (StringUtil.isNotEmpty(nasId)
										&& (nasId.equals(jo.get("webGateIpDES")
												.toString())
												|| nasId.equals(jo.get(
														"webGateIpMD5").toString()) || nasId
												.equals(jo.get("webGateIp")
														.toString()))) {
									webgateBeanMap.putAll(jo);
								}
							}
						}
			} else {
				// With neither layout found, the fresh BackResult is returned without a status or
				// error set here.
				return backResult;
			}
		}
		// An empty map, from an empty WebgateBean body or no matching device, gives status 1.
		if(webgateBeanMap.isEmpty()){
			backResult.setError("设备未注册");
			backResult.setStatusCode(1);
		}else{
			boolean isAce=false;
			// wireless-v1 counts as wireless in every check below, and searchstr applies the same
			// rename.
			if(StringUtil.isNotEmpty(searchMap.get("t"))&&searchMap.get("t").equalsIgnoreCase("wireless-v1")){
				searchMap.put("t", "wireless");
			}
			
			if(StringUtil.isNotEmpty(searchMap.get("t"))&&searchMap.get("t").equalsIgnoreCase("ace")){
				isAce=true;
			}
			// For this device type, t may be absent or, ignoring case, wireless, wireless-v2 or
			// wireless-v2-plain.
			if(StringUtil.isNotEmpty(webgateBeanMap.get("DEVICE_TYPE"))&&webgateBeanMap.get("DEVICE_TYPE").equals(webgateBeanMap.get("SECOND_WEB_ACCESS_AUTH_DEVICE"))){
				if(StringUtil.isNotEmpty(searchMap.get("t"))&&
						!searchMap.get("t").equalsIgnoreCase("wireless")&&
						!searchMap.get("t").equalsIgnoreCase("wireless-v2")&&
						!searchMap.get("t").equalsIgnoreCase("wireless-v2-plain")
						){
					backResult.setError("参数错误");
					backResult.setStatusCode(1);
					return backResult;
				}
			}else if(isAce){
				// With t=ace, the query must also carry ip.
				if(StringUtil.isEmptyString(searchMap.get("t"))||StringUtil.isEmptyString(searchMap.get("ip"))||!searchMap.get("t").equalsIgnoreCase("ace")){
					backResult.setError("参数错误");
					backResult.setStatusCode(1);
					return backResult;
				}
			}else{
				// Otherwise t=wireless needs both apmac and ssid.
				if(StringUtil.isNotEmpty(searchMap.get("t"))&&searchMap.get("t").equalsIgnoreCase("wireless")&&
						(StringUtil.isEmptyString(searchMap.get("apmac"))||StringUtil.isEmptyString(searchMap.get("ssid")))){
					backResult.setError("参数错误");
					backResult.setStatusCode(1);
					return backResult;
				}
			}
			// 设备开启NAT时，重定向地址中必须带有用户IP
			if(StringUtil.isNotEmpty(webgateBeanMap.get("natMode"))&&webgateBeanMap.get("natMode").toString().equals("1")
				   &&StringUtil.isEmptyString(searchMap.get("ip"))
				   &&StringUtil.isEmptyString(searchMap.get("userip"))
				   &&StringUtil.isEmptyString(searchMap.get("srcip"))
				   &&StringUtil.isEmptyString(searchMap.get("wlanuserip"))){
					backResult.setError("设备已开启NAT，但重定向地址中却没有传递用户的IP地址，请检查当前设备是否在正确的NAT环境下或确认eportal是否支持该设备的NAT代理模式");
					backResult.setStatusCode(1);
			}else{
					boolean isWebGateMode=true;
					String searchstr=url.replace("wireless-v1", "wireless").substring(url.indexOf("?"));
					String terminalType=Constants.terminalType;
					// The third-party device type goes to padLogin.html when
					// Constants.terminalType is PAD, and to phoneLogin.html otherwise.
					if(StringUtil.isNotEmpty(webgateBeanMap.get("DEVICE_TYPE"))&&webgateBeanMap.get("DEVICE_TYPE").equals(webgateBeanMap.get("SECOND_WEB_ACCESS_AUTH_DEVICE"))){
						//第三方认证终端
						if("PAD".equals(Constants.terminalType)){
							backResult.setResultInfo("padLogin.html"+searchstr);
						}else{
							backResult.setResultInfo("phoneLogin.html"+searchstr);
						}
						
					}else if(isWebGateMode)
					{		
						// isWebGateMode is always true, so other devices end here: the phone page,
						// or for PAD the pure-internet page when t is ace and the wireless pad
						// page otherwise.
						backResult.setResultInfo("login_wireless_phone.html"+searchstr);
						if("PAD".equals(Constants.terminalType)){
							if(isAce)
								backResult.setResultInfo("login_pure_internet.html"+searchstr);
							else
								backResult.setResultInfo("login_wireless_pad.html"+searchstr);	
						}
					}else{
						if(StringUtil.isNotEmpty(webgateBeanMap.get("DEVICE_TYPE"))&&webgateBeanMap.get("DEVICE_TYPE").equals(webgateBeanMap.get("SAFE_ZONE_DEVICE"))){
							backResult.setResultInfo("safeTwologinpage.html"+searchstr);
						}
						boolean isPortalClient=false;
						if(!isPortalClient){
							if(isAce){
								backResult.setError("使用ACE设备，请启用网关认证模式!");
								backResult.setStatusCode(1);
								return backResult;
							}
							backResult.setResultInfo("login_wireless_phone.html"+searchstr);
							if("PAD".equals(Constants.terminalType)){
								backResult.setResultInfo("login_wireless_pad.html"+searchstr);	
							}
						}
					}
					
					// Status 0 marks success, with resultInfo holding the page path plus the
					// query.
					backResult.setStatusCode(0);
			}
		}
		return backResult;
	}
}
