package com.prirarix.spl.start.selfservice;

import com.prirarix.spl.start.domain.OperatorsUser;
import com.prirarix.spl.start.http.adaptor.AbstractHttpClientAdaptor;
import com.prirarix.spl.start.http.adaptor.HttpClientAdaptorException;
import com.prirarix.spl.start.http.model.BackResult;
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
 * Scrapes the self-service pages with Jsoup. Each "to...Info" parse stores the form action and
 * hidden fields in instance fields, and the matching "...Action" call posts them back. So the info
 * page must be parsed on the same instance before its action is sent, and concurrent use of one
 * instance mixes that state. Status code 0 means success and 1 means failure.
 */
public class SelfServiceAdaptor extends AbstractHttpClientAdaptor<BackResult> {

    // 修改相关数据
    private String operatorUnBindAction; // 解绑请求路径
    private String operatorModifyAction; // 修改请求路径
    private String operatorsUserselfApplyUrl;
    private String operatorsUserselfModifyUrl;
    private LogUtil log = LogUtil.getLogger(SelfServiceAdaptor.class);
    private String url = "";
    private String method = "";
    private List<NameValuePair> nameValuePairs = null;
    private String selfUrlPrefix = "";
    private Map<String, String> operatorUserSelfUnBindParams = new HashMap<>();
    private Map<String, String> operatorUserSelfModifyParams = new HashMap<>();
    List<String> errorList = new ArrayList<>();
    private String netError = "网络请求失败，请稍候尝试!";
    
