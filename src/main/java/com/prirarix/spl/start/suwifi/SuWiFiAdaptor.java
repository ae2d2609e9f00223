/*
 * Drives a captive-portal web login over HTTP as a chain of steps: probe a fixed address to catch
 * the portal's redirect script, load the login page, submit the credentials, follow the result
 * pages, and log out. Each public step sets the shared url, method and nameValuePairs fields and
 * then calls execute with no arguments; the request comes from createRequest, and the page text
 * goes to the handler from createResponseHandler, which picks the getResultOf parser by method.
 * The parsers write action, params, formType, flag, userIndex and paramsOfLogout, which later
 * steps read, so calls must run in the order acIntercept, toLogin, login, then the result and
 * logout steps. Logout data is also written to shared preferences, so a later instance can log out
 * without logging in again.
 */
package com.prirarix.spl.start.suwifi;

import android.content.SharedPreferences;

import com.prirarix.spl.start.http.adaptor.AbstractHttpClientAdaptor;
import com.prirarix.spl.start.http.adaptor.HttpClientAdaptorException;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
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
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 封装锐捷softAC 上网认证流程
 */
public class SuWiFiAdaptor extends AbstractHttpClientAdaptor<BackResult> {
    // 当前的账号接入BVRAS时必要的前缀
    private String urlPrefix;
    // 当前的认证请求URL
    private String url = "";
    // 当前处理的方法标志
    private String method = "";
    // 当前的登录的Form的提交路径地址
    private String action;
    // 登录页面的表单是否是表单提交方式
    private boolean formType = true;
    // 登录界面是否存在校验码
    private boolean flag;
    /** ********用于截获出网页登录的地址(防止在登录时动态以前html方式跳转造成获取不到)***** */
    private String authUrl = null;
    // 需要传入的参数
    private Map<String, String> params = new HashMap<String, String>();
    /**
     * Query parameters taken from the login page URL in toLogin, without the credential keys; when
     * formType is false, login adds the GBK-encoded credentials here and appends every entry to a
     * GET URL.
     */
    private Map<String, String> param2s = new HashMap<String, String>();
    /**
     * Only nasip, username, mac and wlanuserip, taken from the redirect script of a V2-action
     * login; logout and savePortalInfo(2) send or store them only when the map is non-empty.
     */
    private Map<String, String> paramsOfLogout = new HashMap<String, String>();
    /**
     * A non-null value makes createRequest send a form POST and null makes it send a GET, so every
     * step sets or resets it before calling execute.
     */
    private List<NameValuePair> nameValuePairs = null;
    // 表单登录形式不传入的参數集合
    List<String> excludeParams = new ArrayList<String>();
    /**
     * Used as an allow-list: getResultOfLogin keeps only the redirect-URL keys found here.
     */
    List<String> excludeParamsOfLogout = new ArrayList<String>();
    // 部分错误
    List<String> errorList = new ArrayList<String>();
    List<String> logoutErrorList = new ArrayList<String>();

    /**
     * Read from the success page for non-V2 actions; logout, the refresh URLs and
     * savePortalInfo(1) use it.
     */
    private String userIndex;
    // 是否截获到eportal认证地址
    private boolean isAuth;
    /**
     * Generic message for transport exceptions and non-200 responses.
     */
    private String netError="网络请求失败，请稍候尝试!";

    /**
     * init appends to the lists and never clears them, so it runs once here; calling it again
     * would add duplicate entries.
     */
    public SuWiFiAdaptor() {
        init();
    }

