package com.prirarix.spl.start.selfservice;

import com.prirarix.spl.start.domain.AccountSelf;
import com.prirarix.spl.start.domain.ChargeCardResult;
import com.prirarix.spl.start.domain.PolicyChange;
import com.prirarix.spl.start.domain.PolicyChangeConfirm;
import com.prirarix.spl.start.domain.RegPassUserinfo;
import com.prirarix.spl.start.domain.SelfUser;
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

public class SelfServiceAdaptor extends AbstractHttpClientAdaptor<BackResult> {
	public static boolean ishuake = false;
	private String chargeAction;
	private String feeSubmitName;
	private String passwordAction;
	private String policyChangeAction;
	private String policyChangeConfirmAction;
	private String preFeeSubmitName;
	private String selfUrlPrefix = "";
	private String validCodeUrl = "";
	private Map<String, String> passwordParams = new HashMap<>();
	private Map<String, String> chargeParams = new HashMap<>();
	private Map<String, String> policyChangeParams = new HashMap<>();
	private Map<String, String> policyChangeConfirmParams = new HashMap<>();
	List<String> excludeParamsOfCharge = new ArrayList<>();
	List<String> errorList = new ArrayList<>();
	private String netError = "网络请求失败，请稍候尝试!";

    public BackResult getResultOftoModifyPasswordResult(String result) {
		BackResult backResult = new BackResult();
		Document content = Jsoup.parse(result);
		
		// Any errorList entry found anywhere in the raw page ends parsing at once with status 1
		// and that entry as the error. Nothing in the form state is updated in that case, so the
		// previous action and parameters stay in place.
		for (String error : errorList) {
			if (result.contains(error)) {
				backResult.setError(error);
				backResult.setStatusCode(1);
				return backResult;
			}
		}
		String validCodeUrl = "";
		Element verify = content.getElementById("RegUserinfoForm:verify");
		if (verify != null) {
			Element img = verify.nextElementSibling();
			// The captcha image is expected to be the element directly after the verify field. Its
			// src is joined to selfUrlPrefix with a "/", so dealPrefix has to hand back a path
			// relative to that prefix.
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
						// Parameters are cleared only once the form is matched. A page with a
						// different first form leaves the earlier action and parameters unchanged.
						passwordParams.clear();
						// Hidden inputs are collected from the whole document, not only from
						// inside the form, and a later input with the same name replaces an
						// earlier one.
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
						Element userId = content.getElementById("RegUserinfoForm:userId");
						if (userId != null) {
							// The user id is shown as text rather than held in an input, so it is
							// copied into the parameters under the field name the form would
							// submit.
							passwordParams.put("RegUserinfoForm:userId", userId.text());
						}
						Element submitBtn = content.getElementById("RegUserinfoForm:submitBtn");
						if (submitBtn != null) {
							passwordParams.put("RegUserinfoForm:submitBtn", submitBtn.val());
						}
					}
				}
			}
		}
		// Success depends only on finding a captcha URL; a page without the image is reported as
		// the generic network error, even if the form was parsed.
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

		BackResult backResult = new BackResult();
		Document content = Jsoup.parse(result);
		// An error panel on the page takes precedence over both errorList and the success text,
		// and its text is returned as the error.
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
			// The outcome is read from the page text: only a page containing "密码成功" counts as
			// success, and anything else unrecognised is reported as the generic network error.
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
		String validCodeUrl = "";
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
								// Hidden fields listed in excludeParamsOfCharge are left out of
								// the submitted parameters.
								if (!excludeParamsOfCharge.contains(name)) {
									chargeParams.put(name, value);
								}
							} else if ("submit".equalsIgnoreCase(type)) {
								String name = ele.attr("name");
								String value = ele.attr("value");
								// The two submit buttons are told apart only by their visible
								// labels. Their names are kept so that the charge request can name
								// the chosen button, and the flags tell the client which kinds of
								// charge are offered.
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
					// Account details are attached only if at least one of state, balance or
					// pending fee is on the page; any of the three that is missing stays null.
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
		// As with the password form, the result is status 0 only when a captcha URL was found, and
		// resultInfo then carries the card result as JSON.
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
			// Only a page containing "充值成功" is treated as a successful charge.
			if (result.contains("充值成功")) {
				SelfUser selfUser = new SelfUser();
				AccountSelf accountSelf = new AccountSelf();
				boolean isExistAccountSelf = false;
				String formId = "";
				Elements forms = content.getElementsByTag("form");
				// The field ids on the success page are prefixed with the id of its first form, so
				// that id is read rather than assumed. With no form, or a form without an id,
				// success is still reported, with an empty resultInfo.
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
				// Label cells are matched by substring. A cell containing "用户姓名" also contains
				// "用户名", so the user id can be overwritten by the name's value cell until both
				// flags are set and the loop stops.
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
						// Unlike the other pages, only elements inside this form are scanned, and
						// both hidden and submit inputs become parameters.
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
							// Which label is present decides the type: 0 for a package, 1 for a
							// billing policy. If both appear, the later one in document order
							// wins.
							if (ele.text().indexOf("用户当前套餐") > -1) {
								if (ele.nextElementSibling() != null) {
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
							if (ele.tagName().equalsIgnoreCase("option") && !ele.text().equals("请选择")) {
								// Options are stored as "value:text", and the "请选择" placeholder is
								// left out.
								list.add(ele.val() + ":" + ele.text());
							}
							// ishuake is static, so the last visibility style seen here is shared
							// by every adaptor instance and lasts beyond this call.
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
								if(ishuake==false){
									if ("UserPolicyChangeSelfForm:operationTimeType".equals(name)) {
										if (ele.nextSibling() != null) {
											// The label of a time-type radio is the raw markup of
											// the node right after it, stored as "label:value".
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
						// The view state field and the form's own name are added after the scan,
						// so they replace any same-named inputs found in the form.
						Element ele = content.getElementById("com.sun.faces.VIEW");
						if (ele != null) {
							policyChangeParams.put("com.sun.faces.VIEW", ele.attr("value"));
						}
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
					// Only the first form with this id is handled.
					break;
				}
			}
		}
		// policyChangeAction is a field, so a value left from an earlier page can count here even
		// if this page had no matching form; the parameters, however, must be non-empty.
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
				// Confirmation labels are compared after trimming and must match exactly. A value
				// is set only when the label cell has a following sibling.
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
		String validCodeUrl = "";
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
		// policyForm has to run before the check below, since the check reads
		// policyChangeConfirmAction and policyChangeConfirmParams.
		this.policyForm(content);
		// Success needs the confirm action, at least one confirm parameter and a captcha URL; if
		// any one is missing, the generic network error is returned.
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
}
