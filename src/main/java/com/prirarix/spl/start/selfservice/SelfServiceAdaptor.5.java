package com.prirarix.spl.start.selfservice;

import com.prirarix.spl.start.http.adaptor.AbstractHttpClientAdaptor;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.util.JsonUtil;
import com.prirarix.spl.start.util.StringUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Parses self-service HTML responses into BackResult values and keeps the form actions and
 * parameters needed for the following request of each operation. Status 0 means success and 1
 * failure; the stored state is shared by all calls on one instance.
 */
public class SelfServiceAdaptor extends AbstractHttpClientAdaptor<BackResult> {

    private String selfUrlPrefix = "";
    private String validCodeUrl = "";

    private String policyChangeConfirmAction;
    private Map<String, String> policyChangeConfirmParams = new HashMap<>();

    private String suspendAction;
    private Map<String, String> suspendParams = new HashMap<>();

    private String resumeAction;
    private Map<String, String> resumeParams = new HashMap<>();

    private String kickUserAction;
    private Map<String, String> kickUserParams = new HashMap<>();
    private Map<String, String> kickUserSubmit = new HashMap<>();

    private String cancelUserMabInfoAction;
    private Map<String, String> cancelUserMabInfoParams = new HashMap<>();
    private String cancelUserMabInfoSubmitName;

    /**
     * Known error texts searched for in each response body; an empty list disables these checks.
     */
    List<String> errorList = new ArrayList<>();
    private String netError = "网络请求失败，请稍候尝试!";

