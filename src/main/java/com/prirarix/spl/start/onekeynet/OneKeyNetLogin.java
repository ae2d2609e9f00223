/*
 * Runs the one-key network login screen. It builds the login form inside a PushView and checks
 * whether a captive portal is intercepting traffic. It then logs in through one of three flows,
 * chosen by the stored "portal_type" value: SRUN_PORTAL, SMP_PORTAL, or the generic flow for any
 * other value. Every flow ends either in afterloginTo, which may query the school's WangTing
 * service before calling AfterLogin, or in a failure branch that records a login detail, dismisses
 * the progress dialog and shows the form again. State is shared through static Constants fields
 * and the sysInfo preferences (user, Base64 password, auto-login flags, remaining quota), and
 * mHandler runs the delayed and dialog work on the main looper.
 */
package com.prirarix.spl.start.onekeynet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.custom.AbstractContentView;
import com.prirarix.spl.start.custom.PushView;
import com.prirarix.spl.start.custom.SettingDialog;
import com.prirarix.spl.start.custom.StartDialog;
import com.prirarix.spl.start.domain.Log;
import com.prirarix.spl.start.domain.OneKeyLoginDetail;
import com.prirarix.spl.start.domain.School;
import com.prirarix.spl.start.domain.SelfServiceConfig;
import com.prirarix.spl.start.domain.SwitchAuthDomain;
import com.prirarix.spl.start.fundation.fragment.AbstractMainActivity;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.notify.UserInfoMappingAsyncTask;
import com.prirarix.spl.start.onekeynet.async.ACInterceptAsyncTask;
import com.prirarix.spl.start.onekeynet.async.GoLoginAsyncTask;
import com.prirarix.spl.start.onekeynet.async.GoLoginResultAsyncTask;
import com.prirarix.spl.start.onekeynet.async.GoLoginResultInfoAsyncTask;
import com.prirarix.spl.start.onekeynet.async.GoWangeTingActionAsyncTask;
import com.prirarix.spl.start.onekeynet.async.GoWangeTingLogoutActionAsyncTask;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.onekeynet.async.LoginAsyncTask;
import com.prirarix.spl.start.onekeynet.async.LogoutAsyncTask;
import com.prirarix.spl.start.onekeynet.async.SMPLoginAsyncTask;
import com.prirarix.spl.start.onekeynet.async.SrunLoginAsyncTask;
import com.prirarix.spl.start.selfservice.SelfServiceContentView;
import com.prirarix.spl.start.selfservice.async.SelfChooseSchoolAsyncTask;
import com.prirarix.spl.start.upload.LogObj;
import com.prirarix.spl.start.upload.LogService;
import com.prirarix.spl.start.upload.LoginDetailService;
import com.prirarix.spl.start.upload.LoginInfo;
import com.prirarix.spl.start.upload.UploadAsyncTask;
import com.prirarix.spl.start.upload.UserInfo;
import com.prirarix.spl.start.upload.UserInfoService;
import com.prirarix.spl.start.util.BASE64Utils;
import com.prirarix.spl.start.util.CalendarUtil;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.HttpUtil;
import com.prirarix.spl.start.util.LayoutUtils;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.SchoolPool;
import com.prirarix.spl.start.util.ScreenConstant;
import com.prirarix.spl.start.util.StringUtil;
import com.prirarix.spl.start.util.UserStateUtil;
import com.prirarix.spl.start.version.DownloadSender;
import com.prirarix.spl.start.version.UpdateManager;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance owns one inflated login view and its embedded browser. Async task callbacks call
 * back into the instance, so the progress dialog and parent view must outlive any request that is
 * still running.
 */
public class OneKeyNetLogin {

	/**
	 * Holder for the form's widgets. The constructor fills it through
	 * LayoutUtils.getAllElementsFromLayout before any listener is attached, and every method below
	 * reads these fields as already set.
	 */
	private class LayoutElements { // 布局UI元素
		public EditText login_UserEdit;
		public EditText login_PassWordEdit;
		public CheckBox login_AutoLoginCheck;
		public CheckBox login_SavePasswordCheck;
		public Button login_LoginBtn;

		public RelativeLayout login_PagesLayout;
		public LinearLayout login_LoginPageLayout;
		public LinearLayout logoutpanel;
		public TextView logouttip1;
		public TextView logouttip2;
		public Button logoutbtn;

	}
	public static final String TagID = "应用上网";
	private static LogUtil log = LogUtil.getLogger(OneKeyNetLogin.class); // logger
	/**
	 * Static, so all instances share it. send2 resets it to null on every call, then stores the
	 * Location header of the probe response, or leaves it null when the response has none.
	 */
	public static String redirectUrl;
	private PushView view;
	private LayoutElements layoutElements;

	/**
	 * Created the first time message 119 arrives and reused after that. dialog_listener reads its
	 * text, so it exists whenever the check-code dialog can be confirmed.
	 */
	private EditText	login_CheckingCodeEdit;

	/**
	 * Built once, in handler case 119, with the layout that holds login_CheckingCodeEdit. Later
	 * captcha requests only show it again.
	 */
	private StartDialog checkCodeDialog;							//验证码对话框
	/**
	 * Built by initAutoTipDialog in the constructor. It is shown only when the user ticks the
	 * auto-login box.
	 */
	private SettingDialog openAutoTipDialog;
	/**
	 * Added hidden and full-size over the login pages. When it is removed, its listener makes the
	 * login page visible again.
	 */
	private OneKeyNetWebBrowser webBrowser;						//内嵌浏览器

	private AbstractContentView fatherContentView;
	private OneKeyNetContentView onekeyView;
	/**
	 * Taken from the parent view at the end of the constructor. Listeners and callbacks read it
	 * only later, after that assignment.
	 */
	private AlertDialog progressDialog;								//登录中的对话框

