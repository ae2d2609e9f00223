/*
 * Runs a one-key login against a captive campus portal over HTTP. It probes a fixed address and
 * sorts the intercepted reply into one of four cases: no login needed, an eportal page, a
 * srun_portal page or an smp page. It then loads the login form, sends the credentials, reads the
 * result page and later logs out. Every public step sets the shared fields url, method and
 * nameValuePairs and then calls execute(null); createRequest turns those fields into a GET or a
 * form POST, and the response handler passes the body to the parser that method names. Parsers
 * keep what later steps need in instance fields and write the logout data to the preferences in
 * Constants, so calls on one instance must run one at a time.
 */
package com.prirarix.spl.start.onekeynet;

import android.content.SharedPreferences;

import com.prirarix.spl.start.http.adaptor.AbstractHttpClientAdaptor;
import com.prirarix.spl.start.http.adaptor.HttpClientAdaptorException;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.StringUtil;
import com.prirarix.spl.start.util.UserStateUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Each execute(null) call in this class returns the BackResult that the handler from
 * createResponseHandler builds. Status codes used here: 0 means proceed or success, 1 means error
 * text, 2 means a validation code image is needed, 3 means follow the URL in resultInfo, 4 means
 * refresh URL, 5 means no login needed and 6 means retry.
 */
public class OneKeyNetAdaptor extends AbstractHttpClientAdaptor<BackResult> {
	private LogUtil log = LogUtil.getLogger(OneKeyNetAdaptor.class);
	/**
	 * Generic failure text returned for every transport error, non-200 reply or parser exception,
	 * so callers cannot tell those causes apart from the result alone.
	 */
	public static String netError = "网络请求失败，请稍候尝试!";
	/**
	 * Target of the next request; each public step overwrites it before execute, and
	 * getLocationHref and getResultOftoLogin read its query string afterwards.
	 */
	private String url = "";
	/**
	 * Selects the parser in handleResponse; setting url without also setting method would send the
	 * body to the previous step's parser.
	 */
	private String method = "";
	/**
	 * File name of the login form action (last path segment plus any query), which
	 * getResultOftoLogin may rewrite; login and logout build their URLs as urlPrefix + "/" +
	 * action.
	 */
	private String action;
	/**
	 * True means login POSTs the hidden form fields; getResultOftoLogin sets it false when the
	 * form has no hidden "url" field, and login then sends a GET with param2s in the query string.
	 */
	private boolean formType = true;
	/**
	 * Redirect URL path up to its last '/', set by toLogin and used as the base for every eportal
	 * page, login and logout URL.
	 */
	private String urlPrefix;
	/**
	 * eportal redirect URL scraped from the probe reply by parseUrlParmas; toLogin falls back to
	 * it when the redirect carries fewer than two parameters or isH3C is set.
	 */
	private String authUrl=null;
	/**
	 * Hidden inputs of the login form, minus the credential fields; sent as the POST body when
	 * formType is true.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	/**
	 * Query parameters copied from the redirect URL in toLogin; login appends them to the URL when
	 * formType is false, and values stay from earlier calls.
	 */
	private Map<String, String> param2s = new HashMap<String, String>();
	/**
	 * Logout parameters taken from the login result: either userIndex alone or nasip, username,
	 * mac and wlanuserip; also written to preferences by savePortalInfo.
	 */
	private Map<String, String> paramsOfLogout = new HashMap<String, String>();
	/**
	 * Non-null makes createRequest build a POST, even when the list is empty; null makes it build
	 * a GET.
	 */
	private List<NameValuePair> nameValuePairs=null;
	/**
	 * Field names that login fills itself, so they are never copied from the page or the redirect
	 * URL.
	 */
	List<String> excludeParams = new ArrayList<String>();
	/**
	 * Used as an include list: only these redirect query keys are copied into paramsOfLogout in
	 * getResultOfLogin.
	 */
	List<String> excludeParamsOfLogout = new ArrayList<String>();
	/**
	 * Known failure texts. The first one found in a page becomes the error, so a general text
	 * placed before a longer text that contains it would win; the more specific variants come
	 * first.
	 */
	List<String> errorList = new ArrayList<String>();
	/**
	 * Texts meaning a logout failed; getResultOfLogout checks them only after no follow-up logout
	 * link was found.
	 */
	List<String> logoutErrorList = new ArrayList<String>();
	private String noUSError="当前WiFi不符合校园网配置要求";
	private String netSuccess="当前正使用免费WiFi，无需登录";
	private String userIndex;
	/**
	 * Set by toLogin when its URL contains "=h3c"; in that case authUrl replaces the computed URL.
	 */
	private boolean isH3C=false;
	private boolean isAuth;	
	/**
	 * Set when a page shows the validImage element; the next login call then returns status 2 with
	 * a code image URL instead of sending credentials.
	 */
	private boolean flag;
	
	/**
	 * Hidden form fields that srunLogin fills itself, so getSrunResultOftoLogin does not store
	 * them.
	 */
	List<String> srunExcludeParams = new ArrayList<String>();
	/**
	 * Hidden fields of the srun login form, rebuilt by getSrunResultOftoLogin on every parse and
	 * POSTed by srunLogin.
	 */
	private Map<String, String> srunParams = new HashMap<String, String>();
	/**
	 * Scheme and host of srunAction; logout link hrefs are resolved against it.
	 */
	private String srunUrlPrefix;
	private String srunAction;
	
	
	/**
	 * Declared alongside the SMP fields; getSMPResultOftoLogin stores every hidden input without
	 * consulting it.
	 */
	List<String> SMPExcludeParams = new ArrayList<String>();
	/**
	 * SMP request fields. They hold, in turn, the redirect query, the login form fields and
	 * finally the online form fields used by smpLogout; each parser clears them first.
	 */
	private Map<String, String> SMPParams = new HashMap<String, String>();
	/**
	 * Full SMP redirect URL, query included, scraped from the probe reply; toSMPLogin GETs it.
	 */
	private String SMPUrlPrefix;
	private String SMPAction;
	
	
	/**
	 * Target of the srun redirect script on an intermediate page; toSrunLogin loads it.
	 */
	private String srunRedirectUrl;
	private String SMPRedirectUrl;
	/**
	 * Logout URLs found on the success pages and saved to preferences so a new instance can still
	 * log out.
	 */
	private String srunLogoutUrl;
	private String SMPLogoutUrl;
	/**
	 * Mark that the login page was reached through acIntercept's redirect, so the page parser
	 * records the portal type once and then clears the mark.
	 */
	private boolean srunRedirect;
	private boolean SMPRedirect;
	
	private int logoutTime=1;
	
	/**
	 * Tags that parseUrlParmas returns in resultInfo; acIntercept acts only on SRUN_DIRECT and
	 * SMP_DIRECT.
	 */
	public static final String SRUN="srun_portal";
	public static final String SMP="smp";
	public static final String SRUN_DIRECT="srun_direct";
	public static final String SMP_DIRECT="smp_direct";
	
	/**
	 * Values written by savePortalInfo: 0 means the userV2 path with a userIndex from
	 * paramsOfLogout, 1 means a userIndex read from the page, 2 means nasip, username, mac and
	 * wlanuserip. It is static, so every instance sees the last value.
	 */
	public static int logoutType;  //上次快速上网保存的对接类型
		
	/**
	 * Recomputed on each non-success login result from two marker texts in the page; static, so
	 * other classes read the latest value.
	 */
	public static boolean isHK=false; 
	
	/**
	 * The lists are filled here; calling init again appends duplicates, which does not change any
	 * contains() check.
	 */
	public OneKeyNetAdaptor(){
		init();
	}
	
	public void init(){
		excludeParams.add("usernameHidden");
		excludeParams.add("username");
		excludeParams.add("pwd");
		excludeParams.add("validcode");
		
		srunExcludeParams.add("username");
		srunExcludeParams.add("password");
		
		excludeParamsOfLogout.add("username");
		excludeParamsOfLogout.add("wlanuserip");
		excludeParamsOfLogout.add("nasip");
		excludeParamsOfLogout.add("mac");
		
		// Login failure texts checked by getResultOftoLogin and getResultOfLogin.
		errorList.add("校验码输入错误或已过期!");
		errorList.add("用户名或者密码错误!");
		errorList.add("Web认证接入设备不存在,请联系管理员!");		
		
		errorList.add("认证失败：您已欠费");
		errorList.add("认证失败：请稍后重新认证");
		errorList.add("对不起，您填写的用户名或密码错误，请您重新输入");
		errorList.add("认证失败：认证服务器无法连接");
		errorList.add("认证失败：无线控制器无法连接");
		errorList.add("认证超时：设备未响应");	
		errorList.add("切换失败!");
		errorList.add("未在线用户不能切换,请重新认证!");
		errorList.add("切换失败，打开上网通道失败！");
		errorList.add("认证失败, 系统在线用户数超过授权数量, 请联系管理员！");
		errorList.add("请尝试再次认证，如仍然无法成功请联系网络管理员!");
		errorList.add("参数错误!");
		errorList.add("您之前上网没有正常下线，请重新认证!");
		errorList.add("Web认证网关设备不存在,请联系管理员!");
		errorList.add("设备参数配置错误导致打开上网通道失败，无法正常认证！");
		errorList.add("您还未认证或者已经下线了,请重新认证后再操作!");
		
		errorList.add("接入设备IPv4地址绑定错误!");
		errorList.add("接入设备IP地址绑定错误!");
		errorList.add("接入设备端口绑定错误!");
		errorList.add("用户IPv4地址绑定错误!");
		errorList.add("用户IP地址绑定错误!");
		errorList.add("用户MAC地址绑定错误!");
		errorList.add("用户动态IP地址类型绑定错误!");
		errorList.add("用户静态IP地址类型绑定错误!");
		errorList.add("Web认证接入设备IP绑定错误!");
		errorList.add("认证失败,用户网络接入信息不符合BACL的要求!");
		errorList.add("IPv4冲突!你使用的IPv4地址已有用户在使用中!");
		errorList.add("IP冲突!你使用的IP地址已有用户在使用中!");
		errorList.add("你使用的账号已达到同时在线用户数量上限!");
		
		errorList.add("用户不存在!");
		errorList.add("用户密码错误!");
		errorList.add("用户不存在,请输入正确的用户名!");
		errorList.add("密码不匹配,请输入正确的密码!");
		errorList.add("用户处于黑名单中!");
		errorList.add("您的信息已更新,请重新登录!");
		errorList.add("认证服务器暂不可用请稍后重试!");
		errorList.add("认证失败,请联系管理员!");
		errorList.add("使用了不支持的接入方式!");
		errorList.add("用户名含有非法字符,不符合管理员的要求!");
		errorList.add("使用了不支持LDAP用户的接入方式!");
		errorList.add("该服务不存在!");
		errorList.add("用户不能使用该服务!");
		errorList.add("用户不能使用该公用服务!");
		errorList.add("本日内不能再次使用该公用服务!");
		errorList.add("不能使用地区受限服务!");
		errorList.add("本地区不允许使用该服务!");
		errorList.add("所在地区不能使用本服务!");
		errorList.add("用户所属集团不能使用该服务!");
		errorList.add("用户接入服务有效期过期!");
		errorList.add("用户使用了不允许的接入方式!");
		errorList.add("管理员设定您只能使用Supplicant客户端认证上网!");
		errorList.add("已欠费,请缴费!");
		errorList.add("余额已不足,请缴费!");
		errorList.add("账户已无剩余可用时长!");
		errorList.add("系统错误!");
		errorList.add("本周期无可用剩余流量!");
		errorList.add("本周期无可用剩余时长!");
		errorList.add("无可用剩余时长!");
		errorList.add("认证失败!请重试!");
		errorList.add("认证失败!请重试,如仍然不行请联系管理员!");
		errorList.add("不在认证时段内!");
		errorList.add("VLAN冲突!请重试!");
		errorList.add("用户不允许在该地区认证!");
		errorList.add("用户所在地区不能使用该服务!");
		errorList.add("已有使用该MAC的用户在线!");
		errorList.add("Web认证接入设备端口绑定错误!");
		errorList.add("用户已被暂停,请先恢复!");
		errorList.add("所属集团已被暂停,请先恢复!");
		errorList.add("系统配置错误!请联系管理员!");
		errorList.add("LDAP用户认证失败,请重试,如仍然不行请联系管理员!");
		errorList.add("用户名以空格开头或结尾,或用户名含有非法字符,不符合管理员的要求!");
		errorList.add("已达到系统最大开户人数限制!");
		errorList.add("用户所在地区不能使用该接入控制!");
		errorList.add("无可用剩余流量!");
		errorList.add("用户不能从本地区认证!");
		errorList.add("用户APMAC绑定错误!");
		errorList.add("用户SSID绑定错误!");
		errorList.add("您没有权限访问该页面!");
		errorList.add("您当前认证的设备没有在系统中注册，请通过自助或找管理员重新注册!");
		errorList.add("设备未注册,请联系管理员");
		errorList.add("参数错误");
		errorList.add("校验码输入错误或已过期!");
		errorList.add("请填写正确的校验码");
		errorList.add("认证失败，校验码不正确!");
		errorList.add("用户不允许使用本服务!");
		errorList.add("认证失败!");
		errorList.add("认证失败");
		errorList.add("该设备已经与其它账号绑定，请使用正确账号上网!");
		errorList.add("当前认证的设备已经绑定到了其它账号上");
		errorList.add("您的账户已欠费，为了不影响您正常使用网络，请尽快缴费!");
		errorList.add("系统正在启动中或者关键业务处理,请稍后访问!");
		errorList.add("系统正在启动中或者关键业务处理，请稍后访问！");
		errorList.add("系统正在启动中或者关键业务处理，请稍后访问!");
		errorList.add("系统正在启动中或者关键业务处理,请稍后访问！");
		
		// Logout failure texts checked by getResultOfLogout.
		logoutErrorList.add("您已下线!");
		logoutErrorList.add("您所在的设备不存在,请与管理员联系!");
		logoutErrorList.add("由于出现异常情况,下线失败,请联系管理员!");
		logoutErrorList.add("下线失败,建议通过关闭wifi信号下线");
		logoutErrorList.add("eportal数据库出错导致下线失败!请重新进行下线操作或联系管理员");
	}