    /**
     * initialize all the param and other configurations.
     */
    public void init() {

        // 表单登录形式不传入的参數集合
        excludeParams.add("usernameHidden");
        excludeParams.add("username");
        excludeParams.add("pwd");
        excludeParams.add("validcode");
        // 下线时需要保存的参数集合
        excludeParamsOfLogout.add("username");
        excludeParamsOfLogout.add("wlanuserip");
        excludeParamsOfLogout.add("nasip");
        excludeParamsOfLogout.add("mac");

        errorList.add("认证失败!");
        errorList.add("校验码输入错误或已过期!");
        errorList.add("Web认证接入设备不存在,请联系管理员!");
        errorList.add("认证失败：您已欠费");
        errorList.add("认证失败");
        errorList.add("认证失败：请稍后重新认证");
        errorList.add("对不起，您填写的用户名或密码错误，请您重新输入");
        errorList.add("认证失败：认证服务器无法连接");
        errorList.add("认证失败：无线控制器无法连接");
        errorList.add("认证超时：设备未响应");
        errorList.add("切换失败!");
        errorList.add("未在线用户不能切换,请重新认证!");
        errorList.add("切换失败，打开上网通道失败！");
        errorList.add("认证失败, 系统在线用户数超过授权数量, 请联系管理员！");
        errorList.add(
                "请尝试再次认证，如仍然无法成功请联系网络管理员!");
        errorList.add("参数错误!");
        errorList.add("您之前上网没有正常下线，请重新认证!");
        errorList.add("Web认证网关设备不存在,请联系管理员!");
        errorList.add("设备参数配置错误导致打开上网通道失败，无法正常认证！");

        errorList.add("接入设备IPv4地址绑定错误!");
        errorList.add("接入设备端口绑定错误!");
        errorList.add("用户IPv4地址绑定错误!");
        errorList.add("用户MAC地址绑定错误!");
        errorList.add("用户动态IP地址类型绑定错误!");
        errorList.add("用户静态IP地址类型绑定错误!");
        errorList.add("Web认证接入设备IP绑定错误!");
        errorList.add("认证失败,用户网络接入信息不符合BACL的要求!");
        errorList.add("IPv4冲突!你使用的IPv4地址已有用户在使用中!");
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
        errorList.add(
                "用户名以空格开头或结尾,或用户名含有非法字符,不符合管理员的要求!");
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

        // 表单登出形式部分错误
        logoutErrorList.add("您已下线!");
        logoutErrorList.add("您所在的设备不存在,请与管理员联系!");
        logoutErrorList.add("由于出现异常情况,下线失败,请联系管理员!");
        logoutErrorList.add("下线失败,建议通过关闭wifi信号下线");
        logoutErrorList.add(
                "eportal数据库出错导致下线失败!请重新进行下线操作或联系管理员");

    }

    /**
     * Sends a credential-free GET to a fixed address and returns, in resultInfo, the eportal URL
     * found in the reply's first script, or an empty string if none was found. The status is 0 in
     * both cases and 1 with netError only when execute throws.
     */
    public BackResult acIntercept() {
        BackResult result = new BackResult();
        url = "http://115.239.210.27";
        method = "auth";
        nameValuePairs = null;
        try {
            // With method set to "auth", the handler sends the page to getResultOfacIntercept,
            // which also stores authUrl for toLogin.
            result = execute(null);
        } catch (HttpClientAdaptorException e) {
            result.setStatusCode(1);
            result.setError(netError);
            e.printStackTrace();
        }
        return result;
    }

