/*
 * Runs the self-service hall screen end to end: the user picks a school (by GPS polygon match or
 * by searching), confirms or types the hall URL, the URL is probed, a check-code image is fetched,
 * and the user logs in before the result is handed to the push view with account figures. Static
 * fields (school, tempUrl and the three boolean flags) carry state between the button handlers,
 * the async callbacks and the other screens that read them. The constructor inflates the views and
 * starts a thread that waits for screen sizes, then wires the remaining listeners on the main
 * thread. onShow chooses the first step. getCheckSumImgForLogin feeds mHandler, which shows step
 * two. A successful login goes through loginsucces to the push view, and removing the push view
 * returns the screen to step two.
 */
package com.prirarix.spl.start.selfservice;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.prirarix.spl.start.R;
import com.prirarix.spl.start.custom.AbstractContentView;
import com.prirarix.spl.start.custom.MySearchView;
import com.prirarix.spl.start.custom.PushView;
import com.prirarix.spl.start.custom.SettingDialog;
import com.prirarix.spl.start.domain.AccountSelf;
import com.prirarix.spl.start.domain.ChargeCardResult;
import com.prirarix.spl.start.domain.RegPassUserinfo;
import com.prirarix.spl.start.domain.School;
import com.prirarix.spl.start.domain.SelfServiceConfig;
import com.prirarix.spl.start.domain.SelfUser;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.onekeynet.OneKeyNetSwitch;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.selfservice.async.SelfChooseSchoolAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfGoChargeAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfGoLoginAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfGoUserInfoAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfLoginAsyncTask;
import com.prirarix.spl.start.util.BASE64Utils;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.GPSUtil;
import com.prirarix.spl.start.util.HttpUtil;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.SchoolPool;
import com.prirarix.spl.start.util.ScreenConstant;
import com.prirarix.spl.start.util.StringUtil;
import com.prirarix.spl.start.util.UserStateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Screen content whose root view is stored in the inherited mainlayout; the host shows and hides
 * it through onShow and onHide.
 */
public class SelfServiceContentView extends AbstractContentView {

	/**
	 * Used to inflate views, build widgets, show toasts and reach the input method service.
	 */
	private Context context;
	// 是否提交数据进行中的flag
	private boolean isSubmiting = false;
	// 是否提交数据进行中的消息
	private String submitMethodIsRunningMsg = "";
	private LogUtil log = LogUtil.getLogger(SelfServiceContentView.class);
	// tips
	private TextView selfaddreditpaneltip, hideForMarginTop;
	/**
	 * The right-hand compound drawable of checksumedit shows the check-code image or the loading
	 * placeholder, while its left drawable keeps the icon.
	 */
	private EditText useridedit, pwdedit, checksumedit, selfaddredit;
	private TextView changeuserbtn, loginuseridtxt, pleasechoseschool;
	private Button loginBtn, usegpsbtn, nousegpsbtn, schoolsavebtn,
			schoolcancelbtn, selfaddrsave, testBtn, selfreturn;
	private TextView selfmargin;
	// 计算View准备事件的线程
	private Thread ViewLoadingThread;
	/**
	 * Owns the post-login panel; its view is added hidden to mainView as contextView.
	 */
	private SelfServicePushView selfServicePushView;
	public static Bitmap checkSumBM;
	/**
	 * The currently chosen school. It is set by a search-list click or the school save button and
	 * reset to null on every onShow. getCheckSumImgForLogin reads it to decide which school record
	 * to update.
	 */
	public static School school;
	/**
	 * 自助大厅接入账号
	 */
	public SelfUser selfUser;

	/**
	 * Dialog shown when a typed URL fails its probe while a school is chosen; its own button
	 * handlers dismiss it.
	 */
	public SettingDialog selectedSchoolSelfUrlIsWrong;

	private PushView contextView;

	private LinearLayout mainView, selfaddrinfo, gpscheckpanel, searchviewpanel,
			allMathchSchoolPanel;

	private RelativeLayout selfAddrPanel, changeuserpanel;

	private MySearchView searchView;

	public static String onekeynetloginuserid_temp = "",
			onekeynetloginuserpwd_temp = "";

	public static final String HTTPS = "https://";
	public static final String HTTP = "http://";
	public static final String HTTPS_PORT = "8443";
	public static final String HTTP_PORT = "8080";

	/**
	 * URL the user has typed or picked but not yet confirmed. getCheckSumImgForLogin probes it
	 * whenever it is non-empty and not HTTP, and resets it to HTTP after a successful save. That
	 * reset makes the follow-up call use the saved configuration.
	 */
	public static String tempUrl = HTTP;

	/**
	 * True while a login attempt is in flight, so the check-code refresh after a failed login does
	 * not rebuild step two. mHandler and checkState reset it to false.
	 */
	public static boolean isLoginBtnClick = false;

	/**
	 * Set while a typed URL is being probed; getCheckSumImgForLogin refuses new work until the
	 * probe callback clears it.
	 */
	public static boolean isSelfAddrSaved = false;// 为了防止连续保存

	/**
	 * When true, the probe callback in checkState treats the result as a forced logout: it prompts
	 * a re-login and clicks back. It is cleared there, in the constructor and on each login click.
	 */
	public static boolean isSchoolChangeed = false;

	/**
	 * The shared SelfServiceAction is created only by the first instance, and that is the only
	 * time the flag is reset here. loadView must run before loadSelfServicePushView, because the
	 * push view is added into mainView.
	 */
	public SelfServiceContentView(Context c, LayoutInflater factroy) {
		this.context = c;
		if (Constants.selfServiceAction == null) {
			isSchoolChangeed = false;
			Constants.selfServiceAction = new SelfServiceAction();
		}
		loadView();
		loadSelfServicePushView();
	}

