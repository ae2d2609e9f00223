package com.prirarix.spl.start.selfservice;

import com.prirarix.spl.start.domain.AccountSelf;
import com.prirarix.spl.start.domain.SelfUser;
import com.prirarix.spl.start.http.adaptor.AbstractHttpClientAdaptor;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.util.JsonUtil;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.StringUtil;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Parses the self-service portal's HTML pages after login. The URL fields it fills are kept on the
 * instance, so later calls rely on earlier ones having run on the same object.
 */
public class SelfServiceAdaptor extends AbstractHttpClientAdaptor<BackResult> {

    private String accountInfoUrl;
    private String activeVerifyCodeAction;
    private String chargeCardUrl;
    private String getVerifyCodeAction;
    private String indexPagePathHead;
    private String loginPrefix;
    private String modifyPasswordUrl;
    private String operatorsUserselfApplyUrl;
    private String operatorsUserselfBackUrl;
    private String operatorsUserselfBindUrl;
    private String operatorsUserselfModifyUrl;
    private String operatorsUserselfUnBindUrl;
    private String policyChangeUrl;
    private String resumeUrl;
    private String suspendUrl;
    private String terminalMacUrl;
    private String transferUrl;
    private String userInfoUrl;
    private LogUtil log = LogUtil.getLogger(SelfServiceAdaptor.class);
    /**
     * 填充截取的url的前缀
     */
    private String selfUrlPrefix = "";
    private String validCodeUrl = "";
    public Map<String, String> selectedUserOperatorOptions = new HashMap<>();
    private String netError = "网络请求失败，请稍候尝试!";

