package com.prirarix.spl.start.selfservice;
import com.prirarix.spl.start.domain.MacBindInfo;
import com.prirarix.spl.start.domain.OperatorsUser;
import com.prirarix.spl.start.http.adaptor.AbstractHttpClientAdaptor;
import com.prirarix.spl.start.http.adaptor.HttpClientAdaptorException;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.util.JsonUtil;
import com.prirarix.spl.start.util.LogUtil;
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

public class SelfServiceAdaptor extends AbstractHttpClientAdaptor<BackResult>{
	private LogUtil log = LogUtil.getLogger(SelfServiceAdaptor.class);

	private String url = "";

	private String method = "";

	private List<NameValuePair> nameValuePairs = null;
	
	private String selfUrlPrefix = "";
	
	private String operatorsUserselfBindUrl;
	
	private String operatorBindAction;
	
	private Map<String,String> operatorUserSelfBindParams = new HashMap<String,String>();
	
	private String operatorsUserselfUnBindUrl;
	
	List<String> errorList = new ArrayList<String>();
	
	private String netError = "网络请求失败，请稍候尝试!";

	/**
	 * errorList is checked first and the first substring match wins; an empty list skips this
	 * step. A short reply of up to 9 characters that is neither "OK" nor a known error code is
	 * read as the number of minutes to wait before asking again.
	 */
	public BackResult getResultOfActiveVerifyCode(String result) {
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

	/**
	 * Returns status 0 in every case that passes errorList. resultInfo holds JSON only when both
	 * the rule description and at least one table row were found; otherwise it is null.
	 */
	public BackResult getResultOftoTermianlMacbindInfoResult(String result) {
		System.out.println("getResultOftoTermianlMacbindInfoResult====" + result);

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
					// From the matched td, three parents up (td, tr, tbody) is the enclosing
					// table. The div that follows it holds the tip, and the table after that holds
					// the rules.
					tableEle =element.parent().parent().parent();
					// The description is the text of the first cell in the row after the heading
					// row.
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
									trStr.append(tdelem.text()).append(",");
								}
								// Drops the trailing comma, so cells "a" and "b" become "a,b".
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

	/**
	 * Success is either a reply containing the success text or a reply exactly equal to the next
	 * page's name. Anything else becomes netError.
	 */
	public BackResult getResultOfTermianlMacbindInfoResult(String result) {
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
	
	
	/**
	 * Returns all descendants in depth-first pre-order, each parent before its children. The
	 * element itself is not included.
	 */
	public List<Element> getChildElements(Element element){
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
	
	/**
	 * Example: "/self/module/x.jsf" gives "module/x.jsf". "module" is checked before "common". If
	 * neither is found, the string is returned unchanged.
	 */
	public String dealPrefix(String str){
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

	public void setSelfUrlPrefix(String selfUrlPrefix) {
		this.selfUrlPrefix = selfUrlPrefix;
	}

	/**
	 * url, method and nameValuePairs are instance state read by execute, so they must be set
	 * before the call. Concurrent calls on one adaptor would overwrite each other's request.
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

	
	/**
	 * Parses the operator-binding page and branches on the first td's text: one heading means the
	 * account is not bound yet, another means it is already bound. Any other page, or one without
	 * bindDetailDiv, yields status 1 with the default network error. The unbound branch also
	 * stores the form action and the hidden fields that operatorUserSelfBindAction posts later, so
	 * this must run before that method.
	 */
	protected BackResult getResultOftoOperatorUserSelfBindInfo(String result){
		// the page may contain the operator password, so only its length is printed
		System.out.println("getResultOftoOperatorUserSelfBindInfo====" + result.length());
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
							// The username label is tested before the full-name label. Reaching
							// the full-name row ends the scan, since it comes after the username.
							if(el.text().indexOf("用户名")>-1){
								if(el.nextElementSibling()!=null)	
									operatorUser.setUserId(el.nextElementSibling().text());
								continue;
							}
							if(el.text().indexOf("用户姓名")>-1){
								if(el.nextElementSibling()!=null)
									operatorUser.setUserName(el.nextElementSibling().text());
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
									// The placeholder option is skipped. Each other option becomes
									// "value:text", for example "abc:Name".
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
					
					// Cleared first so hidden fields from an earlier page never leak into the next
					// bind request.
					operatorUserSelfBindParams.clear();
					Element formE = content.getElementById("UserinfoForm");
					operatorBindAction = formE.attr("action");
					  Element updateOperatorsUserBind = formE.getElementById("UserinfoForm:updateOperatorsUserBind");
					  if(updateOperatorsUserBind!=null)
						  operatorUserSelfBindParams.put("UserinfoForm:updateOperatorsUserBind",updateOperatorsUserBind.val());
					  Element nowradio1 = formE.getElementById("radio1");
					  if(nowradio1!=null)
						  operatorUserSelfBindParams.put("test", "on");
					  if(operatorBindAction!=null){
						  // Keeps the action path from "module" or "common" onward so it can be
						  // joined to selfUrlPrefix.
						  operatorBindAction=dealPrefix(operatorBindAction);
						  Elements inputs = content.getElementsByTag("input");
						  Iterator<Element> iterator = inputs.iterator();
						  while(iterator.hasNext()){
							  Element ele =iterator.next();
							  String type=ele.attr("type");
							  if("hidden".equalsIgnoreCase(type)){
								  String 	name=ele.attr("name");
								  String 	value=ele.attr("value");
								  // These three hidden fields are left out of the replayed form;
								  // every other hidden input is posted back under its own name and
								  // value.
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
								// The account and password labels also contain the operator label,
								// so they are tested first. Any other operator cell is taken as
								// the operator name.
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
		
		// Resets the shared default message, which an alert in a bind response may have replaced.
		netError="网络请求失败，请稍候尝试!";
		backResult.setError(netError);
		backResult.setResultInfo(null);
		backResult.setStatusCode(1);
		return backResult;
	}

	/**
	 * Relies on operatorBindAction and operatorUserSelfBindParams having been set by the last
	 * parse of the unbound page. If they were not, the URL ends in "null" or an empty path and no
	 * form fields are sent. The password is sent twice because the form also has a confirmation
	 * field.
	 */
	public BackResult operatorUserSelfBindAction(String selectOperat,String selectOperatUuid,String operatorUserId,String pss){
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
		BackResult backResult = new BackResult();
		Document content = Jsoup.parse(result);
		// A server error panel takes precedence over every other check, and its text becomes the
		// error.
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
				// Only a success page whose first cell is the success heading is parsed into the
				// bound user. Other pages fall through to the alert handling below.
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
			
			// Reads the second script tag on the page; the server reports bind results there as an
			// alert call.
			Element script = content.getElementsByTag("script").get(1);
			if(script!=null){
				String data = script.data().trim();
				if(data.startsWith("alert")){
				   // Removes the alert wrapper, so "alert('text');" becomes "text". netError is
				   // overwritten here, which is why the fallback below resets it.
				   data=data.replace("alert('", "").replace("');", "");
				   netError=data;
				   // A message reporting the remaining bind count is treated as success: status 0
				   // with the message in error.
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
			// Resets the shared default, because an earlier alert may have replaced netError.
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
	 * Same request pattern as toOperatorUserSelfBindInfo, aimed at the unbind page with no form
	 * parameters.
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

}