    public BackResult toLogin(String url) {
        BackResult result = new BackResult();
        String[] text = url.split("\\?");
        // 用于账号登录时使用
        urlPrefix = text[0].substring(0, text[0].lastIndexOf('/')).trim();
        String[] params = text[1].split("\\&");

        // With only one query parameter, nothing is stored and the request goes to authUrl as
        // caught by acIntercept, so acIntercept must have run first in that case.
        if (params.length > 1) {
            for (int i = 0; i < params.length; i++) {
                String[] parm = params[i].split("\\=");
                String key = parm[0];
                String value = "";
                // A key with no '=' part, such as "x", is stored with an empty value.
                if (parm.length > 1) {
                    value = parm[1];
                }
                if (excludeParams.contains(key))
                    continue;
                param2s.put(key, value);
            }
            this.url = url;
        }else{
            this.url=authUrl;
        }
        method = "toLogin";
        nameValuePairs = null;
        try {
            // The login page is parsed by getResultOftoLogin, which sets action, params, formType
            // and flag for login.
            result = execute(null);
        } catch (HttpClientAdaptorException e) {
            result.setStatusCode(1);
            result.setError(netError);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * When the last page parsed showed a captcha image, the first call sends nothing. It clears
     * flag and returns status 2 with the captcha image URL, so the caller must call again with
     * validCode filled in. The random rnd value makes each image URL different.
     */
    public BackResult login(String userName, String pwd, String validCode) {
        BackResult result = new BackResult();
        // 判断是否有验证码，如果有返回验证码的链接
        if (this.flag) {
            this.flag = false;
            String validCodeUrl = this.urlPrefix + "/validcode?rnd=" + Math.random();
            result.setStatusCode(2);
            result.setResultInfo(validCodeUrl);
        } else {
            url = this.urlPrefix + "/" + action;
            method = "login";
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            Set<String> sets = new HashSet<String>();
            // Form mode posts the hidden fields plus the credentials as a UTF-8 form body. The
            // other mode appends GBK-encoded values to the URL and sends a GET.
            if (formType) {
                sets = params.keySet();
                for (String key : sets) {
                    nameValuePairs.add(new BasicNameValuePair(key, params.get(key)));
                }
                nameValuePairs.add(new BasicNameValuePair("usernameHidden", userName));
                nameValuePairs.add(new BasicNameValuePair("username", userName));
                nameValuePairs.add(new BasicNameValuePair("pwd", pwd));
                // The validcode field is sent only when a code was given, so the first attempt
                // carries no captcha field at all.
                if (StringUtil.isNotEmpty(validCode)) {
                    nameValuePairs.add(new BasicNameValuePair("validcode", validCode));
                }
                this.nameValuePairs = nameValuePairs;

            } else {
                param2s.put("usernameHidden", encodeValue(userName));
                param2s.put("username", encodeValue(userName));
                param2s.put("pwd", encodeValue(pwd));
                if (StringUtil.isNotEmpty(validCode)) {
                    param2s.put("validcode", encodeValue(validCode));
                }
                sets = param2s.keySet();
                StringBuffer sb = new StringBuffer(url);
                // The '&' is appended directly after url, which assumes the action already carries
                // a query string. For example, "…/user.do?method=login" becomes
                // "…/user.do?method=login&username=bob&pwd=x".
                sb.append("&");
                for (String key : sets) {
                    sb.append(key).append("=").append(param2s.get(key)).append("&");
                }
                // An '&' was always appended above, so this always drops the trailing separator.
                // Parameter order follows the HashMap iteration order and is not fixed.
                if (sb.indexOf("&") > -1) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                url = sb.toString();
                this.nameValuePairs = null;
            }

            try {
                result = execute(null);
            } catch (HttpClientAdaptorException e) {
                result.setStatusCode(1);
                result.setError(netError);
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Percent-encodes the value in GBK, so "a b" becomes "a+b". If the runtime lacks that charset,
     * the value is returned unchanged.
     */
    private static String encodeValue(String value) {
        try {
            return URLEncoder.encode(value, "GBK");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * GETs a caller-supplied page, typically the status 3 redirect URL from login, and parses it
     * with getResultOftoLoginResult.
     */
    public BackResult toLoginResult(String url) {
        BackResult result = new BackResult();
        this.url = url;
        method = "toLoginResult";
        nameValuePairs = null;
        try {
            result = execute(null);
        } catch (HttpClientAdaptorException e) {
            result.setStatusCode(1);
            result.setError(netError);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * GETs a caller-supplied page whose text is searched only for a LeavingTime tag.
     */
    public BackResult toLoginResultInfo(String url) {
        BackResult result = new BackResult();
        this.url = url;
        method = "toLoginResultInfo";
        nameValuePairs = null;
        try {
            result = execute(null);
        } catch (HttpClientAdaptorException e) {
            result.setStatusCode(1);
            result.setError(netError);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Uses this instance's login state when urlPrefix and action are both set. Otherwise it falls
     * back to the values that savePortalInfo stored earlier. V2 actions send the four network
     * fields and other actions send userIndex.
     */
    public BackResult logout() {
        BackResult result = new BackResult();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // 判断是本次登录后下线，还是使用保存的下线参数

        if (StringUtil.isNotEmpty(urlPrefix) && StringUtil.isNotEmpty(action)) {
            if (action != null
                    && (action.contains("userV2.do") || action.contains("webGateModeV2.do"))) {
                if (!paramsOfLogout.isEmpty()) {
                    nameValuePairs.add(new BasicNameValuePair("nasip", paramsOfLogout.get("nasip")));
                    nameValuePairs.add(
                            new BasicNameValuePair("username", paramsOfLogout.get("username")));
                    nameValuePairs.add(new BasicNameValuePair("mac", paramsOfLogout.get("mac")));
                    nameValuePairs.add(new BasicNameValuePair("wlanuserip",
                            paramsOfLogout.get("wlanuserip")));
                }
            } else {
                nameValuePairs.add(new BasicNameValuePair("userIndex", userIndex));
            }
            // The action's own query is dropped and method=logout is added, so
            // "user.do?method=login" becomes prefix + "/user.do?method=logout".
            url = this.urlPrefix + "/" + this.action.split("\\?")[0] + "?method=logout";
        } else {
            // type 1 sends userIndex and type 2 sends the four fields. Any other stored type sends
            // an empty form, and a missing "url" leaves url empty.
            SharedPreferences portalInfo = Constants.sysInfoSpre;
            int type = portalInfo.getInt("type", 0);
            if (type == 1) {
                nameValuePairs.add(new BasicNameValuePair("userIndex",
                        portalInfo.getString("userIndex", "")));
            } else if (type == 2) {
                nameValuePairs.add(new BasicNameValuePair("nasip",
                        portalInfo.getString("nasip", "")));
                nameValuePairs.add(new BasicNameValuePair("username",
                        portalInfo.getString("username", "")));
                nameValuePairs.add(new BasicNameValuePair("mac",
                        portalInfo.getString("mac", "")));
                nameValuePairs.add(new BasicNameValuePair("wlanuserip",
                        portalInfo.getString("wlanuserip", "")));
            }
            url = portalInfo.getString("url", "");
        }

        // With no URL at all, nothing is sent and status 1 is returned. Otherwise nameValuePairs
        // is non-null even when empty, so logout is always a POST.
        if (StringUtil.isNotEmpty(url)) {
            this.method = "logout";
            this.nameValuePairs = nameValuePairs;
            try {
                result = execute(null);
            } catch (HttpClientAdaptorException e) {
                result.setStatusCode(1);
                result.setError(netError);
                e.printStackTrace();
            }
        } else {
            result.setStatusCode(1);
            result.setError(netError);
        }
        return result;
    }

    @Override
    protected HttpRequestBase createRequest(Object... args) {
        HttpRequestBase requestMethod = null;
        try {
            if (this.nameValuePairs != null) {
                requestMethod = new HttpPost(url);
                ((HttpPost) requestMethod).setEntity(new UrlEncodedFormEntity(this.nameValuePairs, "utf-8"));
            } else {
                requestMethod = new HttpGet(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
            requestMethod = null;
        }
        return requestMethod;
    }

    /**
     * create response handler
     */
    @Override
    protected ResponseHandler<BackResult> createResponseHandler() {
        // Only a 200 reply is parsed. Other codes give status 1, and a null response gives an
        // empty BackResult.
        return new ResponseHandler<BackResult>() {
            @Override
            public BackResult handleResponse(final HttpResponse pResponse) throws ClientProtocolException, IOException {
                BackResult backResult = new BackResult();
                try {
                    if (pResponse != null) {
                        int status = pResponse.getStatusLine().getStatusCode();
                        if (status == 200) {
                            Header header = pResponse.getFirstHeader("Content-Type");
                            String charset = "gbk";
                            if (header != null) {
                                // The charset comes from the Content-Type parameter and defaults
                                // to gbk. For example, "text/html; charset=UTF-8" splits into "
                                // charset=UTF-8", and the part after '=' is "UTF-8".
                                String[] arrays = header.getValue().split(";");
                                for (String str : arrays) {
                                    if (str.indexOf("charset") > -1) {
                                        charset = str.split("\\=")[1];
                                    }
                                }
                            }
                            BufferedReader reader = new BufferedReader(new InputStreamReader(
                                    pResponse.getEntity().getContent(), charset));
                            StringBuffer strBuffer = new StringBuffer("");
                            String line;
                            // Lines are joined with no separator, so the markers searched for
                            // later still match if the server wraps them, but script statements
                            // lose their line breaks.
                            while ((line = reader.readLine()) != null) {
                                strBuffer.append(line);
                            }
                            String result = strBuffer.toString();
                            // method was set by the public step just before execute. Any other
                            // value returns an empty BackResult.
                            if (method.equals("auth")) {
                                backResult = getResultOfacIntercept(result);// 调用不同认证方法的处理
                            } else if (method.equals("toLogin")) {
                                backResult = getResultOftoLogin(result);
                            } else if (method.equals("login")) {
                                backResult = getResultOfLogin(result);
                            } else if (method.equals("toLoginResult")) {
                                backResult = getResultOftoLoginResult(result);
                            } else if (method.equals("toLoginResultInfo")) {
                                backResult = getResultOftoLoginResultInfo(result);
                            } else if (method.equals("logout")) {
                                backResult = getResultOfLogout(result);
                            }

                        } else {
                            backResult.setStatusCode(1);
                            backResult.setError(netError);

                        }

                    }
                } catch (Exception e) {
                    // Only the error text is set here, so a parse failure leaves the status code
                    // at its default.
                    backResult.setError(netError);
                    e.printStackTrace();
                }

                return backResult;

            }
        };
    }

    /**
     * 从页面脚本中解析eportal认证地址
     */
    private String parseUrlParmas(String resp) {
        String url = "";
        Document doc = Jsoup.parse(resp);

        Elements e = doc.getElementsByTag("script");
        if (e.size() > 0) {
            String det = e.get(0).data().replace("self.location.href='", "").replace("'",
                    "");
            if (null != det && det.indexOf("eportal") > -1) {
                isAuth = true;
                url = det;
                authUrl = det;
            }
        }
        return url;
    }

    /**
     * 保存下线所需的参数
     *
     * @param type 1 保存userIndex，其它 保存nasip/username/mac/wlanuserip
     */
    private void savePortalInfo(int type) {
        SharedPreferences.Editor editor = Constants.sysInfoEditor;
        String url = this.urlPrefix + "/" + this.action.split("\\?")[0] + "?method=logout";
        editor.putString("url", url);
        editor.putInt("type", type);
        if (type == 1) {
            editor.putString("userIndex", this.userIndex);
        } else {
            if (!this.paramsOfLogout.isEmpty()) {
                editor.putString("nasip", paramsOfLogout.get("nasip"));
                editor.putString("username", paramsOfLogout.get("username"));
                editor.putString("mac", paramsOfLogout.get("mac"));
                editor.putString("wlanuserip", paramsOfLogout.get("wlanuserip"));
            }
        }
        editor.commit();
    }

    /**
     * 处理结果
     */
    public BackResult getResultOfacIntercept(String result) {
        BackResult backResult = new BackResult();
        String parseRuselt = parseUrlParmas(result);
        backResult.setResultInfo(parseRuselt);
        backResult.setStatusCode(0);
        return backResult;
    }

    /**
     * flag is set before the error check, so a captcha page that also shows an error still makes
     * the next login call ask for the code. The error scan runs on the raw page text.
     */
    public BackResult getResultOftoLogin(String result) {
        BackResult backResult = new BackResult();
        Document content = Jsoup.parse(result);
        Element imageValid = content.getElementById("validImage");
        if (imageValid != null) {
            this.flag = true;
        }
        for (String error : errorList) {
            if (result.contains(error)) {
                backResult.setError(error);
                backResult.setStatusCode(1);
                return backResult;
            }
        }
        Element element = content.getElementById("loginForm");
        if (null != element) {
            action = content.getElementById("loginForm").attr("action");
            if (action != null) {
                // Every hidden input in the whole document is collected, not only those inside
                // loginForm. params is never cleared, so fields from earlier pages stay in it.
                Elements elements = content.getElementsByTag("input");
                for (Element ele : elements) {
                    String type = ele.attr("type");
                    if ("hidden".equalsIgnoreCase(type)) {
                        String name = ele.attr("name");
                        String value = ele.attr("value");
                        if (excludeParams.contains(name))
                            continue;
                        params.put(name, value);
                    }
                }
            }
            // Hidden fields with none named "url" switch login to the GET mode built from param2s.
            // With no hidden fields, formType keeps its previous value.
            if (params.size() > 0 && params.get("url") == null) {
                formType = false;
            }
        }
        backResult.setStatusCode(0);
        return backResult;
    }

    /**
     * Returns status 0 with "remaining,balance" on success, status 4 with a refresh URL when the
     * remaining time is blank, status 3 with a redirect URL, or status 1 with no error text when
     * nothing matched. An error message from errorList also gives status 1.
     */
    public BackResult getResultOfLogin(String result) {
        BackResult backResult = new BackResult();
        Document content = Jsoup.parse(result);
        String url = "";

        Element imageValid = content.getElementById("validImage");
        if (imageValid != null) {
            this.flag = true;
        }

        for (String error : errorList) {
            if (result.contains(error)) {
                backResult.setError(error);
                backResult.setStatusCode(1);
                return backResult;
            }
        }

        // This checks for the page's "login succeeded" text. Everything else is treated as a
        // possible script redirect.
        if (result.contains("登录成功")) {
            // 获取用户登录成功的信息
            // 获取Eportal方式时的userIndex便于计时查询时调用
            Element element;
            if (this.action != null && (!this.action.contains("userV2.do")
                    && !this.action.contains("webGateModeV2.do"))) {
                // This reads the first quoted value after the declaration. For example, var
                // userIndex = "abc123"; gives start at the first quote and end at the next one,
                // which yields abc123.
                int index = result.indexOf("var userIndex");
                if (index > -1) {
                    int start = result.indexOf("\"", index);
                    int end = result.indexOf("\"", start + 1);
                    this.userIndex = result.substring(start + 1, end);
                    // 保存从会话到下线所必要的参数
                    savePortalInfo(1);
                }
            }
            StringBuilder sucInfo = new StringBuilder();
            String remain = "", money = "";
            if (result.contains("可用时长")) {
                element = content.getElementById("leavingtime");
                if (element != null) {
                    remain = element.text();
                    if (StringUtil.isEmpty(remain)) {
                        String actionPrefix = this.action.split("\\?")[0];
                        String murl = this.urlPrefix + "/" + actionPrefix;
                        if ("user.do".equals(actionPrefix)) {
                            murl = murl + "?method=fresh&userIndex=" + this.userIndex;
                        } else if ("webgateuser.do".equals(actionPrefix)) {
                            murl = murl + "?method=refresh&userIndex=" + this.userIndex;
                        }
                        //登录成功后刷新界面 
                        backResult.setResultInfo(murl);
                        backResult.setStatusCode(4);
                        return backResult;
                    }
                } else {
                    element = content.getElementById("accountInfo");
                    if (element != null) {
                        remain = element.text();
                    }
                }

            }
            // resultInfo always has the form "remaining,balance", and either part may be empty,
            // down to just ",".
            sucInfo.append(remain);
            sucInfo.append(",");

            if (result.contains("账户余额")) {
                element = content.getElementById("accountFeeDisplay");
                if (element != null) {
                    money = element.text();
                }
            }
            sucInfo.append(money);
            backResult.setStatusCode(0);
            backResult.setResultInfo(sucInfo.toString());
        } else {
            Elements e = content.getElementsByTag("script");// 跳转window.location
            if (e.size() > 0) {

                //判断是新接口还是老接口
                if (this.action != null && (!this.action.contains("userV2.do")
                        && !this.action.contains("webGateModeV2.do"))) {
                    // Old interface: the first statement of the second script holds the URL. For
                    // example, var url = "ok.jsp?a=1";window.location=url gives urlPrefix +
                    // "/ok.jsp?a=1".
                    if (e.size() > 1) {
                        String scriptData = e.get(1).data();
                        if (scriptData.contains("window.location")) {
                            String[] array = scriptData.split(";");
                            if (array.length > 0) {
                                String det = array[0].replace("var url =", "").replace("\"", "");
                                url = this.urlPrefix + "/" + det.trim();
                            }
                        }
                    }
                } else {
                    // V2 interface: only the first script placed directly in body is examined,
                    // because of the break below, whether or not it redirects.
                    for (int i = 0; i < e.size(); i++) {
                        Element parent = e.get(i).parent();
                        if (parent != null) {
                            String tagName = parent.tagName();
                            //针对window.location.replace的脚本动态获取
                            if ("body".equalsIgnoreCase(tagName)) {
                                String scriptData = e.get(i).data();

                                String[] dataArray = scriptData.split(";");
                                for (String data : dataArray) {

                                    if (data.contains("window.location.replace")) {
                                        //请求下线参数
                                        String det = data.replace(
                                                "window.location.replace(\".", "")
                                                        .replace("\")", "");
                                        url = this.urlPrefix + det.trim();
                                        // Everything after the last '=' is replaced by a new
                                        // random number, which assumes rnd is the last parameter.
                                        if (url.indexOf("rnd") > -1) {
                                            url = url.substring(0, url.lastIndexOf("=") + 1)
                                                    + Math.random();
                                        }

                                        // The redirect URL must contain '?'. Only the keys in
                                        // excludeParamsOfLogout are kept, and they are then stored
                                        // as type 2 logout data.
                                        String[] params = url.split("\\?")[1].split("\\&");
                                        for (int j = 0; j < params.length; j++) {
                                            String[] parm = params[j].split("\\=");
                                            String key = parm[0];
                                            String value = "";
                                            if (parm.length > 1) {
                                                value = parm[1];
                                            }
                                            if (!excludeParamsOfLogout.contains(key))
                                                continue;
                                            paramsOfLogout.put(key, value);
                                        }
                                        savePortalInfo(2);
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }

            // Status 3 hands the redirect URL to the caller, normally for toLoginResult. Status 1
            // here carries no error text.
            if (url.length() > 0) {
                backResult.setStatusCode(3);
                backResult.setResultInfo(url);
            } else {
                backResult.setStatusCode(1);
            }

        }

        return backResult;
    }

    /**
     * Uses the same success-page extraction as login, but reads userIndex only after the info is
     * built. When the status 4 refresh path returns early, the refresh URL uses the userIndex
     * stored earlier. A page without the success text returns a BackResult with no status set.
     */
    public BackResult getResultOftoLoginResult(String result) {
        BackResult backResult = new BackResult();
        Document content = Jsoup.parse(result);
        if (result.contains("登录成功")) {
            Element element;
            StringBuilder sucInfo = new StringBuilder();
            String remain = "", money = "";
            if (result.contains("可用时长")) {
                element = content.getElementById("leavingtime");
                if (element != null) {
                    remain = element.text();
                    if (StringUtil.isEmpty(remain)) {
                        String actionPrefix = this.action.split("\\?")[0];
                        String url = this.urlPrefix + "/" + actionPrefix;
                        if ("user.do".equals(actionPrefix)) {
                            url = url + "?method=fresh&userIndex=" + this.userIndex;
                        } else if ("webgateuser.do".equals(actionPrefix)) {
                            url = url + "?method=refresh&userIndex=" + this.userIndex;
                        }
                        //登录成功后刷新界面 
                        backResult.setResultInfo(url);
                        backResult.setStatusCode(4);
                        return backResult;
                    }
                } else {
                    element = content.getElementById("accountInfo");
                    if (element != null) {
                        remain = element.text();
                    }
                }
            }
            sucInfo.append(remain);
            sucInfo.append(",");

            if (result.contains("账户余额")) {
                element = content.getElementById("accountFeeDisplay");
                if (element != null) {
                    money = element.text();
                }
            }
            sucInfo.append(money);

            // 获取Eportal方式时的userIndex便于计时查询时调用

            if (this.action != null && (!this.action.contains("userV2.do")
                    && !this.action.contains("webGateModeV2.do"))) {
                int index = result.indexOf("var userIndex");
                if (index > -1) {
                    int start = result.indexOf("\"", index);
                    int end = result.indexOf("\"", start + 1);
                    this.userIndex = result.substring(start + 1, end);
                    // 保存从会话到下线所必要的参数
                    savePortalInfo(1);
                }
            }

            backResult.setStatusCode(0);
            backResult.setResultInfo(sucInfo.toString());
        }
        return backResult;
    }

    public BackResult getResultOftoLoginResultInfo(String result) {
        BackResult backResult = new BackResult();
        StringBuilder sucInfo = new StringBuilder();
        String remain = "", money = "";
        // Plain text search, with 13 being the length of "<LeavingTime>". For example,
        // "<LeavingTime>120</LeavingTime>" yields "120,", since the balance part is always empty
        // here. The status is always 0.
        int remainStart = result.indexOf("<LeavingTime>");
        int remainEnd = result.indexOf("</LeavingTime>");
        if (remainStart > -1 && remainEnd > -1) {
            remain = result.substring(remainStart + 13, remainEnd);
        }
        sucInfo.append(remain);
        sucInfo.append(",");
        sucInfo.append(money);

        backResult.setStatusCode(0);
        backResult.setResultInfo(sucInfo.toString());
        return backResult;
    }

    /**
     * Any listed logout message, including the one saying the user is already offline, gives
     * status 1 with that text. All other pages count as a successful logout.
     */
    public BackResult getResultOfLogout(String result) {
        BackResult backResult = new BackResult();
        for (String error : logoutErrorList) {
            if (result.contains(error)) {
                backResult.setError(error);
                backResult.setStatusCode(1);
                return backResult;
            }
        }
        backResult.setStatusCode(0);
        return backResult;
    }

}
