package com.prirarix.spl.start.selfservice;

import com.prirarix.spl.start.domain.OperatorsUser;
import com.prirarix.spl.start.http.adaptor.AbstractHttpClientAdaptor;
import com.prirarix.spl.start.http.adaptor.HttpClientAdaptorException;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.JsonUtil;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.StringUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 自助服务调用处理工具类
 */
@SuppressWarnings("javadoc")
public class SelfServiceAdaptor extends AbstractHttpClientAdaptor<BackResult>
{
    private LogUtil log = LogUtil.getLogger(SelfServiceAdaptor.class);

    private String url = "";
    private String method = "";
    private List<NameValuePair> nameValuePairs = null;

    private String selfUrlPrefix = "";
    private Map<String, String> operatorUserSelfApplyParams = new HashMap<String, String>();     // 运营商用户自助申请参数
    private String operatorApplyAction;

    private Map<String, String> operatorUserSelfBackParams = new HashMap<String, String>();      // 运营商用户提交复位参数
    private String operatorBackAction;

    List<String> errorList = new ArrayList<String>();

    private String netError = "网络请求失败，请稍候尝试!";

    /**
     * 解析运营商用户自助申请信息页面
     * 
     * @return
     */

    protected BackResult getResultOftoOperatorUserSelfApplyInfo(String result)
    {
        System.out.println("getResultOftoOperatorUserSelfApplyInfo====" + result);
        BackResult backResult = new BackResult();
        Document content = Jsoup.parse(result);
        // Any configured error string found anywhere in the raw HTML short-circuits the parse. The
        // list order decides which message is reported when several match.
        for (String error : errorList) {
            if (result.contains(error)) {
                backResult.setError(error);
                backResult.setStatusCode(1);
                return backResult;
            }
        }
        OperatorsUser operatorUser = new OperatorsUser();
        // The cached apply parameters are cleared on every successful fetch, so a later apply
        // never posts fields from an older page.
        operatorUserSelfApplyParams.clear();
        Element formE = content.getElementById("UserinfoForm");
        if (formE != null) {
            Elements tdEles = formE.getElementsByTag("td");
            Element firstEl = tdEles.first();
            // A form with no td cells yields success with an empty OperatorsUser. This is not
            // treated as an error.
            if (firstEl == null) {
                backResult.setStatusCode(0);
                backResult.setResultInfo(JsonUtil.toJson(operatorUser));
                return backResult;
            }
            // Only a form whose first cell reads "WLAN开通申请" is parsed. Any other form falls
            // through to the network error.
            if (firstEl.text().equals("WLAN开通申请")) {
                if (tdEles != null) {
                    Iterator<Element> iterators = tdEles.iterator();
                    while (iterators.hasNext()) {
                        Element el = iterators.next();
                        if (el == null) {
                            continue;
                        }
                        // Labels are matched by substring and the value is read from the next
                        // sibling cell. The loop stops at the "用户姓名" label, so cells after it are
                        // never checked for "用户名".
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
                                // Each entry is encoded as "value:text", for example "abc:某运营商".
                                // The "请选择" placeholder option is skipped. If no real options
                                // exist, the choose list is left unset.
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
                                // These three hidden inputs are display-only and are left out of
                                // the replayed form. Every other hidden input, in any form on the
                                // page, is posted back.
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

        // netError is a shared field that the branches overwrite. This reset restores the default
        // message before it is returned and before later catch blocks reuse it.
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
        BackResult result = new BackResult();
        // The action path and the hidden form fields come from the last successful
        // getResultOftoOperatorUserSelfApplyInfo call. If that call never ran, operatorApplyAction
        // is still null and the URL ends in "null".
        url = selfUrlPrefix + "/" + operatorApplyAction;
        method = "selfOperatorUserselfApplyAction";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        Set<String> sets = operatorUserSelfApplyParams.keySet();
        for (String key : sets) {
            nameValuePairs.add(new BasicNameValuePair(key, operatorUserSelfApplyParams.get(key)));
        }
        // The chosen operator and user id are appended after the copied hidden fields, so they are
        // sent in addition to any hidden inputs with the same names.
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
        BackResult backResult = new BackResult();
        Document content = Jsoup.parse(result);
        // A server ErrorMessagePanel takes priority. Its text is returned verbatim as the error.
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

            // Only the second script element is examined, because the success alert is looked for
            // there. A page with zero or one script elements falls through to the generic network
            // error.
            Element script = scripts.size() > 1 ? scripts.get(1) : null;

            if (script != null) {
                String data = script.data().trim();
                if (data.startsWith("alert")) {
                    // This strips the alert wrapper. For example, "alert('申请已提交系统');" becomes
                    // "申请已提交系统" before the containment check.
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
        BackResult result = new BackResult();
        // This is a GET with no parameters. nameValuePairs is nulled so that pairs from a previous
        // POST are not reused.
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

    private String operatorsUserselfBackUrl;

    /**
     * 解析提交复位页面，收集复位表单参数
     * 
     * @param result
     * @return
     */
    protected BackResult getResultOftoOperatorUserSelfBackInfo(String result)
    {
        System.out.println("getResultOftoOperatorUserSelfBackInfo====" + result);
        BackResult backResult = new BackResult();
        Document content = Jsoup.parse(result);
        // The three known server refusals are matched by substring and return status 1 without
        // touching the cached reset form state.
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
            netError = "不要频繁复位，请30秒后重试！";
            backResult.setError(netError);
            backResult.setResultInfo(null);
            backResult.setStatusCode(1);
        }
        else {
            // The action and params are cleared only in this branch. After a refusal above, the
            // values from an earlier successful page stay in place.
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
                            // The same three display-only hidden inputs are excluded here as in
                            // the apply form. Only the submit button named offileForm:_id15 is
                            // kept as a posted parameter.
                            if (!name.equals("showOperatorsName") && !name.equals("loginName") && !name.equals("userinfoHidden")) {
                                operatorUserSelfBackParams.put(name, value);
                            }
                        }
                        if ("submit".equalsIgnoreCase(type)) {
                            String name = ele.attr("name");
                            String value = ele.attr("value");

                            if (name.equals("offileForm:_id15")) {
                                id15 = ele;
                                operatorUserSelfBackParams.put(name, value);
                            }
                        }
                    }

                    Element resetDiv = content.getElementById("reset-div");
                    // The page counts as resettable if either the reset-div marker or the _id15
                    // submit button is present. Otherwise the generic network error is returned
                    // even though the form was found.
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
        // This depends on getResultOftoOperatorUserSelfBackInfo having filled operatorBackAction
        // and operatorUserSelfBackParams. Those fields are reset only when that method reaches its
        // form-parsing branch.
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
            // Here the missing-record message is reported as success (status 0). When the same
            // message appears on the info page, it is treated as an error.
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
                // If reset-div is present without any known message, it is treated the same as the
                // "reset done" message.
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
        // The configured URL replaces the prefix only when it is non-empty. Otherwise the previous
        // prefix, which starts as "", is kept.
        String url = Constants.getSelfServiceConfigDBManager().getConfig().getUrl();
        if (!StringUtil.isEmpty(url)) {
            this.selfUrlPrefix = url;
        }
        return selfUrlPrefix;
    }
}