	/**
	 * 一键上网拦截
	 */
	public BackResult acIntercept() {
		// Probes a fixed plain-HTTP address with a GET. A gateway that intercepts the request
		// answers with its own page, which getResultOfacIntercept sorts into the no-login,
		// eportal, srun or SMP case.
		BackResult resf = new BackResult();
		this.url="http://115.239.210.27";
		this.method="auth";
		this.nameValuePairs=null;
		try {
			resf = execute(null);
			if (resf.getStatusCode() == 0) {
				 // A redirect tag means the real login page still has to be fetched. Both checks
				 // run in order on the latest resf, so after toSrunLogin replaces it the SMP check
				 // reads the new result.
				 if (SRUN_DIRECT.equals(resf.getResultInfo())) {
					srunRedirect=true;
					resf=toSrunLogin();
				} 
				
				 if (SMP_DIRECT.equals(resf.getResultInfo())) {
					 SMPRedirect=true;
					 resf=toSMPLogin();
				 }
				
			}
		} catch (HttpClientAdaptorException e) {
				// The whole probe is retried once after a transport failure; only a second failure
				// yields status 1 with netError.
				try {
					resf = execute(null);
					if (resf.getStatusCode() == 0) {
						if (SRUN_DIRECT.equals(resf.getResultInfo())) {
							srunRedirect=true;
							resf=toSrunLogin();
						} 
						
						if (SMP_DIRECT.equals(resf.getResultInfo())) {
							 SMPRedirect=true;
							 resf=toSMPLogin();
						}  
					}
				} catch (HttpClientAdaptorException e1) {
					resf.setStatusCode(1);
					resf.setError(netError);
					log.error(e1);
				}	
		}
		
		// Only status 5 (no login needed) clears the global blocking flag; every other outcome,
		// failures included, marks the WiFi as blocking.
		if(resf.getStatusCode()==5){
			UserStateUtil.isWiFiBlocking=false;
		}else{
			UserStateUtil.isWiFiBlocking=true;
		}
		return resf;
	}
	
	
	/**
	 * 去登录页面
	 * 
	 * @param url
	 *            重定向地址
	 */
	public BackResult toLogin(String url){
		BackResult resf=new BackResult();
		// index.html is swapped for index.jsp before any part of the URL is derived from it.
		if(url.contains("index.html")){
			url=url.replace("index.html", "index.jsp");
		}
		String[] text=url.split("\\?");	
		urlPrefix=text[0].substring(0, text[0].lastIndexOf('/')).trim();
		String[] params=null;
		if(text.length>1){
			params=text[1].split("\\&");
		}
		// The redirect URL is kept only when it has at least two query parameters; with one or
		// none, authUrl from the probe is used instead.
		if(params!=null&&params.length>1){
			for (int i = 0; i < params.length; i++) {
				String[] parm=params[i].split("\\=");
				String key=parm[0];
				String value="";
				if(parm.length>1){
					value=parm[1];
				}			
				if (!excludeParams.contains(key)) {
					param2s.put(key, value);
				}				
			}
			this.url=url;
		}else{
			this.url=authUrl;
		}
		// Appended with '&', so it assumes a query string is already present.
		if(this.url.indexOf("flag=")==-1){
			this.url+="&flag=location";
		}
		if(this.url.indexOf("=h3c")>-1){
			isH3C=true;
		}else{
			isH3C=false;
		}
		if(isH3C){
			this.url=authUrl;
		}
		// The GET is parsed by getResultOftoLogin, which may call toLogin again with a page name
		// computed by getLocationHref, so this method can run twice in one chain.
		this.method="toLogin";
		this.nameValuePairs=null;
		try {
			resf=execute(null);
		} catch (HttpClientAdaptorException e) {
			resf.setStatusCode(1);
			resf.setError(netError);
			log.error(e);
		}
		return resf;	
	}
	
	/**
	 * 登录
	 * 
	 * @param userName
	 *            用户名
	 * @param pwd
	 *            用户密码
	 * @param validCode
	 *            校验码
	 */
	public BackResult login(String userName,String pwd,String validCode){
		BackResult resf=new BackResult();
		// A pending validation code turns this call into a prompt: status 2 carries the image URL,
		// and a fresh random rnd value makes each URL distinct. The flag is cleared, so the
		// caller's next login call sends the credentials along with the code.
		if(flag){
			flag=false;
			String validCodeUrl=urlPrefix+"/validcode?rnd="+Math.random();
			resf.setStatusCode(2);
			resf.setResultInfo(validCodeUrl);
			return resf;
		}else{
			this.url=urlPrefix+"/"+action;
		}
		this.method="login";	
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		Set<String> sets=new HashSet<String>();
		// The POST body is the hidden form fields plus the credentials; the user name is sent
		// under both usernameHidden and username.
		if(formType){
			Set<String> set=this.params.keySet();			
			for (String key: set) {
				nvps.add(new BasicNameValuePair(key, params.get(key)));
			}
			nvps.add(new BasicNameValuePair("usernameHidden", userName));
			nvps.add(new BasicNameValuePair("username", userName));
			nvps.add(new BasicNameValuePair("pwd", pwd));
			if(StringUtil.isNotEmpty(validCode)){	
				nvps.add(new BasicNameValuePair("validcode", validCode));
			}
			this.nameValuePairs=nvps;		
		}else{
			try {
				// In the GET form the name and password are URL-encoded as GBK; the validation
				// code goes in unencoded.
				userName=URLEncoder.encode(userName, "GBK");						
				pwd=URLEncoder.encode(pwd, "GBK");
			} catch (UnsupportedEncodingException e) {
				resf.setStatusCode(1);
				resf.setError(netError);
				log.error(e);
			}		
			param2s.put("usernameHidden", userName);
			param2s.put("username", userName);
			param2s.put("pwd", pwd);
			if(StringUtil.isNotEmpty(validCode)){
				param2s.put("validcode", validCode);
			}	
			sets=param2s.keySet();		
			// Builds url + "&" + key=value& for each entry, then drops the trailing '&'. Example:
			// "...do?m=1" with param2s {username:a} gives "...do?m=1&username=a". HashMap order
			// decides the order of the parameters.
			StringBuffer sb=new StringBuffer(this.url);
			sb.append("&");
			Iterator<String> it1=sets.iterator();
			while(it1.hasNext()){
				String key=it1.next();
				sb.append(key).append("=").append(param2s.get(key)).append("&");
			}
			if(sb.indexOf("&")>-1){
				sb.deleteCharAt(sb.length()-1);
			}
			this.url=sb.toString();
			this.nameValuePairs=null;		
		}		
		try {
			resf=execute(null);
		} catch (HttpClientAdaptorException e) {
			resf.setStatusCode(1);
			resf.setError(netError);
			log.error(e);
		}
		return resf;
	}
	
	/**
	 * 去登陆结果页面
	 * 
	 * @param url
	 *            登录结果页面地址
	 */
	public BackResult toLoginResult(String url){
		BackResult resf=new BackResult();
		// Plain GET whose body goes to getResultOftoLoginResult, for example a status 3 URL
		// returned by getResultOfLogin.
		this.url=url;
		this.method="toLoginResult";
		this.nameValuePairs=null;
		try {
			resf=execute(null);
		} catch (HttpClientAdaptorException e) {
			resf.setStatusCode(1);
			resf.setError(netError);
			log.error(e);
		}
		return resf;	
	}
	