	/**
	 * Builds the push view and adds it hidden below the form. When the push view is removed, the
	 * listener clears the password and check code, requests a fresh image from the saved URL and
	 * shows step two again. If Constants.isLoginSuccess() is true, step two shows the saved
	 * account instead of the edit fields.
	 */
	public void loadSelfServicePushView() {
		selfServicePushView = new SelfServicePushView(context, this);
		contextView = selfServicePushView.getView();
		mainView.addView(contextView);
		contextView.setVisibility(View.GONE);
		contextView.setOnRemoveListener(new PushView.OnRemoveListener() {
			public void onRemove(PushView view) {
				MainActivity.setBtnInVisibleTitleVisible();
				pwdedit.setText("");
				pwdedit.requestFocus();
				checksumedit.setText("");
				selfServicePushView.hideKeyBoard(context);
				contextView.setVisibility(View.GONE);
				SelfServiceConfig selfServiceConfig = Constants
						.getSelfServiceConfigDBManager().getConfig();
				getCheckSumImgForLogin(selfServiceConfig.getUrl());
				showStepTwo(Constants.isLoginSuccess());
			}
		});
	}

	/**
	 * Binds every widget from activity_selfsevice. Only the size-independent listeners are set
	 * here; the others are attached later in onViewDidLoaded. Taps on those buttons do nothing
	 * until the sizing thread has finished.
	 */
	public void loadView() {
		mainlayout = View.inflate(context, R.layout.activity_selfsevice, null);
		mainlayout.setBackgroundDrawable(MainActivity.otherbgdr);
		mainView = (LinearLayout) mainlayout
				.findViewById(R.id.selfservicemainview);
		selfaddrinfo = (LinearLayout) mainlayout
				.findViewById(R.id.selfaddrinfo);
		gpscheckpanel = (LinearLayout) mainlayout
				.findViewById(R.id.gpscheckpanel);
		searchviewpanel = (LinearLayout) mainlayout
				.findViewById(R.id.searchviewpanel);
		// GPS 匹配到的学校列表（布局中没有这个面板，showAllMatchSchool 往里填学校名）
		allMathchSchoolPanel = new LinearLayout(context);
		allMathchSchoolPanel.setOrientation(LinearLayout.VERTICAL);
		mainView.addView(allMathchSchoolPanel);
		selfAddrPanel = (RelativeLayout) mainlayout
				.findViewById(R.id.selfaddrpanel);
		changeuserpanel = (RelativeLayout) mainlayout
				.findViewById(R.id.changeuserpanel);
		useridedit = (EditText) mainlayout.findViewById(R.id.useridedit);
		pwdedit = (EditText) mainlayout.findViewById(R.id.pwdedit);
		checksumedit = (EditText) mainlayout.findViewById(R.id.checksumedit);
		selfaddredit = (EditText) mainlayout.findViewById(R.id.selfaddredit);
		loginBtn = (Button) mainlayout.findViewById(R.id.loginBtn);
		usegpsbtn = (Button) mainlayout.findViewById(R.id.usegpsbtn);
		// The GPS button matches the device location against school polygons instead of using the
		// search list.
		usegpsbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				useGps();
			}
		});
		nousegpsbtn = (Button) mainlayout.findViewById(R.id.nousegpsbtn);
		// Text size and button height come from ScreenConstant, so they scale with the screen.
		nousegpsbtn.setTextSize(ScreenConstant.getInfoTitleTextSize());
		nousegpsbtn.getLayoutParams().height = ScreenConstant.getButtomHeight();
		nousegpsbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openSearchView();
			}
		});
		schoolsavebtn = (Button) mainlayout.findViewById(R.id.schoolsavebtn);
		schoolsavebtn.getLayoutParams().height = ScreenConstant
				.getButtomHeight();
		// Saves the school from the search box, then probes the URL box, but only over Wi-Fi.
		schoolsavebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty search box stops here without touching the stored configuration.
				if (StringUtil.isEmpty(searchView.getSearch().getText()
						.toString()))
					Constants.toast_text(context, "请先选择学校");
				else {
					SelfServiceConfig selfServiceConfig = Constants
							.getSelfServiceConfigDBManager().getConfig();
					// The chosen school is kept if its name contains the typed text; for example a
					// chosen "A大学" survives an edit to "A大". Otherwise the exact trimmed text is
					// looked up as a key in SchoolPool.getAllSchool(), and a miss clears school
					// and aborts.
					if (school == null
							|| !school
									.getName()
									.contains(
											searchView.getSearch().getText()
													.toString().trim())) {
						School s = SchoolPool.getAllSchool().get(
								searchView.getSearch().getText().toString()
										.trim());
						if (s != null) {
							selfServiceConfig.setUrl(s.getSelfUrl());
							selfServiceConfig.setSchoolUuid(s.getSchoolUuid());
							selfServiceConfig.setSchoolSsid(s.getSchoolSsid());
							selfServiceConfig.setHasSelf(s.getHasSelf());
							selfServiceConfig
									.setSchoolWtUrl(s.getSchoolWtUrl());
							selfServiceConfig.setSchoolWtCallBack(s
									.getSchoolWtCallBack());
							school = s;
						} else {
							Constants.toastlong_text(context, "无匹配学校");
							school = null;
							return;
						}
					} else {
						selfServiceConfig.setUrl(school.getSelfUrl());
						selfServiceConfig.setSchoolUuid(school.getSchoolUuid());
						selfServiceConfig.setSchoolSsid(school.getSchoolSsid());
						selfServiceConfig.setHasSelf(school.getHasSelf());
						selfServiceConfig.setSchoolWtUrl(school.getSchoolWtUrl());
						selfServiceConfig.setSchoolWtCallBack(school
								.getSchoolWtCallBack());
					}
					// The school fields are persisted before any network check, so they stay saved
					// even when the probe below is skipped or fails.
					Constants.getSelfServiceConfigDBManager().update(
							selfServiceConfig);
					// The URL box was filled by the search-list click, or typed over by the user;
					// that value becomes the pending tempUrl.
					tempUrl = selfaddredit.getText().toString().trim();
					// An empty network type from Constants.checkNetWorkType() means no connection,
					// and any value other than "wifi" is treated as mobile data.
					if ("wifi".equals(Constants.checkNetWorkType())) {
						if (StringUtil.isNotEmpty(tempUrl)
								&& !HTTP.equals(tempUrl))
							getCheckSumImgForLogin(tempUrl);
						else {

							// Here tempUrl is empty or HTTP, so getCheckSumImgForLogin shows its
							// empty-address toast and then falls through to its
							// saved-configuration path.
							if (school == null)
								Constants.toastlong_text(context, "无匹配学校,请重新输入");
							else
								getCheckSumImgForLogin(tempUrl);
						}
					} else if ("".equals(Constants.checkNetWorkType()))
						Constants.toast_text(context, "请先联网");
					else
						Constants.toast_text(context,
								"您使用的是移动数据,请切换到校园无线网");

				}
			}

		});
		schoolcancelbtn = (Button) mainlayout.findViewById(R.id.schoolcancelbtn);
		schoolcancelbtn.getLayoutParams().height = ScreenConstant
				.getButtomHeight();
		schoolcancelbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel returns to the URL panel of step one.
				showStepOne();
			}
		});
		testBtn = (Button) mainlayout.findViewById(R.id.testBtn);
		testBtn.setVisibility(View.GONE);
		testBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.openShanZhaiMap();
			}
		});

		selfaddreditpaneltip = (TextView) mainlayout
				.findViewById(R.id.selfaddreditpaneltip);
		hideForMarginTop = (TextView) mainlayout
				.findViewById(R.id.hideForMarginTop);
		changeuserbtn = (TextView) mainlayout.findViewById(R.id.changeuserbtn);
		loginuseridtxt = (TextView) mainlayout
				.findViewById(R.id.loginuseridtxt);
		pleasechoseschool = (TextView) mainlayout
				.findViewById(R.id.pleasechoseschool);
		selfaddrsave = (Button) mainlayout.findViewById(R.id.selfaddrsave);
		selfmargin = (TextView) mainlayout.findViewById(R.id.selfmargin);
		selfreturn = (Button) mainlayout.findViewById(R.id.selfreturn);
		// The guard starts the sizing thread only once per instance.
		if (ViewLoadingThread == null) {
			ViewLoadingThread = new Thread(onViewStartLoaded);
			ViewLoadingThread.start();
		}
	}

	/**
	 * Step one shows only the hall-URL panel. The return button and its margin appear only after a
	 * search view exists, because there is nothing to return to before that.
	 */
	private void showStepOne() {
		if (searchView != null) {
			selfmargin.setVisibility(View.VISIBLE);
			selfreturn.setVisibility(View.VISIBLE);
		} else {
			selfmargin.setVisibility(View.GONE);
			selfreturn.setVisibility(View.GONE);
		}
		// A pending typed URL takes priority over the saved one when the box is refilled.
		if (StringUtil.isNotEmpty(tempUrl))
			selfaddredit.setText(tempUrl);
		else {
			SelfServiceConfig selfServiceConfig = Constants
					.getSelfServiceConfigDBManager().getConfig();
			selfaddredit.setText(selfServiceConfig.getUrl());
		}
		// If the push view is open but no usable URL remains, the main back button is clicked
		// programmatically before the panel is shown.
		if (contextView.getVisibility() == View.VISIBLE
				&& (StringUtil.isEmptyString(selfaddredit.getText().toString()) || selfaddredit
						.getText().toString().equals(HTTP)))
			MainActivity.backbtn.performClick();
		selfAddrPanel.setVisibility(View.VISIBLE);
		searchviewpanel.setVisibility(View.GONE);
		useridedit.setVisibility(View.GONE);
		pwdedit.setVisibility(View.GONE);
		checksumedit.setVisibility(View.GONE);
		loginBtn.setVisibility(View.GONE);
		changeuserpanel.setVisibility(View.GONE);
		gpscheckpanel.setVisibility(View.GONE);
	}

	/**
	 * The argument is always Constants.isLoginSuccess() or false. When it is true, the saved
	 * account replaces the ID and password fields; false forces the fields to show, as the
	 * change-user link does.
	 */
	private void showStepTwo(boolean isHideEditText) {
		selfAddrPanel.setVisibility(View.GONE);
		gpscheckpanel.setVisibility(View.GONE);
		searchviewpanel.setVisibility(View.GONE);
		loginBtn.setVisibility(View.VISIBLE);
		checksumedit.setVisibility(View.VISIBLE);

		if (isHideEditText) {
			changeuserpanel.setVisibility(View.VISIBLE);
			// Everything from the first "@" onward is removed, so a saved "u123@net" shows as
			// "u123".
			loginuseridtxt.setText(Constants.sysInfoSpre.getString("user", "")
					.replaceAll("@.*", ""));
			useridedit.setVisibility(View.GONE);
			pwdedit.setVisibility(View.GONE);
		} else {
			changeuserpanel.setVisibility(View.GONE);
			useridedit.setVisibility(View.VISIBLE);
			pwdedit.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * With no saved URL it goes to step one. Otherwise it either re-probes the saved hall while
	 * the push view is open, or refreshes the check code and shows step two.
	 */
	public void checkState() {
		if (StringUtil.isEmptyString(Constants.getSelfServiceConfigDBManager()
				.getConfig().getUrl())
				|| Constants.getSelfServiceConfigDBManager().getConfig()
						.getUrl().equals(HTTP))
			showStepOne();
		else {
			isLoginBtnClick = false;
			// The probe runs only when the login form is hidden and the push view is showing. The
			// empty-URL test cannot pass here, because the outer branch already excluded an empty
			// URL.
			if (loginBtn.getVisibility() != View.VISIBLE
					&& (selfServicePushView.getView().getVisibility() == View.VISIBLE || StringUtil
							.isEmptyString(Constants
									.getSelfServiceConfigDBManager()
									.getConfig().getUrl()))) {
				new SelfGoLoginAsyncTask().doJob(new HttpTaskCallBack() {
					public void requestReturned(BackResult result) {
						// Status 1 is this code's failure value. Failure, or a school change,
						// clicks the back button, but only if it is visible, and toasts only when
						// the self-service fragment is current.
						if (result.getStatusCode() == 1|| isSchoolChangeed) {
							if (MainActivity.backbtn.getVisibility() == View.VISIBLE){
								if(MainActivity.getCurrentFragmentContent().getId()
										.equals("selfservice")){
									if(isSchoolChangeed)
										Constants.toastlong_text(context, "您选择的学校有变更，请重新登录自助");
									else
								Constants.toastlong_text(context, "请先联网");
								}

							MainActivity.backbtn.performClick();
							}
							isSchoolChangeed = false;
						}
					}
				});
				// While the push view is open, the left title is kept visible.
				if (selfServicePushView.getView().getVisibility() == View.VISIBLE)
					MainActivity.lefttitletext.setVisibility(View.VISIBLE);
			} else {
				getCheckSumImgForLogin(Constants
						.getSelfServiceConfigDBManager().getConfig().getUrl());
				showStepTwo(Constants.isLoginSuccess());
			}
		}
	}

	/**
	 * Validates the form and submits one login at a time. isSubmiting blocks repeats and replays
	 * the running message instead.
	 */
	private void checkBeforeLogin() {
		// 检测点击提交按钮后，登陆密码和校验码是否为空
		if (isSubmiting) {
			Constants.toastlong_text(context, submitMethodIsRunningMsg);
		} else {
			if (useridedit.getVisibility() == View.VISIBLE) {
				// The static user and password are assigned before the emptiness checks, so they
				// hold the raw input even when validation fails.
				SelfServicePushView.user = useridedit.getText().toString()
						.trim();
				SelfServicePushView.pwd = pwdedit.getText().toString().trim();
				if (StringUtil.isEmptyString(useridedit.getText().toString()
						.trim())) {

					String checkErrorMsg = context.getText(
							R.string.useridcannotbeempty).toString();
					Constants.toastlong_text(context, checkErrorMsg);
					return;
				}
				if (StringUtil.isEmptyString(pwdedit.getText().toString()
						.trim())) {

					String checkErrorMsg = context.getText(
							R.string.pwdcannotbeempty).toString();
					Constants.toastlong_text(context, checkErrorMsg);
					return;
				}
			} else {
				// With the fields hidden, the credentials come from the stored network account:
				// the user name with its "@" suffix removed and the password decoded from BASE64.
				SelfServicePushView.user = Constants.sysInfoSpre.getString(
						"user", "").replaceAll("@.*", "");// 去掉"@"及其后的内容
				SelfServicePushView.pwd = BASE64Utils.getFromBASE64(Constants.sysInfoSpre
						.getString("passwd", ""));
			}
			if (StringUtil.isEmptyString(checksumedit.getText().toString()
					.trim())) {
				String checkErrorMsg = context.getText(
						R.string.checknumcannotbeempty).toString();
				Constants.toastlong_text(context, checkErrorMsg);
			} else {
				// The flag stays true until the callback runs. If the callback never arrives,
				// further logins are blocked.
				isSubmiting = true;
				submitMethodIsRunningMsg = "正在登录...";
				log.addLog("USER_SELF_LOGIN", "");
				Constants.toast_text(context, submitMethodIsRunningMsg);
				// This makes mHandler skip re-laying out step two when the image is refreshed
				// after a failed attempt.
				isLoginBtnClick = true;
				final SelfServiceConfig selfServiceConfig = Constants
						.getSelfServiceConfigDBManager().getConfig();
				new SelfLoginAsyncTask().doJob(SelfServicePushView.user,
						SelfServicePushView.pwd, checksumedit.getText()
								.toString().trim(), new HttpTaskCallBack() {
							public void requestReturned(BackResult result) {
								isSubmiting = false;
								// On failure a new check code is required, because the old image
								// is replaced, and the check code and password are cleared.
								if (result.getStatusCode() == 1) {
									getCheckSumImgForLogin(selfServiceConfig
											.getUrl());
									checksumedit.setText("");
									pwdedit.setText("");
									useridedit.requestFocus();
									Constants.toastlong_text(context,
											result.getError());
								} else {
									// On success the user ID is saved for prefilling next time.
									// The school is marked as chosen when the config holds a
									// non-empty school UUID.
									selfServiceConfig
											.setUserId(SelfServicePushView.user);
									Constants
											.getSelfServiceConfigDBManager()
											.update(selfServiceConfig);
									if (!"".equals(selfServiceConfig
											.getSchoolUuid())) {
										Constants.sysInfoEditor.putBoolean(
												"isChooseSchool", true);
										Constants.sysInfoEditor.commit();
										MainActivity.leftMenu
												.refreshSchoolName();
									}
									loginsucces(result);
								}

							}
						});

			}
		}

	}

	/**
	 * 该方法标识自助登陆成功，并判断信息来源间获取账单内容
	 * 
	 * @param br
	 */
	private void loginsucces(BackResult br) {
		// Parses the login result JSON into selfUser, hides the form and shows the push panel. If
		// the account fee is missing, it fetches the fee with the first permission the user holds
		// (USERINFO, then CHARGECARDSELF_CHARGE) and merges fee, user state and prepaid fee into
		// selfUser.getAccountSelf(), creating it if it is absent.
		selfUser = new SelfUser((JSONObject) JSONValue.parse(br
				.getResultInfo()));
		showPushView();
		selfServicePushView.show();
		if (selfUser.getAccountSelf() != null
				&& !StringUtil.isEmptyString(selfUser.getAccountSelf()
						.getAccountFee())) {
			showPushView();
		} else {

			// Permission strings are matched exactly against the list parsed from the login
			// result.
			if (selfUser.getPermissions().contains("USERINFO")) {
				new SelfGoUserInfoAsyncTask()
						.doJob(new HttpTaskCallBack() {

							public void requestReturned(BackResult result) {
								if (result.getStatusCode() == 1) {
									Constants.toastlong_text(context,
											result.getError());
								} else {
									RegPassUserinfo rpu = new RegPassUserinfo(
											(JSONObject) JSONValue.parse(result
													.getResultInfo()));
									if (selfUser.getAccountSelf() == null)
										selfUser.setAccountSelf(new AccountSelf());
									selfUser.getAccountSelf().setAccountFee(
											rpu.getAccountFee());
									selfUser.getAccountSelf().setUserState(
											rpu.getUserState());
									selfUser.getAccountSelf().setPrepareFee(
											rpu.getPrepareFee());
									showPushView();
								}
							}
						});
			} else if (selfUser.getPermissions().contains(
					"CHARGECARDSELF_CHARGE")) {

				new SelfGoChargeAsyncTask()
						.doJob(new HttpTaskCallBack() {

							public void requestReturned(BackResult result) {
								if (result.getStatusCode() == 1) {
									Constants.toastlong_text(context,
											result.getError());
								} else {
									ChargeCardResult ccr = new ChargeCardResult(
											(JSONObject) JSONValue.parse(result
													.getResultInfo()));
									// When selfUser has no AccountSelf, the one from the charge
									// result is adopted before the three values are copied.
									if (selfUser.getAccountSelf() == null)
										selfUser.setAccountSelf(ccr
												.getSelfUser().getAccountSelf());
									selfUser.getAccountSelf().setAccountFee(
											ccr.getSelfUser().getAccountSelf()
													.getAccountFee());
									selfUser.getAccountSelf().setUserState(
											ccr.getSelfUser().getAccountSelf()
													.getUserState());
									selfUser.getAccountSelf().setPrepareFee(
											ccr.getSelfUser().getAccountSelf()
													.getPrepareFee());
									showPushView();
								}
							}
						});

			} else
				showPushView();
		}
	}

	/**
	 * Only hides the login widgets and the soft keyboard. It is called again after each async
	 * account merge, and the push view itself is shown separately by selfServicePushView.show().
	 */
	private void showPushView() {
		selfAddrPanel.setVisibility(View.GONE);
		useridedit.setVisibility(View.GONE);
		pwdedit.setVisibility(View.GONE);
		checksumedit.setVisibility(View.GONE);
		loginBtn.setVisibility(View.GONE);
		changeuserpanel.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mainView.getWindowToken(), 0);
	}

	/**
	 * Created on the constructing thread, so its messages run there. HttpUtil.getImage receives it
	 * and reports the image result through the what codes below.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 119:
				// 校验码获取成功
				BitmapDrawable bd = new BitmapDrawable(context.getResources(),
						Constants.checkCode);
				// The image is drawn from Constants.checkCode at the screen's check-code size. It
				// replaces only the right drawable, so the left icon is kept.
				bd.setBounds(0, 0, ScreenConstant.getCheckSumImgWidth(),
						ScreenConstant.getCheckSumImgHeight());
				checksumedit.setCompoundDrawables(
						checksumedit.getCompoundDrawables()[0], null, bd, null);
				// After a login attempt the layout is left unchanged, and the flag is consumed
				// either way.
				if (!isLoginBtnClick)
					showStepTwo(Constants.isLoginSuccess());
				isLoginBtnClick = false;
				break;

			case 120:
				// 校验码获取失败
				if (!isLoginBtnClick)
					showStepTwo(Constants.isLoginSuccess());
				isLoginBtnClick = false;
				Constants.toastlong_text(context, "校验码获取失败");
				break;
			}
		};
	};
	/**
	 * Polls every 50 ms until Constants.AVALIABLE_HEIGHT is non-zero, then posts the sizing and
	 * wiring work to the main thread. If interrupted, it only prints the trace, and
	 * onViewDidLoaded never runs.
	 */
	private Runnable onViewStartLoaded = new Runnable() {
		@Override
		public void run() {
			try {
				while (Constants.AVALIABLE_HEIGHT == 0) {
					Thread.sleep(50);
				}
				mHandler.post(onViewDidLoaded);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Sizes text and icons from ScreenConstant, prefills the saved user ID and attaches the
	 * listeners that need the sized widgets.
	 */
	private Runnable onViewDidLoaded = new Runnable() {

		@SuppressWarnings("deprecation")

		public void run() {
			// 信息文本标题大小
			selfaddreditpaneltip.setTextSize(ScreenConstant
					.getInfoTitleTextSize());
			// 我的帐号（标题）大小
			loginuseridtxt
					.setTextSize(ScreenConstant.getInfoTitleTextSize());
			// 请选择学校（标题）
			pleasechoseschool.setTextSize(ScreenConstant
					.getInfoTitleTextSize());
			((TextView) ((LinearLayout) selfaddrinfo.getChildAt(1))
					.getChildAt(0)).setTextSize(ScreenConstant
					.getInfoContentTextSize());
			((TextView) ((LinearLayout) selfaddrinfo.getChildAt(1))
					.getChildAt(1)).setTextSize(ScreenConstant
					.getInfoContentTextSize());

			Drawable selfaddrdr = context.getResources().getDrawable(
					R.drawable.selfservicetitleimgtip);
			// The tip image is 1.54 times the check-code height wide; a height of 40 gives (int)
			// 61.6 = 61 pixels.
			selfaddrdr.setBounds(0, 0, (int) (1.54 * ScreenConstant
					.getCheckSumImgHeight()),
					ScreenConstant.getCheckSumImgHeight());
			selfaddreditpaneltip.setCompoundDrawables(null, null, selfaddrdr,
					null);

			Drawable useredicon = context.getResources().getDrawable(
					R.drawable.usered);
			useredicon.setBounds(0, 0, ScreenConstant.getCheckSumImgHeight(),
					ScreenConstant.getCheckSumImgHeight());
			useridedit.setCompoundDrawables(useredicon, null, null, null);

			Drawable keyedicon = context.getResources().getDrawable(
					R.drawable.keyed);
			keyedicon.setBounds(0, 0, ScreenConstant.getCheckSumImgHeight(),
					ScreenConstant.getCheckSumImgHeight());
			pwdedit.setCompoundDrawables(keyedicon, null, null, null);

			Drawable checkSumdr = context.getResources().getDrawable(
					R.drawable.checksumicon);
			checkSumdr.setBounds(0, 0, ScreenConstant.getCheckSumImgHeight(),
					ScreenConstant.getCheckSumImgHeight());
			Drawable checkSumLoading = context.getResources().getDrawable(
					R.drawable.checksumloading);
			checkSumLoading.setBounds(0, 0, ScreenConstant
					.getCheckSumImgWidth(), ScreenConstant
					.getCheckSumImgHeight());
			// The loading placeholder stays on the right until mHandler replaces it with the
			// fetched image.
			checksumedit.setCompoundDrawables(checkSumdr, null,
					checkSumLoading, null);

			Drawable useridicon = context.getResources().getDrawable(
					R.drawable.useridicon);
			useridicon.setBounds(0, 0, ScreenConstant.getCheckSumImgHeight(),
					ScreenConstant.getCheckSumImgHeight());
			loginuseridtxt.setCompoundDrawables(useridicon, null, null, null);

			SelfServiceConfig selfServiceConfig = Constants
					.getSelfServiceConfigDBManager().getConfig();

			useridedit.setText(selfServiceConfig.getUserId());

			// A login click clears the school-change flag first, so a pending school change does
			// not force the next probe to log out.
			loginBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					isSchoolChangeed = false;
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(loginBtn.getWindowToken(), 0);
					checkBeforeLogin();
				}
			});
			changeuserbtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					showStepTwo(false);
				}
			});
			// The Enter key-down is consumed only to hide the keyboard; all other keys return
			// false and reach the EditText.
			selfaddredit.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean flag = false;
					if (KeyEvent.KEYCODE_ENTER == keyCode
							&& event.getAction() == KeyEvent.ACTION_DOWN) {
						InputMethodManager imm = (InputMethodManager) context
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								selfaddredit.getWindowToken(), 0);
						flag = true;
					}
					return flag;
				}
			});
			// Saving copies the box into tempUrl, so getCheckSumImgForLogin takes its typed-URL
			// path and probes that address.
			selfaddrsave.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {

					tempUrl = selfaddredit.getText().toString().trim();
					getCheckSumImgForLogin(tempUrl);
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(selfaddrsave.getWindowToken(),
							0);
				}
			});
			// Goes back from the URL panel to the search panel with its dropdown closed. The
			// search panel appears only if the search view was already built.
			selfreturn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					hideAllPanel();
					hideForMarginTop.setVisibility(View.VISIBLE);
					if (searchView != null) {
						searchView.hideListView();
						searchviewpanel.setVisibility(View.VISIBLE);
					}
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(selfaddrsave.getWindowToken(),
							0);
				}
			});
			checksumedit.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean flag = false;

					if (KeyEvent.KEYCODE_ENTER == keyCode
							&& event.getAction() == KeyEvent.ACTION_DOWN) {
						InputMethodManager imm = (InputMethodManager) context
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								checksumedit.getWindowToken(), 0);
						flag = true;
					}
					return flag;
				}
			});
			// Tapping the background dismisses the keyboard and the search dropdown.
			mainView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mainView.getWindowToken(), 0);
					if (searchView != null)
						searchView.hideListView();
				}
			});
		}
	};

	/**
	 * 获取校验码之前的准备工作，传递参数获取校验码
	 */
	private void getCheckSumImgForLogin(final String selfUrl) {
		if (isSelfAddrSaved)
			Constants.toast_text(context, "正在检测自助大厅网址");
		else {
			// An empty address shows step one but does not return, so execution continues into the
			// saved-configuration path below.
			if (StringUtil.isEmpty(selfUrl) || selfUrl.equals(HTTP)) {
				Constants.toastlong_text(context,
						context.getText(R.string.selfaddrcannotbeempty)
								.toString());
				showStepOne();
			}
			final SelfServiceConfig selfServiceConfig = Constants
					.getSelfServiceConfigDBManager().getConfig();
			if (StringUtil.isNotEmpty(tempUrl) && !tempUrl.equals(HTTP)) {
				// 用户在输入框中输入了自助地址
				tempUrl = Constants.formatSelfAddrUrl(tempUrl);
				selfaddredit.setText(tempUrl);
				// The validator returns true for an unusable address and has already toasted, so
				// nothing else happens in that case.
				if (!selfAddrValidator(context, tempUrl.trim())) {
					isSelfAddrSaved = true;
					Constants.toast_text(context, "正在检测自助大厅网址");
					new SelfGoLoginAsyncTask().doJob(tempUrl,
							new HttpTaskCallBack() {
								public void requestReturned(BackResult result) {
									isSelfAddrSaved = false;
									if (result.getStatusCode() == 0) {

										// On success the probed URL and the chosen school's UUID
										// are stored. refreshSchoolInfo then copies tempUrl into
										// the school record before the config is persisted.
										selfServiceConfig.setUrl(tempUrl);
										if (school != null) {
											selfServiceConfig
													.setSchoolUuid(school
															.getSchoolUuid());
											refreshSchoolInfo(selfServiceConfig);
										} else if (!"".equals(selfServiceConfig
												.getSchoolUuid())) {
											refreshSchoolInfo(selfServiceConfig);
										}
										Constants
												.getSelfServiceConfigDBManager()
												.update(selfServiceConfig);
										if (!"".equals(selfServiceConfig
												.getSchoolUuid())) {
											Constants.sysInfoEditor
													.putBoolean(
															"isChooseSchool",
															true);
											Constants.sysInfoEditor.commit();
											MainActivity.leftMenu
													.refreshSchoolName();
											OneKeyNetSwitch
													.firstSaveSwitch(selfServiceConfig);
											uploadSelfUrl(
													selfServiceConfig
															.getSchoolUuid()
															+ "",
													selfServiceConfig.getUrl());
										}
										// Replacing the shared SelfServiceAction and resetting
										// tempUrl before the recursive call makes the new image
										// come from the saved address.
										tempUrl = HTTP;
										Constants.toast_text(context, "已保存");
										Constants.selfServiceAction = new SelfServiceAction();
										getCheckSumImgForLogin(selfServiceConfig
												.getUrl());
									} else {

										// A failed probe is blamed on connectivity when the
										// network login has not succeeded and the state is not
										// FREE_WIFI. Otherwise it is treated as a wrong address.
										if (!Constants.isLoginSuccess()
												&& UserStateUtil.getUserState() != UserStateUtil.FREE_WIFI) {
											if(MainActivity.getCurrentFragmentContent().getId().equals("selfservice"))
												Constants.toastlong_text(context,
													"请先联网");
										} else {
											if (school != null) {
												TextView tv = new TextView(
														context);
												tv.setPadding(10, 10, 10, 10);
												tv.setText("      您选择的学校自助大厅地址与当前所在学校不同，请检查是否选错学校，或者自行修改自助大厅网址后再进行保存");
												selectedSchoolSelfUrlIsWrong = new SettingDialog(
														context)
														.setTitle("提示")
														.setMessage(
																"    您选择的学校自助大厅地址与当前所在学校不同，请检查是否选错学校，或者自行修改自助大厅网址后再进行保存")
														.setIcon(
																R.drawable.ic_menu_infodetails);
												// "重选学校" reopens the school search; "修改网址" only
												// dismisses the dialog, leaving step one open for
												// editing.
												selectedSchoolSelfUrlIsWrong
														.setPositiveButton(
																"重选学校",
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		openSearchView();
																		selectedSchoolSelfUrlIsWrong
																				.dismiss();
																	}
																})
														.setNegativeButton(
																"修改网址",
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		selectedSchoolSelfUrlIsWrong
																				.dismiss();
																	}
																});
												selectedSchoolSelfUrlIsWrong
														.show();
											} else {
												Constants
														.toastlong_text(
																context,
																"自助大厅网址检测失败，请校对网址后再保存");
											}
										}
										// Step one is shown on every failure path, so the user can
										// correct the address.
										showStepOne();
									}
								}
							});
				}
			} else {
				// Records the chosen school against the saved URL before probing it.
				if (school != null) {
					selfServiceConfig.setSchoolUuid(school.getSchoolUuid());
					Constants.getSelfServiceConfigDBManager().update(
							selfServiceConfig);
					refreshSchoolInfo(selfServiceConfig);
					Constants.sysInfoEditor.putBoolean("isChooseSchool", true);
					Constants.sysInfoEditor.commit();
					MainActivity.leftMenu.refreshSchoolName();
					OneKeyNetSwitch.firstSaveSwitch(selfServiceConfig);
				}
				// While UserStateUtil reports Wi-Fi blocking, no probe is sent.
				if (UserStateUtil.isWiFiBlocking) {
					Constants.toastlong_text(context, "请先联网");
				} else {
					new SelfGoLoginAsyncTask().doJob(new HttpTaskCallBack() {
						public void requestReturned(BackResult result) {
							// Status 0 puts the loading placeholder back, then hands the returned
							// result info to HttpUtil.getImage, which reports through mHandler.
							if (result.getStatusCode() == 0) {
								Drawable checkSumLoading = context
										.getResources().getDrawable(
												R.drawable.checksumloading);
								checkSumLoading.setBounds(0, 0, ScreenConstant
										.getCheckSumImgWidth(), ScreenConstant
										.getCheckSumImgHeight());
								checksumedit.setCompoundDrawables(checksumedit
										.getCompoundDrawables()[0], null,
										checkSumLoading, null);
								HttpUtil.getImage(result.getResultInfo(),
										mHandler);
							} else {
								Constants.toastlong_text(context, context
										.getText(R.string.selfaddrcannotclient)
										.toString());
								showStepOne();
								selfaddredit.setText(selfUrl);
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Updates the cached and stored record of the config's school, if SchoolPool.schoolMaps holds
	 * it. The school's self URL is set to the static tempUrl, not the config URL, and the record
	 * is stamped with the current time in seconds.
	 */
	protected void refreshSchoolInfo(SelfServiceConfig selfServiceConfig) {
		if (SchoolPool.schoolMaps.get(selfServiceConfig.getSchoolUuid()) != null) {
			School sc = SchoolPool.schoolMaps.get(selfServiceConfig
					.getSchoolUuid());
			sc.setSelfUrl(tempUrl);
			Constants.getSchoolDBManager().update(sc.getSchoolUuid(),
					sc.getSelfUrl(), sc.getSchoolSsid(),
					System.currentTimeMillis() / 1000, sc.getHasSelf(),
					sc.getSchoolWtUrl(), sc.getSchoolWtCallBack());
			SchoolPool.refresh(sc);
		}
	}

	/**
	 * 自助地址合法性检验，输入不合法给出提示
	 * 
	 * @param context
	 * @param addr
	 * @return boolean type 返回 true 表示地址不可用,需要返回false 表示地址可用
	 */
	public static boolean selfAddrValidator(Context context, String addr) {
		boolean isBreak = false;
		String s = Constants.formatSelfAddrUrl(addr);
		if (StringUtil.isEmpty(s) || HTTP.equals(s.toLowerCase())
				|| HTTPS.equals(s.toLowerCase())) {
			if (MainActivity.getCurrentFragmentContent().getId()
					.equals("selfservice")) {
				Constants.toastlong_text(context, "自助大厅网址不能为空");
			}
			isBreak = true;
		} else if (Constants.isIncludeChinese(s)) {
			Constants.toastlong_text(context, "自助大厅网址中不能包含中文");
			isBreak = true;
		}
		return isBreak;
	}

	public static boolean ipIsOk(Context context, String ip) {
		boolean isok = false;
		String[] ips = ip.split("[.]");
		if (ips.length == 4) {
			for (String p : ips) {
				if (!isNum(p)) {
					Constants.toastlong_text(context, ip + "中" + p + "不是数字");
					return isok;
				}
				if (Integer.parseInt(p) > 255) {
					Constants.toastlong_text(context, ip + "中" + p
							+ "必须是0-255之间的数字");
					return isok;
				}
			}
			isok = true;
		} else {
			Constants.toastlong_text(context,
					"':'前的ip格式必须以三个'.'做分割，例'192.168.0.1'");
			return isok;
		}
		return isok;
	}

	/**
	 * Returns true only for text that parses to an int of zero or more. Negatives, non-numeric
	 * text, null and values outside int range all end in the swallowed exception and give false.
	 */
	public static boolean isNum(String num) {
		boolean isnum = false;
		try {
			int p = Integer.parseInt(num);
			if (p >= 0) {
				isnum = true;
			} else {
				throw new Exception();
			}
		} catch (Exception e) {
		}
		return isnum;
	}

	public void setSelfUser(SelfUser selfUser) {
		this.selfUser = selfUser;
	}

	/**
	 * 显示 GPS 校验面板
	 */
	public void checkGps() {
		hideAllPanel();
		gpscheckpanel.setVisibility(View.VISIBLE);
	}

	/**
	 * Turns GPS on, reads one location and collects every school whose polygon contains that
	 * point, skipping schools without a polygon. Any match goes to fandSchool; no match falls back
	 * to the search view.
	 */
	private void useGps() {
		hideAllPanel();
		GPSUtil.openGPS(context);
		Location l = GPSUtil.getLocation(context);
		List<School> matchSchools = new ArrayList<School>();
		List<School> schools = new ArrayList<School>();
		schools.addAll(SchoolPool.getAllSchool().values());
		LatLng ll = new LatLng(l.getLatitude(), l.getLongitude());
		for (School s : schools) {
			if ("北京大学".equals(s.getName())
					|| "北京交通大学".equals(s.getName())) {
				System.out.println(123);
			}
			if (s.getPolygon() != null && s.getPolygon().contains(ll)) {
				matchSchools.add(s);
			}
		}
		if (matchSchools.size() > 0) {
			fandSchool(matchSchools);
		} else
			notFandSchool();
	}

	/**
	 * Any non-empty list is shown in full through showAllMatchSchool.
	 */
	public void fandSchool(List<School> schools) {
		hideAllPanel();
		if (schools.size() > 0)
			showAllMatchSchool(schools);
		else {
			school = schools.get(0);
			selectSchool(school);
		}
	}

	/**
	 * Rebuilds the match panel from scratch with one full-width white name label per school.
	 */
	public void showAllMatchSchool(List<School> schools) {
		allMathchSchoolPanel.setVisibility(View.VISIBLE);
		allMathchSchoolPanel.removeAllViewsInLayout();
		for (School s : schools) {
			TextView tv = new TextView(context);
			tv.setText(s.getName());
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(ScreenConstant.getInfoTitleTextSize());
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			allMathchSchoolPanel.addView(tv, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Tells the user the location is outside every known school area and opens the manual search.
	 */
	public void notFandSchool() {
		Constants.toastlong_text(context, "您所在的区域不在能够自动辨识的学校范围内，请自行搜索学校");
		openSearchView();
	}

	public void selectSchool(School s) {

	}

	/**
	 * Builds the search view on the first call only, inserting it at index 1 of searchviewpanel
	 * and sizing the hideForMarginTop spacer to its height. Later calls only collapse the dropdown
	 * and show the panel.
	 */
	public void openSearchView() {
		hideAllPanel();
		if (searchView == null) {
			searchView = new MySearchView(context) {
				@Override
				public void itemClickCallBack(School school) {
					// A school without a self URL is given HTTP. The box then holds the unset
					// marker, which the save and step-one logic treat as an empty address.
					if(StringUtil.isEmptyString(school.getSelfUrl()))
						school.setSelfUrl(HTTP);
					selfaddredit.setText(school.getSelfUrl());
					SelfServiceContentView.school = school;
				}
			};
			searchView.setData(SchoolPool.getSchoollist());
			RelativeLayout.LayoutParams pram = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			searchviewpanel.addView(searchView.getView(), 1, pram);
			hideForMarginTop.getLayoutParams().height = searchView.getHeight();
			searchView.setHint(context.getResources().getString(
					R.string.entername));
		}
		hideForMarginTop.setVisibility(View.VISIBLE);
		searchView.hideListView();
		searchviewpanel.setVisibility(View.VISIBLE);
	}

	/**
	 * Requires openSearchView to have run first, because searchView is created there.
	 */
	public void closeSearchView() {
		searchView.clearSearchWord();
		searchviewpanel.setVisibility(View.GONE);
	}

	/**
	 * Hides the form and selection panels; the push view and the GPS match list keep their
	 * visibility.
	 */
	public void hideAllPanel() {
		selfAddrPanel.setVisibility(View.GONE);
		searchviewpanel.setVisibility(View.GONE);
		useridedit.setVisibility(View.GONE);
		pwdedit.setVisibility(View.GONE);
		checksumedit.setVisibility(View.GONE);
		loginBtn.setVisibility(View.GONE);
		changeuserpanel.setVisibility(View.GONE);
		gpscheckpanel.setVisibility(View.GONE);
	}

	@Override
	public void onHide() {
		super.onHide();
	}

	/**
	 * Clears the chosen school and picks the entry step. With no saved URL, a saved school UUID
	 * leads to checkState, which then shows step one, and no UUID opens the search. With a saved
	 * URL, checkState decides between re-probing and step two.
	 */
	@Override
	public void onShow() {
		super.onShow();
		school = null;
		if (StringUtil.isEmptyString(Constants
				.getSelfServiceConfigDBManager().getConfig().getUrl())
				|| Constants.getSelfServiceConfigDBManager().getConfig()
						.getUrl().equals(HTTP))
			if (!"".equals(Constants.getSelfServiceConfigDBManager()
					.getConfig().getSchoolUuid()))
				// 保存过学校，但是未保存自助地址
				checkState();
			else
				openSearchView();
		else {
			checkState();
		}
		MainActivity.isNotChooseSchool = true;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * 上传选择的学校自助地址
	 * 
	 * @param uuid
	 * @param selfUrl
	 */
	public void uploadSelfUrl(String uuid, String selfUrl) {
		new SelfChooseSchoolAsyncTask().doJob("1", uuid, selfUrl,
				new HttpTaskCallBack() {
					public void requestReturned(BackResult result) {
						if (result.getStatusCode() == 0) {
							log.addLog("云端同步学校自助地址信息成功");
						} else {
							log.addLog("云端同步修改失败，失败原因" + result.getError());
						}
					}
				});
	}

	public SelfServicePushView getSelfServicePushView() {
		return selfServicePushView;
	}

	public void setSelfServicePushView(
			SelfServicePushView selfServicePushView) {
		this.selfServicePushView = selfServicePushView;
	}

}
