/*
 * Builds and runs the Wi-Fi status screen. The constructor inflates the layout, finds the widgets
 * and sizes text and dial plates from ScreenConstant. It then shows a modal loading dialog and
 * starts a background thread. That thread waits until Constants.AVALIABLE_HEIGHT is non-zero and
 * posts onViewDidLoaded to mHandler, which dismisses the dialog, starts a OneSecTimer and attaches
 * the listeners. Message 52 on mHandler refreshes speed and signal and calls checkState, which
 * reads the user state again and toggles panel visibility. Device item views call back through the
 * Father methods to move entries between the fellow and black lists, keeping the lists, child
 * views and counters in step.
 */
package com.prirarix.spl.start.suwifi;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.custom.AbstractContentView;
import com.prirarix.spl.start.custom.DialPlate;
import com.prirarix.spl.start.custom.PushView;
import com.prirarix.spl.start.custom.RxSpeedView;
import com.prirarix.spl.start.custom.TxSpeedView;
import com.prirarix.spl.start.domain.BlackDomain;
import com.prirarix.spl.start.domain.FellowDevice;
import com.prirarix.spl.start.domain.SSID;
import com.prirarix.spl.start.onekeynet.suwifi.FellowOrBlackItemView;
import com.prirarix.spl.start.suservice.SuService;
import com.prirarix.spl.start.suservice.SuServiceCode;
import com.prirarix.spl.start.systeminfo.OneSecTimer;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.ScreenConstant;
import com.prirarix.spl.start.util.StringUtil;
import com.prirarix.spl.start.util.UserStateUtil;

import java.util.ArrayList;
import java.util.Date;

import org.json.simple.JSONObject;

/**
 * Each FellowOrBlackItemView built here gets this instance as its Father, so the move and online
 * callbacks below are reached from item views and not from this class itself.
 */
public class SuWifiContentView extends AbstractContentView implements FellowOrBlackItemView.Father {
	
	private ScrollView suwifi_mainscrollview;
	/**
	 * Last value read from UserStateUtil.getUserState() by checkState; it stays -1 until the first
	 * checkState call. mHandler reads it before calling checkState, so on each tick it sees the
	 * state from the previous tick.
	 */
	private int state = -1;
	/**
	 * Spacer below the form: the edit fields' focus listeners set its height to 10% or 15% of
	 * screen height and show it, and hideKeyBoard hides it again.
	 */
	public TextView bottomMarginTxt;

	/************************UI控件声明 *************************/
	private LinearLayout main;
	private LinearLayout mainLinearLayout;
	private LinearLayout wifiLayout;
	private RelativeLayout netPageLayout;
	private RelativeLayout netPageLayout2;
	private LinearLayout stateInfoLayout;
	private LinearLayout fellowheader;
	private LinearLayout blackheader;
	private LinearLayout blacklistView;
	private LinearLayout fellowlistView;
	private RelativeLayout restrictedLayout;
	
	private RelativeLayout suWifipanal;
	private RelativeLayout changeSuWiFiSsidAndPwdPanelTitle;
	
	private RelativeLayout moreoptionpaneltitle;
	private RelativeLayout moreoptionpanel;
	
	//connecting 
	private RelativeLayout connectlayout;
	
	private RelativeLayout changeSuWiFiSsidAndPwdPanel;
	private LinearLayout number_layout;
	private LinearLayout number_layout_panel;
	private LinearLayout more_layout;
	private LinearLayout ssid_lbllayout;
	

	// == all views  ====== TextView
	private TextView ssidlblTextView;
	private ImageView suwifimodify;
	private TextView fellow_num_tip;
	private TextView black_num_tip;
	private TextView changesuwifititlelbl;
	private TextView delayedshutdownnumlbl;
	private TextView moreoptionpaneltitletiplbl;
	private TextView logoutpctext;
	private TextView closestarttext;
	private TextView netStatusLbl;
	private TextView black_num;
	private TextView fellow_num;
	private TextView ssidnameRule;
	private TextView ssidpwdRule1;
	private TextView ssidpwdRule2;
	// == all views  ====== EditText
	private EditText ssid_lbl_edit;
	private EditText ssidoldpwdEdit;
	private EditText ssidnewpwdEdit;
	private EditText ssidnewcpwdEdit;
	private EditText delayedshutdownnumtext;
	// == all views  ====== ImageView
	private ImageView edit_suwifiname_save;
	
	private RelativeLayout selectWifiImg;
	private RelativeLayout logoutpc;
	private RelativeLayout restartstart;
	private RelativeLayout closestart;
	private TextView closepc;
	private RelativeLayout restartpc;
	private TextView restartstarttext;
	private TextView restartpctext;

	/**************************注意次初始化 ***************************/
	private ArrayList<FellowDevice> fellowList = new ArrayList<FellowDevice>();
	/**
	 * Same as fellowList: after setfellowPanel this refers to Constants.blackList.
	 */
	private ArrayList<BlackDomain> blackList = new ArrayList<BlackDomain>();
	
	
	/**display change ***/
	private TextView uploadSpeedTextView;
	private TextView downloadSpeedTextView;
	private TextView signalTextView;
	private TextView infoContentTextView;
	
	private Drawable drpcImage;
	
	/**
	 * Thread that runs onViewStartLoaded; the constructor creates and starts it once per instance.
	 */
	private Thread ViewLoadingThread;
	/**
	 * Static, so all instances share one field: each constructor replaces it, and onViewDidLoaded
	 * dismisses whichever dialog was created last.
	 */
	public static AlertDialog progressDialog;
	/**
	 * Created lazily in onViewDidLoaded with mHandler as its target, so its ticks arrive as
	 * mHandler messages.
	 */
	private OneSecTimer timer = null;

	// 变量
	private float uploadSpeed;
	private float downloadSpeed;
	private float signal;