	/*与toLoginResult()方法类似，用来获取登录后的剩余时长
	 * 
	 * @param url
	 *            请求地址
	 */
	public BackResult toLoginResultInfo(String url){
		BackResult resf=new BackResult();
		// Plain GET whose body goes to getResultOftoLoginResultInfo, which reads only the
		// LeavingTime element.
		this.url=url;
		this.method="toLoginResultInfo";
		this.nameValuePairs=null;
		try {
			resf=execute(null);
		} catch (HttpClientAdaptorException e) {
			resf.setStatusCode(1);
			resf.setError(netError);
			log.error(e);
		}
		return resf;	
	}
	/**
	 * 登出
	 */
	public BackResult logout(){	
		BackResult resf=new BackResult();
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// With no urlPrefix or action in memory, such as in a new instance, the request is rebuilt
		// from what savePortalInfo stored. Types 0 and 1, and no saved type, send userIndex; type
		// 2 sends the four device fields.
		if(!StringUtil.isNotEmpty(urlPrefix) ||!StringUtil.isNotEmpty(action)){
			
			SharedPreferences sysInfoSpre=Constants.sysInfoSpre;
			int type=sysInfoSpre.getInt("type", 0);//无历史数据时默认为0
			
			if(type==1 || type==0){
				nvps.add(new BasicNameValuePair("userIndex",sysInfoSpre.getString("userIndex", "")));		
			}else if(type==2){
				nvps.add(new BasicNameValuePair("nasip",sysInfoSpre.getString("nasip", "")));
				nvps.add(new BasicNameValuePair("username",sysInfoSpre.getString("username", "")));
				nvps.add(new BasicNameValuePair("mac",sysInfoSpre.getString("mac", "")));
				nvps.add(new BasicNameValuePair("wlanuserip",sysInfoSpre.getString("wlanuserip", "")));		
			}
			
			this.url=sysInfoSpre.getString("url", "");			
		}else{
			// The in-memory path picks the parameters by logoutType and action. The URL keeps only
			// the action's file name. Example: action "webgateuser.do?method=login" gives
			// urlPrefix + "/webgateuser.do?method=logout".
			if(logoutType==0){
				if(!paramsOfLogout.isEmpty()){
					nvps.add(new BasicNameValuePair("userIndex",paramsOfLogout.get("userIndex")));			
				}
			}else if(action!=null&&(action.contains("userV2.do")||action.contains("webGateModeV2.do"))){
				if(!paramsOfLogout.isEmpty()){
					nvps.add(new BasicNameValuePair("nasip",paramsOfLogout.get("nasip")));
					nvps.add(new BasicNameValuePair("username",paramsOfLogout.get("username")));
					nvps.add(new BasicNameValuePair("mac",paramsOfLogout.get("mac")));
					nvps.add(new BasicNameValuePair("wlanuserip",paramsOfLogout.get("wlanuserip")));
				}	
			}else {
				nvps.add(new BasicNameValuePair("userIndex",userIndex));
			}
			this.url=urlPrefix+"/"+action.split("\\?")[0]+"?method=logout";
		}
		// An empty URL, from both memory and preferences, fails with status 1 and sends no
		// request.
		if(StringUtil.isNotEmpty(url)){
			this.method="logout";
			this.nameValuePairs=nvps;
			try {
				// getResultOfLogout increments Constants.logoutTime before each nested logout
				// call. Once the counter exceeds 1, no request is made and status 1 is returned,
				// which bounds the chain of follow-up logouts.
				if(Constants.logoutTime<=1){
					resf=execute(null);
				}else{
					resf.setStatusCode(1);
					resf.setError(netError);
				}
				
			} catch (HttpClientAdaptorException e) {
				resf.setStatusCode(1);
				resf.setError(netError);
				log.error(e);
			}
		}else{
			resf.setStatusCode(1);
			resf.setError(netError);
		}		
		return resf;
	}
	
	public BackResult toSrunLogin(){
		BackResult resf=new BackResult();		
		// srunRedirectUrl comes from the redirect script that parseUrlParmas read; the body goes
		// to getSrunResultOftoLogin.
		this.url=srunRedirectUrl;
		this.method="sruntoLogin";
		this.nameValuePairs=null;
		try {
			resf=execute(null);
		} catch (HttpClientAdaptorException e) {
			resf.setStatusCode(1);
			resf.setError(netError);
			log.error(e);
		} 	
		return resf;
	}
	
	public BackResult toSMPLogin(){
		BackResult resf=new BackResult();		
		// SMPUrlPrefix holds the full redirect URL; getSMPResultOftoLogin then replaces SMPParams
		// with the form's hidden inputs, so it must run before smpLogin.
		this.url=SMPUrlPrefix;
		this.method="smptoLogin";
		this.nameValuePairs=null;
		try {
			resf=execute(null);
		} catch (HttpClientAdaptorException e) {
			resf.setStatusCode(1);
			resf.setError(netError);
			log.error(e);
		} 	
		return resf;
	}
	/**
	 * SMP登录
	 * 
	 * @param userName
	 *            用户名
	 * @param pwd
	 *            用户密码
	 * @param validCode
	 *            校验码
	 */
	public BackResult smpLogin(String userName,String pwd,String validCode){
		BackResult resf=new BackResult();		
		// POSTs to the form action with all SMP hidden fields. The password is sent both as
		// passwordText and as password; validCode is not sent.
		this.url=SMPAction;
		this.method="smpLogin";	
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		Set<String> sets=new HashSet<String>();
		Set<String> set=this.SMPParams.keySet();			
			for (String key: set) {
				nvps.add(new BasicNameValuePair(key, SMPParams.get(key)));
			}			
			nvps.add(new BasicNameValuePair("userId", userName));	
			nvps.add(new BasicNameValuePair("passwordText", pwd));	
			nvps.add(new BasicNameValuePair("password", pwd));
			this.nameValuePairs=nvps;		

		try {
			resf=execute(null);
			// A status 3 result carries a URL that is followed at once with a GET parsed by
			// getSMPResultOftoLoginResult.
			if(resf.getStatusCode()==3){
				resf=toSmpLoginResult(resf.getResultInfo());
			}
		} catch (HttpClientAdaptorException e) {
			resf.setStatusCode(1);
			resf.setError(netError);
			log.error(e);
		}
		return resf;
	}
	
	
	/**
	 * 深澜登录
	 * 
	 * @param userName
	 *            用户名
	 * @param pwd
	 *            用户密码
	 * @param validCode
	 *            校验码
	 */
	public BackResult srunLogin(String userName,String pwd,String validCode){
		BackResult resf=new BackResult();		
		// srunAction is the form's absolute action URL; the hidden fields plus username and
		// password form the POST body, and validCode is not sent.
		this.url=srunAction;
		this.method="srunLogin";	
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		Set<String> sets=new HashSet<String>();
		Set<String> set=srunParams.keySet();			
			for (String key: set) {
				nvps.add(new BasicNameValuePair(key, srunParams.get(key)));
			}
			nvps.add(new BasicNameValuePair("username", userName));	
			nvps.add(new BasicNameValuePair("password", pwd));	
			this.nameValuePairs=nvps;		

		try {
			resf=execute(null);
			// Status 3 means getSrunResultOfLogin found a script redirect; the page it points to
			// is fetched and replaces the result.
			if(resf.getStatusCode()==3){
				resf=toSrunLoginResult(resf.getResultInfo());
			}
		} catch (HttpClientAdaptorException e) {
			resf.setStatusCode(1);
			resf.setError(netError);
			log.error(e);
		}
		return resf;
	}
	
	public BackResult toSmpLoginResult(String url) {
		BackResult resf = new BackResult();
		this.url = url;
		this.method = "smpLoginResult";
		this.nameValuePairs = null;
		try {
			resf = execute(null);
		} catch (HttpClientAdaptorException e) {
			resf.setStatusCode(1);
			resf.setError(netError);
			log.error(e);
		}
		return resf;
	}
	
	public BackResult toSrunLoginResult(String url){
		BackResult resf=new BackResult();		
		this.url=url;
		this.method="srunLoginResult";
		this.nameValuePairs=null;
		try {
			resf=execute(null);
		} catch (HttpClientAdaptorException e) {
			resf.setStatusCode(1);
			resf.setError(netError);
			log.error(e);
		} 	
		return resf;
	}
	
	public BackResult smpLogout(){
		BackResult resf = new BackResult();
		// The in-memory URL wins; the preference copy written by saveSMPLogoutUrl covers a new
		// instance.
		if(StringUtil.isNotEmpty(SMPLogoutUrl)){
			this.url=SMPLogoutUrl;
		}else{
			this.url=Constants.sysInfoSpre.getString("SMPLogoutUrl", "");
		}
		if (StringUtil.isNotEmpty(url)) {
			this.method = "smpLogout";
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			Set<String> sets = new HashSet<String>();
			// After a successful login SMPParams holds the online form's hidden inputs, which are
			// what the logout form posts.
			Set<String> set = this.SMPParams.keySet();
			for (String key : set) {
				nvps.add(new BasicNameValuePair(key, SMPParams.get(key)));
			}	
			// With no fields in memory, the JSON saved as lastSMPLogoutParams is restored and
			// userId is taken from the "user" preference.
			if(nvps.size()==0){
				String paramsJson=Constants.sysInfoSpre.getString("lastSMPLogoutParams", "");
				if(StringUtil.isNotEmpty(paramsJson)){
					JSONObject jobj=(JSONObject) JSONValue.parse(Constants.sysInfoSpre.getString("lastSMPLogoutParams", ""));
					Iterator<String> pk=jobj.keySet().iterator();
					while(pk.hasNext()){
						String key=pk.next();
						nvps.add(new BasicNameValuePair(key, jobj.get(key).toString()));
					}
				}
				nvps.add(new BasicNameValuePair("userId", Constants.sysInfoSpre.getString("user", "")));
			}
			this.nameValuePairs = nvps;
			try {
				resf = execute(null);
			} catch (HttpClientAdaptorException e) {
				resf.setStatusCode(1);
				resf.setError(netError);
				log.error(e);
			}
		} else {
			resf.setStatusCode(1);
			resf.setError(netError);
			
		}

		return resf;
	}
	
	public BackResult srunLogout(){
		BackResult resf=new BackResult();
		
		// srunLogoutUrl comes from the logout link on the success page, or from preferences in a
		// new instance; the request is a plain GET.
		if(StringUtil.isNotEmpty(srunLogoutUrl)){
			this.url=srunLogoutUrl;
		}else{
			this.url=Constants.sysInfoSpre.getString("srunLogoutUrl", "");			
		}		
		if(StringUtil.isNotEmpty(url)){
			this.method="srunLogout";
			this.nameValuePairs=null;
			try {
				resf=execute(null);
				
			} catch (HttpClientAdaptorException e) {
				resf.setStatusCode(1);
				resf.setError(netError);
				log.error(e);
			}
		}else{
			resf.setStatusCode(1);
			resf.setError(netError);
		}		
		return resf;
	}

	/**
	 * Turns the shared fields into a request: a POST with a URL-encoded form when nameValuePairs
	 * is set, otherwise a GET. The form is encoded as GBK when Constants.PORTAL_TYPE is the SMP
	 * value and as UTF-8 otherwise.
	 */
	@Override
	protected HttpRequestBase createRequest(Object... args) {
		HttpRequestBase request = null;
		try {
			if (nameValuePairs!=null) {
				request = new HttpPost(url);
				if(Constants.PORTAL_TYPE=="SMP_PORTAL"){
				((HttpPost) request)
						.setEntity(new UrlEncodedFormEntity(nameValuePairs,
								"GBK"));}
				else {
					((HttpPost) request)
					.setEntity(new UrlEncodedFormEntity(nameValuePairs,
							"utf-8"));
				}
			} else {
				request = new HttpGet(url);
			}
		} catch (Exception e) {
			log.error(e);
			// Any failure while building the request, such as a malformed URL, leaves the request
			// null instead of throwing.
			request=null;
		}
		return request;
	}

