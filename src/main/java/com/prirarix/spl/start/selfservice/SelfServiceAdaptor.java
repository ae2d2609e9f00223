package com.prirarix.spl.start.selfservice;

import com.prirarix.spl.start.http.adaptor.AbstractHttpClientAdaptor;
import com.prirarix.spl.start.http.adaptor.HttpClientAdaptorException;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.StringUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Drives a self-service web portal over HTTP. Each public call overwrites the shared url, method
 * and nameValuePairs fields and then calls execute(null), so one instance must not be used by two
 * threads at once, and those fields always describe only the most recent request.
 */
public class SelfServiceAdaptor extends AbstractHttpClientAdaptor<BackResult> {

    /**
     * A mutable static flag, shared by every instance in the JVM.
     */
    public static boolean ishuake = false;

    private LogUtil log = LogUtil.getLogger(SelfServiceAdaptor.class);
    private String url = "";
    private String method = "";
    private List<NameValuePair> nameValuePairs = null;
    private String selfUrlPrefix = "";
    private String indexPagePathHead;// 首页路径
    private String validCodeUrl = "";
    private String loginPrefix;

    // 自助服务功能请求路径
    private String loginAction;

    private String passwordAction;

    private String chargeAction;

    private String policyChangeAction;

    private String policyChangeConfirmAction;

    private String suspendAction;

    private String resumeAction;

    private String kickUserAction;

    private String getVerifyCodeAction;

    private String activeVerifyCodeAction;

    private String cancelUserMabInfoAction;

    private String cancelUserMabInfoSubmitName;

    private String operatorApplyAction;

    private String operatorBackAction;

    private String operatorBindAction;

    private String operatorModifyAction;

    private String operatorUnBindAction;

    private String accountInfoUrl;

    private String userInfoUrl;

    private String modifyPasswordUrl;

    private String chargeCardUrl;

    private String policyChangeUrl;

    private String suspendUrl;

    private String resumeUrl;

    private String terminalMacUrl;

    private String operatorsUserselfBindUrl;

    private String operatorsUserselfUnBindUrl;

    private String operatorsUserselfModifyUrl;

    private String operatorsUserselfApplyUrl;

    private String operatorsUserselfBackUrl;

    // 自助服务转账信息相关的请求路径
    private String transferUrl;

    private Map<String, String> loginParams = new HashMap<String, String>();

    private Map<String, String> passwordParams = new HashMap<String, String>();

    private Map<String, String> chargeParams = new HashMap<String, String>();

    private Map<String, String> policyChangeParams = new HashMap<String, String>();

    private Map<String, String> policyChangeConfirmParams = new HashMap<String, String>();

    private Map<String, String> suspendParams = new HashMap<String, String>();

    private Map<String, String> resumeParams = new HashMap<String, String>();
    private Map<String, String> kickUserParams = new HashMap<String, String>();

    // 按 IP 保存对应的下线提交按钮名称
    private Map<String, String> kickUserSubmit = new HashMap<String, String>();

    private Map<String, String> cancelUserMabInfoParams = new HashMap<String, String>();

    private Map<String, String> operatorUserSelfBindParams = new HashMap<String, String>();

    private Map<String, String> operatorUserSelfUnBindParams = new HashMap<String, String>();

    private Map<String, String> operatorUserSelfModifyParams = new HashMap<String, String>();

    private Map<String, String> operatorUserSelfApplyParams = new HashMap<String, String>();

    private Map<String, String> operatorUserSelfBackParams = new HashMap<String, String>();

    /**
     * Public and mutable, so callers can change it directly without going through this class.
     */
    public Map<String, String> selectedUserOperatorOptions = new HashMap<String, String>();

    private String feeSubmitName;
    private String preFeeSubmitName;

    List<String> excludeParams = new ArrayList<String>();

    List<String> excludeParamsOfCharge = new ArrayList<String>();

    List<String> errorList = new ArrayList<String>();

    private String netError = "网络请求失败，请稍候尝试!";

    /**
     * The portal base URL is read once, at construction. If the configured value is empty,
     * selfUrlPrefix stays "" and every action URL then begins with "/".
     */
    public SelfServiceAdaptor() {
        init();
    }

    private void init() {
        String url = Constants.getSelfServiceConfigDBManager().getConfig().getUrl();
        if (!StringUtil.isEmpty(url)) {
            selfUrlPrefix = url;
        }
        // These field names are filled in from user input, so they are kept apart from the fields
        // taken over from the page.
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
        errorList.add("登录失败");
    }