    private void policyForm(Document content) {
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
                            // Hidden inputs and submit buttons are both copied, so the button name
                            // is part of the request.
                            if ("hidden".equalsIgnoreCase(type) || "submit".equalsIgnoreCase(type)) {
                                String name = ele.attr("name");
                                String value = ele.attr("value");
                                policyChangeConfirmParams.put(name, value);
                            }
                        }
                        // The view state is looked up anywhere in the page, not only inside the
                        // form, and overrides any copy taken from the form's fields.
                        Element ele = content.getElementById("com.sun.faces.VIEW");
                        if (ele != null) {
                            policyChangeConfirmParams.put("com.sun.faces.VIEW", ele.attr("value"));
                        }
                        // The form name is sent as a key with itself as value, as the form
                        // submission expects.
                        policyChangeConfirmParams.put("UserPolicyChangeSelfForm", "UserPolicyChangeSelfForm");
                    }
                    // Only the first form with a matching id is used.
                    break;
                }
            }
        }
    }

    public BackResult getResultOfPolicyChangeConfirmResult(String result) {
        BackResult backResult = new BackResult();
        Document content = Jsoup.parse(result);
        Element errorEl = content.getElementById("ErrorMessagePanel");
        // With no error panel, the page is scanned for each known error text; the first match
        // wins, so the order of errorList decides which message is reported.
        if (errorEl == null) {
            for (String error : errorList) {
                if (result.contains(error)) {
                    // The form is parsed again from the error page so a retry can be posted with
                    // fresh view state.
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
        // Without an error, success is decided only by the presence of the success text; anything
        // else is reported as a network failure.
        if (result.contains("变更成功")) {
            backResult.setStatusCode(0);
        } else {
            backResult.setError(netError);
            backResult.setStatusCode(1);
        }
        return backResult;
    }

    public BackResult getResultOftoSuspendResult(String result) {
        BackResult backResult = new BackResult();
        Document content = Jsoup.parse(result);
        for (String error : errorList) {
            if (result.contains(error)) {
                // This known message is replaced by a friendlier notice; other errors are passed
                // through unchanged.
                if (error.equals("已经处于暂停状态,无需再进行暂停")) {
                    backResult.setError("友情提示:用户已经处于暂停状态,无需再进行暂停!");
                } else {
                    backResult.setError(error);
                }
                backResult.setStatusCode(1);
                return backResult;
            }
        }
        // This local value shadows the field; the captcha address found here is returned only in
        // the result info.
        String validCodeUrl = "";
        Element verify = content.getElementById("UserOperationForm:verify");
        if (verify != null) {
            Element img = verify.nextElementSibling();
            if ("img".equalsIgnoreCase(img.tagName())) {
                String src = img.attr("src");
                src = dealPrefix(src);
                // The captcha address is the page prefix, a slash, then the image source after
                // prefix handling.
                validCodeUrl = selfUrlPrefix + "/" + src;
            }
        }
        suspendForm(content);
        // A missing captcha image is taken as a failed page load, even though the form may have
        // been parsed.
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
        Elements elements = content.getElementsByTag("form");
        if (elements != null) {
            Iterator<Element> forms = elements.iterator();
            // Only the first form is checked; if it is not UserOperationForm, the stored action
            // and parameters stay as they were.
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
                                // The hidden op field is forced to suspend whatever value the page
                                // gave it.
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
                            // The submit button's value is sent under its own id, as the form
                            // expects the pressed button to be named in the request.
                            suspendParams.put("UserOperationForm:sus", submitBtn.val());
                        }
                    }
                }
            }
        }
    }

    public BackResult getResultOfSuspendResult(String result) {
        BackResult backResult = new BackResult();
        Document content = Jsoup.parse(result);
        Elements scripts = content.getElementsByTag("script");
        // Only the second script element is examined; a page with fewer than two scripts skips the
        // alert handling and falls through to the error panel checks.
        Element script = scripts.size() > 1 ? scripts.get(1) : null;
        if (script != null) {
            String data = script.data().trim();
            if (data.startsWith("alert")) {
                // Strips the alert wrapper so only the message text remains, e.g. alert('abc');
                // becomes abc. Any other quoting style leaves the wrapper in place.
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
        BackResult backResult = new BackResult();
        Document content = Jsoup.parse(result);
        for (String error : errorList) {
            if (result.contains(error)) {
                // This known message is replaced by a friendlier notice; other errors are passed
                // through unchanged.
                if (error.equals("已经处于正常状态,无需再进行恢复")) {
                    backResult.setError("友情提示:用户已经处于正常状态,无需再进行恢复!");
                } else {
                    backResult.setError(error);
                }
                backResult.setStatusCode(1);
                return backResult;
            }
        }
        String validCodeUrl = "";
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
        // A missing captcha image is taken as a failed page load, even though the form may have
        // been parsed.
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
                                // The hidden op field is forced to resume whatever value the page
                                // gave it.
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
                            // The resume button's value is sent under its own id, as the form
                            // expects the pressed button to be named in the request.
                            resumeParams.put("UserOperationForm:res", submitBtn.val());
                        }
                    }
                }
            }
        }
    }

    public BackResult getResultOfResumeResult(String result) {
        BackResult backResult = new BackResult();
        Document content = Jsoup.parse(result);
        Elements scripts = content.getElementsByTag("script");
        // Same rule as the suspend result: only the second script on the page is read as the
        // alert.
        Element script = scripts.size() > 1 ? scripts.get(1) : null;
        if (script != null) {
            String data = script.data().trim();
            if (data.startsWith("alert")) {
                // Removes the alert wrapper the same way as in the suspend result, leaving the
                // bare message text.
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
        // Resets the action and parameters first, so a page without the form reports failure
        // instead of reusing data from an earlier page.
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
                        // The per-row IP input is left out of the shared parameters; each row's
                        // value is kept in kickUserSubmit instead.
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
                    Element table = ipv4.nextElementSibling();
                    // Only the first child of the table is walked, and only its tr children are
                    // read as user rows.
                    if ("table".equalsIgnoreCase(table.tagName())) {
                        Elements childs = table.child(0).children();
                        Iterator<Element> iterators = childs.iterator();
                        while (iterators.hasNext()) {
                            Element elem = iterators.next();
                            if ("tr".equalsIgnoreCase(elem.tagName())) {
                                // The row layout is fixed: the third cell holds the IP label, the
                                // fourth the time, and the fifth a wrapper whose first child holds
                                // the value and whose second holds the submit button name.
                                String ipStr = elem.child(2).text();
                                String timeStr = elem.child(3).text();
                                String ip = elem.child(4).child(0).child(0).val();
                                String submit = elem.child(4).child(0).child(1).attr("name");
                                // Each entry is the IP text and the time text joined by a comma,
                                // each cut after its first full-width colon. If no such colon
                                // exists, indexOf gives -1, so the whole text is kept.
                                list.add(ipStr.substring(ipStr.indexOf("：") + 1).trim() +
                                        "," + timeStr.substring(timeStr.indexOf("：") + 1).trim());
                                // Maps the hidden input value of each row to its own submit button
                                // name, so a later request can press the button for one chosen
                                // row. This map is not cleared here, so entries from earlier pages
                                // remain.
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
        // Success needs both a form action and at least one parameter. The form name is always put
        // once the action is read, so the parameters are non-empty whenever an action was found.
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
        BackResult backResult = new BackResult();
        for (String error : errorList) {
            if (result.contains(error)) {
                backResult.setError(error);
                backResult.setStatusCode(1);
                return backResult;
            }
        }
        // Any occurrence of the success text anywhere in the body counts as success.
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
        // The fee defaults to "0" when the page has no totalFee element.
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
        BackResult backResult = new BackResult();
        // An empty body means the transfer succeeded; any other body is itself the error message.
        if (StringUtil.isEmptyString(result)) {
            backResult.setStatusCode(0);
        } else {
            backResult.setError(result);
            backResult.setStatusCode(1);
        }
        return backResult;
    }

    public BackResult getResultOftoCancelUserMabInfoResult(String result) {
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
            // Previous action and parameters are reset only when the page mentions the MAC entry;
            // otherwise the values from an earlier page stay as they were.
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
                        // The cell after the label cell must start with a child whose first child
                        // is a submit input; its name is stored for the cancel request.
                        if (str != null && str.contains("MAC快速认证信息") && element.nextElementSibling() != null) {
                            Element c0 = element.nextElementSibling().child(0);
                            if (c0 != null && !c0.children().isEmpty()) {
                                Element c1 = c0.child(0);
                                if (c1 != null && "input".equalsIgnoreCase(c1.tagName())
                                        && "submit".equalsIgnoreCase(c1.attr("type"))) {
                                    flag = true;
                                    cancelUserMabInfoSubmitName = c1.attr("name");
                                    // Stops at the first match, so str keeps the text of the
                                    // matching label cell and is returned as the result info.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        // The status is 0 even when no cancel button was found; in that case the result info stays
        // unset.
        backResult.setStatusCode(0);
        if (flag) {
            backResult.setResultInfo(str);
        }
        return backResult;
    }

    public BackResult getResultOfCancelUserMabInfoResult(String result) {
        BackResult backResult = new BackResult();
        for (String error : errorList) {
            if (result.contains(error)) {
                backResult.setError(error);
                backResult.setStatusCode(1);
                return backResult;
            }
        }
        // Only the exact cancel success text counts; other bodies are treated as a network
        // failure.
        if (result.contains("注销MAC快速认证信息成功")) {
            backResult.setStatusCode(0);
        } else {
            backResult.setError(netError);
            backResult.setStatusCode(1);
        }
        return backResult;
    }

    public BackResult getResultOfGetVerifyCode(String result) {
        BackResult backResult = new BackResult();
        for (String error : errorList) {
            if (result.contains(error)) {
                backResult.setError(error);
                backResult.setStatusCode(1);
                return backResult;
            }
        }
        // Error texts are checked before "success", so a body holding both is reported as an
        // error.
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
}