	@Override
	protected ResponseHandler<BackResult> createResponseHandler() {
		// Only a 200 reply is read; any other status code gives status 1, and an exception while
		// reading or parsing also becomes status 1 with netError.
		return new ResponseHandler<BackResult>() {
			@Override
			public BackResult handleResponse(HttpResponse response)
					throws ClientProtocolException, IOException {
				BackResult resf = new BackResult();
				try {
					if (response != null) {
						if (response.getStatusLine().getStatusCode() == 200) {//状态码为200
							Header contentType=response.getFirstHeader("Content-Type");
							if(contentType==null){
								contentType=response.getFirstHeader("content-type");
							}
							// Example: "text/html; charset=UTF-8" splits on ';' into "
							// charset=UTF-8", and the part after '=' gives "UTF-8". Without a
							// charset the body is read as GBK.
							String charset="gbk";//默认字符集GBK
							if(contentType!=null){
								String[] arrays=contentType.getValue().split(";");
								for(String str:arrays){
									if(str.indexOf("charset")>-1){
										charset=str.split("\\=")[1];
									}
								}							
							}
							BufferedReader reader=new BufferedReader(
									new InputStreamReader(response.getEntity().getContent(),charset));
							StringBuffer strBuffer=new StringBuffer("");
							String line=null;							
							// Lines are joined without separators, so each parser sees one long
							// line; patterns such as "^.*self.location.href='" then remove
							// everything up to the last match in the whole page.
							while ((line=reader.readLine())!=null) {				
								 strBuffer.append(line);	
							} 		
							String result=strBuffer.toString();							
							// A method value that matches no branch leaves resf as a fresh
							// BackResult with nothing set.
							if(method.equals("auth")){
								resf=getResultOfacIntercept(result);
							}else if(method.equals("toLogin")){
								resf=getResultOftoLogin(result);
							}else if(method.equals("login")){
								resf=getResultOfLogin(result);
							}else if(method.equals("toLoginResult")){
								resf=getResultOftoLoginResult(result);
							}else if(method.equals("toLoginResultInfo")){
								resf=getResultOftoLoginResultInfo(result);
							}else if(method.equals("logout")){
								resf=getResultOfLogout(result);
							}else if(method.equals("srunLogin")){
								resf=getSrunResultOfLogin(result);
							}else if(method.equals("smpLogin")){
								resf=getSMPResultOfLogin(result);
							}else if(method.equals("srunLogout")){
								resf=getSrunResultOfLogout(result);
							}else if(method.equals("smpLogout")){
								resf=getSMPResultOfLogout(result);
							}else if(method.equals("srunLoginResult")){
								resf=getSrunResultOftoLoginResult(result);
							}else if(method.equals("smpLoginResult")){
								resf=getSMPResultOftoLoginResult(result);
							}else if(method.equals("sruntoLogin")){
								resf=getSrunResultOftoLogin(result);
							}else if(method.equals("smptoLogin")){
								resf=getSMPResultOftoLogin(result);
							}	
							else if (method.equals("gotoWangTingCheckIsNewOrOldUser")) {
								resf = getResultOfWangtingCheckIsNewOrOldUserInfo(result);
							}
							
						}else{
							resf.setStatusCode(1);
							resf.setError(netError);
						}
					}
				} catch (Exception e) {
					resf.setStatusCode(1);
					resf.setError(netError);
					log.error(e);
				}
				return resf;
			}
		};
	}
	
	private String parseUrlParmas(String resp){		
		String s=null;
		String url=null;
		// Order decides the case: the no-login domain string first, then srun_portal, then any
		// "smp" substring, and only then the eportal and srun-redirect script checks. A page
		// containing "smp" never reaches the eportal branch.
		if(resp.contains("baidu.com")){
			s="";
		}else if(resp.contains("srun_portal")){
			// The srun page is parsed here as well, so its form fields are already stored when
			// SRUN is returned; a failed parse leaves s null, which reports as status 1.
			BackResult result=getSrunResultOftoLogin(resp);	
			if(result.getStatusCode()==0){
				Constants.PORTAL_TYPE = "SRUN_PORTAL";
				Constants.oneKeyNetAction.setIntercept(true);
				savePortalType(Constants.PORTAL_TYPE);
				s=SRUN;
			}			
		}else if(resp.contains("smp")){
			// SMP_DIRECT is returned only when the redirect script yields at least two query
			// parameters; acIntercept then loads the SMP login page.
			BackResult result=getSMPResultOftoLoginUrl(resp);
			if(result.getStatusCode()==0){
				Constants.PORTAL_TYPE = "SMP_PORTAL";
				Constants.oneKeyNetAction.setIntercept(true);
				savePortalType(Constants.PORTAL_TYPE);
				s=SMP_DIRECT;
			}	
		}	else{
			
			if(resp.contains("You will be redirected to the authentication page")){
				Elements e=Jsoup.parse(resp).getElementsByTag("script");
				if(e.size()>0){
					String data=e.get(0).data();
					String[] array=data.trim().split(";");
					for (String str : array) {
						if(str.trim().contains("var url =")){
							// Example: the statement "var url = \"P\"" becomes P; a non-empty
							// result is returned at once as SRUN_DIRECT.
							srunRedirectUrl=str.trim().replace("var url = \"","").replace("\"","");
							break;
						}
					}
					if(StringUtil.isNotEmpty(srunRedirectUrl)){
						return SRUN_DIRECT;
					}	
				}
				
			}
			// The eportal path resets the portal type to empty and saves that before looking for
			// the redirect.
			Constants.PORTAL_TYPE ="";
			Elements e=Jsoup.parse(resp).getElementsByTag("script");
			if(e.size()>0){
				String det=e.get(0).data();
				// Removes "' + '" joins, then everything up to self.location.href=', then the
				// remaining quotes. Example: "self.location.href='P?a=1' + '&b=2'" becomes
				// "P?a=1&b=2". The result counts only if it contains "eportal"; otherwise null is
				// returned.
				det=det.replaceAll("'\\s*\\+\\s*'", "").replaceAll("^.*self.location.href='", "").replace("'", "");
				if(det!=null&&det.indexOf("eportal")>-1){
					isAuth=true;
					url=det;
					authUrl=det;
				}
			}
			savePortalType(Constants.PORTAL_TYPE);
			s=url;
		}
		return s;
	}
	
	/**
	 * 保存portal登录状态
	 * @param type 对接类型
	 */
	private void savePortalInfo(int type) {
		// Requires urlPrefix and action to be set. Types 1 and 2 store the URL with
		// ?method=logout; type 0 stores the action's file name alone. The type is saved and
		// logoutType is set, so logout knows which parameters to send.
		SharedPreferences.Editor editor = Constants.sysInfoEditor;
		String url=urlPrefix+"/"+action.split("\\?")[0]+"?method=logout";
		/*保存对接方式*/
		if(type==0)
			url=urlPrefix+"/"+action.split("\\?")[0];
		editor.putString("url", url);
		editor.putInt("type", type);		
		logoutType=type;	
		if(type==0){
			editor.putString("userIndex",paramsOfLogout.get("userIndex"));
		}else if(type==1){
			editor.putString("userIndex",userIndex);
		}else{
			if(!paramsOfLogout.isEmpty()){
				editor.putString("nasip",paramsOfLogout.get("nasip"));
				editor.putString("username", paramsOfLogout.get("username"));
				editor.putString("mac", paramsOfLogout.get("mac"));
				editor.putString("wlanuserip", paramsOfLogout.get("wlanuserip"));
			}					
		}
		// commit writes synchronously, so the data is on disk before a later logout reads it.
		editor.commit();	
	}
	
	private void saveSrunLogoutUrl(String srunLogoutUrl) {
		SharedPreferences.Editor editor = Constants.sysInfoEditor;
		// Read back by srunLogout when srunLogoutUrl is empty in memory.
		editor.putString("srunLogoutUrl", srunLogoutUrl);
		editor.commit();
	}
	
	private void saveSMPLogoutUrl(String smpLogoutUrl) {
		SharedPreferences.Editor editor = Constants.sysInfoEditor;
		// Read back by smpLogout when SMPLogoutUrl is empty in memory.
		editor.putString("SMPLogoutUrl", smpLogoutUrl);
		editor.commit();
		
	}
	/**
	 * 保存Portal类型
	 */
	private void savePortalType(String type){
		// Saved under "portal_type", which this class only writes.
		SharedPreferences.Editor editor = Constants.sysInfoEditor;
		editor.putString("portal_type", type);
		editor.commit();
	}
	
	public BackResult getResultOfacIntercept(String result){
		BackResult resf=new BackResult();
		// null means an unrecognised page (status 1 with noUSError); "" means no login needed
		// (status 5); anything else is a tag or redirect URL, returned with status 0.
		String parseRuselt=parseUrlParmas(result);
		if(parseRuselt!=null){
			if("".equals(parseRuselt)){
				resf.setResultInfo(netSuccess);
				resf.setStatusCode(5);//无需登录即可上网
			}else{
				resf.setResultInfo(parseRuselt);
				resf.setStatusCode(0);
			}
		}else{
			resf.setError(noUSError);
			resf.setStatusCode(1);
		}
		return resf;
	}
	
