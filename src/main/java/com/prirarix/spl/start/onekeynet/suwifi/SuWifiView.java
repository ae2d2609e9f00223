/*
 * Builds and runs a screen that shows the current WiFi connection and lists fellow and blocked
 * devices. From it the user can rename the network, change its password, or send close, logout and
 * restart commands through SuService. The constructor looks up its widgets under the given layout,
 * sizes text from ScreenConstant and builds the device rows. It then shows a modal loading dialog
 * while a background thread waits for Constants.AVALIABLE_HEIGHT to become nonzero. Only after
 * that does onViewDidLoaded, posted through mHandler, dismiss the dialog, build the confirmation
 * dialogs and attach the click, focus and key listeners, so the panels do not react before then.
 * After setfellowPanel or clearFellowViews, fellowList and blackList are the same objects as
 * Constants.fellowList and Constants.blackList, and the add and remove methods keep those lists,
 * their rows and the count labels in step.
 */
package com.prirarix.spl.start.onekeynet.suwifi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.custom.DialPlate;
import com.prirarix.spl.start.custom.RxSpeedView;
import com.prirarix.spl.start.custom.StartDialog;
import com.prirarix.spl.start.custom.TxSpeedView;
import com.prirarix.spl.start.domain.BlackDomain;
import com.prirarix.spl.start.domain.FellowDevice;
import com.prirarix.spl.start.domain.SSID;
import com.prirarix.spl.start.domain.SwitchAuthDomain;
import com.prirarix.spl.start.onekeynet.WiFiType;
import com.prirarix.spl.start.suservice.SuService;
import com.prirarix.spl.start.suservice.SuServiceCode;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.ScreenConstant;
import com.prirarix.spl.start.util.StringUtil;
import com.prirarix.spl.start.util.UserStateUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.simple.JSONObject;

public class SuWifiView implements FellowOrBlackItemView.Father {
	private static LogUtil log = LogUtil.getLogger(SuWifiView.class);
	private Context context;
	private LinearLayout mainlayout, main;
	private LinearLayout wifiLayout, stateInfoLayout;
	private LinearLayout fellowheader, blackheader;
	private LinearLayout blacklistView, fellowlistView;
	/**
	 * Static, so one loading dialog is shared by all instances and can be reached from outside;
	 * constructing another view replaces it.
	 */
	public static AlertDialog progressDialog;
	private TextView infoContentTextView;
	private RelativeLayout restrictedLayout, suWifipanal;
	private RelativeLayout changeSuWiFiSsidAndPwdPanelTitle, moreoptionpaneltitle, moreoptionpanel;
	private RelativeLayout connectlayout, changeSuWiFiSsidAndPwdPanel;
	private LinearLayout number_layout, number_layout_panel, more_layout;
	/**
	 * User state last read by checkState; it stays -1 until the first call.
	 */
	private int state = -1;
	private TextView fellow_num_tip, black_num_tip, changesuwifititlelbl, delayedshutdownnumlbl, moreoptionpaneltitletiplbl, logoutpctext, closestarttext, net_status_lbl, black_num,
			fellow_num, ssidnamerule, ssidpwdrule1, ssidpwdrule2;
	private EditText ssid_lbl_edit, ssidoldpwd_edittext, ssidpwd_edittext, ssidpwdc_edittext, delayedshutdownnumtext;
	private TextView edit_suwifiname_save;
	private RelativeLayout select_wifi_img, logoutpc, restartstart, closestart;
	private TextView closepc;
	private RelativeLayout restartpc;
	private TextView restartstarttext, restartpctext;
	private RelativeLayout pccontrollayout, controlmorelayout;
	public TextView pccontroltxt;
	private ImageView pcarrow, logoutimg, closetimg, restartpcimg, restartstartimg, closestartimg;
	StartDialog updateSuDialog, restartSuDialog, closeSuDialog, restartPcDialog, logoutPcDialog, closePcDialog;
	/**
	 * Replaced by Constants.fellowList in setfellowPanel and clearFellowViews, so adds, removes
	 * and sorts done here also change that shared list.
	 */
	private ArrayList<FellowDevice> fellowList = new ArrayList<FellowDevice>();

