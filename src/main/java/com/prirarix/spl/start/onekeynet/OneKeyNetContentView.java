/*
 * Builds and drives the main one-key networking tab: it inflates the layout, sizes the dial plate
 * and speed gauges, and hosts four sliding sub-pages (switch, login, wifi select, logout) plus a
 * SuWifiView that it swaps in and out. Clicks, async-task callbacks and worker threads mostly act
 * by posting codes to mHandler, so UI changes run on the handler's thread. Static flags such as
 * isLogging, isWiFiConnecting and rotaeFlag, and static entries in Constants, carry state between
 * these steps and other classes. The constructor's order matters: views found in loadView are
 * sized in reinitView, the pages must exist before they are added to onekeymainlayout, and
 * startView then wires the listeners and timer.
 */
package com.prirarix.spl.start.onekeynet;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.prirarix.spl.start.R;
import com.prirarix.spl.start.activity.ChooseSchoolActivity;
import com.prirarix.spl.start.crash.CrashHandler;
import com.prirarix.spl.start.custom.AbstractContentView;
import com.prirarix.spl.start.custom.DialPlate;
import com.prirarix.spl.start.custom.PushView;
import com.prirarix.spl.start.custom.RxSpeedView;
import com.prirarix.spl.start.custom.SettingDialog;
import com.prirarix.spl.start.custom.TxSpeedView;
import com.prirarix.spl.start.domain.School;
import com.prirarix.spl.start.domain.SelfServiceConfig;
import com.prirarix.spl.start.domain.SwitchAuthDomain;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.onekeynet.async.ACInterceptAsyncTask;
import com.prirarix.spl.start.onekeynet.async.ConnectWifiAsyncTask;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.onekeynet.async.LogoutAsyncTask;
import com.prirarix.spl.start.onekeynet.suwifi.SuWifiView;
import com.prirarix.spl.start.push.Utils;
import com.prirarix.spl.start.selfservice.async.SelfChooseSchoolAsyncTask;
import com.prirarix.spl.start.suservice.udp.APPUDPServer;
import com.prirarix.spl.start.systeminfo.OneSecTimer;
import com.prirarix.spl.start.util.BASE64Utils;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.SchoolPool;
import com.prirarix.spl.start.util.ScreenConstant;
import com.prirarix.spl.start.util.StringUtil;
import com.prirarix.spl.start.util.UserStateUtil;
import com.prirarix.spl.start.version.DownloadSender;
import com.prirarix.spl.start.version.UpdateManager;
import com.prirarix.spl.start.wifi.WifiAdmin;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * context and mainlayout are inherited from AbstractContentView and are set in the constructor and
 * loadView; nearly every method here assumes both are set.
 */
public class OneKeyNetContentView extends AbstractContentView {

	/**
	 * Message codes for mHandler; each only has to differ from the other codes it handles,
	 * including the literal 52 and 55 cases.
	 */
	public static final int STOPROTATE = 999;
	public static final int STOPLOGINROTATE = 1999;
	public static final int FRESHFELLOWPANEL = 2000;
	public static final int GOTOCHANGECONDITION = 2001;
	public static final int GOTOONEKEYSU = 2002;
	public static final int SWITCHWIFINOMAL = 2003;
	public static final int STARTONEROTATE = 2004;
	public static final int STOPSUTROTATE = 2005;
	public static final int STARTSUTROTATE = 2006;
	public static final int STARTWIFIROTATE = 2007;
	public static final int STOPTWIFIROTATE1 = 2008;
	public static final int STOPTWIFIROTATE2 = 2009;
	public static final int DOSWICHWORK = 2010;
	public static final int DOONEKEYAFTERCHOOSESCHOOL = 2011;
	public static final int GOTOLOGOUTBEFORSWITCH = 2012;
	public static final int REDIRECT_URL = 2013;
	public static final int REFRESHWIFISIGNAL0 = 2014;
	public static final int CLEARANIMATIONOFROTATE = 2015;
	
	// 重启流程中的提示框
	public static final int RESTART_SHOW_PROCESS = 14;
	/**
	 * Codes 14 and 15 are handled by the static restartsuprogresshandler, not by mHandler.
	 */
	public static final int RESTART_STOP_PROCESS = 15;

	/**
	 * One static logger for the class; addLog entries tagged ONEKEY_LOGIN trace the one-key click
	 * flow.
	 */
	private static LogUtil log = LogUtil
			.getLogger(OneKeyNetContentView.class);

	private RelativeLayout detaillayout;
	private RelativeLayout wifiinfo_content_layout;
	private RelativeLayout connectinfoTitleLayout;
	private LinearLayout wificontentinnerlayout;

	private PopupWindow m_popupWindow;
	private LinearLayout contentView;
	/**
	 * Holds the ACInterceptAsyncTask started by the most recent doAc call; being static, each
	 * onShow that reaches doAc overwrites it.
	 */
	public static ACInterceptAsyncTask ac;

	/**
	 * Static, so the dialog built by the most recently constructed instance is the one every
	 * caller sees; it is shown in loadView and dismissed at the start of startView.
	 */
	public static AlertDialog progressDialog;
	/**
	 * Built hidden in loadView and only shown or dismissed by restartsuprogresshandler and its
	 * polling runnable.
	 */
	public static AlertDialog suprogressDialog;

	private TextView detail_title;
	private TextView deviceip_info_title;
	private TextView dns_info_title;
	private TextView gate_info_title;

	private TextView deviceip_info_text;
	private TextView dns_info_text;
	private TextView gate_info_text;

	private TextView wifiinfoContentTextView;
	// 连接状态提示信息
	private TextView connectionStatusTextView;
	/**
	 * Last value passed to setDownloadSpeed, returned unchanged by getDownloadSpeed.
	 */
	private float downloadSpeed;
	private TextView downloadSpeedTextView;
	private TextView myphone_info_title;
	/**
	 * Root views of the four sub-pages; the constructor adds them to onekeymainlayout in the order
	 * switch, login, wifi, logout, and each starts GONE.
	 */
	private PushView LoginPageView;
	private PushView LogoutPageView;
	private PushView wifiPageView;
	private PushView switchPageView;
	/**
	 * Thread running startRollingTask; stopRotateImage interrupts it when the spinner stops.
	 */
	private Thread rotateThread;
	private Thread ViewLoadingThread;
	private int x = 100, y = 5;
	private boolean xx = false;
	private int c = 0;
	long start;
	long end;

	private ScrollView onekeynet_mainscrollview;

	private CheckBox switchcheckBox;
	private Button switchkownbtn;

	// 等待wifi开启的标志
	public static boolean rotaeFlag = false;
	// 无线连接中
	public static boolean isWiFiConnecting = false;
	// 认证登录中
	public static boolean isLogging = false;
	// 一键上网按钮点击中
	public static boolean doneOnekey = false;

	/**
	 * Container into which reinitView adds the dial plate, both speed gauges, the one-key button
	 * and the rotating halo, all centred on top of each other.
	 */
	private RelativeLayout netPageLayout;
	private DialPlate dialPlate; // 仪表表盘
	private RxSpeedView rxSpeedView; // 接收流速度表盘
	private TxSpeedView txSpeedView; // 发送流速度表盘

	private RelativeLayout plateLayout; //仪表表盘和书签的布局
	
	private TextView uploadSpeedTextView; // 上传流速
	private TextView signalTextView; // 无线信号
	private float signal;
	private float uploadSpeed;
	private ImageView Device_type; // 设备小类型图标
	private ImageView OneKeyAroundImage; // 仪表周围的光环图片
	private ImageView OneKeyBtn; // 一键上网的按钮

	private TextView CPULabel;

	private TextView memLabel;

	private TextView wifitip;

	private LinearLayout onekeymainlayout;
	private LinearLayout mainonekey_layout;
	private LinearLayout mainsuwifi_layout;

	/**
	 * Created once in startView with mHandler; startTime and stopTime do nothing while it is still
	 * null.
	 */
	private OneSecTimer timer;
	private ImageView wifimodify;

	private ImageView switch_pic;
	//切换动画
	Animation operatingAnim;
	
	// 崩溃信息上传框
	SettingDialog sendDialog;

	// 上网页面
	public OneKeyNetLogin LoginPage;
	// 情景模式切换view
	public OneKeyNetSwitch switchPage;
	// logoutPage页面
	public OneKeyNetLogout LogoutPage;
	// 打开wifi界面
	public OneKeyNetWifiSelect wifiPage;
	// 苏wifi内容页
	private SuWifiView suWiFiView;

	/**
	 * Layout holding the switch icon; gotoSu and refreshWifiModify make it visible again after
	 * other views change.
	 */
	private RelativeLayout switchlayout;

	// 认证场景数据
	private ArrayList<SwitchAuthDomain> swicthAuthlist = new ArrayList<SwitchAuthDomain>();

	private Thread onekLoginThread;