	public BackResult getResultOftoLogin(String result){
		BackResult resf=new BackResult();
		Document content=Jsoup.parse(result);
		// getLocationHref picks which login page to load. A page name with status 0 sends the flow
		// through toLogin again, which re-enters this parser on that page. When it returns no page
		// name and not status 1, the current page is treated as the login form.
		resf=getLocationHref(result);
		if(resf.getStatusCode()==0&&StringUtil.isNotEmpty(resf.getResultInfo())){
			resf=toLogin(urlPrefix+"/"+resf.getResultInfo());
		}else{
			if(resf.getStatusCode()!=1){
				/*判断是否需要验证码*/
				Element imageValid=content.getElementById("validImage");
				if(imageValid!=null){
					flag=true;
				}
				for (String error : errorList) {
					if(result.contains(error)){
						resf.setError(error);
						resf.setStatusCode(1);
						return resf;
					}
				}
				Element element=content.getElementById("loginForm");
				if (element!=null) {
					// Only the last path segment is kept. Example:
					// "/eportal/webgateuser.do?method=login" becomes
					// "webgateuser.do?method=login".
					action=content.getElementById("loginForm").attr("action");
					if(action.indexOf("/")>-1){
						action=action.substring(action.lastIndexOf("/")+1);
					}
					if(action!=null){			
						String type=null;
						String name=null;
						String value=null;			
						// Every hidden input except the credential fields goes into params. params
						// is never cleared, so values from earlier pages stay unless a later page
						// overwrites them.
						Elements elements=content.getElementsByTag("input");
						Iterator<Element> it=elements.iterator();
						while(it.hasNext()){
							Element ele=it.next();
							type=ele.attr("type");
							if(!"hidden".equalsIgnoreCase(type)){
								continue;
							}
							name=ele.attr("name");
							value=ele.attr("value");
							if (!excludeParams.contains(name)) {
								params.put(name, value);
							}
						}
					}
					// Without a hidden "url" field, login switches to the GET form built from
					// param2s.
					if(params.get("url")==null){
						formType=false;
					}
					
					// Looks for an "out" button by id, by the second id, or as a loginButton-named
					// element whose HTML contains "internet"; its presence changes the action
					// below.
					Element out=content.getElementById("loginButton_out");
					if(out==null){
						out=content.getElementById("loginLink_out");
					}	
					if(out==null){
						Elements es=content.getElementsByAttributeValue("name", "loginButton");
						Iterator<Element> it=es.iterator();
						while(it.hasNext()){
							Element e=it.next();
							if(StringUtil.isNotEmpty(e.toString())){
								if(e.toString().contains("internet")){
									out=e;
									break;
								}
							}
						}
					}
					
					// The pure-internet button is found by its own id, by a button1 element that
					// mentions it, or, on "ace" URLs, by a loginButton element containing
					// doauthen_pure_internet.
					Element pureout=content.getElementById("loginButton_pureout");
					if(pureout==null){
						Element btn=content.getElementById("button1");
						if(btn!=null&&btn.toString().contains("loginButton_pureout")){
							pureout=btn;
						}						
					}	
					if(url.contains("ace")&&pureout==null){
						Elements es=content.getElementsByAttributeValue("name", "loginButton");
						Iterator<Element> it=es.iterator();
						while(it.hasNext()){
							Element e=it.next();
							if(StringUtil.isNotEmpty(e.toString())){
								if(e.toString().contains("doauthen_pure_internet")){
									pureout=e;
									break;
								}
							}
						}
					}				
					// V2 actions get "&loginType=internet" appended when the out button exists. On
					// ace URLs the pure-internet ajax action replaces the form action, and on
					// other portals the s26 in/out action replaces it and net_access_type is
					// added.
					if(action.contains("userV2.do")||action.contains("webGateModeV2.do")){
						if(out!=null){						
							this.action+="&loginType=internet";
						}						
					}else if(url.contains("ace")){
						if(pureout!=null){
							action="webgateuser.do?method=login_ajax_pure_internet";
						}
					}else{
						if(out!=null){						
							this.action="webgateuser.do?method=login_ajax_s26_in_out&net_access_type=internet";
							params.put("net_access_type", "internet");
						}
					}		
					
					// Pages that fill hidden inputs from script get the current URL's query copied
					// into params, overwriting form values. Example: "?a=1&b" gives a=1 and b="".
					if(result.contains("initHiddenInputParameter();")){
						String relURL=url.substring(url.indexOf("?")).replace("?", "");
						String[] search=relURL.split("&");
						if(search!=null&&search.length>0){
							for (String s : search) {
								params.put(s.split("=")[0], s.split("=").length>1?s.split("=")[1]:"");
							}
						}
					}
				}	
				// Status 0 tells the caller the form data is ready for login.
				resf.setStatusCode(0);
			}
			
		}
		return resf;
	}
	/**
	 * 跳转页面拼地址
	 * @param srcHTML
	 */
	public BackResult getLocationHref(String srcHTML) {
		BackResult resf=new BackResult();
		Map<String,String> webgateBeanMap=new HashMap<String,String>();
		Map<String,String> searchMap=new HashMap<String,String>();
		// Example: "P?s=X&t=wireless-v1" gives searchMap {s:X, t:wireless-v1}; a key without '='
		// maps to "".
		String relUrl=url.substring(url.indexOf("?")).replace("?", "");
		String[] search=relUrl.split("&");
		if(search!=null&&search.length>0){
			for (String s : search) {
				searchMap.put(s.split("=")[0], s.split("=").length>1?s.split("=")[1]:"");
			}
		}
		if(!searchMap.isEmpty()){
			// A device IP under s or nasip is required; without both the redirect is rejected.
			if(StringUtil.isEmptyString(searchMap.get("s"))&&StringUtil.isEmptyString(searchMap.get("nasip"))){
				resf.setError("重定向地址中不存在设备IP参数");
				resf.setStatusCode(1);
				return resf;
			}
			// Handles three page shapes: the index.jsp page with a WebgateBean object, a page
			// listing deviceList, and any other page. The other case returns at once with no page
			// name, so the caller parses the current page as the form.
			if(!(srcHTML.contains("window.location.href") && srcHTML.contains("var WebgateBean = {") && srcHTML.contains("<title>index.jsp</title>")))
			{
				if(srcHTML.contains("window.location.href") && srcHTML.contains("function checkTerminalType(userAgent)") && srcHTML.contains("var deviceList = [{"))
				{
					String webgateStr="";
					if(StringUtil.isEmptyString(searchMap.get("nasip")))
					{
						webgateStr=searchMap.get("s");
					}else{
						webgateStr=searchMap.get("nasip");
					}
					// The text from "var deviceList = " to the first "}]" is parsed as a JSON
					// array. Each device whose DES, MD5 or plain IP matches the nasip value (or s
					// when nasip is empty) is merged into the map, later matches overwriting
					// earlier ones.
					String webgateBean = srcHTML.substring(srcHTML.indexOf("var deviceList = ") + "var deviceList = ".length());
					webgateBean = webgateBean.substring(0,webgateBean.indexOf("}]")+2);
					if(StringUtil.isNotEmpty(webgateBean))
					{
						
						JSONArray jr = (JSONArray) JSONValue.parse(webgateBean);
						
						for (Object o : jr) {
							
							JSONObject jo = (JSONObject) o;
							if(StringUtil.isNotEmpty(webgateStr)){
								if(webgateStr.equals(jo.get("webGateIpDES").toString()) || webgateStr.equals(jo.get("webGateIpMD5").toString()) || webgateStr.equals(jo.get("webGateIp").toString())){
									webgateBeanMap.putAll(jo);
									
								}
							}
						}
					}
				}else{
					return resf;
				}
			}else{
				// The object text up to its first '}' loses its quotes and is split on ',' and
				// then ':'. Example: {"natMode":"1","DEVICE_TYPE":"2"} gives natMode=1 and
				// DEVICE_TYPE=2; a value holding ':' keeps only the part before it.
				String webgateBean = srcHTML.substring(srcHTML.indexOf("var WebgateBean = {") + "var WebgateBean = {".length());
				webgateBean = webgateBean.substring(0,webgateBean.indexOf("}"));
				if(StringUtil.isNotEmpty(webgateBean))
				{
					
					webgateBean = webgateBean.replace("\"", "");
					for (String wb : webgateBean.split(",")) {
						
						webgateBeanMap.put(wb.split(":")[0], wb.split(":").length>1?wb.split(":")[1]:"");
					}
				}				
			}
		}
			
		// No device data means the gateway is not registered, so status 1 is returned.
		if (webgateBeanMap.isEmpty()){
			resf.setError("设备未注册");
			resf.setStatusCode(1);
		} else {
			boolean isAce=false;
			// wireless-v1 is treated as wireless for every check below.
			if(StringUtil.isNotEmpty(searchMap.get("t"))&&searchMap.get("t").equalsIgnoreCase("wireless-v1")){
				searchMap.put("t", "wireless");
			}
			if(StringUtil.isNotEmpty(searchMap.get("t"))&&searchMap.get("t").equalsIgnoreCase("ace")){
				isAce=true;
			}
			// Parameter checks depend on the device type. Second-web-auth devices need a
			// wireless-family t, ace needs ip, and plain wireless needs both apmac and ssid; a
			// failed check gives status 1.
			if (StringUtil.isNotEmpty(webgateBeanMap.get("DEVICE_TYPE"))&&webgateBeanMap.get("DEVICE_TYPE").equals(webgateBeanMap.get("SECOND_WEB_ACCESS_AUTH_DEVICE"))) {
				if (StringUtil.isNotEmpty(searchMap.get("t"))&&(!searchMap.get("t").equalsIgnoreCase("wireless")&&!searchMap.get("t").equalsIgnoreCase("wireless-v2")&&!searchMap.get("t").equalsIgnoreCase("wireless-v2-plain"))) {
					resf.setError("参数错误");
					resf.setStatusCode(1);
					return resf;
				}
			} else if (isAce) {
				if (StringUtil.isEmptyString(searchMap.get("t"))
						|| StringUtil.isEmptyString(searchMap.get("ip"))
						|| !searchMap.get("t").equalsIgnoreCase("ace")) {
					resf.setError("参数错误");
					resf.setStatusCode(1);
					return resf;
				}
			} else {
				if (StringUtil.isNotEmpty(searchMap.get("t")) && searchMap.get("t").equalsIgnoreCase("wireless")
						&& ( StringUtil.isEmptyString(searchMap.get("apmac")) || StringUtil
								.isEmptyString(searchMap.get("ssid")))) {
					resf.setError("参数错误");
					resf.setStatusCode(1);
					return resf;
				}
			}
			// With NAT enabled on the gateway, at least one of ip, userip, srcip or wlanuserip
			// must carry the user's address.
			if(StringUtil.isNotEmpty(webgateBeanMap.get("natMode"))&&(webgateBeanMap.get("natMode").toString().equals("1"))){	
				//eportal启用NAT的时候
				if(StringUtil.isEmptyString(searchMap.get("ip")) &&
				StringUtil.isEmptyString(searchMap.get("userip")) &&
				StringUtil.isEmptyString(searchMap.get("srcip"))&&
				StringUtil.isEmptyString(searchMap.get("wlanuserip"))){
					resf.setError("设备已开启NAT，但重定向地址中却没有传递用户的IP地址，请检查当前设备是否在正确的NAT环境下或确认eportal是否支持该设备的NAT代理模式");
					resf.setStatusCode(1);
					return resf;
				}
			}					
			boolean isWebGateMode = true;
			// 认证页面地址
			String searchstr = (url.replace("wireless-v1", "wireless").substring(url
					.indexOf("?")));
			String terminalType = Constants.terminalType;
			// 重定向地址分类 Device_Type NAT模式 認證類型
			if(StringUtil.isNotEmpty(webgateBeanMap.get("DEVICE_TYPE")) && webgateBeanMap.get("DEVICE_TYPE").equals(webgateBeanMap.get("SECOND_WEB_ACCESS_AUTH_DEVICE"))){
				if ("PAD".equals(Constants.terminalType)) {
					resf.setResultInfo("padLogin.html"+searchstr);
				}else{
					resf.setResultInfo("phoneLogin.html"+searchstr);
				}
			}
			else if (isWebGateMode) {
				resf.setResultInfo("login_wireless_phone.html"+searchstr);
				if("PAD".equals(Constants.terminalType)){
					if(isAce){
						resf.setResultInfo("login_pure_internet.html"+searchstr);
					}else{
						resf.setResultInfo("login_wireless_pad.html"+searchstr);
					}
				}
			} else {
				if (StringUtil.isNotEmpty(webgateBeanMap.get("DEVICE_TYPE")) && webgateBeanMap.get("DEVICE_TYPE").equals(webgateBeanMap.get("SAFE_ZONE_DEVICE"))) {
					// 安全域設備URL
					resf.setResultInfo("safeTwologinpage.html"+searchstr);
				}
				boolean isPortalClient = false;
				
				if (!isPortalClient) {
					if(isAce){
						resf.setError("使用ACE设备，请启用网关认证模式!");
						resf.setStatusCode(1);
						return resf;
					}
					resf.setResultInfo("login_wireless_phone.html"+searchstr);
					if("PAD".equals(Constants.terminalType)){
						resf.setResultInfo("login_wireless_pad.html"+searchstr);
					}
				}
			}
			
			// Status 0 with a page name in resultInfo makes getResultOftoLogin load that page.
			resf.setStatusCode(0);
			
		}
		return resf;
	}
	