	/**
	 * Handler() with no Looper argument binds to the Looper of the thread that constructs this
	 * view. Timer ticks and the onViewDidLoaded post therefore run on that thread, where the
	 * widgets are touched.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			// Only code 52 is handled; any other code is ignored.
			case 52:
				// When connected, the speed labels update only in the SU_WIFI and
				// SU_WIFI_RESTRICTED states, while signal updates in every connected state. In
				// other states the speed labels keep their last text. When disconnected, all three
				// drop to 0.
				if (Constants.wifiAdmin.isWifiConnect()) {
					if (state == UserStateUtil.SU_WIFI || state == UserStateUtil.SU_WIFI_RESTRICTED)
						{
						setUploadSpeed(OneSecTimer.getTrafficTxSpeed());
						setDownloadSpeed(OneSecTimer.getTrafficRxSpeed());
					}
					setWifiSignal(Constants.wifiAdmin.getWifiRadio());
				} else {
					setWifiSignal(0);
					setUploadSpeed(0);
					setDownloadSpeed(0);
				}
				// Runs on every tick, so panel visibility follows state changes within about one
				// tick.
				checkState();
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Runs on ViewLoadingThread. It polls every 50 ms because the layout must not be wired before
	 * the available height is known, then hands off to mHandler because views may only be changed
	 * on the handler's thread. If the height is never set, the polling never ends and the dialog
	 * stays up until it is long-pressed.
	 */
	private Runnable onViewStartLoaded = new Runnable() {

		public void run() {
			try {
				// we need to wait until the contentview width and height have
				// been calculated
				while (Constants.AVALIABLE_HEIGHT == 0) {
					Thread.sleep(50L);
				}
				mHandler.post(onViewDidLoaded);
			} catch (InterruptedException e) {
				// If interrupted, onViewDidLoaded is never posted, so the dialog stays up and no
				// listeners are attached.
				e.printStackTrace();
			}

		}

	};
	/**
	 * Runs once on the handler's thread after the height is known. Order: dismiss the dialog,
	 * start the timer, attach every listener, add wifiPageView, then run checkState for the first
	 * layout pass.
	 */
	private Runnable onViewDidLoaded = new Runnable() {

		public void run() {
			progressDialog.dismiss();

			// 刷新用户信息
			if (timer == null) {
				timer = new OneSecTimer(context, mHandler);
			}
			// start is called each time this runnable runs, even when the timer object already
			// existed.
			timer.start();

			// refreshIPInfo also checks its own text view, so both guards must pass before any
			// text changes.
			if (Constants.wifiAdmin.getWifiInfo() != null) {
				refreshIPInfo();
			}
			// 设置页面
			ssid_lbllayout.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					hideKeyBoard(context);
					dealwifimodify();
				}
				
			});

			// Toggles the SSID/password panel and always closes the more-options panel first, so
			// this path never leaves both open. Opening goes through moveToSSidAndPwdPanal, which
			// reloads the name and clears the passwords.
			changeSuWiFiSsidAndPwdPanelTitle
					.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							moreoptionpanel.setVisibility(View.GONE);
							hideKeyBoard(context);
							if (changeSuWiFiSsidAndPwdPanel.getVisibility() == View.VISIBLE) {
								changeSuWiFiSsidAndPwdPanel
										.setVisibility(View.GONE);
							} else {
								moveToSSidAndPwdPanal();
							}
						}
					});
			// Enter on the confirm-password field hides the keyboard. Only ACTION_DOWN returns
			// true; the matching ACTION_UP returns false and is left to default handling.
			ssidnewcpwdEdit.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean flag = false;  
					if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {//判断是否是点击事件发生，避免在按住情况之下的多次操作
						InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  
				          
						imm.hideSoftInputFromWindow(ssidnewcpwdEdit.getWindowToken(), 0);  //强制隐藏键盘  
			            flag = true;
					}
					return flag;
				}
			});
			
			// On focus, the name field sizes the spacer to 10% of screen height and the three
			// password fields to 15%. For example, on a 1920 px tall screen these give 192 px and
			// 288 px. Losing focus changes nothing; only hideKeyBoard hides the spacer.
			ssid_lbl_edit.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus) {
						bottomMarginTxt.getLayoutParams().height = (int)(Constants.getScreenHeight() * 0.1f);
						bottomMarginTxt.setVisibility(View.VISIBLE);
					}
				}
			});
			ssidoldpwdEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus) {
						bottomMarginTxt.getLayoutParams().height = (int)(Constants.getScreenHeight() * 0.15f);
						bottomMarginTxt.setVisibility(View.VISIBLE);
					}
				}
			});
			
			ssidnewpwdEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus) {
						bottomMarginTxt.getLayoutParams().height = (int)(Constants.getScreenHeight() * 0.15f);
						bottomMarginTxt.setVisibility(View.VISIBLE);
					}
				}
			});
			
			ssidnewcpwdEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus) {
						bottomMarginTxt.getLayoutParams().height = (int)(Constants.getScreenHeight() * 0.15f);
						bottomMarginTxt.setVisibility(View.VISIBLE);
					}
				}
			});
			// If the more-options panel is open, this closes it and hides the keyboard. Otherwise
			// it resets the delayed-shutdown count to "0", keeps the panel GONE and calls
			// doClosePc. Either way the SSID panel is closed first.
			moreoptionpaneltitle.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					changeSuWiFiSsidAndPwdPanel.setVisibility(View.GONE);
					if (moreoptionpanel.getVisibility() == View.VISIBLE) {
						moreoptionpanel.setVisibility(View.GONE);
						hideKeyBoard(context);
					} else {
						delayedshutdownnumtext.setText("0");
						moreoptionpanel.setVisibility(View.GONE);
						doClosePc();
					}
				}
			});

			// Any touch on the page collapses the last focused device item: its background is
			// cleared, its optPanel hidden and the static reference dropped. Returning false lets
			// the touch continue to normal handling.
			mainlayout.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
					if (FellowOrBlackItemView.lastFocusView != null) {
						FellowOrBlackItemView.lastFocusView.setBackgroundColor(0);
						FellowOrBlackItemView.lastFocusView.findViewById(R.id.optPanel).setVisibility(View.GONE);
						FellowOrBlackItemView.lastFocusView = null;
					}
					return false;
				}
				
			});
			
			
			
	     	// A tap on the page background hides the keyboard and the spacer.
	     	mainLinearLayout.setOnClickListener(new OnClickListener() {

				public void onClick(View view) {
					hideKeyBoard(context);
				}
			});
			logoutpc.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
				}
			});

			restartpc.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
				}
			});
			restartstart.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
				}
			});
			closestart.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
				}
			});
			// Hides the keyboard before calling doClosePc.
			closepc.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					hideKeyBoard(context);
					doClosePc();
				}
			});
			// canCommit hides the keyboard and toasts the first failed check; the return is
			// checked here.
			edit_suwifiname_save.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (!canCommit()) {
						return;
					}
				}
			});
			// Toggles the fellow list and first closes both edit panels so only the list changes
			// on screen.
			fellowheader.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					changeSuWiFiSsidAndPwdPanel.setVisibility(View.GONE);
					moreoptionpanel.setVisibility(View.GONE);
					if (fellowlistView.getVisibility() == View.VISIBLE) {
						fellowlistView.setVisibility(View.GONE);
					} else {
						fellowlistView.setVisibility(View.VISIBLE);
					}
				}
			});
			// Both lists start collapsed once their headers are wired; the constructor had already
			// hidden them.
			fellowlistView.setVisibility(View.GONE);
			blackheader.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					changeSuWiFiSsidAndPwdPanel.setVisibility(View.GONE);
					moreoptionpanel.setVisibility(View.GONE);
					if (blacklistView.getVisibility() == View.VISIBLE) {
						blacklistView.setVisibility(View.GONE);
					} else {
						blacklistView.setVisibility(View.VISIBLE);
					}
				}
			});
			blacklistView.setVisibility(View.GONE);
			// The page view is added only when the field has been set.
			if (wifiPageView != null) {
				wifiLayout.addView(wifiPageView);
			}
			// First layout pass, done only after the listeners exist so the panels it shows are
			// already interactive.
			checkState();
		}

	};
	//Wifi信息 显示界面
	private PushView wifiPageView;

	/**
	 * The widget lookups must finish before setfellowPanel and the sizing code below, which use
	 * them. netStatusLbl and selectWifiImg are looked up inside stateInfoLayout, and the counter
	 * and rule labels inside number_layout, so those ids must live in those containers.
	 */
	public SuWifiContentView(Context ctx, LayoutInflater factroy) {
		super();
		context = ctx;
		// 从布局文件中加载整体布局
		mainlayout = ScrollView.inflate(context,
				R.layout.activity_suwifi, null);
		suwifi_mainscrollview = (ScrollView) mainlayout.findViewById(R.id.suwifi_mainscrollview);
		main = (LinearLayout) mainlayout.findViewById(R.id.mainlinerLayout);
		mainLinearLayout = (LinearLayout) mainlayout.findViewById(R.id.mainLinearLayout1);
		wifiLayout = (LinearLayout) mainlayout.findViewById(R.id.wifilayout);
		netPageLayout = (RelativeLayout) mainlayout.findViewById(R.id.netpage_layout);
		netPageLayout2 = (RelativeLayout) mainlayout.findViewById(R.id.netpage_layout_2);
		
		stateInfoLayout = (LinearLayout) mainlayout.findViewById(R.id.state_info_layout);
		fellowheader = (LinearLayout) mainlayout.findViewById(R.id.fellowheader);
		blackheader = (LinearLayout) mainlayout.findViewById(R.id.blackheader);
		blacklistView = (LinearLayout) mainlayout.findViewById(R.id.blacklistView);
		fellowlistView = (LinearLayout) mainlayout.findViewById(R.id.fellowlistView);
		blacklistView.setVisibility(View.GONE);
		fellowlistView.setVisibility(View.GONE);
		restrictedLayout = (RelativeLayout) mainlayout.findViewById(R.id.restricted_layout);
		suWifipanal = (RelativeLayout) mainlayout.findViewById(R.id.suWifipanal);
		changeSuWiFiSsidAndPwdPanelTitle = (RelativeLayout) mainlayout
				.findViewById(R.id.changeSuWiFiSsidAndPwdPanelTitle);
		moreoptionpaneltitle = (RelativeLayout) mainlayout
				.findViewById(R.id.moreoptionpaneltitle);
		moreoptionpanel = (RelativeLayout) mainlayout
				.findViewById(R.id.moreoptionpanel);

		connectlayout = (RelativeLayout) mainlayout.findViewById(R.id.connectlayout);
		changeSuWiFiSsidAndPwdPanel = (RelativeLayout) mainlayout
				.findViewById(R.id.changeSuWiFiSsidAndPwdPanel);

		number_layout = (LinearLayout) mainlayout.findViewById(R.id.number_layout);
		number_layout_panel = (LinearLayout) mainlayout.findViewById(R.id.number_layout_panel);
		more_layout = (LinearLayout) mainlayout.findViewById(R.id.more_layout);
		ssid_lbllayout = (LinearLayout) mainlayout.findViewById(R.id.ssid_lbllayout);
		ssidlblTextView = (TextView) mainlayout.findViewById(R.id.ssid_lbl);
		suwifimodify = (ImageView) mainlayout.findViewById(R.id.suwifimodify);
		fellow_num_tip = (TextView) mainlayout.findViewById(R.id.fellow_num_tip);
		black_num_tip = (TextView) mainlayout.findViewById(R.id.black_num_tip);
		changesuwifititlelbl = (TextView) mainlayout.findViewById(R.id.changesuwifititlelbl);
		delayedshutdownnumlbl = (TextView) mainlayout.findViewById(R.id.delayedshutdownnumlbl);
		moreoptionpaneltitletiplbl = (TextView) mainlayout.findViewById(R.id.moreoptionpaneltitletiplbl);
		logoutpctext = (TextView) mainlayout.findViewById(R.id.logoutpctext);
		closestarttext = (TextView) mainlayout.findViewById(R.id.closestarttext);
		
		netStatusLbl = (TextView) stateInfoLayout.findViewById(R.id.net_status_lbl);
		black_num = (TextView) number_layout.findViewById(R.id.black_num);
		fellow_num = (TextView) number_layout.findViewById(R.id.fellow_num);
		ssidnameRule = (TextView) number_layout.findViewById(R.id.ssidnamerule);
		ssidpwdRule1 = (TextView) number_layout.findViewById(R.id.ssidpwdrule1);
		ssidpwdRule2 = (TextView) number_layout.findViewById(R.id.ssidpwdrule2);
		ssid_lbl_edit = (EditText) mainlayout.findViewById(R.id.ssid_lbl_edit);
		ssidoldpwdEdit = (EditText) mainlayout.findViewById(R.id.ssidoldpwd_edittext);
		ssidnewpwdEdit = (EditText) mainlayout.findViewById(R.id.ssidpwd_edittext);
		ssidnewcpwdEdit = (EditText) mainlayout.findViewById(R.id.ssidpwdc_edittext);
		delayedshutdownnumtext = (EditText) mainlayout.findViewById(R.id.delayedshutdownnumtext);
		edit_suwifiname_save = (ImageView) mainlayout.findViewById(R.id.edit_suwifiname_save);
		
		selectWifiImg = (RelativeLayout) stateInfoLayout.findViewById(R.id.select_wifi_img);
		
		logoutpc = (RelativeLayout) mainlayout.findViewById(R.id.logoutpc);
		restartstart = (RelativeLayout) mainlayout.findViewById(R.id.restartstart);
		closestart = (RelativeLayout) mainlayout.findViewById(R.id.closestart);
		closepc = (TextView) mainlayout.findViewById(R.id.closepc);
		restartpc = (RelativeLayout) mainlayout.findViewById(R.id.restartpc);
		restartstarttext = (TextView) mainlayout.findViewById(R.id.restartstarttext);
		restartpctext = (TextView) mainlayout.findViewById(R.id.restartpctext);

		// setContentView comes after show() so the custom layout replaces the AlertDialog's
		// default content; findViewById on the dialog only finds the custom views after that call.
		progressDialog = new AlertDialog.Builder(context).create();
		progressDialog.show();
		progressDialog.setContentView(R.layout.loading_process_dialog);
		TextView textDialog = (TextView) progressDialog
				.findViewById(R.id.progress_type);
		textDialog.setText("请稍候");
		// A long press on the dialog body dismisses it. With setCancelable(false), the back key
		// and outside touches do not.
		progressDialog.findViewById(R.id.progressLayout)
				.setOnLongClickListener(new OnLongClickListener() {

					public boolean onLongClick(View v) {
						progressDialog.dismiss();
						return false;
					}

				});
		progressDialog.setCancelable(false);
		// The field starts null, so this starts the loading thread once per instance.
		if (ViewLoadingThread == null) {
			ViewLoadingThread = new Thread(onViewStartLoaded);
			ViewLoadingThread.start();
		}
		// Builds the device lists now, before onViewDidLoaded, so the counters are filled in while
		// the dialog is showing.
		setfellowPanel();

		// These are static sizes shared by every dial view. The Rx and Tx views copy the DialPlate
		// values so all three dials match.
		DialPlate.PLATE_HEIGHT = ScreenConstant.getDialPlateHeight();
		DialPlate.PLATE_WIDTH = ScreenConstant.getDialPlateWidth();
		RxSpeedView.PLATE_HEIGHT = DialPlate.PLATE_HEIGHT;
		RxSpeedView.PLATE_WIDTH = DialPlate.PLATE_WIDTH;
		TxSpeedView.PLATE_HEIGHT = DialPlate.PLATE_HEIGHT;
		TxSpeedView.PLATE_WIDTH = DialPlate.PLATE_WIDTH;

		// ******** 设置文字大小********
		ssidlblTextView.setTextSize(ScreenConstant.getWifiinfoContentTextHeight());
		Drawable drupdate = context.getResources().getDrawable(R.drawable.d_arrow);
		// Bounds are left 0, top h-8, right h, bottom h for text height h. For example, h = 20
		// gives (0, 12, 20, 20), a 20 by 8 box.
		drupdate.setBounds(0,ScreenConstant.getWifiinfoContentTextHeight()-8,ScreenConstant.getWifiinfoContentTextHeight(),ScreenConstant.getWifiinfoContentTextHeight());
		
		uploadSpeedTextView = (TextView) mainlayout.findViewById(R.id.upspeed);
		uploadSpeedTextView.setTextSize(ScreenConstant
				.getInfoContentLittleTextSize());
		// Square icon side in pixels: info text size × screen density × 0.7, truncated. For
		// example, 16 × 2.0 × 0.7 = 22.4 gives 22 px. setBounds must come before
		// setCompoundDrawables, which draws with the bounds already set.
		int dip = (int) (ScreenConstant.getInfoContentTextSize()
				* Constants.getScreenDensity() * .7);
		Drawable upDrawable = context.getResources().getDrawable(
				R.drawable.upspeed);
		upDrawable.setBounds(0, 0, dip, dip);
		uploadSpeedTextView.setCompoundDrawables(upDrawable, null, null, null);
		
		downloadSpeedTextView = (TextView) mainlayout.findViewById(R.id.downspeed);
		downloadSpeedTextView.setTextSize(ScreenConstant
				.getInfoContentLittleTextSize());
		Drawable downDrawable = context.getResources().getDrawable(
				R.drawable.downspeed);
		downDrawable.setBounds(0, 0, dip, dip);
		downloadSpeedTextView.setCompoundDrawables(downDrawable, null, null,
				null);
		
		signalTextView = (TextView) mainlayout.findViewById(R.id.wifisignal);
		signalTextView.setTextSize(ScreenConstant
				.getInfoContentLittleTextSize());
		Drawable signalDrawable = context.getResources().getDrawable(
				R.drawable.signal);
		signalDrawable.setBounds(0, 0, dip, dip);
		signalTextView.setCompoundDrawables(signalDrawable, null, null, null);

		netStatusLbl.setTextSize(ScreenConstant.getInfoContentTextSize());
		fellow_num_tip.setTextSize(ScreenConstant.getDetailTitleTextHeight());
		fellow_num.setTextSize(ScreenConstant.getDetailTitleTextHeight());
		black_num_tip.setTextSize(ScreenConstant.getDetailTitleTextHeight());
		black_num.setTextSize(ScreenConstant.getDetailTitleTextHeight());
		changesuwifititlelbl.setTextSize(ScreenConstant
				.getDetailTitleTextHeight());
		moreoptionpaneltitletiplbl.setTextSize(ScreenConstant
				.getDetailTitleTextHeight());
		logoutpctext.setTextSize(ScreenConstant.getDetailTitleTextHeight());
		closestarttext.setTextSize(ScreenConstant.getDetailTitleTextHeight());
		delayedshutdownnumlbl
				.setTextSize(ScreenConstant.getInfoContentTextSize());

		restartstarttext.setTextSize(ScreenConstant.getDetailTitleTextHeight());
		restartpctext.setTextSize(ScreenConstant.getDetailTitleTextHeight());
		ssidnameRule.setTextSize(ScreenConstant.getInfoContentTextSize());
		ssidpwdRule1.setTextSize(ScreenConstant.getInfoContentTextSize());
		ssidpwdRule2.setTextSize(ScreenConstant.getInfoContentTextSize());
		ssid_lbl_edit.setTextSize(ScreenConstant.getInfoContentTextSize());
		ssidnewpwdEdit.setTextSize(ScreenConstant.getInfoContentTextSize());
		ssidoldpwdEdit.setTextSize(ScreenConstant.getInfoContentTextSize());
		ssidnewcpwdEdit.setTextSize(ScreenConstant.getInfoContentTextSize());
		// The restricted layout gets a fixed pixel size from ScreenConstant rather than its XML
		// size.
		restrictedLayout.getLayoutParams().width = ScreenConstant
				.getXiaoruiLayoutWidth();
		restrictedLayout.getLayoutParams().height = ScreenConstant
				.getXiaoruiLayoutHeight();
		
		// Looked up last, but before any listener or hideKeyBoard can use it, since those run only
		// after onViewDidLoaded.
		bottomMarginTxt = (TextView) mainlayout.findViewById(R.id.bottomMarginTxt);
	}
	
	/**
	 * The wifi info's string form is the first line, followed by "0MB" and "0h" on their own
	 * lines. The rxf text is joined into the format string itself, so it is read as format text.
	 */
	public void refreshIPInfo() {
		if (infoContentTextView != null) {
			String rxf = "0MB";
			infoContentTextView.setText(String.format("%s%n" + rxf + "%n0h",
					Constants.wifiAdmin.getWifiInfo()));
		}
	}

	private void doClosePc() {
	}

	/**
	 * Null-safe; it closes either edit panel only if it is showing.
	 */
	public void closeFocusPane() {
		if (changeSuWiFiSsidAndPwdPanel != null
				&& changeSuWiFiSsidAndPwdPanel.getVisibility() == View.VISIBLE) {
			changeSuWiFiSsidAndPwdPanel.setVisibility(View.GONE);
		}
		if (moreoptionpanel != null
				&& moreoptionpanel.getVisibility() == View.VISIBLE) {
			moreoptionpanel.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the name field from the SSID label, clears all three password fields and shows the
	 * panel. requestFocus on the name field triggers its 10% spacer listener once the listeners
	 * are attached.
	 */
	private void moveToSSidAndPwdPanal() {
		ssid_lbl_edit.setText(ssidlblTextView.getText());
		ssid_lbl_edit.requestFocus();
		ssidnewcpwdEdit.setText("");
		ssidnewpwdEdit.setText("");
		ssidoldpwdEdit.setText("");
		changeSuWiFiSsidAndPwdPanel.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs the checks in order and stops at the first failure with a toast, so only one message
	 * ever shows. The order is: name empty or invalid, old password empty or invalid, new password
	 * empty or invalid, confirm empty, confirm differs from new, new equals old. Returns true only
	 * when every check passes. For example, old = new = confirm = "abc12345" passes all checks up
	 * to the last, which fails and moves focus to the new-password field.
	 */
	private boolean canCommit() {
		boolean flag = false;
		hideKeyBoard(context);
		if (TextUtils.isEmpty(StringUtil.getTextFromView(ssid_lbl_edit))) {
			Constants.toast_text(context, "请输入WiFi名称");
		} else if (StringUtil.isNameInvalid(StringUtil
				.getTextFromView(ssid_lbl_edit))) {
			Constants.toast_text(context, "输入名称不合法");
		} else if (TextUtils.isEmpty(StringUtil
				.getTextFromView(ssidoldpwdEdit))) {
			Constants.toast_text(context, "请输入密码");
		} else if (!StringUtil.isPasswordValidate(StringUtil
				.getTextFromView(ssidoldpwdEdit))) {
			Constants.toast_text(context, "输入密码不合法");
		} else if (TextUtils.isEmpty(StringUtil
				.getTextFromView(ssidnewpwdEdit))) {
			Constants.toast_text(context, "请输入新密码");
		} else if (!StringUtil.isPasswordValidate(StringUtil
				.getTextFromView(ssidnewpwdEdit))) {
			Constants.toast_text(context, "新密码不合法");
		} else if (TextUtils.isEmpty(StringUtil
				.getTextFromView(ssidnewcpwdEdit))) {
			Constants.toast_text(context, "请输入确认密码");
		} else if (!StringUtil.getTextFromView(ssidnewcpwdEdit).equals(
				StringUtil.getTextFromView(ssidnewpwdEdit))) {
			Constants.toast_text(context, "新密码与确认密码不一致");
		} else if (StringUtil.getTextFromView(ssidoldpwdEdit).equals(
				StringUtil.getTextFromView(ssidnewpwdEdit))) {
			Constants.toast_text(context, "新密码和原密码相同，请重新输入");
			ssidnewpwdEdit.requestFocus();
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Builds a JSON request with isSuWiFi true and the two mode names. Only state SU_WIFI_BLOCKING
	 * sets the blocking flag. Any other state, including the initial -1, is sent as restricted.
	 * The request goes through SuService with CHANGE_SU_WIFI_MODE.
	 */
	private void changeSuWiFiMode(String from, String to) {
		System.out.println("turnOn");
		JSONObject json = new JSONObject();
		json.put("isSuWiFi", true);
		if (state == UserStateUtil.SU_WIFI_BLOCKING)
		{
			json.put("isSuWiFiBlocking", true);
			json.put("isSuWiFiRestricted", false);
		} else {
			json.put("isSuWiFiBlocking", false);
			json.put("isSuWiFiRestricted", true);
		}
		
		json.put("fromMode", from);
		json.put("toMode", to);
		SuService.getFromSu(SuServiceCode.CHANGE_SU_WIFI_MODE, json.toJSONString());
	}

	/**
	 * Adopts the Constants lists by reference, clears both containers and adds one item view per
	 * entry. Ids come from one counter shared by both lists: three fellows get 0, 1, 2 and then
	 * two blacks get 3, 4. removeFellow and removeBlack match child views by these ids. A null or
	 * empty list leaves its container empty and its counter at "[0/0]".
	 */
	private void setfellowPanel() {
		fellowList = Constants.fellowList;
		blackList = Constants.blackList;
		int i = 0;
		fellowlistView.removeAllViews();
		blacklistView.removeAllViews();
		if (fellowList != null && fellowList.size() > 0) {
			for (FellowDevice fd : fellowList) {
				FellowOrBlackItemView v = new FellowOrBlackItemView(context, fd, this);
				v.getView().setId(i++);
				fellowlistView.addView(v.getView());
			}
			System.out.println("fellowlistView.getChildCount() === " + fellowlistView.getChildCount());
		}
		if (blackList != null && blackList.size() > 0) {
			for (BlackDomain bd : blackList) {
				FellowOrBlackItemView v = new FellowOrBlackItemView(context, bd, this);
				v.getView().setId(i++);
				blacklistView.addView(v.getView());
			}
		}
		refreshFellowNum();
		refreshBlackNum();
	}

	/**
	 * Appends sample entries to the current black list only; no views are added and the counter is
	 * not refreshed.
	 */
	private void addBlackList() {
		blackList.add(new BlackDomain(R.drawable.phone, "321321", 2, 3,
				"12345789012"));
		blackList.add(new BlackDomain(R.drawable.phone, "321321", 2, 3,
				"12345789012"));
		blackList.add(new BlackDomain(R.drawable.pad, "321321", 2, 3,
				"12345789012"));
		blackList.add(new BlackDomain(R.drawable.pad, "521321", 2, 3,
				"12345789012"));

	}

	/**
	 * Appends sample entries to the current fellow list only; no views are added and the counter
	 * is not refreshed.
	 */
	private void addFellowList() {
		fellowList.add(new FellowDevice(R.drawable.phone_online, "123123", 1,
				1, "12345789012"));
		fellowList.add(new FellowDevice(R.drawable.phone, "123123", 2, 2,
				"12345789012"));
		fellowList.add(new FellowDevice(R.drawable.pad, "123123", 2, 2,
				"12345789012"));
		fellowList.add(new FellowDevice(R.drawable.pad_online, "423123", 1, 2,
				"12345789012"));
	}

	/**
	 * The loop increments nothing, so count stays 0 and the label reads "[0/N]". For example, four
	 * entries show "[0/4]"; a null or empty list shows "[0/0]".
	 */
	public void refreshBlackNum() {
		int count = 0;
		if (blackList != null && blackList.size() > 0) {
			for (BlackDomain domain : blackList) {
			}
			black_num.setText("[" + count + "/" + blackList.size() + "]");
		} else {
			black_num.setText("[" + count + "/0]");
		}
	}

	/**
	 * Counts entries whose online state is 1. For example, states 1, 2, 2, 1 show "[2/4]". A null
	 * or empty list shows "[0/0]".
	 */
	private void refreshFellowNum() {
		int count = 0;
		if (fellowList != null && fellowList.size() > 0) {
			for (FellowDevice fd : fellowList) {
				if (fd.getOnlineState() == 1) {
					count++;
				}
			}
			fellow_num.setText("[" + count + "/" + fellowList.size() + "]");
		} else {
			fellow_num.setText("[" + count + "/0]");
		}
	}

	public void setMsg() {
		netStatusLbl.setText(UserStateUtil.getUserStateStr());
	}
	
	public void setUploadSpeed(float speed) {
		uploadSpeed = speed;
		// The speed is formatted by Constants.getTrafficUnitStr and "/s" is appended.
		uploadSpeedTextView.setText(Constants.getTrafficUnitStr(speed) + "/s");
	}

	public float getUploadSpeed() {
		return uploadSpeed;
	}

	public void setDownloadSpeed(float speed) {
		downloadSpeed = speed;
		downloadSpeedTextView.setText(Constants.getTrafficUnitStr(speed) + "/s");
	}

	public float getDownloadSpeed() {
		return downloadSpeed;
	}

	/**
	 * The value is shown rounded with no decimals plus a percent sign. The colour is red at or
	 * below 30, yellow strictly between 30 and 70, and green at 70 or above. The colour tests use
	 * the unrounded value: 30 shows "30%" in red, while 30.4 shows "30%" in yellow. The span
	 * covers the whole text.
	 */
	public void setWifiSignal(float f) {
		signal = f;
		String val = String.format("%.0f%%", f);
		SpannableString sp = new SpannableString(val);
		if (f < 70 && f > 30) {
			sp.setSpan(new ForegroundColorSpan(Color.YELLOW), 0, val.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		} else if (f <= 30) {
			sp.setSpan(new ForegroundColorSpan(Color.RED), 0, val.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		} else {
			sp.setSpan(new ForegroundColorSpan(Color.GREEN), 0, val.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		signalTextView.setText(sp);
	}

	public float getWifiSignal() {
		return signal;
	}

	@Override
	public void onHide() {
		super.onHide();
		System.out.println("hide");
	}

	@Override
	public void onShow() {
		super.onShow();
		System.out.println("show");
		// Scrolls back to the top and runs checkState at once, so the panels match the current
		// state without waiting for the next tick.
		suwifi_mainscrollview.scrollTo(0, 0);
		checkState();
	}
	
	// getter and setter

	public AlertDialog getProgressDialog() {
		return progressDialog;
	}
	
	/**
	 * Hides the state-dependent views so checkState can show only what applies.
	 * number_layout_panel, more_layout and netStatusLbl are not reset here, so they keep whatever
	 * the last state branch set.
	 */
	public void closeAllPanel() {
		netPageLayout.setVisibility(View.GONE);
		netPageLayout2.setVisibility(View.GONE);
		selectWifiImg.setVisibility(View.GONE);
		
		ssidlblTextView.setVisibility(View.GONE);
		suwifimodify.setVisibility(View.GONE);
		
		ssid_lbllayout.setVisibility(View.GONE);
		
		restrictedLayout.setVisibility(View.GONE);
		connectlayout.setVisibility(View.GONE);
	}
	
	/**
	 * Order matters. First hide everything, read the state and set the status text. Then show the
	 * SSID row, and when connected with a non-null SSID also show both net pages and the connect
	 * layout. Last, per-state branches override this. For example, ONE_KEY while connected hides
	 * both net pages again, shows the select-wifi icon and hides the counters and more panel. A
	 * state that matches no branch keeps only the connectivity-based visibility.
	 */
	public void checkState() {
		closeAllPanel();
		state = UserStateUtil.getUserState();
		this.setMsg();
		
		ssidlblTextView.setVisibility(View.VISIBLE);
		suwifimodify.setVisibility(View.VISIBLE);
		
		ssid_lbllayout.setVisibility(View.VISIBLE);
		//判断是否已经连接wifi 
		if(Constants.wifiAdmin.isWifiConnect())
		{
			if(Constants.wifiAdmin.getSSID()!=null)
			{
				ssidlblTextView.setText(Constants.wifiAdmin.getSSID());
				netPageLayout.setVisibility(View.VISIBLE);
				netPageLayout2.setVisibility(View.VISIBLE);
				connectlayout.setVisibility(View.VISIBLE);
			}
		}
		else{
			ssidlblTextView.setVisibility(View.GONE);
		}
		
		if (state == UserStateUtil.FREE_WIFI || state == UserStateUtil.ONE_KEY
				|| state == UserStateUtil.ONE_KEY_BLOCKING) {
			netPageLayout.setVisibility(View.GONE);
			netPageLayout2.setVisibility(View.GONE);
			netStatusLbl.setVisibility(View.VISIBLE);
			number_layout_panel.setVisibility(View.GONE);
			more_layout.setVisibility(View.GONE);
			if(state != UserStateUtil.FREE_WIFI)
				selectWifiImg.setVisibility(View.VISIBLE);
		} else if (state == UserStateUtil.SU_WIFI_BLOCKING || state == UserStateUtil.SU_WIFI_RESTRICTED
				|| state == UserStateUtil.SU_WIFI) {
			restrictedLayout.setVisibility(View.GONE);
			number_layout_panel.setVisibility(View.VISIBLE);
			connectlayout.setVisibility(View.VISIBLE);
			more_layout.setVisibility(View.VISIBLE);
		}else if(state==UserStateUtil.CHECKING)//正在联网之间
		{
			restrictedLayout.setVisibility(View.GONE);
			number_layout_panel.setVisibility(View.GONE);
			more_layout.setVisibility(View.GONE);
			connectlayout.setVisibility(View.VISIBLE);
		}else if (state == UserStateUtil.NOT_CONNECTED_WIFI){
			netPageLayout.setVisibility(View.GONE);
			netPageLayout2.setVisibility(View.VISIBLE);
			selectWifiImg.setVisibility(View.VISIBLE);
			connectlayout.setVisibility(View.VISIBLE);
			number_layout_panel.setVisibility(View.GONE);
			more_layout.setVisibility(View.GONE);
		}
		else if (state == UserStateUtil.SU_WIFI_NOTSTABLE) {
			netPageLayout.setVisibility(View.GONE);
			
			connectlayout.setVisibility(View.VISIBLE);
			number_layout_panel.setVisibility(View.GONE);
			more_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses mainLinearLayout's window token, so it works whichever field has focus, and it also
	 * hides the focus spacer.
	 */
	public void hideKeyBoard(Context context) {
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(
				mainLinearLayout.getWindowToken(), 0);
		bottomMarginTxt.setVisibility(View.GONE);
	}
	
	public ArrayList<FellowDevice> getFellowList() {
		return fellowList;
	}

	/**
	 * Replaces only the list reference; existing item views and the counter label are not rebuilt.
	 */
	public void setFellowList(ArrayList<FellowDevice> fellowList) {
		this.fellowList = fellowList;
	}

	public ArrayList<BlackDomain> getBlackList() {
		return blackList;
	}

	/**
	 * Replaces only the list reference; existing item views and the counter label are not rebuilt.
	 */
	public void setBlackList(ArrayList<BlackDomain> blackList) {
		this.blackList = blackList;
	}

	/**
	 * Father callback: takes the device off the black side, then appends it to the fellow side as
	 * online.
	 */
	public void removeBlackByMAC(View view, BlackDomain blackDomain) {
		removeBlack(view, blackDomain.getDeviceMac());
		addToFellow(view, blackDomain);
	}

	/**
	 * Copies MAC, icon, name and owner, and sets online state 1, so the fellow counter's online
	 * count rises by one. The new view's id is the container's current child count; for example,
	 * three children give id 3.
	 */
	private void addToFellow(View view, BlackDomain blackDomain) {
		FellowDevice f = new FellowDevice();
		f.setDeviceMac(blackDomain.getDeviceMac());
		f.setIconId(blackDomain.getIconId());
		f.setName(blackDomain.getName());
		f.setOwnDevice(blackDomain.getOwnDevice());
		f.setOnlineState(1);
		fellowList.add(f);
		int i = fellowlistView.getChildCount();
		FellowOrBlackItemView v = new FellowOrBlackItemView(context, f, this);
		v.getView().setId(i++);
		fellowlistView.addView(v.getView());
		refreshFellowNum();
	}

	/**
	 * Removes the passed view itself once a child with the same id is found. Then it removes the
	 * first list entry whose MAC matches ignoring case, so "AA:BB" matches "aa:bb". Only that one
	 * entry is removed even if others share the MAC.
	 */
	private void removeBlack(View view, String mac) {
		if (blacklistView != null && blacklistView.getChildCount() > 0) {
			for (int i = 0; i < blacklistView.getChildCount(); i++) {
				if (blacklistView.getChildAt(i).getId() == view.getId()) {
					blacklistView.removeView(view);
					break;
				}
			}
		}
		if (blackList != null && blackList.size() > 0) {
			for (int i = 0; i < blackList.size(); i++) {
				if (blackList.get(i).getDeviceMac().toLowerCase()
						.equals(mac.toLowerCase())) {
					blackList.remove(i);
					break;
				}
			}
		}
		refreshBlackNum();
	}

	/**
	 * toState 3 moves the device to the black list. Any other value keeps it in the fellow list
	 * and only changes its item labels.
	 */
	public void removeFellowByMAC(View view, FellowDevice fellowDevice,
			int toState) {
		removeFellow(view, fellowDevice.getDeviceMac(), toState);
		if (toState == 3) {
			addToBlack(view, fellowDevice);
		}
	}

	/**
	 * Online icons are swapped for their offline versions, and the online state is set to 3. The
	 * new view's id is the black container's current child count.
	 */
	private void addToBlack(View view, FellowDevice fellowDevice) {
		BlackDomain bd = new BlackDomain();
		bd.setDeviceMac(fellowDevice.getDeviceMac());
		if (fellowDevice.getIconId() == R.drawable.pad_online) {
			bd.setIconId(R.drawable.pad);
		} else if (fellowDevice.getIconId() == R.drawable.phone_online) {
			bd.setIconId(R.drawable.phone);
		} else {
			bd.setIconId(fellowDevice.getIconId());
		}
		bd.setOnlineState(3);
		bd.setName(fellowDevice.getName());
		bd.setOwnDevice(fellowDevice.getOwnDevice());
		blackList.add(bd);
		int i = blacklistView.getChildCount();
		FellowOrBlackItemView v = new FellowOrBlackItemView(context, bd, this);
		v.getView().setId(i++);
		blacklistView.addView(v.getView());
		refreshBlackNum();
	}

	/**
	 * With toState 3, this removes both the view and the first entry with a matching MAC.
	 * Otherwise it shows the ishold label, and the isOnline label ends visible after the
	 * GONE/VISIBLE pair, while the list entry is kept. The counter is refreshed either way.
	 */
	private void removeFellow(View view, String mac, int toState) {
		if (fellowlistView != null && fellowlistView.getChildCount() > 0) {
			for (int i = 0; i < fellowlistView.getChildCount(); i++) {
				if (fellowlistView.getChildAt(i).getId() == view.getId()) {
					if (toState == 3) {
						fellowlistView.removeView(view);
					} else {
						TextView onlineLbl = ((TextView) view
								.findViewById(R.id.isOnline));
						((TextView) view
								.findViewById(R.id.ishold))
								.setVisibility(View.VISIBLE);
						onlineLbl.setVisibility(View.GONE);
						onlineLbl.setVisibility(View.VISIBLE);
					}
					break;
				}
			}
		}
		if (fellowList != null && fellowList.size() > 0) {
			for (int i = 0; i < fellowList.size(); i++) {
				if (fellowList.get(i).getDeviceMac().toLowerCase()
						.equals(mac.toLowerCase())) {
					if (toState == 3) {
						fellowList.remove(i);
					}
					break;
				}
			}
		}
		refreshFellowNum();
	}

	/**
	 * When a list entry shares the MAC, the online state is set on the passed object, not on the
	 * list element. The counter changes only if that object is the list entry itself.
	 */
	public void setDeviceOnline(View view, FellowDevice fellowDevice) {
		
		for(FellowDevice d : fellowList){
			if(d.getDeviceMac().toLowerCase().equals(fellowDevice.getDeviceMac().toLowerCase())){
				fellowDevice.setOnlineState(1);
				break;
			}
		}
		refreshFellowNum();
	}
	//处理wifi名称 修改：打开名称和密码面板，先关闭更多选项面板
	protected void dealwifimodify(){
		moreoptionpanel.setVisibility(View.GONE);
		moveToSSidAndPwdPanal();
	}

	/**
	 * Writes the SSID twice, once as SU_CONNECT_LAST_STORE and once as SU_CONNECT_STORE. Existing
	 * rows for the name are deleted first for each type. Quotes are stripped from the stored name,
	 * and the last-success time is the current time in milliseconds.
	 */
	private void addSuWiFiConnected(String ssidName, String pwd) {
		Constants.getSSIDDBManager().deleteBySsidAndType(ssidName, SSID.SU_CONNECT_LAST_STORE.shortValue());
		SSID ssid = new SSID();
		ssid.setSsid(ssidName.replace("\"", ""));
		ssid.setType(SSID.SU_CONNECT_LAST_STORE.shortValue());
		ssid.setLastsuccesstime(new Date().getTime());
		ssid.setPwd(pwd);
		Constants.getSSIDDBManager().add(ssid);
		Constants.getSSIDDBManager().deleteBySsidAndType(ssidName, SSID.SU_CONNECT_STORE.shortValue());
		ssid.setType(SSID.SU_CONNECT_STORE.shortValue());
		Constants.getSSIDDBManager().add(ssid);
	}

	/**
	 * The lookup uses the name with double quotes stripped, so "\"Home\"" is looked up as Home.
	 */
	private void addAfterRestartStart(String data) {
		SSID ssid = Constants.getSSIDDBManager().getSuWifiConnectedSsid(data.replace("\"", ""));
		if ("".equals(ssid.getSsid()) && ssid.getSsid() == null) {
			SSID lastStore = new SSID();
			lastStore.setSsid(data.replace("\"", ""));
			lastStore.setType(SSID.SU_CONNECT_LAST_STORE.shortValue());
			lastStore.setLastsuccesstime(new Date().getTime());
			lastStore.setPwd("");
			Constants.getSSIDDBManager().add(lastStore);
		}
		// A found SSID with a non-empty name is written again under both store types through
		// addSuWiFiConnected.
		if (ssid != null && !"".equals(ssid.getSsid()) && ssid.getSsid() != null) {
			addSuWiFiConnected(ssid.getSsid(), ssid.getPwd());
		}
	}

	public RelativeLayout getChangeSuWiFiSsidAndPwdPanelTitle() {
		return changeSuWiFiSsidAndPwdPanelTitle;
	}

	/**
	 * Replaces the field only. The click listener attached in onViewDidLoaded stays on the
	 * original view object.
	 */
	public void setChangeSuWiFiSsidAndPwdPanelTitle(
			RelativeLayout changeSuWiFiSsidAndPwdPanelTitle) {
		this.changeSuWiFiSsidAndPwdPanelTitle = changeSuWiFiSsidAndPwdPanelTitle;
	}

	public RelativeLayout getMoreoptionpanel() {
		return moreoptionpanel;
	}

	/**
	 * Listeners read this field at click time, so later clicks show or hide the replacement panel.
	 */
	public void setMoreoptionpanel(RelativeLayout moreoptionpanel) {
		this.moreoptionpanel = moreoptionpanel;
	}

	public ScrollView getSuwifi_mainscrollview() {
		return suwifi_mainscrollview;
	}

	/**
	 * onShow scrolls whichever view this field holds when it runs.
	 */
	public void setSuwifi_mainscrollview(ScrollView suwifi_mainscrollview) {
		this.suwifi_mainscrollview = suwifi_mainscrollview;
	}

}
