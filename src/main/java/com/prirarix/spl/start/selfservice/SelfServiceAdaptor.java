/*
 * Signs in to a JSF self-service web portal and runs its account functions by sending HTTP
 * requests and scraping the returned HTML with Jsoup into BackResult values that carry a status
 * code, an error text and a result string, often JSON built by JsonUtil. Every request method sets
 * a target URL, a method key and an optional list of form pairs; createRequest turns those into a
 * POST when pairs exist and a GET otherwise, and the response handler decodes the body and routes
 * it by the method key to one getResultOf... parser. Sign-in is a chain in which each step feeds
 * the URL it scraped to the next: portal root, login frame, login page with its captcha, the login
 * post, the menu page and finally the account page. The menu page parse records one URL per
 * feature the account may use, and the account page parse reports those features as permission
 * names alongside the account figures.
 */
package com.prirarix.spl.start.selfservice;

import com.prirarix.spl.start.domain.AccountSelf;
import com.prirarix.spl.start.domain.ChargeCardResult;
import com.prirarix.spl.start.domain.MacBindInfo;
import com.prirarix.spl.start.domain.OperatorsUser;
import com.prirarix.spl.start.domain.PolicyChange;
import com.prirarix.spl.start.domain.PolicyChangeConfirm;
import com.prirarix.spl.start.domain.RegPassUserinfo;
import com.prirarix.spl.start.domain.SelfUser;
import com.prirarix.spl.start.http.adaptor.AbstractHttpClientAdaptor;
import com.prirarix.spl.start.http.adaptor.HttpClientAdaptorException;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.JsonUtil;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.StringUtil;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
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
 * Drives a self-service web portal over HTTP. Each public call overwrites the shared url, method
 * and nameValuePairs fields and then calls execute(null), so one instance must not be used by two
 * threads at once, and those fields always describe only the most recent request.
 *
 * Each public action first stores url, method and nameValuePairs in fields and then calls execute.
 * createRequest and the response handler read those fields back, so one instance must run only one
 * action at a time.
 *
 * Parses the self-service portal's HTML pages after login. The URL fields it fills are kept on the
 * instance, so later calls rely on earlier ones having run on the same object.
 *
 * Parses self-service HTML responses into BackResult values and keeps the form actions and
 * parameters needed for the following request of each operation. Status 0 means success and 1
 * failure; the stored state is shared by all calls on one instance.
 *
 * Scrapes the self-service pages with Jsoup. Each "to...Info" parse stores the form action and
 * hidden fields in instance fields, and the matching "...Action" call posts them back. So the info
 * page must be parsed on the same instance before its action is sent, and concurrent use of one
 * instance mixes that state. Status code 0 means success and 1 means failure.
 *
 * 自助服务调用处理工具类
 */
@SuppressWarnings("javadoc")
public class SelfServiceAdaptor extends AbstractHttpClientAdaptor<BackResult> {

    /**
     * Static, so every instance sees the value last written by any policy-change page parse on any
     * instance. That parse sets it true for each form descendant whose style is exactly
     * visibility:hidden and false for visibility:visible, so the last such element in document
     * order decides it.
     */
    public static boolean ishuake = false;

    private LogUtil log = LogUtil.getLogger(SelfServiceAdaptor.class);
    /**
     * Target of the next request. Feature page fetches take it from the URLs recorded by the menu
     * parse, which are null when the menu did not offer that feature; submit calls join
     * selfUrlPrefix, a slash and a scraped action path.
     */
    private String url = "";
    /**
     * Key naming the pending request. createRequest picks the form encoding from it and the
     * response handler picks the parser from it; a key that the handler does not test still gets a
     * request, and the handler then returns a new BackResult without parsing anything.
     */
    private String method = "";
    /**
     * A null list makes createRequest issue a GET; any other list, even an empty one, makes a POST
     * whose body is the URL-encoded pairs in list order.
     */
    private List<NameValuePair> nameValuePairs = null;
    /**
     * 填充截取的url的前缀
     */
    private String selfUrlPrefix = "";
    /**
     * Directory of the portal's index page, cut from the menu entry labelled 首页 during the menu
     * parse, so a link to module/a/b/index_self.jsf gives module/a/b; the phone verification calls
     * place it between selfUrlPrefix and their action path.
     */
    private String indexPagePathHead;// 首页路径
    /**
     * Captcha image address from the most recently parsed form page. Most page parsers clear and
     * refill it, and failed submits hand it back in resultInfo so the caller can show a captcha
     * for another attempt.
     */
    private String validCodeUrl = "";
    /**
     * Directory part of the login page path, set when the login frame script is parsed; login
     * posts to selfUrlPrefix/loginPrefix/loginAction, and a post-login redirect without ../ is
     * resolved against it.
     */
    private String loginPrefix;

    // 自助服务功能请求路径
    private String loginAction;

    /**
     * Each ...Action field holds a form action path scraped by the matching page parser, mostly
     * cut by dealPrefix so it starts at module or common, and the submit method joins it to
     * selfUrlPrefix with a slash. Before that page has been parsed the field is null, and string
     * joining then writes the text null into the URL.
     */
    private String passwordAction;

    /**
     * Action of the charge page's first form when that form is ChargeCardForm.
     */
    private String chargeAction;

    /**
     * Action for the first package change post; the confirmation post uses
     * policyChangeConfirmAction, which comes from the page returned by this one.
     */
    private String policyChangeAction;

    /**
     * Set by policyForm from the confirmation page, and read again from failed confirm replies so
     * a repeated confirm posts to the action the latest page gave.
     */
    private String policyChangeConfirmAction;

    /**
     * Refreshed by suspendForm from the suspend page and from each failed suspend reply that still
     * carries the form.
     */
    private String suspendAction;

    /**
     * Refreshed by resumeForm from the resume page and from each failed resume reply that still
     * carries the form.
     */
    private String resumeAction;

    /**
     * Action of offileForm on the account page, posted to by kickUser.
     */
    private String kickUserAction;

    /**
     * Path cut from the getVerifyCode function in the account page script, between its toPath text
     * and the first question mark.
     */
    private String getVerifyCodeAction;

    /**
     * Path cut from the activeVerifyCode function in the account page script, between its toPath
     * text and the first +? pair once spaces, quotes and equals signs are removed.
     */
    private String activeVerifyCodeAction;

    /**
     * Action of offileForm on the account page, cleared at the start of each parse that finds MAC
     * quick-authentication text.
     */
    private String cancelUserMabInfoAction;

    /**
     * Name of the submit input in the cell next to the MAC quick-authentication label;
     * cancelUserMabInfo posts it with an empty value to stand for the pressed button.
     */
    private String cancelUserMabInfoSubmitName;

    /**
     * Action of UserinfoForm on the operator apply page, set when that page is headed WLAN开通申请.
     */
    private String operatorApplyAction;

    /**
     * Action of offileForm on the operator reset page; set to null each time that page is parsed
     * past its refusal checks.
     */
    private String operatorBackAction;

    /**
     * Action of UserinfoForm on the operator bind page, set only when the page shows the unbound
     * variant.
     */
    private String operatorBindAction;

    /**
     * Set only when the change page's first cell reads 运营商账号更改.
     */
    private String operatorModifyAction; // 修改请求路径

    // 修改相关数据
    private String operatorUnBindAction; // 解绑请求路径

    /**
     * Address of the content_frame page found by the menu parse. initPermission does not clear it,
     * and both the kick and the MAC-cancel page calls fetch this same page.
     */
    private String accountInfoUrl;

    /**
     * Taken from the onclick text of element grxxid on the menu page.
     */
    private String userInfoUrl;

    /**
     * Taken from the onclick text of element xgmmid on the menu page.
     */
    private String modifyPasswordUrl;

    /**
     * This and the following menu URLs are cleared by initPermission and set only for menu entries
     * whose label the menu parse recognizes; the account page parse turns each non-empty one into
     * a permission name.
     */
    private String chargeCardUrl;

    /**
     * Set by either of two menu labels, one naming a billing package and one a campus-network
     * billing package.
     */
    private String policyChangeUrl;

    private String suspendUrl;

    private String resumeUrl;

    /**
     * Reported as the TERMINAL_MACBINDINFO permission when set.
     */
    private String terminalMacUrl;

    private String operatorsUserselfBindUrl;

    private String operatorsUserselfUnBindUrl;

    private String operatorsUserselfModifyUrl;

    private String operatorsUserselfApplyUrl;

    /**
     * Set by the account page parse from offileForm when a resetUserBySelf script and
     * operator-account text appear, not by the menu parse, though initPermission clears it along
     * with the menu URLs.
     */
    private String operatorsUserselfBackUrl;

    // 自助服务转账信息相关的请求路径
    private String transferUrl;

    /**
     * Each ...Params map stores input names and values scraped from the matching page, and the
     * submit method posts them ahead of the fields the user supplies. Being HashMaps, they post
     * pairs in hash order, and a name that occurs twice on a page keeps only its last value.
     */
    private Map<String, String> loginParams = new HashMap<String, String>();

    /**
     * Also receives the user id element's text and the submit button's value, both under their
     * RegUserinfoForm names.
     */
    private Map<String, String> passwordParams = new HashMap<String, String>();

    /**
     * Leaves out the names in excludeParamsOfCharge and adds the accountId element's text.
     */
    private Map<String, String> chargeParams = new HashMap<String, String>();

    /**
     * Holds hidden and submit inputs found anywhere inside UserPolicyChangeSelfForm, plus the view
     * state and the form's own name.
     */
    private Map<String, String> policyChangeParams = new HashMap<String, String>();

    /**
     * Filled by policyForm in the same way as policyChangeParams, but from the confirmation page.
     */
    private Map<String, String> policyChangeConfirmParams = new HashMap<String, String>();

    /**
     * The hidden op input is stored as suspend whatever value the page gave it.
     */
    private Map<String, String> suspendParams = new HashMap<String, String>();

    /**
     * The hidden op input is stored as resume whatever value the page gave it.
     */
    private Map<String, String> resumeParams = new HashMap<String, String>();
    /**
     * Leaves out offileForm:userIpV4, which kickUser sends itself with the chosen address.
     */
    private Map<String, String> kickUserParams = new HashMap<String, String>();

    // 按 IP 保存对应的下线提交按钮名称
    private Map<String, String> kickUserSubmit = new HashMap<String, String>();

    /**
     * Collected only when the account page mentions MAC quick-authentication information.
     */
    private Map<String, String> cancelUserMabInfoParams = new HashMap<String, String>();

    /**
     * Includes the pair test=on when the bind page has an element radio1.
     */
    private Map<String, String> operatorUserSelfBindParams = new HashMap<String, String>();

    private Map<String, String> operatorUserSelfUnBindParams = new HashMap<String, String>();

    private Map<String, String> operatorUserSelfModifyParams = new HashMap<String, String>();

    private Map<String, String> operatorUserSelfApplyParams = new HashMap<String, String>();     // 运营商用户自助申请参数

    private Map<String, String> operatorUserSelfBackParams = new HashMap<String, String>();      // 运营商用户提交复位参数

    /**
     * Public map from the trimmed text of each option in the account page's
     * selectedUserOperatorUuid select to its value, with blanks stored as empty strings; it is
     * cleared each time that select is found, and two options with the same text keep the later
     * value.
     */
    public Map<String, String> selectedUserOperatorOptions = new HashMap<String, String>();

    /**
     * Name of the submit input labelled 余额充值 on the charge page; charge type 0 posts it with an
     * empty value. It keeps an earlier page's value when a later charge page lacks that button.
     */
    private String feeSubmitName;
    /**
     * Name of the submit input labelled 待扣款充值 on the charge page; charge type 1 posts it with an
     * empty value.
     */
    private String preFeeSubmitName;

    /**
     * Hidden input names not copied into loginParams, because login appends its own name, password
     * and verify pairs.
     */
    List<String> excludeParams = new ArrayList<String>();

    /**
     * Hidden input names left out of chargeParams when the charge page is parsed.
     */
    List<String> excludeParamsOfCharge = new ArrayList<String>();

    /**
     * Known portal messages. Parsers test them in list order against the raw body and report the
     * first one contained, so list order decides which text the caller sees.
     */
    List<String> errorList = new ArrayList<>();

    /**
     * Default failure text. Several operator parsers store other text in this field, such as alert
     * messages, and later failure results on the same instance carry that text until a parser
     * stores the default again.
     */
    private String netError = "网络请求失败，请稍候尝试!";

    /**
     * Runs init, so the configured portal address is read once at construction.
     */
    public SelfServiceAdaptor() {
        init();
    }

    /**
     * Sets selfUrlPrefix from the configured address when it is non-empty, leaving the empty
     * prefix otherwise, and fills the exclusion and message lists that the parsers consult.
     */
    private void init() {
        String url = Constants.getSelfServiceConfigDBManager().getConfig().getUrl();
        if (!StringUtil.isEmpty(url)) {
            selfUrlPrefix = url;
        }
        excludeParams.add("name");
        excludeParams.add("password");
        excludeParams.add("verify");

        excludeParamsOfCharge.add("loginName");
        excludeParamsOfCharge.add("reguserinfo");
        excludeParamsOfCharge.add("userinfoHidden");

        // 错误信息
        errorList.add("用户不存在或密码错误");
        errorList.add("您没有权限访问此系统!");
        errorList.add("只可使用校园网账号登录");
        errorList.add("只可使用运营商账号登录");
        errorList.add("校验码错误");
        // Order matters here: the first entry, 用户不存在或密码错误, contains this text, so a page showing
        // it reports the first entry, while a page with only another prefix before 不存在或密码错误 falls
        // through to this one.
        errorList.add("不存在或密码错误");
        errorList.add("请不要重复提交!");
        errorList.add("用户没有关联账户, 无法使用充值功能!");
        errorList.add("您充值的账户名不存在, 请重新输入!");
        errorList.add("集群环境下，请使用主机的私有IP地址进行访问，此机器为从机不可进行访问!");
        errorList.add("操作失败, 充值卡不存在或已作废!");
        errorList.add("自助余额充值失败!");
        errorList.add("超过每月最大次数变更限制, 如有需要, 请与管理员联系!");
        errorList.add("套餐变更不成功，系统发现您已开通新周期，请重新确认!");
        errorList.add("当前用户由于费用不足无法变更套餐");
        errorList.add("下线失败,可能的原因：网络不通或设备不支持强制下线操作,请联系管理员!");
        errorList.add("已经处于正常状态,无需再进行恢复");
        errorList.add("已经处于暂停状态,无需再进行暂停");
        errorList.add("你当前的余额不足，不能进行转账！");
        errorList.add("您没有关联账户，不能进行该操作");
        errorList.add("您目前还不能使用终端管理功能");
        errorList.add("操作失败, 充值卡密码错误!");
        // Checked last, so a page containing both this text and any earlier entry reports the
        // earlier one.
        errorList.add("登录失败");
    }

    /**
     * Clears every menu-derived feature URL before a new menu page is parsed, so features seen for
     * an earlier login on this instance are not reported again; accountInfoUrl and
     * indexPagePathHead are kept.
     */
    private void initPermission() {
        userInfoUrl = null;
        modifyPasswordUrl = null;
        chargeCardUrl = null;
        policyChangeUrl = null;
        suspendUrl = null;
        resumeUrl = null;
        transferUrl = null;
        terminalMacUrl = null;
        operatorsUserselfBindUrl = null;
        operatorsUserselfUnBindUrl = null;
        operatorsUserselfModifyUrl = null;
        operatorsUserselfApplyUrl = null;
        operatorsUserselfBackUrl = null;
    }

    /**
     * First step of sign-in: fetches the portal root with a GET and, when the entry frame address
     * is found, continues through toLoginFrame and toLoginPage; the caller receives the result of
     * the last step reached, whose resultInfo on success is the captcha image URL.
     */
    public BackResult toLogin() {
        BackResult result = new BackResult();
        url = selfUrlPrefix;
        method = "selftoLogin";
        nameValuePairs = null;
        try {
            result = execute(null);
            // Each step continues only on status 0, so whichever step fails first supplies the
            // result the caller sees.
            if (result.getStatusCode() == 0) {
                result = toLoginFrame(result.getResultInfo());
            }
        } catch (HttpClientAdaptorException e) {
            // A failure thrown by execute becomes status 1 with the default message; errors raised
            // while parsing are caught inside the response handler instead.
            result.setStatusCode(1);
            result.setError(netError);
            log.error(e);
        }
        return result;
    }