	public BackResult getResultOfLogin(String result){
		// Debug timings are measured from Constants.longingTime.
		log.debug("in getResultOfLogin = "+(new Date().getTime()-Constants.longingTime));
		BackResult resf=new BackResult();
		String url="";
		Document content=Jsoup.parse(result);
		log.debug("done Jsoup.parse(result) = "+(new Date().getTime()-Constants.longingTime));
		// Setting flag here makes the next login call ask for the code instead of resending.
		Element imageValid=content.getElementById("validImage");
		if(imageValid!=null){
			flag=true;
		}
		Element body=content.body();
		//获取错误信息
		if (body!=null&&StringUtil.isEmptyString(body.text())) {
			Elements scripts=content.getElementsByTag("script");
			for(Element s:scripts){
				String scripthtml=s.toString();
				String error;
				String errorIndexStr="alert(\"";
				if(scripthtml.contains("'!=''&&'")&&scripthtml.contains("'!='null'")&&scripthtml.contains("alert(\"")){
					error=scripthtml.substring(scripthtml.indexOf(errorIndexStr)+errorIndexStr.length());
					error=error.substring(0, error.indexOf("\""));
					if(StringUtil.isEmptyString(error)){
						error=netError;
					}
					resf.setError(error);
					resf.setStatusCode(1);
					log.debug("in content.body() => body!=null && StringUtil.isEmptyString(body.text()) "+(new Date().getTime()-Constants.longingTime));
					return resf;
				}
			}
		}
		String error;
		String errorIndexStr="alert(";
		int begin;
		int end; 
		
		// A head script with an alert but no function gives the text between alert( and ).
		// Example: alert('X') gives X.
		Element head=content.head();
		for(Element s:head.getElementsByTag("script")){
			if(!s.html().contains("function")&&s.html().contains("alert")){
				error=s.html().substring(s.html().indexOf(errorIndexStr)+errorIndexStr.length());
				error=error.substring(0, error.indexOf(")"));
				error=error.replace("\"", "").replace("'", "");
				if(StringUtil.isEmptyString(error)){
					error=netError;
				}
				resf.setError(error);
				resf.setStatusCode(1);
				log.debug("in content.body() => !s.html().contains(\"function\") && s.html().contains(\"alert\") "+(new Date().getTime()-Constants.longingTime));
				return resf;
			}
		}
		
		log.debug("done Element s:head.getElementsByTag(\"script\") end "+(new Date().getTime()-Constants.longingTime));
		// The showAuthErrorMessage body up to its first '}' is searched for showError('. Example:
		// showError('X') gives "X'" and then X once the brackets and quotes are stripped.
		Element errorMessageDiv=body.getElementById("errorMessageDiv");
		if(errorMessageDiv != null&&result.contains("function")&&result.contains("showAuthErrorMessage")&&result.indexOf("showAuthErrorMessage()")>-1){ // 提取showAuthErrorMessage中显示的登录失败信息
			begin=result.indexOf("function showAuthErrorMessage()");
			end=result.substring(begin).indexOf("}");
			String subStringRe = result.substring(begin, begin+end);
			if(subStringRe.indexOf("showError")>-1){
				begin=subStringRe.indexOf("showError('")+"showError('".length();
				end=subStringRe.substring(begin).indexOf(")");
				if(StringUtil.isNotEmpty(subStringRe.substring(begin,begin+end))){
					subStringRe=subStringRe.substring(begin,begin+end).replace("(", "").replace(")", "").replace("'", "");
					if(StringUtil.isNotEmpty(subStringRe)){						
						resf.setError(subStringRe);
						resf.setStatusCode(1);
						return resf;
					}
				}
			}
			
		}
		// Known failure texts are checked last, after the page-specific patterns.
		for (String error1 : errorList) {
			if(result.contains(error1)){
				resf.setError(error1);
				resf.setStatusCode(1);
				return resf;
			}
		}
		log.debug("done 错误信息提取   防漏 "+(new Date().getTime()-Constants.longingTime));
		
		String det = null;
		// A portal_site page opens its next page through window.open. The text between the first
		// and last double quote becomes the URL, V2 links lose their first two characters, and an
		// rnd value is replaced. Example: "...rnd=0.3" keeps everything through the last '=' and
		// appends a new random number.
		Element portalUrl=content.getElementById("portal_site");
		if(portalUrl!=null){
			Element script=body.child(0);
			if(script!=null&&"script".equalsIgnoreCase(script.tagName())){
				String data=script.data();
				if(data.contains("window.open")){
					det=data.substring(data.indexOf("\"")+1, data.lastIndexOf("\""));				
					if(det.contains("userV2.do")||det.contains("webGateModeV2.do")){
						det=det.substring(2);
					}			
					url=urlPrefix+"/"+det.trim();
					if(url.indexOf("rnd")>-1){//随机数
						url=url.substring(0,url.lastIndexOf("=")+1)+Math.random();
					}
				}	
			}	
		}
		if(result.contains("登录成功")||result.contains("Web认证下线页面 请不要关闭该页面")||(result.contains("您确认要下线吗")&&result.contains("示范学院信息办"))){
			// On success, non-V2 actions read the quoted value after "var userIndex" and save
			// logout type 1. Other actions become userV2.do, rebuild paramsOfLogout and save type
			// 0.
			if(action!=null&&!(action.contains("userV2.do")||action.contains("webGateModeV2.do"))){
				int index=result.indexOf("var userIndex");
				if(index>-1){
					int start=result.indexOf("\"", index);
					end=result.indexOf("\"", start+1);
					userIndex=result.substring(start+1, end);
					savePortalInfo(1);
				}				
			}else{
				action="userV2.do";
				paramsOfLogout=new HashMap<String, String>();
				String portal2;
				// Example: "d.toLogOut.href='x?userIndex=ABC';" is cut at ';' and unquoted, and
				// the text from userIndex split on '=' gives userIndex=ABC.
				if(result.indexOf("d.toLogOut.href")>-1){
					begin=result.indexOf("d.toLogOut.href");
					end=result.substring(begin).indexOf(";");
					portal2=result.substring(begin, begin+end).replace("'", "");
					if(portal2.indexOf("userIndex")>-1){
						begin=portal2.indexOf("userIndex");
						String[] parm=portal2.substring(begin).split("\\=");
						paramsOfLogout.put(parm[0], parm[1]);
					}
				}else if(result.indexOf("toLogOut")>-1&&result.indexOf("location.replace")>-1){
					begin=result.indexOf("userIndex=");
					end=result.substring(begin).indexOf("\"");
					portal2=result.substring(begin, begin+end).replace("'", "");
					paramsOfLogout.put("userIndex", portal2);
				}
				savePortalInfo(0);
			}
			
			// resultInfo is "time,fee", with a placeholder text for either part that is missing.
			// Example: "120,5.00".
			StringBuilder sucInfo=new StringBuilder();
			String leavingTime="";				
			String accountFee="";					
			if(result.contains("可用时长")){
				Element leavingTimeElement=content.getElementById("leavingtime");
				if(leavingTimeElement!=null){
					leavingTime=leavingTimeElement.text();
					// An empty leavingtime element means no time is left. Status 4 returns a
					// refresh URL: user.do gets method=fresh, webgateuser.do gets method=refresh,
					// and other actions get the bare path.
					if(StringUtil.isEmpty(leavingTime)){//提示时长不足,点击继续提速上网
						String actionPrefix = action.split("\\?")[0]; // 区分字符串以获取第一个
						String murl=urlPrefix+"/"+actionPrefix;
						if ("user.do".equals(actionPrefix)) {
							murl+="?method=fresh&userIndex="+userIndex;
						}else if("webgateuser.do".equals(actionPrefix)){
							murl+="?method=refresh&userIndex="+userIndex;
						}						
						resf.setResultInfo(murl);
						resf.setStatusCode(4);
						return resf;
					}
				}else{
					leavingTimeElement=content.getElementById("maxLeavingValue");
					if(leavingTimeElement!=null){
						leavingTime=leavingTimeElement.text();
					}else{					
						leavingTime=getParamsOfLeavingTimeForPortal2(result);
					}				
				}				
			}
			if(StringUtil.isEmpty(leavingTime)){
				leavingTime="未获取";
			}
			sucInfo.append(leavingTime);
			sucInfo.append(",");
			
			if(result.contains("账户余额")){
				Element accountFeeElement=content.getElementById("accountFeeDisplay");
				if(accountFeeElement!=null){
					accountFee=accountFeeElement.text();
				}else{
					accountFeeElement=content.getElementById("accountInfo");
					if(accountFeeElement!=null){
						accountFee=accountFeeElement.text();
					}
					if(result.indexOf("d.accountInfoTr.visable")>-1){					
						accountFee=getParamsOfAccountFeeForPortal2(result);	
					}					
				}				
			}
			if(StringUtil.isEmpty(accountFee)){
				accountFee="未获取";
			}
			sucInfo.append(accountFee);
			resf.setStatusCode(0);
			resf.setResultInfo(sucInfo.toString());
			
		}else{
			// Non-success pages are searched for the next URL to follow.
			isHK=false;
			if(result.contains("您已成功连接校园网")&&result.contains("示范学院信息与数据办公室")){
				isHK=true;
			}
			Elements e=content.getElementsByTag("script");
			if(e.size()>0){
				// Non-V2 portals put the redirect in the second script. Example: "var url =
				// \"a.jsp?x=1\"; window.location=url" gives urlPrefix + "/a.jsp?x=1".
				if(action!=null&&!(action.contains("userV2.do")||action.contains("webGateModeV2.do"))){
					if(e.size()>1){
						String scriptData=e.get(1).data();
						if(scriptData.contains("window.location")){
							String[] array=scriptData.split(";");
							if(array.length>0){
								det=array[0].replace("var url =", "").replace("\"", "");
								url=urlPrefix+"/"+det.trim();
							}
						}
					}
				}else{
					// V2 portals redirect from a body script through
					// window.location.replace("./..."). Stripping the leading "." keeps the '/',
					// the query's device fields are stored for logout, and type 2 is saved. A head
					// script with self.location.href asks for a retry (status 6).
					for(int i=0;i<e.size();i++){
						Element parent=e.get(i).parent();
						if(parent!=null){
							String tagName=parent.tagName();
							if("body".equalsIgnoreCase(tagName)){
								String scriptData=e.get(i).data();
								String[] dataArray=scriptData.split(";");
								for(String data:dataArray){
									if(data.contains("window.location.replace")){
										det=data.replace("window.location.replace(\".", "").replace("\")", "");
										url=urlPrefix+det.trim();
										if(url.indexOf("rnd")>-1){//随机数
											url=url.substring(0,url.lastIndexOf("=")+1)+Math.random();
										}
										String[] params=url.split("\\?")[1].split("\\&");
										for(int j=0;j<params.length;j++){
											String[] parm=params[j].split("\\=");
											String key=parm[0];
											String value="";
											if(parm.length>1){
												value=parm[1];
											}			
											if (excludeParamsOfLogout.contains(key)) {
												paramsOfLogout.put(key, value);
											}				
										}
										savePortalInfo(2);
										break;
									}
								}
							}else if("head".equalsIgnoreCase(tagName)){
								String scriptData=e.get(i).data();
								String[] dataArray=scriptData.split(";");
								for(String data:dataArray){
									if(data.contains("self.location.href='")){
										
										resf.setStatusCode(6);
										return resf;
										
									}
								}
							}
						}
					}
				}
			}
			// A found URL is returned as status 3 after a two-second pause on the calling thread;
			// no URL means status 6.
			if(url.length()>0){
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e1) {
					log.error(e1);
					e1.printStackTrace();
				} 
				resf.setStatusCode(3);
				resf.setResultInfo(url);
			}else{
				resf.setStatusCode(6);//删除wifi 重试操作
			}
			log.debug("done getResultOfLogin = "+(new Date().getTime()-Constants.longingTime));
		}	
		return resf;
	}

	
	/**
	 * 获取账户余额
	 * 
	 * @param result
	 */
	private String getParamsOfAccountFeeForPortal2(String result) {
		// Example: "d.accountInfoTr.visable='true';" then "d.accountInfo.innerText='12.5';" gives
		// "12.5". Both statements are cut at ';' and unquoted, and the value is the text after
		// '='; with spaces around '=', the visibility check does not match.
		String account="";
		if(result.indexOf("d.accountInfoTr.visable")>-1){
			int begin=result.indexOf("d.accountInfoTr.visable");
			int end=result.substring(begin).indexOf(";");
			if(result.substring(begin, begin+end)!=null){
				String[] parm=result.substring(begin, begin+end).replace("'", "").split("\\=");
				if(parm[1].equals("true")&&result.indexOf("d.accountInfo.innerText")>-1){
					begin=result.indexOf("d.accountInfo.innerText");
					end=result.substring(begin).indexOf(";");
					if(result.substring(begin, begin+end)!=null){
						account=result.substring(begin, begin+end).replace("'", "").split("\\=")[1];
					}
				}
			}			
		}
		return account;
	}
	
	/**
	 * 查询剩余时长
	 * @param result
	 */
	private String getParamsOfLeavingTimeForPortal2(String result) {
		// Same pattern as the fee lookup, using d.maxLeavingTr.visable and d.maxLeaving.innerText.
		String leavingTime="";
		if(result.indexOf("d.maxLeavingTr.visable")>-1){
			int begin=result.indexOf("d.maxLeavingTr.visable");
			int end=result.substring(begin).indexOf(";");
			if(result.substring(begin, begin+end)!=null){
				String[] parm=result.substring(begin, begin+end).replace("'", "").split("\\=");
				if(parm[1].equals("true")&&result.indexOf("d.maxLeaving.innerText")>-1){
					begin=result.indexOf("d.maxLeaving.innerText");
					end=result.substring(begin).indexOf(";");
					if(result.substring(begin, begin+end)!=null){
						leavingTime=result.substring(begin, begin+end).replace("'", "").split("\\=")[1];
					}
				}
			}			
		}
		return leavingTime;
	}

	/**
	 * Parses the page behind a status 3 URL. Success is handled as in getResultOfLogin, but
	 * maxLeavingValue counts only when its style does not hide it. A missing-device message gives
	 * status 1; any other failure gives status 6.
	 */
	public BackResult getResultOftoLoginResult(String result){
		BackResult resf=new BackResult();
		Document content=Jsoup.parse(result);
			if(result.contains("登录成功")){
				if(action!=null&&!(action.contains("userV2.do")||action.contains("webGateModeV2.do"))){
					int index=result.indexOf("var userIndex");
					if(index>-1){
						int start=result.indexOf("\"", index);
						int end=result.indexOf("\"", start+1);
						userIndex=result.substring(start+1, end);
						savePortalInfo(1);
					}
				}
				StringBuilder sucInfo=new StringBuilder();
				String leavingTime="";				
				String accountFee="";
				if(result.contains("可用时长")){
					Element leavingTimeElement=content.getElementById("leavingtime");
					if(leavingTimeElement!=null){
						leavingTime=leavingTimeElement.text();						
						if(StringUtil.isEmpty(leavingTime)){//提示时长不足,点击继续提速上网
							String actionPrefix=action.split("\\?")[0]; // 区分字符串以获取第一个
							String url=urlPrefix+"/"+actionPrefix;
							if ("user.do".equals(actionPrefix)) {
								url+="?method=fresh&userIndex="+userIndex;
							}else if("webgateuser.do".equals(actionPrefix)){
								url+="?method=refresh&userIndex="+userIndex;
							}						
							resf.setResultInfo(url);
							resf.setStatusCode(4);
							return resf;
						}
					}else{
						leavingTimeElement=content.getElementById("maxLeavingValue");
						if(leavingTimeElement!=null){
							String style=leavingTimeElement.attr("style");
							if(style!=null&&(!style.contains("display: none")&&!style.contains("display:none"))){
								leavingTime=leavingTimeElement.text();
							}
							
						}	
					}		
				}
				if(StringUtil.isEmpty(leavingTime)){
					leavingTime="未获取";
				}
				sucInfo.append(leavingTime);
				sucInfo.append(",");
				if(result.contains("账户余额")){
					Element accountFeeElement=content.getElementById("accountFeeDisplay");
					if(accountFeeElement!=null){
						accountFee=accountFeeElement.text();
					}else{
						accountFeeElement=content.getElementById("accountInfo");
						if(accountFeeElement!=null){
							accountFee=accountFeeElement.text();
						}					
					}				
				}
				if(StringUtil.isEmpty(accountFee)){
					accountFee="未获取";
				}
				sucInfo.append(accountFee);
				resf.setStatusCode(0);
				resf.setResultInfo(sucInfo.toString());
			}else{
				if(result.contains("Web认证接入设备不存在,请联系管理员!")){				
					resf.setStatusCode(1);
					resf.setError(netError);
				}else{					
					resf.setStatusCode(6);
					
				}	
			}		
		return resf;
	}
	/*
	 * 获取剩余时长信息
	 * */
	public BackResult getResultOftoLoginResultInfo(String result){
		BackResult resf=new BackResult();
		StringBuilder sucInfo=new StringBuilder();
		String leavingTime="";				
		String accountFee="";
		// Example: "<LeavingTime>30</LeavingTime>" gives "30" plus the placeholder for the fee,
		// which this path never reads.
		int leavingTimeStart = result.indexOf("<LeavingTime>");
		int leavingTimeEnd = result.indexOf("</LeavingTime>");
		if (leavingTimeStart > -1 && leavingTimeEnd > -1) {
			leavingTime=result.substring(
					leavingTimeStart + "<LeavingTime>".length(),
					leavingTimeEnd);
		}
		if(StringUtil.isEmpty(leavingTime)){
			leavingTime="未获取";
		}
		sucInfo.append(leavingTime);
		sucInfo.append(",");
		
		if(StringUtil.isEmpty(accountFee)){
			accountFee="未获取";
		}
		sucInfo.append(accountFee);
		resf.setStatusCode(0);
		resf.setResultInfo(sucInfo.toString());
		return resf;
	}
	
	public BackResult getResultOfLogout(String result){
		BackResult resf=new BackResult();
		Document html=Jsoup.parse(result);
		// An onload logOut page, when the last login was not type 0, is followed by a second
		// logout through user.do. logout keeps only "user.do" before the '?', and the counter
		// bounds the repeat.
		if(result.contains("onload=\"logOut();\"")&&(logoutType!=0)){
			action="user.do?method=logout";
			Constants.logoutTime++;
			resf=logout();
		}else{
			Elements scripts=html.getElementsByTag("script");
			if(scripts!=null&&scripts.size()>0){
				for(Element script:scripts){
					if(script.data().contains("function") && result.contains("logOut();")
							&& result.contains("window.onload")){
						// The logOut function yields userIndexValue and the path after /eportal/.
						// Example: userIndexValue="U" with
						// location="/eportal/x.do?method=logout&userIndex=" gives action
						// "x.do?method=logout&userIndex=U". logout then uses only "x.do" from it
						// when urlPrefix is set.
						String[] functions=script.data().split("function");
						for(String function:functions){
							function = function.trim();
							if(function.trim().indexOf("logOut()")==0){
								String userIndexValue=function.substring(function.indexOf("userIndexValue=\"")+"userIndexValue=\"".length());
								userIndexValue=userIndexValue.substring(0, userIndexValue.indexOf("\""));
								action=function.substring(function.indexOf("/eportal/")+"/eportal/".length());
								action=action.substring(0,action.indexOf("\"")) + userIndexValue;
								Constants.logoutTime++;
								resf=logout();
								return resf;
							}
						}
					}
				}
			}
			
			// 一键注销,html中不含有要请求的注销连接
			for(String error : logoutErrorList){
				if(result.contains(error)){
					resf.setError(error);
					resf.setStatusCode(1);
					return resf;
				}
			}
			resf.setStatusCode(0);
		}
		
		return resf;
	}
	
	
	/**
	 * 深澜
	 * @param result
	 */
	public BackResult getSrunResultOftoLogin(String result){
		BackResult resf=new BackResult();
		Document content=Jsoup.parse(result);
		
		// The srun state is reset first, so a failed parse leaves it empty rather than stale.
		srunAction=null;
		srunUrlPrefix=null;
		srunParams.clear();
			
			Element element=content.getElementById("login_form");
		if (element!=null) {
			srunAction=content.getElementById("login_form").attr("action");
			if(srunAction!=null){
                srunUrlPrefix = srunAction.substring(0,srunAction.indexOf("/",8));
				String type=null;
				String name=null;
				String value=null;			
				Elements elements=content.getElementsByTag("input");
				Iterator<Element> it=elements.iterator();
				while(it.hasNext()){
					Element ele=it.next();
					type=ele.attr("type");
					if(!"hidden".equalsIgnoreCase(type)){
						continue;
					}
					name=ele.attr("name");
					value=ele.attr("value");
					if (!srunExcludeParams.contains(name)) {
						srunParams.put(name, value);
					}
				}
			}
		}	
		
		// Status 0 needs both an action and at least one hidden field; a redirected flow also
		// records the srun portal type here, once.
		if(srunAction!=null && srunParams.size()>0){
			resf.setStatusCode(0);
			if(srunRedirect){
				Constants.PORTAL_TYPE = "SRUN_PORTAL";
				Constants.oneKeyNetAction.setIntercept(true);
				srunRedirect=false;
				savePortalType(Constants.PORTAL_TYPE);
			}			
		}else{			
			resf.setStatusCode(1);
		}	
					
		return resf;
	}
	
	public BackResult getSrunResultOfLogin(String result){
		BackResult resf = new BackResult();
		Document content = Jsoup.parse(result);
		if (result.contains("登录成功")) {
			StringBuilder sucInfo = new StringBuilder();
			String useTime = "";
			String useFlow = "";
			// The text from the success marker to the first full-width period is split on
			// full-width commas. The used-time and used-traffic items keep the part after a
			// full-width colon.
			int startIndex = result.indexOf("登录成功");
			int endIndex = result.indexOf("。",startIndex);
			if(endIndex>-1){
				String sucInfos=result.substring(startIndex, endIndex);
				for (String str : sucInfos.split("，")) {
					if (str.contains("已用时长")) {
						String[] tmpArray = str.split("：");
						if (tmpArray.length > 1) {
							useTime = tmpArray[1].trim();
						}
					}
					if (str.contains("已用流量")) {
						String[] tmpArray = str.split("：");
						if (tmpArray.length > 1) {
							useFlow = tmpArray[1].trim();
						}
					}
				}
			}
			
			if (StringUtil.isEmpty(useTime)) {
				useTime = "未获取";
			}
			if (StringUtil.isEmpty(useFlow)) {
				useFlow = "未获取";
			}
			sucInfo.append(useTime);
			sucInfo.append(",");
			sucInfo.append(useFlow);
			// The anchor whose text is the logout label gives the logout URL, resolved against
			// srunUrlPrefix and saved to preferences.
			if (result.contains("注销")) {
				Elements as = content.getElementsByTag("a");
				if (as != null) {
					for (Element el : as) {
						String linkText = el.text().trim();
						if (linkText.equals("注销")) {
							srunLogoutUrl = srunUrlPrefix + el.attr("href").trim();
							saveSrunLogoutUrl(srunLogoutUrl);
							break;
						}
					}
				}
			}
			resf.setStatusCode(0);
			resf.setResultInfo(sucInfo.toString());

		} else {
			Elements e=content.getElementsByTag("script");
			if(e.size()>0){
				String data=e.get(0).data();
				// A first script such as location="X"; gives srunAction + X as a status 3
				// redirect; a body without "html" is returned whole as the error.
				if(data.startsWith("location")){
					String det=data.replaceAll("^.*location=\"", "").replace("\"", "").replace(";", "");
					det=srunAction+det;
					resf.setStatusCode(3);
					resf.setResultInfo(det);
				}								
			}
			if(!result.contains("html")){
				resf.setError(result);
				resf.setStatusCode(1);
			}
		}

		return resf;
	}
	
	public BackResult getSrunResultOftoLoginResult(String result){
		BackResult resf=new BackResult();
		// Any page containing "html" counts as success with placeholder time and traffic; a
		// non-HTML body is itself the error text.
		if(!result.contains("html")){
			resf.setError(result);
			resf.setStatusCode(1);
		}else{
			resf.setStatusCode(0);
			resf.setResultInfo("未获取,未获取");
		}
		
		return resf;
	}
	
	public BackResult getSrunResultOfLogout(String result){
		BackResult resf=new BackResult();
		// Only the logout success text counts as success.
		if(result.contains("注销成功")){
			resf.setStatusCode(0);
		}else{
			resf.setError("注销失败");
			resf.setStatusCode(1);
		}	
		return resf;
	}
	/**
	 * SMP
	 * @param result
	 */
	public BackResult getSMPResultOftoLoginUrl(String result){
		BackResult resf=new BackResult();
		Document content=Jsoup.parse(result);
		
		SMPUrlPrefix=null;
		SMPParams.clear();
			Elements e=content.getElementsByTag("script");
			if(e.size()>0){
				// Same cleanup as the eportal redirect. The query after '?' fills SMPParams;
				// without a '?' the whole string is parsed. Example: "P?a=1&b" gives {a:1, b:""}.
				SMPUrlPrefix = e.get(0).data().replaceAll("'\\s*\\+\\s*'", "")
						.replaceAll("^.*self.location.href='", "").replace("'", "");
				String[] params=SMPUrlPrefix.substring(SMPUrlPrefix.indexOf("?")+1).split("&");
				for (String s : params) {
					String name=s.split("=")[0];
					String value="";
					if(s.split("=").length>1){
					value=s.split("=")[1];
					}
					SMPParams.put(name, value);
				}
			}
		
		// At least two parameters are needed for status 0; a redirected flow also records the SMP
		// portal type here, once.
		if(SMPParams.size()>1){
			resf.setStatusCode(0);
			if(SMPRedirect){
				Constants.PORTAL_TYPE = "SMP_PORTAL";
				Constants.oneKeyNetAction.setIntercept(true);
				SMPRedirect=false;
				savePortalType(Constants.PORTAL_TYPE);
			}			
		}else{			
			resf.setStatusCode(1);
		}	
					
		return resf;
	}
	
	public BackResult getSMPResultOftoLogin(String result){
		BackResult resf=new BackResult();
		Document content=Jsoup.parse(result);
		
		SMPAction=null;
		SMPParams.clear();
			
			// Unlike the eportal and srun parsers, every hidden input is kept, because the SMP
			// POST sends them all.
			Element element=content.getElementById("loginForm");
		if (element!=null) {
			SMPAction=content.getElementById("loginForm").attr("action");
			if(SMPAction!=null){
				String type=null;
				String name=null;
				String value=null;			
				Elements elements=content.getElementsByTag("input");
				Iterator<Element> it=elements.iterator();
				while(it.hasNext()){
					Element ele=it.next();
					type=ele.attr("type");
					if(!"hidden".equalsIgnoreCase(type)){
						continue;
					}
					name=ele.attr("name");
					value=ele.attr("value");
					SMPParams.put(name, value);
				}
			}
		}	
		
		if(SMPAction!=null && SMPParams.size()>0){
			resf.setStatusCode(0);
			if(SMPRedirect){
				Constants.PORTAL_TYPE = "SMP_PORTAL";
				Constants.oneKeyNetAction.setIntercept(true);
				SMPRedirect=false;
				savePortalType(Constants.PORTAL_TYPE);
			}
			
		}else{			
			resf.setStatusCode(1);
		}	
					
		return resf;
	}
	
	public BackResult getSMPResultOfLogin(String result){
		BackResult resf=new BackResult();
		Document content=Jsoup.parse(result);
		// On success the online form's action becomes the logout URL. Its hidden inputs replace
		// SMPParams and are saved as JSON, so smpLogout works in a new instance.
		if(result.contains("成功接入网络")||result.contains("WEB认证在线页面")){
			Element form=content.getElementById("onlineForm");
			if(form!=null&&StringUtil.isNotEmpty(form.attr("action"))){
				SMPParams.clear();
				SMPLogoutUrl=form.attr("action");
				saveSMPLogoutUrl(SMPLogoutUrl);
				String type=null;
				String name=null;
				String value=null;			
				Elements elements=content.getElementsByTag("input");
				for(Element ele:elements){
					type=ele.attr("type");
					if(!"hidden".equalsIgnoreCase(type)){
						continue;
					}
					name=ele.attr("name");
					value=ele.attr("value");
					SMPParams.put(name, value);
				}
				Constants.sysInfoEditor.putString("lastSMPLogoutParams", new JSONObject(SMPParams).toJSONString());
				Constants.sysInfoEditor.commit();
			}
			resf.setStatusCode(0);
			resf.setResultInfo("");
		}else{
			// A showMessage element gives the error as HTML. Otherwise the first script's
			// window.alert("X") is cut two characters after "window.alert" and one before ')'.
			// Example: window.alert("X"); gives X.
			Element et=content.getElementById("showMessage");
			if(et!=null){
				resf.setStatusCode(1);
				resf.setError(et.html());
			}else{
				Elements e=content.getElementsByTag("script");
				if(e.size()>0){
					String data=e.get(0).data();
					String errorIndexStr="window.alert";
					String error=data.substring(data.indexOf(errorIndexStr)+errorIndexStr.length()+2);
					error=error.substring(0,error.indexOf(")")-1);
					resf.setError(error);
					resf.setStatusCode(1);
				}								
			}
		}
		return resf;
	}
	
	public BackResult getSMPResultOftoLoginResult(String result){
		BackResult resf=new BackResult();
		if(!result.contains("html")){
			resf.setError(result);
			resf.setStatusCode(1);
		}else{
			resf.setStatusCode(0);
			resf.setResultInfo("未获取,未获取");
		}
		
		return resf;
	}
	
	public BackResult getSMPResultOfLogout(String result){
		BackResult resf=new BackResult();
		Document content=Jsoup.parse(result);
		Element reloginForm=content.getElementById("reloginForm");
		// Success is a relogin form or an empty body; anything else gives status 1.
		if(reloginForm!=null||StringUtil.isEmptyString(result)){
			resf.setStatusCode(0);								
		}else{
			resf.setError("下线失败");
			resf.setStatusCode(1);
		}	
		return resf;
	}
	
	/*** -- 网厅认证 拨号&判断新老用户 -- ***/
	public BackResult gotoWangTingCheckIsNewOrOldUser(String userId,
			String pass, String wtUrl) {
		// POSTs userId, password, channel=app and the callBack value; the body is parsed by
		// getResultOfWangtingCheckIsNewOrOldUserInfo.
		BackResult resf = new BackResult();
		this.url = wtUrl;
		this.method = "gotoWangTingCheckIsNewOrOldUser";	
		
		String callBack = WangTingOperType.from(WangTingOperType.ISNEWUSER);
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("userId", userId));	
		nvps.add(new BasicNameValuePair("password", pass));
		nvps.add(new BasicNameValuePair("channel", "app"));
		nvps.add(new BasicNameValuePair("callBack", callBack));
		this.nameValuePairs=nvps;		

		try {
			resf=execute(null);
		} catch (HttpClientAdaptorException e) {
			resf.setStatusCode(1);
			resf.setError(netError);
			log.error(e);
		}
		return resf;
	}
	
	/**
	 * The whole body, unparsed, becomes resultInfo. gotoWangTingLogout sets the same method name,
	 * so its reply is judged here too.
	 */
	public BackResult getResultOfWangtingCheckIsNewOrOldUserInfo (String result) {
		BackResult resf = new BackResult();
		//返回内容含有script时视为错误,否则直接返回拨号结果
		if (result.contains("script")) {
			resf.setError("网络请求失败,请检查您的网络设置!");
			resf.setStatusCode(1);
		} else {
			resf.setStatusCode(0);
			resf.setResultInfo(result);
		}
		return resf;
	}
	
	/*** -- 网厅认证 下线 -- ***/
	public BackResult gotoWangTingLogout(String wangtingLogoutUrl) {
		// An empty, non-null list still makes createRequest send a POST with an empty form body.
		BackResult resf = new BackResult();
		this.url = wangtingLogoutUrl;
		this.method = "gotoWangTingCheckIsNewOrOldUser";
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		this.nameValuePairs=nvps;		

		try {
			resf=execute(null);
		} catch (HttpClientAdaptorException e) {
			resf.setStatusCode(1);
			resf.setError(netError);
			log.error(e);
		}
		return resf;
	}
}
