/*
 * Drives the page shown after an online login attempt: the success view with account details and a
 * live online-time counter, the failure view, and the logout and account-switch flows. The
 * constructor inflates the page, fills a widget holder and wires its buttons; show() and
 * showFalilure() pick which part of the page is visible. Logout() and logoutBeforSwitch() choose a
 * logout task from the stored "portal_type" preference and, on a zero status code, reset shared
 * login flags in Constants, record the logout time and stop the counter. Switching relies on the
 * static OneKeyNetSwitch.switchdomain, which updateSwitchLayout() may fill from the database. The
 * parent content view must be a OneKeyNetContentView, since it is cast to one in several places.
 */
package com.prirarix.spl.start.onekeynet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.custom.AbstractContentView;
import com.prirarix.spl.start.custom.PushView;
import com.prirarix.spl.start.custom.StartDialog;
import com.prirarix.spl.start.domain.OneKeyLoginDetail;
import com.prirarix.spl.start.domain.School;
import com.prirarix.spl.start.domain.SelfServiceConfig;
import com.prirarix.spl.start.domain.SwitchAuthDomain;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.onekeynet.async.ConnectWifiAsyncTask;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.onekeynet.async.LogoutAsyncTask;
import com.prirarix.spl.start.onekeynet.async.SMPLogoutAsyncTask;
import com.prirarix.spl.start.onekeynet.async.SrunLogoutAsyncTask;
import com.prirarix.spl.start.selfservice.SelfServiceContentView;
import com.prirarix.spl.start.util.CalendarUtil;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.LayoutUtils;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.SchoolPool;
import com.prirarix.spl.start.util.ScreenConstant;
import com.prirarix.spl.start.util.StringUtil;
import com.prirarix.spl.start.util.UserStateUtil;

/**
 * 处理下线逻辑,包括界面变更和下线请求
 *
 */
public class OneKeyNetLogout {

	public static String errorTip = "费用不足";
	public static String errorPackageTip = "有豆不足";

	private static LogUtil log = LogUtil.getLogger(OneKeyNetLogout.class);