    /**
     * Posts comechannel=app to the frame address; because the pair list is not null this goes out
     * as a UTF-8 form POST rather than a GET. On success the location found in the frame's script
     * is fetched by toLoginPage.
     */
    public BackResult toLoginFrame(String url) {
        BackResult result = new BackResult();
        this.url = url;
        method = "selftoLoginFrame";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("comechannel", "app"));
        this.nameValuePairs = nameValuePairs;
        try {
            result = execute(null);
            if (result.getStatusCode() == 0) {
                result = toLoginPage(result.getResultInfo());
            }
        } catch (HttpClientAdaptorException e) {
            result.setStatusCode(1);
            result.setError(netError);
            log.error(e);
        }
        return result;
    }


    /**
     * Fetches the login form page; its parse records loginAction and the hidden login fields and
     * returns the captcha image URL, which the caller needs before calling login.
     */
    public BackResult toLoginPage(String url) {
        BackResult result = new BackResult();
        this.url = url;
        method = "selftoLoginPage";
        nameValuePairs = null;
        try {
            result = execute(null);
        } catch (HttpClientAdaptorException e) {
            result.setStatusCode(1);
            result.setError(netError);
            log.error(e);
        }
        return result;
    }

    /**
     * Requires toLogin to have completed on this instance, since loginAction, loginPrefix and
     * loginParams come from that chain. Posts the scraped hidden fields followed by the
     * credentials, which createRequest encodes as GBK, and on success follows the redirect through
     * toLoginResult and toLoginContentResult, ending with the account JSON.
     */
    public BackResult login(String userName, String pwd, String validCode) {
        BackResult result = new BackResult();
        // getSelfUrl rereads the configured address first, so a non-empty configured URL replaces
        // any prefix set through setSelfUrlPrefix for this and every later request.
        url = new StringBuilder(String.valueOf(getSelfUrl())).append("/").append(loginPrefix).append("/").append(loginAction)
                .toString();
        method = "selfLogin";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        Set<String> sets = loginParams.keySet();
        for (String key : sets) {
            nameValuePairs.add(new BasicNameValuePair(key, loginParams.get(key)));
        }
        // The hidden fields with these three names were left out of loginParams, so each of these
        // names appears once in the body.
        nameValuePairs.add(new BasicNameValuePair("name", userName));
        nameValuePairs.add(new BasicNameValuePair("password", pwd));
        nameValuePairs.add(new BasicNameValuePair("verify", validCode));
        nameValuePairs.add(new BasicNameValuePair("comechannel","app"));
        this.nameValuePairs = nameValuePairs;
        try {
            result = execute(null);
            if (result.getStatusCode() == 0) {
                result = toLoginResult(result.getResultInfo());
            }
        } catch (HttpClientAdaptorException e) {
            result.setStatusCode(1);
            result.setError(netError);
            log.error(e);
        }
        return result;
    }

    /**
     * Fetches the post-login redirect; its parse resets and refills the feature URLs from the menu
     * and returns the content frame address, which toLoginContentResult then fetches.
     */
    public BackResult toLoginResult(String url) {
        BackResult result = new BackResult();
        this.url = url;
        method = "selftoLoginResult";
        nameValuePairs = null;
        try {
            result = execute(null);
            if (result.getStatusCode() == 0) {
                result = toLoginContentResult(result.getResultInfo());
            }
        }catch (HttpClientAdaptorException e) {
            result.setStatusCode(1);
            result.setError(netError);
            log.error(e);
        }
        return result;
    }

    /**
     * Fetches the account page; the parse turns it into SelfUser JSON with account figures and the
     * permission list.
     */
    public BackResult toLoginContentResult(String url) {
        BackResult result = new BackResult();
        this.url = url;
        method = "selftoLoginContentResult";
        nameValuePairs = null;
        try {
            result = execute(null);
        } catch (HttpClientAdaptorException e) {
            result.setStatusCode(1);
            result.setError(netError);
            log.error(e);
        }
        return result;
    }

    /**
     * Fetches the password page; its parse must run before modifyPassword because it supplies the
     * form action, the hidden fields and the captcha URL.
     */
    public BackResult toModifyPassword() {
        BackResult result = new BackResult();
        url = modifyPasswordUrl;
        method = "selftoModifyPassword";
        nameValuePairs = null;
        try {
            result = execute(null);
        } catch (HttpClientAdaptorException e) {
            result.setStatusCode(1);
            result.setError(netError);
            log.error(e);
        }
        return result;
    }

    /**
     * Posts to the action found by the password page parse with that page's hidden fields and the
     * three user fields, encoded as UTF-8.
     */
    public BackResult modifyPassword(String oldPassword, String newPassword, String validCode) {
        BackResult result = new BackResult();
        // Uses the stored prefix as it stands, unlike login, which refreshes it from configuration
        // first.
        url = new StringBuilder(String.valueOf(selfUrlPrefix)).append("/").append(passwordAction).toString();
        method = "selfmodifyPassword";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        Set<String> sets = passwordParams.keySet();
        for (String key : sets) {
            nameValuePairs.add(new BasicNameValuePair(key, passwordParams.get(key)));
        }
        nameValuePairs.add(new BasicNameValuePair("RegUserinfoForm:oldpass", oldPassword));
        nameValuePairs.add(new BasicNameValuePair("RegUserinfoForm:password", newPassword));
        nameValuePairs.add(new BasicNameValuePair("RegUserinfoForm:verify", validCode));
        this.nameValuePairs = nameValuePairs;
        try {
            result = execute(null);
        } catch (HttpClientAdaptorException e) {
            result.setStatusCode(1);
            result.setError(netError);
            log.error(e);
        }
        return result;
    }

    /**
     * Fetches the charge card page; its parse supplies chargeAction, chargeParams and the two
     * submit button names that charge needs.
     */
    public BackResult toChargeCard() {
        BackResult result = new BackResult();
        url = chargeCardUrl;
        method = "selftoCharge";
        nameValuePairs = null;
        try {
            result = execute(null);
        } catch (HttpClientAdaptorException e) {
            result.setStatusCode(1);
            result.setError(netError);
            log.error(e);
        }
        return result;
    }

    /**
     * @param type 0 提交缴费按钮，1 提交预缴费按钮
     */
    public BackResult charge(int type, String chargeNo, String chargePassword, String validCode) {
        // Requires the charge page to have been parsed on this instance. Type 0 posts the balance
        // button name and type 1 the pre-charge button name, each with an empty value, telling the
        // portal which button submitted the form; any other type posts no button.
        BackResult result = new BackResult();
        url = new StringBuilder(String.valueOf(selfUrlPrefix)).append("/").append(chargeAction).toString();
        method = "selfCharge";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        Set<String> sets = chargeParams.keySet();
        for (String key : sets) {
            nameValuePairs.add(new BasicNameValuePair(key, chargeParams.get(key)));
        }
        if (type == 0) {
            nameValuePairs.add(new BasicNameValuePair(feeSubmitName, ""));
        } else if (type == 1) {
            nameValuePairs.add(new BasicNameValuePair(preFeeSubmitName, ""));
        }
        nameValuePairs.add(new BasicNameValuePair("ChargeCardForm:cardNo", chargeNo));
        nameValuePairs.add(new BasicNameValuePair("ChargeCardForm:password", chargePassword));
        nameValuePairs.add(new BasicNameValuePair("ChargeCardForm:verify", validCode));
        this.nameValuePairs = nameValuePairs;
        try {
            result = execute(null);
        } catch (HttpClientAdaptorException e) {
            result.setStatusCode(1);
            result.setError(netError);
            log.error(e);
        }
        return result;
    }

    /**
     * Fetches the personal information page, which the parse returns as RegPassUserinfo JSON.
     */
    public BackResult toUserInfo() {
        BackResult result = new BackResult();
        url = userInfoUrl;
        method = "selftoUserInfo";
        nameValuePairs = null;
        try {
            result = execute(null);
        } catch (HttpClientAdaptorException e) {
            result.setStatusCode(1);
            result.setError(netError);
            log.error(e);
        }
        return result;
    }

    /**
     * Fetches the package change page; its parse returns the current package and the choices and
     * stores the form state that policyChange posts.
     */
    public BackResult toPolicyChange() {
        BackResult result = new BackResult();
        url = policyChangeUrl;
        method = "selftoPolicyChange";
        nameValuePairs = null;
        try {
            result = execute(null);
        } catch (HttpClientAdaptorException e) {
            result.setStatusCode(1);
            result.setError(netError);
            log.error(e);
        }
        return result;
    }

    /**
     * First step of a package change: posts the chosen package and time type with the scraped form
     * state. On success the parse reads the confirmation page and stores the form state
     * policyChangeConfirm needs.
     */
    public BackResult policyChange(String packageUuid, String timeType) {
        BackResult result = new BackResult();
        url = new StringBuilder(String.valueOf(selfUrlPrefix)).append("/").append(policyChangeAction).toString();
        method = "selfPolicyChange";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        Set<String> sets = policyChangeParams.keySet();
        for (String key : sets) {
            nameValuePairs.add(new BasicNameValuePair(key, policyChangeParams.get(key)));
        }
        nameValuePairs.add(new BasicNameValuePair("UserPolicyChangeSelfForm:newUserpackageUuid", packageUuid));
        nameValuePairs.add(new BasicNameValuePair("UserPolicyChangeSelfForm:operationTimeType", timeType));
        this.nameValuePairs = nameValuePairs;
        // Blank arguments end the call with status 1 and the default message without any request;
        // the pair list has already been stored in the field by then.
        if (StringUtil.isEmpty(packageUuid) || StringUtil.isEmpty(timeType)) {
            result.setStatusCode(1);
            result.setError(netError);
            return result;
        }
        try {
            result = execute(null);
        } catch (HttpClientAdaptorException e) {
            result.setStatusCode(1);
            result.setError(netError);
            log.error(e);
        }
        return result;
    }

    /**
     * Second step of a package change: posts the captcha answer with the form state from the
     * confirmation page read after policyChange.
     */
    public BackResult policyChangeConfirm(String validCode) {
        BackResult result = new BackResult();
        url = new StringBuilder(String.valueOf(selfUrlPrefix)).append("/").append(policyChangeConfirmAction).toString();
        method = "selfPolicyChangeConfirm";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        Set<String> sets = policyChangeConfirmParams.keySet();
        for (String key : sets) {
            nameValuePairs.add(new BasicNameValuePair(key, policyChangeConfirmParams.get(key)));
        }
        nameValuePairs.add(new BasicNameValuePair("UserPolicyChangeSelfForm:verify", validCode));
        this.nameValuePairs = nameValuePairs;
        try {
            result = execute(null);
        } catch (HttpClientAdaptorException e) {
            result.setStatusCode(1);
            result.setError(netError);
            log.error(e);
        }
        return result;
    }

    /**
     * Fetches the suspend page; its parse returns the captcha URL and stores the form state that
     * suspend posts.
     */
    public BackResult toSuspend() {
        BackResult result = new BackResult();
        url = suspendUrl;
        method = "selftoSuspend";
        nameValuePairs = null;
        try {
            result = execute(null);
        } catch (HttpClientAdaptorException e) {
            result.setStatusCode(1);
            result.setError(netError);
            log.error(e);
        }
        return result;
    }

    /**
     * Posts the scraped suspend form, whose op field was set to suspend, with the captcha answer.
     */
    public BackResult suspend(String validCode) {
        BackResult result = new BackResult();
        url = new StringBuilder(String.valueOf(selfUrlPrefix)).append("/").append(suspendAction).toString();
        method = "selfSuspend";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        Set<String> sets = suspendParams.keySet();
        for (String key : sets) {
            nameValuePairs.add(new BasicNameValuePair(key, suspendParams.get(key)));
        }
        nameValuePairs.add(new BasicNameValuePair("UserOperationForm:verify", validCode));
        this.nameValuePairs = nameValuePairs;
        try {
            result = execute(null);
        } catch (HttpClientAdaptorException e) {
            result.setStatusCode(1);
            result.setError(netError);
            log.error(e);
        }
        return result;
    }

    /**
     * Fetches the resume page; its parse returns the captcha URL and stores the form state that
     * resume posts.
     */
    public BackResult toResume() {
        BackResult result = new BackResult();
        url = resumeUrl;
        method = "selftoResume";
        nameValuePairs = null;
        try {
            result = execute(null);
        } catch (HttpClientAdaptorException e) {
            result.setStatusCode(1);
            result.setError(netError);
            log.error(e);
        }
        return result;
    }

    /**
     * Posts the scraped resume form, whose op field was set to resume, with the captcha answer.
     */
    public BackResult resume(String validCode) {
        BackResult result = new BackResult();
        url = new StringBuilder(String.valueOf(selfUrlPrefix)).append("/").append(resumeAction).toString();
        method = "selfResume";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        Set<String> sets = resumeParams.keySet();
        for (String key : sets) {
            nameValuePairs.add(new BasicNameValuePair(key, resumeParams.get(key)));
        }
        nameValuePairs.add(new BasicNameValuePair("UserOperationForm:verify", validCode));
        this.nameValuePairs = nameValuePairs;
        try {
            result = execute(null);
        } catch (HttpClientAdaptorException e) {
            result.setStatusCode(1);
            result.setError(netError);
            log.error(e);
        }
        return result;
    }

    /**
     * Fetches the account page again, this time parsed for the table of online sessions;
     * accountInfoUrl comes from the menu parse during login.
     */
    public BackResult tokickUser() {
        BackResult result = new BackResult();
        url = accountInfoUrl;
        method = "selftokickUser";
        nameValuePairs = null;
        try {
            result = execute(null);
        } catch (HttpClientAdaptorException e) {
            result.setStatusCode(1);
            result.setError(netError);
            log.error(e);
        }
        return result;
    }

    /**
     * Requires tokickUser to have listed ip: the name of that row's submit button is looked up by
     * ip and posted with an empty value to stand for the pressed button.
     */
    public BackResult kickUser(String ip) {
        BackResult result = new BackResult();
        url = new StringBuilder(String.valueOf(selfUrlPrefix)).append("/").append(kickUserAction).toString();
        method = "selfkickUser";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        Set<String> sets = kickUserParams.keySet();
        for (String key : sets) {
            nameValuePairs.add(new BasicNameValuePair(key, kickUserParams.get(key)));
        }
        // Sent once here because the kick page parse leaves this field out of kickUserParams.
        nameValuePairs.add(new BasicNameValuePair("offileForm:userIpV4", ip));
        nameValuePairs.add(new BasicNameValuePair(kickUserSubmit.get(ip), ""));

        this.nameValuePairs = nameValuePairs;
        try {
            result = execute(null);
        } catch (HttpClientAdaptorException e) {
            result.setStatusCode(1);
            result.setError(netError);
            log.error(e);
        }
        return result;
    }
	
	/**
	 * Fetches the transfer page; the parse returns the totalFee text as resultInfo, or 0 when that
	 * element is absent.
	 */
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
	
	
	/**
	 * Fetches the account page and parses it for the MAC quick-authentication block.
	 */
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
	
	
	/**
	 * Requires toCancelUserMabInfo to have found a submit button; posts offileForm's hidden fields
	 * together with that button's name.
	 */
	public BackResult cancelUserMabInfo() {
		BackResult result = new BackResult();
		this.url = selfUrlPrefix + "/" + cancelUserMabInfoAction;
		this.method = "selfcancelUserMabInfo";
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		Set<String> sets = cancelUserMabInfoParams.keySet();
		for (String key : sets) {
			nameValuePairs.add(new BasicNameValuePair(key, cancelUserMabInfoParams.get(key)));
		}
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
	
	/**
	 * Sends userId in the query string as given, without URL encoding; the empty pair list makes
	 * this a POST with an empty form body. indexPagePathHead and getVerifyCodeAction must have
	 * been set by the login chain first.
	 */
	public BackResult getVerifyCode(String userId) {
		BackResult result = new BackResult();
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
	
	/**
	 * Same request shape as getVerifyCode, carrying the code the user typed and the user id in the
	 * query string.
	 */
	public BackResult activeVerifyCode(String validCode, String userId) {
		BackResult result = new BackResult();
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
	
	/**
	 * Fetches the terminal MAC binding page from the menu URL.
	 */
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
	
	/**
	 * Posts a delete through the fixed ajax endpoint; an empty uuid sends the method name without
	 * any key pair.
	 */
	public BackResult terminalMacbindinfo(String uuid) {
		BackResult result = new BackResult();
		
		this.url = selfUrlPrefix + "/module/userself/web/userself_ajax.jsf";
		this.method = "selfterminalMacbindinfo";
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		nameValuePairs.add(new BasicNameValuePair("methodName", "terminalMacBindInfoBean.delete"));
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
		// Returns null when building the request fails, for instance on an unsupported encoding or
		// a URL that cannot be parsed; the exception is only logged.
		HttpRequestBase request = null;
		try {
			if (this.nameValuePairs != null) {
					request = new HttpPost(this.url);
					// These tests compare references, so they match only because each caller
					// assigns method from the same string literal; a key built at run time would
					// fall through to UTF-8. The listed operator submits and login are encoded as
					// GBK.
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
		// Reads the reply and turns it into a BackResult: a non-200 status and any exception,
		// including a parser reaching for an absent element, become status 1 with netError, and a
		// null response yields a new BackResult untouched.
		return new ResponseHandler<BackResult>() {

			@Override
			public BackResult handleResponse(HttpResponse response)
					throws ClientProtocolException, IOException {
				BackResult backResult = new BackResult();
				try {
					if (response != null) {
						
						int statusCode = response.getStatusLine().getStatusCode();
						System.out.println("self method==" + method);
						System.out.println("self statusCode==" + statusCode);
						// Any status other than 200 is reported as a failure without reading the
						// body.
						if (statusCode == HttpStatus.SC_OK) {
							Header contentType = response.getFirstHeader("Content-Type");
							if (contentType == null) {
								contentType = response.getFirstHeader("content-type");
							}
							// GBK is used unless the Content-Type header names a charset. For
							// text/html; charset=UTF-8 the split on ; gives the part
							// charset=UTF-8, and the text after = is UTF-8.
							String charSet = "gbk";
							if (contentType != null) {
								String [] arrays = contentType.getValue().split(";");
								for (String str : arrays) {
									if(str.indexOf("charset")>-1){
										charSet = str.split("\\=")[1];																			
									}
								}
								
							}					
							// readLine drops line breaks, so the body reaches the parsers as one
							// line and patterns such as .* in getResultOfLogin see the whole
							// script text at once.
							BufferedReader reader = new BufferedReader(
									new InputStreamReader(response.getEntity()
											.getContent(), charSet));
							StringBuffer strBuffer = new StringBuffer("");
							String line = null;
							while ((line = reader.readLine()) != null) {
								strBuffer.append(line);
							}
							String result = strBuffer.toString();
							// Each key set by a request method maps to one parser; parsers for
							// page fetches store form state for the following submit, while
							// parsers for submits report the outcome.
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
							backResult.setStatusCode(1);
							backResult.setError(netError);
						}
							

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

	public BackResult getResultOftoLogin(String result) {
		// Parses the portal root: the element with id entry supplies the frame address as
		// selfUrlPrefix/src. A listed message anywhere in the body takes priority over the frame
		// address, and an absent frame is status 1.
		BackResult backResult = new BackResult();
		Document doc = Jsoup.parse(result);
		
		String frameUrl = null;
		Element entryEle = doc.getElementById("entry");
		if (entryEle != null) {
			String backUrl  = entryEle.attr("src");
			frameUrl = selfUrlPrefix + "/" + backUrl;
		}
		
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
		// Reads the login frame's redirect script. For script text
		// self.location="../module/a/login.jsf" the prefix and quotes are removed, dealPrefix
		// gives module/a/login.jsf, loginPrefix becomes module/a, and the next address is
		// selfUrlPrefix/module/a/login.jsf.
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
				String backUrl  = data.replace("self.location=\"", "").replace("\"", "").trim();
				backUrl = dealPrefix(backUrl);
				// A path with no slash makes lastIndexOf return -1 and substring throw, which the
				// response handler reports as a failure.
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
		// Parses the login form page: records the captcha image URL, loginAction and the hidden
		// fields, and reports success only when a captcha URL is known.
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
			// The captcha image must be the element right after the verify element; with no
			// sibling the call on null throws and the handler reports a failure.
			Element validCode = validDiv.nextElementSibling();
			if ("img".equalsIgnoreCase(validCode.tagName())) {
				String imgSrc = validCode.attr("src");
				// Keeps what follows the last ../, so src ../../a/v.jsp becomes a/v.jsp; unlike
				// the other captcha lookups this path is not passed through dealPrefix.
				imgSrc = imgSrc.substring(imgSrc.lastIndexOf("../") + 3);
				validCodeUrl = selfUrlPrefix + "/" + imgSrc;
			}
		}
		
		
		Elements formEles = doc.getElementsByTag("form");
		if (formEles != null) {
			for (Element form : formEles) {
				// Only the first form named loginform, in any letter case, is used; the break
				// below stops after it.
				if (!"loginform".equalsIgnoreCase(form.attr("name"))) {
					continue;
				}
				loginAction = form.attr("action");
				if (loginAction != null) {
					
					loginParams.clear();
					
					// Hidden inputs are collected from the whole document, not only from inside
					// loginform.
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
		
		if (!StringUtil.isEmpty(validCodeUrl)) {
			backResult.setStatusCode(0);
			backResult.setResultInfo(validCodeUrl);
		} else {
			backResult.setStatusCode(1);
			backResult.setError(netError);
		}
		return backResult;
	}

    /**
     * 获取到的登录结果。
     */
    public BackResult getResultOfLogin(String result){
        // Finds the first script containing self.location='...' in the login reply and turns its
        // target into an absolute URL. When the target carries an errorMsg parameter, that value
        // is URL-encoded as GBK before the URL is rebuilt.
        BackResult backResult = new BackResult();
        String url = "";
        Document doc = Jsoup.parse(result);
        Elements elements = doc.getElementsByTag("script");
        for (Element e : elements) {
            String str = e.data();
            if (str.indexOf("self.location") > -1) {
                // The first pattern removes everything up to the opening quote and the second
                // everything from the closing quote, leaving only the quoted target; this reply
                // uses single quotes while the login frame script uses double quotes.
                str = str.replaceAll(".*self.location='","").replaceAll("'.*","").trim();
                if (str.indexOf("errorMsg") > -1){
                    int start = str.indexOf("errorMsg");
                    int end = str.lastIndexOf("&");
                    // 跳过 "errorMsg="
                    String presult = str.substring(0,start + 9);
                    String endresult = "";
                    String errmsg = "";
                    // Worked case: for main.jsf?errorMsg=abc&t=1, start is 9, the kept prefix ends
                    // before index 18, end is 21, so errmsg is abc and &t=1 is kept. When the last
                    // & comes before errorMsg, everything after errorMsg= is taken as the message.
                    if (start < end) {
                        errmsg = str.substring(start + 9,end);
                        endresult = str.substring(end);
                    } else {
                        errmsg = str.substring(start + 9);
                    }
                    try {
                        errmsg = URLEncoder.encode(errmsg,"gbk");
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                    str = presult + errmsg + endresult;
                }
                // Targets containing ../ are taken from after the last ../ and joined to
                // selfUrlPrefix; other targets are joined under the login directory held in
                // loginPrefix.
                if (str.indexOf("../") > -1) {
                    str = str.substring(str.lastIndexOf("../") + 3);
                    url = selfUrlPrefix + "/" + str;
                } else {
                    url = selfUrlPrefix + "/" + loginPrefix + "/" + str;
                }
                break;
            }
        }
        // Without a redirect script the result is status 1, and the login chain stops there.
        if (url.length() > 0) {
            backResult.setStatusCode(0);
            backResult.setResultInfo(url);
        } else {
            backResult.setStatusCode(1);
            backResult.setError(netError);
        }
        return backResult;
    }
    public BackResult getResultOftoLoginResult (String result){
        // Parses the page reached after signing in. An ErrorMessagePanel or a listed message ends
        // the parse with status 1 and the login captcha URL in resultInfo so the caller can ask
        // for a fresh captcha; otherwise the feature URLs are cleared and rebuilt from this page.
        BackResult backResult = new BackResult();
        String url = "";
        Document doc = Jsoup.parse(result);

        //登录错误信息
        Element errorelement = doc.getElementById("ErrorMessagePanel");
        if (errorelement != null) {
            backResult.setError(errorelement.text());
            backResult.setResultInfo(validCodeUrl);
            backResult.setStatusCode(1);
            return backResult;
        }

        //登录参数错误信息
        for (String str : errorList) {
            if (result.contains(str)) {
                backResult.setError(str);
                backResult.setResultInfo(validCodeUrl);
                backResult.setStatusCode(1);
                return backResult;
            }
        }
        //初始化
        initPermission();

        //修改密码入口
        Element xgmmid = doc.getElementById("xgmmid");
        if (xgmmid != null) {
            String click  = xgmmid.attr("onclick");
            // Onclick text hrClicked('../a/pwd.jsf') becomes ../a/pwd.jsf and then a/pwd.jsf,
            // taken after the last ../.
            String str = click.replace("hrClicked('","").replace("')","").trim();
            if (str.indexOf("../") > -1) {
                str = str.substring(str.lastIndexOf("../") + 3);
            }
            modifyPasswordUrl = selfUrlPrefix + "/" + str;
        }

        //用户信息入口
        Element grxxid = doc.getElementById("grxxid");
        if (grxxid != null) {
            String click  = grxxid.attr("onclick");
            String str = click.replace("hrClicked('","").replace("')","").trim();
            if (str.indexOf("../") > -1) {
                str = str.substring(str.lastIndexOf("../") + 3);
            }
            userInfoUrl = selfUrlPrefix + "/" + str;
        }

        /**
         * 返回权限
         */
        Element myMenuIDElement = doc.getElementById("myMenuID");
        if (myMenuIDElement != null) {
            // The menu is defined in the script element right after myMenuID. Its text is split on
            // semicolons and only the first statement mentioning myMenu is read, between its first
            // [ and one character before its last ]; items are split on ,_cmSplit, and items
            // holding ],[ are split again on ],.
            Element myMenuScriptElement = myMenuIDElement.nextElementSibling();
            if (myMenuScriptElement != null && "script".equalsIgnoreCase(myMenuScriptElement.tagName())) {
                String menuScript = myMenuScriptElement.data();
                String[] scripts = menuScript.split(";");
                if (scripts.length > 0) {
                    for (String scriptstr : scripts) {
                        if (scriptstr.indexOf("myMenu") > -1) {
                            scriptstr = scriptstr.substring(scriptstr.indexOf("[")+1,scriptstr.lastIndexOf("]")-1);
                            String[] arr = scriptstr.split(",_cmSplit,");
                            List<String> offArray = new ArrayList<>();
                            for (String s : arr) {
                                if (s.indexOf("],[") > 1){
                                    String[] ss = s.split("],");
                                    for (String tmp : ss) {
                                        offArray.add(tmp);
                                    }
                                }else {
                                    offArray.add(s);
                                }
                            }
                            // Each item is tested against every label, so one item can set more
                            // than one URL when its text contains several labels.
                            for (String tmpStr : offArray) {
                                //充值卡充值
                                if (tmpStr.contains("充值卡充值")) {
                                    // Takes the third comma-separated field inside the
                                    // parentheses. For an item
                                    // ("i","充值卡充值","../module/c.jsf","t"), the text from after (
                                    // to one character before ) splits into four fields, field 2
                                    // without quotes is ../module/c.jsf, and dealPrefix makes it
                                    // module/c.jsf. The labelled branches below use the same
                                    // extraction.
                                    String det = tmpStr.substring(tmpStr.indexOf("(")+1,tmpStr.indexOf(")")-1).split(",")[2].replace("\"","").trim();
                                    det  = dealPrefix(det);
                                    chargeCardUrl = selfUrlPrefix + "/" + det;
                                }
                                //自助套餐变更 /自助变更校园网套餐
                                if (tmpStr.contains("自助变更计费套餐") || tmpStr.contains("自助变更校园网计费套餐")) {
                                    String det = tmpStr.substring(tmpStr.indexOf("(")+1,tmpStr.indexOf(")")-1).split(",")[2].replace("\"","").trim();
                                    det  = dealPrefix(det);
                                    policyChangeUrl = selfUrlPrefix + "/" + det;
                                }
                                //自助暂停
                                if (tmpStr.contains("自助暂停")) {
                                    String det = tmpStr.substring(tmpStr.indexOf("(")+1,tmpStr.indexOf(")")-1).split(",")[2].replace("\"","").trim();
                                    det  = dealPrefix(det);
                                    suspendUrl = selfUrlPrefix + "/" + det;
                                }
                                //自助恢复
                                if (tmpStr.contains("自助恢复")) {
                                    String det = tmpStr.substring(tmpStr.indexOf("(")+1,tmpStr.indexOf(")")-1).split(",")[2].replace("\"","").trim();
                                    det  = dealPrefix(det);
                                    resumeUrl = selfUrlPrefix + "/" + det;
                                }
                                //自助转账
                                if (tmpStr.contains("自助转账")) {
                                    String det = tmpStr.substring(tmpStr.indexOf("(")+1,tmpStr.indexOf(")")-1).split(",")[2].replace("\"","").trim();
                                    det  = dealPrefix(det);
                                    transferUrl = selfUrlPrefix + "/" + det;
                                }
                                //终端管理
                                if (tmpStr.contains("终端管理")) {
                                    String det = tmpStr.substring(tmpStr.indexOf("(")+1,tmpStr.indexOf(")")-1).split(",")[2].replace("\"","").trim();
                                    det  = dealPrefix(det);
                                    terminalMacUrl = selfUrlPrefix + "/" + det;
                                }
                                //首页
                                if (tmpStr.contains("首页")) {
                                    // For the index entry the path runs from module/ up to
                                    // /index_self.jsf, so a link to module/a/b/index_self.jsf
                                    // gives module/a/b; an item lacking either part makes
                                    // substring throw and the whole parse fails.
                                    tmpStr = tmpStr.substring(tmpStr.indexOf("module/"));
                                    tmpStr = tmpStr.substring(0,tmpStr.indexOf("/index_self.jsf"));
                                    indexPagePathHead = tmpStr;
                                }
                                //运营商账号绑定
                                if (tmpStr.contains("运营商账号绑定")) {
                                    String det = tmpStr.substring(tmpStr.indexOf("(")+1,tmpStr.indexOf(")")-1).split(",")[2].replace("\"","").trim();
                                    det  = dealPrefix(det);
                                    operatorsUserselfBindUrl = selfUrlPrefix + "/" + det;
                                }
                                //运营商账号解绑
                                if (tmpStr.contains("运营商账号解绑")) {
                                    String det = tmpStr.substring(tmpStr.indexOf("(")+1,tmpStr.indexOf(")")-1).split(",")[2].replace("\"","").trim();
                                    det  = dealPrefix(det);
                                    operatorsUserselfUnBindUrl = selfUrlPrefix + "/" + det;
                                }
                                //运营商账号更改
                                if (tmpStr.contains("运营商账号更改")) {
                                    String det = tmpStr.substring(tmpStr.indexOf("(")+1,tmpStr.indexOf(")")-1).split(",")[2].replace("\"","").trim();
                                    det  = dealPrefix(det);
                                    operatorsUserselfModifyUrl = selfUrlPrefix + "/" + det;
                                }
                                //运营商账号开通申请
                                if (tmpStr.contains("运营商账号开通申请")) {
                                    String det = tmpStr.substring(tmpStr.indexOf("(")+1,tmpStr.indexOf(")")-1).split(",")[2].replace("\"","").trim();
                                    det  = dealPrefix(det);
                                    operatorsUserselfApplyUrl = selfUrlPrefix + "/" + det;
                                }
                            }
                            // Only the first statement that mentions myMenu is processed.
                            break;
                        }
                    }
                }
            }
        }

        //首页入口
        Element indexElement = doc.getElementById("content_frame");
        // The content_frame address serves both as the result and as accountInfoUrl; without it
        // the login is reported as failed even when menu URLs were found.
        if (indexElement != null) {
            String indexurl = indexElement.attr("src");
            indexurl = dealPrefix(indexurl);
            url = selfUrlPrefix + "/" + indexurl;
            accountInfoUrl = url;
        }

        if (url.length() > 0) {
            backResult.setStatusCode(0);
            backResult.setResultInfo(url);
        } else {
            backResult.setStatusCode(1);
            backResult.setError(netError);
        }
        return backResult;
    }

    /**
     * 返回用户权限信息 和账户信息
     */
    public BackResult getResultOftoLoginContentResult (String result){
        // Parses the account page into SelfUser JSON. Fields are looked up by ids built from the
        // first form's id, so with form id F the state comes from F:userstate, and any field found
        // attaches an AccountSelf. Permissions come from the feature URLs stored by the menu parse
        // plus markers on this page, so the menu parse must have run first on this instance. The
        // result fails only when the page has no form id.
        BackResult backResult = new BackResult();
        String str = "";

        //用户信息解析后存放实体
        SelfUser selfUser = new SelfUser();
        //用户权限
        List<String> permissions = new ArrayList<>();
        //用户基本信息
        AccountSelf accountSelf = new AccountSelf();
        //用户信息是否解析成功
        boolean isExistAccountSelf = false;

        Document doc = Jsoup.parse(result);
        /**
         * 区分不同个人类型使用表的标识
         */
        String formId = "";
        Elements formElements = doc.getElementsByTag("form");
        if(null != formElements && formElements.size() > 0){
            Element temp = formElements.get(0);
            formId = temp.attr("id");
        }

        if(!StringUtil.isEmpty(formId)){
            // 账户状态
            String userstate = null;
            Element userstateElement = doc.getElementById(formId+":userstate");
            if(null != userstateElement){
                userstate = userstateElement.text();
                isExistAccountSelf = true;
            }
            // 套餐详细资费
            String policydesc = null;
            Element policydescElement = doc.getElementById(formId+":policydesc");
            if(null != policydescElement){
                policydesc = policydescElement.text();
                isExistAccountSelf = true;
            }
            // 开通时间
            String dateRange = null;
            Element dateRangeElement = doc.getElementById(formId+":noUsedPeriodDesc");
            if(null != dateRangeElement){
                dateRange = dateRangeElement.text();
                isExistAccountSelf = true;
            }
            // 开通时间
            Element dateRangeElement1 = doc.getElementById(formId+":dateRange");
            if(null != dateRangeElement1){
                dateRange = dateRangeElement1.text();
                isExistAccountSelf = true;
            }

            // 本期账目
            String accountFee = null;
            Element accountFeeE = doc.getElementById(formId+":currentAccountFeeValue");
            if(null != accountFeeE){
                accountFee = accountFeeE.text();
                isExistAccountSelf = true;
            }
            // 账户预存费用
            String prepareFee = null;
            Element prepareFeeE = doc.getElementById(formId+":currentPrepareFee");
            if(null != prepareFeeE){
                prepareFee = prepareFeeE.text();
                isExistAccountSelf = true;
            }
            // 账户剩余优惠时间
            String freeSessionTime = null;
            Element freeSessionTimeE = doc.getElementById(formId+":freeSessionTime");
            if(null != freeSessionTimeE){
                freeSessionTime = freeSessionTimeE.text();
                isExistAccountSelf = true;
            }
            // 账户剩余优惠流量
            String freeFlow = null;
            Element freeFlowE = doc.getElementById(formId+":freeFlow");
            if(null != freeFlowE){
                freeFlow = freeFlowE.text();
                isExistAccountSelf = true;
            }
            if(isExistAccountSelf){
                accountSelf.setUserState(userstate);
                accountSelf.setPolicydesc(policydesc);
                accountSelf.setDateRange(dateRange);
                accountSelf.setAccountFee(accountFee);
                accountSelf.setPrepareFee(prepareFee);
                accountSelf.setFreeSessionTime(freeSessionTime);
                accountSelf.setFreeFlow(freeFlow);

                selfUser.setAccountSelf(accountSelf);
            }

            // Each non-empty menu URL adds one permission name, in the order of these checks.
            if(!StringUtil.isEmpty(modifyPasswordUrl)){
                permissions.add("MODIFY_PASSWORD");
            }
            if(!StringUtil.isEmpty(userInfoUrl)){
                permissions.add("USERINFO");
            }
            if(!StringUtil.isEmpty(chargeCardUrl)){
                permissions.add("CHARGECARDSELF_CHARGE");
            }
            if(!StringUtil.isEmpty(policyChangeUrl)){
                permissions.add("POLICYCHANGE");
            }
            if(!StringUtil.isEmpty(suspendUrl)){
                permissions.add("SUSPEND");
            }
            if(!StringUtil.isEmpty(resumeUrl)){
                permissions.add("RESUME");
            }
            if(!StringUtil.isEmpty(transferUrl)){
                permissions.add("TRANSFER");
            }
            if(!StringUtil.isEmpty(terminalMacUrl)){
                permissions.add("TERMINAL_MACBINDINFO");
            }
            if(!StringUtil.isEmpty(operatorsUserselfBindUrl)){
                permissions.add("OPERATOR_USERSELF_BIND");
            }
            if(!StringUtil.isEmpty(operatorsUserselfUnBindUrl)){
                permissions.add("OPERATOR_USERSELF_UNBIND");
            }
            if(!StringUtil.isEmpty(operatorsUserselfModifyUrl)){
                permissions.add("OPERATOR_USERSELF_MODIFY");
            }
            if(!StringUtil.isEmpty(operatorsUserselfApplyUrl)){
                permissions.add("OPERATOR_USERSELF_APPLYOPEN");
            }

            /**
             * 取消绑定MAC权限
             */
            if (result.contains("条MAC快速认证信息")){
                // This marker text on the page grants CANCEL_USERMABINFO without any menu entry.
                permissions.add("CANCEL_USERMABINFO");
            }

            /**
             * 运营商账号解绑
             */
            Elements scripts = doc.getElementsByTag("script");
            // A script defining resetUserBySelf, together with operator-account text anywhere on
            // the page, grants OPERATOR_BACK and gives the reset page address from offileForm's
            // action; every script element is checked, and the inner break stops only at the first
            // matching function.
            for (Element e : scripts) {
                if (e.toString().contains("resetUserBySelf")) {
                    String[] functions = e.toString().trim().split("function ");
                    for (String tmp : functions) {
                        if (tmp.contains("resetUserBySelf")) {
                            if (result.contains("运营商账号")) {
                                permissions.add("OPERATOR_BACK");
                                Element offileForm = doc.getElementById("offileForm");
                                if (offileForm != null) {
                                    operatorsUserselfBackUrl = offileForm.attr("action");
                                    operatorsUserselfBackUrl =  dealPrefix(operatorsUserselfBackUrl);
                                    operatorsUserselfBackUrl =  selfUrlPrefix + "/" +operatorsUserselfBackUrl;
                                }
                            }
                            break;
                        }
                    }
                }
            }


            /**
             * 重置密码，提供对应的运营商，然后在请求去重置
             */
            Element selectedUserOperatorUuid = doc.getElementById(formId+":selectedUserOperatorUuid");
            // Finding the selectedUserOperatorUuid select grants RESET_USER_OPERATOR even when it
            // has no options, and rebuilds selectedUserOperatorOptions from it.
            if (selectedUserOperatorUuid != null) {
                Elements options = selectedUserOperatorUuid.getElementsByTag("option");
                selectedUserOperatorOptions.clear();
                if (options.size() > 0) {
                    for (Element e : options) {
                        selectedUserOperatorOptions.put(StringUtil.isEmptyString(e.text()) ? "":e.text().trim(),
                                StringUtil.isEmptyString(e.val()) ? "":e.val());
                    }
                }
                permissions.add("RESET_USER_OPERATOR");
            }

            /**
             * 手机激活功能
             */
            Element phoneState = doc.getElementById(formId+":userPhoneState");
            // The phone state text attaches an AccountSelf even when none of the account fields
            // above were found; MOBILE_ACTIVATION is added only when element verifyCode also
            // exists.
            if (phoneState != null ) {
                accountSelf.setUserPhoneState(phoneState.html().trim());
                selfUser.setAccountSelf(accountSelf);
                Element mobileActivation = doc.getElementById("verifyCode");
                if (mobileActivation != null) {
                    /**
                     * 手机激活请求action
                     */
                    Elements element = doc.getElementsByTag("script");
                    for (Element e : element) {
                        if (e.toString().contains("verifyCode")) {
                            String[] functions = e.toString().trim().split("function ");
                            for (String tmp : functions) {
                                if (tmp.contains("getVerifyCode")) {
                                    // For a function piece getVerifyCode(){ toPath =
                                    // "a/get.jsf?userId=" + id; }, removing spaces, quotes and =
                                    // leaves toPatha/get.jsf?userId+id;, the text after toPath is
                                    // a/get.jsf?userId+id;, and cutting at ? gives a/get.jsf. A
                                    // piece without ? makes substring throw, which ends the parse
                                    // as a failure.
                                    getVerifyCodeAction = tmp.replace(" ","").replace("\"","").replace("=","");
                                    getVerifyCodeAction = getVerifyCodeAction.substring(getVerifyCodeAction.indexOf("toPath") + "toPath".length());
                                    getVerifyCodeAction = getVerifyCodeAction.substring(0,getVerifyCodeAction.indexOf("?"));
                                }
                                // The activate path ends where the source joins a string starting
                                // with ?, which reads +? once spaces and quotes are gone; toPath =
                                // "a/act.jsf" + "?verifyCode=" + code yields a/act.jsf.
                                if (tmp.contains("activeVerifyCode")) {
                                    activeVerifyCodeAction = "";
                                    activeVerifyCodeAction = tmp.replace(" ","").replace("\"","").replace("=","");
                                    activeVerifyCodeAction = activeVerifyCodeAction.substring(activeVerifyCodeAction.indexOf("toPath") + "toPath".length());
                                    activeVerifyCodeAction = activeVerifyCodeAction.substring(0,activeVerifyCodeAction.indexOf("+?"));
                                }
                            }
                            log.addLog(e.toString());
                            // Only the first script mentioning verifyCode is examined.
                            break;
                        }
                    }
                    permissions.add("MOBILE_ACTIVATION");
                }
            }

            selfUser.setPermissions(permissions);
            str = JsonUtil.toJson(selfUser);
        }

        // str stays empty only when the page has no form with an id.
        if (str.length() > 0) {
            backResult.setStatusCode(0);
            backResult.setResultInfo(str);
        } else {
            backResult.setStatusCode(1);
            backResult.setError(netError);
        }
        return backResult;
    }

    public BackResult getResultOftoModifyPasswordResult(String result) {
		// Parses the password page: clears and reads the captcha URL beside RegUserinfoForm:verify
		// and, when the first form is RegUserinfoForm, stores its action and every hidden input in
		// the document. Success needs a captcha URL, so a page without one fails even when the
		// form was read.
		BackResult backResult = new BackResult();
		Document content = Jsoup.parse(result);
		
		for (String error : errorList) {
			if (result.contains(error)) {
				backResult.setError(error);
				backResult.setStatusCode(1);
				return backResult;
			}
		}
		validCodeUrl = "";
		Element verify = content.getElementById("RegUserinfoForm:verify");
		if (verify != null) {
			Element img = verify.nextElementSibling();
			if ("img".equalsIgnoreCase(img.tagName())) {
				String src = img.attr("src");
				src = dealPrefix(src);
				validCodeUrl = selfUrlPrefix + "/" + src;
			}
		}
		Elements elements = content.getElementsByTag("form");
		if (elements != null) {
			Iterator<Element> iterator = elements.iterator();
			// only the first form of the page is examined
			if (iterator.hasNext()) {
				Element el = iterator.next();
				if ("RegUserinfoForm".equalsIgnoreCase(el.attr("id"))) {
					passwordAction = el.attr("action");
					if (passwordAction != null) {
						passwordAction = dealPrefix(passwordAction);
						passwordParams.clear();
						Elements elements1 = content.getElementsByTag("input");
						Iterator<Element> iterator1 = elements1.iterator();
						while (iterator1.hasNext()) {
							Element ele = iterator1.next();
							String type = ele.attr("type");
							if ("hidden".equalsIgnoreCase(type)) {
								String name = ele.attr("name");
								String value = ele.attr("value");
								passwordParams.put(name, value);
							}
						}
						// The user id is read from the element's text, not from a value attribute,
						// and posted under the form field name.
						Element userId = content.getElementById("RegUserinfoForm:userId");
						if (userId != null) {
							passwordParams.put("RegUserinfoForm:userId", userId.text());
						}
						Element submitBtn = content.getElementById("RegUserinfoForm:submitBtn");
						if (submitBtn != null) {
							// Posting the button's name with its value tells the portal which
							// button submitted the form.
							passwordParams.put("RegUserinfoForm:submitBtn", submitBtn.val());
						}
					}
				}
			}
		}
		if (!StringUtil.isEmpty(validCodeUrl)) {
			backResult.setStatusCode(0);
			backResult.setResultInfo(validCodeUrl);
		} else {
			backResult.setStatusCode(1);
			backResult.setError(netError);
		}
		return backResult;
	}
	/**
	 * 修改密码结果
	 */
	public BackResult getResultOfModifyPasswordResult(String result) {

		// Reads the password change reply. An ErrorMessagePanel's text comes first, then listed
		// messages, and only a body containing 密码成功 counts as success; failures carry the captcha
		// URL from the password page.
		BackResult backResult = new BackResult();
		Document content = Jsoup.parse(result);
		Element errorEl = content.getElementById("ErrorMessagePanel");
		if (errorEl == null) {
			for (String error : errorList) {
				if (result.contains(error)) {
					backResult.setError(error);
					backResult.setResultInfo(validCodeUrl);
					backResult.setStatusCode(1);
					return backResult;
				}
			}
			if (result.contains("密码成功")) {
				backResult.setStatusCode(0);
			} else {
				backResult.setError(netError);
				backResult.setResultInfo(validCodeUrl);
				backResult.setStatusCode(1);
			}
		} else {
			backResult.setError(errorEl.text());
			backResult.setResultInfo(validCodeUrl);
			backResult.setStatusCode(1);
		}
		return backResult;
	}
	/**
	 * toCharge操作后结果
	 */
	public BackResult getResultOftoChargeResult(String result) {
		// Parses the charge card page into ChargeCardResult JSON: the captcha URL, which of the
		// balance and pre-charge buttons exist, and the account state and fees when shown. The
		// buttons are told apart by their visible labels and their names are stored for charge.
		// Success needs a captcha URL.
		BackResult backResult = new BackResult();
		Document content = Jsoup.parse(result);
		for (String error : errorList) {
			if (result.contains(error)) {
				backResult.setError(error);
				backResult.setStatusCode(1);
				return backResult;
			}
		}
		ChargeCardResult cardResult = new ChargeCardResult();
		SelfUser selfUser = new SelfUser();
		AccountSelf accountSelf = new AccountSelf();
		boolean isExistAccountSelf = false;
		validCodeUrl = "";
		Element verify = content.getElementById("ChargeCardForm:verify");
		if (verify != null) {
			Element img = verify.nextElementSibling();
			if ("img".equalsIgnoreCase(img.tagName())) {
				String src = img.attr("src");
				src = dealPrefix(src);
				validCodeUrl = selfUrlPrefix + "/" + src;
				cardResult.setValidCodeUrl(validCodeUrl);
			}
		}
		Elements elements = content.getElementsByTag("form");
		if (elements != null) {
			Iterator<Element> iterator = elements.iterator();
			// only the first form of the page is examined
			if (iterator.hasNext()) {
				Element el = iterator.next();
				if ("ChargeCardForm".equalsIgnoreCase(el.attr("id"))) {
					chargeAction = el.attr("action");
					if (chargeAction != null) {
						chargeAction = dealPrefix(chargeAction);
						chargeParams.clear();
						Elements elements1 = content.getElementsByTag("input");
						Iterator<Element> iterator1 = elements1.iterator();
						while (iterator1.hasNext()) {
							Element ele = iterator1.next();
							String type = ele.attr("type");
							if ("hidden".equalsIgnoreCase(type)) {
								String name = ele.attr("name");
								String value = ele.attr("value");
								// loginName, reguserinfo and userinfoHidden are skipped even
								// though they are hidden inputs.
								if (!excludeParamsOfCharge.contains(name)) {
									chargeParams.put(name, value);
								}
							} else if ("submit".equalsIgnoreCase(type)) {
								String name = ele.attr("name");
								String value = ele.attr("value");
								if ("余额充值".equals(value)) {
									feeSubmitName = name;
									cardResult.setAccountFee(true);
								} else if ("待扣款充值".equals(value)) {
									preFeeSubmitName = name;
									cardResult.setPreAccountFee(true);
								}
							}
						}
						Element accountId = content.getElementById("ChargeCardForm:accountId");
						if (accountId != null) {
							chargeParams.put("ChargeCardForm:accountId", accountId.text());
						}
					}
					// Account figures are read whenever the first form is ChargeCardForm; the
					// action check above does not gate them.
					String userstateValue = null;
					Element userstate = content.getElementById("ChargeCardForm:accountState");
					if (userstate != null) {
						userstateValue = userstate.text();
						isExistAccountSelf = true;
					}
					String currentAccountFeeValue = null;
					Element currentAccountFee = content.getElementById("ChargeCardForm:accountFee");
					if (currentAccountFee != null) {
						currentAccountFeeValue = currentAccountFee.text();
						isExistAccountSelf = true;
					}
					String currentPrepareFeeValue = null;
					Element currentPrepareFee = content.getElementById("ChargeCardForm:preAccountFee");
					if (currentPrepareFee != null) {
						currentPrepareFeeValue = currentPrepareFee.text();
						isExistAccountSelf = true;
					}
					if (isExistAccountSelf) {
						accountSelf.setUserState(userstateValue);
						accountSelf.setAccountFee(currentAccountFeeValue);
						accountSelf.setPrepareFee(currentPrepareFeeValue);
						selfUser.setAccountSelf(accountSelf);
						cardResult.setSelfUser(selfUser);
					}
				}
			}
		}
		if (!StringUtil.isEmpty(validCodeUrl)) {
			backResult.setStatusCode(0);
			backResult.setResultInfo(JsonUtil.toJson(cardResult));
		} else {
			backResult.setStatusCode(1);
			backResult.setError(netError);
		}
		return backResult;
	}
	/**
	 * 充值结果
	 */
	public BackResult getResultOfChargeResult(String result) {
		// Reads the charge reply. On a body containing 充值成功 the new state and fees are read under
		// the first form's id and returned as SelfUser JSON; with no form id the result is status
		// 0 with an empty resultInfo. Failures carry the charge page's captcha URL.
		BackResult backResult = new BackResult();
		Document content = Jsoup.parse(result);
		String resultInfo = "";
		Element errorEl = content.getElementById("ErrorMessagePanel");
		if (errorEl == null) {
			for (String error : errorList) {
				if (result.contains(error)) {
					backResult.setError(error);
					backResult.setResultInfo(validCodeUrl);
					backResult.setStatusCode(1);
					return backResult;
				}
			}
			if (result.contains("充值成功")) {
				SelfUser selfUser = new SelfUser();
				AccountSelf accountSelf = new AccountSelf();
				boolean isExistAccountSelf = false;
				String formId = "";
				Elements forms = content.getElementsByTag("form");
				if (forms != null && !forms.isEmpty()) {
					Element form = forms.get(0);
					formId = form.attr("id");
				}
				if (!StringUtil.isEmpty(formId)) {
					String userstateValue = null;
					Element userstate = content.getElementById(formId + ":accountState");
					if (userstate != null) {
						userstateValue = userstate.text();
						isExistAccountSelf = true;
					}
					String currentAccountFeeValue = null;
					Element currentAccountFee = content.getElementById(formId + ":accountFee");
					if (currentAccountFee != null) {
						currentAccountFeeValue = currentAccountFee.text();
						isExistAccountSelf = true;
					}
					String currentPrepareFeeValue = null;
					Element currentPrepareFee = content.getElementById(formId + ":preAccountFee");
					if (currentPrepareFee != null) {
						currentPrepareFeeValue = currentPrepareFee.text();
						isExistAccountSelf = true;
					}
					if (isExistAccountSelf) {
						accountSelf.setUserState(userstateValue);
						accountSelf.setAccountFee(currentAccountFeeValue);
						accountSelf.setPrepareFee(currentPrepareFeeValue);
						selfUser.setAccountSelf(accountSelf);
					}
					resultInfo = JsonUtil.toJson(selfUser);
				}
				backResult.setStatusCode(0);
				backResult.setResultInfo(resultInfo);
			} else {
				backResult.setError(netError);
				backResult.setResultInfo(validCodeUrl);
				backResult.setStatusCode(1);
			}
		} else {
			backResult.setError(errorEl.text());
			backResult.setResultInfo(validCodeUrl);
			backResult.setStatusCode(1);
		}
		return backResult;
	}
	
	public BackResult getResultOftoUserInfoResult(String result) {
		// Parses personal details into RegPassUserinfo JSON. Cells are scanned until both labels
		// have matched, taking the text of the following cell; a cell that holds the label through
		// nested content also matches. State and fees come from fixed RegUserinfoForm ids, and the
		// result is status 0 unless a listed message appears.
		BackResult backResult = new BackResult();
		Document content = Jsoup.parse(result);
		for (String error : errorList) {
			if (result.contains(error)) {
				backResult.setError(error);
				backResult.setStatusCode(1);
				return backResult;
			}
		}
		RegPassUserinfo userinfo = new RegPassUserinfo();
		String formId = "RegUserinfoForm";
		boolean isuserid = false;
		boolean isusername = false;
		Elements tds = content.getElementsByTag("td");
		if (tds != null) {
			Iterator<Element> iterators = tds.iterator();
			while (iterators.hasNext()) {
				Element el = iterators.next();
				// 用户姓名 does not contain 用户名 as a run of characters, so the two labels never match
				// the same cell text.
				if (el.text().indexOf("用户名") > -1) {
					if (el.nextElementSibling() != null) {
						userinfo.setUserId(el.nextElementSibling().text());
						isuserid = true;
					}
				}
				if (el.text().indexOf("用户姓名") > -1) {
					if (el.nextElementSibling() != null) {
						userinfo.setUserName(el.nextElementSibling().text());
						isusername = true;
					}
				}
				if (isuserid && isusername) {
					break;
				}
			}
		}
		Element userstate = content.getElementById(formId + ":accountState");
		if (userstate != null) {
			String userstateValue = userstate.text();
			userinfo.setUserState(userstateValue);
		}
		Element currentAccountFee = content.getElementById(formId + ":accountFee");
		if (currentAccountFee != null) {
			String currentAccountFeeValue = currentAccountFee.text();
			userinfo.setAccountFee(currentAccountFeeValue);
		}
		Element currentPrepareFee = content.getElementById(formId + ":preAccountFee");
		if (currentPrepareFee != null) {
			String currentPrepareFeeValue = currentPrepareFee.text();
			userinfo.setPrepareFee(currentPrepareFeeValue);
		}
		backResult.setStatusCode(0);
		backResult.setResultInfo(JsonUtil.toJson(userinfo));
		return backResult;
	}
	
	public BackResult getResultOftoPolicyChangeResult(String result) {
		// Parses the package change page into PolicyChange JSON and stores the form state
		// policyChange posts. A call to appendErrorMsg on the page means the change is refused:
		// the text from after the first comma up to the next ) is the message, so
		// appendErrorMsg('f','no change') gives no change once quotes are removed.
		BackResult backResult = new BackResult();
		Document content = Jsoup.parse(result);
		// 判断是否可以进行变更套餐
		int start = result.indexOf("appendErrorMsg");
		if (start > -1) {
			int errorStart = result.indexOf(",", start);
			int errorEnd = result.indexOf(")", errorStart);
			String error = result.substring(errorStart + 1, errorEnd);
			error = error.replaceAll("'", "");
			backResult.setError(error);
			backResult.setStatusCode(1);
			return backResult;
		}
		for (String error : errorList) {
			if (result.contains(error)) {
				backResult.setError(error);
				backResult.setStatusCode(1);
				return backResult;
			}
		}
		PolicyChange policyChange = new PolicyChange();
		List<String> list = new ArrayList<String>();
		List<String> timetypeList = new ArrayList<String>();
		Elements elements = content.getElementsByTag("form");
		if (elements != null) {
			Iterator<Element> iterator = elements.iterator();
			while (iterator.hasNext()) {
				Element el = iterator.next();
				if ("UserPolicyChangeSelfForm".equalsIgnoreCase(el.attr("id"))) {
					policyChangeAction = el.attr("action");
					if (policyChangeAction != null) {
						policyChangeAction = dealPrefix(policyChangeAction);
						policyChangeParams.clear();
						// getChildElements lists every descendant in document order, each parent
						// before its children, so a label matched by an enclosing element is
						// matched again by the inner one and the later match sets the value.
						List<Element> eles = getChildElements(el);
						Iterator<Element> childs = eles.iterator();
						while (childs.hasNext()) {
							Element ele = childs.next();
							String type = ele.attr("type");
							if ("hidden".equalsIgnoreCase(type) || "submit".equalsIgnoreCase(type)) {
								String name = ele.attr("name");
								String value = ele.attr("value");
								policyChangeParams.put(name, value);
							}
							if (ele.text().indexOf("用户当前套餐") > -1) {
								if (ele.nextElementSibling() != null) {
									// Type 0 marks a page showing the current package and type 1 a
									// page showing the current billing policy; whichever label
									// appears later in document order sets the type.
									policyChange.setType(0);
									policyChange.setCurrentPackage(ele.nextElementSibling().text());
								}
							}
							if (ele.text().indexOf("用户当前计费策略") > -1) {
								if (ele.nextElementSibling() != null) {
									policyChange.setType(1);
									policyChange.setCurrentPackage(ele.nextElementSibling().text());
								}
							}
							// Each option except the 请选择 placeholder becomes value:text, for
							// example u1:Basic.
							if (ele.tagName().equalsIgnoreCase("option") && !ele.text().equals("请选择")) {
								list.add(ele.val() + ":" + ele.text());
							}
							if(ele.attr("style")!=null){
								if(ele.attr("style").equalsIgnoreCase("visibility:visible")){
									ishuake=false;
								} 
								if(ele.attr("style").equalsIgnoreCase("visibility:hidden")){
									ishuake=true;
								}
							}
							if ("radio".equalsIgnoreCase(type)) {
								String name = ele.attr("name");
								// Both branches add the same entry, so the time type list is the
								// same whatever ishuake holds.
								if(ishuake==false){
									if ("UserPolicyChangeSelfForm:operationTimeType".equals(name)) {
										if (ele.nextSibling() != null) {
											// The node right after the radio, usually its label
											// text, supplies the name, so an entry reads
											// label:value.
											timetypeList.add(ele.nextSibling().outerHtml().trim() + ":" + ele.val());
										}
									} 
								}else{
									if ("UserPolicyChangeSelfForm:operationTimeType".equals(name)) {
										if (ele.nextSibling() != null) {
											timetypeList.add(ele.nextSibling().outerHtml().trim() + ":" + ele.val());
										}
									} 
								}
							}
						}
						// The JSF view state is looked up anywhere in the document and replaces
						// any value stored from inside the form.
						Element ele = content.getElementById("com.sun.faces.VIEW");
						if (ele != null) {
							policyChangeParams.put("com.sun.faces.VIEW", ele.attr("value"));
						}
						// The form's own name is posted with itself as value.
						policyChangeParams.put("UserPolicyChangeSelfForm", "UserPolicyChangeSelfForm");
						if (!list.isEmpty()) {
							String[] packageList = new String[list.size()];
							list.toArray(packageList);
							policyChange.setPackageList(packageList);
						}
						if (!timetypeList.isEmpty()) {
							String[] timeTypeList = new String[timetypeList.size()];
							timetypeList.toArray(timeTypeList);
							policyChange.setTimeTypeList(timeTypeList);
						}
					}
					// Only the first form with id UserPolicyChangeSelfForm is read.
					break;
				}
			}
		}
		// Success needs a form action and at least one stored pair; both fields keep their
		// previous values when this page has no matching form.
		if (policyChangeAction != null && !policyChangeParams.isEmpty()) {
			backResult.setStatusCode(0);
			backResult.setResultInfo(JsonUtil.toJson(policyChange));
		} else {
			backResult.setStatusCode(1);
			backResult.setError(netError);
		}
		return backResult;
	}
	/**
	 * 套餐变更结果
	 */
	public BackResult getResultOfPolicyChangeResult(String result) {
		// Reads the first step's reply: cells whose trimmed text equals one of five labels exactly
		// give the new package, new policy, effective time, new period start and summary from the
		// next cell. It then reads the captcha and the confirm form, and success needs the confirm
		// action, its pairs and a captcha URL.
		BackResult backResult = new BackResult();
		Document content = Jsoup.parse(result);
		for (String error : errorList) {
			if (result.contains(error)) {
				backResult.setError(error);
				backResult.setStatusCode(1);
				return backResult;
			}
		}
		PolicyChangeConfirm changeConfirm = new PolicyChangeConfirm();
		Elements tds = content.getElementsByTag("td");
		if (tds != null) {
			Iterator<Element> iterators = tds.iterator();
			while (iterators.hasNext()) {
				Element el = iterators.next();
				if (el.text().trim().equals("变更后套餐")) {
					if (el.nextElementSibling() != null) {
						changeConfirm.setNewPackageName(el.nextElementSibling().text());
					}
				}
				if (el.text().trim().equals("变更后计费策略")) {
					if (el.nextElementSibling() != null) {
						changeConfirm.setNewPolicyName(el.nextElementSibling().text());
					}
				}
				if (el.text().trim().equals("变更生效时间")) {
					if (el.nextElementSibling() != null) {
						changeConfirm.setActualChangeTime(el.nextElementSibling().text());
					}
				}
				if (el.text().trim().equals("新周期起始时刻")) {
					if (el.nextElementSibling() != null) {
						changeConfirm.setNewPeriodStartTime(el.nextElementSibling().text());
					}
				}
				if (el.text().trim().equals("变更影响")) {
					if (el.nextElementSibling() != null) {
						changeConfirm.setSummary(el.nextElementSibling().text());
					}
				}
			}
		}
		validCodeUrl = "";
		Element verify = content.getElementById("UserPolicyChangeSelfForm:verify");
		if (verify != null) {
			Element img = verify.nextElementSibling();
			if ("img".equalsIgnoreCase(img.tagName())) {
				String src = img.attr("src");
				src = dealPrefix(src);
				validCodeUrl = selfUrlPrefix + "/" + src;
				changeConfirm.setValidCodeUrl(validCodeUrl);
			}
		}
		// Stores the confirm action and pairs from this reply, which is the page
		// policyChangeConfirm submits.
		this.policyForm(content);
		if (policyChangeConfirmAction != null && !policyChangeConfirmParams.isEmpty()
				&& !StringUtil.isEmpty(validCodeUrl)) {
			backResult.setStatusCode(0);
			backResult.setResultInfo(JsonUtil.toJson(changeConfirm));
		} else {
			backResult.setStatusCode(1);
			backResult.setError(netError);
		}
		return backResult;
	}

    private void policyForm(Document content) {
        // Stores the confirm action and pairs from the first form with id
        // UserPolicyChangeSelfForm, scanning every form on the page, unlike suspendForm and
        // resumeForm, which look only at the first form.
        Elements elements = content.getElementsByTag("form");
        if (elements != null) {
            for (Element form : elements) {
                String id = form.attr("id");
                if ("UserPolicyChangeSelfForm".equalsIgnoreCase(id)) {
                    policyChangeConfirmAction = form.attr("action");
                    if (policyChangeConfirmAction != null) {
                        policyChangeConfirmAction = dealPrefix(policyChangeConfirmAction);
                        policyChangeConfirmParams.clear();
                        List<Element> childEles = getChildElements(form);
                        for (Element ele : childEles) {
                            String type = ele.attr("type");
                            if ("hidden".equalsIgnoreCase(type) || "submit".equalsIgnoreCase(type)) {
                                String name = ele.attr("name");
                                String value = ele.attr("value");
                                policyChangeConfirmParams.put(name, value);
                            }
                        }
                        Element ele = content.getElementById("com.sun.faces.VIEW");
                        if (ele != null) {
                            policyChangeConfirmParams.put("com.sun.faces.VIEW", ele.attr("value"));
                        }
                        policyChangeConfirmParams.put("UserPolicyChangeSelfForm", "UserPolicyChangeSelfForm");
                    }
                    break;
                }
            }
        }
    }

    public BackResult getResultOfPolicyChangeConfirmResult(String result) {
        // Reads the confirm reply. On an ErrorMessagePanel or a listed message the reply's form is
        // stored again so a retry posts that page's view state; success needs 变更成功 in the body.
        BackResult backResult = new BackResult();
        Document content = Jsoup.parse(result);
        Element errorEl = content.getElementById("ErrorMessagePanel");
        if (errorEl == null) {
            for (String error : errorList) {
                if (result.contains(error)) {
                    policyForm(content);
                    backResult.setError(error);
                    backResult.setResultInfo(validCodeUrl);
                    backResult.setStatusCode(1);
                    return backResult;
                }
            }
        } else {
            policyForm(content);
            backResult.setError(errorEl.text());
            backResult.setResultInfo(validCodeUrl);
            backResult.setStatusCode(1);
            return backResult;
        }
        if (result.contains("变更成功")) {
            backResult.setStatusCode(0);
        } else {
            backResult.setError(netError);
            backResult.setStatusCode(1);
        }
        return backResult;
    }

    public BackResult getResultOftoSuspendResult(String result) {
        // Parses the suspend page: an already-suspended message is reported with a friendlier
        // text, while other listed messages are passed on as found.
        BackResult backResult = new BackResult();
        Document content = Jsoup.parse(result);
        for (String error : errorList) {
            if (result.contains(error)) {
                // The match is on the exact list entry, and the friendlier text is used only by
                // this page parse.
                if (error.equals("已经处于暂停状态,无需再进行暂停")) {
                    backResult.setError("友情提示:用户已经处于暂停状态,无需再进行暂停!");
                } else {
                    backResult.setError(error);
                }
                backResult.setStatusCode(1);
                return backResult;
            }
        }
        // The captcha address found here is kept in the field, so a failed suspend hands back
        // this page's captcha for the retry.
        validCodeUrl = "";
        Element verify = content.getElementById("UserOperationForm:verify");
        if (verify != null) {
            Element img = verify.nextElementSibling();
            if ("img".equalsIgnoreCase(img.tagName())) {
                String src = img.attr("src");
                src = dealPrefix(src);
                validCodeUrl = selfUrlPrefix + "/" + src;
            }
        }
        // Stores the form state; success then depends only on finding a captcha URL.
        suspendForm(content);
        if (!StringUtil.isEmpty(validCodeUrl)) {
            backResult.setStatusCode(0);
            backResult.setResultInfo(validCodeUrl);
        } else {
            backResult.setStatusCode(1);
            backResult.setError(netError);
        }
        return backResult;
    }

    // Only the first form of the page is inspected
    private void suspendForm(Document content) {
        // Stores the suspend action and pairs when the first form is UserOperationForm. The hidden
        // op field is forced to suspend and the sus button's value is posted under its name to
        // mark which button submitted the form.
        Elements elements = content.getElementsByTag("form");
        if (elements != null) {
            Iterator<Element> forms = elements.iterator();
            if (forms.hasNext()) {
                Element form = forms.next();
                String id = form.attr("id");
                if ("UserOperationForm".equalsIgnoreCase(id)) {
                    suspendAction = form.attr("action");
                    if (suspendAction != null) {
                        suspendAction = dealPrefix(suspendAction);
                        suspendParams.clear();
                        List<Element> childEles = getChildElements(form);
                        for (Element ele : childEles) {
                            String type = ele.attr("type");
                            if ("hidden".equalsIgnoreCase(type)) {
                                String name = ele.attr("name");
                                String value = ele.attr("value");
                                if ("op".equals(name)) suspendParams.put(name, "suspend");
                                else suspendParams.put(name, value);
                            }
                        }
                        Element ele = content.getElementById("com.sun.faces.VIEW");
                        if (ele != null) {
                            suspendParams.put("com.sun.faces.VIEW", ele.attr("value"));
                        }
                        suspendParams.put("UserOperationForm", "UserOperationForm");
                        Element submitBtn = content.getElementById("UserOperationForm:sus");
                        if (submitBtn != null) {
                            suspendParams.put("UserOperationForm:sus", submitBtn.val());
                        }
                    }
                }
            }
        }
    }

    public BackResult getResultOfSuspendResult(String result) {
        // Reads the suspend reply. Only the second script element is checked: text of the form
        // alert('...'); is unwrapped, and text containing 成功 is success, so alert('暂停成功'); gives
        // 暂停成功 and status 0. Any other reply is a failure that stores the reply's form again for a
        // retry.
        BackResult backResult = new BackResult();
        Document content = Jsoup.parse(result);
        Elements scripts = content.getElementsByTag("script");
        // With fewer than two scripts the alert check is skipped.
        Element script = scripts.size() > 1 ? scripts.get(1) : null;
        if (script != null) {
            String data = script.data().trim();
            if (data.startsWith("alert")) {
                data = data.replace("alert('", "").replace("');", "");
                if (data.contains("成功")) {
                    backResult.setStatusCode(0);
                } else {
                    suspendForm(content);
                    backResult.setError(data);
                    backResult.setResultInfo(validCodeUrl);
                    backResult.setStatusCode(1);
                }
                return backResult;
            }
        }
        Element errorEl = content.getElementById("ErrorMessagePanel");
        if (errorEl == null) {
            for (String error : errorList) {
                if (result.contains(error)) {
                    suspendForm(content);
                    backResult.setError(error);
                    backResult.setResultInfo(validCodeUrl);
                    backResult.setStatusCode(1);
                    return backResult;
                }
            }
        } else {
            suspendForm(content);
            backResult.setError(errorEl.text());
            backResult.setResultInfo(validCodeUrl);
            backResult.setStatusCode(1);
            return backResult;
        }
        backResult.setError(netError);
        backResult.setResultInfo(validCodeUrl);
        backResult.setStatusCode(1);
        return backResult;
    }

    public BackResult getResultOftoResumeResult(String result) {
        // Parses the resume page like the suspend page, with its own friendlier text for an
        // account already in the normal state.
        BackResult backResult = new BackResult();
        Document content = Jsoup.parse(result);
        for (String error : errorList) {
            if (result.contains(error)) {
                if (error.equals("已经处于正常状态,无需再进行恢复")) {
                    backResult.setError("友情提示:用户已经处于正常状态,无需再进行恢复!");
                } else {
                    backResult.setError(error);
                }
                backResult.setStatusCode(1);
                return backResult;
            }
        }
        validCodeUrl = "";
        Element verify = content.getElementById("UserOperationForm:verify");
        if (verify != null) {
            Element img = verify.nextElementSibling();
            if ("img".equalsIgnoreCase(img.tagName())) {
                String src = img.attr("src");
                src = dealPrefix(src);
                validCodeUrl = selfUrlPrefix + "/" + src;
            }
        }
        resumeForm(content);
        if (!StringUtil.isEmpty(validCodeUrl)) {
            backResult.setStatusCode(0);
            backResult.setResultInfo(validCodeUrl);
        } else {
            backResult.setStatusCode(1);
            backResult.setError(netError);
        }
        return backResult;
    }

    // Only the first form of the page is inspected
    private void resumeForm(Document content) {
        // Same as suspendForm but forces op to resume and posts the res button.
        Elements elements = content.getElementsByTag("form");
        if (elements != null) {
            Iterator<Element> forms = elements.iterator();
            if (forms.hasNext()) {
                Element form = forms.next();
                String id = form.attr("id");
                if ("UserOperationForm".equalsIgnoreCase(id)) {
                    resumeAction = form.attr("action");
                    if (resumeAction != null) {
                        resumeAction = dealPrefix(resumeAction);
                        resumeParams.clear();
                        List<Element> childEles = getChildElements(form);
                        for (Element ele : childEles) {
                            String type = ele.attr("type");
                            if ("hidden".equalsIgnoreCase(type)) {
                                String name = ele.attr("name");
                                String value = ele.attr("value");
                                if ("op".equals(name)) resumeParams.put(name, "resume");
                                else resumeParams.put(name, value);
                            }
                        }
                        Element ele = content.getElementById("com.sun.faces.VIEW");
                        if (ele != null) {
                            resumeParams.put("com.sun.faces.VIEW", ele.attr("value"));
                        }
                        resumeParams.put("UserOperationForm", "UserOperationForm");
                        Element submitBtn = content.getElementById("UserOperationForm:res");
                        if (submitBtn != null) {
                            resumeParams.put("UserOperationForm:res", submitBtn.val());
                        }
                    }
                }
            }
        }
    }

    public BackResult getResultOfResumeResult(String result) {
        // Reads the resume reply by the same rules as the suspend reply.
        BackResult backResult = new BackResult();
        Document content = Jsoup.parse(result);
        Elements scripts = content.getElementsByTag("script");
        Element script = scripts.size() > 1 ? scripts.get(1) : null;
        if (script != null) {
            String data = script.data().trim();
            if (data.startsWith("alert")) {
                data = data.replace("alert('", "").replace("');", "");
                if (data.contains("成功")) {
                    backResult.setStatusCode(0);
                } else {
                    resumeForm(content);
                    backResult.setError(data);
                    backResult.setResultInfo(validCodeUrl);
                    backResult.setStatusCode(1);
                }
                return backResult;
            }
        }
        Element errorEl = content.getElementById("ErrorMessagePanel");
        if (errorEl == null) {
            for (String error : errorList) {
                if (result.contains(error)) {
                    resumeForm(content);
                    backResult.setError(error);
                    backResult.setResultInfo(validCodeUrl);
                    backResult.setStatusCode(1);
                    return backResult;
                }
            }
        } else {
            resumeForm(content);
            backResult.setError(errorEl.text());
            backResult.setResultInfo(validCodeUrl);
            backResult.setStatusCode(1);
            return backResult;
        }
        backResult.setError(netError);
        backResult.setResultInfo(validCodeUrl);
        backResult.setStatusCode(1);
        return backResult;
    }

    public BackResult getResultOftoKickUserResult(String result) {
        // Parses the online sessions on the account page. Each table row yields an entry ip,time
        // and a mapping from the row's address input value to its submit button name. Because the
        // form's own name is always stored once offileForm is found, the result is status 0
        // whenever that form exists and its rows parse, with a JSON array of entries when any row
        // was read.
        BackResult backResult = new BackResult();
        Document content = Jsoup.parse(result);
        for (String error : errorList) {
            if (result.contains(error)) {
                backResult.setError(error);
                backResult.setStatusCode(1);
                return backResult;
            }
        }
        List<String> list = new ArrayList<>();
        String[] userArray = null;
        // Reset before parsing, so a page without offileForm leaves kickUser with no action and no
        // pairs.
        kickUserAction = null;
        kickUserParams.clear();
        Element form = content.getElementById("offileForm");
        if (form != null) {
            kickUserAction = form.attr("action");
            if (kickUserAction != null) {
                kickUserAction = dealPrefix(kickUserAction);
                List<Element> childEles = getChildElements(form);
                for (Element ele : childEles) {
                    String type = ele.attr("type");
                    if ("hidden".equalsIgnoreCase(type)) {
                        String name = ele.attr("name");
                        String value = ele.attr("value");
                        if (StringUtil.isNotEmpty(name) && !"offileForm:userIpV4".equals(name))
                            kickUserParams.put(name, value);
                    }
                }
                Element ele = content.getElementById("com.sun.faces.VIEW");
                if (ele != null) {
                    kickUserParams.put("com.sun.faces.VIEW", ele.attr("value"));
                }
                kickUserParams.put("offileForm", "offileForm");
                Element ipv4 = content.getElementById("offileForm:userIpV4");
                if (ipv4 != null) {
                    // The sessions table must come right after the address field. Jsoup places
                    // table rows under a tbody, which child(0) selects; in each row cell 2 holds
                    // the address, cell 3 the time and cell 4 a wrapper whose first child is the
                    // address input and second the button. A row with fewer cells throws and the
                    // whole parse fails.
                    Element table = ipv4.nextElementSibling();
                    if ("table".equalsIgnoreCase(table.tagName())) {
                        Elements childs = table.child(0).children();
                        Iterator<Element> iterators = childs.iterator();
                        while (iterators.hasNext()) {
                            Element elem = iterators.next();
                            if ("tr".equalsIgnoreCase(elem.tagName())) {
                                String ipStr = elem.child(2).text();
                                String timeStr = elem.child(3).text();
                                String ip = elem.child(4).child(0).child(0).val();
                                String submit = elem.child(4).child(0).child(1).attr("name");
                                // Text after the full-width colon is kept, so a cell reading
                                // IP：a.b.c.d gives a.b.c.d.
                                list.add(ipStr.substring(ipStr.indexOf("：") + 1).trim() +
                                        "," + timeStr.substring(timeStr.indexOf("：") + 1).trim());
                                // Entries from earlier parses stay in kickUserSubmit; a re-listed
                                // address overwrites its own entry.
                                kickUserSubmit.put(ip, submit);
                            }
                        }
                    }
                }
                if (!list.isEmpty()) {
                    userArray = new String[list.size()];
                    list.toArray(userArray);
                }
            }
        }
        if (kickUserAction == null || kickUserParams.isEmpty()) {
            backResult.setStatusCode(1);
            backResult.setError(netError);
        } else {
            backResult.setStatusCode(0);
            if (userArray != null) {
                backResult.setResultInfo(JsonUtil.toJson(userArray));
            }
        }
        return backResult;
    }

    public BackResult getResultOfKickUserResult(String result) {
        // Any body containing 成功 and no listed message counts as a successful kick.
        BackResult backResult = new BackResult();
        for (String error : errorList) {
            if (result.contains(error)) {
                backResult.setError(error);
                backResult.setStatusCode(1);
                return backResult;
            }
        }
        if (result.contains("成功")) {
            backResult.setStatusCode(0);
        } else {
            backResult.setError(netError);
            backResult.setStatusCode(1);
        }
        return backResult;
    }

    public BackResult getResultOftoTransferResult(String result) {
        BackResult backResult = new BackResult();
        Document content = Jsoup.parse(result);
        for (String error : errorList) {
            if (result.contains(error)) {
                backResult.setError(error);
                backResult.setStatusCode(1);
                return backResult;
            }
        }
        // The fee is returned as the page shows it, without conversion.
        String fee = "0";
        Element element = content.getElementById("totalFee");
        if (element != null) {
            fee = element.text();
        }
        backResult.setStatusCode(0);
        backResult.setResultInfo(fee);
        return backResult;
    }

    public BackResult getResultOfTransferResult(String result) {
        // The ajax endpoint answers with an empty body on success; any other body is returned as
        // the error text.
        BackResult backResult = new BackResult();
        if (StringUtil.isEmptyString(result)) {
            backResult.setStatusCode(0);
        } else {
            backResult.setError(result);
            backResult.setStatusCode(1);
        }
        return backResult;
    }

    public BackResult getResultOftoCancelUserMabInfoResult(String result) {
        // Parses the account page for MAC quick-authentication. The result is status 0 unless a
        // listed message appears; resultInfo is the label cell's text only when the cell after it
        // holds a submit input as its first grandchild, whose name is stored for
        // cancelUserMabInfo.
        BackResult backResult = new BackResult();
        Document content = Jsoup.parse(result);
        for (String error : errorList) {
            if (result.contains(error)) {
                backResult.setError(error);
                backResult.setStatusCode(1);
                return backResult;
            }
        }
        boolean flag = false;
        String str = null;
        if (result.contains("MAC快速认证信息")) {
            cancelUserMabInfoAction = null;
            cancelUserMabInfoParams.clear();
            Element form = content.getElementById("offileForm");
            if (form != null) {
                cancelUserMabInfoAction = form.attr("action");
                if (cancelUserMabInfoAction != null) {
                    cancelUserMabInfoAction = dealPrefix(cancelUserMabInfoAction);
                    List<Element> childEles = getChildElements(form);
                    for (Element ele : childEles) {
                        String type = ele.attr("type");
                        if ("hidden".equalsIgnoreCase(type)) {
                            String name = ele.attr("name");
                            String value = ele.attr("value");
                            cancelUserMabInfoParams.put(name, value);
                        }
                    }
                    Element ele = content.getElementById("com.sun.faces.VIEW");
                    if (ele != null) {
                        cancelUserMabInfoParams.put("com.sun.faces.VIEW", ele.attr("value"));
                    }
                    cancelUserMabInfoParams.put("offileForm", "offileForm");
                    Elements elements = content.getElementsByTag("td");
                    Iterator<Element> iterator = elements.iterator();
                    while (iterator.hasNext()) {
                        Element element = iterator.next();
                        str = element.text();
                        if (str != null && str.contains("MAC快速认证信息") && element.nextElementSibling() != null) {
                            // child(0) throws when the following cell has no children, which turns
                            // the whole parse into a failure.
                            Element c0 = element.nextElementSibling().child(0);
                            if (c0 != null && !c0.children().isEmpty()) {
                                Element c1 = c0.child(0);
                                if (c1 != null && "input".equalsIgnoreCase(c1.tagName())
                                        && "submit".equalsIgnoreCase(c1.attr("type"))) {
                                    flag = true;
                                    cancelUserMabInfoSubmitName = c1.attr("name");
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        backResult.setStatusCode(0);
        if (flag) {
            backResult.setResultInfo(str);
        }
        return backResult;
    }

    public BackResult getResultOfCancelUserMabInfoResult(String result) {
        // Success needs the exact confirmation text 注销MAC快速认证信息成功 in the body.
        BackResult backResult = new BackResult();
        for (String error : errorList) {
            if (result.contains(error)) {
                backResult.setError(error);
                backResult.setStatusCode(1);
                return backResult;
            }
        }
        if (result.contains("注销MAC快速认证信息成功")) {
            backResult.setStatusCode(0);
        } else {
            backResult.setError(netError);
            backResult.setStatusCode(1);
        }
        return backResult;
    }

    public BackResult getResultOfGetVerifyCode(String result) {
        // Reads the code request reply: a body containing success is status 0; a trimmed body of
        // at most nine characters is placed into the still-valid message as the wait in minutes;
        // anything else is the default failure.
        BackResult backResult = new BackResult();
        for (String error : errorList) {
            if (result.contains(error)) {
                backResult.setError(error);
                backResult.setStatusCode(1);
                return backResult;
            }
        }
        if (result.contains("success")) {
            backResult.setStatusCode(0);
        } else if (result.trim().length() <= 9) {
            backResult.setError("您上次收到的验证码尚未过期，无需重复获取，如有需要请"
                    + result.trim() + "分钟后再试!");
            backResult.setStatusCode(1);
        } else {
            backResult.setError(netError);
            backResult.setStatusCode(1);
        }
        return backResult;
    }

	public BackResult getResultOfActiveVerifyCode(String result) {
		// Reads the activation reply, testing OK, error1 and error2 in that order, so a body
		// holding both OK and error1 counts as success. Short bodies are handled as in
		// getResultOfGetVerifyCode, and anything else gets a fixed verification error.
		BackResult backResult = new BackResult();
		for (String error : errorList) {
			if (result.contains(error)) {
				backResult.setError(error);
				backResult.setStatusCode(1);
				return backResult;
			}
		}
		if (result.contains("OK")) {
			backResult.setStatusCode(0);
			backResult.setResultInfo("验证码激活成功!");
		} else if (result.contains("error1")) {
			backResult.setError("验证码输入错误，请重新输入!");
			backResult.setStatusCode(1);
		} else if (result.contains("error2")) {
			backResult.setError("您的验证码已过期，新的短信验证码已发送，请注意查收!");
			backResult.setStatusCode(1);
		} else if (result.trim().length() <= 9) {
			backResult.setError("您上次收到的验证码尚未过期，无需重复获取，如有需要请"
					+ result.trim() + "分钟后再试!");
			backResult.setStatusCode(1);
		} else {
			backResult.setError("验证码校验出现异常，请稍后再试!");
			backResult.setStatusCode(1);
		}
		return backResult;
	}

	public BackResult getResultOftoTermianlMacbindInfoResult(String result) {
		System.out.println("getResultOftoTermianlMacbindInfoResult====" + result);

		// Parses the terminal binding page into MacBindInfo JSON. It finds the cell whose trimmed
		// text equals the rule heading, takes the rule text from the first cell of the next row,
		// and treats the heading's great-grandparent as the heading table. The div after that
		// table gives the tip and the table after the div gives one comma-joined string per row.
		// Status is 0 unless a listed message appears, with resultInfo null when rule text or rows
		// are lacking.
		BackResult backResult = new BackResult();
		Document content = Jsoup.parse(result);
		for (String error : errorList) {
			if (result.contains(error)) {
				backResult.setError(error);
				backResult.setStatusCode(1);
				return backResult;
			}
		}
		String terminalMacStr = null;
		String tip = null;
		List<String> list = new ArrayList<String>();
		
		if(result.contains("无线终端实名绑定规则")){
			Elements elements =content.getElementsByTag("td");
			Iterator<Element> iterator =elements.iterator();
			Element tableEle=null;
			while(iterator.hasNext()){
				Element element =iterator.next();
				String str = element.text();
				if(str!=null && str.trim().equals("当前套餐使用的无线终端实名绑定规则如下：")){
					// Three parent steps go from the cell through its row and Jsoup's tbody to the
					// table.
					tableEle =element.parent().parent().parent();
					String raw=(element.parent().nextElementSibling().child(0).text());
					terminalMacStr=raw;
					break;
				}
			}
			if(tableEle!=null){
				Element table= tableEle.nextElementSibling();
				if("div".equalsIgnoreCase(table.tagName())){
					if(!table.children().isEmpty()){
						Element subChild =table.child(0);
						if(subChild!=null){
							tip=subChild.text().trim();
						}
					}
					Element  divnext = table.nextElementSibling();
					if("table".equalsIgnoreCase(divnext.tagName())){
						Elements childs = divnext.child(0).children();
						Iterator<Element>iterators=childs.iterator();
						while(iterators.hasNext()){
							Element elem =iterators.next();
							if("tr".equalsIgnoreCase(elem.tagName())){
								Elements trchilds = elem.children();
								Iterator<Element> triterators = trchilds.iterator();
								StringBuilder trStr =new StringBuilder();
								while(triterators.hasNext()){
									Element tdelem = triterators.next();
									// Cells are joined with commas, so a row with cells a and b
									// becomes a,b once the trailing comma is dropped.
									trStr.append(tdelem.text()).append(",");
								}
								trStr.deleteCharAt(trStr.length()-1);
								list.add(trStr.toString());
							}
						}
					}
				}
			}
		}
		backResult.setStatusCode(0);
		if(terminalMacStr!=null &&list.size()>0){
			MacBindInfo bindInfo = new MacBindInfo();
			bindInfo.setDes(terminalMacStr);
			bindInfo.setTip(tip);
			String[] array=new String[list.size()];
			list.toArray(array);
			bindInfo.setBindInfos(array);
			backResult.setResultInfo(JsonUtil.toJson(bindInfo));
		}else{
			backResult.setResultInfo(null);
		}
		
		return backResult;
	}

	public BackResult getResultOfTermianlMacbindInfoResult(String result) {
		// Reads the delete reply: success on a body containing 成功 or equal to
		// toTerminalmacbindinfoself.
		BackResult backResult = new BackResult();

		System.out.println("getResultOfTermianlMacbindInfoResult==" + result);

		for (String error : errorList) {
			if (result.contains(error)) {
				backResult.setError(error);
				backResult.setStatusCode(1);
				return backResult;
			}
		}
		if (result.contains("成功")) {
			backResult.setStatusCode(0);
		} else if ("toTerminalmacbindinfoself".equals(result)) {
			backResult.setStatusCode(0);
		} else {
			backResult.setError(netError);
			backResult.setStatusCode(1);
		}
		return backResult;
	}
	
	
	public List<Element> getChildElements(Element element){
		// Returns all descendants of element, not the element itself, in document order with each
		// parent before its children; recursion goes as deep as the nesting.
		List<Element> list = new ArrayList<Element>();
		Elements childs=element.children();
		Iterator<Element> ces = childs.iterator();
		while(ces.hasNext()){
			Element ele =ces.next();
			list.add(ele);
			if(!ele.children().isEmpty()){
				list.addAll(getChildElements(ele));
			}
		}
		return list;
	}
	
	public String dealPrefix(String str){
		// Cuts a path to start at the first module, or failing that the first common, anywhere in
		// the string: ../../module/a.jsf gives module/a.jsf, /x/common/v.jsp gives common/v.jsp,
		// and a path containing neither is returned unchanged.
		String result = str;
		if(str.indexOf("module")>-1)
			result =  str.substring(str.indexOf("module"));
		else if(str.indexOf("common")>-1)
			result =  str.substring(str.indexOf("common"));
		return result;
	}
	
	public String getSelfUrlPrefix() {
		return selfUrlPrefix;
	}

	/**
	 * A value set here is replaced by the configured address whenever login calls getSelfUrl and
	 * that address is non-empty.
	 */
	public void setSelfUrlPrefix(String selfUrlPrefix) {
		this.selfUrlPrefix = selfUrlPrefix;
	}

	/**
	 * Fetches the operator binding page from the menu URL; its parse stores the bind form state
	 * when the account is not yet bound.
	 */
	public BackResult toOperatorUserSelfBindInfo(){
		BackResult result = new BackResult();
		url = operatorsUserselfBindUrl;
		method = "selfToOperatorUserselfBindinfo";
		nameValuePairs = null;
		try {
			result= this.execute(null);
		} catch (HttpClientAdaptorException e) {
			result.setStatusCode(1);
			result.setError(netError);
			log.error(e);
		}
		return result;
	}

	
	protected BackResult getResultOftoOperatorUserSelfBindInfo(String result){
		// the page may contain the operator password, so only its length is printed
		System.out.println("getResultOftoOperatorUserSelfBindInfo====" + result.length());
		// Two page variants are told apart by the first cell of bindDetailDiv's first child:
		// 运营商账号绑定 is the unbound page, which yields the user, the selectable operators and the
		// bind form state, and 运营商账号绑定信息 is the bound page, which yields the current binding. Any
		// other page is status 1.
		BackResult backResult = new BackResult();
		Document content = Jsoup.parse(result);
		for (String error : errorList) {
			if (result.contains(error)) {
				backResult.setError(error);
				backResult.setStatusCode(1);
				return backResult;
			}
		}
		OperatorsUser operatorUser = new OperatorsUser();
		Element bindDetaliDiv = content.getElementById("bindDetailDiv");
		List<String> list = new ArrayList<String>();
		// child(0) throws when the div has no children, which the handler reports as a failure.
		if(bindDetaliDiv!=null && bindDetaliDiv.child(0)!=null){
			Element firstEl = null;
			Element basicInfotable = bindDetaliDiv.child(0);
			Elements tdEles = basicInfotable.getElementsByTag("td");
			firstEl = tdEles.first();
			if(firstEl!=null){
				if(firstEl.text().equals("运营商账号绑定")){
					operatorUser.setIsBind(false);
					if(tdEles!=null){
						Iterator<Element> iterators = tdEles.iterator();
						while(iterators.hasNext()){
							Element el = iterators.next();
							if(el==null)
								continue;
							if(el.text().indexOf("用户名")>-1){
								if(el.nextElementSibling()!=null)	
									operatorUser.setUserId(el.nextElementSibling().text());
								continue;
							}
							if(el.text().indexOf("用户姓名")>-1){
								if(el.nextElementSibling()!=null)
									operatorUser.setUserName(el.nextElementSibling().text());
								// The name cell is expected after the user id cell, and the scan
								// stops there.
								break;
							}
						}
						
						//获取所关联的tagname为select、id为UserinfoForm:operatorsConfigUuid元素
						Element select =content.getElementById("UserinfoForm:operatorsConfigUuid");
						if(select!=null ){
							Elements selectEles =select.getElementsByTag("option");
							if(selectEles!=null){
								Iterator<Element> selectiterators = selectEles.iterator();
								while(selectiterators.hasNext()){
									Element opt=selectiterators.next();
									if(!opt.text().equals("请选择")){
										list.add(opt.val()+":"+opt.text());
									}
								}
							}
							if(!list.isEmpty()){
								String[] chooseList = new String[list.size()];
								list.toArray(chooseList);
								operatorUser.setOperatorChoooseList(chooseList);
							}
						}
					}
					
					operatorUserSelfBindParams.clear();
					Element formE = content.getElementById("UserinfoForm");
					// The page must contain UserinfoForm; otherwise reading its action throws and
					// the parse fails.
					operatorBindAction = formE.attr("action");
					  Element updateOperatorsUserBind = formE.getElementById("UserinfoForm:updateOperatorsUserBind");
					  if(updateOperatorsUserBind!=null)
						  operatorUserSelfBindParams.put("UserinfoForm:updateOperatorsUserBind",updateOperatorsUserBind.val());
					  Element nowradio1 = formE.getElementById("radio1");
					  if(nowradio1!=null)
						  operatorUserSelfBindParams.put("test", "on");
					  if(operatorBindAction!=null){
						  operatorBindAction=dealPrefix(operatorBindAction);
						  Elements inputs = content.getElementsByTag("input");
						  Iterator<Element> iterator = inputs.iterator();
						  while(iterator.hasNext()){
							  Element ele =iterator.next();
							  String type=ele.attr("type");
							  if("hidden".equalsIgnoreCase(type)){
								  String 	name=ele.attr("name");
								  String 	value=ele.attr("value");
								  // These three hidden inputs are not sent with the bind request.
								  if(name.equals("showOperatorsName")||name.equals("loginName")||name.equals("userinfoHidden"))
									  continue;
								  operatorUserSelfBindParams.put(name,value);
							  }
						  }
					  }
					backResult.setStatusCode(0);
					backResult.setResultInfo(JsonUtil.toJson(operatorUser));
					return backResult;
				}else if(firstEl.text().equals("运营商账号绑定信息")){
					operatorUser.setIsBind(true);
					if(tdEles!=null){
						Iterator<Element> iterators = tdEles.iterator();
						while(iterators.hasNext()){
							Element el = iterators.next();
							if(el!=null){
								if(el.text().indexOf("用户名")>-1){
									if(el.nextElementSibling()!=null)	
										operatorUser.setUserId(el.nextElementSibling().text());
									continue;
								}
								if(el.text().indexOf("用户姓名")>-1){
									if(el.nextElementSibling()!=null)
										operatorUser.setUserName(el.nextElementSibling().text());
									continue;
								}
								if(el.text().indexOf("运营商")>-1){
									if(el.text().indexOf("运营商账号")>-1){
										if(el.nextElementSibling()!=null)
											operatorUser.setOperatorUserId(el.nextElementSibling().text());
										continue;
									}if(el.text().indexOf("运营商密码")>-1){
										if(el.nextElementSibling()!=null)
											operatorUser.setOperatorPassword(el.nextElementSibling().text());
										continue;
									}
									else{
										if(el.nextElementSibling()!=null)
											operatorUser.setOperatorName(el.nextElementSibling().text());
									}
								}
							}
						}
					}
					backResult.setStatusCode(0);
					backResult.setResultInfo(JsonUtil.toJson(operatorUser));
					return backResult;
				}
			}
		}
		
		// The shared message is set back to its default before this failure is reported.
		netError="网络请求失败，请稍候尝试!";
		backResult.setError(netError);
		backResult.setResultInfo(null);
		backResult.setStatusCode(1);
		return backResult;
	}

	public BackResult operatorUserSelfBindAction(String selectOperat,String selectOperatUuid,String operatorUserId,String pss){
		// Requires the unbound bind page to have been parsed. Posts its stored pairs, the chosen
		// operator uuid, the operator account and the password under both the password and
		// repeat-password names, encoded as GBK.
		BackResult result = new BackResult();
		url = selfUrlPrefix+"/"+this.operatorBindAction;
		method = "selfOperatorUserselfBindAction";
		List<NameValuePair> nameValuePairs = new  ArrayList<NameValuePair>();
		Set<String> sets=operatorUserSelfBindParams.keySet();
		for(String key:sets){
			nameValuePairs.add(new BasicNameValuePair(key, operatorUserSelfBindParams.get(key)));
		}
		nameValuePairs.add(new BasicNameValuePair("UserinfoForm:operatorsConfigUuid", selectOperatUuid));
		nameValuePairs.add(new BasicNameValuePair("UserinfoForm:operatorsUserId", operatorUserId));
		nameValuePairs.add(new BasicNameValuePair("UserinfoForm:operatorsPassword", pss));
		nameValuePairs.add(new BasicNameValuePair("UserinfoForm:operatorsPassword2", pss));
		this.nameValuePairs = nameValuePairs;
		try {
			result= this.execute(null);
		} catch (HttpClientAdaptorException e) {
			result.setStatusCode(1);
			result.setError(netError);
			log.error(e);
		}
		return result;
	}
	
	protected BackResult getResultOfOperatorUserSelfBindAction(String result){
		// Reads the bind reply. Success is a page whose UserinfoForm begins with 运营商账号绑定成功, giving
		// the new binding as JSON. Otherwise the second script's alert text becomes the message:
		// text containing 绑定次数还剩下 is returned with status 0 and the text as error, other alerts
		// with status 1.
		BackResult backResult = new BackResult();
		Document content = Jsoup.parse(result);
		Element errorEl = content.getElementById("ErrorMessagePanel");
		if(errorEl==null){
			for (String error : errorList) {
				if (result.contains(error)) {
					backResult.setError(error);
					backResult.setStatusCode(1);
					return backResult;
				}
			}
			OperatorsUser operatorUser = new OperatorsUser();
			if(result.contains("绑定运营商账号成功")){
				// A success text without UserinfoForm makes this lookup throw, which the handler
				// turns into a failure.
				Elements tdEles = content.getElementById("UserinfoForm").getElementsByTag("td");
				Element firstEl=tdEles.first();
				if(firstEl!=null&&firstEl.text().equals("运营商账号绑定成功")){
					operatorUser.setIsBind(true);
					if(tdEles!=null){
						Iterator<Element> iterators = tdEles.iterator();
						while(iterators.hasNext()){
							Element el = iterators.next();
							if(el!=null){
								if(el.text().indexOf("用户名")>-1){
									if(el.nextElementSibling()!=null)	
										operatorUser.setUserId(el.nextElementSibling().text());
									continue;
								}
								if(el.text().indexOf("用户姓名")>-1){
									if(el.nextElementSibling()!=null)
										operatorUser.setUserName(el.nextElementSibling().text());
									continue;
								}
								if(el.text().indexOf("运营商")>-1){
									if(el.text().indexOf("运营商账号")>-1){
										if(el.nextElementSibling()!=null)
											operatorUser.setOperatorUserId(el.nextElementSibling().text());
										continue;
									}if(el.text().indexOf("运营商密码")>-1){
										if(el.nextElementSibling()!=null)
											operatorUser.setOperatorPassword(el.nextElementSibling().text());
										continue;
									}
									else{
										if(el.nextElementSibling()!=null)
											operatorUser.setOperatorName(el.nextElementSibling().text());
									}
								}
							}
						}
					}
					backResult.setStatusCode(0);
					backResult.setResultInfo(JsonUtil.toJson(operatorUser));
					return backResult;
				}
			}
			
			// Needs at least two script elements; with fewer, get(1) throws and the reply becomes
			// a failure.
			Element script = content.getElementsByTag("script").get(1);
			if(script!=null){
				String data = script.data().trim();
				if(data.startsWith("alert")){
				   data=data.replace("alert('", "").replace("');", "");
				   netError=data;
				   if(netError.contains("绑定次数还剩下"))
				   {
					   backResult.setStatusCode(0);
					   backResult.setError(netError);
					   backResult.setResultInfo(null);
					   return backResult;
				   }
				   backResult.setError(netError);
				   backResult.setResultInfo(null);
				   backResult.setStatusCode(1);
				   return backResult;
				}
			}
			netError="网络请求失败，请稍候尝试!";
			backResult.setError(netError);
			backResult.setResultInfo(null);
			backResult.setStatusCode(1);
			return backResult;
		}
		backResult.setError(errorEl.text());
		backResult.setStatusCode(1);
		return backResult;
	}


	/**
	 * Fetches the operator unbind page; its parse stores the unbind form state and returns the
	 * current binding.
	 */
	public BackResult toOperatorUserSelfUnBindInfo(){
		BackResult result = new BackResult();
		url = operatorsUserselfUnBindUrl;
		method = "selfToOperatorUserselfUnBindinfo";
		nameValuePairs = null;
		try {
			result= this.execute(null);
		} catch (HttpClientAdaptorException e) {
			result.setStatusCode(1);
			result.setError(netError);
			log.error(e);
		}
		return result;
	}
    
    protected BackResult getResultOftoOperatorUserSelfUnBindInfo(String result) {
        // 页面中包含运营商密码，不输出页面内容
        System.out.println("getResultOftoOperatorUserSelfUnBindInfo====");
        // An empty UserinfoForm returns status 0 with an empty OperatorsUser; a form whose first
        // cell reads 运营商账号更改 yields the binding and the unbind form state; an absent form or any
        // other heading is status 1. Labels are tested in the chain's order, so a cell matching an
        // earlier label is not tested against later ones.
        BackResult backResult = new BackResult();
        Document content = Jsoup.parse(result);

        for (String error : errorList) {
            if (result.contains(error)) {
                backResult.setError(error);
                backResult.setStatusCode(1);
                return backResult;
            }
        }
        OperatorsUser operatorUser = new OperatorsUser();
        // Cleared even when the parse later fails, so an unbind after a failed parse posts no
        // scraped pairs.
        operatorUserSelfUnBindParams.clear();
        Element formE = content.getElementById("UserinfoForm");
        if (formE != null) {
            Elements tdEles = formE.getElementsByTag("td");
            Element firstEl = tdEles.first();
            if (firstEl == null) {
                backResult.setStatusCode(0);
                backResult.setResultInfo(JsonUtil.toJson(operatorUser));
                return backResult;
            } else if (firstEl.text().equals("运营商账号更改")) {
            	
                operatorUser.setIsBind(true);
                if (tdEles != null) {
                    Iterator<Element> iterators = tdEles.iterator();
                    Element el = null;
                    while (iterators.hasNext()) {
                        el = iterators.next();
                        if (el != null) {
                            if (el.text().indexOf("用户名") > -1) {
                                if (el.nextElementSibling() != null) {
                                    operatorUser.setUserId(el.nextElementSibling().text());
                                }
                            } else if (el.text().indexOf("用户姓名") > -1) {
                                if (el.nextElementSibling() != null) {
                                    operatorUser.setUserName(el.nextElementSibling().text());
                                }
                            } else if (el.text().trim().indexOf("运营商名称") > -1) {
                                if (el.nextElementSibling() != null) {
                                    operatorUser.setOperatorName(el.nextElementSibling().text());
                                }
                            } else if (el.text().trim().indexOf("绑定运营商账号") > -1) {
                                if (el.nextElementSibling() != null) {
                                    operatorUser.setOperatorUserId(el.nextElementSibling().text());
                                }
                            } else if (el.text().indexOf("运营商密码") > -1) {
                                if (el.nextElementSibling() != null) {
                                    operatorUser.setOperatorPassword(el.nextElementSibling().text());
                                }
                            }
                        }
                    }
                    
                    // 获取表单中需要的参数值
                    Element updateOperatorsUserBind = formE.getElementById("UserinfoForm:updateOperatorsUserReBind");
                    // The rebind button's value is posted under its name to mark which button
                    // submitted the form.
                    if (updateOperatorsUserBind != null) {
                        operatorUserSelfUnBindParams.put("UserinfoForm:updateOperatorsUserReBind", updateOperatorsUserBind.val());
                    }
                    // 表单提交路径
                    operatorUnBindAction = formE.attr("action");
                    if (operatorUnBindAction != null) {
                        operatorUnBindAction = dealPrefix(operatorUnBindAction); 
                        Elements inputs = content.getElementsByTag("input");
                        Iterator<Element> iterator = inputs.iterator();
                        while (iterator.hasNext()) {
                            Element ele = iterator.next();
                            String type = ele.attr("type");
                            if ("hidden".equalsIgnoreCase(type)) {
                                String name = ele.attr("name");
                                String value = ele.attr("value");
                                // Only showOperatorsName is left out here, while the bind, change,
                                // apply and reset pages also leave out loginName and
                                // userinfoHidden.
                                if (!name.equals("showOperatorsName")) {
                                    operatorUserSelfUnBindParams.put(name, value);
                                }
                                
                            }
                            
                        }
                    }
                }
                backResult.setStatusCode(0);
                backResult.setResultInfo(JsonUtil.toJson(operatorUser));
                return backResult;
            }
        }
        netError = "网络请求失败，请稍候尝试!";
        backResult.setError(netError);
        backResult.setResultInfo(null);
        backResult.setStatusCode(1);
        return backResult;
    }

    public BackResult operatorUserSelfUnBindAction() {
        // Requires the unbind page to have been parsed; posts only the stored pairs, with no user
        // input, encoded as GBK.
        BackResult result = new BackResult();
        url = selfUrlPrefix + "/" + operatorUnBindAction;
        method = "selfOperatorUserselfUnBindAction";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        Set<String> sets = operatorUserSelfUnBindParams.keySet();
        for (String key : sets) {
            nameValuePairs.add(new BasicNameValuePair(key, operatorUserSelfUnBindParams.get(key)));
        }
        this.nameValuePairs = nameValuePairs;
        try {
            result = execute(null);
        } catch (HttpClientAdaptorException e) {
            result.setStatusCode(1);
            result.setError(netError);
            log.error(e);
        }
        return result;
    }
    
    protected BackResult getResultOfOperatorUserSelfUnBindAction(String result) {
        System.out.println("getResultOfOperatorUserSelfUnBindAction====" + result);

        BackResult backResult = new BackResult();
        Document content = Jsoup.parse(result);
        for (String error : errorList) {
            if (result.contains(error)) {
                backResult.setError(error);
                backResult.setStatusCode(1);
                return backResult;
            }
        }
     
        OperatorsUser operatorUser = new OperatorsUser();
        // A reply without UserinfoForm makes this lookup throw, which the handler turns into a
        // failure.
        Elements tdEles = content.getElementById("UserinfoForm").getElementsByTag("td");
        Element firstEl = tdEles.first();
        // Success needs a form whose first cell reads 运营商账号解绑成功; the previous operator's account
        // and name are read from labels containing 解绑前运营商.
        if (firstEl != null && firstEl.text().equals("运营商账号解绑成功")) {
            operatorUser.setIsBind(true);
            if (tdEles != null) {
                Iterator<Element> iterators = tdEles.iterator();
                Element el = null;
                while (iterators.hasNext()) {
                    el = iterators.next();
                    if (el != null) {
                        if (el.text().indexOf("用户名") > -1) {
                            if (el.nextElementSibling() != null) {
                                operatorUser.setUserId(el.nextElementSibling().text());
                            }
                        } else if (el.text().indexOf("用户姓名") > -1) {
                            if (el.nextElementSibling() != null) {
                                operatorUser.setUserName(el.nextElementSibling().text());
                            }
                        } else if (el.text().indexOf("解绑前运营商") > -1) {
                            if (el.text().trim().indexOf("解绑前运营商账号") > -1) {
                                if (el.nextElementSibling() != null) {
                                    operatorUser.setOperatorUserId(el.nextElementSibling().text());
                                }
                            } else {
                                if (el.nextElementSibling() != null) {
                                    operatorUser.setOperatorName(el.nextElementSibling().text());
                                }
                            }
                        }
                    }
                }
            }
            backResult.setStatusCode(0);
            backResult.setResultInfo(JsonUtil.toJson(operatorUser));
        } else {
            netError = "网络请求失败，请稍候尝试!";
            backResult.setError(netError);
            backResult.setResultInfo(null);
            backResult.setStatusCode(1);
        }
        return backResult;
    }
    
    // 运营商账号更改页面
    public BackResult toOperatorUserSelfModifyInfo() {
        // Fetches the operator change page; its parse stores the change form state and returns the
        // current operator.
        BackResult result = new BackResult();
        url = operatorsUserselfModifyUrl;
        method = "selfToOperatorUserselfModifyinfo";
        nameValuePairs = null;
        try {
            result = execute(null);
        } catch (HttpClientAdaptorException e) {
            result.setStatusCode(1);
            result.setError(netError);
            log.error(e);
        }
        return result;
    }

    protected BackResult getResultOftoOperatorUserSelfModifyInfo(String result) {
        System.out.println("getResultOftoOperatorUserSelfModifyInfo====" + result);

        // Handles the same three outcomes as the unbind page parse. In the change view the user
        // cells are scanned up to the name, the account comes from the operatorsUserId input's
        // value, and the operator from the option carrying a selected attribute.
        BackResult backResult = new BackResult();
        Document content = Jsoup.parse(result);
        for (String error : errorList) {
            if (result.contains(error)) {
                backResult.setError(error);
                backResult.setStatusCode(1);
                return backResult;
            }
        }
        OperatorsUser operatorUser = new OperatorsUser();
        operatorUserSelfModifyParams.clear();
        Element formE = content.getElementById("UserinfoForm");
        if (formE != null) {
            Elements tdEles = formE.getElementsByTag("td");
            Element firstEl = tdEles.first();
            if (firstEl == null) {
                backResult.setStatusCode(0);
                backResult.setResultInfo(JsonUtil.toJson(operatorUser));
                return backResult;
            } else if (firstEl.text().equals("运营商账号更改")) {
                operatorUser.setIsBind(true);
                if (tdEles != null) {
                    Iterator<Element> iterators = tdEles.iterator();
                    Element el = null;
                    while (iterators.hasNext()) {
                        el = iterators.next();
                        if (el == null) {
                            continue;
                        }
                        if (el.text().indexOf("用户名") > -1) {
                            if (el.nextElementSibling() != null) {
                                operatorUser.setUserId(el.nextElementSibling().text());
                            }
                        } else if (el.text().indexOf("用户姓名") > -1) {
                            if (el.nextElementSibling() != null) {
                                operatorUser.setUserName(el.nextElementSibling().text());
                            }
                            break;
                        }
                    }

                    // 绑定运营商id
                    Element operatorUserId = content.getElementById("UserinfoForm:operatorsUserId");
                    if (operatorUserId != null) {
                        operatorUser.setOperatorUserId(operatorUserId.attr("value"));
                    }

                    // 当前选中的运营商
                    Element select = content.getElementById("UserinfoForm:operatorsConfigUuid");
                    if (select != null) {
                        Elements selectEles = select.getElementsByTag("option");
                        if (selectEles != null) {
                            Iterator<Element> selectiterators = selectEles.iterator();
                            Element opt = null;
                            while (selectiterators.hasNext()) {
                                opt = selectiterators.next();
                                // Only the first option with a non-empty selected attribute is
                                // taken.
                                if (StringUtil.isNotEmpty(opt.attr("selected"))) {
                                    operatorUser.setOperatorsConfigUuid(opt.val());
                                    operatorUser.setOperatorName(opt.text());
                                    break;
                                }
                            }
                        }
                    }
                    
                    // 获取表单中需要的参数值
                    Element updateOperatorsUserBind = formE.getElementById("UserinfoForm:updateOperatorsUserBind");
                    if (updateOperatorsUserBind != null) {
                        operatorUserSelfModifyParams.put("UserinfoForm:updateOperatorsUserBind", updateOperatorsUserBind.val());
                    }
                    // 表单提交路径
                    operatorModifyAction = formE.attr("action");
                    if (null != operatorModifyAction) { 
                        operatorModifyAction = dealPrefix(operatorModifyAction);
                        Elements inputs = content.getElementsByTag("input");
                        Iterator<Element> iterator = inputs.iterator();
                        while (iterator.hasNext()) {
                            Element ele = iterator.next();
                            String type = ele.attr("type");
                            if ("hidden".equalsIgnoreCase(type)) {
                                String name = ele.attr("name");
                                String value = ele.attr("value");
                                if (!name.equals("showOperatorsName") && !name.equals("loginName") && !name.equals("userinfoHidden")) {
                                    operatorUserSelfModifyParams.put(name, value);
                                }
                            }
                        }
                    }

                }
                backResult.setStatusCode(0);
                backResult.setResultInfo(JsonUtil.toJson(operatorUser));
                return backResult;
            }
        }
        netError = "网络请求失败，请稍候尝试!";
        backResult.setError(netError);
        backResult.setResultInfo(null);
        backResult.setStatusCode(1);
        return backResult;
    }

    // 更改为其他运营商信息
    public BackResult operatorUserSelfModifyAction(String selectOperat, String selectOperatUuid,
            String operatorUserId, String pss) {
        // Requires the change page to have been parsed. Posts its stored pairs with the operator
        // account and the password under both password names, encoded as GBK.
        BackResult result = new BackResult();
        url = selfUrlPrefix + "/" + operatorModifyAction;
        method = "selfOperatorUserselfModifyAction";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        Set<String> sets = operatorUserSelfModifyParams.keySet();
        for (String key : sets) {
            nameValuePairs.add(new BasicNameValuePair(key, operatorUserSelfModifyParams.get(key)));
        }
        nameValuePairs.add(new BasicNameValuePair("UserinfoForm:operatorsUserId", operatorUserId));
        nameValuePairs.add(new BasicNameValuePair("UserinfoForm:operatorsPassword", pss));
        nameValuePairs.add(new BasicNameValuePair("UserinfoForm:operatorsPassword2", pss));

        this.nameValuePairs = nameValuePairs;
        try {
            result = execute(null);
        } catch (HttpClientAdaptorException e) {
            result.setStatusCode(1);
            result.setError(netError);
            log.error(e);
        }
        return result;
    }

    protected BackResult getResultOfOperatorUserSelfModifyAction(String result) {
        // Reads the change reply. ErrorMessagePanel text comes first, then listed messages;
        // success needs 绑定运营商账号成功 in the body and a UserinfoForm beginning with 运营商账号更改成功, and
        // returns the operator and account before and after. Otherwise an alert in the second
        // script is the message, with status 0 when it contains 更改次数还剩下.
        BackResult backResult = new BackResult();
        Document content = Jsoup.parse(result);
        Element errorEl = content.getElementById("ErrorMessagePanel");
        if (errorEl != null) {
            backResult.setError(errorEl.text());
            backResult.setStatusCode(1);
            return backResult;
        } else {
            for (String error : errorList) {
                if (result.contains(error)) {
                    backResult.setError(error);
                    backResult.setStatusCode(1);
                    return backResult;
                }
            }
            if (result.contains("绑定运营商账号成功")) {
                OperatorsUser operatorUser = new OperatorsUser();
                Elements tdEles = content.getElementById("UserinfoForm").getElementsByTag("td");
                Element firstEl = tdEles.first();
                if (firstEl != null && firstEl.text().equals("运营商账号更改成功")) {
                    operatorUser.setIsBind(true);
                    if (tdEles != null) {
                        Iterator<Element> iterators = tdEles.iterator();
                        Element el = null;
                        while (iterators.hasNext()) {
                            el = iterators.next();
                            if (el != null) {
                                if (el.text().indexOf("用户名") > -1) {
                                    if (el.nextElementSibling() != null) {
                                        operatorUser.setUserId(el.nextElementSibling().text());
                                    }
                                } else if (el.text().indexOf("用户姓名") > -1) {
                                    if (el.nextElementSibling() != null) {
                                        operatorUser.setUserName(el.nextElementSibling().text());
                                    }
                                } else if (el.text().indexOf("更改前的运营商") > -1) {
                                    if (el.nextElementSibling() != null) {
                                        operatorUser.setOperatorName(el.nextElementSibling().text());
                                    }
                                } else if (el.text().indexOf("更改前运营商账号") > -1) {
                                    if (el.nextElementSibling() != null) {
                                        operatorUser.setOperatorUserId(el.nextElementSibling().text());
                                    }
                                } else if (el.text().indexOf("更改后的运营商") > -1) {
                                    if (el.nextElementSibling() != null) {
                                        operatorUser.setOperatorAfterModifyName(el.nextElementSibling().text());
                                    }
                                } else if (el.text().indexOf("更改后运营商账号") > -1) {
                                    if (el.nextElementSibling() != null) {
                                        operatorUser.setOperatorAfterModifyUserId(el.nextElementSibling().text());
                                    }
                                }
                            }
                        }
                    }
                    backResult.setStatusCode(0);
                    backResult.setResultInfo(JsonUtil.toJson(operatorUser));
                    return backResult;
                }
            }
            Elements scripts = content.getElementsByTag("script");
            Element script = scripts.size() > 1 ? scripts.get(1) : null;
            if (script != null) {
                String data = script.data().trim();
                if (data.startsWith("alert")) {
                    data = data.replace("alert('", "").replace("');", "");
                    netError = data;
                    if(netError.contains("更改次数还剩下")){
                        backResult.setStatusCode(0);
                        backResult.setError(netError);
                        backResult.setResultInfo(null);
                    }else{
                        backResult.setError(netError);
                        backResult.setResultInfo(null);
                        backResult.setStatusCode(1);
                    }
                    return backResult;
                }
            }

            netError = "网络请求失败，请稍候尝试!";
            backResult.setError(netError);
            backResult.setResultInfo(null);
            backResult.setStatusCode(1);
            return backResult;
        }

    }

    // 运营商申请
    public BackResult toOperatorUserSelfApplyInfo() {
        // Fetches the operator apply page; its parse stores the apply form state and the
        // selectable operators.
        BackResult result = new BackResult();
        url = operatorsUserselfApplyUrl;
        method = "selfToOperatorUserselfApplyinfo";
        nameValuePairs = null;
        try {
            result = execute(null);
        } catch (HttpClientAdaptorException e) {
            result.setStatusCode(1);
            result.setError(netError);
            log.error(e);
        }
        return result;
    }

    /**
     * 解析运营商用户自助申请信息页面
     * 
     * @return
     */

    protected BackResult getResultOftoOperatorUserSelfApplyInfo(String result)
    {
        // An empty UserinfoForm is status 0 with an empty OperatorsUser, a form headed WLAN开通申请
        // yields the user, the options as value:text and the apply form state, and anything else
        // is status 1.
        System.out.println("getResultOftoOperatorUserSelfApplyInfo====" + result);
        BackResult backResult = new BackResult();
        Document content = Jsoup.parse(result);
        for (String error : errorList) {
            if (result.contains(error)) {
                backResult.setError(error);
                backResult.setStatusCode(1);
                return backResult;
            }
        }
        OperatorsUser operatorUser = new OperatorsUser();
        operatorUserSelfApplyParams.clear();
        Element formE = content.getElementById("UserinfoForm");
        if (formE != null) {
            Elements tdEles = formE.getElementsByTag("td");
            Element firstEl = tdEles.first();
            if (firstEl == null) {
                backResult.setStatusCode(0);
                backResult.setResultInfo(JsonUtil.toJson(operatorUser));
                return backResult;
            }
            if (firstEl.text().equals("WLAN开通申请")) {
                if (tdEles != null) {
                    Iterator<Element> iterators = tdEles.iterator();
                    while (iterators.hasNext()) {
                        Element el = iterators.next();
                        if (el == null) {
                            continue;
                        }
                        if (el.text().indexOf("用户名") > -1) {
                            if (el.nextElementSibling() != null) {
                                operatorUser.setUserId(el.nextElementSibling().text());
                            }
                            continue;
                        }
                        if (el.text().indexOf("用户姓名") > -1) {

                            if (el.nextElementSibling() != null) {
                                operatorUser.setUserName(el.nextElementSibling().text());
                            }

                            break;
                        }
                    }
                    List<String> list = new ArrayList<String>();
                    Element select = content.getElementById("UserinfoForm:regOperatorsConfigUuid");
                    if (select != null) {
                        Elements selectEles = select.getElementsByTag("option");
                        if (selectEles != null) {
                            Iterator<Element> selectiterators = selectEles.iterator();
                            while (selectiterators.hasNext()) {
                                Element opt = selectiterators.next();
                                if (!opt.text().equals("请选择")) {
                                    list.add(opt.val() + ":" + opt.text());
                                }
                            }
                        }
                        if (!list.isEmpty()) {
                            String[] chooseList = new String[list.size()];
                            list.toArray(chooseList);
                            operatorUser.setOperatorChoooseList(chooseList);
                        }
                    }

                    Element updateOperatorsUserBind = formE.getElementById("UserinfoForm:updateOperatorsUserBind");

                    if (updateOperatorsUserBind != null) {
                        operatorUserSelfApplyParams.put("UserinfoForm:updateOperatorsUserBind", updateOperatorsUserBind.val());
                    }
                    operatorApplyAction = formE.attr("action");
                    if (operatorApplyAction != null) {
                        operatorApplyAction = dealPrefix(operatorApplyAction);
                        Elements inputs = content.getElementsByTag("input");

                        Iterator<Element> iterator = inputs.iterator();

                        while (iterator.hasNext()) {
                            Element ele = iterator.next();
                            String type = ele.attr("type");
                            if ("hidden".equalsIgnoreCase(type)) {
                                String name = ele.attr("name");
                                String value = ele.attr("value");
                                if (!name.equals("showOperatorsName") && !name.equals("loginName") && !name.equals("userinfoHidden")) {
                                    operatorUserSelfApplyParams.put(name, value);
                                }
                            }
                        }
                    }
                }
                backResult.setStatusCode(0);
                backResult.setResultInfo(JsonUtil.toJson(operatorUser));
                return backResult;

            }
        }

        netError = "网络请求失败，请稍候尝试!";
        backResult.setError(netError);
        backResult.setResultInfo(null);
        backResult.setStatusCode(1);
        return backResult;

    }

    /**
     * 运营商用户自助申请
     * 
     * @param selectOperatUuid
     * @return
     */
    public BackResult operatorUserSelfApplyAction(String selectOperatUuid, String operatorUserId)
    {
        // Requires the apply page to have been parsed; posts its pairs with the chosen operator
        // uuid and account, encoded as GBK.
        BackResult result = new BackResult();
        url = selfUrlPrefix + "/" + operatorApplyAction;
        method = "selfOperatorUserselfApplyAction";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        Set<String> sets = operatorUserSelfApplyParams.keySet();
        for (String key : sets) {
            nameValuePairs.add(new BasicNameValuePair(key, operatorUserSelfApplyParams.get(key)));
        }
        nameValuePairs.add(new BasicNameValuePair("UserinfoForm:regOperatorsConfigUuid", selectOperatUuid));
        nameValuePairs.add(new BasicNameValuePair("UserinfoForm:operatorsUserId", operatorUserId));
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

    /**
     * 处理自助申请 返回结果
     * 
     * @param result
     * @return
     */
    protected BackResult getResultOfOperatorUserSelfApplyAction(String result)
    {
        // Reads the apply reply: ErrorMessagePanel text wins, then listed messages; success needs
        // an alert in the second script containing 申请已提交系统 and a UserinfoForm headed WLAN开通申请, and
        // returns the user and options again.
        BackResult backResult = new BackResult();
        Document content = Jsoup.parse(result);
        Element errorEl = content.getElementById("ErrorMessagePanel");
        if (errorEl == null) {
            for (String error : errorList) {
                if (result.contains(error)) {
                    backResult.setError(error);
                    backResult.setStatusCode(1);
                    return backResult;
                }
            }
            OperatorsUser operatorUser = new OperatorsUser();
            Elements scripts = content.getElementsByTag("script");

            Element script = scripts.size() > 1 ? scripts.get(1) : null;

            if (script != null) {
                String data = script.data().trim();
                if (data.startsWith("alert")) {
                    data = data.replace("alert('", "").replace("');", "");
                    if (data.contains("申请已提交系统")) {
                        Element formE = content.getElementById("UserinfoForm");
                        if (formE != null) {
                            Elements tdEles = formE.getElementsByTag("td");
                            Element firstEl = tdEles.first();
                            if (firstEl != null && firstEl.text().equals("WLAN开通申请")) {
                                if (tdEles != null) {
                                    Iterator<Element> iterators = tdEles.iterator();
                                    while (iterators.hasNext()) {
                                        Element el = iterators.next();
                                        if (el == null) {
                                            continue;
                                        }
                                        if (el.text().indexOf("用户名") > -1) {
                                            if (el.nextElementSibling() != null) {
                                                operatorUser.setUserId(el.nextElementSibling().text());
                                            }
                                            continue;
                                        }
                                        if (el.text().indexOf("用户姓名") > -1) {

                                            if (el.nextElementSibling() != null) {
                                                operatorUser.setUserName(el.nextElementSibling().text());
                                            }

                                            break;
                                        }
                                    }
                                    List<String> list = new ArrayList<String>();
                                    Element select = content.getElementById("UserinfoForm:regOperatorsConfigUuid");
                                    if (select != null) {
                                        Elements selectEles = select.getElementsByTag("option");
                                        if (selectEles != null) {
                                            Iterator<Element> selectiterators = selectEles.iterator();
                                            while (selectiterators.hasNext()) {
                                                Element opt = selectiterators.next();
                                                if (!opt.text().equals("请选择")) {
                                                    list.add(opt.val() + ":" + opt.text());
                                                }
                                            }
                                        }
                                        if (!list.isEmpty()) {
                                            String[] chooseList = new String[list.size()];
                                            list.toArray(chooseList);
                                            operatorUser.setOperatorChoooseList(chooseList);
                                        }
                                    }
                                }
                                backResult.setStatusCode(0);
                                backResult.setResultInfo(JsonUtil.toJson(operatorUser));
                                return backResult;

                            }
                        }
                    }
                }
            }

            netError = "网络请求失败，请稍候尝试!";
            backResult.setError(netError);
            backResult.setResultInfo(null);
            backResult.setStatusCode(1);
            return backResult;

        }
        else {
            backResult.setError(errorEl.text());
            backResult.setStatusCode(1);
            return backResult;
        }

    }

    /**
     * 获取运营商用户提交复位页面信息
     * 
     * @return
     */
    public BackResult toOperatorUserSelfBackInfo()
    {
        // Fetches the reset page whose address was read from the account page's offileForm.
        BackResult result = new BackResult();
        url = operatorsUserselfBackUrl;
        method = "selfToOperatorUserselfBackinfo";
        nameValuePairs = null;
        try {
            result = this.execute(null);
        } catch (HttpClientAdaptorException e) {
            result.setStatusCode(1);
            result.setError(netError);
            log.error(e);
        }
        return result;
    }

    /**
     * 解析提交复位页面，收集复位表单参数
     * 
     * @param result
     * @return
     */
    protected BackResult getResultOftoOperatorUserSelfBackInfo(String result)
    {
        // Three refusal texts are checked before the form is read, each returning status 1 with
        // its message. Otherwise offileForm's action and hidden fields are stored along with the
        // submit named offileForm:_id15, and success needs element reset-div or that submit.
        System.out.println("getResultOftoOperatorUserSelfBackInfo====" + result);
        BackResult backResult = new BackResult();
        Document content = Jsoup.parse(result);
        if (result.contains("存在使用运营商服务的同名在线用户，不允许复位!")) {
            netError = "存在使用运营商服务的同名在线用户，不允许复位!";
            backResult.setError(netError);
            backResult.setResultInfo(null);
            backResult.setStatusCode(1);
        }
        else if (result.contains("不存在可进行复位的运营商服务上网记录!")) {
            netError = "不存在可进行复位的运营商服务上网记录!";
            backResult.setError(netError);
            backResult.setResultInfo(null);
            backResult.setStatusCode(1);
        }
        else if (result.contains("不要频繁复位")) {
            // The refusal is matched on part of its text while a fixed full message is returned.
            netError = "不要频繁复位，请30秒后重试！";
            backResult.setError(netError);
            backResult.setResultInfo(null);
            backResult.setStatusCode(1);
        }
        else {
            // Action and pairs are cleared before reading, so a page without offileForm leaves
            // nothing to submit.
            operatorBackAction = null;
            operatorUserSelfBackParams.clear();
            Element form = content.getElementById("offileForm");
            Element id15 = null;
            if (form != null) {
                operatorBackAction = form.attr("action");
                if (operatorBackAction != null) {
                    operatorBackAction = dealPrefix(operatorBackAction);
                    Elements inputs = content.getElementsByTag("input");

                    Iterator<Element> iterator = inputs.iterator();

                    while (iterator.hasNext()) {
                        Element ele = iterator.next();
                        String type = ele.attr("type");
                        if ("hidden".equalsIgnoreCase(type)) {
                            String name = ele.attr("name");
                            String value = ele.attr("value");
                            if (!name.equals("showOperatorsName") && !name.equals("loginName") && !name.equals("userinfoHidden")) {
                                operatorUserSelfBackParams.put(name, value);
                            }
                        }
                        if ("submit".equalsIgnoreCase(type)) {
                            String name = ele.attr("name");
                            String value = ele.attr("value");

                            // Only this submit is stored, naming the button that performs the
                            // reset.
                            if (name.equals("offileForm:_id15")) {
                                id15 = ele;
                                operatorUserSelfBackParams.put(name, value);
                            }
                        }
                    }

                    Element resetDiv = content.getElementById("reset-div");
                    if (resetDiv != null || id15 != null) {
                        backResult.setStatusCode(0);
                        backResult.setResultInfo(null);
                        return backResult;
                    }
                }

            }
            netError = "网络请求失败，请稍候尝试!";
            backResult.setError(netError);
            backResult.setResultInfo(null);
            backResult.setStatusCode(1);
            return backResult;

        }

        // Reached only from the three refusal branches above.
        return backResult;

    }

    /**
     * 提交复位
     * 
     * @return
     */
    public BackResult operatorUserSelfBackAction()
    {
        BackResult result = new BackResult();
        // Requires the reset page to have been parsed; posts the stored pairs, encoded as GBK.
        url = selfUrlPrefix + "/" + operatorBackAction;
        method = "selfOperatorUserselfBackAction";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        Set<String> sets = operatorUserSelfBackParams.keySet();
        for (String key : sets) {
            nameValuePairs.add(new BasicNameValuePair(key, operatorUserSelfBackParams.get(key)));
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

    /**
     * 处理提交复位 返回结果
     * 
     * @param result
     * @return
     */
    protected BackResult getResultOfOperatorUserSelfBackAction(String result)
    {
        // Reads the reset reply. ErrorMessagePanel text and listed messages come first; the
        // no-record text is status 0 with no message; the reset-done text, or a reset-div element,
        // is status 1 carrying that text as its message; the too-frequent text gives a fixed retry
        // message.
        BackResult backResult = new BackResult();
        Document content = Jsoup.parse(result);
        Element errorEl = content.getElementById("ErrorMessagePanel");
        if (errorEl == null) {
            for (String error : errorList) {
                if (result.contains(error)) {
                    backResult.setError(error);
                    backResult.setStatusCode(1);
                    return backResult;
                }
            }
            if (result.contains("不存在可进行复位的运营商服务上网记录!")) {
                backResult.setResultInfo(null);
                backResult.setStatusCode(0);
                return backResult;
            }
            else if (result.contains("已进行复位！请尝试重新上网认证")) {
                netError = "已进行复位！请尝试重新上网认证";
                backResult.setError(netError);
                backResult.setResultInfo(null);
                backResult.setStatusCode(1);
                return backResult;
            }
            else if (result.contains("不要频繁复位")) {
                netError = "不要频繁复位，请30秒后重试！";
                backResult.setError(netError);
                backResult.setResultInfo(null);
                backResult.setStatusCode(1);
                return backResult;
            }
            else {
                Element resetDiv = content.getElementById("reset-div");
                if (resetDiv != null) {
                    netError = "已进行复位！请尝试重新上网认证";
                    backResult.setError(netError);
                    backResult.setResultInfo(null);
                    backResult.setStatusCode(1);
                    return backResult;
                }

            }
            netError = "网络请求失败，请稍候尝试!";
            backResult.setError(netError);
            backResult.setResultInfo(null);
            backResult.setStatusCode(1);
            return backResult;

        }
        else {
            backResult.setError(errorEl.text());
            backResult.setStatusCode(1);
            return backResult;
        }

    }

    /**
     * 获取当前服务器地址
     * 
     * @return
     */
    private String getSelfUrl()
    {
        // Rereads the configured address on every call and, when it is non-empty, stores it in
        // selfUrlPrefix before returning the prefix, so a changed configuration reaches the
        // instance at the next login.
        String url = Constants.getSelfServiceConfigDBManager().getConfig().getUrl();
        if (!StringUtil.isEmpty(url)) {
            this.selfUrlPrefix = url;
        }
        return selfUrlPrefix;
    }

}