	private ArrayList<BlackDomain> blackList = new ArrayList<BlackDomain>();
	/**
	 * Shutdown delay as text. checkDelay fills it before the close-PC dialog opens, and the
	 * dialog's confirm button sends it as delaytime.
	 */
	String delay = "";
	/**
	 * Created with no arguments, so it posts to the looper of the thread that constructs this
	 * view; onViewDidLoaded runs there and changes widgets.
	 */
	public Handler mHandler = new Handler();
	/**
	 * Checked for null before starting, but it is a fresh field on each instance, so the
	 * constructor starts one waiting thread per view.
	 */
	private Thread ViewLoadingThread;
	private Runnable onViewStartLoaded = new Runnable() {

		@Override
		public void run() {
			try {

				// Polls every 50 ms until the available height has been set. If it stays 0 this
				// loop never ends and the loading dialog stays up unless it is long-pressed.
				while (Constants.AVALIABLE_HEIGHT == 0) {
					Thread.sleep(50);
				}

				// The widget work is handed back to mHandler's thread rather than run on this
				// background thread.
				mHandler.post(onViewDidLoaded);
			} catch (InterruptedException e) {

				// An interrupt ends the wait without posting onViewDidLoaded, so the dialog is not
				// dismissed and none of the listeners below get attached.
				e.printStackTrace();
			}
		}
	};
	private LinearLayout mainLinearLayout;
	public TextView bottomMarginTxt;
	/**
	 * Runs once on the handler thread after the height is known. It closes the loading dialog,
	 * fills the IP label when WiFi info exists, builds each confirmation dialog and wires the
	 * toggles, fields and buttons, and finally applies the user state.
	 */
	private Runnable onViewDidLoaded = new Runnable() {

		@Override
		public void run() {
			progressDialog.dismiss();
			if (Constants.wifiAdmin.getWifiInfo() != null) {
				refreshIPInfo();
			}
			// Toggles the rename panel and closes the more-options panel first, so the two are not
			// open together. Opening goes through moveToSSidAndPwdPanal, so the fields are
			// refilled on each open.
			changeSuWiFiSsidAndPwdPanelTitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					moreoptionpanel.setVisibility(View.GONE);
					hideKeyBoard(context);
					if (changeSuWiFiSsidAndPwdPanel.getVisibility() == View.VISIBLE) {
						changeSuWiFiSsidAndPwdPanel.setVisibility(View.GONE);
					} else {
						moveToSSidAndPwdPanal();
					}
				}
			});
			// Enter on the confirm-password field hides the keyboard and consumes the key; other
			// keys and key-up events return false and are handled normally.
			ssidpwdc_edittext.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean b = false;

					if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
						InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(ssidpwdc_edittext.getWindowToken(), 0);
						b = true;
					}
					return b;
				}
			});
			// Focusing a form field shows the bottomMarginTxt spacer at a height set by the
			// field's place in the form. On a 1920 px tall screen that is 288 px for the name, 384
			// for the old password and 480 for the new and confirm fields. hideKeyBoard hides the
			// spacer again.
			ssid_lbl_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						bottomMarginTxt.getLayoutParams().height = (int) (Constants.getScreenHeight() * 0.15f);
						bottomMarginTxt.setVisibility(View.VISIBLE);
					}
				}
			});
			ssidoldpwd_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						bottomMarginTxt.getLayoutParams().height = (int) (Constants.getScreenHeight() * 0.2f);
						bottomMarginTxt.setVisibility(View.VISIBLE);
					}

				}
			});
			ssidpwd_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						bottomMarginTxt.getLayoutParams().height = (int) (Constants.getScreenHeight() * 0.25f);
						bottomMarginTxt.setVisibility(View.VISIBLE);
					}

				}
			});
			ssidpwdc_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						bottomMarginTxt.getLayoutParams().height = (int) (Constants.getScreenHeight() * 0.25f);
						bottomMarginTxt.setVisibility(View.VISIBLE);
					}

				}
			});

			/********************************** 按钮逻辑处理 *********************************/
			initClosePc();

			// 点击小锐wifi远程控制
			moreoptionpaneltitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					changeSuWiFiSsidAndPwdPanel.setVisibility(View.GONE);
					// Closing resets the arrow and hides the keyboard. Opening flips the arrow and
					// resets the delay field to 5, so an earlier entry does not carry over.
					if (moreoptionpanel.getVisibility() == View.VISIBLE) {
						moreoptionpanel.setVisibility(View.GONE);
						closetimg.setImageResource(R.drawable.restart_arrow);
						hideKeyBoard(context);
					} else {
						closetimg.setImageResource(R.drawable.restart_arrow2);
						moreoptionpanel.setVisibility(View.VISIBLE);
						delayedshutdownnumtext.setText("5");
					}
				}
			});

			// 当点击空白处时，失去焦点
			mainlayout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A touch anywhere on the root clears the highlight and option panel of the
					// last focused list row. Returning false leaves the touch to reach the views
					// under it as usual.
					if (FellowOrBlackItemView.lastFocusView != null) {
						FellowOrBlackItemView.lastFocusView.setBackgroundColor(Color.TRANSPARENT);
						FellowOrBlackItemView.lastFocusView.findViewById(R.id.optPanel).setVisibility(View.GONE);
						FellowOrBlackItemView.lastFocusView = null;
					}
					return false;
				}
			});

			// Tapping the inner layout dismisses the keyboard and its spacer.
			mainLinearLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					hideKeyBoard(context);

				}
			});
			// Each dialog is built just before its button's listener is set, so the dialog field
			// is already set by the time that button can be clicked.
			initLogoutPc();
			logoutpc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The arrow switches to its open image here; both dialog buttons switch it
					// back.
					logoutimg.setImageResource(R.drawable.restart_arrow2);
					changeSuWiFiSsidAndPwdPanel.setVisibility(View.GONE);
					moreoptionpanel.setVisibility(View.GONE);
					logoutPcDialog.show();

				}
			});
			initRestartPc();
			restartpc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					restartpcimg.setImageResource(R.drawable.restart_arrow2);
					changeSuWiFiSsidAndPwdPanel.setVisibility(View.GONE);
					moreoptionpanel.setVisibility(View.GONE);
					restartPcDialog.show();

				}
			});
			initRestartStart();
			restartstart.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					restartstartimg.setImageResource(R.drawable.restart_arrow2);
					changeSuWiFiSsidAndPwdPanel.setVisibility(View.GONE);
					moreoptionpanel.setVisibility(View.GONE);
					restartSuDialog.show();

				}
			});
			intiClosestart();
			closestart.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					closestartimg.setImageResource(R.drawable.restart_arrow2);
					changeSuWiFiSsidAndPwdPanel.setVisibility(View.GONE);
					moreoptionpanel.setVisibility(View.GONE);
					closeSuDialog.show();

				}
			});

			closepc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hideKeyBoard(context);
					// The dialog opens only when the delay field is empty or numeric; checkDelay
					// also stores the value in delay for the confirm handler.
					if (checkDelay()) {
						closePcDialog.show();
					}
				}
			});
			initUpdateSuDialog();
			edit_suwifiname_save.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The confirmation opens only after canCommit has checked the name and
					// password fields, so the confirm handler can read them without checking
					// again.
					if (canCommit()) {
						updateSuDialog.show();
					}
				}
			});
			// Closes both edit panels and clears the row highlights before toggling the fellow
			// rows, so one tap gives a single expanded area.
			fellowheader.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					changeSuWiFiSsidAndPwdPanel.setVisibility(View.GONE);
					moreoptionpanel.setVisibility(View.GONE);
					returnpanelcolor();
					if ((fellowlistView.getVisibility() == View.VISIBLE)) {
						fellowlistView.setVisibility(View.GONE);
					} else {
						fellowlistView.setVisibility(View.VISIBLE);
					}
				}
			});
			// The constructor hid both lists; they are shown here once their headers can toggle
			// them.
			fellowlistView.setVisibility(View.VISIBLE);
			blackheader.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					changeSuWiFiSsidAndPwdPanel.setVisibility(View.GONE);
					moreoptionpanel.setVisibility(View.GONE);
					returnpanelcolor();
					if ((blacklistView.getVisibility() == View.VISIBLE)) {
						blacklistView.setVisibility(View.GONE);
					} else {
						blacklistView.setVisibility(View.VISIBLE);
					}
				}
			});
			// The PC control section starts collapsed. Its header expands and collapses it and
			// swaps the arrow between the up and down images.
			controlmorelayout.setVisibility(View.GONE);
			pccontrollayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					changeSuWiFiSsidAndPwdPanel.setVisibility(View.GONE);
					moreoptionpanel.setVisibility(View.GONE);
					returnpanelcolor();
					if (controlmorelayout.getVisibility() == View.VISIBLE) {
						controlmorelayout.setVisibility(View.GONE);
						pcarrow.setBackgroundResource(R.drawable.pc_arrow_dp);
					} else {
						controlmorelayout.setVisibility(View.VISIBLE);
						pcarrow.setBackgroundResource(R.drawable.pc_arrow_up);
					}
				}
			});
			blacklistView.setVisibility(View.VISIBLE);

			// The user state is applied last, after the listeners, so panel visibility matches the
			// state when loading ends.
			checkState();
		}
	};

	public void refreshIPInfo() {
		if (infoContentTextView != null) {
			// Shows the WiFi info's string form, then two fixed lines, 0MB and 0h; %n inserts the
			// platform line separator.
			infoContentTextView.setText(String.format("%s%n0MB%n0h", Constants.wifiAdmin.getWifiInfo()));
		}
	}

	/**
	 * Resets list rows to their unselected look. Fellow rows lose their background and have
	 * internetBtn and blackBtn hidden, while blocked rows only lose their background. A list whose
	 * data is empty or null is skipped.
	 */
	private void returnpanelcolor() {
		if (fellowList != null && fellowList.size() > 0) {
			for (int i = 0; i < fellowlistView.getChildCount(); i++) {
				if (fellowlistView.getChildAt(i) != null) {
					fellowlistView.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
					fellowlistView.getChildAt(i).findViewById(R.id.internetBtn).setVisibility(View.GONE);
					fellowlistView.getChildAt(i).findViewById(R.id.blackBtn).setVisibility(View.GONE);
				}
			}
		}
		if (blackList != null && blackList.size() > 0) {
			for (int i = 0; i < blacklistView.getChildCount(); i++) {
				if (blacklistView.getChildAt(i) != null) {
					blacklistView.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
				}
			}
		}
	}

	/**
	 * Empty delay text becomes "0" and passes. Text that StringUtil.isNumeric rejects shows a
	 * toast and returns false, leaving delay as it was. Otherwise the text is stored as is.
	 */
	private boolean checkDelay() {
		if (TextUtils.isEmpty(StringUtil.getTextFromView(delayedshutdownnumtext))) {
			delay = "0";
		} else {
			if (!StringUtil.isNumeric(delayedshutdownnumtext.getText().toString())) {
				Constants.toast_text(context, "请输入数字");
				return false;
			}
			delay = delayedshutdownnumtext.getText().toString();
		}
		return true;
	}

	/**
	 * The layout must contain each id looked up below, since the fields are used without null
	 * checks. The constructor does the lookups, then shows the loading dialog and starts the
	 * waiting thread, then builds the rows and sizes the text, all before any listener exists.
	 */
	public SuWifiView(Context c, LinearLayout mainsuwifi_layout) {
		context = c;
		mainlayout = mainsuwifi_layout;
		main = (LinearLayout) mainlayout.findViewById(R.id.mainlinerLayout);
		mainLinearLayout = (LinearLayout) mainlayout.findViewById(R.id.mainLinearLayout1);
		wifiLayout = (LinearLayout) mainlayout.findViewById(R.id.wifilayout);
		stateInfoLayout = (LinearLayout) mainlayout.findViewById(R.id.state_info_layout);

		fellowheader = (LinearLayout) mainlayout.findViewById(R.id.fellowheader);
		blackheader = (LinearLayout) mainlayout.findViewById(R.id.blackheader);

		blacklistView = (LinearLayout) mainlayout.findViewById(R.id.blacklistView);
		fellowlistView = (LinearLayout) mainlayout.findViewById(R.id.fellowlistView);
		// Both lists start hidden; onViewDidLoaded shows them once their headers can toggle them.
		blacklistView.setVisibility(View.GONE);
		fellowlistView.setVisibility(View.GONE);

		restrictedLayout = (RelativeLayout) mainlayout.findViewById(R.id.restricted_layout);
		suWifipanal = (RelativeLayout) mainlayout.findViewById(R.id.suWifipanal);
		changeSuWiFiSsidAndPwdPanelTitle = (RelativeLayout) mainlayout.findViewById(R.id.changeSuWiFiSsidAndPwdPanelTitle);
		moreoptionpaneltitle = (RelativeLayout) mainlayout.findViewById(R.id.moreoptionpaneltitle);
		moreoptionpanel = (RelativeLayout) mainlayout.findViewById(R.id.moreoptionpanel);
		connectlayout = (RelativeLayout) mainlayout.findViewById(R.id.connectlayout);
		changeSuWiFiSsidAndPwdPanel = (RelativeLayout) mainlayout.findViewById(R.id.changeSuWiFiSsidAndPwdPanel);
		number_layout = (LinearLayout) mainlayout.findViewById(R.id.number_layout);
		number_layout_panel = (LinearLayout) mainlayout.findViewById(R.id.number_layout_panel);
		more_layout = (LinearLayout) mainlayout.findViewById(R.id.more_layout);
		fellow_num_tip = (TextView) mainlayout.findViewById(R.id.fellow_num_tip);
		black_num_tip = (TextView) mainlayout.findViewById(R.id.black_num_tip);
		changesuwifititlelbl = (TextView) mainlayout.findViewById(R.id.changesuwifititlelbl);
		delayedshutdownnumlbl = (TextView) mainlayout.findViewById(R.id.delayedshutdownnumlbl);
		moreoptionpaneltitletiplbl = (TextView) mainlayout.findViewById(R.id.moreoptionpaneltitletiplbl);
		logoutpctext = (TextView) mainlayout.findViewById(R.id.logoutpctext);
		closestarttext = (TextView) mainlayout.findViewById(R.id.closestarttext);
		net_status_lbl = (TextView) stateInfoLayout.findViewById(R.id.net_status_lbl);
		black_num = (TextView) number_layout.findViewById(R.id.black_num);
		fellow_num = (TextView) number_layout.findViewById(R.id.fellow_num);
		ssidnamerule = (TextView) number_layout.findViewById(R.id.ssidnamerule);
		ssidpwdrule1 = (TextView) number_layout.findViewById(R.id.ssidpwdrule1);
		ssidpwdrule2 = (TextView) number_layout.findViewById(R.id.ssidpwdrule2);
		ssid_lbl_edit = (EditText) mainlayout.findViewById(R.id.ssid_lbl_edit);
		ssidoldpwd_edittext = (EditText) mainlayout.findViewById(R.id.ssidoldpwd_edittext);
		ssidpwd_edittext = (EditText) mainlayout.findViewById(R.id.ssidpwd_edittext);
		ssidpwdc_edittext = (EditText) mainlayout.findViewById(R.id.ssidpwdc_edittext);
		delayedshutdownnumtext = (EditText) mainlayout.findViewById(R.id.delayedshutdownnumtext);
		edit_suwifiname_save = (TextView) mainlayout.findViewById(R.id.edit_suwifiname_save);

		select_wifi_img = (RelativeLayout) stateInfoLayout.findViewById(R.id.select_wifi_img);
		logoutpc = (RelativeLayout) mainlayout.findViewById(R.id.logoutpc);
		restartstart = (RelativeLayout) mainlayout.findViewById(R.id.restartstart);
		closestart = (RelativeLayout) mainlayout.findViewById(R.id.closestart);
		closepc = (TextView) mainlayout.findViewById(R.id.closepc);
		restartpc = (RelativeLayout) mainlayout.findViewById(R.id.restartpc);
		restartstarttext = (TextView) mainlayout.findViewById(R.id.restartstarttext);
		restartpctext = (TextView) mainlayout.findViewById(R.id.restartpctext);
		pccontrollayout = (RelativeLayout) mainlayout.findViewById(R.id.pccontrollayout);
		controlmorelayout = (RelativeLayout) mainlayout.findViewById(R.id.controlmorelayout);
		pccontroltxt = (TextView) mainlayout.findViewById(R.id.pccontroltxt);
		pcarrow = (ImageView) mainlayout.findViewById(R.id.pcarrow);
		pcarrow.setBackgroundResource(R.drawable.pc_arrow_up);
		logoutimg = (ImageView) mainlayout.findViewById(R.id.logoutimg);
		closetimg = (ImageView) mainlayout.findViewById(R.id.closetimg);
		restartpcimg = (ImageView) mainlayout.findViewById(R.id.restartpcimg);
		restartstartimg = (ImageView) mainlayout.findViewById(R.id.restartstartimg);
		closestartimg = (ImageView) mainlayout.findViewById(R.id.closestartimg);

		// 遮罩层
		progressDialog = new AlertDialog.Builder(context).create();
		progressDialog.show();
		progressDialog.setContentView(R.layout.loading_process_dialog);
		((TextView) progressDialog.findViewById(R.id.progress_type)).setText("请稍候");
		// 长按消失
		progressDialog.findViewById(R.id.progressLayout).setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				progressDialog.dismiss();
				return false;
			}
		});
		// Blocks the back key and outside touches. The long-press listener above is the manual way
		// to close the dialog before onViewDidLoaded dismisses it.
		progressDialog.setCancelable(false);

		// The thread waits for the available height, then posts onViewDidLoaded to mHandler.
		if (ViewLoadingThread == null) {
			ViewLoadingThread = new Thread(onViewStartLoaded);
			ViewLoadingThread.start();
		}

		// Builds the rows and counts now, while the lists are still hidden, so the labels are
		// filled before loading finishes.
		setfellowPanel();

		// The plate size is computed once and copied into the static fields of the Rx and Tx speed
		// views, so all three dials use the same size.
		DialPlate.PLATE_HEIGHT = ScreenConstant.getDialPlateHeight();
		DialPlate.PLATE_WIDTH = ScreenConstant.getDialPlateWidth();
		RxSpeedView.PLATE_HEIGHT = DialPlate.PLATE_HEIGHT;
		RxSpeedView.PLATE_WIDTH = DialPlate.PLATE_WIDTH;
		TxSpeedView.PLATE_HEIGHT = DialPlate.PLATE_HEIGHT;
		TxSpeedView.PLATE_WIDTH = DialPlate.PLATE_WIDTH;

		Drawable modify = context.getResources().getDrawable(R.drawable.d_arrow);
		// Bounds form a box as wide as the text height h and 8 px tall at its bottom edge; for h =
		// 30 that is (0, 22, 30, 30).
		modify.setBounds(0, ScreenConstant.getWifiinfoContentTextHeight() - 8, ScreenConstant.getWifiinfoContentTextHeight(), ScreenConstant.getWifiinfoContentTextHeight());

		// Icon edge in pixels is text size times density times 0.7, cast down to int; for size 16
		// at density 2.0 that is 22.4, so 22.
		int downsize = (int) (ScreenConstant.getInfoContentTextSize() * Constants.getScreenDensity() * 0.7);
		Drawable uparrow = context.getResources().getDrawable(R.drawable.upspeed);
		uparrow.setBounds(0, 0, (int) (downsize), (int) (downsize));
		Drawable downarrow = context.getResources().getDrawable(R.drawable.downspeed);
		downarrow.setBounds(0, 0, (int) (downsize), (int) (downsize));
		Drawable wifi = context.getResources().getDrawable(R.drawable.signal);
		wifi.setBounds(0, 0, (int) (downsize), (int) (downsize));
		/****************************************** 大小设定 ********************************************/

		net_status_lbl.setTextSize(ScreenConstant.getInfoTitleTextSize());
		fellow_num_tip.setTextSize(ScreenConstant.getDetailTitleTextHeight());
		fellow_num.setTextSize(ScreenConstant.getDetailTitleTextHeight());
		black_num_tip.setTextSize(ScreenConstant.getDetailTitleTextHeight());
		black_num.setTextSize(ScreenConstant.getDetailTitleTextHeight());
		changesuwifititlelbl.setTextSize(ScreenConstant.getDetailTitleTextHeight());
		moreoptionpaneltitletiplbl.setTextSize(ScreenConstant.getDetailTitleTextHeight());
		logoutpctext.setTextSize(ScreenConstant.getDetailTitleTextHeight());
		closestarttext.setTextSize(ScreenConstant.getDetailTitleTextHeight());
		delayedshutdownnumlbl.setTextSize(ScreenConstant.getInfoContentTextSize());
		restartstarttext.setTextSize(ScreenConstant.getDetailTitleTextHeight());
		restartpctext.setTextSize(ScreenConstant.getDetailTitleTextHeight());
		ssidnamerule.setTextSize(ScreenConstant.getInfoContentTextSize());
		ssidpwdrule1.setTextSize(ScreenConstant.getInfoContentTextSize());
		ssidpwdrule2.setTextSize(ScreenConstant.getInfoContentTextSize());
		ssid_lbl_edit.setTextSize(ScreenConstant.getInfoContentTextSize());
		ssidpwd_edittext.setTextSize(ScreenConstant.getInfoContentTextSize());
		ssidoldpwd_edittext.setTextSize(ScreenConstant.getInfoContentTextSize());
		ssidpwdc_edittext.setTextSize(ScreenConstant.getInfoContentTextSize());
		pccontroltxt.setTextSize(ScreenConstant.getDetailTitleTextHeight());

		// The restricted panel gets a fixed pixel size from ScreenConstant instead of its layout
		// size.
		restrictedLayout.getLayoutParams().width = ScreenConstant.getXiaoruiLayoutWidth();
		restrictedLayout.getLayoutParams().height = ScreenConstant.getXiaoruiLayoutHeight();
		bottomMarginTxt = (TextView) mainlayout.findViewById(R.id.bottomMarginTxt);

		// The main content stays hidden until show() is called.
		main.setVisibility(View.GONE);
	}

	/**
	 * Checks the rename form in a fixed order and shows a toast for the first problem. It returns
	 * true only when a request may be sent, and it hides the keyboard first.
	 */
	private boolean canCommit() {
		hideKeyBoard(context);

		String ssid = StringUtil.getTextFromView(ssid_lbl_edit);
		String nowSsid = Constants.wifiAdmin.getSSID();

		if (TextUtils.isEmpty(ssid)) {
			Constants.toast_text(context, "请输入WiFi名称");
		} else {
			if (!TextUtils.isEmpty(ssid)) {
				// The limit is 32 bytes in the default charset, UTF-8 on Android, not 32
				// characters; eleven three-byte characters make 33 bytes and are refused.
				if (ssid.getBytes().length > 32) {
					Constants.toast_text(context, "输入名称过长，应不超过32位");
					return false;
				}
			} else if (StringUtil.isNameInvalid(ssid)) {
				Constants.toast_text(context, "输入名称不合法");
				return false;
			}
			// All three password fields empty means a rename that keeps the password. It passes
			// unless the name equals the SSID the device reports now.
			if (TextUtils.isEmpty(StringUtil.getTextFromView(ssidoldpwd_edittext)) && TextUtils.isEmpty(StringUtil.getTextFromView(ssidpwd_edittext))
					&& TextUtils.isEmpty(StringUtil.getTextFromView(ssidpwdc_edittext))) {
				if (StringUtil.isNotEmpty(nowSsid) && nowSsid.equals(ssid)) {
					Constants.toast_text(context, "未改变WiFi名称");
				} else {
					log.addLog("不输入密码和新密码，默认采用原密码");
					return true;
				}
			} else if (TextUtils.isEmpty(StringUtil.getTextFromView(ssidoldpwd_edittext))) {
				Constants.toast_text(context, "请输入密码");
			} else if (!StringUtil.isPasswordValidate(StringUtil.getTextFromView(ssidoldpwd_edittext))) {
				Constants.toast_text(context, "输入密码不合法");
			} else if (TextUtils.isEmpty(StringUtil.getTextFromView(ssidpwd_edittext)) && TextUtils.isEmpty(StringUtil.getTextFromView(ssidpwdc_edittext))) {
				if (StringUtil.isNotEmpty(nowSsid) && nowSsid.equals(ssid)) {
					Constants.toast_text(context, "未改变WiFi名称");
				} else {
					log.addLog("不输入密码和新密码，默认采用原密码");
					return true;
				}
			} else if (TextUtils.isEmpty(StringUtil.getTextFromView(ssidpwd_edittext))) {
				Constants.toast_text(context, "请输入新密码");
			} else if (!StringUtil.isPasswordValidate(StringUtil.getTextFromView(ssidpwd_edittext))) {
				Constants.toast_text(context, "新密码不合法");
			} else if (TextUtils.isEmpty(StringUtil.getTextFromView(ssidpwdc_edittext))) {
				Constants.toast_text(context, "请输入确认密码");
			} else if (!StringUtil.getTextFromView(ssidpwdc_edittext).equals(StringUtil.getTextFromView(ssidpwd_edittext))) {
				Constants.toast_text(context, "新密码与确认密码不一致");
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Rebuilds both row lists from the Constants lists. The fellow list is sorted in place, each
	 * entry gets a FellowOrBlackItemView, and then the counts and status label are refreshed.
	 */
	public void setfellowPanel() {

		// Plain assignment shares the lists, so the sort and later changes made through these
		// fields land in Constants.fellowList and Constants.blackList.
		fellowList = Constants.fellowList;
		blackList = Constants.blackList;

		// Existing rows are dropped first, so calling this again does not duplicate them.
		fellowlistView.removeAllViews();
		blacklistView.removeAllViews();
		sortFellowList();
		// One counter numbers the rows of both lists: with 2 fellows and 3 blocked devices the
		// fellow rows get ids 0 and 1 and the blocked rows 2, 3 and 4. removeBlack and
		// removeFellow find rows by these ids.
		int i = 0;
		if (fellowList != null && fellowList.size() > 0) {
			for (FellowDevice fd : fellowList) {
				FellowOrBlackItemView v = new FellowOrBlackItemView(context, fd, this);
				View view = v.getView();
				view.setId(i++);
				fellowlistView.addView(v.getView());
			}
			System.out.println("fellowlistView.getChildCount() === " + fellowlistView.getChildCount());
		}
		if (blackList != null && blackList.size() > 0) {
			for (BlackDomain bd : blackList) {
				FellowOrBlackItemView v = new FellowOrBlackItemView(context, bd, this);
				View view = v.getView();
				view.setId(i++);
				blacklistView.addView(v.getView());
			}

		}
		refreshFellowNum();
		refreshBlackNum();
		setMsg();
	}

	/**
	 * Sorts in two passes with Collections.sort, which is stable. The first pass orders the whole
	 * list by getOwnDevice ascending, and the second orders everything after index 0 by
	 * getOnlineState ascending.
	 */
	private void sortFellowList() {
		// 排序 ,先从好友中自己排序
		if (fellowList != null && fellowList.size() > 0) {
			Comparator<FellowDevice> comp1 = new Comparator<FellowDevice>() {

				@Override
				public int compare(FellowDevice lhs, FellowDevice rhs) {
					// Example with (own, online) pairs (2,2), (1,2), (2,1): this pass gives (1,2),
					// (2,2), (2,1), keeping the two own=2 entries in their original order.
					return lhs.getOwnDevice() < rhs.getOwnDevice() ? -1 : (lhs.getOwnDevice() == rhs.getOwnDevice() ? 0 : 1);
				}
			};
			Collections.sort(fellowList, comp1);

			// 再从好友中在线和离线排序

			Comparator<FellowDevice> comp2 = new Comparator<FellowDevice>() {

				@Override
				public int compare(FellowDevice lhs, FellowDevice rhs) {
					return lhs.getOnlineState() > rhs.getOnlineState() ? 1 : (lhs.getOnlineState() == rhs.getOnlineState() ? 0 : -1);
				}
			};

			// subList is a view, so sorting it reorders fellowList itself while the entry at index
			// 0 stays put. Continuing the example, the tail becomes (2,1), (2,2). A one-element
			// list gives an empty sublist and no change.
			Collections.sort(fellowList.subList(1, fellowList.size()), comp2);
		}

	}

	/**
	 * Appends four fixed sample entries to blackList.
	 */
	private void addBlackList() {
		blackList.add(new BlackDomain(R.drawable.phone, "321321", 2, 3, "12345789012"));
		blackList.add(new BlackDomain(R.drawable.phone, "321321", 2, 3, "12345789012"));
		blackList.add(new BlackDomain(R.drawable.pad, "321321", 2, 3, "12345789012"));
		blackList.add(new BlackDomain(R.drawable.pad, "521321", 2, 3, "12345789012"));
	}

	/**
	 * Appends four fixed sample entries to fellowList, two of them with online icons.
	 */
	private void addFellowList() {
		fellowList.add(new FellowDevice(R.drawable.phone_online, "123123", 1, 1, "12345789012"));
		fellowList.add(new FellowDevice(R.drawable.phone, "123123", 2, 2, "12345789012"));
		fellowList.add(new FellowDevice(R.drawable.pad, "123123", 2, 2, "12345789012"));
		fellowList.add(new FellowDevice(R.drawable.pad_online, "423123", 1, 2, "12345789012"));
	}

	/**
	 * Shows the blocked count in brackets: three entries give "[3]", and an empty or null list
	 * gives "[0]".
	 */
	public void refreshBlackNum() {
		int on = 0;
		if (blackList != null && blackList.size() > 0) {
			for (BlackDomain bd : blackList) {
			}
			black_num.setText("[" + blackList.size() + "]");
			return;
		}
		black_num.setText("[" + on + "]");
	}

	/**
	 * Counts entries whose online state is 1 and shows online over total. One online device out of
	 * four gives "[1/4]", and an empty or null list gives "[0/0]".
	 */
	private void refreshFellowNum() {
		int on = 0;
		if (fellowList != null && fellowList.size() > 0) {
			for (FellowDevice fd : fellowList) {
				if (fd.getOnlineState() == 1) {
					on++;
				}
			}
			fellow_num.setText("[" + on + "/" + fellowList.size() + "]");
			return;
		}
		fellow_num.setText("[" + on + "/" + 0 + "]");
	}

	/******************************************* 界面事件处理 *******************************************/
	public void setMsg() {
		// The status text comes from UserStateUtil, not from the state value stored in this view.
		net_status_lbl.setText(UserStateUtil.getUserStateStr());
	}

	/**
	 * Re-reads the user state before showing the main content, so the panels match the state when
	 * the screen appears.
	 */
	public void show() {
		System.out.println("show");
		checkState();
		main.setVisibility(View.VISIBLE);
	}

	public AlertDialog getProgressDialog() {
		return progressDialog;
	}

	/**
	 * Hides the four state-dependent views; checkState calls this first so each state branch only
	 * has to show what it needs.
	 */
	public void closeAllPanel() {
		select_wifi_img.setVisibility(View.GONE);
		restrictedLayout.setVisibility(View.GONE);
		connectlayout.setVisibility(View.GONE);
		number_layout_panel.setVisibility(View.GONE);
	}

	/**
	 * Resets the panels, stores the current user state and picks the visible panels for it. The
	 * connect layout is shown whenever WiFi is connected with a known SSID, and some branches
	 * below also show it.
	 */
	public void checkState() {
		closeAllPanel();
		state = UserStateUtil.getUserState();
		setMsg();
		if (Constants.wifiAdmin.isWifiConnect() && Constants.wifiAdmin.getSSID() != null) {
			connectlayout.setVisibility(View.VISIBLE);
		}
		// Free WiFi and the one-key states show the status label and hide the counts and
		// more-options panels. A state value not matched by any branch keeps only what the
		// connection check above showed.
		if (state == UserStateUtil.FREE_WIFI || state == UserStateUtil.ONE_KEY || state == UserStateUtil.ONE_KEY_BLOCKING) {
			// 布局调整
			net_status_lbl.setVisibility(View.VISIBLE);
			number_layout_panel.setVisibility(View.GONE);
			more_layout.setVisibility(View.GONE);
			if (state != UserStateUtil.FREE_WIFI) {
				select_wifi_img.setVisibility(View.GONE);
			}

		} else if (state == UserStateUtil.SU_WIFI || state == UserStateUtil.SU_WIFI_RESTRICTED || state == UserStateUtil.SU_WIFI_BLOCKING) {

			// The SU_WIFI states are the ones that expose the device counts and the more-options
			// panel, along with the connect layout.
			restrictedLayout.setVisibility(View.GONE);
			number_layout_panel.setVisibility(View.VISIBLE);
			connectlayout.setVisibility(View.VISIBLE);
			more_layout.setVisibility(View.VISIBLE);
		} else if (state == UserStateUtil.CHECKING) {
			// While checking, only the connect layout is shown.
			restrictedLayout.setVisibility(View.GONE);
			number_layout_panel.setVisibility(View.GONE);
			more_layout.setVisibility(View.GONE);
			connectlayout.setVisibility(View.VISIBLE);
		} else if (state == UserStateUtil.NOT_CONNECTED_WIFI) {
			// With no WiFi connected, the connect layout is still shown.
			select_wifi_img.setVisibility(View.GONE);
			connectlayout.setVisibility(View.VISIBLE);
			number_layout_panel.setVisibility(View.GONE);
			more_layout.setVisibility(View.GONE);
		} else if (state == UserStateUtil.SU_WIFI_NOTSTABLE) {
			// An unstable connection shows the connect layout but neither counts nor options.
			connectlayout.setVisibility(View.VISIBLE);
			number_layout_panel.setVisibility(View.GONE);
			more_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * The context argument is only used to get the input method service; the window token comes
	 * from mainLinearLayout. The spacer the focus listeners showed is hidden again.
	 */
	public void hideKeyBoard(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mainLinearLayout.getWindowToken(), 0);
		bottomMarginTxt.setVisibility(View.GONE);
	}

	public ArrayList<FellowDevice> getFellowList() {
		return fellowList;
	}

	/**
	 * Only swaps the reference; rows and counts are not rebuilt, and the next setfellowPanel
	 * replaces this value with Constants.fellowList again.
	 */
	public void setFellowList(ArrayList<FellowDevice> fellowList) {
		this.fellowList = fellowList;
	}

	public ArrayList<BlackDomain> getBlackList() {
		return blackList;
	}

	public void setBlackList(ArrayList<BlackDomain> blackList) {
		this.blackList = blackList;
	}

	/**
	 * Unblocks a device. Its row and first entry with that MAC leave the blocked side, then a
	 * fellow entry marked online is appended with its own row.
	 */
	public void removeBlackByMAC(View view, BlackDomain blackDomain) {
		removeBlack(view, blackDomain.getDeviceMac());
		addToFellow(view, blackDomain);
	}

	/**
	 * Copies MAC, icon, name and own-device value from the blocked entry and sets online state 1.
	 * The new row's id is the fellow container's current child count, so with three rows it gets
	 * id 3. Only the fellow count is refreshed here, since removeBlack already refreshed the
	 * blocked count.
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
		View view1 = v.getView();
		view1.setId(i++);
		fellowlistView.addView(v.getView());
		refreshFellowNum();
	}

	/**
	 * The row is found by matching ids with the passed view, and that passed view is what gets
	 * removed. The list entry is matched by MAC ignoring case, and only the first match is
	 * removed.
	 */
	private void removeBlack(View view, String deviceMac) {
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
				if (blackList.get(i).getDeviceMac().toLowerCase().equals(deviceMac.toLowerCase())) {
					blackList.remove(i);
					break;
				}
			}
		}
		refreshBlackNum();
	}

	/**
	 * toState 3 moves the device to the blocked list; any other value keeps its entry and only
	 * changes the labels on its row.
	 */
	public void removeFellowByMAC(View view, FellowDevice fellowDevice, int toState) {
		removeFellow(view, fellowDevice.getDeviceMac(), toState);
		if (toState == 3) {
			addToBlack(view, fellowDevice);
		}

	}

	/**
	 * Builds the blocked entry from the fellow device, with online state 3, the value
	 * removeFellowByMAC uses for blocking. The new row's id is the blocked container's current
	 * child count, and the blocked count is then refreshed.
	 */
	private void addToBlack(View view, FellowDevice fellowDevice) {
		BlackDomain bd = new BlackDomain();
		bd.setDeviceMac(fellowDevice.getDeviceMac());
		// Online icons are swapped for their plain versions, pad_online to pad and phone_online to
		// phone; any other icon is kept.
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
		View view1 = v.getView();
		view1.setId(i++);
		blacklistView.addView(v.getView());
		refreshBlackNum();
	}

	/**
	 * For toState 3 the row and the first list entry whose MAC matches, ignoring case, are
	 * removed. For other values the row shows its ishold label and the list entry stays. The
	 * fellow count is recounted in both cases.
	 */
	private void removeFellow(View view, String mac, int toState) {
		if (fellowlistView != null && fellowlistView.getChildCount() > 0) {
			for (int i = 0; i < fellowlistView.getChildCount(); i++) {
				if (fellowlistView.getChildAt(i).getId() == view.getId()) {
					if (toState == 3) {
						fellowlistView.removeView(view);
						break;
					} else {
						((TextView) view.findViewById(R.id.ishold)).setVisibility(View.VISIBLE);
						((TextView) view.findViewById(R.id.isOnline)).setVisibility(View.GONE);
						((TextView) view.findViewById(R.id.isOnline)).setVisibility(View.VISIBLE);
						break;
					}
				}
			}
		}
		if (fellowList != null && fellowList.size() > 0) {
			for (int i = 0; i < fellowList.size(); i++) {
				if (fellowList.get(i).getDeviceMac().toLowerCase().equals(mac.toLowerCase())) {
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
	 * Sets online state 1 on the passed device object when fellowList holds an entry with the same
	 * MAC, compared ignoring case, then recounts; no row view is changed here.
	 */
	public void setDeviceOnline(View view, FellowDevice fellowDevice) {
		for (FellowDevice d : fellowList) {
			if (d.getDeviceMac().toLowerCase().equals(fellowDevice.getDeviceMac().toLowerCase())) {
				fellowDevice.setOnlineState(1);
				break;
			}
		}
		refreshFellowNum();
	}

	/**
	 * Moves the stored record of the SSID the device reports now to the new name sid. It deletes
	 * that record's rows of its own type and of the last-store type, then adds the record under
	 * sid with the old password. Nothing happens when the current SSID is empty or has no stored
	 * record.
	 */
	private void changeSuWiFiNowConnect(String sid) {
		String now = Constants.wifiAdmin.getSSID();
		if (StringUtil.isNotEmpty(now)) {
			SSID srcInfo = Constants.getSSIDDBManager().getSuWifiConnectedSsid(now);
			if (srcInfo != null && StringUtil.isNotEmpty(srcInfo.getSsid())) {
				// 删除当前连接的小锐wifi信息
				Constants.getSSIDDBManager().deleteBySsidAndType(srcInfo.getSsid(), srcInfo.getType().shortValue());
				Constants.getSSIDDBManager().deleteBySsidAndType(srcInfo.getSsid(), SSID.SU_CONNECT_LAST_STORE.shortValue());
				SSID newssid = new SSID();
				newssid.setSsid(sid);
				newssid.setPwd(srcInfo.getPwd());
				newssid.setType(srcInfo.getType());
				newssid.setLastsuccesstime(new Date().getTime());
				// The record is added once as the last successful connection and, after its type
				// changes, once more as a stored entry to read the password from later.
				newssid.setType(SSID.SU_CONNECT_LAST_STORE.shortValue());// 最后一次成功
				Constants.getSSIDDBManager().add(newssid);
				newssid.setType(SSID.SU_CONNECT_STORE.shortValue());// 保存记录，用来取密码
				Constants.getSSIDDBManager().add(newssid);
				Constants.getSSIDDBManager().queryAll();
				// Switch entries stored under the current SSID are pointed at the new name and
				// keep the old password.
				updateSwitchBySSid(sid, srcInfo.getPwd());
			}
		}
	}

	/**
	 * 连接成功的小锐wifi
	 * <p>
	 * <p>
	 * 如果保存状态，需要把状态中的小锐wifi修改
	 * </p>
	 * 
	 * @param sid
	 *            连接成功的小锐wifi的名字
	 * 
	 */
	private void addSuWiFiConnected(String sid, String psd) {
		// Replaces the stored rows for sid. The last-store row is deleted and added again with the
		// current time and password, then the same is done for the store row, and finally the
		// switch entries for the current SSID get this name and password.
		Constants.getSSIDDBManager().deleteBySsidAndType(sid, SSID.SU_CONNECT_LAST_STORE.shortValue());
		SSID ssid = new SSID();
		ssid.setSsid(sid);
		ssid.setType(SSID.SU_CONNECT_LAST_STORE.shortValue());
		ssid.setLastsuccesstime(new Date().getTime());
		ssid.setPwd(psd);
		Constants.getSSIDDBManager().add(ssid);
		Constants.getSSIDDBManager().deleteBySsidAndType(sid, SSID.SU_CONNECT_STORE.shortValue());
		ssid.setType(SSID.SU_CONNECT_STORE.shortValue());
		Constants.getSSIDDBManager().add(ssid);
		updateSwitchBySSid(sid, ssid.getPwd());
	}

	/**
	 * 根据当前连接的wifi获取交换机中存储的wifi信息，并修正交换机中的wifi信息
	 * 
	 * @param sid
	 *            新的wifi名字
	 * @param pwd
	 *            新的wifi密码
	 */
	private void updateSwitchBySSid(String sid, String pwd) {
		// Looks up switch entries by the SSID the device reports at this moment, not by sid,
		// limited to WPA2_PSK. It rewrites the name and password on each one and saves them; no
		// matches means no change.
		String now = Constants.wifiAdmin.getSSID();
		// 查询所有该小锐wifi的交换机中连接设置信息
		ArrayList<SwitchAuthDomain> switchlist = Constants.getSwitchAuthDBManager().getSwitchAuthByWiFiNameAndType(now, WiFiType.WPA2_PSK.getValue());
		if (switchlist != null && switchlist.size() > 0) {
			for (int i = 0; i < switchlist.size(); i++) {
				SwitchAuthDomain saDomain = switchlist.get(i);
				saDomain.setWifiName(sid);
				saDomain.setWifiPass(pwd);
				Constants.getSwitchAuthDBManager().update(saDomain);
			}
		}
	}

	/**
	 * 重启小锐wifi后添加小锐wifi连接信息
	 * 
	 * @param sid
	 */
	private void addAfterRestartStart(String sid) {
		// If no stored record exists for sid, a last-store row with an empty password is added.
		// Otherwise the record is saved again through addSuWiFiConnected, which refreshes its time
		// and the matching switch entries. The two conditions below are exact opposites, so
		// exactly one branch runs.
		SSID ssid = Constants.getSSIDDBManager().getSuWifiConnectedSsid(sid);
		if (ssid == null || "".equals(ssid.getSsid()) || ssid.getSsid() == null) {
			// 没有找到相应的小锐wifi，说明改变了小锐wifi名称
			SSID ss = new SSID();
			ss.setSsid(sid);
			ss.setType(SSID.SU_CONNECT_LAST_STORE.shortValue());
			ss.setLastsuccesstime(new Date().getTime());
			// 没有密码
			ss.setPwd("");
			Constants.getSSIDDBManager().add(ss);
		}
		if (ssid != null && !"".equals(ssid.getSsid()) && ssid.getSsid() != null) {
			addSuWiFiConnected(ssid.getSsid(), ssid.getPwd());
		}
	}

	/**
	 * Empties the shared Constants lists and points the local fields back at them. It removes
	 * every row, resets the labels to "[0/0]" and "[0]", and collapses the PC control section if
	 * it is open.
	 */
	public void clearFellowViews() {
		log.debug("重连或者切换时，清空伙伴列表");
		Constants.fellowList.clear();
		Constants.blackList.clear();
		fellowList = Constants.fellowList;
		blackList = Constants.blackList;
		fellowlistView.removeAllViews();
		blacklistView.removeAllViews();
		refreshFellowNum();
		refreshBlackNum();
		if (controlmorelayout.getVisibility() == View.VISIBLE) {
			controlmorelayout.setVisibility(View.GONE);
			pcarrow.setBackgroundResource(R.drawable.pc_arrow_dp);

		}
	}

	/**
	 * Builds the close-PC confirmation. Confirm sends CLOSE_PC with the delay that checkDelay
	 * stored before the dialog opened, then closes the more-options panel and resets its arrow;
	 * cancel only closes the dialog.
	 */
	protected void initClosePc() {
		TextView tip = new TextView(context);
		tip.setText("      关闭电脑操作将会断开小锐WiFi连接，是否确定?");
		tip.setPadding(10, 10, 10, 10);
		tip.setTextSize(ScreenConstant.getTipTextSize());
		closePcDialog = new StartDialog(context);
		closePcDialog.setIcon(R.drawable.ic_menu_infodetails);
		closePcDialog.setMessage("    关闭电脑操作将会断开小锐WiFi连接，是否确定?");
		closePcDialog.setTitle(context.getResources().getText(R.string.closepc).toString());
		closePcDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// json-simple's JSONObject is map-based, so put stores delay as a string value
				// under delaytime and toJSONString writes it out.
				JSONObject j = new JSONObject();
				j.put("delaytime", delay);
				SuService.getFromSu(SuServiceCode.CLOSE_PC, j.toJSONString());
				Constants.toast_text(context, context.getResources().getString(R.string.actionDone));
				moreoptionpanel.setVisibility(View.GONE);
				closetimg.setImageResource(R.drawable.restart_arrow);
				closePcDialog.dismiss();
			}
		}).setNegativeButton("取消", null);
	}

	protected void initLogoutPc() {
		TextView tip = new TextView(context);
		tip.setText("      注销电脑操作将会断开小锐WiFi连接，是否确定?");
		tip.setPadding(10, 10, 10, 10);
		tip.setTextSize(ScreenConstant.getTipTextSize());
		logoutPcDialog = new StartDialog(context);
		logoutPcDialog.setIcon(R.drawable.ic_menu_infodetails);
		logoutPcDialog.setMessage("    注销电脑操作将会断开小锐WiFi连接，是否确定?");
		logoutPcDialog.setTitle(context.getResources().getText(R.string.logoutpc).toString());
		logoutPcDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				JSONObject j = new JSONObject();
				log.debug("注销pc");
				// Sends an empty JSON object, then turns off the device's own WiFi through
				// closeWifi after the dialog is dismissed.
				SuService.getFromSu(SuServiceCode.LOGOUT_PC, j.toJSONString());
				Constants.toast_text(context, context.getResources().getString(R.string.actionDone));
				logoutPcDialog.dismiss();
				Constants.wifiAdmin.closeWifi();
				logoutimg.setImageResource(R.drawable.restart_arrow);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				logoutimg.setImageResource(R.drawable.restart_arrow);
				logoutPcDialog.dismiss();
			}
		});
	}

	protected void initRestartPc() {
		TextView tip = new TextView(context);
		tip.setText("      重启电脑操作将会断开小锐WiFi连接，是否确定?");
		tip.setPadding(10, 10, 10, 10);
		tip.setTextSize(ScreenConstant.getTipTextSize());
		restartPcDialog = new StartDialog(context);
		restartPcDialog.setIcon(R.drawable.ic_menu_infodetails);
		restartPcDialog.setMessage("    重启电脑操作将会断开小锐WiFi连接，是否确定?");
		restartPcDialog.setTitle(context.getResources().getText(R.string.restartpc).toString());
		restartPcDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				JSONObject j = new JSONObject();
				log.debug("重启pc");
				// Sends RESTART_PC with an empty JSON object; both buttons reset the arrow image.
				SuService.getFromSu(SuServiceCode.RESTART_PC, j.toJSONString());
				Constants.toast_text(context, context.getResources().getString(R.string.actionDone));
				restartPcDialog.dismiss();
				restartpcimg.setImageResource(R.drawable.restart_arrow);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				restartpcimg.setImageResource(R.drawable.restart_arrow);
				restartPcDialog.dismiss();
			}
		});
	}

	/**
	 * Builds the restart confirmation. Confirm refreshes the stored record for the current SSID
	 * through addAfterRestartStart, then sends RESTART_START.
	 */
	protected void initRestartStart() {
		TextView tip = new TextView(context);
		tip.setText("      重启小锐WiFi操作将会断开小锐WiFi连接，重启完后需要重新连接小锐WiFi，是否确定?");
		tip.setPadding(10, 10, 10, 10);
		tip.setTextSize(ScreenConstant.getTipTextSize());
		restartSuDialog = new StartDialog(context);
		restartSuDialog.setIcon(R.drawable.ic_menu_infodetails);
		restartSuDialog.setMessage("    重启小锐WiFi操作将会断开小锐WiFi连接，重启完后需要重新连接小锐WiFi，是否确定?");
		restartSuDialog.setTitle(context.getResources().getText(R.string.restartstart).toString());
		restartSuDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String sid = Constants.wifiAdmin.getSSID();
				// With no SSID reported, confirm does nothing and the dialog stays open with its
				// arrow unchanged.
				if (sid != null && !"".equals(sid)) {
					addAfterRestartStart(sid);
					JSONObject j = new JSONObject();
					Constants.toast_text(context, context.getResources().getString(R.string.actionDone));
					log.debug("重启小锐");
					SuService.getFromSu(SuServiceCode.RESTART_START, j.toJSONString());
					restartSuDialog.dismiss();
					restartstartimg.setImageResource(R.drawable.restart_arrow);
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				restartstartimg.setImageResource(R.drawable.restart_arrow);
				restartSuDialog.dismiss();
			}
		});
	}

	protected void intiClosestart() {
		TextView tip = new TextView(context);
		tip.setText("      关闭小锐WiFi操作将会断开小锐WiFi连接，是否确定?");
		tip.setPadding(10, 10, 10, 10);
		tip.setTextSize(ScreenConstant.getTipTextSize());
		closeSuDialog = new StartDialog(context);
		closeSuDialog.setIcon(R.drawable.ic_menu_infodetails);
		closeSuDialog.setMessage("    关闭小锐WiFi操作将会断开小锐WiFi连接，是否确定?");
		closeSuDialog.setTitle(context.getResources().getText(R.string.closestart).toString());
		closeSuDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				JSONObject j = new JSONObject();
				log.debug("关闭小锐");
				// Sends CLOSE_START with an empty JSON object; both buttons reset the arrow image.
				SuService.getFromSu(SuServiceCode.CLOSE_START, j.toJSONString());
				Constants.toast_text(context, context.getResources().getString(R.string.actionDone));
				closeSuDialog.dismiss();
				closestartimg.setImageResource(R.drawable.restart_arrow);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				closestartimg.setImageResource(R.drawable.restart_arrow);
				closeSuDialog.dismiss();
			}
		});
	}

	/**
	 * Builds the rename and password confirmation. Confirm reads the form that canCommit has
	 * already checked, updates the local SSID and switch records, then sends UPDATE_SU_WIFI.
	 */
	protected void initUpdateSuDialog() {
		TextView tip = new TextView(context);
		tip.setText("      修改小锐WiFi操作将会断开小锐WiFi连接，是否确定保存修改?");
		tip.setPadding(5, 5, 5, 5);
		tip.setTextSize(ScreenConstant.getTipTextSize());
		updateSuDialog = new StartDialog(context);
		updateSuDialog.setIcon(R.drawable.ic_menu_infodetails);
		updateSuDialog.setMessage("    修改小锐WiFi操作将会断开小锐WiFi连接，是否确定保存修改?");
		updateSuDialog.setTitle(context.getResources().getText(R.string.modifysuwifi).toString());
		updateSuDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				StringBuffer sb = new StringBuffer();
				// Double quotes are stripped from the name, and all three values are trimmed
				// before use.
				String ssid = ssid_lbl_edit.getText().toString().replace("\"", "").trim();
				String old = ssidoldpwd_edittext.getText().toString().trim();
				// The new password comes from the confirm field, which canCommit required to equal
				// the new-password field.
				String newp = ssidpwdc_edittext.getText().toString().trim();
				sb.append("{");
				// Each value is passed with its closing quote, plus a comma for the first two, and
				// braces go around the lot; the fields go out in the order oldpwd, newpwd, ssid.
				SuService.toJson(sb, "oldpwd", old + "\",");
				SuService.toJson(sb, "newpwd", newp + "\",");
				SuService.toJson(sb, "ssid", ssid + "\"");
				sb.append("}");
				// An empty old or new password means a rename only, so the stored password moves to
				// the new name. Otherwise the new password is saved.
				if (StringUtil.isEmpty(old) || StringUtil.isEmpty(newp)) {
					changeSuWiFiNowConnect(ssid);
				} else {
					addSuWiFiConnected(ssid, newp);
				}
				Constants.toast_text(context, context.getResources().getString(R.string.actionDone));
				try {
					log.debug("修改小锐");
					// The payload is decoded again from its default-charset bytes as UTF-8 before
					// sending. On the checked encoding exception the handler returns early,
					// leaving the panel and dialog open.
					SuService.getFromSu(SuServiceCode.UPDATE_SU_WIFI, new String(sb.toString().getBytes(), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					log.addLog("不支持的编码" + e);
					return;
				}
				// The rename panel closes only after the request has been handed to SuService.
				changeSuWiFiSsidAndPwdPanel.setVisibility(View.GONE);
				updateSuDialog.dismiss();
			}
		}).setNegativeButton("取消", null);
	}

	public RelativeLayout getChangeSuWiFiSsidAndPwdPanelTitle() {
		return changeSuWiFiSsidAndPwdPanelTitle;
	}

	public void setChangeSuWiFiSsidAndPwdPanelTitle(RelativeLayout changeSuWiFiSsidAndPwdPanelTitle) {
		this.changeSuWiFiSsidAndPwdPanelTitle = changeSuWiFiSsidAndPwdPanelTitle;
	}

	/**
	 * Fills the name field with the current SSID, selected on focus so typing replaces it, and
	 * clears the three password fields before showing the panel.
	 */
	private void moveToSSidAndPwdPanal() {
		ssid_lbl_edit.setSelectAllOnFocus(true);
		ssid_lbl_edit.setText(Constants.wifiAdmin.getSSID());
		ssidpwdc_edittext.setText("");
		ssidpwd_edittext.setText("");
		ssidoldpwd_edittext.setText("");
		changeSuWiFiSsidAndPwdPanel.setVisibility(View.VISIBLE);
	}

	public RelativeLayout getMoreoptionpanel() {
		return moreoptionpanel;
	}

	public void setMoreoptionpanel(RelativeLayout moreoptionpanel) {
		this.moreoptionpanel = moreoptionpanel;
	}

	/**
	 * Hides whichever of the rename and more-options panels is open; the keyboard and spacer are
	 * left as they are.
	 */
	public void closeFocusPane() {
		if (changeSuWiFiSsidAndPwdPanel != null && changeSuWiFiSsidAndPwdPanel.getVisibility() == View.VISIBLE) {
			changeSuWiFiSsidAndPwdPanel.setVisibility(View.GONE);
		}
		if (moreoptionpanel != null && moreoptionpanel.getVisibility() == View.VISIBLE) {
			moreoptionpanel.setVisibility(View.GONE);
		}

	}

	public LinearLayout getMain() {
		return main;
	}

	public void setMain(LinearLayout main) {
		this.main = main;
	}
}