	/**
	 * Inflated logout page; the parent receives it through setPushWindow and getView().
	 */
	private PushView view;
	private StartDialog logoutDialog;
	/**
	 * Widget holder; its fields are only usable after the constructor's LayoutUtils call has
	 * filled them.
	 */
	private LayoutElements layoutElements;
	private StartDialog tipDialog;
	/**
	 * Not created here: borrowed from the parent view, which owns it.
	 */
	private AlertDialog progressDialog; // 进度条Dialog
	private AbstractContentView fatherContentView;
	/**
	 * Bound to the main looper, so timerunnable always runs on the UI thread and may touch views
	 * directly.
	 */
	public Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Any father that is not a OneKeyNetContentView fails at the cast below with
	 * ClassCastException, before the page is built.
	 */
	public OneKeyNetLogout(Context mContext, final AbstractContentView father) {
		context=mContext;
		TextView dialogTextView = new TextView(context);
		dialogTextView.setText("    确定下线？");
		dialogTextView.setPadding(10, 10, 10, 10);
		dialogTextView.setTextSize(ScreenConstant.getTipTextSize());
		dialogTextView.setPadding(10, 10, 10, 10);
		// The positive button runs dialog_listener, which is what actually starts the logout;
		// cancel just closes the dialog.
		logoutDialog = new StartDialog(context)
				.setTitle("提示")
				.setMessage("确定下线？")
				.setIcon(R.drawable.ic_menu_infodetails)
				.setPositiveButton("确定", dialog_listener)
				.setNegativeButton("取消", null);
		// Shown from the txt_tipformore icon to warn that the displayed figures are computed
		// locally.
		tipDialog = new StartDialog(context)
				.setTitle("提示")
				.setMessage("    以下数据只是本地计算,如有疑问请下线后重新上线再查看")
				.setIcon(R.drawable.ic_menu_infodetails)
				.setPositiveButton("确定", null);
		progressDialog = ((OneKeyNetContentView) father).getProgressDialog();
		fatherContentView = father;

		// The root of R.layout.logoutpage must be a PushView, or this cast fails.
		view = (PushView) View.inflate(context, R.layout.logoutpage, null);
		layoutElements = new LayoutElements();
		// Must run before any listener wiring below, since every layoutElements field is null
		// until this fills it.
		LayoutUtils.getAllElementsFromLayout(mContext, layoutElements, view);

		layoutElements.logout_LogoutBtn
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						logoutDialog.show();
					}
				});

		layoutElements.lookspeedBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reuses the main screen's back button instead of navigating on its own.
				MainActivity.backbtn.performClick();
			}
		});
		layoutElements.buypackage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The operation type goes into shared Constants.wtOper before openBaifubao() is
				// called; both package buttons record BUGPACKAGE, the charge button records
				// PAYFEE.
				Constants.wtOper = WangTingOperType.BUGPACKAGE;
				MainActivity.openBaifubao();
			}
		});
		layoutElements.alterpackage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Constants.wtOper = WangTingOperType.BUGPACKAGE;
				MainActivity.openBaifubao();
			}
		});
		layoutElements.chargewangting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Constants.wtOper = WangTingOperType.PAYFEE;
				MainActivity.openBaifubao();
			}
		});

		layoutElements.txt_tipformore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipDialog.show();
			}
		});
	}

	public void refreshLoginTime() {
	}

	/**
	 * Picks the task from the "portal_type" preference: "SRUN_PORTAL" uses SrunLogoutAsyncTask,
	 * "SMP_PORTAL" uses SMPLogoutAsyncTask, and anything else, including the "" default when the
	 * key is absent, uses LogoutAsyncTask. All three callbacks run the same steps. Each branch
	 * dismisses progressDialog, which dialog_listener showed before calling this.
	 */
	public void Logout() {
		String portal_type = Constants.sysInfoSpre.getString("portal_type", "");
		/**
		 * 深澜下线
		 */
		if (portal_type.equals("SRUN_PORTAL")) {

			new SrunLogoutAsyncTask().doJob(Constants.oneKeyNetAction,
					new HttpTaskCallBack() {

						@Override
						public void requestReturned(BackResult result) {
							// Status code 0 is success; any other code shows result.getError() as
							// a toast and leaves the login state untouched.
							if (result.getStatusCode() == 0) {
								updateLoginDetail();
								Constants.toastlong_text(context, "下线成功");
								Constants.setLogin(false);
								UserStateUtil.isWiFiBlocking = true;
								Constants.isloginNow = false;
								MainActivity.backbtn.performClick();
								onLogoutSuccess();
								// timerunnable reposts itself every second, so without this
								// removal it would keep overwriting the zeroed text below.
								mHandler.removeCallbacks(timerunnable);
								layoutElements.onlinetime
										.setText("00小时00分钟00秒");
								progressDialog.dismiss();
							} else {
								Constants.toastlong_text(context,
										result.getError());
								progressDialog.dismiss();
							}
						}

					});

		}// 典微下线
		else if (portal_type.equals("SMP_PORTAL")) {

			new SMPLogoutAsyncTask().doJob(Constants.oneKeyNetAction,
					new HttpTaskCallBack() {

						@Override
						public void requestReturned(BackResult result) {
							if (result.getStatusCode() == 0) {
								updateLoginDetail();
								UserStateUtil.isWiFiBlocking = true;
								Constants.isloginNow = false;
								Constants.toastlong_text(context, "下线成功");
								Constants.setLogin(false);
								MainActivity.backbtn.performClick();
								onLogoutSuccess();
								mHandler.removeCallbacks(timerunnable);
								layoutElements.onlinetime
										.setText("00小时00分钟00秒");
								progressDialog.dismiss();
							} else {
								Constants.toastlong_text(context,
										result.getError());
								progressDialog.dismiss();
							}
						}

					});

		} else

		{

			new LogoutAsyncTask().doJob(Constants.oneKeyNetAction,
					new HttpTaskCallBack() {

						@Override
						public void requestReturned(BackResult result) {
							if (result.getStatusCode() == 0) {
								updateLoginDetail();
								UserStateUtil.isWiFiBlocking = true;
								Constants.isloginNow = false;
								Constants.toastlong_text(context, "下线成功");
								Constants.setLogin(false);
								MainActivity.backbtn.performClick();
								onLogoutSuccess();
								mHandler.removeCallbacks(timerunnable);
								layoutElements.onlinetime
										.setText("00小时00分钟00秒");
								progressDialog.dismiss();
							} else {
								Constants.toastlong_text(context,
										result.getError());
								progressDialog.dismiss();
							}
						}

					});

		}

	}

	/**
	 * Same three-way choice as Logout(), but success continues into switchTo() and does not touch
	 * progressDialog. On failure the parent's rotating image is stopped and the error is shown
	 * with a "switch failed" suffix, so the user stays logged in on the current account.
	 */
	public void logoutBeforSwitch() {

		String portal_type = Constants.sysInfoSpre.getString("portal_type", "");

		// 深澜下线
		if (portal_type.equals("SRUN_PORTAL")) {

			new SrunLogoutAsyncTask().doJob(Constants.oneKeyNetAction,
					new HttpTaskCallBack() {

						@Override
						public void requestReturned(BackResult result) {

							if (result.getStatusCode() == 0) {
								updateLoginDetail();
								UserStateUtil.isWiFiBlocking = true;
								Constants.isloginNow = false;
								Constants.toastlong_text(context, "下线成功");
								Constants.setLogin(false);
								MainActivity.backbtn.performClick();
								onLogoutSuccess();
								mHandler.removeCallbacks(timerunnable);
								layoutElements.onlinetime
										.setText("00小时00分钟00秒");
								// Called only after the old session was logged out successfully,
								// so the new connection starts from a logged-out state.
								switchTo();
							} else {
								((OneKeyNetContentView) fatherContentView)
										.stopRotateImage();
								Constants.toastlong_text(context,
										result.getError() + ",导致切换失败");
							}
						}

					});

		}// 典微下线
		else if (portal_type.equals("SMP_PORTAL")) {

			new SMPLogoutAsyncTask().doJob(Constants.oneKeyNetAction,
					new HttpTaskCallBack() {

						@Override
						public void requestReturned(BackResult result) {
							if (result.getStatusCode() == 0) {
								updateLoginDetail();
								UserStateUtil.isWiFiBlocking = true;
								Constants.isloginNow = false;
								Constants.toastlong_text(context, "下线成功");
								Constants.setLogin(false);
								MainActivity.backbtn.performClick();
								onLogoutSuccess();
								mHandler.removeCallbacks(timerunnable);
								layoutElements.onlinetime
										.setText("00小时00分钟00秒");
								switchTo();
							} else {
								((OneKeyNetContentView) fatherContentView)
										.stopRotateImage();
								Constants.toastlong_text(context,
										result.getError() + ",导致切换失败");
							}
						}

					});

		} else

		{

			new LogoutAsyncTask().doJob(Constants.oneKeyNetAction,
					new HttpTaskCallBack() {

						@Override
						public void requestReturned(BackResult result) {
							if (result.getStatusCode() == 0) {
								updateLoginDetail();
								UserStateUtil.isWiFiBlocking = true;
								Constants.isloginNow = false;
								Constants.toastlong_text(context, "下线成功");
								Constants.setLogin(false);
								MainActivity.backbtn.performClick();
								onLogoutSuccess();
								mHandler.removeCallbacks(timerunnable);
								layoutElements.onlinetime
										.setText("00小时00分钟00秒");
								switchTo();
							} else {
								((OneKeyNetContentView) fatherContentView)
										.stopRotateImage();
								Constants.toastlong_text(context,
										result.getError() + ",导致切换失败");
							}
						}

					});

		}

	}

	/**
	 * Needs a non-null switchdomain with a non-empty switch auth name. For example, a record whose
	 * getSwitchAuthName() is "" takes the else branch: the rotation stops and a failure toast is
	 * shown, with no connection attempt. Otherwise ConnectWifiAsyncTask is handed the domain and
	 * the parent view and started with execute().
	 */
	private void switchTo() {
		SwitchAuthDomain switchdomain = OneKeyNetSwitch.switchdomain;
		if (switchdomain != null
				&& StringUtil.isNotEmpty(switchdomain.getSwitchAuthName())) {
			ConnectWifiAsyncTask wifiConnect = new ConnectWifiAsyncTask(
					context, switchdomain,
					(OneKeyNetContentView) fatherContentView);
			wifiConnect.execute();
		} else {
			((OneKeyNetContentView) fatherContentView).stopRotateImage();
			Constants.toastlong_text(context, "切换失败");
		}
	}

	/**
	 * Builds a detail holding only the stored "user" id and the current time, and passes it to the
	 * detail DB manager's update().
	 */
	private void updateLoginDetail() {
		OneKeyLoginDetail loginDetail = new OneKeyLoginDetail();
		loginDetail.setUserId(Constants.sysInfoSpre.getString("user", ""));
		loginDetail.setLogoutTime(CalendarUtil.getFullTime(System
				.currentTimeMillis()));
		Constants.getDetailDBManager().update(loginDetail);
	}

	/**
	 * 每秒刷新在线时长
	 */

	Runnable timerunnable = new Runnable() {

		@Override
		public void run() {
			// Reposts itself 1000 ms later on mHandler, so the counter ticks until
			// removeCallbacks(timerunnable) is called by a logout or showFalilure().
			layoutElements.onlinetime.setText(CalendarUtil.getOnLineTime());
			mHandler.postDelayed(this, 1000);
		}
	};

	/**
	 * Success path. Clears the package-out-of-time flag, attaches the page if it is not yet
	 * visible, hides the parent's tiles, then shows only the success layout filled for the current
	 * portal type.
	 */
	public void show() {

		Constants.isPackageOutOfTime = false;
		view.setBackTitle(context.getResources().getString(
				R.string.mainloginsuccess));
		// 视图未显示时将其置为推送窗口
		if (view.getVisibility() == View.GONE) {
			// Only a GONE page is handed to the parent as its push window, so a page that is
			// already showing is not pushed a second time.
			fatherContentView.setPushWindow(view);
		}
		// 隐藏Win8界面
		((OneKeyNetContentView) fatherContentView).hiddenViewByPushView();
		// hiddenPanel() hides both result layouts first, so exactly one is made visible
		// afterwards.
		hiddenPanel();
		layoutElements.loginsuccesslayout.setVisibility(View.VISIBLE);

		if (Constants.sysInfoSpre.getString("portal_type", "").equals(
				"SRUN_PORTAL")) {
			srunPortalShow();
		} else {
			eportalShow();
		}
		// The first tick comes one second later; after that the runnable keeps itself going.
		mHandler.postDelayed(timerunnable, 1000);
		// Must follow srunPortalShow()/eportalShow(), because updateSwitchLayout() reads the user
		// id from layoutElements.userid, which those methods just set.
		updateSwitchLayout();
	}

	/**
	 * Failure path. Sets package-out-of-time, clears the auto-login and login-now flags, stops the
	 * counter, then shows the failure layout with the temporary user id from
	 * SelfServiceContentView.
	 */
	public void showFalilure() {
		Constants.isPackageOutOfTime = true;
		Constants.islastautologinsuccess = false;
		Constants.isloginNow = false;
		if (timerunnable != null) {
			mHandler.removeCallbacks(timerunnable);
		}
		view.setBackTitle(context.getResources().getString(
				R.string.mainloginfailure));
		// 视图未显示时将其置为推送窗口
		if (view.getVisibility() == View.GONE) {
			fatherContentView.setPushWindow(view);
		}
		// 隐藏Win8界面
		((OneKeyNetContentView) fatherContentView).hiddenViewByPushView();
		// 登入失败，显示失败信息布局
		layoutElements.loginfailuretip1.setText("当前用户:"
				+ SelfServiceContentView.onekeynetloginuserid_temp);
		// Also saves that temporary id as "successuserid" and commits it immediately.
		Constants.sysInfoEditor.putString("successuserid",
				SelfServiceContentView.onekeynetloginuserid_temp);
		Constants.sysInfoEditor.commit();
		layoutElements.loginfailuretip2.setText(context.getResources()
				.getString(R.string.packageouttime));
		hiddenPanel();
		hiddenWangting();
		layoutElements.loginfailure.setVisibility(View.VISIBLE);
		// Runs last, because hiddenWangting() above cleared every hall layout and only the
		// old-style one should be visible.
		showWangTingOld();
	}

	// 深澜信息展示
	private void srunPortalShow() {

		// Time and fee panels belong to the other portal type and are hidden here. A usage panel
		// is shown only when its preference holds something other than the "未获取" (not obtained)
		// default.
		layoutElements.timepanel.setVisibility(View.GONE);
		layoutElements.feepanel.setVisibility(View.GONE);
		if (!"未获取".equals(Constants.sysInfoSpre.getString("use_time", "未获取"))) {
			layoutElements.usetime.setText(Constants.sysInfoSpre.getString(
					"use_time", "未获取"));
			layoutElements.usetimepanel.setVisibility(View.VISIBLE);
		} else {
			layoutElements.usetimepanel.setVisibility(View.GONE);
		}
		if (!"未获取".equals(Constants.sysInfoSpre.getString("use_flow", "未获取"))) {
			layoutElements.useflow.setText(Constants.sysInfoSpre.getString(
					"use_flow", "未获取"));
			layoutElements.useflowpanel.setVisibility(View.VISIBLE);
		} else {
			layoutElements.useflowpanel.setVisibility(View.GONE);
		}
		// A missing "loginTime" is read as 0 and passed to CalendarUtil.getTime as it is.
		layoutElements.logintime.setText(CalendarUtil.getTime(Constants.sysInfoSpre.getLong(
				 "loginTime", 0)));
		layoutElements.userid.setText(Constants.sysInfoSpre.getString("user",
				""));

		layoutElements.usetimetip.setTextSize(ScreenConstant
				.getInfoContentTextSize());
		layoutElements.usetime.setTextSize(ScreenConstant
				.getInfoContentTextSize());
		layoutElements.useflow.setTextSize(ScreenConstant
				.getInfoContentTextSize());
		layoutElements.useflowtip.setTextSize(ScreenConstant
				.getInfoContentTextSize());
		layoutElements.logintime.setTextSize(ScreenConstant
				.getInfoContentTextSize());
		layoutElements.logintimetip.setTextSize(ScreenConstant
				.getInfoContentTextSize());
		layoutElements.useridtip.setTextSize(ScreenConstant
				.getInfoContentTextSize());
		layoutElements.userid.setTextSize(ScreenConstant
				.getInfoContentTextSize());
		layoutElements.loginsuccesdetailtip.setTextSize(ScreenConstant
				.getInfoTitleTextSize());
		layoutElements.onlinetimetip.setTextSize(ScreenConstant
				.getInfoContentTextSize());
		layoutElements.onlinetime.setTextSize(ScreenConstant
				.getInfoContentTextSize());
	}

	// e校通信息展示
	private void eportalShow() {

		// Mirror of srunPortalShow(): this portal type shows remaining time and fee, so the usage
		// panels are hidden. Each panel appears only when its preference differs from "未获取".
		layoutElements.usetimepanel.setVisibility(View.GONE);
		layoutElements.useflowpanel.setVisibility(View.GONE);
		if (!"未获取".equals(Constants.sysInfoSpre.getString("time_left", "未获取"))) {
			layoutElements.time.setText(Constants.sysInfoSpre.getString(
					"time_left", "未获取"));
			layoutElements.timepanel.setVisibility(View.VISIBLE);
		} else {
			layoutElements.timepanel.setVisibility(View.GONE);
		}
		if (!"未获取".equals(Constants.sysInfoSpre.getString("fee_left", "未获取"))) {
			System.out.println(Constants.sysInfoSpre.getString("fee_left",
					"未获取"));
			layoutElements.fee.setText(Constants.sysInfoSpre.getString(
					"fee_left", "未获取"));

			layoutElements.feepanel.setVisibility(View.VISIBLE);
		} else {
			layoutElements.feepanel.setVisibility(View.GONE);
		}

		layoutElements.logintime.setText(CalendarUtil.getTime(Constants.sysInfoSpre.getLong(
				"loginTime", 0)));
		// Strips everything from the first '@', e.g. "u123@domain" is shown as "u123".
		layoutElements.userid.setText(Constants.sysInfoSpre.getString("user",
				"").replaceAll("@.*", ""));

		layoutElements.timetip.setTextSize(ScreenConstant
				.getInfoContentTextSize());
		layoutElements.time.setTextSize(ScreenConstant
				.getInfoContentTextSize());
		layoutElements.fee.setTextSize(ScreenConstant
				.getInfoContentTextSize());
		layoutElements.feetip.setTextSize(ScreenConstant
				.getInfoContentTextSize());
		layoutElements.logintime.setTextSize(ScreenConstant
				.getInfoContentTextSize());
		layoutElements.logintimetip.setTextSize(ScreenConstant
				.getInfoContentTextSize());
		layoutElements.useridtip.setTextSize(ScreenConstant
				.getInfoContentTextSize());
		layoutElements.userid.setTextSize(ScreenConstant
				.getInfoContentTextSize());
		layoutElements.loginsuccesdetailtip.setTextSize(ScreenConstant
				.getInfoTitleTextSize());
		layoutElements.onlinetimetip.setTextSize(ScreenConstant
				.getInfoContentTextSize());
		layoutElements.onlinetime.setTextSize(ScreenConstant
				.getInfoContentTextSize());

		layoutElements.switchtext.setTextSize(ScreenConstant
				.getInfoTitleTextSize());
		layoutElements.nowswitchtext.setTextSize(ScreenConstant
				.getInfoTitleTextSize());
	}

	/**
	 * Acts only when logged in and Constants.isCharge is set. It shows Constants.accountFee,
	 * persists it as "fee_left" so a later eportalShow() shows the same value, then clears
	 * isCharge so one charge is applied once.
	 */
	public void refreshAccoutFee() {
		if (Constants.isLoginSuccess() && Constants.isCharge) {
			layoutElements.fee.setText(Constants.accountFee+"");
			Constants.sysInfoEditor.putString("fee_left", Constants.accountFee+"");
			Constants.sysInfoEditor.commit();
			Constants.isCharge = false;
		}
	}

	/**
	 * The logout button is hidden when OneKeyNetAdaptor.isHK is true. Both result layouts are
	 * hidden, and callers then make one of them visible.
	 */
	public void hiddenPanel() {

		if (OneKeyNetAdaptor.isHK) {
			layoutElements.logout_LogoutBtn.setVisibility(View.GONE);
		} else {
			layoutElements.logout_LogoutBtn.setVisibility(View.VISIBLE);
		}
		layoutElements.loginfailure.setVisibility(View.GONE);
		layoutElements.loginsuccesslayout.setVisibility(View.GONE);
	}

	/**
	 * Plain holder for the page's widgets, filled once in the constructor by
	 * LayoutUtils.getAllElementsFromLayout and read by every display method.
	 */
	private class LayoutElements {
		public Button lookspeedBtn;
		public Button logout_LogoutBtn;
		public TextView loginsuccesdetailtip;
		public LinearLayout logintimepanel;
		public TextView logintimetip;
		public TextView logintime;
		public LinearLayout useridpanel;
		public TextView useridtip;
		public TextView userid;
		public LinearLayout timepanel;
		public TextView timetip;
		public TextView time;
		public LinearLayout feepanel;
		public TextView feetip;
		public TextView fee;
		public TextView onlinetimetip;
		public TextView onlinetime;
		public TextView wangtingtip;
		public TextView wangtingtip1;
		public TextView wangtingtip2;
		public LinearLayout buypackage;
		public Button alterpackage;
		public Button chargewangting;
		public TextView loginfailuretip1;
		public TextView loginfailuretip2;
		public LinearLayout wangtinglayout;
		public LinearLayout wangtinglayout1;
		public LinearLayout wangtinglayout2;
		public LinearLayout useflowpanel;
		public TextView useflowtip;
		public TextView useflow;
		public LinearLayout usetimepanel;
		public TextView usetimetip;
		public TextView usetime;
		public ImageView txt_tipformore;
		public LinearLayout loginsuccesslayout;
		public LinearLayout loginfailure;
		public LinearLayout nowswitchlayout;
		public TextView nowswitchtext;
		public TextView switchtext;
	}

	public PushView getView() {
		return view;
	}

	/**
	 * Runs when logout is confirmed. It closes the confirmation, labels the shared progress dialog
	 * through its R.id.progress_type view, shows it, then starts Logout(), whose callbacks dismiss
	 * it.
	 */
	private DialogInterface.OnClickListener dialog_listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			logoutDialog.dismiss();
			// 设置progressDialog 的进度类型
			((TextView) progressDialog.findViewById(R.id.progress_type))
					.setText("登出中");
			progressDialog.show();
			Logout();
		}
	};

	public void onLogoutSuccess() {

	}

	private Context context;

	/**
	 * Always hides the switch row first. When logged in, a cached OneKeyNetSwitch.switchdomain is
	 * used as is and shown only if it has a user name. Otherwise the saved switch record for the
	 * displayed user id is looked up and used only if its wifi name equals the current SSID.
	 * Example: user "u1" on SSID "NetA" with a record for "NetA" is cached and shown; the same
	 * record on "NetB" leaves the row hidden.
	 */
	public void updateSwitchLayout() {
		layoutElements.nowswitchlayout.setVisibility(View.GONE);
		// 检查当前的用户是否等于保存的切换配置
		String nowuserid = layoutElements.userid.getText().toString();
		String nowwifi = Constants.wifiAdmin.getSSID();
		if (Constants.isLoginSuccess()) {
			if (OneKeyNetSwitch.switchdomain != null) {
				if (StringUtil
						.isNotEmpty(OneKeyNetSwitch.switchdomain.getUserName())) {
					layoutElements.nowswitchlayout.setVisibility(View.VISIBLE);
					layoutElements.nowswitchtext
							.setText(OneKeyNetSwitch.switchdomain
									.getSwitchAuthName());
				}
				// Returns even when the cached domain has no user name, so the database is not
				// consulted while a domain is cached.
				return;
			}
			if (StringUtil.isNotEmpty(nowwifi)
					&& StringUtil.isNotEmpty(nowuserid)) {
				SwitchAuthDomain switchdomain = Constants
						.getSwitchAuthDBManager()
						.getSwitchAuthByUserName(nowuserid);
				if ((switchdomain != null)
						&& StringUtil.isNotEmpty(switchdomain.getUserName())
						&& (switchdomain.getWifiName()).equals(nowwifi)) {
					// Caching here is what lets switchTo() and later calls find the domain without
					// another lookup.
					OneKeyNetSwitch.switchdomain = switchdomain;
					layoutElements.nowswitchlayout.setVisibility(View.VISIBLE);
					layoutElements.nowswitchtext
							.setText(OneKeyNetSwitch.switchdomain
									.getSwitchAuthName());
				}
				return;
			}
		}
	}

	/**
	 * Clears all hall views, then shows the "querying" tip only when the config has a school uuid,
	 * userID is non-empty, SchoolPool has that school and the config has a hall URL. If any of
	 * these fails, everything stays hidden.
	 */
	public void showWangTing(String userID) {
		hiddenWangting();
		SelfServiceConfig ssc = Constants.getSelfServiceConfigDBManager()
				.getConfig();
		School school = null;
		if (StringUtil.isNotEmpty(ssc.getSchoolUuid())) {
			if (StringUtil.isNotEmpty(userID)) {
				school = SchoolPool.schoolMaps.get(ssc.getSchoolUuid());
				if (school != null
						&& StringUtil.isNotEmpty(ssc.getSchoolWtUrl())) {
					layoutElements.wangtingtip.setText("个人套餐信息查询中，请稍等......");
					layoutElements.wangtingtip.setVisibility(View.VISIBLE);
				}
			}
		}
		
		return;
	}

	/**
	 * Each show variant begins with hiddenWangting(), so at most one hall layout or tip is visible
	 * at a time.
	 */
	public void showWangTingNew() {
		hiddenWangting();
		layoutElements.wangtinglayout1.setVisibility(View.VISIBLE);
	}

	public void showWangTingOld() {
		hiddenWangting();
		layoutElements.wangtinglayout2.setVisibility(View.VISIBLE);
	}

	public void showWangTingError() {
		hiddenWangting();
		layoutElements.wangtingtip.setText("网厅维护中，暂获取不到数据");
		layoutElements.wangtingtip.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the tip and both hall layouts; the show methods call this first.
	 */
	public void hiddenWangting() {
		layoutElements.wangtingtip.setVisibility(View.GONE);
		layoutElements.wangtinglayout1.setVisibility(View.GONE);
		layoutElements.wangtinglayout2.setVisibility(View.GONE);
	}

}