    private void initPermission() {
        // Clears every page URL that depends on a permission, so a later session cannot reach a
        // page the new user was not granted.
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

    public BackResult toLogin() {
        BackResult result = new BackResult();
        // The login flow runs as a chain: the entry page, then the frame, then the login page.
        // Each step passes its resultInfo to the next step as that step's URL, and a step runs
        // only when the previous one returned status code 0.
        url = selfUrlPrefix;
        method = "selftoLogin";
        // Cleared so that pairs left over from an earlier form submission are not sent with this
        // request.
        nameValuePairs = null;
        try {
            // Any network exception is turned into status code 1 with the generic netError text.
            // Callers therefore get a BackResult back and never an exception.
            result = execute(null);
            if (result.getStatusCode() == 0) {
                result = toLoginFrame(result.getResultInfo());
            }
        } catch (HttpClientAdaptorException e) {
            result.setStatusCode(1);
            result.setError(netError);
            log.error(e);
        }
        return result;
    }

    public BackResult toLoginFrame(String url) {
        BackResult result = new BackResult();
        this.url = url;
        method = "selftoLoginFrame";
        // This local list hides the field of the same name. Only the assignment below makes the
        // list visible to execute.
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

    public BackResult login(String userName, String pwd, String validCode) {
        BackResult result = new BackResult();
        // Unlike the other actions, this URL goes through getSelfUrl() and loginPrefix rather than
        // selfUrlPrefix. If loginPrefix is null, String concatenation puts the literal text "null"
        // into the path.
        url = new StringBuilder(String.valueOf(getSelfUrl())).append("/").append(loginPrefix).append("/").append(loginAction)
                .toString();
        method = "selfLogin";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // The stored form parameters go first and the user's credentials after them. The key
        // "name" is in excludeParams, and a stored "name" would otherwise be sent alongside the
        // typed one.
        Set<String> sets = loginParams.keySet();
        for (String key : sets) {
            nameValuePairs.add(new BasicNameValuePair(key, loginParams.get(key)));
        }
        nameValuePairs.add(new BasicNameValuePair("name", userName));
        nameValuePairs.add(new BasicNameValuePair("password", pwd));
        nameValuePairs.add(new BasicNameValuePair("verify", validCode));
        nameValuePairs.add(new BasicNameValuePair("comechannel","app"));
        this.nameValuePairs = nameValuePairs;
        try {
            result = execute(null);
            if (result.getStatusCode() == 0) {
                // After a successful post, the returned resultInfo is followed as a URL through
                // the result page and then the content page.
                result = toLoginResult(result.getResultInfo());
            }
        } catch (HttpClientAdaptorException e) {
            result.setStatusCode(1);
            result.setError(netError);
            log.error(e);
        }
        return result;
    }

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

    public BackResult toModifyPassword() {
        BackResult result = new BackResult();
        // This field is null until it is set elsewhere, and initPermission resets it to null. Call
        // this only after the URL has been filled in.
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

    public BackResult modifyPassword(String oldPassword, String newPassword, String validCode) {
        BackResult result = new BackResult();
        // HashMap key order is unspecified, so the stored hidden fields go out in no fixed order.
        // Only the three typed fields are always appended last.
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
        BackResult result = new BackResult();
        url = new StringBuilder(String.valueOf(selfUrlPrefix)).append("/").append(chargeAction).toString();
        method = "selfCharge";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        Set<String> sets = chargeParams.keySet();
        for (String key : sets) {
            nameValuePairs.add(new BasicNameValuePair(key, chargeParams.get(key)));
        }
        if (type == 0) {
            // The button is identified only by its field name with an empty value. If
            // feeSubmitName is still null, the pair is sent with a null name.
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
        // The pair list is stored before this check, so an empty argument still replaces
        // nameValuePairs even though no request is sent. The early exit reports the netError text
        // even though no network call took place.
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

    public BackResult policyChangeConfirm(String validCode) {
        BackResult result = new BackResult();
        url = new StringBuilder(String.valueOf(selfUrlPrefix)).append("/").append(policyChangeConfirmAction).toString();
        method = "selfPolicyChangeConfirm";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        Set<String> sets = policyChangeConfirmParams.keySet();
        for (String key : sets) {
            nameValuePairs.add(new BasicNameValuePair(key, policyChangeConfirmParams.get(key)));
        }
        // The confirm step carries only the stored hidden fields and the verify code. The package
        // and time type chosen in policyChange are not sent again here.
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

    public BackResult suspend(String validCode) {
        BackResult result = new BackResult();
        url = new StringBuilder(String.valueOf(selfUrlPrefix)).append("/").append(suspendAction).toString();
        method = "selfSuspend";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        Set<String> sets = suspendParams.keySet();
        for (String key : sets) {
            nameValuePairs.add(new BasicNameValuePair(key, suspendParams.get(key)));
        }
        // Suspend and resume post the same UserOperationForm:verify field name. They differ only
        // in the action path and in their stored parameter maps.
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

    public BackResult tokickUser() {
        BackResult result = new BackResult();
        // The kick-user page is loaded from accountInfoUrl, and initPermission does not reset that
        // field, unlike the other page URLs.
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

    public BackResult kickUser(String ip) {
        BackResult result = new BackResult();
        url = new StringBuilder(String.valueOf(selfUrlPrefix)).append("/").append(kickUserAction).toString();
        method = "selfkickUser";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        Set<String> sets = kickUserParams.keySet();
        for (String key : sets) {
            nameValuePairs.add(new BasicNameValuePair(key, kickUserParams.get(key)));
        }
        nameValuePairs.add(new BasicNameValuePair("offileForm:userIpV4", ip));
        // The submit-button name is looked up by IP in kickUserSubmit. An IP with no entry gives a
        // null name, and the request is still sent.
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

}
