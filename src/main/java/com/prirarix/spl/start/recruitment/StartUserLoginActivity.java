/*
 * Runs the account screen, switching one content panel at a time among login, registration,
 * password recovery and account details. Each action validates its inputs, builds a JSON parameter
 * object and sends it through StartUserAsyncTask with a StartUserAdapter type. The callback checks
 * BackResult status 0, then the server's statuscode field, and either updates the UI or shows a
 * toast. Successful login and registration both go through afterLogin, which copies the reply and
 * the hashed password into the shared Constants.startUser. The pwdMd5 field links the steps: it is
 * set just before a request and read when the reply arrives.
 */
package com.prirarix.spl.start.recruitment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.recruitment.async.StartUserAsyncTask;
import com.prirarix.spl.start.udp.util.MD5;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.JsonUtil;
import com.prirarix.spl.start.util.LayoutUtils;
import com.prirarix.spl.start.util.SchoolPool;
import com.prirarix.spl.start.util.StringUtil;

import java.security.NoSuchAlgorithmException;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * @描述：登入页面.
 */
public class StartUserLoginActivity extends Activity {
	private Context context;
	public LayoutElements layoutElements;
	/**
	 * Read in onCreate and sent with login and registration; devicetype is always sent as set
	 * here.
	 */
	private String schooluuid,pushchannelid,pushuserid,devicetype="1";
	/**
	 * Hash of the most recently submitted password, stored into Constants.startUser by afterLogin.
	 * It is written before each request so the callback sees the matching value.
	 */
	private String pwdMd5 = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_login);
		this.context = this;
		layoutElements = new LayoutElements();
		// showLogin and bindAllEvent touch layoutElements fields immediately, so the elements must
		// be bound from mainLayout before either runs.
		LayoutUtils.getAllElementsFromLayout(this, layoutElements,
				findViewById(R.id.mainLayout));
		showLogin();
		bindAllEvent();
		// These values are only read when a button is clicked, so loading them after the panels
		// are set up is enough.
		schooluuid = Constants.getSelfServiceConfigDBManager()
				.getConfig().getSchoolUuid();
		pushchannelid = Constants.sysInfoSpre.getString("channelId", "");
		pushuserid = Constants.sysInfoSpre.getString("userId","");
	}
	public void showLogin(){
		hideAll();
		// A logged-in user sees the detail panel filled from the stored profile with placeholders.
		// A DETAIL request using the stored id and hashed password then fills in the remaining
		// fields.
		if(Constants.startUser.getIsLogin()){
			setGettingDetail();
			layoutElements.detailpanel.setVisibility(View.VISIBLE);
			layoutElements.title.setText("个人详情");
			JSONObject j = new JSONObject();
			j.put("startuserid", Constants.startUser.getStartUserId());
			j.put("pwd", Constants.startUser.getPwd());
			new StartUserAsyncTask().doJob(
					StartUserAdapter.DETAIL, JsonUtil
							.toJson(j),
					new HttpTaskCallBack() {
						public void requestReturned(
								BackResult result) {
							if (result.getStatusCode() == 0) {
								JSONObject j = (JSONObject) JSONValue.parse(result
										.getResultInfo());
								// Status 0 only means the HTTP exchange succeeded; the server's
								// own statuscode field decides between showing details and showing
								// its errormsg.
								if ("success".equals(j.get("statuscode"))) {
									setDetail(j);
								} else {
									Constants.toastlong_text(context, j.get("errormsg")
											.toString());
								}
							} else {
								Constants.toastlong_text(context, result
										.getError());
							}
						}
					});
		}else{
			layoutElements.loginpanel.setVisibility(View.VISIBLE);
			layoutElements.title.setText("小锐登录");
		}
	}
	/**
	 * Fills the fields known locally and marks the server-only ones as pending until setDetail
	 * replaces them.
	 */
	private void setGettingDetail(){
		String getting = "正在获取...";
		layoutElements.startName.setText(Constants.startUser.getStartUserName());
		layoutElements.startUserId.setText(Constants.startUser.getStartUserId());
		layoutElements.schoolName.setText(Constants.startUser.getSchoolName());
		layoutElements.remark.setText(getting);
		layoutElements.sex.setText(getting);
		layoutElements.idnum.setText(getting);
		layoutElements.addr.setText(getting);
		layoutElements.specialty.setText(getting);
		layoutElements.email.setText(Constants.startUser.getEmail());
		layoutElements.phone.setText(Constants.startUser.getPhone());
	}
	private void setDetail(JSONObject j){
		layoutElements.startName.setText(Constants.startUser.getStartUserName());
		layoutElements.startUserId.setText(Constants.startUser.getStartUserId());
		layoutElements.schoolName.setText(Constants.startUser.getSchoolName());
		// Each of these keys is read and converted with toString, so setDetail expects the reply
		// to carry all of them.
		layoutElements.remark.setText(j.get("remark")
				.toString());
		layoutElements.sex.setText(j.get("sex").toString());
		layoutElements.idnum.setText(j.get("idnum")
				.toString());
		layoutElements.addr.setText(j.get("addr")
				.toString());
		layoutElements.specialty.setText(j.get("specialty")
				.toString());
		layoutElements.email.setText(Constants.startUser.getEmail());
		layoutElements.phone.setText(Constants.startUser.getPhone());
	}
	public void hideAll(){
		// Hides the right button and all four panels; callers then show exactly one panel and set
		// the title to match.
		layoutElements.rightBack.setVisibility(View.GONE);
		layoutElements.loginpanel.setVisibility(View.GONE);
		layoutElements.detailpanel.setVisibility(View.GONE);
		layoutElements.registerpanel.setVisibility(View.GONE);
		layoutElements.findpwdpanel.setVisibility(View.GONE);
	}
	public void bindAllEvent() {
		layoutElements.leftBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While logged out, back from the register or find-password panel returns to the
				// login panel. From the login panel or the detail view it closes the activity.
				if(!Constants.startUser.getIsLogin()&&layoutElements.loginpanel.getVisibility() != View.VISIBLE){
					hideAll();
					layoutElements.loginpanel.setVisibility(View.VISIBLE);
					layoutElements.title.setText("小锐登录");
				}else{
					finish();
				}
			}
		});

		layoutElements.loginbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JSONObject paramsJson = new JSONObject();
				// Inputs are trimmed before the emptiness checks, so surrounding spaces are
				// neither validated nor sent.
				String startuserid = layoutElements.useridedit.getText().toString().trim();
				String pwd = layoutElements.pwdedit.getText().toString().trim();
				if(StringUtil.isEmptyString(startuserid)){
					Constants.toastlong_text(context, "用户名不能为空");
				}else if(StringUtil.isEmptyString(pwd)){
					Constants.toastlong_text(context, "密码不能为空");
				}else{
					paramsJson.put("startuserid", startuserid);
					try {
						// The password is sent only as its MD5 digest; if the algorithm is
						// unavailable, the click ends without sending anything.
						pwdMd5 = MD5.md5Digest(pwd);
						paramsJson.put("pwd",pwdMd5);
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
						return;
					}
					paramsJson.put("pushchannelid", pushchannelid);
					paramsJson.put("pushuserid", pushuserid);
					paramsJson.put("devicetype", devicetype);
					paramsJson.put("schooluuid", schooluuid);
					new StartUserAsyncTask().doJob(
							StartUserAdapter.LOGIN, JsonUtil
									.toJson(paramsJson),
									new HttpTaskCallBack() {
										public void requestReturned(
												BackResult result) {
											if (result.getStatusCode() == 0) {
												// The reply is parsed defensively: if it is not a
												// JSON object or lacks errormsg, the raw reply text
												// is shown instead.
												Object parsed = JSONValue.parse(result
														.getResultInfo());
												JSONObject j = parsed instanceof JSONObject ? (JSONObject) parsed : null;
												if (j != null && "success".equals(j.get("statuscode"))) {
													afterLogin(j);
												} else {
													Object msg = j != null ? j.get("errormsg") : null;
													Constants.toastlong_text(context, msg != null ? msg.toString() : result.getResultInfo());
												}
											} else {
												Constants.toastlong_text(context, result
														.getError());
											}
										}
									});
				}
			}
		});
		layoutElements.registerbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideAll();
				layoutElements.registerpanel.setVisibility(View.VISIBLE);
				layoutElements.title.setText("小锐注册");
			}
		});
		layoutElements.regregisterbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JSONObject paramsJson = new JSONObject();
				String startuserid = layoutElements.reguseridedit.getText().toString().trim();
				String pwd = layoutElements.regpwdedit.getText().toString().trim();
				String pwd2 = layoutElements.regpwdedit2.getText().toString().trim();
				String phone = layoutElements.regphoneedit.getText().toString().trim();
				String email = layoutElements.regemailedit.getText().toString().trim();
				// Checks run in order and stop at the first failure. For example, a filled id with
				// password "abc" and confirmation "abd" shows the mismatch message without
				// checking phone or email.
				if(StringUtil.isEmptyString(startuserid)){
					Constants.toastlong_text(context, "用户名不能为空");
				}else if(StringUtil.isEmptyString(pwd)){
					Constants.toastlong_text(context, "密码不能为空");
				}else if(StringUtil.isEmptyString(pwd2)||!pwd.equals(pwd2)){
					Constants.toastlong_text(context, "两次密码输入不一样");
				}else if(StringUtil.isEmptyString(phone)){
					Constants.toastlong_text(context, "手机号不能为空");
				}else if(StringUtil.isEmptyString(email)){
					Constants.toastlong_text(context, "E-Mail不能为空");
				}else{
					paramsJson.put("startuserid", startuserid);
					paramsJson.put("phone",phone);
					paramsJson.put("email",email);
					paramsJson.put("pushchannelid", pushchannelid);
					paramsJson.put("pushuserid", pushuserid);
					paramsJson.put("devicetype", devicetype);
					paramsJson.put("schooluuid", schooluuid);
					try {
						// Registration hashes the password the same way as login and, on success,
						// reuses afterLogin, so a new account is signed in right away.
						pwdMd5 = MD5.md5Digest(pwd);
						paramsJson.put("pwd",pwdMd5);
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
						return;
					}
					new StartUserAsyncTask().doJob(
							StartUserAdapter.REGISTER, JsonUtil
									.toJson(paramsJson),
									new HttpTaskCallBack() {
										public void requestReturned(
												BackResult result) {
											if (result.getStatusCode() == 0) {
												JSONObject j = (JSONObject) JSONValue.parse(result
														.getResultInfo());
												if ("success".equals(j.get("statuscode"))) {
													afterLogin(j);
												} else {
													Constants.toastlong_text(context, j.get("errormsg")
															.toString());
												}
											} else {
												Constants.toastlong_text(context, result
														.getError());
											}
										}
									});
				}
			}
		});
		layoutElements.findpwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideAll();
				// Carries a typed login id over to the recovery field so the user need not retype
				// it; an empty id leaves the field unchanged.
				if(layoutElements.useridedit.getText().toString().trim().length()>0){
					layoutElements.findpwdedit.setText(layoutElements.useridedit.getText().toString().trim());
				}
				layoutElements.findpwdpanel.setVisibility(View.VISIBLE);
				layoutElements.title.setText("找回密码");
			}
		});
		layoutElements.findpwdbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String startuserid = layoutElements.findpwdedit.getText().toString().trim();
				if (StringUtil.isEmptyString(startuserid)) {
					Constants.toastlong_text(context, "用户名不能为空");
				}else{
					JSONObject paramsJson = new JSONObject();
					paramsJson.put("startuserid", startuserid);
					new StartUserAsyncTask().doJob(
							StartUserAdapter.FINDPWD, JsonUtil
									.toJson(paramsJson),
									new HttpTaskCallBack() {
										public void requestReturned(
												BackResult result) {
											if (result.getStatusCode() == 0) {
												// The recovery reply is shown to the user as raw
												// text rather than parsed.
												Constants.toastlong_text(context, result.getResultInfo());
											} else {
												Constants.toastlong_text(context, result
														.getError());
											}
										}
									});
				}
			}
		});
		layoutElements.logoutbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout only clears the session id and login flag; the rest of the stored profile
				// stays in Constants.startUser.
				Constants.startUser.setSessionId("");
				Constants.startUser.setIsLogin(false);
				finish();
			}
		});
	}
	private void afterLogin(JSONObject j){
		// Copies identity, school and contact data from the reply into the shared
		// Constants.startUser, resolving the school name through SchoolPool by the returned
		// schooluuid. It stores pwdMd5 as the saved password, which a later showLogin sends with
		// its DETAIL request. The login flag is set last, then the activity closes.
		Constants.toastlong_text(context, j.get("successmsg").toString());
		Constants.startUser.setStartUserId(j.get("startuserid").toString());
		Constants.startUser.setSchoolUuid(j.get("schooluuid").toString());
		Constants.startUser.setSchoolName(SchoolPool.schoolMaps.get(j.get("schooluuid").toString()).getName());
		Constants.startUser.setPwd(pwdMd5);
		Constants.startUser.setStartUserName(j.get("startname").toString());
		Constants.startUser.setPhone(j.get("phone").toString());
		Constants.startUser.setEmail(j.get("email").toString());
		Constants.startUser.setSessionId(j.get("sessionid").toString());
		Constants.startUser.setIsLogin(true);
		finish();
	}
	/**
	 * 元素
	 */
	public class LayoutElements {
		/**
		 * Views bound from the layout; the four panels are the screens that hideAll clears and the
		 * handlers show one at a time.
		 */
		ImageView leftBack,rightBack,userface;
		TextView title,startNameTip,startUseridTip,schoolNameTip;
		TextView startName,startUserId,schoolName;
		LinearLayout loginpanel,detailpanel,registerpanel,findpwdpanel;
		TextView remarkTip,remark,sexTip,sex,idnumTip,idnum;
		TextView addrTip,addr,specialtyTip,specialty,emailTip,email,phoneTip,phone;
		Button logoutbtn,loginbtn,registerbtn,regregisterbtn,findpwdbtn;
		EditText useridedit,pwdedit,reguseridedit,regpwdedit,regpwdedit2;
		EditText regemailedit,regphoneedit,findpwdedit;
		TextView findpwd;
	}
}