	/**
	 * restart流程中用到的handler
	 */
	public static Handler restartsuprogresshandler = new Handler() {

		// Runs the wifi restart sequence: wifi is turned off and back on, then a runnable polls
		// until it reports enabled before scanning and showing the dialog. It needs an instance of
		// this class to have been constructed already, since loadView creates suprogressDialog.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESTART_SHOW_PROCESS:
				Constants.wifiAdmin.closeWifi();
				Constants.wifiAdmin.openWifi();
				// The runnable reposts itself every 50 ms while checkEnabled is false, so
				// everything below it runs only once wifi is on; there is no limit on the number
				// of retries.
				post(new Runnable() {
					public void run() {
						if (!Constants.wifiAdmin.checkEnabled()) {
							postDelayed(this, 50);
							return;
						}
						Constants.wifiAdmin.startScan();
						// Reuses the progress_type label from loading_process_dialog, which
						// loadView installed into suprogressDialog.
						TextView tv=((TextView) suprogressDialog
								.findViewById(R.id.progress_type));
						tv.setText("请稍候");
						suprogressDialog.show();
						// Only when the active fragment is a OneKeyNetFragment is its content view
						// told, via GOTOCHANGECONDITION, to rerun changeSu.
						if (MainActivity.getCurrentFragmentContent().getFragment() instanceof OneKeyNetFragment)
							((OneKeyNetFragment) MainActivity
									.getCurrentFragmentContent().getFragment())
									.getFragmentView().mHandler
									.sendEmptyMessage(GOTOCHANGECONDITION);
					}
				});
				break;
			case RESTART_STOP_PROCESS:
				suprogressDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	public AlertDialog getProgressDialog() {
		return progressDialog;
	}


	/**
	 * The load calls run before the pages are added to onekeymainlayout because each one creates
	 * the PushView that is added there; loadWifiPage also creates Constants.wifiAdmin on first
	 * use, which later refresh calls read. The order of the addView calls fixes the stacking order
	 * inside the linear layout, and startView last dismisses the progress dialog that loadView
	 * showed.
	 */
	public OneKeyNetContentView(Context c,LayoutInflater factroy) {
		context = c;
		loadView();
		reinitView();
		loadWifiPage();
		loadLoginPage();
		loadLogoutPage();
		loadSuWiFiView();
		loadSwitchView();
		onekeymainlayout.addView(switchPageView);
		onekeymainlayout.addView(LoginPageView);
		onekeymainlayout.addView(wifiPageView);
		onekeymainlayout.addView(LogoutPageView);
		startView();

	}
	
	/**
	 * Forces the one-key layout and hides the SuWifiView; before loadSuWiFiView has run it changes
	 * nothing.
	 */
	private void openAndCloseSu() {
		if (suWiFiView != null) {
			suWiFiView.getMain().setVisibility(View.GONE);
			getMainonekey_layout().setVisibility(View.VISIBLE);
		}

	}

	/**
	 * With wifi connected the SSID label is refreshed and gotoSu decides which view to show;
	 * otherwise the label is cleared and the one-key layout is forced.
	 */
	protected void changeSu() {
		// 连接wifi且认证状态为已认证场景变为苏服务
		if (Constants.wifiAdmin.isWifiConnect()) {
			setWifiText();
			gotoSu();
		} else {
			wifiinfoContentTextView.setText("");
			suWiFiView.getMain().setVisibility(View.GONE);
			getMainonekey_layout().setVisibility(View.VISIBLE);
		}

	}

	// 已连接WPA2-PSK无线且满足条件时显示苏服务，否则显示一键上网
	protected void gotoSu() {
		// checkWiFiType runs first, before Constants.wifitype is compared below against WPA2_PSK.
		wifiPage.checkWiFiType();
		if (!Constants.wifiAdmin.isWifiConnect()
				|| !Constants.conditionFlag
				|| Constants.wifitype != WiFiType.WPA2_PSK.getValue()) {
			// Resetting conditionFlag makes later checks, such as the one in refreshWifiModify,
			// treat the Su view as off; connectStatus is set to 2 on this path.
			Constants.conditionFlag = false;
			APPUDPServer.connectStatus.set(2);
			openAndCloseSu();
		} else {
			// On the Su path the per-second timer is stopped; the sub-page remove listeners start
			// it again through startTime.
			suWiFiView.checkState();
			if (timer != null) {
				timer.stop();
			}
			// 子页面都不可见时显示苏服务，否则显示一键上网
			if ((wifiPage == null || wifiPage.getView().getVisibility() != 0)
					&& (switchPage == null || switchPage.getView()
							.getVisibility() != 0)) {
				// The test above compares against 0, the value of View.VISIBLE, so the Su view is
				// shown only when neither the wifi page nor the switch page is visible or created;
				// otherwise the one-key layout stays.
				getMainonekey_layout().setVisibility(View.GONE);
				suWiFiView.getMain().setVisibility(View.VISIBLE);
			} else {
				getMainonekey_layout().setVisibility(View.VISIBLE);
				suWiFiView.getMain().setVisibility(View.GONE);
			}
			switchlayout.setVisibility(View.VISIBLE);
		}
	}

	// 接入获取苏状态失败，showtoast并显示一键上网
	public void getNoResponse() {
		// Always falls back to the one-key layout; the failure toast appears only when
		// conditionFlag is false.
		openAndCloseSu();
		if (!Constants.conditionFlag) {
			Constants.toast_text(context, "连接不成功");
		}
	}

	public void stopTime() {
		if (timer != null) {
			timer.stop();
		}
	}

	public void startTime() {
		if (timer != null) {
			timer.start();
		}
	}

	public void refreshSsidInfo() {
		if (wifiinfoContentTextView != null) {
			if (Constants.wifiAdmin.isWifiConnect()) {
				setWifiText();
			} else {
				wifiinfoContentTextView.setText("");
			}
		}
	}

	/**
	 * The SSID is wrapped in String.format, so a null SSID becomes the text "null", and double
	 * quotes are stripped: an SSID of "Lab" in quotes gives ": Lab". The result is passed with the
	 * label's Paint to Constants.getWifiString before display.
	 */
	private void setWifiText() {
		String wifiText = ": "
				+ String.format("%s", Constants.wifiAdmin.getWifiSsidInfo())
						.replace("\"", "");
		wifiinfoContentTextView.setText(Constants.getWifiString(wifiText,
				wifiinfoContentTextView.getPaint()));
	}

	/**
	 * Each value is followed by a platform line separator from %n; the null checks cover calls
	 * made before reinitView has found the labels.
	 */
	public void refreshDetailInfo() {
		if (deviceip_info_text != null) {
			deviceip_info_text.setText(String.format("%s%n",
					Constants.wifiAdmin.getDeviceIpInfo()));
		}

		if (dns_info_text != null) {
			dns_info_text.setText(String.format("%s%n",
					Constants.wifiAdmin.getDNSInfo()));
		}

		if (gate_info_text != null) {
			gate_info_text.setText(String.format("%s%n",
					Constants.wifiAdmin.getGateInfo()));
		}

	}

	/**
	 * General refresh called after most state changes. It reloads the stored switch scenes, picks
	 * the connected or not-connected title, hides the Su view when Su conditions hold but the back
	 * button shows a sub-page is open, re-shows the switch icon and refreshes the SSID label.
	 */
	public void refreshWifiModify() {
		swicthAuthlist = Constants.getSwitchAuthDBManager().queryAll();
		if (Constants.isLoginSuccess() || UserStateUtil.getUserState()==UserStateUtil.FREE_WIFI) {
			refreshConnectinfoTitle();
		} else {
			refreshNotConnectinfoTitle();
		}
		// 若位于苏服务页
		if (Constants.wifiAdmin.isWifiConnect() && Constants.conditionFlag
				&& Constants.wifitype == WiFiType.WPA2_PSK.getValue()){
			if(MainActivity.backbtn.getVisibility() == View.VISIBLE)
				suWiFiView.getMain().setVisibility(View.GONE);
		}
		if (switchlayout != null) {
			switchlayout.setVisibility(View.VISIBLE);
		}
		refreshSsidInfo();

	}

	/**
	 * The gauges are hidden only for the not-connected, blocking and checking states. An open
	 * logout page is closed by clicking the back button, and the signal reset goes through
	 * mHandler, so it runs after the current message finishes.
	 */
	public void refreshNotConnectinfoTitle() {
		connectionStatusTextView.setVisibility(View.VISIBLE);
		connectionStatusTextView.setText(UserStateUtil.getUserStateStr());
		myphone_info_title.setText("");
		if (UserStateUtil.getUserState() == UserStateUtil.NOT_CONNECTED_WIFI
				|| UserStateUtil.getUserState() == UserStateUtil.ONE_KEY_BLOCKING
				||UserStateUtil.getUserState() == UserStateUtil.CHECKING) {
			rxSpeedView.clearAnimation();
			txSpeedView.clearAnimation();
			showDialPlate(View.GONE);
		}
		detaillayout.setVisibility(View.GONE);
		if (LogoutPage != null
				&& LogoutPage.getView().getVisibility() == View.VISIBLE) {
			MainActivity.backbtn.performClick();
		}
		if (!Constants.wifiAdmin.isWifiConnect()) {
			mHandler.sendEmptyMessage(REFRESHWIFISIGNAL0);
		}
	}

	/**
	 * A hidden back button is treated as the main page being on screen: the gauges are shown, and
	 * the detail block too unless the user state is FREE_WIFI. When a sub-page is open the detail
	 * block is hidden.
	 */
	public void refreshConnectinfoTitle() {
		connectionStatusTextView.setText(UserStateUtil.getUserStateStr());
		if (MainActivity.backbtn.getVisibility() == View.GONE) {
			showDialPlate(View.VISIBLE);
			if (UserStateUtil.getUserState()==UserStateUtil.FREE_WIFI) {
				detaillayout.setVisibility(View.GONE);
			} else {
				detaillayout.setVisibility(View.VISIBLE);
			}
		} else if (checkChildVisible()) {
			detaillayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新图表的可视化、不可视化
	 * @param visble
	 */
	private void showDialPlate(int visble) {
		// Applies one visibility value to the dial, both speed gauges and both speed labels.
		dialPlate.setVisibility(visble);
		rxSpeedView.setVisibility(visble);
		txSpeedView.setVisibility(visble);
		downloadSpeedTextView.setVisibility(visble);
		uploadSpeedTextView.setVisibility(visble);
	}
	
	/**
	 * True when any of the four sub-pages has been created and is visible; the Su view is not
	 * counted.
	 */
	public boolean checkChildVisible() {
		return (wifiPage != null && wifiPage.getView().getVisibility() == View.VISIBLE)
				|| (LoginPage != null && LoginPage.getView().getVisibility() == View.VISIBLE)
				|| (LogoutPage != null && LogoutPage.getView().getVisibility() == View.VISIBLE)
				|| (switchPage != null && switchPage.getView().getVisibility() == View.VISIBLE);
	}

	/**
	 * Dismisses the loading dialog shown in loadView, wires the wifi row and one-key button and
	 * shows the main page. The timer is created only once, and it is started with details
	 * refreshed only when MainActivity.checkIfFirstComeToAc() returns true.
	 */
	private void startView() {
		// 隐藏进度条
		progressDialog.dismiss();
		dealwifimodify();
		dealOnekeyBtnListener();
		showNetPageLayout();
		// 创建计时器
		if (timer == null) {
			timer = new OneSecTimer(context, mHandler);
		}		
		if (MainActivity.checkIfFirstComeToAc()) {
			startTime();
			if (Constants.wifiAdmin.getWifiInfo() != null) {
				refreshDetailInfo();
				refreshWifiModify();
			}
		}

	}
    
	/**
	 * The scene list is loaded before OneKeyNetSwitch is built with a reference to this view;
	 * switch_pic and switchPageView must both be set before doswitchListener attaches listeners to
	 * them.
	 */
	private void loadSwitchView() {
		switchlayout = (RelativeLayout) mainlayout
				.findViewById(R.id.swichlayout);
		switch_pic = (ImageView) mainlayout.findViewById(R.id.switch_pic);
		swicthAuthlist = Constants.getSwitchAuthDBManager().queryAll();
		switchPage = new OneKeyNetSwitch(context, this);
		switchPageView = switchPage.getView();
		switchPageView.setHasAnimation(false);
		doswitchListener();
		switchPageView.setVisibility(View.GONE);
	}
    /**
     * Closing the switch page restores the main page, restarts the timer and reruns gotoSu so the
     * Su view can return. Tapping the icon reloads scenes from the database before showing the
     * page, and tapping the main layout hides the soft keyboard.
     */
    private void doswitchListener(){
    	switchPageView.setOnRemoveListener(new PushView.OnRemoveListener() {

			@Override
			public void onRemove(PushView view) {
				MainActivity.setBtnInVisibleTitleVisible();
				showNetPageLayout();
				refreshWifiModify();
				startTime();
				gotoSu();
				onekeynet_mainscrollview.scrollTo(0, 0);

			}
    		
    	});
		switch_pic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				hiddenNetPageLayout();
				setSwicthAuthlist(Constants.getSwitchAuthDBManager().queryAll());
				switchPage.show();
				switchPage.hiddenSaveSwitchView();
			}
		});
		onekeymainlayout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				hideKeyBoard(context,view);
			}
		});
		
    }
	/**
	 * The SuWifiView draws into mainsuwifi_layout from the inflated layout.
	 */
	private void loadSuWiFiView() {
		mainsuwifi_layout = (LinearLayout) mainlayout
				.findViewById(R.id.mainsuwifi_layout);
		suWiFiView = new SuWifiView(context, mainsuwifi_layout);
	}
	/**
	 * Called from loadView before switch_pic is found; the button's listener reads switch_pic only
	 * when clicked, after loadSwitchView has set it. The popup is built focusable and starts
	 * dismissed.
	 */
	public void initPopWindow() {   
		switchkownbtn = (Button) contentView.findViewById(R.id.switchkownbtn);
		switchcheckBox = (CheckBox) contentView.findViewById(R.id.switchcheckBox);
		m_popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
		m_popupWindow.setBackgroundDrawable(new BitmapDrawable()); 
		m_popupWindow.setOutsideTouchable(false);
		m_popupWindow.dismiss();
		// The hide animation style is set before dismiss so that it applies to this dismissal; the
		// switch page then opens exactly as if the icon had been tapped.
		switchkownbtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				hideAnimation(m_popupWindow);
				m_popupWindow.dismiss();
				switch_pic.performClick();
			}
		});
		// Every toggle is committed to the isSwitchCheck preference, which openPopWindow reads to
		// suppress the hint permanently.
		switchcheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(switchcheckBox.isChecked())
					Constants.sysInfoEditor.putBoolean("isSwitchCheck", true);
				else
					Constants.sysInfoEditor.putBoolean("isSwitchCheck", false);

				Constants.sysInfoEditor.commit();
				
			}
			
		});
	}
	/**
	 * The hint drops down under the switch icon only when the user has not opted out and
	 * switchPage.checkHaveSameWlan() is false; the isShowing check prevents a second show.
	 */
	public void openPopWindow() {
		if (!Constants.sysInfoSpre.getBoolean(
				"isSwitchCheck", false) && !switchPage.checkHaveSameWlan()){
			if(!m_popupWindow.isShowing()){
				showAnimation(m_popupWindow);
				m_popupWindow.showAsDropDown(switch_pic);
			}
		}
	}
	
	/**
	 * Sets the animation style used by the next show; hideAnimation does the same for dismissal.
	 */
	public void showAnimation(PopupWindow m_popupWindow) {
		m_popupWindow.setAnimationStyle(R.style.PopupShowAnimation);    
	}
	
	public void hideAnimation(PopupWindow m_popupWindow) {
		m_popupWindow.setAnimationStyle(R.style.PopupHideAnimation);    
	}

	/**
	 * Tapping the wifi info row hides the main page, asks the wifi page to enable wifi and then
	 * shows the wifi list.
	 */
	protected void dealwifimodify() {
		wificontentinnerlayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				hiddenNetPageLayout();
				wifiPage.openWifi();
				wifiPage.show();

			}
		});
	}


	/**
	 * doneOnekey is true only while doOnkey runs synchronously; work that doOnkey posts to
	 * mHandler or starts on threads runs after it has been reset to false.
	 */
	@SuppressLint("ResourceAsColor")
	protected void dealOnekeyBtnListener() {
		OneKeyBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doneOnekey = true;
				doOnkey();
				doneOnekey = false;
			}

		});

	}

	/**
	 * Busy guards apply only when Constants.isInSide is false. An expired package shows the logout
	 * page's failure view; with a school chosen, a logged-in user sees the logout page and others
	 * go through doOnkeyAferChooseSchool; with no school chosen the older flow in doOldWayOneKey
	 * runs.
	 */
	public void doOnkey() {
		log.addLog("ONEKEY_LOGIN", "点击一键上网");
		if (!Constants.isInSide && isLogging) {
			// 登陆中不可进行其他操作
			Constants.toast_text(context, "正在登录中.....");
			return;
		} else if (!Constants.isInSide && isWiFiConnecting) {
			// WiFi连接中不可进行其他操作，不包括无网络下的重连
			Constants.toast_text(context, "正在连接无线信号.....");
			return;
		}
		if (Constants.isPackageOutOfTime) {
			hiddenNetPageLayout();
			LogoutPage.showFalilure();
		} else if (ChooseSchoolActivity.hasChooseSchool) {
			// 已经选择了学校
			if (Constants.isLoginSuccess()) {
				// 已经登陆
				log.addLog("ONEKEY_LOGIN", "访问一键上网登录成功页面");
				LogoutPage.show();
				hiddenNetPageLayout();
			} else {
				// 选择了保存密码或者自动登陆的就可以直接点击然后做登陆操作
				// 否则的话只进入填写字段的页面
				doOnkeyAferChooseSchool();
			}

		} else {
			doOldWayOneKey();
		}
	}

	/**
	 * If wifi is disabled it is enabled and a scan started, but DOONEKEYAFTERCHOOSESCHOOL is
	 * queued either way; the handler pauses 800 ms before deciding on a connection.
	 */
	private void doOnkeyAferChooseSchool() {
		if (!Constants.isInSide && isWiFiConnecting) {
			// WiFi连接中不可进行其他操作，不包括无网络下的重连
			Constants.toast_text(context, "正在连接无线信号.....");
			return;
		} else {
			if (!Constants.wifiAdmin.checkEnabled()) {
				Constants.toast_text(context, context.getString(R.string.openwifiing));
				Constants.wifiAdmin.openWifi();
				Constants.wifiAdmin.startScan();
				
			}
			mHandler.sendEmptyMessage(DOONEKEYAFTERCHOOSESCHOOL);
		}
	}

	// 开始连接所选学校的校园无线
	private void startWiFiConnect() {
		// A new thread is created on each call, and the field keeps only the latest one.
		stopWiFiRotateThread = new Thread(stopWiFiRotateTask);
		stopWiFiRotateThread.start();
	}
	
	/**
	 * With wifi disabled or not connected, startRollingTask runs on a new thread while the halo
	 * spins; that thread ends by posting STOPROTATE, which opens the wifi selection page. With a
	 * connection, a logged-in user sees the logout page and others go to the login path.
	 */
	private void doOldWayOneKey(){
		// 如果没开wifi，如果没连上wifi
		if (!Constants.wifiAdmin.checkEnabled() || !Constants.wifiAdmin.isWifiConnect()) {
			// 开启线程无线网络
			rotateThread = new Thread(startRollingTask);
			rotateThread.start();
			rotateImage();

		} else {
			//先查有没有登录成功，如果登录成功则显示登出页面
			if(Constants.isLoginSuccess()){
				log.addLog("ONEKEY_LOGIN", "访问一键上网登录成功页面");
				LogoutPage.show();
				hiddenNetPageLayout();
			}else{
				//分有没有点击登录
				autologinOrRememberPsd();
			}
		}
	}
    //checkbox选过记住密码或者自动登录
	private void autologinOrRememberPsd(){
		// Automatic login needs both the isAutoLogin preference and a successful previous auto
		// login. The stored password is Base64-encoded and decoded here; if the user name or
		// password is empty the login page is shown instead.
		if (Constants.sysInfoSpre.getBoolean("isAutoLogin", false)
				&& Constants.islastautologinsuccess
				) {
			String user = Constants.sysInfoSpre.getString(
					"user", "");
			String pass = null;
			pass = BASE64Utils.getFromBASE64(Constants.sysInfoSpre.getString("passwd",
					""));
			if (StringUtil.isNotEmpty(user) && StringUtil.isNotEmpty(pass)) {
				log.addLog("ONEKEY_LOGIN", "一键上网自动登录");
				// Queues the login spinner, which also sets isLogging, so further one-key taps are
				// refused while this login runs.
				mHandler.sendEmptyMessage(STOPLOGINROTATE);
				if (!Constants.isInSide) {
					Constants.toast_text(context,
							context.getString(R.string.logining));
				}
				// The main page stays visible during the automatic login so the spinner can be
				// seen.
				LoginPage.Login(true);
				showNetPageLayout();
			} else {
				hiddenNetPageLayout();
				LoginPage.show();
			}
		} else {
			// Manual path: with isSavePasswd the saved credentials are pre-filled, otherwise the
			// fields are cleared before the login page opens.
			if (Constants.sysInfoSpre.getBoolean("isSavePasswd",
					false)) {
				LoginPage.setDefaultInfo();
			}else{
				LoginPage.setUserPswEmpty();
			}
			hiddenNetPageLayout();
			LoginPage.show();
			log.addLog("ONEKEY_LOGIN", "访问一键上网登录页面");
		}
	}
	
	/**
	 * Follows the same decision as autologinOrRememberPsd, but first clears the selected switch
	 * scene, stops the spinner when the user is already logged in, sets
	 * Constants.isNowEnterAutoLogin, and does not queue STOPLOGINROTATE.
	 */
	public void autologinafterwifi() {
		OneKeyNetSwitch.switchdomain = null;
		if (Constants.isLoginSuccess()) {
			log.addLog("ONEKEY_LOGIN", "访问一键上网登录成功页面");
			LogoutPage.show();
			hiddenNetPageLayout();
			stopRotateImage();
			return;
		} else if (Constants.sysInfoSpre.getBoolean("isAutoLogin",
				false) && Constants.islastautologinsuccess) {
			String user = Constants.sysInfoSpre.getString(
					"user", "");
			String pass = null;
			pass = BASE64Utils.getFromBASE64(Constants.sysInfoSpre.getString(
					"passwd", ""));
			if (StringUtil.isNotEmpty(user) && StringUtil.isNotEmpty(pass)) {
				log.addLog("ONEKEY_LOGIN", "一键上网自动登录");
				if (!Constants.isInSide) {
					Constants
							.toast_text(context, context.getString(R.string.logining));
				}
				Constants.isNowEnterAutoLogin = true;
				LoginPage.Login(true);
				showNetPageLayout();
			} else {
				hiddenNetPageLayout();
				LoginPage.show();
			}
		} else {
			if (Constants.sysInfoSpre.getBoolean("isSavePasswd",
					false)) {
				LoginPage.setDefaultInfo();
			}else{
				LoginPage.setUserPswEmpty();
			}
			hiddenNetPageLayout();
			LoginPage.show();
			log.addLog("ONEKEY_LOGIN", "访问一键上网登录页面");
		}
	}

	/**
	 * When a switch scene is selected, its user name and the Base64 of its trimmed password (" abc
	 * " becomes "YWJj") replace the stored credentials before the login starts, so
	 * createQuickLogin and later automatic logins read the scene's account.
	 */
	public void doswitchOnkey() {
		isLogging = true;
		Constants.toast_text(context, "登录中.....");
		log.addLog("ONEKEY_LOGIN", "一键上网自动登录");
		if (OneKeyNetSwitch.switchdomain != null) {
			Constants.sysInfoEditor.putString("user",
					OneKeyNetSwitch.switchdomain.getUserName());
			Constants.sysInfoEditor.putString(
					"passwd",
					BASE64Utils.getBASE64(OneKeyNetSwitch.switchdomain
							.getUserPass().trim().getBytes()));
			Constants.sysInfoEditor.commit();
			LoginPage.setUserPswSwitchParam(OneKeyNetSwitch.switchdomain);
		}
		LoginPage.Login(true);
		showNetPageLayout();

	}

	/**
	 * An anonymous subclass handles logout success by stopping the timer and showing the refreshed
	 * status text; closing the page restores the main page and restarts the timer.
	 */
	private void loadLogoutPage() {
		LogoutPage = new OneKeyNetLogout(context, this) {

			// 登出成功直接跳到首页
			@Override
			public void onLogoutSuccess() {
				OneKeyNetContentView.this.stopTime();
				OneKeyNetContentView.this.connectionStatusTextView.setVisibility(View.VISIBLE);
				OneKeyNetContentView.this.connectionStatusTextView.setText(UserStateUtil.getUserStateStr());
				OneKeyNetContentView.this.refreshWifiModify();

			}

		};
		LogoutPageView = LogoutPage.getView();
		LogoutPageView.setHasAnimation(false);
		LogoutPageView.setOnRemoveListener(new PushView.OnRemoveListener() {

			public void onRemove(PushView view) {
				MainActivity.setBtnInVisibleTitleVisible();
				showNetPageLayout();
				refreshWifiModify();
				startTime();
				onekeynet_mainscrollview.scrollTo(0, 0);

			}

		});
		LogoutPageView.setVisibility(View.GONE);
	}

	/**
	 * 加载wifi界面
	 */
	private void loadWifiPage() {
		// Constants.wifiAdmin is created only once per process, so its onReceiveResult override
		// keeps pointing at the instance that created it; later instances reuse it without
		// registering the receivers again.
		if(Constants.wifiAdmin==null){
			Constants.wifiAdmin = new WifiAdmin(context) {

				@Override
				protected void onReceiveResult(List<ScanResult> result) {
					// Scan results refresh the wifi list (message 1) only while the wifi page is
					// visible and OneKeyNetWifiSelect.isNowConnecting is false.
					if (OneKeyNetContentView.this.wifiPage != null && OneKeyNetContentView.this.wifiPage.getView().getVisibility() == View.VISIBLE && !OneKeyNetWifiSelect.isNowConnecting) {
						// 通知无线列表刷新
						OneKeyNetContentView.this.wifiPage.mHandler.sendEmptyMessage(1);
					}
				}
			};
			// 注册Wifi广播
			Constants.wifiAdmin.registerWifi();
			// 注册网络广播
			Constants.wifiAdmin.registerNetConnect();
			// When wifi information is already available at creation, the detail and title labels
			// are filled at once instead of waiting for the timer.
			if (Constants.wifiAdmin.getWifiInfo() != null) {
				refreshDetailInfo();
				refreshWifiModify();
			}
		}
		// A new wifi page is built for every instance, even when wifiAdmin already existed.
		wifiPage = new OneKeyNetWifiSelect(context,this);
		wifiPageView = wifiPage.getView();
		wifiPageView.setHasAnimation(false);
		// Unlike the other remove listeners, this one runs gotoSu before restoring the main page.
		wifiPageView.setOnRemoveListener(new PushView.OnRemoveListener() {

			@Override
			public void onRemove(PushView view) {
				MainActivity.setBtnInVisibleTitleVisible();
				gotoSu();
				showNetPageLayout();
				refreshWifiModify();
				startTime();
				onekeynet_mainscrollview.scrollTo(0, 0);
			}
		});
		wifiPageView.setVisibility(View.GONE);
	}

	/**
	 * 加载登录界面
	 */
	private void loadLoginPage() {
		// After a successful login the SSID is stored under loginWifi and the success flags are
		// set. Any open sub-page is closed, the current account is saved as a quick scene, and the
		// logout page is shown. With news notifications enabled (the default), push work is
		// started if not yet bound, otherwise a tag is added.
		LoginPage = new OneKeyNetLogin(context, this) {
			@Override
			public void onSuccessLogin() {
				super.onSuccessLogin();
				Constants.sysInfoEditor.putString(
						"loginWifi",
						Constants.wifiAdmin.getSSID());
				Constants.sysInfoEditor.commit();
				Constants.setNetSuccess(true);
				Constants.isloginNow = true;
				Constants.islastautologinsuccess=true;
				OneKeyNetContentView.this.refreshWifiModify();
				if(OneKeyNetContentView.this.backbtn.getVisibility() == View.VISIBLE)
					MainActivity.backbtn.performClick();
				OneKeyNetContentView.this.hiddenNetPageLayout();
				OneKeyNetContentView.this.createQuickLogin();//创建快速登录场景
				OneKeyNetContentView.this.LogoutPage.show();
				if (Constants.sysInfoSpre.getBoolean("isNewsNotify", true)) {
					if (!Utils.hasBind(OneKeyNetContentView.this.context.getApplicationContext())) {
						PushManager.startWork(
								OneKeyNetContentView.this.context.getApplicationContext(),
								0,
								Utils.getMetaValue(OneKeyNetContentView.this.context, "api_key"));
					}else{
						Utils.addTag(OneKeyNetContentView.this.context);
					}
				}
			}
		};
		LoginPageView = LoginPage.getView();
		LoginPageView.setHasAnimation(false);
		// Closing the login page also hides its soft keyboard and reruns gotoSu after the main
		// page is restored.
		LoginPageView.setOnRemoveListener(new PushView.OnRemoveListener() {

			public void onRemove(PushView view) {
				MainActivity.setBtnInVisibleTitleVisible();
				showNetPageLayout();
				refreshWifiModify();
				startTime();
				gotoSu();
				LoginPage.hideKeyBoard(context);		
				onekeynet_mainscrollview.scrollTo(0, 0);

			}

		});
		LoginPageView.setVisibility(View.GONE);
	}

	/**
	 * 加载整体布局
	 */
	private void loadView() {
		// Inflates the tab and finds its containers. dialPlate, rxSpeedView and txSpeedView are
		// created here and again in reinitView, and the instances held after reinitView are the
		// ones attached to netPageLayout.
		mainlayout = View.inflate(context, R.layout.activity_onekeynet, null);
		mainlayout.setBackgroundDrawable(MainActivity.mainbgdr);
		onekeynet_mainscrollview = (ScrollView) mainlayout
				.findViewById(R.id.onekeynet_mainscrollview);
		onekeymainlayout=(LinearLayout) mainlayout
				.findViewById(R.id.onekeymainlayout);
		mainonekey_layout = (LinearLayout) mainlayout
				.findViewById(R.id.mainonekey_layout);
		plateLayout = (RelativeLayout) mainlayout
				.findViewById(R.id.plate_layout);
		netPageLayout = (RelativeLayout) mainlayout.findViewById(R.id.netpage_layout);
		connectinfoTitleLayout = (RelativeLayout) mainlayout
				.findViewById(R.id.connectinfo_title_layout);
		wifiinfo_content_layout = (RelativeLayout) mainlayout
				.findViewById(R.id.wifiinfo_content_layout);
		wificontentinnerlayout = (LinearLayout) mainlayout
				.findViewById(R.id.wificontentinnerlayout);
		detaillayout = (RelativeLayout) mainlayout
				.findViewById(R.id.detaillayout);
		
		// The popup content must be inflated before initPopWindow, which looks up its button and
		// checkbox.
		contentView = (LinearLayout) View.inflate(context, R.layout.switchpopwin, null);
		initPopWindow();
		wifimodify = (ImageView) mainlayout.findViewById(R.id.wifimodify);
		myphone_info_title = (TextView) mainlayout
				.findViewById(R.id.myphone_info_title);
		connectionStatusTextView = (TextView) mainlayout
				.findViewById(R.id.netconnect);
		
		
		// The halo image starts hidden; reinitView adds it to netPageLayout, and rotateImage makes
		// it visible.
		OneKeyAroundImage =new ImageView(context);
		//设置动画背景
		OneKeyAroundImage.setBackgroundResource(R.drawable.loading);
		OneKeyAroundImage.setVisibility(View.GONE);
		
		dialPlate = new DialPlate(context);
		rxSpeedView = new RxSpeedView(context);
		txSpeedView = new TxSpeedView(context);
		uploadSpeedTextView = (TextView) mainlayout.findViewById(R.id.upspeed);
		
		downloadSpeedTextView = (TextView) mainlayout
				.findViewById(R.id.downspeed);
		Device_type = (ImageView) mainlayout.findViewById(R.id.device_type);
		// 创建进度对话框
		progressDialog = new AlertDialog.Builder(context).create();
		progressDialog.show();
		progressDialog.setContentView(R.layout.loading_process_dialog);
		((TextView) progressDialog.findViewById(R.id.progress_type)).setText("请稍候");
		progressDialog.findViewById(R.id.progressLayout)
				.setOnLongClickListener(new View.OnLongClickListener() {

					public boolean onLongClick(View v) {
						progressDialog.dismiss();
						return false;
					}
				});
		progressDialog.setCancelable(false);
		

		// Each construction replaces the shared OneKeyNetAction that the AC tasks and message 55
		// write to.
		Constants.oneKeyNetAction = new OneKeyNetAction();

		initCrashDialog();
		// Shown and dismissed at once so the custom layout is installed; the restart handler later
		// finds progress_type inside it.
		suprogressDialog = new AlertDialog.Builder(context).create();
		suprogressDialog.show();
		suprogressDialog.setContentView(R.layout.loading_process_dialog);
		suprogressDialog.dismiss();
		suprogressDialog.setCancelable(false);
	}

	/**
	 * 重绘布局
	 */
	protected void reinitView() {

		// The plate sizes are static and shared by every dial and gauge instance, so they are set
		// before the new views are created below.
		DialPlate.PLATE_HEIGHT=ScreenConstant.getDialPlateHeight();
		DialPlate.PLATE_WIDTH=ScreenConstant.getDialPlateWidth();
		RxSpeedView.PLATE_HEIGHT=DialPlate.PLATE_HEIGHT;
		RxSpeedView.PLATE_WIDTH=DialPlate.PLATE_WIDTH;
		TxSpeedView.PLATE_HEIGHT=DialPlate.PLATE_HEIGHT;
		TxSpeedView.PLATE_WIDTH=DialPlate.PLATE_WIDTH;
				
		// Heights of the main blocks come from ScreenConstant rather than the layout XML.
		plateLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				ScreenConstant.getOneKeyPlateLayoutHeight()));
		wifiinfo_content_layout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				ScreenConstant.getWifiInfoContentLayoutHeight()));
		connectinfoTitleLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				ScreenConstant.getConnectInfoTitleLayoutHeight()));
		detaillayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, ScreenConstant
						.getDetailLayoutHeight()));

		detail_title = (TextView) mainlayout.findViewById(R.id.detail_title);
		detail_title.setTextSize(ScreenConstant.getDetailTitleTextHeight());
		deviceip_info_title = (TextView) mainlayout
				.findViewById(R.id.deviceip_info_title);
		deviceip_info_title.setTextSize(ScreenConstant
				.getDetailContentTitleHeight());
		dns_info_title = (TextView) mainlayout
				.findViewById(R.id.dns_info_title);
		dns_info_title.setTextSize(ScreenConstant.getDetailContentTitleHeight());
		gate_info_title = (TextView) mainlayout
				.findViewById(R.id.gate_info_title);
		gate_info_title.setTextSize(ScreenConstant
				.getDetailContentTitleHeight());
		deviceip_info_text = (TextView) mainlayout
				.findViewById(R.id.deviceip_info_text);
		deviceip_info_text.setTextSize(ScreenConstant
				.getDetailContentTileTextHeight());
		dns_info_text = (TextView) mainlayout
				.findViewById(R.id.dns_info_text);
		dns_info_text.setTextSize(ScreenConstant
				.getDetailContentTileTextHeight());
		gate_info_text = (TextView) mainlayout
				.findViewById(R.id.gate_info_text);
		gate_info_text.setTextSize(ScreenConstant
				.getDetailContentTileTextHeight());
		connectionStatusTextView.setTextSize(ScreenConstant
				.getInfoTitleTextSize());
		myphone_info_title.setTextSize(ScreenConstant.getInfoTitleTextSize());

		wifitip = (TextView) mainlayout.findViewById(R.id.wifitip);

		wifiinfoContentTextView = (TextView) mainlayout
				.findViewById(R.id.wifiinfo_content_text);
		wifiinfoContentTextView.setTextSize(ScreenConstant
				.getWifiinfoContentTextHeight());
		uploadSpeedTextView.setTextSize(ScreenConstant.getInfoContentTextSize());
		// Icon size in pixels is the text size times the screen density; for example a text size
		// of 14 and density 2.0 give 28 px square arrows and signal icon.
		int size = (int) (ScreenConstant.getInfoContentTextSize() * Constants.getScreenDensity());
		Drawable uparrow = context.getResources().getDrawable(
				R.drawable.upspeed);
		uparrow.setBounds(0, 0, size, size);
		uploadSpeedTextView.setCompoundDrawables(uparrow, null, null, null);
		downloadSpeedTextView
				.setTextSize(ScreenConstant.getInfoContentTextSize());
		Drawable downarrow = context.getResources().getDrawable(
				R.drawable.downspeed);
		downarrow.setBounds(0, 0, size, size);
		downloadSpeedTextView.setCompoundDrawables(downarrow, null, null, null);
		signalTextView = (TextView) mainlayout.findViewById(R.id.wifisignal);
		signalTextView.setTextSize(ScreenConstant.getInfoContentTextSize());

		dialPlate = new DialPlate(context);
		Drawable wifi = context.getResources().getDrawable(R.drawable.signal);
		wifi.setBounds(0, 0, size, size);
		signalTextView.setCompoundDrawables(wifi, null,
				null, null);

		// One set of params is shared by the dial and both gauges; CENTER_IN_PARENT with -1
		// (RelativeLayout.TRUE) centres all three on top of each other.
		RelativeLayout.LayoutParams para1 = new RelativeLayout.LayoutParams(
				ScreenConstant.getOnekeyDialPlateWidth(),
				ScreenConstant.getOnekeyDialPlateHeight());
		para1.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
		netPageLayout.addView(dialPlate, para1);
		rxSpeedView = new RxSpeedView(context);
		txSpeedView = new TxSpeedView(context);
		netPageLayout.addView(rxSpeedView, para1);
		netPageLayout.addView(txSpeedView, para1);

		


		// Children added later draw above earlier ones in a RelativeLayout, so the button sits
		// above the gauges and the halo, added last, above the button.
		OneKeyBtn = new ImageView(context);
		OneKeyBtn.setImageBitmap(ScreenConstant.getOneKeyBtn(context));
		RelativeLayout.LayoutParams para2 = new RelativeLayout.LayoutParams(
				ScreenConstant.getOnekeyBtnWidth(),
				ScreenConstant.getOnekeyBtnHeight());
		para2.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		
		netPageLayout.addView(OneKeyBtn, para2);
		
		RelativeLayout.LayoutParams paraAround =new RelativeLayout.LayoutParams(
				ScreenConstant.getOneKeyAroundImageWidth(),
				ScreenConstant.getOneKeyAroundImageHeight());
		paraAround.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		
		OneKeyAroundImage.setVisibility(View.GONE);
		netPageLayout.addView(OneKeyAroundImage,paraAround);
		
		//读取动画文件
		operatingAnim= AnimationUtils.loadAnimation(context
				, R.drawable.rotate);
		
		

	}
	

	/**
	 * The detail block is shown only when the back button is hidden, meaning no sub-page is open.
	 */
	public void showNetPageLayout(){
		plateLayout.setVisibility(View.VISIBLE);
		netPageLayout.setVisibility(View.VISIBLE);
		connectinfoTitleLayout.setVisibility(View.VISIBLE);
		wifiinfo_content_layout.setVisibility(View.VISIBLE);
		if(MainActivity.backbtn.getVisibility() == View.VISIBLE){
			detaillayout.setVisibility(View.GONE);
		}else{
			detaillayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides every block of the main page so that a sub-page has the screen.
	 */
	public void hiddenNetPageLayout(){
		detaillayout.setVisibility(View.GONE);
		plateLayout.setVisibility(View.GONE);
		netPageLayout.setVisibility(View.GONE);
		connectinfoTitleLayout.setVisibility(View.GONE);
		wifiinfo_content_layout.setVisibility(View.GONE);
	}
	
	
	/**
	 * %.1f%% gives one decimal and a literal percent sign: 12.34 shows as "CPU:12.3%".
	 */
	public void setCPURate(float value) {
		CPULabel.setText(String.format("CPU:%.1f%%", value));
	}

	public void setMemRate(float value) {
		memLabel.setText(String.format("内存:%.1f%%", value));
	}

	/**
	 * The value is kept for getUploadSpeed and shown through Constants.getTrafficUnitStr with "/s"
	 * appended.
	 */
	public void setUploadSpeed(float value) {
		this.uploadSpeed = value;
		uploadSpeedTextView.setText(Constants.getTrafficUnitStr(value)+"/s");
	}

	public float getUploadSpeed() {
		return uploadSpeed;
	}

	public void setDownloadSpeed(float value) {
		this.downloadSpeed = value;
		downloadSpeedTextView.setText(Constants.getTrafficUnitStr(value)+"/s");
	}

	public float getDownloadSpeed() {
		return downloadSpeed;
	}

	/**
	 * Colour follows the raw value, while the text is rounded: 69.6 shows "70%" in yellow, 70 or
	 * more is green, above 30 and below 70 yellow, and 30 or less red (so 0 shows red).
	 */
	public void setWifiSignal(float value) {
		this.signal = value;
		String str = String.format("%.0f%%", value);
		SpannableString sp = new SpannableString(str);

		if (value < 70.0f && value > 30.0f) {
			sp.setSpan(new ForegroundColorSpan(Color.YELLOW), 0, str.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		} else if (value <= 30.0f) {
			sp.setSpan(new ForegroundColorSpan(Color.RED), 0, str.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		} else {
			sp.setSpan(new ForegroundColorSpan(Color.GREEN), 0, str.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		signalTextView.setText(sp);
	}

	public float getWifiSignal() {
		return signal;
	}


	/**
	 * Stops the timer only under the same checkIfFirstComeToAc condition that lets onShow start
	 * it.
	 */
	@Override
	public void onHide() {
		super.onHide();
		if (MainActivity.checkIfFirstComeToAc())
			stopTime();

	}

	/**
	 * The tab always scrolls to the top. When checkIfFirstComeToAc() holds, labels refresh and the
	 * timer follows hideEmpty; an expired package shows the failure page and skips the AC check,
	 * otherwise doAc runs and the account fee is refreshed.
	 */
	@Override
	public void onShow() {
		log.addLog("ONEKEY_LOGIN", "访问一键上网Tab");
		super.onShow();
		onekeynet_mainscrollview.scrollTo(0, 0);
		if (MainActivity.checkIfFirstComeToAc()) {
			refreshDetailInfo();
			refreshWifiModify();
			MainActivity.isNotChooseSchool = true;
			hideEmpty();
			if(Constants.isPackageOutOfTime) {
				hiddenNetPageLayout();
				LogoutPage.showFalilure();
				return;
			}
			doAc();
			refreshAccoutFee();
		}
	}
	/**
	 * Only status code 5 runs the full path: next welcome image, push registration, refresh,
	 * update check, school sync and crash prompt. Any other status refreshes and sets network
	 * success to false.
	 */
	private void doAc(){
		ac = new ACInterceptAsyncTask();
		
		ac.doJob(Constants.oneKeyNetAction, new HttpTaskCallBack() {
			
			@Override
			public void requestReturned(BackResult result) {
				int r = result.getStatusCode();
				if (r == 5){
					Constants.mainActivity.getNextWelcomeImg();
					if (Constants.sysInfoSpre.getBoolean("isNewsNotify", true)) {
						if (!Utils.hasBind(context.getApplicationContext())) {
							PushManager.startWork(
									context.getApplicationContext(),
									0,
									Utils.getMetaValue(context, "api_key"));
						}else{
							Utils.addTag(context);
						}
					}
					// Both branches refresh the titles; only the network-success flag depends on
					// the wifi connection.
					if(Constants.wifiAdmin.isWifiConnect()){
						refreshWifiModify();
						Constants.setNetSuccess(true);
					}else{
						refreshWifiModify();
						Constants.setNetSuccess(false);
					}
					if (Constants.wifiAdmin.isWifiConnect()) {
						// 延时两秒后检查版本更新
						mHandler.postDelayed(new Runnable() {

							// Runs 2 s later when wifi is connected. The UpdateManager is created
							// only if none exists, any existing version.xml in external storage is
							// deleted, and a DownloadSender then fetches a new one.
							public void run() {
								Constants.isAutoCheckUpdate = true;
								if (Constants.updateManager == null) {
									Constants.updateManager = new UpdateManager(
											OneKeyNetContentView.this.context) {
										// On cancel of a mandatory update a logout is started:
										// status 0 marks the user state as blocking, clears login
										// and kills the process, and other statuses show the error
										// only when isAutoCheckUpdate is false. The toast and the
										// clearing of updateManager run at once, before the logout
										// replies.
										@Override
										protected void onCancelTask() {
											// 如果为强制更新
											if (Constants.isMustUpdate()) {
												new LogoutAsyncTask()
														.doJob(Constants.oneKeyNetAction,
																new HttpTaskCallBack() {

																	public void requestReturned(
																			BackResult result) {
																		int statusCode = result
																				.getStatusCode();
																		if (statusCode == 0) {
																			UserStateUtil.isWiFiBlocking = true;
																			Constants
																					.setLogin(false);
																			android.os.Process
																					.killProcess(android.os.Process
																							.myPid());
																		} else if (!Constants.isAutoCheckUpdate)
																			Constants
																					.toastlong_text(OneKeyNetContentView.this.context,
																							result.getError());
																	}
																});
											}

											Constants.toastlong_text(OneKeyNetContentView.this.context,
													"取消更新");
											Constants.updateManager = null;
										}
									};
								}
								File tmp = new File(Environment
										.getExternalStorageDirectory()
										.toString()
										+ "/version.xml");
								if (tmp.exists())
									tmp.delete();
								new DownloadSender(context)
										.execute(new String[] { "http://updates.example/das/appnotify/version.xml" });
							}
						}, 2000);
					}


					//从云端拉取学校信息
					if(!MainActivity.isSuccessUpdateSchoollist){
						// The school sync runs until it succeeds once; updateSchoolInfos sets
						// isSuccessUpdateSchoollist on success.
						updateSchoolInfos();
					}
					
					//若发现存在异常则弹出框
					if (Constants.wifiAdmin.isWifiConnect()
							&& Constants.sysInfoSpre.getBoolean(
									"issendCrash", false)
							&& !CrashHandler.issendCrash) {
						// The prompt appears only while connected, with the issendCrash preference
						// set, when the user has not declined this run, and only if report files
						// exist.
						String[] crFiles = CrashHandler
								.getCrashReportFiles(context);
						if (crFiles != null && crFiles.length > 0) {
							openCrashSendDialog();
						}
					}
				}else{
					refreshWifiModify();
					Constants.setNetSuccess(false);
				}
			}
		});
	}
	
	/**
	 * The isShowing check keeps repeated doAc results from stacking the dialog.
	 */
	protected void openCrashSendDialog() {
		if (!sendDialog.isShowing()) {
			sendDialog.show();
		}
	}
	
	/**
	 * Upload sends the stored reports through CrashHandler; Cancel sets CrashHandler.issendCrash,
	 * which stops doAc from prompting again.
	 */
	private void initCrashDialog(){
		sendDialog = new SettingDialog(context);
		sendDialog.setTitle("提示");
		sendDialog.setMessage("    小锐发现上次操作存在异常,为了解决您的问题,小锐需要上传异常记录进行分析。");
		sendDialog.setIcon(R.drawable.ic_menu_infodetails);
		TextView tv=new TextView(context);
		tv.setText("   小锐发现上次操作存在异常,为了解决您的问题,小锐需要上传异常记录进行分析。");
		tv.setPadding(10,10,10,10);
		tv.setTextSize(ScreenConstant.getTipTextSize());
		sendDialog.setPositiveButton("上传", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						log.debug("主界面ac拦截成功，如果检测到app中有崩溃信息，则发送到服务器");
						CrashHandler.getInstance().sendPreviousReportsToServer();
						sendDialog.dismiss();
				}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						CrashHandler.issendCrash = true;
						sendDialog.dismiss();
					}
				});
	}
	
	
	
	private void updateSchoolInfos() {
		// The request starts 2 s after the call. A non-zero status is logged and ignored, leaving
		// the sync flag unset so the next doAc retries.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
		SelfChooseSchoolAsyncTask task = new SelfChooseSchoolAsyncTask();
		task.doJob("0", "", "", new HttpTaskCallBack() {
			@Override
			public void requestReturned(BackResult result) {
				if (result.getStatusCode() != 0) {
					log.addLog("更新学校信息失败,失败原因："+result.getError());
					return;
				}else{
					try {
						List<School> schools = new ArrayList<School>();
						Map<String, School> schoolMaps = new HashMap<String, School>();
						// An empty result skips parsing but still marks the sync done and updates
						// the self-service config; getJSONArray throws when "list" is missing,
						// which ends in the catch with the flag left unset.
						if(StringUtil.isNotEmpty(result.getResultInfo())){
							JSONObject jo = new JSONObject(result.getResultInfo());
							if (jo == null) {
								return;
							}
							JSONArray jsonArray = jo.getJSONArray("list");
							if (jsonArray == null) {
								return;
							}
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								if (jsonObject != null) {
									School school = new School(jsonObject.toString());
									schools.add(school);
								}
							}
		
							// Each school is matched by UUID in the pool map: a known UUID "A"
							// updates its row in place, while an unknown UUID "B" has any stray
							// row deleted before being added, so no duplicates remain.
							// SchoolPool.refresh follows each school.
							schoolMaps = SchoolPool.schoolMaps;
							for (School s : schools) {
								if (schoolMaps.get(s.getSchoolUuid()) != null) {
									Constants
											.getSchoolDBManager()
											.update(s.getSchoolUuid(),s.getSelfUrl()
													,s.getSchoolSsid(),
													s.getUpdateTime(),s.getHasSelf(),s.getSchoolWtUrl(),s.getSchoolWtCallBack());
								}else{
									Constants.getSchoolDBManager().deleteByUuid(s.getSchoolUuid());
									Constants.getSchoolDBManager().add(s);
								}
								SchoolPool.refresh(s);
							}
							SchoolPool.updateSchoolList();
						}
						log.debug("打开APP，首页AC拦截成功后，从云端同步学校信息");
						MainActivity.isSuccessUpdateSchoollist = true;
						log.debug("云端同步学校信息");
						updateSelfServiceConfig();
					} catch (JSONException e) {
						log.addLog("解析学校信息异常:"+e) ;
					}
				}
			}
		});
	}
		},2000);
	}
	
	/**
	 * Nothing changes when the saved config has no school UUID or the pool lacks it; otherwise the
	 * school's URLs, SSID and self-service flag are copied in, saved, and passed to
	 * OneKeyNetSwitch.firstSaveSwitch.
	 */
	private void updateSelfServiceConfig(){
		SelfServiceConfig ssc = Constants.getSelfServiceConfigDBManager().getConfig();
		if(StringUtil.isNotEmpty(ssc.getSchoolUuid())){
			School s = SchoolPool.schoolMaps.get(ssc.getSchoolUuid());
			if(s!=null){
				ssc.setUrl(s.getSelfUrl());
				ssc.setSchoolUuid(s.getSchoolUuid());
				ssc.setSchoolSsid(s.getSchoolSsid());
				ssc.setSchoolWtUrl(s.getSchoolWtUrl());
				ssc.setSchoolWtCallBack(s.getSchoolWtCallBack());
				ssc.setHasSelf(s.getHasSelf());
				Constants.getSelfServiceConfigDBManager().update(ssc);
				OneKeyNetSwitch.firstSaveSwitch(ssc);
			}
		}
	}

	/**
	 * The timer stops while the wifi, login or logout page is visible; the switch page is not
	 * checked here.
	 */
	private void hideEmpty() {
		if (wifiPage.getView().getVisibility() == View.VISIBLE
				|| LoginPage.getView().getVisibility() == View.VISIBLE
				|| LogoutPage.getView().getVisibility() == View.VISIBLE) {
			stopTime();
		} else {
			startTime();
		}
	}

	/**
	 * The linear interpolator keeps the halo turning at constant speed; the SSID label is
	 * refreshed before the animation starts.
	 */
	public void rotateImage() {
		// 如果没开启wifi则提示
		if (!Constants.wifiAdmin.checkEnabled()) {
			Constants.toast_text(context, context.getString(R.string.openwifiing));
		}
		OneKeyAroundImage.setVisibility(View.VISIBLE);
	
		LinearInterpolator lin=new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		refreshSsidInfo();
		OneKeyAroundImage.startAnimation(operatingAnim);
	}

	/**
	 * Same spin as rotateImage but also sets isLogging, which makes doOnkey refuse taps until
	 * stopRotateImage clears it.
	 */
	public void rotateLoginImage() {

		OneKeyAroundImage.setVisibility(View.VISIBLE);
		isLogging = true;
		LinearInterpolator lin=new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		refreshSsidInfo();
		OneKeyAroundImage.startAnimation(operatingAnim);
	}

	/**
	 * The clearAnimation is posted through mHandler and only if the halo was showing. Interrupting
	 * rotateThread makes its 300 ms sleep throw, so a thread interrupted before that point never
	 * posts STOPROTATE. Both busy flags are cleared before the titles refresh.
	 */
	public void stopRotateImage() {
		
		if(OneKeyAroundImage.getVisibility()==View.VISIBLE){
			mHandler.sendEmptyMessage(CLEARANIMATIONOFROTATE);
		}
		OneKeyAroundImage.setVisibility(View.GONE);
		if (rotateThread != null) {
			rotateThread.interrupt();
		}
		isLogging = false;
		isWiFiConnecting = false;
		refreshWifiModify();

	}

	/**
	 * Whichever sub-page is visible keeps the screen and the other pages and the Su view are
	 * hidden; the login case also stops the spinner and timer, and the logout case hides the main
	 * page.
	 */
	public void hiddenViewByPushView() {
		if (wifiPage != null && wifiPage.getView().getVisibility() == View.VISIBLE) {
			stopTime();
			getLoginPage().getView().setVisibility(View.GONE);
			getLogoutPage().getView().setVisibility(View.GONE);
			getSwitchPage().getView().setVisibility(View.GONE);
			getSuWiFiView().getMain().setVisibility(View.GONE);
		}
		if (LoginPage != null && LoginPage.getView().getVisibility() == View.VISIBLE) {
			stopTime();
			stopRotateImage();
			getWifiPage().getView().setVisibility(View.GONE);
			getLogoutPage().getView().setVisibility(View.GONE);
			getSwitchPage().getView().setVisibility(View.GONE);
			getSuWiFiView().getMain().setVisibility(View.GONE);
		}
		if (LogoutPage != null && LogoutPage.getView().getVisibility() == View.VISIBLE) {
			getWifiPage().getView().setVisibility(View.GONE);
			getLoginPage().getView().setVisibility(View.GONE);
			getSwitchPage().getView().setVisibility(View.GONE);
			getSuWiFiView().getMain().setVisibility(View.GONE);
			hiddenNetPageLayout();
		}
		if (switchPage != null && switchPage.getView().getVisibility() == View.VISIBLE) {
			getWifiPage().getView().setVisibility(View.GONE);
			getLogoutPage().getView().setVisibility(View.GONE);
			getLoginPage().getView().setVisibility(View.GONE);
			getSuWiFiView().getMain().setVisibility(View.GONE);
		}

	}

	/**
	 * Runs the AC interception check with the same status-5 handling as doAc but without the
	 * update, push, school or crash steps.
	 */
	private void setAcInter() {
		new ACInterceptAsyncTask().doJob(Constants.oneKeyNetAction, new HttpTaskCallBack() {
			@Override
			public void requestReturned(BackResult result) {
				if (result.getStatusCode() == 5) {
					if (Constants.wifiAdmin.isWifiConnect()) {
						refreshWifiModify();
						Constants.setNetSuccess(true);
					} else {
						refreshWifiModify();
						Constants.setNetSuccess(false);
					}
				} else {
					refreshWifiModify();
					Constants.setNetSuccess(false);
				}
			}
		});
	}

	/**
	 * 设置wifi
	 */
	private Runnable startRollingTask = new Runnable() {
		// Asks the wifi page to enable wifi and refresh its list, then loops until checkEnabled
		// turns rotaeFlag true, waits 300 ms and posts STOPROTATE. This class only ever sets
		// rotaeFlag to true, so after the first success the loop is skipped.
		public void run() {
			try {
				wifiPage.openWifiAndrefreshList();
				while (!rotaeFlag) {
					if (Constants.wifiAdmin.checkEnabled()) {
						rotaeFlag = true;
					}
				}
				Thread.sleep(300);
				mHandler.sendEmptyMessage(STOPROTATE);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Thread created by startWiFiConnect to run stopWiFiRotateTask.
	 */
	private Thread stopWiFiRotateThread;

	/**
	 * 等待wifi开启后停止转圈
	 */
	private Runnable oneLoginTask = new Runnable() {
		// Same wait on rotaeFlag as startRollingTask, but it posts STOPSUTROTATE, which only stops
		// the spinner.
		@Override
		public void run() {
			try {
				while (!rotaeFlag) {
					if (Constants.wifiAdmin.checkEnabled()) {
						rotaeFlag = true;
					}
				}
				Thread.sleep(300);
				mHandler.sendEmptyMessage(STOPSUTROTATE);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * 若保存的ssid与当前连接的wifi不一致,则切换无线
	 */
	private Runnable stopWiFiRotateTask = new Runnable() {
		// Posts STARTWIFIROTATE so the spinner starts on the handler's thread, then sleeps 2 s and
		// looks up the saved school SSID in the scan results. Found, it adds an open-password
		// network and polls; absent, or with no wifiAdmin, it clears hasChooseSchool and posts
		// STOPROTATE to open the wifi list.
		@Override
		public void run() {
			mHandler.sendEmptyMessage(STARTWIFIROTATE);
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			SelfServiceConfig selfServiceConfig = Constants
					.getSelfServiceConfigDBManager().getConfig();
			if (Constants.wifiAdmin != null) {
				ScanResult res = Constants.wifiAdmin
						.getScanResultByWiFi(selfServiceConfig.getSchoolSsid());
				// 判断校园无线是否在范围内，若在则获取加密方式
				if (res != null) {
					// The security type is taken from the scan result and the network is created
					// with an empty password.
					int type = Constants.wifiAdmin.setWifiType(res);
					Constants.wifiAdmin.addNetwork(Constants.wifiAdmin
							.CreateWifiInfo(selfServiceConfig.getSchoolSsid(),
									"", type));
					Constants.toast_text(
							context,
							"正连接至校园无线网" + selfServiceConfig.getSchoolSsid());
					int times = 0;
					// isWiFiConnecting stays true until stopRotateImage runs for STOPTWIFIROTATE1
					// or STOPROTATE.
					isWiFiConnecting = true;
					while (true) {
						String ssid = Constants.wifiAdmin.getSSID();
						// 判断无线是否连接
						if (Constants.wifiAdmin.isWifiConnect()
								&& ssid != null
								&& selfServiceConfig.getSchoolSsid().equals(
										ssid)) {
							mHandler.sendEmptyMessage(STOPTWIFIROTATE1);


							break;
						}
						// The connection is checked with times at 0 through 20, 21 checks in all
						// with 1 s sleeps between them, so failure is declared after about 20 s.
						times++;
						if (times > 20) {
							Constants.toast_text(
									context,
									"连接校园无线网"
											+ selfServiceConfig.getSchoolSsid()
											+ "失败");
							ChooseSchoolActivity.hasChooseSchool = false;
							mHandler.sendEmptyMessage(STOPROTATE);
							break;
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				} else {
					// 不在wifi信号范围内的时候
					// 停止转圈
					mHandler.sendEmptyMessage(STOPROTATE);
					Constants.toast_text(context,
							"校园无线信号" + selfServiceConfig.getSchoolSsid()+ "不在范围内" );
					ChooseSchoolActivity.hasChooseSchool = false;
				}
			} else {
				// wifiManager为空
				// 停止转圈
				mHandler.sendEmptyMessage(STOPROTATE);
				Constants.toast_text(context,
						"校园无线无线信号" + selfServiceConfig.getSchoolSsid()+ "不在范围内");
				ChooseSchoolActivity.hasChooseSchool = false;
			}
		}
	};
	

	/**
	 * A no-argument Handler binds to the looper of the thread that constructs this view; worker
	 * threads and callbacks post here so their view changes run on that thread.
	 */
	public Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 拦截地址回调
			case 55:
				// The URL arrives under bundle key "r"; a non-empty one is stored as the intercept
				// URL, and the login page tests it even when it is empty.
				Bundle data=msg.getData();
				String url=data.getString("r");
				if(StringUtil.isNotEmpty(url)){
					Constants.oneKeyNetAction.setIntercept(true);
					Constants.oneKeyNetAction.setInterceptUrl(url);
				}
				LoginPage.testIsInteractSuccess(url);
				break;
			// 流量刷新
			case 52:
				// Live values are shown only while the main page is visible and the user is logged
				// in or on free wifi. The byte speeds are divided by 1024 for the gauges, so 2048
				// moves a needle to 2.0; otherwise both speeds read zero and the gauges are
				// hidden.
				if (netPageLayout.getVisibility() == View.VISIBLE
				&& (Constants.isLoginSuccess()|| UserStateUtil.getUserState()==UserStateUtil.FREE_WIFI)) 
				{
					setUploadSpeed(OneSecTimer.getTrafficTxSpeed()); // 上传流量
					setDownloadSpeed(OneSecTimer.getTrafficRxSpeed()); // 下载流量
					rxSpeedView.updateDirection(
							OneSecTimer.getTrafficRxSpeed() / 1024.0f,
							mHandler);
					txSpeedView.updateDirection(
							OneSecTimer.getTrafficTxSpeed() / 1024.0f,
							mHandler);
					setWifiSignal(Constants.wifiAdmin.getWifiRadio()); // wifi信号
					showDialPlate(View.VISIBLE);
				} else {
					setUploadSpeed(0.0f);
					setDownloadSpeed(0.0f);
					rxSpeedView.clearAnimation();
					txSpeedView.clearAnimation();
					rxSpeedView.setVisibility(View.GONE);
					txSpeedView.setVisibility(View.GONE);
					if (Constants.wifiAdmin != null) {
						setWifiSignal(Constants.wifiAdmin.getWifiRadio());
					} else {
						setWifiSignal(0);
					}
				}
				connectionStatusTextView
				.setText(UserStateUtil.getUserStateStr());
				break;
			// Closes the open sub-page first, then logs in with the selected scene's account.
			case SWITCHWIFINOMAL: // 切换场景后登录
				MainActivity.backbtn.performClick();
				doswitchOnkey();
				break;
			// Tests the static redirectUrl from OneKeyNetLogin, if the login page exists.
			case REDIRECT_URL:
				if (LoginPage != null){
						LoginPage.testIsInteractSuccess(OneKeyNetLogin.redirectUrl);
				}
					
				break;

			case GOTOLOGOUTBEFORSWITCH:
				LogoutPage.logoutBeforSwitch();
				break;

			case DOSWICHWORK:
				doSwitchWork();
				break;
			
			case DOONEKEYAFTERCHOOSESCHOOL:
				try {
					// The 800 ms pause runs on the handler's thread, before the SSID label is
					// refreshed and the connect-or-login decision is made.
					Thread.sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				refreshSsidInfo();
				doOnekeyAfterChooseWork();
				break;

			// 校园无线连接成功，停止转圈并进入登录页面
			case STOPTWIFIROTATE1:
				// The school wifi is now connected, so the spinner stops and the login page opens.
				stopRotateImage();
				hiddenNetPageLayout();
				LoginPage.show();
				log.addLog("ONEKEY_LOGIN", "访问一键上网登录页面");
				break;

			// 开始wifi转圈
			case STARTWIFIROTATE:
				rotateImage();
				break;
			// 开始一键转圈
			case STARTONEROTATE:
				// Closes any sub-page, zeros the speeds, restores the one-key layout and starts
				// the login spinner, which also sets isLogging.
				MainActivity.backbtn.performClick();
				setUploadSpeed(0.0f);
				setDownloadSpeed(0.0f);
				rxSpeedView.clearAnimation();
				txSpeedView.clearAnimation();
				openAndCloseSu();
				rotateLoginImage();
				break;
			// 停止一键转圈
			case STOPSUTROTATE:
				stopRotateImage();
				break;
			// 停止计时并开始wifi转圈
			case STARTSUTROTATE:
				// Like STARTONEROTATE but also stops the timer and uses the wifi spinner, which
				// leaves isLogging untouched.
				MainActivity.backbtn.performClick();
				setUploadSpeed(0.0f);
				setDownloadSpeed(0.0f);
				rxSpeedView.clearAnimation();
				txSpeedView.clearAnimation();
				stopTime();
				openAndCloseSu();
				rotateImage();
				break;

			// 停止转圈并进入无线网络选择页面
			case STOPROTATE:
				// Stopping the spinner clears the busy flags before the wifi selection page opens.
				stopRotateImage();
				hiddenNetPageLayout();
				wifiPage.show();
				break;

			// 开始登录转圈
			case STOPLOGINROTATE:
				rotateLoginImage();
				break;

			// 刷新苏服务面板
			case FRESHFELLOWPANEL:
				getSuWiFiView().setfellowPanel();
				wifiPage.showOneKeyOrSuWiFiView();
				connectionStatusTextView
						.setText(UserStateUtil.getUserStateStr());
				break;
			// Sent by the static restart handler once wifi has come back up.
			case GOTOCHANGECONDITION:
				changeSu();
				break;
			
			case GOTOONEKEYSU: // 跳到苏wifi中
				// changeSu runs, but getNoResponse then forces the one-key layout anyway, with a
				// toast when conditionFlag is false.
				MainActivity.backbtn.performClick();
				changeSu();
				getNoResponse();
				progressDialog.dismiss();
				break;
			
			case STOPTWIFIROTATE2:
				stopRotateImage();
				refreshWifiModify();
				break;

				case REFRESHWIFISIGNAL0:{
					// A 0 signal shows "0%" in red.
					setWifiSignal(0);
					break;
				}
				
				case CLEARANIMATIONOFROTATE:{
					OneKeyAroundImage.clearAnimation();
					break;
				}
				
				default:
					break;
			}
		}
	};
	/**
	 * Polls every 50 ms until Constants.AVALIABLE_HEIGHT is non-zero, then posts onViewDidLoaded
	 * so startView runs on the handler's thread.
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

	private Runnable onViewDidLoaded = new Runnable() {
		@Override
		public void run() {
			startView();
		}
	};

	public RelativeLayout getNetPageLayout() {
		return netPageLayout;
	}


	public void setNetPageLayout(RelativeLayout netPageLayout) {
		this.netPageLayout = netPageLayout;
	}

	public PushView getLogoutPageView() {
		return LogoutPageView;
	}

	public void setLogoutPageView(PushView logoutPageView) {
		LogoutPageView = logoutPageView;
	}


	public RelativeLayout getDetaillayout() {
		return detaillayout;
	}


	public void setDetaillayout(RelativeLayout detaillayout) {
		this.detaillayout = detaillayout;
	}


	public RelativeLayout getPlateLayout() {
		return plateLayout;
	}


	public void setPlateLayout(RelativeLayout plateLayout) {
		this.plateLayout = plateLayout;
	}

	public TextView getConnectionStatusTextView() {
		return connectionStatusTextView;
	}

	public void setConnectionStatusTextView(TextView connectionStatusTextView) {
		this.connectionStatusTextView = connectionStatusTextView;
	}

	public DialPlate getDialPlate() {
		return dialPlate;
	}

	public void setDialPlate(DialPlate dialPlate) {
		this.dialPlate = dialPlate;
	}

	public RxSpeedView getRxSpeedView() {
		return rxSpeedView;
	}


	public void setRxSpeedView(RxSpeedView rxSpeedView) {
		this.rxSpeedView = rxSpeedView;
	}


	public TxSpeedView getTxSpeedView() {
		return txSpeedView;
	}


	public void setTxSpeedView(TxSpeedView txSpeedView) {
		this.txSpeedView = txSpeedView;
	}

	public TextView getUploadSpeedTextView() {
		return uploadSpeedTextView;
	}

	public void setUploadSpeedTextView(TextView uploadSpeedTextView) {
		this.uploadSpeedTextView = uploadSpeedTextView;
	}

	public TextView getDownloadSpeedTextView() {
		return downloadSpeedTextView;
	}


	public void setDownloadSpeedTextView(TextView downloadSpeedTextView) {
		this.downloadSpeedTextView = downloadSpeedTextView;
	}

	public ScrollView getOnekeynet_mainscrollview() {
		return onekeynet_mainscrollview;
	}


	public void setOnekeynet_mainscrollview(
			ScrollView onekeynet_mainscrollview) {
		this.onekeynet_mainscrollview = onekeynet_mainscrollview;
	}


	public OneKeyNetLogin getLoginPage() {
		return LoginPage;
	}

	public void setLoginPage(OneKeyNetLogin loginPage) {
		LoginPage = loginPage;
	}

	public OneKeyNetWifiSelect getWifiPage() {
		return wifiPage;
	}

	public void setWifiPage(OneKeyNetWifiSelect wifiPage) {
		this.wifiPage = wifiPage;
	}

	public OneKeyNetLogout getLogoutPage() {
		return LogoutPage;
	}

	public void setLogoutPage(OneKeyNetLogout logoutPage) {
		LogoutPage = logoutPage;
	}

	public SuWifiView getSuWiFiView() {
		return suWiFiView;
	}

	public void setSuWiFiView(SuWifiView suWiFiView) {
		this.suWiFiView = suWiFiView;
	}

	public LinearLayout getOnekeymainlayout() {
		return onekeymainlayout;
	}

	public void setOnekeymainlayout(LinearLayout onekeymainlayout) {
		this.onekeymainlayout = onekeymainlayout;
	}

	public LinearLayout getMainonekey_layout() {
		return mainonekey_layout;
	}
	

	public void setMainonekey_layout(LinearLayout mainonekey_layout) {
		this.mainonekey_layout = mainonekey_layout;
	}

	public TextView getWifitip() {
		return wifitip;
	}

	public void setWifitip(TextView wifitip) {
		this.wifitip = wifitip;
	}

	public OneKeyNetSwitch getSwitchPage() {
		return switchPage;
	}

	public void setSwitchPage(OneKeyNetSwitch switchPage) {
		this.switchPage = switchPage;
	}
	
	public ArrayList<SwitchAuthDomain> getSwicthAuthlist() {
		return swicthAuthlist;
	}

	public void setSwicthAuthlist(ArrayList<SwitchAuthDomain> swicthAuthlist) {
		this.swicthAuthlist = swicthAuthlist;
	}

	/**
	 * Hides the soft keyboard using the window token of the view that was tapped.
	 */
	public void hideKeyBoard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	/**
	 * Set by checkHaveSameSwitch; because it sets this to false whenever it returns true, the save
	 * toast shows on every new scene.
	 */
	public boolean isRepeatSwitch = false;
	private void createQuickLogin(){
		//登录成功后将当前学校无线的认证场景保存至表中
		if(Constants.isNowSwitchClick){
			Constants.isNowSwitchClick=false;
		}else{
			Constants.isNowSwitchClick=false;
			OneKeyNetSwitch.switchdomain=null;
			if (Constants.isLoginSuccess() && Constants.wifiAdmin!=null) {
				String ssid = Constants.wifiAdmin.getSSID();			
				if (Constants.getSelfServiceConfigDBManager() != null && StringUtil.isNotEmpty(ssid)) {
					//连接到选择的学校无线
					SelfServiceConfig selfServiceConfig = Constants
							.getSelfServiceConfigDBManager().getConfig();
					if (StringUtil.isNotEmpty(selfServiceConfig.getSchoolSsid()) && selfServiceConfig.getSchoolSsid().equals(ssid)) {
						String switchName="校园网"+ssid;
						createOrUpdateSwitchWithSchoolSsid(ssid,switchName);
					}
					//未连接到所选学校的无线
					else if(StringUtil.isEmpty(selfServiceConfig.getSchoolSsid()) || 
							(StringUtil.isNotEmpty(selfServiceConfig.getSchoolSsid()) 
									&& !selfServiceConfig.getSchoolSsid().equals(ssid))){
						updateSwitchWithoutSchoolSsid(ssid);
					}
				}
			}
		}
	}

	/**
	 * Only the first stored scene matching both this SSID and the current user gets the new
	 * password and becomes the selected scene; no scene is created here.
	 */
	private void updateSwitchWithoutSchoolSsid(String ssid) {
		ArrayList<SwitchAuthDomain>  switchAuthlist = new ArrayList<SwitchAuthDomain>();
		switchAuthlist =Constants.getSwitchAuthDBManager()
				.getSwitchAuthByWiFiName(ssid);
		SwitchAuthDomain auth=new SwitchAuthDomain();
		String user = Constants.sysInfoSpre.getString(
				"user", "");
		String pass = BASE64Utils.getFromBASE64(Constants.sysInfoSpre.getString(
				"passwd", ""));
		if(switchAuthlist!=null && switchAuthlist.size()>0){
		for (int i = 0; i < switchAuthlist.size(); i++) {
			auth = switchAuthlist.get(i);
			//同一无线同一用户的场景则更新密码
			if(auth.getWifiName().equals(ssid) && auth.getUserName().equals(user)){
				auth.setUserPass(pass);
				Constants.getSwitchAuthDBManager().update(
						auth);
				OneKeyNetSwitch.switchdomain=auth;
				break;
			}
		}
		}
	}


	/**
	 * Builds a candidate scene from the stored credentials, Constants.wifitype and an empty wifi
	 * password. If the user already owns a scene, its name replaces the default, and the candidate
	 * is added only when checkHaveSameSwitch finds no scene with that name.
	 */
	private void createOrUpdateSwitchWithSchoolSsid(String ssid,
			String switchName) {
		SwitchAuthDomain switchAuth = new SwitchAuthDomain();
		ArrayList<SwitchAuthDomain>  switchAuthlist = new ArrayList<SwitchAuthDomain>();
		switchAuthlist =Constants.getSwitchAuthDBManager().queryAll();
		String user = Constants.sysInfoSpre.getString(
				"user", "");
		String pass = BASE64Utils.getFromBASE64(Constants.sysInfoSpre.getString(
				"passwd", ""));
		//开始保存wifi无线配置的场景
		String name=switchName;
		switchAuth.setSwitchAuthName(name);
		SwitchAuthDomain switchdomain = Constants.getSwitchAuthDBManager()
				.getSwitchAuthByUserName(user);
		// getSwitchAuthByUserName is expected to return an object whose empty name means no match.
		if(StringUtil.isNotEmpty(switchdomain.getSwitchAuthName())){
			name=switchdomain.getSwitchAuthName();
			switchAuth.setSwitchAuthName(name);
		}
		switchAuth.setUserName(user);
		switchAuth.setUserPass(pass);
		switchAuth.setWifiType(Constants.wifitype);
		switchAuth.setWifiName(ssid);
		switchAuth.setWifiPass("");
		// 如果不存在则保存该认证场景
		if (checkHaveSameSwitch(switchAuth,switchAuthlist)) {
			OneKeyNetSwitch.switchdomain=switchAuth;
			Constants.getSwitchAuthDBManager().add(switchAuth);
			if(!isRepeatSwitch){
				Constants.toast_text(
						context,
						"成功保存该认证场景,可在快捷场景中选择");
			}
		}
	}

	/**
	 * Returns true only when no scene carries the candidate's name. With the same name and same
	 * user the stored scene is updated. A different user with no scene of their own is saved under
	 * the name plus user, so "N" for user "u2" becomes "Nu2". A stored scene with no user takes
	 * over the candidate's account.
	 */
	private boolean checkHaveSameSwitch(SwitchAuthDomain auth,ArrayList<SwitchAuthDomain> switchAuthlist) {
		isRepeatSwitch = false;
		SwitchAuthDomain switchdomain = Constants.getSwitchAuthDBManager()
				.getSwitchAuthByAuthName(auth.getSwitchAuthName());
		if (StringUtil.isNotEmpty(switchdomain.getSwitchAuthName())) {
			//用户名相同则更新
			if (StringUtil.isNotEmpty(switchdomain.getUserName()) &&
					switchdomain.getUserName().equals(auth.getUserName())){
				switchdomain.setUserPass(auth.getUserPass());
				switchdomain.setWifiName(auth.getWifiName());
				switchdomain.setWifiPass(auth.getWifiPass());
				switchdomain.setWifiType(auth.getWifiType());
				Constants.getSwitchAuthDBManager().update(switchdomain);
				OneKeyNetSwitch.switchdomain=switchdomain;
				
				ArrayList<SwitchAuthDomain>  switchWiFilist = new ArrayList<SwitchAuthDomain>();
				switchWiFilist =Constants.getSwitchAuthDBManager().getSwitchAuthByWiFiName(auth.getWifiName());
				SwitchAuthDomain auth1=new SwitchAuthDomain();
				// Goes through the caller's full list and updates the password of every scene with
				// the same wifi name and user.
				if(switchAuthlist!=null && switchAuthlist.size()>0){
				for (int i = 0; i < switchAuthlist.size(); i++) {
					auth1 = switchAuthlist.get(i);
					//同一无线同一用户的场景都更新密码
					if(auth1.getWifiName().equals(auth.getWifiName()) && auth1.getUserName().equals(auth.getUserName())){
						auth1.setUserPass(auth.getUserPass());
						Constants.getSwitchAuthDBManager().update(
								auth1);
					}
				}
			}
				return false;
			//有UserName并且Name不一致则另存新
			}else if (StringUtil.isNotEmpty(switchdomain.getUserName()) &&
					!switchdomain.getUserName().equals(auth.getUserName())) {
				SwitchAuthDomain switchdomain2 = Constants.getSwitchAuthDBManager()
						.getSwitchAuthByUserName(auth.getUserName());
				//只有没有的才保存
				if(StringUtil.isEmpty(switchdomain2.getSwitchAuthName())){
					auth.setSwitchAuthName(auth.getSwitchAuthName()+auth.getUserName());
					Constants.getSwitchAuthDBManager().delete(switchdomain2);
					Constants.getSwitchAuthDBManager().add(auth);
					OneKeyNetSwitch.switchdomain=auth;
					isRepeatSwitch=true;
					return false;
				}else{
					OneKeyNetSwitch.switchdomain=auth;
					isRepeatSwitch=true;
					return false;
				}
			}else{
				switchdomain.setUserName(auth.getUserName());
				switchdomain.setUserPass(auth.getUserPass());
				Constants.getSwitchAuthDBManager().delete(switchdomain);
				Constants.getSwitchAuthDBManager().add(switchdomain);
				OneKeyNetSwitch.switchdomain=switchdomain;
				isRepeatSwitch=true;
				return false;
			}
		} else {
			isRepeatSwitch=false;
			return true;
		}

	}

	/**
	 * 切换到选中的认证场景
	 */
	protected void doSwitchWork() {
		// Needs a selected scene in OneKeyNetSwitch.switchdomain. If its wifi is in range and
		// named, a logged-in user is logged out first through GOTOLOGOUTBEFORSWITCH, otherwise
		// ConnectWifiAsyncTask connects. Out of range, the spinner stops; the scene list is
		// re-sorted in every case.
		SwitchAuthDomain domain = OneKeyNetSwitch.switchdomain;
		if (getWifiPage() != null && getWifiPage().checkExitWifi(domain.getWifiName())) {
			// 连接该场景的无线
			if (!domain.getWifiName().equals("")) {
				//若用户已登录成功，则先提示下线，否则直接切换wifi
				if (Constants.isLoginSuccess()) {
					Constants.toastlong_text(
							context,
							"正尝试将在线用户下线");
					mHandler.sendEmptyMessage(GOTOLOGOUTBEFORSWITCH);
				} else {
					ConnectWifiAsyncTask wifiConnect=
							new ConnectWifiAsyncTask(context, domain, this);
					wifiConnect.execute();
				}
			}
		}else{
			Constants.toast_text(context, "该认证场景的wifi不在范围内");
			mHandler.sendEmptyMessage(STOPTWIFIROTATE2);
		}
		getSwitchPage().sortSwitchAuthList();
	}

	/**
	 * Not connected with a school SSID saved, or connected to a different SSID, starts the school
	 * connection thread. Not connected without one falls back to doOldWayOneKey, and being
	 * connected to the school SSID, or with none saved, goes straight to the login decision.
	 */
	protected void doOnekeyAfterChooseWork() {
		SelfServiceConfig selfServiceConfig = Constants
				.getSelfServiceConfigDBManager().getConfig();
		if (!Constants.wifiAdmin.isWifiConnect()) {
			if(!"".equals(selfServiceConfig.getSchoolSsid())){
				 startWiFiConnect();
			}else{
				doOldWayOneKey();
			}
		} else {
			String ssid = Constants.wifiAdmin.getSSID();
			if(!"".equals(selfServiceConfig.getSchoolSsid())){
			   if (!ssid.equals(selfServiceConfig.getSchoolSsid())) {
				startWiFiConnect();
			} else {
				autologinOrRememberPsd();
			}
			}else{
				autologinOrRememberPsd(); 
			}

		}
		
	}
	
	/**
	 * The fee is refreshed only when logged in, the logout page exists and Constants.isCharge is
	 * set.
	 */
	private void refreshAccoutFee(){
		if(Constants.isLoginSuccess()&&getLogoutPage()!=null&&Constants.isCharge){
			getLogoutPage().refreshAccoutFee();
		}
	}

	/**
	 * Opens the login page directly, skipping the automatic-login checks.
	 */
	public void openLogin(){
		hiddenNetPageLayout();
		LoginPage.show();
		log.addLog("ONEKEY_LOGIN", "访问一键上网登录页面");
	}


	public Handler getmHandler() {
		return mHandler;
	}


	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
}