	private Context context;
	private String userName;
	/**
	 * Set by Login(auto) and by inVisibleLogin. While it is true, the start*LoginProcess methods
	 * and afterloginTo read credentials from sysInfo instead of the edit boxes, and afterloginTo
	 * resets it to false.
	 */
	private boolean autoLogin = false;							//隐可登录
	private boolean isPush = false;
	/**
	 * 创建类的对象 :OneKeyNetLogin. 传入上下文和父布局OnkeyNetContentView ：
	 */
	public OneKeyNetLogin(Context mContext, AbstractContentView father) {
		this.context = mContext;
		this.fatherContentView = father;
		// The parent is cast directly to OneKeyNetContentView, so passing any other
		// AbstractContentView fails here with a ClassCastException.
		this.onekeyView = (OneKeyNetContentView) fatherContentView;
		view = (PushView) View.inflate(context, R.layout.onekeylogin, null);					//填充登录布局
		layoutElements = new LayoutElements();
		// Must run before any layoutElements field is used below. Until this call the holder's
		// fields are unset.
		LayoutUtils.getAllElementsFromLayout(context, layoutElements, view); 				//初始化布局界面的UI

		Drawable drawable = context.getResources().getDrawable(R.drawable.usered);			//对登录用户输入框左侧添加小图标
		// Both input icons are drawn as squares whose side is the check-sum image height, so the
		// user and password icons share one size.
		drawable.setBounds(0, 0, ScreenConstant.getCheckSumImgHeight(), ScreenConstant.getCheckSumImgHeight());
		layoutElements.login_UserEdit.setCompoundDrawables(drawable, null, null, null);
		layoutElements.login_UserEdit.setCompoundDrawablePadding(10);

		drawable = context.getResources().getDrawable(R.drawable.keyed);						//对登录密码输入框的左侧添加小图标
		drawable.setBounds(0, 0, ScreenConstant.getCheckSumImgHeight(), ScreenConstant.getCheckSumImgHeight());
		layoutElements.login_PassWordEdit.setCompoundDrawables(drawable, null, null, null);
		layoutElements.login_PassWordEdit.setCompoundDrawablePadding(10);

		// Created with the same parent view, so the browser can report portal pages back to it.
		webBrowser = new OneKeyNetWebBrowser(context, fatherContentView);

		webBrowser.getView().setVisibility(View.GONE);
		webBrowser.getView().setHasAnimation(false);
		// Starts GONE and without animation, so it does not cover the form until a portal page is
		// loaded into it.
		layoutElements.login_PagesLayout.addView(webBrowser.getView(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		webBrowser.getView().setOnRemoveListener(new PushView.OnRemoveListener() {
			public void onRemove(PushView view) {
				layoutElements.login_LoginPageLayout.setVisibility(View.VISIBLE);				//网页浏览器移除后显示登录界面
			}
		});
		// Initial checkbox states come from sysInfo, defaulting to false. showAll reloads them
		// every time the form is shown.
		layoutElements.login_AutoLoginCheck.setChecked(Constants.sysInfoSpre.getBoolean("isAutoLogin", false));	//隐可登录配置选择框，从sysinfo中获取隐可登陆状态(默认false)
		layoutElements.login_SavePasswordCheck.setChecked(Constants.sysInfoSpre.getBoolean("isSavePasswd", false));				//保存密码配置选择框，从sysinfo获取密码是否保存状态(默认false)

		// 自动登录的询问框
		initAutoTipDialog();
		// Ticking the box only opens the risk dialog, and that dialog's buttons write the
		// preference. Unticking writes false and commits at once.
		layoutElements.login_AutoLoginCheck.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (layoutElements.login_AutoLoginCheck.isChecked()) {
					openAutoTipDialog.show();
				} else {
					Constants.sysInfoEditor.putBoolean("isAutoLogin", false);
					Constants.sysInfoEditor.commit();
				}
			}
		});
		// 点击登录按钮
		layoutElements.login_LoginBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// canCommit shows its own toast and returns false when either field is empty, so a
				// click with empty input does nothing else.
				if (canCommit()) {
					log.addLog("ONEKEY_LOGIN", "一键上网登录");
					((TextView) progressDialog.findViewById(R.id.progress_type)).setText("登录中");
					progressDialog.show();
					// The time is recorded before the attempt starts, so it marks when the user
					// pressed the button, not when the login finished.
					Constants.longingTime = new Date().getTime();
					// Login(false) returns before the request completes, so the preferences below
					// are saved while the login is still running. The password is stored
					// Base64-encoded, and setDefaultInfo and showAll decode it.
					Login(false);
					Constants.sysInfoEditor.putBoolean("isAutoLogin", layoutElements.login_AutoLoginCheck.isChecked());				//保存输入用户名与密码在SysInfo中
					Constants.sysInfoEditor.putBoolean("isSavePasswd", layoutElements.login_SavePasswordCheck.isChecked());
					Constants.sysInfoEditor.putString("user", layoutElements.login_UserEdit.getText().toString().trim());
					Constants.sysInfoEditor.putString("passwd", BASE64Utils.getBASE64(layoutElements.login_PassWordEdit.getText().toString().trim().getBytes()));
					Constants.sysInfoEditor.commit();
				}
			}
		});

		// Assigned last in the constructor. Nothing above reads progressDialog before a click or a
		// callback happens.
		progressDialog = onekeyView.getProgressDialog();		//获取onekeyContentView中的初始化的progressDialog
	}


	/**
	 * With an intercept URL, loads that login page through GoLoginAsyncTask and continues with
	 * startLoginProcess(null) on status 0. Without one, it ends the attempt. If
	 * OneKeyNetWebBrowser's last login URL contains "https", the page is reloaded in the embedded
	 * browser and the progress dialog stays up. Otherwise a retry toast is shown, and the form is
	 * shown in both cases.
	 */
	public void testIsInteractSuccess(String url) {		//检测后如果未交互成功handle
		if (StringUtil.isNotEmpty(url)) {		//如果有输入跳转链接
			new GoLoginAsyncTask().doJob(url, Constants.oneKeyNetAction,		//打开跳转登录页面
					new HttpTaskCallBack() {

				public void requestReturned(BackResult result) {
					if (result.getStatusCode() == 0) {
						startLoginProcess(null);
					} else {
						// While Constants.isInSide is set, failure toasts are suppressed, but the
						// dialog, spinner and log are still handled.
						if (!Constants.isInSide) {
							if (Constants.isWifiChange()) {
								Constants.toastlong_text(context,  "请检查是否连接了正确的WiFi信号");
							} else {
								Constants.toastlong_text(context, result.getError());
							}
						}
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						
						onekeyView.stopRotateImage();
						log.addLog("ONEKEY_LOGIN","一键上网登录页面拦截失败:"+ result.getError());
					}

				}
			});
		} else {																//没有拦截地址
			if (progressDialog != null) {
				if(!(StringUtil.isNotEmpty(OneKeyNetWebBrowser.lasttologinurl)&&OneKeyNetWebBrowser.lasttologinurl.toLowerCase().indexOf("https")>-1))
				{
				progressDialog.dismiss();
				}
			}
			onekeyView.stopRotateImage();

			// A Wi-Fi change takes priority over the https reload: the user is only told to check
			// the network.
			if (Constants.isWifiChange()) {
				Constants.toastlong_text(context,  "请检查是否连接了正确的WiFi信号");
				show();
			} else {
				if (StringUtil.isNotEmpty(OneKeyNetWebBrowser.lasttologinurl)&&OneKeyNetWebBrowser.lasttologinurl.toLowerCase().indexOf("https")>-1) {
					// Copies the static URL into a final local, so the worker thread reloads the
					// value read at this moment.
					final String u = new String(OneKeyNetWebBrowser.lasttologinurl);
					new Thread(new Runnable() {
						public void run() {
							webBrowser.startLoadingAgain(u, true);			//如果为https页面，则重新加载页面
						}
					}).start();
				} else {
					Constants.toastlong_text(context, "网络请求失败，请稍候尝试!");
				}
				show();
			}

		}
	}

	/**
	 * 获取网络信息( 剩余时间time_left，剩余费用fee_left)
	 */
	private void getNetInfo(String info) {
		String portalType = Constants.sysInfoSpre.getString("portal_type", "");
		if (portalType.equals("SRUN_PORTAL")) {
			srunPortalNetInfo(info);
		} else if (portalType.equals("SMP_PORTAL")) {
			smpPortalNetInfo(info);
		} else {
			eportalNetInfo(info);
		}

	}
	/**
	 * Srun 显示剩余时间和剩余流量
	 * @param info
	 */
	private void srunPortalNetInfo(String info) {
		// info is split on commas, so "10h,2G" gives use_time "10h" and use_flow "2G", and any
		// extra tokens are ignored. With a single token the previous Constants values stay as they
		// were. With null, both take the "not obtained" text.
		if (info != null) {
			String[] tok = info.split(",");
			if (tok.length > 1) {
				Constants.use_time = tok[0];
				Constants.use_flow = tok[1];
			}
		} else {
			Constants.use_time = "未获取";
			Constants.use_flow = "未获取";
		}
		// Stamped on every call, whatever the info. AfterLogin later formats Constants.loginTime
		// for the login detail and the log line.
		Constants.loginTime = System.currentTimeMillis();
		Constants.sysInfoEditor.putString("use_time", Constants.use_time);
		Constants.sysInfoEditor.putString("use_flow", Constants.use_flow);
		Constants.sysInfoEditor.putLong("loginTime", Constants.loginTime);
		Constants.sysInfoEditor.commit();

	}
	/**
	 * SMP 显示剩余时间和剩余流量
	 * @param info
	 */
	private void smpPortalNetInfo(String info) {
		// Same parsing and storage as the SRUN branch, kept as a separate method for the SMP
		// portal type.
		if (info != null) {
			String[] tok = info.split(",");
			if (tok.length > 1) {
				Constants.use_time = tok[0];
				Constants.use_flow = tok[1];
			}
		} else {
			Constants.use_time = "未获取";
			Constants.use_flow = "未获取";
		}
		Constants.loginTime = System.currentTimeMillis();
		Constants.sysInfoEditor.putString("use_time", Constants.use_time);
		Constants.sysInfoEditor.putString("use_flow", Constants.use_flow);
		Constants.sysInfoEditor.putLong("loginTime", Constants.loginTime);
		Constants.sysInfoEditor.commit();

	}
	/**
	 * 显示剩余时间和剩余费用
	 * @param info
	 */
	private void eportalNetInfo(String info) {
		// Same comma parsing, so "30,5.00" gives time_left "30" and fee_left "5.00". The values go
		// to the time_left and fee_left keys instead of the use_* keys.
		if (info != null) {
			String[] tok = info.split(",");
			if (tok.length > 1) {
				Constants.time_left = tok[0];
				Constants.fee_left = tok[1];
			}
		} else {
			Constants.time_left = "未获取";
			Constants.fee_left = "未获取";
		}
		Constants.loginTime = System.currentTimeMillis();
		Constants.sysInfoEditor.putString("time_left", Constants.time_left);
		Constants.sysInfoEditor.putString("fee_left", Constants.fee_left);
		Constants.sysInfoEditor.putLong("loginTime", Constants.loginTime);
		Constants.sysInfoEditor.commit();

	}

	/**
	 * Generic-portal login. The status code of the callback picks the next step: 0 parses the info
	 * and finishes, 2 fetches a check-code image, 3 and 4 follow a result URL to get
	 * remaining-quota text, 6 finishes without info, and any other code is a failure. checkCode is
	 * null on the first attempt and holds the typed code when dialog_listener calls again.
	 */
	public void startLoginProcess(final String checkCode) {

		String user = "";
		String pass = "";
		if (autoLogin)						//隐可登录从sysinfo获取用户名与密码
		{
			user = Constants.sysInfoSpre.getString("user", "");
			// The stored password is Base64, as written by the login button listener, so it is
			// decoded before use.
			pass = BASE64Utils.getFromBASE64(Constants.sysInfoSpre.getString("passwd", ""));
		} else {							//获取输入的用户名与密码
			user = layoutElements.login_UserEdit.getText().toString().trim();
			pass = layoutElements.login_PassWordEdit.getText().toString().trim();
		}
		this.userName = user;
		// The same credentials are copied into static SelfServiceContentView fields so the
		// self-service screen can reuse them.
		SelfServiceContentView.onekeynetloginuserid_temp = user;				//自助服务用户名
		SelfServiceContentView.onekeynetloginuserpwd_temp = pass;				//自助服务密码

		new LoginAsyncTask().doJob(user, pass, checkCode,					//进行用户名密码登录
				Constants.oneKeyNetAction, new HttpTaskCallBack() {

			public void requestReturned(BackResult result) {
				switch (result.getStatusCode()) {
				case 0:									//登录成功
					String info = result.getResultInfo();		//提示信息中获取剩余时间与剩余费用
					getNetInfo(info);					//获取剩余费用和时间的网络信息
					afterloginTo();						//登录之后提示信息处理
					break;
				case 2: // 请求验证码
					// getImage is handed mHandler. Handler case 119 builds the check-code dialog
					// from Constants.checkCode, and case 120 reports that the image could not be
					// fetched. The dialog's OK button calls this method again with the typed code.
					HttpUtil.getImage(result.getResultInfo(), mHandler);		//请求验证码处理url
					progressDialog.dismiss();
					break;
				case 3: // m模拟登陆成功后，请求验证码结果
					String url = result.getResultInfo();
					// The chain can go one step further: status 4 from GoLoginResultAsyncTask
					// leads to GoLoginResultInfoAsyncTask. Every outcome in this chain still calls
					// afterloginTo, with null info when no quota text arrived, because the portal
					// has already accepted the login.
					new GoLoginResultAsyncTask().doJob(url,					//登录成功后，再次请求跳转url
							Constants.oneKeyNetAction,
							new HttpTaskCallBack() {

						public void requestReturned(BackResult result) {
							if (result.getStatusCode() == 0) {
								String info = result.getResultInfo();
								getNetInfo(info);
								afterloginTo();
							} else if (result.getStatusCode() == 4) {
								String url = result.getResultInfo();
								new GoLoginResultInfoAsyncTask().doJob(url,		//登录成功再次请求Info获取剩余网络信息
										Constants.oneKeyNetAction,
										new HttpTaskCallBack() {
									public void requestReturned(
											BackResult result) {
										if (result.getStatusCode() == 0) {
											String info = result
													.getResultInfo();
											getNetInfo(info);
											afterloginTo();
										} else {
											getNetInfo(null);
											afterloginTo();
										}

									}
								});
							} else if (result.getStatusCode() == 6) {
								getNetInfo(null);
								afterloginTo();
							} else {
								getNetInfo(null);
								afterloginTo();
							}

						}
					});
					break;
				case 4: // 登录后继续请求info
					String url4 = result.getResultInfo();
					// Same quota lookup as the nested step above. A failed lookup still finishes
					// the login with null info.
					new GoLoginResultInfoAsyncTask().doJob(url4,
							Constants.oneKeyNetAction,
							new HttpTaskCallBack() {

						public void requestReturned(BackResult result) {
							if (result.getStatusCode() == 0) {
								String info = result.getResultInfo();
								getNetInfo(info);
								afterloginTo();
							} else {
								getNetInfo(null);
								afterloginTo();
							}

						}
					});
					break;
				case 6:									//登录上网成功status code
					// With null info, getNetInfo stores the "not obtained" text for both values.
					getNetInfo(null);
					afterloginTo();
					break;
				default:
					// The failure record has no login time. Its creation time is in whole seconds,
					// so 1700000000123 ms is stored as 1700000000.
					OneKeyLoginDetail loginDetail = new OneKeyLoginDetail();
					loginDetail.setUserId(userName);
					loginDetail.setError(result.getError());
					loginDetail.setCreateTime(System.currentTimeMillis() / 1000);
					Constants.getDetailDBManager().add(loginDetail);			//登录明细保存

					progressDialog.dismiss();
					onekeyView.stopRotateImage();
					// 判断是否是试用包到期
					if (checkIsTryPackageOutOfTime(result)) {
						break;
					}
					if (!Constants.isInSide) {
						Constants.toastlong_text(context,
								result.getError());
					}
					// Only when auto-login is enabled is the last auto-login attempt marked as
					// failed.
					if (Constants.sysInfoSpre.getBoolean(
							"isAutoLogin", false)) {
						Constants.islastautologinsuccess = false;
					}

					// Shows the form again so the user can retry by hand.
					show();
					break;

				}

			}
		});

	}





	/**
	 *登录之后执行的操作
	 * @param user
	 */
	public void AfterLogin(final String user) {
		UserStateUtil.isWiFiBlocking = false;
		onekeyView.stopRotateImage();
		Constants.setLogin(true);			//设置已登录
		Constants.sysInfoEditor.putString("successuserid", user);
		Constants.sysInfoEditor.commit();	//保存登录成功用户至sysinfo中
		onSuccessLogin();					//登录成功基础流量记录
		progressDialog.dismiss();
		// getVisibility() == 0 means View.VISIBLE. The back button is clicked to leave the login
		// screen once, and the flag is cleared so later logins do not repeat the click.
		if (Constants.isNowEnterAutoLogin
				&& MainActivity.backbtn.getVisibility() == 0) {
			MainActivity.backbtn.performClick();			//自动登录成功
			Constants.isNowEnterAutoLogin = false;
		}
		// When inside (isInSide), a visible back button is always clicked after login, with no
		// flag to clear.
		if (Constants.isInSide && MainActivity.backbtn.getVisibility() == 0) {
			MainActivity.backbtn.performClick();
		}
		//开始整个程序的日志上传部分工作
		/**
		 * 1.登录成功上传用户信息记录
		 * 2.上传用户登录明细记录
		 * 3.上传软件使用日志记录
		 */
		String ip = Constants.wifiAdmin.getIPAddressStr();
		String mac = Constants.wifiAdmin.getMacAddress();
		final OneKeyLoginDetail loginDetail = new OneKeyLoginDetail();
		loginDetail.setUserId(user);
		// Constants.loginTime was stamped by getNetInfo just before afterloginTo, so this is the
		// moment the login succeeded.
		loginDetail.setLoginTime(CalendarUtil.getFullTime(Constants.loginTime));
		loginDetail.setIp(ip);
		loginDetail.setMac(mac);
		loginDetail.setCreateTime(System.currentTimeMillis() / 1000);
		Constants.getDetailDBManager().add(loginDetail);		//创建登陆详情
		log.addLog("ONEKEY_LOGIN", "用户(" + user+ ")一键上网登录成功,上线时间为" + CalendarUtil.getFullTime(Constants.loginTime));

		// 用户信息上传
		mHandler.postDelayed(new Runnable() {
			// Runs on the main looper five minutes after login, so user, login-detail and log
			// uploads start well after the login itself.
			public void run() {
				// Defaults to true, so the first login on a device uploads the user info. After a
				// successful upload the flag is false and this branch is skipped.
				final boolean isFirst = Constants.sysInfoSpre.getBoolean("isuploadFirst", true);
				// school_id is filled only in the first-upload branch. On later logins the detail
				// and log uploads below are sent with an empty string.
				String school_id = "";
				if (isFirst)					//是否第一次上传用户个人信息
				{
					UserInfoService userService = new UserInfoService();		//创建用户信息获取上传服务
					UserInfo userInfo = userService.getUserInfo(user);			//获取用户详情
					school_id = userInfo.getSchool_id();						//用户所属学校id
					// Upload type "1" carries user info. Login details and operation logs below
					// both use type "2".
					new UploadAsyncTask().doJob("1", school_id, userInfo,
							new HttpTaskCallBack() {

						public void requestReturned(BackResult result) {
							if (result.getStatusCode() == 0) {
								// Uses a new editor from sysInfoSpre rather than
								// Constants.sysInfoEditor. Both write to the same preferences.
								SharedPreferences.Editor editor = Constants.sysInfoSpre.edit();
								editor.putBoolean("isuploadFirst", false);
								editor.commit();					//保存已经上传用户信息
								log.addLog("UPLOAD_INFO", "用户信息上传成功");
							} else {
								log.addLog("UPLOAD_INFO", "用户信息上传失败");
							}

						}
					});

				}
				
				// 上网明细上传
				final LoginDetailService loginDetailService = new LoginDetailService();
				LoginInfo loginInfo = loginDetailService.getLoginInfo();		//获取LoginInfo
				// A null LoginInfo means there is nothing to send, so no request is made.
				if (loginInfo != null) {
					new UploadAsyncTask().doJob("2", school_id,	//上传上网记录
							loginInfo, new HttpTaskCallBack() {

								public void requestReturned(BackResult result) {
									if (result.getStatusCode() == 0) {
										SharedPreferences.Editor editor = Constants.sysInfoSpre
												.edit();
										// Stores the creation time of the last uploaded detail,
										// taken from the same service instance that built
										// LoginInfo.
										editor
												.putLong(
														"lastCreateTime",
														loginDetailService
																.getLastCreateTime());
										editor.commit();				//保存已经上传的登录明细时间
										log.addLog("UPLOAD_INFO", "上网明细上传成功");
									} else {
										log.addLog("UPLOAD_INFO", "上网明细上传失败");
									}

								}
							});
				}

				// 操作日志上传
				final LogService logService = new LogService();
				List<Log> list = logService.getLogList();					//获取操作日志LogObj队列
				LogObj logObj = new LogObj();
				logObj.setUserId(user);
				// An empty log list sends nothing. Otherwise the list is copied in order into an
				// array, because LogObj takes an array.
				if (!list.isEmpty()) {
					Log[] logs = new Log[list.size()];
					for (int i = 0; i < list.size(); i++) {
						logs[i] = list.get(i);
					}
					logObj.setList(logs);

					new UploadAsyncTask().doJob("2",				//上传操作日志
							school_id, logObj, new HttpTaskCallBack() {

						public void requestReturned(BackResult result) {
							if (result.getStatusCode() == 0) {
								// Only after a successful upload are logs up to the service's end
								// time deleted. On failure they stay for the next login.
								Constants.getLogDBManager().deleteByExpiredTime(logService.getEndTime());
								log.addLog("UPLOAD_INFO", "操作日志上传成功");
							} else {
								log.addLog("UPLOAD_INFO", "操作日志上传失败");
							}

						}
					});
				}
			}
		}, 1000 * 60 * 5);											//异步延时5分钟上传
		

		/**
		 * 设置版本更新相关
		 */
		mHandler.postDelayed(new Runnable() {				//登录成功后5分钟检查版本更新
			// isAutoCheckUpdate = true marks this check as automatic. The logout callback below
			// toasts errors only when it is false.
			public void run() {
				Constants.isAutoCheckUpdate = true;
				// The manager is created only once and reused while Constants.updateManager is
				// set. Cancelling clears it, so the next check builds a new one.
				if (Constants.updateManager == null) {		//设置版本更新管理，创建Updatemanager
					Constants.updateManager = new UpdateManager(context) {			

						@Override
						protected void onCancelTask() {
							// When the update is mandatory and the user cancels, the app logs out.
							// On a successful logout it blocks Wi-Fi use, clears the login flag
							// and kills its own process.
							if (Constants.isMustUpdate()) {
								new LogoutAsyncTask().doJob(
										Constants.oneKeyNetAction,
										new HttpTaskCallBack() {

											public void requestReturned(
													BackResult result) {
												if (result.getStatusCode() == 0) {

													UserStateUtil.isWiFiBlocking = true;
													Constants.setLogin(false);
													android.os.Process.killProcess(android.os.Process.myPid());
												} else {
													if (!Constants.isAutoCheckUpdate) {
														Constants.toastlong_text(context, result.getError());
													}
												}

											}
										});
							}
							Constants.toastlong_text(context, "取消更新");
							Constants.updateManager = null;
						}
					};
				}
				// Removes any version.xml left in external storage before DownloadSender fetches a
				// new one.
				File mSure = new File(Environment.getExternalStorageDirectory().toString() + "/" + "version.xml");
				if (mSure.exists()) {										//发送请求更新
					mSure.delete();
				}
				new DownloadSender(context)
				.execute("http://update.example/das/appnotify/version.xml");
			}
		}, 1000 * 60 * 5);
 
		/**
		 * 更新自助服务本地数据库以及学校数据库表
		 */
		updateSchoolInfos();
		
		/**
		 * 更新用户推送映射
		 */
		updateUserMapping(user);
		

	};
	/**
	 * 推送设置相关：设置用户推送映射
	 * @param userId
	 */
	private void updateUserMapping(final String userId) {
		//变更tag和userid的mapping关系
		mHandler.postDelayed(new Runnable() {
			// Runs one second after login. The mapping is sent only when both a push channel id
			// and a push user id are stored, together with the school UUID from the local
			// self-service config.
			public void run() {
				String pushchannelid = Constants.sysInfoSpre.getString("channelId", null);
				String pushuserid = Constants.sysInfoSpre.getString("userId", null);
				
				SelfServiceConfig ssc = Constants.getSelfServiceConfigDBManager().getConfig();
				String schoolUuid = ssc.getSchoolUuid();
				if (StringUtil.isNotEmpty(pushchannelid)&&StringUtil.isNotEmpty(pushuserid)) {
						new UserInfoMappingAsyncTask().doJob(pushchannelid, pushuserid, schoolUuid, userId, null);
				}
				
			}
		}, 1000 * 1);
	}

	/**
	 * 更新学校数据库表及自助服务数据库配置
	 */
	private void updateSchoolInfos() {
		// Runs two seconds after login. It fetches the school list, syncs the school table and
		// SchoolPool with it, then rebuilds the self-service config from the pool.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				new SelfChooseSchoolAsyncTask().doJob("0", "", "", new HttpTaskCallBack() {
					public void requestReturned(BackResult result) {
						if (result.getStatusCode() == 0) {
							try {
								List<School> schools = new ArrayList<School>(); // 服务器端传回的学校数量集
								Map<String, School> schoolMaps = new HashMap<String, School>();
								if (StringUtil.isNotEmpty(result.getResultInfo())) {
									// The reply is parsed as a JSON object whose "list" array
									// holds one object per school. A missing key throws
									// JSONException, which the catch below logs.
									JSONObject jo = new JSONObject(result.getResultInfo());
									if (jo == null) {
										return;
									}
									JSONArray jsonArray = jo.getJSONArray("list");
									if (jsonArray == null) {
										return;
									}
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray.getJSONObject(i); // 得到每个对象
										if (jsonObject != null) {
											// Each School is built from the JSON text of its array
											// entry, and null entries are skipped.
											School school = new School(jsonObject.toString());
											schools.add(school);
										}
									}

									// 将服务器端的地址更新数据库表
									schoolMaps = SchoolPool.schoolMaps;
									for (School s : schools) {
										// A school already in SchoolPool is updated in place in
										// the database. An unknown one is first deleted by UUID
										// and then added, so the table keeps one row per UUID.
										if (schoolMaps.get(s.getSchoolUuid()) != null) {
											Constants.getSchoolDBManager().update(s.getSchoolUuid(), s.getSelfUrl(), s.getSchoolSsid(), s.getUpdateTime(), s.getHasSelf(), s.getSchoolWtUrl(), s.getSchoolWtCallBack());
										} else {
											Constants.getSchoolDBManager().deleteByUuid(s.getSchoolUuid());
											Constants.getSchoolDBManager().add(s);
										}
										// Each school is refreshed in the pool one by one, then
										// the pool's list is rebuilt once after the loop.
										SchoolPool.refresh(s);
									}
									SchoolPool.updateSchoolList();
								}
								// Runs even when the result info is empty, and always after the
								// pool refresh, so the config reflects the pool as it now stands.
								updateSelfServiceConfig();
							} catch (JSONException e) {
								log.addLog("解析学校信息异常:" + e);
							}
						} else {
							log.addLog("更新学校信息失败,失败原因：" + result.getError());
						}
					}
				});
			}
		}, 2000 * 1);
		
		
	}
	
	/**
	 * 登录成功之后，用学校信息更新本地自助服务配置
	 */
	private void updateSelfServiceConfig() {
		//通过 schoolpool中的学校信息更新本地selfservicecinfig,对本地的自助服务相关的配置都进行更新
		SelfServiceConfig ssc = Constants.getSelfServiceConfigDBManager().getConfig();
		// Copies the pool's school fields into the stored config only when the config names a
		// school and the pool knows that school. Otherwise nothing changes, including the switch
		// data.
		if (StringUtil.isNotEmpty(ssc.getSchoolUuid())) {
			School s = SchoolPool.schoolMaps.get(ssc.getSchoolUuid());
			if (s != null) {
				ssc.setUrl(s.getSelfUrl());
				ssc.setSchoolUuid(s.getSchoolUuid());
				ssc.setSchoolSsid(s.getSchoolSsid());
				ssc.setSchoolWtUrl(s.getSchoolWtUrl());
				ssc.setSchoolWtCallBack(s.getSchoolWtCallBack());
				ssc.setHasSelf(s.getHasSelf());
				Constants.getSelfServiceConfigDBManager().update(ssc);
				
			//对switch相关数据进行更新
				OneKeyNetSwitch.firstSaveSwitch(ssc);

			}
		}
	}

	/**
	 * Moves focus off the edit boxes and hides the keyboard first. It checks the user before the
	 * password, so at most one toast appears, and returns true only when both are non-empty.
	 */
	private boolean canCommit() {
		view.requestFocus();
		hideKeyBoard(context);		//隐藏软键盘
		if (TextUtils.isEmpty(StringUtil.getTextFromView(layoutElements.login_UserEdit))) {			//没有输入用户名
			Constants.toast_text(context, "请输入用户名");
		} else if (TextUtils.isEmpty(StringUtil.getTextFromView(layoutElements.login_PassWordEdit))) {				//没有输入密码
			Constants.toast_text(context, "请输入密码");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Fills both fields from the stored values whatever the save-password box says. The password
	 * is decoded from Base64.
	 */
	public void setDefaultInfo() {
		layoutElements.login_UserEdit.setText(Constants.sysInfoSpre.getString(					//用户名设置为系统sysinfo中之前保存的用户名
				"user", ""));
		layoutElements.login_PassWordEdit.setText(BASE64Utils
				.getFromBASE64(Constants.sysInfoSpre.getString(				//Password为sysinfo中之前保存的登录密码
						"passwd", "")));

	}

	/**
	 * Entry point for a login attempt, with auto stored in autoLogin for the credential lookups. A
	 * manual login with an intercept already recorded goes straight to the portal flow. An auto
	 * login, or one with no recorded intercept, first probes through ACInterceptAsyncTask.
	 */
	public void Login(boolean auto) {

		autoLogin = auto;

		final String portalType = Constants.sysInfoSpre.getString("portal_type", "");

		// The recorded intercept is reused only for manual logins. An auto login always probes
		// again.
		if (Constants.oneKeyNetAction.isIntercept() && !auto) {					//已拦截且非自动登录
			if (portalType.equals("SRUN_PORTAL")) {		//srunPortal
				startSrunLoginProcess(null);
			} else if (portalType.equals("SMP_PORTAL")) {
				startSMPLoginProcess(null);	//smpPortal
			} else {
				// The generic portal continues with the stored intercept URL. When that URL is
				// empty, testIsInteractSuccess ends the attempt.
				testIsInteractSuccess(Constants.oneKeyNetAction.getInterceptUrl());
			}
		} else {
			new ACInterceptAsyncTask().doJob(Constants.oneKeyNetAction,			//开始登录拦截服务
					new HttpTaskCallBack() {

				@Override
				public void requestReturned(final BackResult result) {
					// Status 0 means traffic was intercepted, and the result info holds the URL
					// that send2 probes for the generic portal.
					if (result.getStatusCode() == 0) {					//检查到拦截
						if (portalType.equals("SRUN_PORTAL")) {
							startSrunLoginProcess(null);
						} else if (portalType.equals("SMP_PORTAL")) {
							startSMPLoginProcess(null);
						} else {
							// send2 makes a blocking HTTP request, so it starts on its own thread
							// instead of inside this callback.
							new Thread(new Runnable() {
								public void run() {
									log.debug(result.getResultInfo());
									send2(result.getResultInfo());
								}
							}).start();
						}

					} else if (result.getStatusCode() == 5) {
						progressDialog.dismiss();
						onekeyView.stopRotateImage();
						if (!Constants.isInSide) {
							Constants.toastlong_text(context,result.getResultInfo());
						}
					} else {
						progressDialog.dismiss();
						onekeyView.stopRotateImage();
						// A trial-package expiry has already switched pages, so the generic toast
						// and log are skipped.
						if (checkIsTryPackageOutOfTime(result)) {
							return ;
						}
						if (!Constants.isInSide) {
							if (Constants.isWifiChange()) {
								Constants.toastlong_text(context,
										"请检查是否连接了正确的WiFi信号");
							} else {
								Constants.toastlong_text(context,
										result.getError());
							}
						}
						log.addLog("ONEKEY_LOGIN", "一键上网登录失败原因:"
								+ result.getError());

					}

				}

			});
		}

	}
	/**
	 * 用于srun 类型的portal
	 * @param checkCode
	 */
	public void startSrunLoginProcess(final String checkCode) {
		String user = "";
		String pass = "";
		if (autoLogin)						//隐可登录从sysinfo获取用户名与密码
		{
			user = Constants.sysInfoSpre.getString("user", "");
			pass = BASE64Utils.getFromBASE64(Constants.sysInfoSpre.getString("passwd", ""));
		} else {			
			user = layoutElements.login_UserEdit.getText().toString().trim();
			pass = layoutElements.login_PassWordEdit.getText().toString().trim();
		}
		this.userName = user;
		SelfServiceContentView.onekeynetloginuserid_temp = user;
		SelfServiceContentView.onekeynetloginuserpwd_temp = pass;

		new SrunLoginAsyncTask().doJob(user, pass, checkCode,
				Constants.oneKeyNetAction, new HttpTaskCallBack() {

			public void requestReturned(BackResult result) {
				switch (result.getStatusCode()) {
				case 0:						//登录成功
					String info = result.getResultInfo();
					getNetInfo(info);
					afterloginTo();
					break;
				default:
					OneKeyLoginDetail loginDetail = new OneKeyLoginDetail();
					loginDetail.setUserId(userName);
					loginDetail.setError(result.getError());
					loginDetail.setCreateTime(System.currentTimeMillis() / 1000);
					Constants.getDetailDBManager().add(loginDetail);
					progressDialog.dismiss();
					onekeyView.stopRotateImage();
					// 判断是否是试用包到期
					if (checkIsTryPackageOutOfTime(result)) {
						// return leaves the callback, which has the same effect as break here. The
						// toast and form are skipped.
						return ;
					}
					if (!Constants.isInSide) {
						if (Constants.isWifiChange()) {
							Constants.toastlong_text(context, "请检查是否连接了正确的WiFi信号");
						} else {
							Constants.toastlong_text(context, result.getError());
						}
					}
					if (Constants.sysInfoSpre.getBoolean("isAutoLogin", false)) {
						Constants.islastautologinsuccess = false;
					}

					show();
					break;

				}

			}
		});

	}

	/**
	 * 用于smp类型的portal认证登录
	 * @param checkCode
	 */
	public void startSMPLoginProcess(final String checkCode) {
		String user = "";
		String pass = "";
		if (autoLogin)						//隐可登录从sysinfo获取用户名与密码
		{
			user = Constants.sysInfoSpre.getString("user", "");
			pass = BASE64Utils.getFromBASE64(Constants.sysInfoSpre.getString("passwd", ""));
		} else {				//获取输入的用户名与密码
			user = layoutElements.login_UserEdit.getText().toString().trim();
			pass = layoutElements.login_PassWordEdit.getText().toString().trim();
		}
		this.userName = user;
		SelfServiceContentView.onekeynetloginuserid_temp = user;
		SelfServiceContentView.onekeynetloginuserpwd_temp = pass;

		new SMPLoginAsyncTask().doJob(user, pass, checkCode,			//请求登录
				Constants.oneKeyNetAction, new HttpTaskCallBack() {

			public void requestReturned(BackResult result) {
				switch (result.getStatusCode()) {
				case 0:						//登录成功
					String info = result.getResultInfo();
					getNetInfo(info);
					afterloginTo();
					break;
				default:
					OneKeyLoginDetail loginDetail = new OneKeyLoginDetail();
					loginDetail.setUserId(userName);
					loginDetail.setError(result.getError());
					loginDetail.setCreateTime(System.currentTimeMillis() / 1000);
					Constants.getDetailDBManager().add(loginDetail);			//保存登录日志记录
					progressDialog.dismiss();
					onekeyView.stopRotateImage();
					// 判断是否是试用包到期
					if (checkIsTryPackageOutOfTime(result)) {		//试用包到期
						return ;
					}
					if (!Constants.isInSide) {
						if (Constants.isWifiChange()) {
							Constants.toastlong_text(context,"请检查是否连接了正确的WiFi信号");
						} else {
							Constants.toastlong_text(context,result.getError());
						}
					}

					if (Constants.sysInfoSpre.getBoolean("isAutoLogin", false)) {
						Constants.islastautologinsuccess = false;
					}
					show();
					break;

				}

			}
		});

	}

	/**
	 * 登录success之后后续操作 从EPortal登录或者SMPPortal登录后调用
	 */
	public void afterloginTo() {

		//本地自助服务配置
		SelfServiceConfig ssc = Constants.getSelfServiceConfigDBManager().getConfig();
		
		// Reads credentials the same way as the login methods. On the auto path it resets
		// autoLogin, so the next manual login reads the form.
		String userId = "";
		String pass = "";
		
		if (autoLogin) {
			autoLogin = false;
			userId = Constants.sysInfoSpre.getString("user", "");
			pass = BASE64Utils.getFromBASE64(Constants.sysInfoSpre.getString("passwd", ""));
		} else {
			userId = layoutElements.login_UserEdit.getText().toString().trim();
			pass = layoutElements.login_PassWordEdit.getText().toString().trim();
		}
		
		boolean flag = false;
		
		// WangTing is hidden first, so it shows again only when this login qualifies below.
		onekeyView.getLogoutPage().hiddenWangting();
		
		// flag becomes true only when all of these hold: the config names a school, the user id is
		// non-empty, the pool knows the school and the config has a WangTing URL.
		if (StringUtil.isNotEmpty(ssc.getSchoolUuid()) && StringUtil.isNotEmpty(userId)) {
			School school = SchoolPool.schoolMaps.get(ssc.getSchoolUuid());
			if (school != null && StringUtil.isNotEmpty(ssc.getSchoolWtUrl())) {
				flag = true;
				// 根据server url 新增登录注销结果页面
				onekeyView.getLogoutPage().showWangTing(userId);
			}
		}
	
		// With WangTing, AfterLogin is called from checkNewOrOld's callback. Without it,
		// AfterLogin runs at once.
		if (flag) {
			checkNewOrOld(userId, pass, ssc.getSchoolWtUrl());
		}else{
			AfterLogin(userId);
		}
		
	}

	/**
	 *  判断是旧版，还是新版，还是试用期到底的情况
	 * @param userId
	 * @param pass
	 * @param url
	 */
	public void checkNewOrOld(final String userId ,final String pass, final String url)
	{
		// Sends the WangTing logout task without waiting for its result, then logs in to WangTing.
		// The result text is checked in order for "new", "old" and "error", and the first match
		// wins. "new" sets BUGPACKAGE, shows the new page and opens payment. "old" shows the old
		// page. A non-zero status still completes AfterLogin and shows the error page.
		new GoWangeTingLogoutActionAsyncTask().doJob(Constants.oneKeyNetAction);
		new GoWangeTingActionAsyncTask().doJob(userId,pass,url,Constants.oneKeyNetAction,new HttpTaskCallBack() {
			public void requestReturned(BackResult result) {
				if (result.getStatusCode() == 0) {
					if (StringUtil.isNotEmpty(result.getResultInfo())) {
						if (result.getResultInfo().contains("new")) {
							Constants.wtOper = WangTingOperType.BUGPACKAGE;
							AfterLogin(userId);
							onekeyView.getLogoutPage().showWangTingNew();
							MainActivity.openBaifubao();
						}else if(result.getResultInfo().contains("old")) {
							AfterLogin(userId);
							onekeyView.getLogoutPage().showWangTingOld();
						}else if(result.getResultInfo().contains("error")) {
							// replace swaps every "error|" for the message prefix, so "error|abc"
							// becomes the prefix followed by "abc".
							String error = result.getResultInfo().replace("error|", "网厅不存在该用户,");
							Constants.toast_text(context, error);
							progressDialog.dismiss();
							AfterLogin(userId);
							onekeyView.getLogoutPage().hiddenWangting();
						}
					}
				}else {
					AfterLogin(userId);
					onekeyView.getLogoutPage().showWangTingError();
					progressDialog.dismiss();
				}
			}
		});
	}

	
	/**
	 * 显示登录界面布局.
	 */
	public void show() {
		// showAll refreshes the form first. The view is pushed into the parent only while it is
		// GONE, and when it is already visible the parent's net page is hidden instead.
		showAll();
		Constants.isNowSwitchClick = false;
		// Resets the switch-click flag and the back title every time the form is shown.
		view.setBackTitle(context.getResources().getString(R.string.mainlogin));
		if(view.getVisibility()==View.GONE)
		{
			fatherContentView.setPushWindow(view);
		}
		if (view.getVisibility() == View.VISIBLE) {
			onekeyView.hiddenNetPageLayout();
		}
		onekeyView.hiddenViewByPushView();
	}

	private void showAll() {
		// Does nothing once Constants reports a successful login, so a logged-in user's fields are
		// left as they are.
		if (!Constants.isLoginSuccess()) {
			layoutElements.login_LoginPageLayout.setVisibility(View.VISIBLE);
			// 如果改变了portal的认证方式之后，隐可登录的拦截按钮必须更改
			if (!Constants.sysInfoSpre.getString("portal_type", "").equals("SRUN_PORTAL")) {
				Constants.oneKeyNetAction.setIntercept(false);
			}

			layoutElements.login_AutoLoginCheck.setChecked(Constants.sysInfoSpre.getBoolean("isAutoLogin", false));
			layoutElements.login_SavePasswordCheck.setChecked(Constants.sysInfoSpre.getBoolean("isSavePasswd", false));

			// Fields are refilled from sysInfo only when save-password is ticked. Otherwise
			// whatever is in the boxes stays.
			if (layoutElements.login_SavePasswordCheck.isChecked()) {
				layoutElements.login_UserEdit.setText(Constants.sysInfoSpre.getString("user", ""));
				layoutElements.login_PassWordEdit.setText(BASE64Utils.getFromBASE64(Constants.sysInfoSpre.getString("passwd", "")));
			}
			if (Constants.getSelfServiceConfigDBManager() != null) {
				// On a connected free Wi-Fi the login pages are swapped for a logout panel that
				// points to the self-service tab.
				if (Constants.wifiAdmin != null && Constants.wifiAdmin.isWifiConnect() && UserStateUtil.getUserState() == UserStateUtil.FREE_WIFI) {
					// 提供自助退出，路由方式是免密wifi的
					layoutElements.login_PagesLayout.setVisibility(View.GONE);
					layoutElements.logoutpanel.setVisibility(View.VISIBLE);
					layoutElements.logoutbtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The context must be a MainActivity here. Any other context fails the
							// cast when the button is clicked.
							MainActivity main = (MainActivity) context;
							main.getmTabHost().setCurrentTabByTag("selfservice");
						}
					});
					// When the self-service tab is hidden, only the first tip is shown, because
					// the button would lead nowhere. When the tab is null, visibility is left
					// unchanged.
					if (AbstractMainActivity.selfservicetab != null) {
						if (AbstractMainActivity.selfservicetab.getVisibility() == View.VISIBLE) {
							layoutElements.logouttip1.setVisibility(View.VISIBLE);
							layoutElements.logouttip2.setVisibility(View.VISIBLE);
							layoutElements.logoutbtn.setVisibility(View.VISIBLE);
						} else {
							layoutElements.logouttip1.setVisibility(View.VISIBLE);
							layoutElements.logouttip2.setVisibility(View.GONE);
							layoutElements.logoutbtn.setVisibility(View.GONE);
						}
					}
				} else {
					layoutElements.login_PagesLayout.setVisibility(View.VISIBLE);
					layoutElements.logoutpanel.setVisibility(View.GONE);
				}
			}
		}
	}

	public PushView getView() {
		return view;
	}

	/**
	 * Uses the login view's window token, so the keyboard is hidden only while that view is
	 * attached.
	 */
	public void hideKeyBoard(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	// 登陆成功后的基础流量
	public void onSuccessLogin() {
		// Stores the Wi-Fi total traffic byte counter at the moment of login in
		// Constants.login_flow.
		Constants.login_flow = Constants.wifiAdmin.getWifiTotalRTTrafficBytes();
	}

	// 初始化自动登陆的弹框
	private void initAutoTipDialog() {
		openAutoTipDialog = new SettingDialog(context);
		openAutoTipDialog.setTitle("自动登录风险须知");
		openAutoTipDialog
				.setMessage("    启用后小锐会自动连接上校园网,请确认自己的套餐计费是否适用自动登录.");
		openAutoTipDialog.setIcon(R.drawable.ic_menu_infodetails);
		TextView tv = new TextView(context);
		tv.setText("    启用后小锐会自动连接上校园网,请确认自己的套餐计费是否适用自动登录.");
		tv.setPadding(10, 10, 10, 10);
		tv.setTextSize(ScreenConstant.getTipTextSize());
		// Enabling auto-login also ticks the save-password box. The auto path reads the stored
		// user and password.
		openAutoTipDialog.setPositiveButton("启用", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				layoutElements.login_SavePasswordCheck.setChecked(true);
				Constants.sysInfoEditor.putBoolean("isAutoLogin", true);
				Constants.sysInfoEditor.commit();
				openAutoTipDialog.dismiss();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			// Cancelling unticks the box and writes false, so the box and the stored preference
			// agree.
			public void onClick(DialogInterface dialog, int which) {
				layoutElements.login_AutoLoginCheck.setChecked(false);
				Constants.sysInfoEditor.putBoolean("isAutoLogin", false);
				Constants.sysInfoEditor.commit();
				openAutoTipDialog.dismiss();

			}
		});
	}

	public void onRemoveWebView() {
	}

	// 登出 网络时 设置为空
	public void setUserPswEmpty() {
		// Clears only the visible fields. The stored user and password in sysInfo are left as they
		// are.
		layoutElements.login_UserEdit.setText("");
		layoutElements.login_PassWordEdit.setText("");
	}

	//手工开关点击 设置用户和密码
	public void setUserPswSwitchParam(SwitchAuthDomain switchdomain) {
		// Both values are trimmed before they are shown, so " alice " is shown as "alice".
		layoutElements.login_UserEdit.setText((switchdomain.getUserName()).trim());
		layoutElements.login_PassWordEdit.setText((switchdomain.getUserPass()).trim());
	}

	/**
	 * 后台隐式自动登录
	 */
	public void inVisibleLogin() {
		// Background auto-login. autoLogin is set before the isLogging check, so it stays true
		// even when this call does nothing else. Otherwise it always probes interception first and
		// then follows the same portal dispatch as Login.
		autoLogin = true;
		if (!OneKeyNetContentView.isLogging) {
			onekeyView.rotateLoginImage();
			final String portalType = Constants.sysInfoSpre.getString("portal_type", "");
			new ACInterceptAsyncTask().doJob(Constants.oneKeyNetAction, new HttpTaskCallBack() {
				@Override
				public void requestReturned(final BackResult result) {
					if (result.getStatusCode() == 0) {
						// 根据portal类型选择登录方式
						if (portalType.equals("SRUN_PORTAL")) {
							startSrunLoginProcess(null);
						} else if (portalType.equals("SMP_PORTAL")) {
							startSMPLoginProcess(null);
						} else {
							new Thread(new Runnable() {
								public void run() {
									log.debug(result.getResultInfo());
									// Runs off the callback, like Login's generic branch, because
									// send2 blocks on the network.
									send2(result.getResultInfo());
								}
							}).start();
						}
					} else if (result.getStatusCode() == 5) {
						progressDialog.dismiss();
						onekeyView.stopRotateImage();
						if (!Constants.isInSide) {
							Constants.toastlong_text(context, result.getResultInfo());
						}
					} else {
						progressDialog.dismiss();
						onekeyView.stopRotateImage();
						// 判断到底是否是试用包到期
						if (checkIsTryPackageOutOfTime(result)) {
							return ;
						}
						if (!Constants.isInSide) {
							if (Constants.isWifiChange()) {
								Constants.toastlong_text(context, "请检查是否连接了正确的WiFi信号");
							} else {
								Constants.toastlong_text(context, result.getError());
							}
						}
						log.addLog("ONEKEY_LOGIN", "一键上网登录失败原因:" + result.getError());
					}
				}
			});
		}
	}
	
	/**
	 * 判断是否是 试用期到期
	 * @return
	 */
	protected boolean checkIsTryPackageOutOfTime(BackResult result) {
		// Applies only when the school has a WangTing URL. An error text containing either
		// OneKeyNetLogout keyword then leaves the login screen, hides the net page and shows the
		// failure page. It returns true so callers skip their own toast and form.
		SelfServiceConfig ssc = Constants.getSelfServiceConfigDBManager().getConfig();
		if (StringUtil.isNotEmpty(ssc.getSchoolUuid())) {
			School s = SchoolPool.schoolMaps.get(ssc.getSchoolUuid());
			if (s != null && StringUtil.isNotEmpty(ssc.getSchoolWtUrl())) {
				//根据关键字查看
				if (result.getError().contains(OneKeyNetLogout.errorTip) || result.getError().contains(OneKeyNetLogout.errorPackageTip)) {
					MainActivity.backbtn.performClick();
					onekeyView.hiddenNetPageLayout();
					onekeyView.getLogoutPage().showFalilure();
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 发送重定向返回结果
	 * @param s
	 */

	//首次portal拦截
	
	public void send2(String s) {
		// Probes the URL without following redirects. A Location header means the portal
		// redirected: the intercept flag and URL are stored and message 2013 is sent to the parent
		// view's handler. With no Location, the URL is loaded in the embedded browser.
		redirectUrl = null;
		HttpURLConnection openConnection = null;
		try {
			URL u = new URL(s);
			openConnection = (HttpURLConnection) u.openConnection();
			openConnection.setConnectTimeout(10000); // 10 秒
			openConnection.setReadTimeout(10000); // 10 秒
			// Redirects must not be followed, so the first response's Location header stays
			// readable. A followed redirect would return the final page's headers instead.
			openConnection.setInstanceFollowRedirects(false);
			// getHeaderField connects implicitly and may throw IOException, which is caught below.
			redirectUrl = openConnection.getHeaderField("location");
			log.debug(redirectUrl);
			if (StringUtil.isNotEmpty(redirectUrl)) {
				Constants.oneKeyNetAction.setIntercept(true);
				Constants.oneKeyNetAction.setInterceptUrl(redirectUrl);
				onekeyView.mHandler.sendEmptyMessage(2013);		//发送拦截handler信息
			} else {
				webBrowser.startLoading(s, true);
			}
		} catch (MalformedURLException e) {
			// Both catch blocks clean up the same way: they close the dialog, disconnect, stop the
			// spinner and show a single toast.
			progressDialog.dismiss();
			if (openConnection != null)
				openConnection.disconnect();
			onekeyView.stopRotateImage();
			Constants.toast_text(context, "portal拦截异常");
			log.debug(e.getMessage());
		} catch (IOException e) {
			progressDialog.dismiss();
			if (openConnection != null)
				openConnection.disconnect();
			onekeyView.stopRotateImage();
			Constants.toast_text(context, "portal拦截异常");
			log.debug(e.getMessage());
		}

	}

	/**
	 * 校验码对话框确认监听
	 */
	private DialogInterface.OnClickListener dialog_listener = new DialogInterface.OnClickListener() {
		
		// An empty code stops the spinner and returns without resubmitting. A non-empty code
		// resubmits through the generic startLoginProcess with that code and closes the dialog.
		// The progress dialog is shown again only while the login view is visible.
		public void onClick(DialogInterface arg0, int arg1) {
			InputMethodManager imm = (InputMethodManager) context
			.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(login_CheckingCodeEdit
					.getWindowToken(), 0);
			String code = login_CheckingCodeEdit.getText().toString();
			if (StringUtil.isEmpty(code)) {
				Constants.toastlong_text(context, "校验码不能为空");
				onekeyView.stopRotateImage();
				return;
			} else {
				if (view.getVisibility() == View.VISIBLE) {
					progressDialog.show();
				}
				startLoginProcess(login_CheckingCodeEdit.getText().toString());
				checkCodeDialog.dismiss();
			}

		}
	};

	/**
	 * 在登录过程中的弹出框
	 */
	public Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			// 119 shows the check-code dialog and 120 reports that the image could not be fetched.
			// Any other code is ignored.
			switch (msg.what) {
			case 119:
				LinearLayout showLayout = null;
				// The layout and edit box are built only on first use. Later captchas reuse the
				// edit box and only clear its text.
				if (login_CheckingCodeEdit == null) {
					showLayout = new LinearLayout(context);
					showLayout.setOrientation(LinearLayout.VERTICAL);
					showLayout.setGravity(Gravity.CENTER_HORIZONTAL);
					showLayout.setPadding(10, 10, 10, 10);

					login_CheckingCodeEdit = new EditText(context);
					login_CheckingCodeEdit
							.setInputType(EditorInfo.TYPE_CLASS_PHONE);
					login_CheckingCodeEdit.setTextSize(ScreenConstant.getTipTextSize());
					login_CheckingCodeEdit
							.setBackgroundResource(R.drawable.edit2);
					login_CheckingCodeEdit.setPadding(10, 10, 10, 10);
					showLayout.addView(login_CheckingCodeEdit);

				} else {
					login_CheckingCodeEdit.setText(null);
				}

				// The captcha bitmap from Constants.checkCode is drawn at the right end of the
				// edit box, sized to the check-sum image width and height.
				BitmapDrawable bd = new BitmapDrawable(context.getResources(),
						Constants.checkCode);
				bd.setBounds(0, 0, ScreenConstant.getCheckSumImgWidth(), ScreenConstant.getCheckSumImgHeight());
				login_CheckingCodeEdit.setCompoundDrawables(null, null, bd,
						null);
				if (checkCodeDialog == null) {
					checkCodeDialog = new StartDialog(context);
					checkCodeDialog.setTitle("请输入校验码");
					checkCodeDialog.setIcon(R.drawable.ic_menuedit);
					checkCodeDialog.setView(showLayout);
					checkCodeDialog.setPositiveButton("确定", dialog_listener);
					checkCodeDialog.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Cancelling stops the spinner and shows the form again if the
									// login view is visible. No new login attempt is made.
									checkCodeDialog.dismiss();
									onekeyView.stopRotateImage();
									if (view.getVisibility() == View.VISIBLE) {
										show();
									}
								}
							});
					// Touching outside does not cancel the dialog, so one of the two buttons must
					// be pressed.
					checkCodeDialog.setCanceledOnTouchOutside(false);
				}

				checkCodeDialog.show();

				break;
			case 120:
				Constants.toastlong_text(context, "校验码获取失败");
				break;
			}
		}

	};
	


	


}