    /**
     * 获取到的登录结果。
     */
    public BackResult getResultOfLogin(String result){
        BackResult backResult = new BackResult();
        String url = "";
        Document doc = Jsoup.parse(result);
        Elements elements = doc.getElementsByTag("script");
        for (Element e : elements) {
            String str = e.data();
            // Only the first script containing self.location is used, because of the break below.
            // If no script matches, the url stays empty and the result is the network error.
            if (str.indexOf("self.location") > -1) {
                // Keeps only the quoted target of self.location='...' and drops everything before
                // and after it.
                str = str.replaceAll(".*self.location='","").replaceAll("'.*","").trim();
                if (str.indexOf("errorMsg") > -1){
                    int start = str.indexOf("errorMsg");
                    int end = str.lastIndexOf("&");
                    // 跳过 "errorMsg="
                    String presult = str.substring(0,start + 9);
                    String endresult = "";
                    String errmsg = "";
                    if (start < end) {
                        // The message lies between "errorMsg=" and the last '&'. For
                        // "a.jsf?errorMsg=xy&t=1", start is 6, so errmsg is "xy" and endresult is
                        // "&t=1".
                        errmsg = str.substring(start + 9,end);
                        endresult = str.substring(end);
                    } else {
                        errmsg = str.substring(start + 9);
                    }
                    try {
                        // The message is percent-encoded as GBK so it can travel inside the built
                        // URL. If GBK is unsupported, the raw text is kept.
                        errmsg = URLEncoder.encode(errmsg,"gbk");
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                    str = presult + errmsg + endresult;
                }
                if (str.indexOf("../") > -1) {
                    // Keeps only the text after the last "../", so "../../module/a.jsf" becomes
                    // "module/a.jsf". Such paths are joined to the prefix without loginPrefix.
                    str = str.substring(str.lastIndexOf("../") + 3);
                    url = selfUrlPrefix + "/" + str;
                } else {
                    // A relative target without "../" is taken to sit under loginPrefix.
                    url = selfUrlPrefix + "/" + loginPrefix + "/" + str;
                }
                break;
            }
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

    List<String> errorList = new ArrayList<>();
    public BackResult getResultOftoLoginResult (String result){
        BackResult backResult = new BackResult();
        String url = "";
        Document doc = Jsoup.parse(result);

        //登录错误信息
        Element errorelement = doc.getElementById("ErrorMessagePanel");
        if (errorelement != null) {
            backResult.setError(errorelement.text());
            // On a login error, the caller gets validCodeUrl back in resultInfo along with the
            // message.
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
            // The onclick value has the form hrClicked('path'). Only the path is kept.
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
            Element myMenuScriptElement = myMenuIDElement.nextElementSibling();
            if (myMenuScriptElement != null && "script".equalsIgnoreCase(myMenuScriptElement.tagName())) {
                String menuScript = myMenuScriptElement.data();
                String[] scripts = menuScript.split(";");
                if (scripts.length > 0) {
                    for (String scriptstr : scripts) {
                        if (scriptstr.indexOf("myMenu") > -1) {
                            // Takes the text between the first '[' and the last ']', also dropping
                            // the one character just before that last ']'.
                            scriptstr = scriptstr.substring(scriptstr.indexOf("[")+1,scriptstr.lastIndexOf("]")-1);
                            String[] arr = scriptstr.split(",_cmSplit,");
                            List<String> offArray = new ArrayList<>();
                            for (String s : arr) {
                                // A piece holding "],[" contains several menu entries. It is split
                                // on "]," so each entry is checked on its own. A match at index 0
                                // or 1 is not split.
                                if (s.indexOf("],[") > 1){
                                    String[] ss = s.split("],");
                                    for (String tmp : ss) {
                                        offArray.add(tmp);
                                    }
                                }else {
                                    offArray.add(s);
                                }
                            }
                            // The checks below are not exclusive. One entry whose text holds
                            // several labels sets several URLs.
                            for (String tmpStr : offArray) {
                                //充值卡充值
                                if (tmpStr.contains("充值卡充值")) {
                                    // Takes the third comma-separated argument inside the first
                                    // parentheses, minus quotes. The character just before ')' is
                                    // dropped. An entry with no parentheses or fewer than three
                                    // arguments throws here.
                                    String det = tmpStr.substring(tmpStr.indexOf("(")+1,tmpStr.indexOf(")")-1).split(",")[2].replace("\"","").trim();
                                    det  = dealPrefix(det);
                                    chargeCardUrl = selfUrlPrefix + "/" + det;
                                }
                                //自助套餐变更 /自助变更校园网套餐
                                if (tmpStr.contains("自助变更计费套餐") || tmpStr.contains("自助变更校园网计费套餐")) {
                                    // Either label sets the same policy-change URL.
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
                                    // Keeps the path from "module/" up to "/index_self.jsf". For
                                    // example, ".../module/abc/index_self.jsf" gives "module/abc".
                                    // The entry must contain both markers, or substring throws.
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
                            // Only the first statement containing "myMenu" is parsed.
                            break;
                        }
                    }
                }
            }
        }

        //首页入口
        Element indexElement = doc.getElementById("content_frame");
        // The content frame is the only source of the result URL. Menu entries alone do not make
        // the login count as successful.
        if (indexElement != null) {
            String indexurl = indexElement.attr("src");
            indexurl = dealPrefix(indexurl);
            url = selfUrlPrefix + "/" + indexurl;
            accountInfoUrl = url;
        }

        // An empty url means the content frame was missing, and the call reports the network
        // error.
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
        // Only the first form's id is used. Field ids on the page are that id plus a suffix, as in
        // "formId:userstate".
        if(null != formElements && formElements.size() > 0){
            Element temp = formElements.get(0);
            formId = temp.attr("id");
        }

        // With no form id, str stays empty and the result is the network error, even when the page
        // itself loaded.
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
            // When both date elements exist, the dateRange element wins over noUsedPeriodDesc.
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
            // The account info is attached only if at least one field was found. The phone-state
            // branch below may attach it anyway.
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
                permissions.add("CANCEL_USERMABINFO");
            }

            /**
             * 运营商账号解绑
             */
            Elements scripts = doc.getElementsByTag("script");
            for (Element e : scripts) {
                // toString includes the tag markup. Splitting on "function " isolates each
                // function so the one named resetUserBySelf can be found.
                if (e.toString().contains("resetUserBySelf")) {
                    String[] functions = e.toString().trim().split("function ");
                    for (String tmp : functions) {
                        if (tmp.contains("resetUserBySelf")) {
                            // The "运营商账号" check is against the whole page, not the script.
                            if (result.contains("运营商账号")) {
                                permissions.add("OPERATOR_BACK");
                                Element offileForm = doc.getElementById("offileForm");
                                if (offileForm != null) {
                                    // Without offileForm, OPERATOR_BACK is still granted but the
                                    // back URL keeps its earlier value.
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
            if (selectedUserOperatorUuid != null) {
                Elements options = selectedUserOperatorUuid.getElementsByTag("option");
                // Cleared so options from an earlier page do not remain. Options with the same
                // text overwrite one another, the last one winning. Keys are trimmed but values
                // are not.
                selectedUserOperatorOptions.clear();
                if (options.size() > 0) {
                    for (Element e : options) {
                        selectedUserOperatorOptions.put(StringUtil.isEmptyString(e.text()) ? "":e.text().trim(),
                                StringUtil.isEmptyString(e.val()) ? "":e.val());
                    }
                }
                // Granted whenever the select exists, even if it has no options.
                permissions.add("RESET_USER_OPERATOR");
            }

            /**
             * 手机激活功能
             */
            Element phoneState = doc.getElementById(formId+":userPhoneState");
            if (phoneState != null ) {
                // Stored as inner HTML, not plain text.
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
                                    // Drops spaces, quotes and '=', then keeps the text after
                                    // "toPath" up to the first '?'. For example, var toPath =
                                    // "a/b.jsf?x" becomes "a/b.jsf". The function must contain
                                    // both markers, or substring throws.
                                    getVerifyCodeAction = tmp.replace(" ","").replace("\"","").replace("=","");
                                    getVerifyCodeAction = getVerifyCodeAction.substring(getVerifyCodeAction.indexOf("toPath") + "toPath".length());
                                    getVerifyCodeAction = getVerifyCodeAction.substring(0,getVerifyCodeAction.indexOf("?"));
                                }
                                if (tmp.contains("activeVerifyCode")) {
                                    activeVerifyCodeAction = "";
                                    activeVerifyCodeAction = tmp.replace(" ","").replace("\"","").replace("=","");
                                    activeVerifyCodeAction = activeVerifyCodeAction.substring(activeVerifyCodeAction.indexOf("toPath") + "toPath".length());
                                    // This action is cut at "+?" rather than '?', so the
                                    // expression before the concatenation is kept.
                                    activeVerifyCodeAction = activeVerifyCodeAction.substring(0,activeVerifyCodeAction.indexOf("+?"));
                                }
                            }
                            log.addLog(e.toString());
                            // Only the first script mentioning verifyCode is read.
                            // MOBILE_ACTIVATION is granted whether or not either action was found.
                            break;
                        }
                    }
                    permissions.add("MOBILE_ACTIVATION");
                }
            }

            selfUser.setPermissions(permissions);
            // str is non-empty only along this path, which is what marks the call as successful.
            str = JsonUtil.toJson(selfUser);
        }

        if (str.length() > 0) {
            backResult.setStatusCode(0);
            backResult.setResultInfo(str);
        } else {
            backResult.setStatusCode(1);
            backResult.setError(netError);
        }
        return backResult;
    }


}