    /**
     * Parses the unbind info page. It returns status 0 with an OperatorsUser as JSON, or status 1
     * with an error text.
     */
    protected BackResult getResultOftoOperatorUserSelfUnBindInfo(String result) {
        // 页面中包含运营商密码，不输出页面内容
        System.out.println("getResultOftoOperatorUserSelfUnBindInfo====");
        BackResult backResult = new BackResult();
        Document content = Jsoup.parse(result);

        // The raw text is checked against errorList before any parsing. The first listed text
        // found wins and becomes the error. An empty list skips this check.
        for (String error : errorList) {
            if (result.contains(error)) {
                backResult.setError(error);
                backResult.setStatusCode(1);
                return backResult;
            }
        }
        OperatorsUser operatorUser = new OperatorsUser();
        // Cleared before parsing so fields from an earlier page are never resubmitted with this
        // form.
        operatorUserSelfUnBindParams.clear();
        Element formE = content.getElementById("UserinfoForm");
        if (formE != null) {
            Elements tdEles = formE.getElementsByTag("td");
            Element firstEl = tdEles.first();
            // A form with no cells counts as success with an empty OperatorsUser, so isBind is
            // left unset.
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
                            // Labels are matched by containment and the first matching branch
                            // wins, so branch order decides which field a label fills. The value
                            // is taken from the next sibling cell, and a label in the last cell is
                            // skipped.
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
                    if (updateOperatorsUserBind != null) {
                        // The button's own name and value are posted so the server handles the
                        // post as a press of that button.
                        operatorUserSelfUnBindParams.put("UserinfoForm:updateOperatorsUserReBind", updateOperatorsUserBind.val());
                    }
                    // 表单提交路径
                    operatorUnBindAction = formE.attr("action");
                    if (operatorUnBindAction != null) {
                        operatorUnBindAction = dealPrefix(operatorUnBindAction); 
                        // Inputs are taken from the whole document, not only this form. With
                        // duplicate names, the later input overwrites the earlier one in the map.
                        Elements inputs = content.getElementsByTag("input");
                        Iterator<Element> iterator = inputs.iterator();
                        while (iterator.hasNext()) {
                            Element ele = iterator.next();
                            String type = ele.attr("type");
                            if ("hidden".equalsIgnoreCase(type)) {
                                String name = ele.attr("name");
                                String value = ele.attr("value");
                                // showOperatorsName is never posted back.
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
        // Reached when the form is absent or its first cell has another title. The shared netError
        // is reset here because an alert text may have replaced it earlier.
        netError = "网络请求失败，请稍候尝试!";
        backResult.setError(netError);
        backResult.setResultInfo(null);
        backResult.setStatusCode(1);
        return backResult;
    }

    /**
     * Posts the unbind form captured by getResultOftoOperatorUserSelfUnBindInfo. Without that
     * call, operatorUnBindAction and the params are null or stale.
     */
    public BackResult operatorUserSelfUnBindAction() {
        BackResult result = new BackResult();
        url = selfUrlPrefix + "/" + operatorUnBindAction;
        method = "selfOperatorUserselfUnBindAction";
        // This local list is built first and then assigned to the field, because execute(null) is
        // called with no arguments and the request is set up through the url, method and
        // nameValuePairs fields.
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        Set<String> sets = operatorUserSelfUnBindParams.keySet();
        for (String key : sets) {
            nameValuePairs.add(new BasicNameValuePair(key, operatorUserSelfUnBindParams.get(key)));
        }
        this.nameValuePairs = nameValuePairs;
        try {
            // If the request throws, the caller gets a fresh result with status 1 and the current
            // netError. That may be an alert text left by an earlier parse.
            result = execute(null);
        } catch (HttpClientAdaptorException e) {
            result.setStatusCode(1);
            result.setError(netError);
            log.error(e);
        }
        return result;
    }
    
    /**
     * Parses the unbind reply. Success requires the first form cell to read exactly the success
     * title.
     */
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
        Elements tdEles = content.getElementById("UserinfoForm").getElementsByTag("td");
        Element firstEl = tdEles.first();
        if (firstEl != null && firstEl.text().equals("运营商账号解绑成功")) {
            // isBind stays true here even though the page reports the unbind.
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

    /**
     * Parses the modify info page. It also captures the form action and hidden fields that
     * operatorUserSelfModifyAction posts.
     */
    protected BackResult getResultOftoOperatorUserSelfModifyInfo(String result) {
        System.out.println("getResultOftoOperatorUserSelfModifyInfo====" + result);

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
                        // The scan stops at the "用户姓名" cell, so only the user id and name come
                        // from cells. The operator id and name come from the inputs below.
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
                                // These three hidden fields are left out of the modify post. All
                                // other hidden inputs in the document are kept, and a later
                                // duplicate name overwrites an earlier one.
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
        BackResult result = new BackResult();
        url = selfUrlPrefix + "/" + operatorModifyAction;
        method = "selfOperatorUserselfModifyAction";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        Set<String> sets = operatorUserSelfModifyParams.keySet();
        for (String key : sets) {
            nameValuePairs.add(new BasicNameValuePair(key, operatorUserSelfModifyParams.get(key)));
        }
        // These are added after the captured fields, so the list may also hold a captured field
        // with the same name.
        nameValuePairs.add(new BasicNameValuePair("UserinfoForm:operatorsUserId", operatorUserId));
        // The same password fills both the password and the confirmation field.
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

    /**
     * Checks run in this order: the error panel, then errorList, then the success page, then an
     * alert script, then the generic error.
     */
    protected BackResult getResultOfOperatorUserSelfModifyAction(String result) {
        BackResult backResult = new BackResult();
        Document content = Jsoup.parse(result);
        // When the error panel exists, its full text becomes the error and nothing else is
        // checked.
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
            // Success needs both the success text somewhere in the page and the first form cell
            // reading exactly the changed title.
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
            // Only the second script tag is read, and only when it starts with alert. For example,
            // "alert('更改次数还剩下2次');" becomes "更改次数还剩下2次".
            Element script = scripts.size() > 1 ? scripts.get(1) : null;
            if (script != null) {
                String data = script.data().trim();
                if (data.startsWith("alert")) {
                    data = data.replace("alert('", "").replace("');", "");
                    // The alert text is kept in netError, so a later failed request in this
                    // instance reports it until a parser resets it.
                    netError = data;
                    // A message about remaining change counts is returned as status 0, but with
                    // the text as its error and no result info.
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

            // Reached when no known marker matched. The shared error text is reset to the generic
            // message.
            netError = "网络请求失败，请稍候尝试!";
            backResult.setError(netError);
            backResult.setResultInfo(null);
            backResult.setStatusCode(1);
            return backResult;
        }

    }

    // 运营商申请
    public BackResult toOperatorUserSelfApplyInfo() {
        BackResult result = new BackResult();
        url = operatorsUserselfApplyUrl;
        method = "selfToOperatorUserselfApplyinfo";
        // Cleared so the params from a previous post are not sent with this request.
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
}
