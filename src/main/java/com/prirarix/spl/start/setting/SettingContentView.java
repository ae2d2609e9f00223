/*
 * Builds the settings screen and binds it to the preferences held in Constants.sysInfoSpre and
 * Constants.sysInfoEditor. The constructor inflates the layout, fills LayoutElements, restores
 * each toggle from its stored key and wires listeners that write changes back with commit. Most
 * dialogs are built once in the constructor; the self-service address dialog is rebuilt on every
 * click. An address change runs from the dialog's positive button through checkSelfAddr,
 * selfAddrValidator and SelfGoLoginAsyncTask. On success it updates the stored config, the school
 * pool, the cloud copy and the shown school name. The static fields et, selfserviceurl and
 * issubmiting carry state between the dialog and the asynchronous callback.
 */
package com.prirarix.spl.start.setting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.prirarix.spl.start.R;
import com.prirarix.spl.start.activity.SettingChooseSchoolActivity;
import com.prirarix.spl.start.activity.WebBrowserActivity;
import com.prirarix.spl.start.custom.AbstractContentView;
import com.prirarix.spl.start.custom.NumberPicker;
import com.prirarix.spl.start.custom.SettingDialog;
import com.prirarix.spl.start.domain.School;
import com.prirarix.spl.start.domain.SelfServiceConfig;
import com.prirarix.spl.start.fundation.fragment.FragmentContentBean;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.notify.NotifyFragment;
import com.prirarix.spl.start.onekeynet.OneKeyNetFragment;
import com.prirarix.spl.start.onekeynet.async.ACInterceptAsyncTask;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.onekeynet.async.LogoutAsyncTask;
import com.prirarix.spl.start.push.Utils;
import com.prirarix.spl.start.selfservice.SelfServiceAction;
import com.prirarix.spl.start.selfservice.async.SelfChooseSchoolAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfGoLoginAsyncTask;
import com.prirarix.spl.start.setting.activity.AboutActivity;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.LayoutUtils;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.SchoolPool;
import com.prirarix.spl.start.util.ScreenConstant;
import com.prirarix.spl.start.util.StringUtil;
import com.prirarix.spl.start.util.UserStateUtil;
import com.prirarix.spl.start.version.DownloadSender;
import com.prirarix.spl.start.version.UpdateManager;

import java.io.File;

public class SettingContentView extends AbstractContentView
{

	/**
	 * Reassigned each time the address dialog opens; checkSelfAddr reads it, so that dialog must
	 * have been shown at least once before the check runs.
	 */
	public static EditText et;
	 /**
	  * Holds the formatted address from checkSelfAddr until the request returns; refreshSchoolInfo
	  * reads it, and it is reset to an empty string after a successful save.
	  */
	 public static String selfserviceurl;
	private RelativeLayout baseLayout;
	private ScrollView setting_mainscrollview;

	/**
	 * Its fields are never assigned in this class, so they are all filled by
	 * LayoutUtils.getAllElementsFromLayout in the constructor; no field may be used before that
	 * call.
	 */
	@SuppressWarnings("unused")
	private class LayoutElements
	{
		public CheckBox setup_FeeNotifyCheck;
		public TextView setup_FeeNotifyText;
		public CheckBox setup_SaveNotifyCheck;
		public RelativeLayout setup_SaveNotifyLayout;
		public ImageView setup_SaveOKNCheck;
		public RelativeLayout setup_SaveOKNLayout;
		public RelativeLayout setup_CheckVersion;
		public RelativeLayout setup_CopyRight;
		public Button setup_SuggestBtn;
		public ImageView downcloseWiFi;
		public TextView setup_VersionName;
		public CheckBox autologin_Check;
		public CheckBox sendcrash_Check;
		public RelativeLayout setup_clearNotifyLayout;
		public RelativeLayout aboutlayout;
		public RelativeLayout helplayout;
		public RelativeLayout updateselfaddrLayout;
		public TextView updateselfaddrItem;
		public ImageView updateselfaddrCheck;
		public RelativeLayout changeschoolLayout;
		public ImageView changeschoolimg;
		public TextView schoolname;
		public TextView changeschooltitle;
		public RelativeLayout autologin_Layout;
		public RelativeLayout sendCrash_Layout;
		public TextView setup_CopyrightText;
		public TextView setup_share;
		public ImageView downcode;
		public RelativeLayout school_layout;
	}

	/**
	 * Limited to 1..30 in the constructor; its value is stored as FeeNotifyDays when the
	 * fee-reminder dialog is confirmed.
	 */
	private NumberPicker picker;
	/**
	 * Both buttons of this dialog go to dialog_listener, which decides by the button id.
	 */
	private SettingDialog dialog;
	private SettingDialog notifyDialog;
	private static LogUtil log = LogUtil
			.getLogger(SettingContentView.class);
	/**
	 * Blocks a second address check while one is in flight: set before the request starts and
	 * cleared as the first step of its callback. Being static, it is shared by every instance.
	 */
	public static boolean issubmiting = false;
	private LayoutElements layoutElements;
	/**
	 * This class only ever sets it to true; the help click opens the page only while it is false.
	 */
	public static boolean isHelpOpen = false;
	/**
	 * Recreated on every click of the address row, so each opening gets a new EditText in et.
	 */
	private SettingDialog updateSelfAddrDialog;
	private SettingDialog clearInfoDialog;
	private SettingDialog openCodeDialog;
	private SettingDialog openAutoTipDialog;

	/**
	 * Builds all views and dialogs and restores their state, so the view is ready as soon as
	 * construction finishes; the context must be a MainActivity for the notification-clearing
	 * listener to work.
	 */
	public SettingContentView(Context mcontext, LayoutInflater factroy)
	{
		this.context = mcontext;
		mainlayout = factroy.inflate(R.layout.activity_systemsetting, null);
		baseLayout = (RelativeLayout) mainlayout.findViewById(R.id.setup_BaseLayout);
		setting_mainscrollview = (ScrollView)mainlayout.findViewById(R.id.setting_mainscrollview);
		// The picker lets the user choose how many days before the end of the month the fee
		// reminder appears.
		picker = new NumberPicker(context);
		picker.setMaxValue(30);
		picker.setMinValue(1);

		dialog = new SettingDialog(context)
				.setTitle("输入提醒时间：")
				.setIcon(R.drawable.ic_menu_infodetails)
				.setView(picker.getView())
				.setPositiveButton("确定", dialog_listener)
				.setNegativeButton("取消", dialog_listener);
		// The picker is sized to a third of the screen height, so with a height of 1920 px it gets
		// 640 px.
		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, Constants.getScreenHeight() / 3);
		picker.getView().setLayoutParams(para);

		notifyDialog = new SettingDialog(context)
				.setTitle("清空通知记录")
				.setPositiveButton("清空", notify_dialog_listener)
				.setNegativeButton("取消", null);

		final int padding = 10;
		TextView tv = new TextView(context);
		tv.setText("    清除账号信息？");
		tv.setPadding(padding, padding, padding, padding);
		tv.setTextSize(ScreenConstant.getTipTextSize());
		// setInsertViewGone hides the dialog's custom view area, so only the message is shown.
		clearInfoDialog = new SettingDialog(context)
				.setTitle("提示").setMessage("清除账号信息？")
				.setIcon(R.drawable.ic_menu_infodetails)
				.setInsertViewGone()
				.setPositiveButton("清除", info_dialog_listener)
				.setNegativeButton("取消", null);

		// 对布局声明变量
		layoutElements = new LayoutElements();

		// 反射变量
		LayoutUtils.getAllElementsFromLayout(context, layoutElements,
				mainlayout);

		// 费用通知
		layoutElements.setup_FeeNotifyCheck.setChecked(Constants.sysInfoSpre
				.getBoolean("isFeeNotify", false));
		// The label follows the stored state; with FeeNotifyDays at 5 it reads as a reminder in
		// the last 5 days of the month, and the days default to 1 when never saved.
		if (layoutElements.setup_FeeNotifyCheck.isChecked())
		{
			layoutElements.setup_FeeNotifyText.setText(String.format(
					"每月最后%s天提醒充值",
					Constants.sysInfoSpre.getInt("FeeNotifyDays", 1)));
		}
		else
		{
			layoutElements.setup_FeeNotifyText.setText("每月提醒充值");
		}

		// Checking the box saves nothing yet; the true value and the day count are written only by
		// the dialog's positive button. Unchecking saves false at once.
		layoutElements.setup_FeeNotifyCheck
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked)
					{
						if (isChecked)
						{
							// 显示dialog
							picker.resetFocus();
							dialog.show();
						}
						else
						{
							Constants.sysInfoEditor.putBoolean("isFeeNotify",
									false);
							layoutElements.setup_FeeNotifyText.setText("每月提醒充值");
							Constants.sysInfoEditor.commit();
						}
					}
				});

		// 消息通知
		layoutElements.setup_SaveNotifyCheck.setChecked(Constants.sysInfoSpre
				.getBoolean("isNewsNotify", true));
		// Unlike the other toggles, news notification defaults to true when the key was never
		// written.
		layoutElements.setup_SaveNotifyCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked)
					{
						if (isChecked)
						{
							Constants.sysInfoEditor.putBoolean("isNewsNotify",
									true);
							Constants.sysInfoEditor.commit();
							// After saving the flag, the request runs against
							// Constants.oneKeyNetAction; push registration starts only when the
							// status code is 5 and the app is not yet bound, so repeated toggling
							// does not register twice.
							new ACInterceptAsyncTask()
									.doJob(
											Constants.oneKeyNetAction,
											new HttpTaskCallBack()
											{

												@Override
												public void requestReturned(
														BackResult result)
												{

													if (result.getStatusCode() == 5)
													{

														if (!Utils.hasBind(context.getApplicationContext()))
														{

															PushManager
																	.startWork((context.getApplicationContext()),
																			0,
																			Utils.getMetaValue(context,
																					"api_key"));
															//lbs推送
															PushManager.enableLbs(context.getApplicationContext());
														}

													}

												}
											});

						}
						else
						{
							Constants.sysInfoEditor.putBoolean("isNewsNotify",
									false);
							Constants.sysInfoEditor.commit();
						}
					}
				});

		// 清除账号信息
		layoutElements.setup_SaveOKNLayout
				.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						clearInfoDialog.show();

					}});

		// Shows the version name followed by the fixed value 1421, so VERSION_NAME 2.0 displays as
		// v2.0 1421.
		layoutElements.setup_VersionName.setText("v" + Constants.VERSION_NAME
				+ " " + 1421);

		// 版本检测
		layoutElements.setup_CheckVersion
				.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Marks the check as started by the user; the logout callback in
						// onCancelTask shows its error toast only while this stays false.
						Constants.isAutoCheckUpdate = false;
						if (Constants.checkNetWork(context))
						{

							// One UpdateManager is kept in Constants and reused; onCancelTask sets
							// it back to null, so the next manual check builds a new one.
							if (Constants.updateManager == null)
							{
								Constants.updateManager = new UpdateManager(
										context)
								{
									@Override
									protected void onCancelTask()
									{
										// When the update is mandatory, cancelling logs out; on
										// status 0 it blocks Wi-Fi, marks the user logged out and
										// ends the process.
										if (Constants.isMustUpdate())
										{
											new LogoutAsyncTask()
													.doJob(Constants.oneKeyNetAction,
															new HttpTaskCallBack()
															{

																@Override
																public void requestReturned(
																		BackResult res)
																{
																	if (res.getStatusCode() == 0)
																	{
																		// 断网
																		// 设置屏蔽Wi-Fi
																		UserStateUtil.isWiFiBlocking = true;
																		Constants
																				.setLogin(false);
																		android.os.Process.killProcess(android.os.Process
																				.myPid());
																	}
																	else
																	{
																		if (!Constants.isAutoCheckUpdate)
																		{
																			Constants
																					.toastlong_text(
																							context,
																							res.getError());
																		}
																	}
																}
															});
										}

										// This toast and the reset of updateManager run at once,
										// without waiting for the logout request to return.
										Constants
												.toastlong_text(context, "取消更新");
										Constants.updateManager = null;
									}
								};
							}

							// Any version.xml left from an earlier check is removed from external
							// storage before the new download begins.
							File tmp = new File(Environment
									.getExternalStorageDirectory().toString()
									+ "/version.xml");
							if (tmp.exists())
								tmp.delete();
							new DownloadSender(context)
									.execute("http://updates.example/das/appnotify/version.xml");
						}
						else
						{
							Constants.toastlong_text(context, context
									.getResources().getString(
											R.string.internet_connected_failed));
						}
					}
				});

		// 版权
		layoutElements.setup_CopyRight.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{

				// This row is hidden further down in the constructor, so this dialog can only open
				// if the row is made visible again.
				LinearLayout showLayout = new LinearLayout(context);
				showLayout.setOrientation(LinearLayout.VERTICAL);
				showLayout.setGravity(Gravity.CENTER_HORIZONTAL);

				TextView text = new TextView(context);
				text.setText(String.format("%s%n","  " + "示例科技 版权所有\n\n All Rights Reserved"));
				// The size is 30 divided by the screen scale and then by the density; with scale
				// 1.0 and density 2.0 it is 15.
				text.setTextSize((float) (30 / Constants.getScreenScale() / Constants
						.getScreenDensity()));
				text.setPadding(10, 10, 10, 10);
				showLayout.addView(text);
				showLayout
						.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));

				final SettingDialog copyDialog = new SettingDialog(context);
				copyDialog
						.setTitle("版权信息")
						.setIcon(R.drawable.ic_menu_infodetails)
						.setView(showLayout)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(
											DialogInterface dialog, int which)
									{

										copyDialog.dismiss();

									}
								});
				copyDialog.show();

			}
		});

		// 清空通知记录
		layoutElements.setup_clearNotifyLayout
				.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						notifyDialog.show();
					}
				});

		// 修改自助大厅网址
		layoutElements.updateselfaddrLayout
				.setOnClickListener(new View.OnClickListener()
				{
					// Building a new dialog here means the text field always starts from the saved
					// config, not from what was typed the last time.
					@Override
					public void onClick(View v)
					{
						updateSelfAddrDialog = new SettingDialog(context)
								.setIcon(R.drawable.ic_menuedit)
								.setTitle("修改自助大厅网址")
								.setPositiveButton("修改",
										updateSelfAddrDialog_listener)
								.setNegativeButton("取消", null);

						// 输入框界面
						LinearLayout showLayout = new LinearLayout(context);
						showLayout.setOrientation(LinearLayout.VERTICAL);
						showLayout.setGravity(Gravity.CENTER_HORIZONTAL);
						showLayout.setPadding(10, 10, 10, 10);

						et = new EditText(context);
						et.setBackgroundResource(R.drawable.edit2);
						et.setLines(3);
						et.setHint("请输入自助大厅网址");
						et.setHintTextColor(context.getResources().getColor(
								R.color.hint));
						et.setGravity(Gravity.TOP);
						et.setTextSize(ScreenConstant.getTipTextSize());
						// Enter on key-down hides the soft keyboard and consumes the event; every
						// other key returns false and is handled normally.
						et.setOnKeyListener(new View.OnKeyListener()
						{
							@Override
							public boolean onKey(View v, int keyCode,
									KeyEvent event)
							{
								boolean res = false;
								if (KeyEvent.KEYCODE_ENTER == keyCode
										&& event.getAction() == KeyEvent.ACTION_DOWN)
								{
									InputMethodManager imm = (InputMethodManager) context
											.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(
											v.getWindowToken(), 0);
									res = true;

								}
								return res;
							}
						});

						SelfServiceConfig ssc = Constants
								.getSelfServiceConfigDBManager().getConfig();
						if (StringUtil.isNotEmpty(ssc.getUrl()))
						{
							et.setText(ssc.getUrl());
						}
						else
						{
							et.setText("http://");
						}

						showLayout.addView(et);
						showLayout
								.setLayoutParams(new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.MATCH_PARENT,
										ViewGroup.LayoutParams.WRAP_CONTENT));
						updateSelfAddrDialog = updateSelfAddrDialog
								.setView(showLayout);
						updateSelfAddrDialog.show();
					}
				});

		// 切换学校
		layoutElements.changeschoolLayout
				.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						openChooseSchool();
					}
				});

		// 反馈与建议
		layoutElements.setup_SuggestBtn
				.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						MainActivity.openSuggest();
					}
				});

		// 和首页的下线共用
		layoutElements.downcloseWiFi.setOnClickListener(new View.OnClickListener()
		{

			// Reuses the home page's logout by casting the fragment at index 0 of
			// MainActivity.fragmentContentList to OneKeyNetFragment, so that fragment must stay
			// first in the list.
			@Override
			public void onClick(View view)
			{

				((OneKeyNetFragment) MainActivity.fragmentContentList.get(0)
						.getFragment()).getFragmentView().getLogoutPage()
						.Logout();

			}
		});

		// 隐藏无用的布局
		layoutElements.setup_SaveNotifyLayout.setVisibility(View.GONE);
		// Both rows are hidden, yet their listeners are still attached above.
		layoutElements.setup_CopyRight.setVisibility(View.GONE);

		// 显示帮助
		layoutElements.helplayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// The flag keeps repeated taps from opening the help page more than once.
				if (isHelpOpen == false) {
					isHelpOpen = true;
					SettingContentView.openHelplayout();
				}

			}

		});

		// 关于信息
		layoutElements.aboutlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				openAbout();

			}
		});

		// Shows or hides the school row from the stored config once at construction; checkSelfAddr
		// calls it again after a successful save.
		setSchoolName();

		// 发送崩溃日志
		layoutElements.sendcrash_Check.setChecked(Constants.sysInfoSpre
				.getBoolean("issendCrash", false));

		// Stores the crash-report choice under issendCrash; the box defaults to unchecked.
		layoutElements.sendcrash_Check
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundbutton,
							boolean isChecked) {
					if (isChecked) {
						Constants.sysInfoEditor.putBoolean("issendCrash", true);
						Constants.sysInfoEditor.commit();
					} else {
						Constants.sysInfoEditor.putBoolean("issendCrash", false);
						Constants.sysInfoEditor.commit();

					}
		
					}
				});

		layoutElements.autologin_Check.setChecked(Constants.sysInfoSpre.getBoolean("isAutoLogin", false));
	
		initAutoTipDialog();
		// A click listener is used instead of a checked-change listener, so setChecked from
		// refreshAutoLogin or from the cancel button does not open the risk dialog again.
		layoutElements.autologin_Check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// By the time onClick runs the box has already toggled, so checked here means the
				// user just turned auto login on; the value is saved only when the dialog is
				// confirmed.
				if (layoutElements.autologin_Check.isChecked()) {
					openAutoTipDialog.show();

				} else {
					Constants.sysInfoEditor.putBoolean("isAutoLogin", false);
					Constants.sysInfoEditor.commit();
				}
			}
		});
		
		// 二维码初始化
		initPopUpDialog();
		// The QR code dialog is built once by initPopUpDialog and only shown here.
		layoutElements.downcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				openCodeDialog.show();

			}
		});

	}


	/**
	 * Positive saves the flag and the chosen days, e.g. picker value 7 stores FeeNotifyDays 7. Any
	 * other button saves false and unchecks the box; unchecking fires the box's listener, which
	 * writes false and the plain label again.
	 */
	public DialogInterface.OnClickListener dialog_listener = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			if (which == DialogInterface.BUTTON_POSITIVE)
			{
				Constants.sysInfoEditor.putBoolean("isFeeNotify", true);
				Constants.sysInfoEditor.putInt("FeeNotifyDays",
						picker.getValue());
				layoutElements.setup_FeeNotifyText.setText(String.format(
						"每月最后%s天提醒充值", picker.getValue()));
				Constants.sysInfoEditor.commit();
			}
			else
			{
				Constants.sysInfoEditor.putBoolean("isFeeNotify", false);
				Constants.sysInfoEditor.commit();
				layoutElements.setup_FeeNotifyText.setText("每月提醒充值");
				layoutElements.setup_FeeNotifyCheck.setChecked(false);
			}
		}
	};

	/**
	 * Deletes every stored notice and the cached images, then refreshes the notification list only
	 * if it is the current tab. The cast makes context a required MainActivity.
	 */
	private DialogInterface.OnClickListener notify_dialog_listener = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{

			Constants.getNoticeDBManager().deleteAll();
			// 清空缓存图片
			deleteAllImg();

			// Both the activity's tag and the current fragment's id must read notify before the
			// fragment is cast to NotifyFragment.
			if ("notify".equals(((MainActivity) context).getCurTag()))
			{
				MainActivity activity = (MainActivity) context;
				FragmentContentBean cb = MainActivity
						.getCurrentFragmentContent();
				if ("notify".equals(cb.getId()))
				{
					NotifyFragment notify = (NotifyFragment) cb.getFragment();
					notify.getFragmentView().refresh();
				}
			}

			Constants.toastlong_text(context, "清空成功");
			notifyDialog.dismiss();
			log.addLog("清空消息成功");
		}
	};
	
	/**
	 * Turns off auto login and saved password and resets isPackageOutOfTime; the auto-login box is
	 * not updated here, and refreshAutoLogin can bring it back in line with the stored value.
	 */
	private DialogInterface.OnClickListener info_dialog_listener = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{

			Constants.sysInfoEditor.putBoolean("isAutoLogin", false);
			Constants.sysInfoEditor.putBoolean("isSavePasswd", false);
			Constants.sysInfoEditor.commit();
			Constants.isPackageOutOfTime = false;
			Constants.toastlong_text(context, "清除成功");
			clearInfoDialog.dismiss();
			log.addLog("清除账号信息成功");
		}
	};

	/**
	 * The dialog is dismissed as soon as checkSelfAddr returns, including when the address fails
	 * validation or the request is still running; the success callback's own dismiss then finds it
	 * already closed.
	 */
	private DialogInterface.OnClickListener updateSelfAddrDialog_listener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            checkSelfAddr();
            if (updateSelfAddrDialog != null)
            {
                updateSelfAddrDialog.dismiss();
            }
        }
    };


	/**
	 * Formats and validates the typed address, then checks it on the server with
	 * SelfGoLoginAsyncTask. Success saves it into the self-service config and school data; failure
	 * only shows a message chosen from the login and Wi-Fi state.
	 */
	private void checkSelfAddr()
	{
		if (issubmiting)
		{
			Constants.toastlong_text(context, "正在检测自助大厅网址");
			return;
		}
		else
		{
			// The formatted address is written back into the field so the user sees the exact
			// value that will be checked.
			selfserviceurl = Constants.formatSelfAddrUrl(et.getText().toString()
					.trim());
			et.setText(selfserviceurl);

			// The validator returns true for an invalid address, after it has already shown its
			// own toast.
			if (selfAddrValidator(context, selfserviceurl))
			{
				return;
			}
			else
			{
				issubmiting = true;
				Constants.toastlong_text(context, "正在检测自助大厅网址");
				new SelfGoLoginAsyncTask().doJob(selfserviceurl,
						new HttpTaskCallBack()
						{
							@Override
							public void requestReturned(BackResult result)
							{
								// Clearing the flag first lets a new check start after either
								// outcome.
								issubmiting = false;

								// 判断错误结果
								if (result.getStatusCode() == 0)
								{
									SelfServiceConfig ssc = Constants
											.getSelfServiceConfigDBManager()
											.getConfig();
									ssc.setUrl(selfserviceurl);

									if ("".equals(ssc.getSchoolUuid()))
									{
										ssc.setUrl("http://");
									}
									else
									{
										refreshSchoolInfo(ssc);
									}

									Constants.getSelfServiceConfigDBManager()
											.update(ssc);

									// The isChooseSchool flag, the cloud sync and the refresh of
									// the shown name happen only when a school uuid is set.
									if (!"".equals(ssc.getSchoolUuid()))
									{
										Constants.sysInfoEditor.putBoolean(
												"isChooseSchool", true);
										Constants.sysInfoEditor.commit();

										updateSelfUrl(
												ssc.getSchoolUuid() + "",
												ssc.getUrl());
										setSchoolName();
									}
									Constants.toast_text(context, "修改已保存");

									// 刷新自助大厅
									Constants.selfServiceAction = new SelfServiceAction();

									log.addLog("修改自助大厅网址成功");
									selfserviceurl = "";

									if (updateSelfAddrDialog != null)
									{
										updateSelfAddrDialog.dismiss();
									}

								}
								else
								{
									// Failure messages: a logged-in user with a school is told the
									// address does not match that school; otherwise the text asks
									// to check the address, except when Wi-Fi is blocked while
									// logged out, which asks to connect first.
									if (Constants.isLoginSuccess())
									{
										if (!"".equals(Constants.getSelfServiceConfigDBManager().getConfig().getSchoolUuid()))
										{
											Constants
											.toastlong_text(
													context,
													"您选择的学校自助大厅地址与当前所在学校不同，请检查是选错学校，或者自行修改自助大厅网址后再进行保存");
										}
										else
										{
											Constants
											.toastlong_text(
													context,
													"自助大厅网址检测失败，请校对网址后再修改");
										}
									}
									else
									{
										if (UserStateUtil.isWiFiBlocking)
										{
											Constants.toastlong_text(context,
													"请先联网");
										}
										else
										{
											Constants
													.toastlong_text(
															context,
															"自助大厅网址检测失败，请校对网址后再修改");
										}
									}
								}
							}
						});

			}
		}
	}

	/**
	 * 校验自助大厅网址，不合法时提示并返回 true
	 */
	public static boolean selfAddrValidator(Context context, String addr)
	{
		boolean isBreak = false;
		String s = Constants.formatSelfAddrUrl(addr);

		if (StringUtil.isEmpty(s) || "http://".equals(s.toLowerCase())
				|| "https://".equals(s.toLowerCase()))
		{
			Constants.toastlong_text(context, "自助大厅网址不能为空");
			isBreak = true;
		}
		else if (Constants.isIncludeChinese(s))
		{
			Constants.toastlong_text(context, "自助大厅网址中不能包含中文");
			isBreak = true;
		}

		return isBreak;
	}

	/**
	 * Does nothing when the config's school uuid is not in SchoolPool.schoolMaps; otherwise it
	 * writes the static selfserviceurl into the school, saves it to the school table and refreshes
	 * the pool.
	 */
	protected void refreshSchoolInfo(SelfServiceConfig ssc)
	{
		if (SchoolPool.schoolMaps.get(ssc.getSchoolUuid()) != null)
		{
			School sc = SchoolPool.schoolMaps.get(ssc.getSchoolUuid());
			sc.setSelfUrl(selfserviceurl);
			// The update time is stored in whole seconds: 5250 ms becomes 5.
			Constants.getSchoolDBManager().update(sc.getSchoolUuid(),
					sc.getSelfUrl(), sc.getSchoolSsid(),
					System.currentTimeMillis() / 1000, sc.getHasSelf(),
					sc.getSchoolWtUrl(), sc.getSchoolWtCallBack());

			SchoolPool.refresh(sc);
		}

	}

	/**
	 * Sends the new address for the school to the server with the literal first argument 1; the
	 * result is only logged and the local data is not changed here.
	 */
	private void updateSelfUrl(String uuid, String selfUrl)
	{
		new SelfChooseSchoolAsyncTask().doJob("1", uuid, selfUrl,
				new HttpTaskCallBack()
				{
					@Override
					public void requestReturned(BackResult res)
					{
						if (res.getStatusCode() == 0)
						{
							log.addLog("云端同步学校自助地址信息成功");
						}
						else
						{
							log.addLog("云端同步修改失败，失败原因" + res.getError());
						}
					}
				});
	}

	/**
	 * Deletes only plain files directly inside start/imgdownload on external storage, and only
	 * while the storage is mounted; subfolders are left in place.
	 */
	private void deleteAllImg()
	{
		String sdStatus = Environment.getExternalStorageState();
		if (sdStatus.equals(android.os.Environment.MEDIA_MOUNTED))
		{ // 检测sd是否可用
			String sdpath = Environment.getExternalStorageDirectory() + "/";
			String mSavePath = sdpath + "start/imgdownload";
			File dir = new File(mSavePath);
			if (dir.exists())
			{
				File[] files = dir.listFiles();
				for (File f : files)
				{
					if (f.isFile())
					{
						f.delete();
					}
				}
			}
		}
	}

	public ScrollView getSetting_mainscrollview() {
		return setting_mainscrollview;
	}

	public void setSetting_mainscrollview(ScrollView setting_mainscrollview) {
		this.setting_mainscrollview = setting_mainscrollview;
	}
	
	
	/**
	 * Builds the auto-login warning once. Enable saves true; cancel unchecks the box and saves
	 * false, so the box and the stored value stay in step either way.
	 */
	private void initAutoTipDialog() {
		openAutoTipDialog = new SettingDialog(context);
		openAutoTipDialog.setTitle("自动登录风险须知");
		openAutoTipDialog.setMessage("    启用后小锐会自动连接上校园网,请确认自己的套餐计费是否适用自动登录.");
		openAutoTipDialog.setIcon(R.drawable.ic_menu_infodetails);
		
		final int padding = 10;

		TextView tv2 = new TextView(context);
		tv2.setText("   启用后小锐会自动连接上校园网,请确认自己的套餐计费是否适用自动登录.");
		tv2.setPadding(padding, padding, padding, padding);
		tv2.setTextSize(ScreenConstant.getTipTextSize());

		openAutoTipDialog.setPositiveButton("启用", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int i) {
				Constants.sysInfoEditor.putBoolean("isAutoLogin", true);
				Constants.sysInfoEditor.commit();
				openAutoTipDialog.dismiss();

			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int i) {
				layoutElements.autologin_Check.setChecked(false);

				Constants.sysInfoEditor.putBoolean("isAutoLogin", false);
				Constants.sysInfoEditor.commit();
				openAutoTipDialog.dismiss();

			}
		});

	}
	
	  /**
	   * Sets Constants.isToChooseSchool and starts the school chooser from the context of the
	   * current fragment's view; nothing happens when there is no current fragment.
	   */
	  protected void openChooseSchool() {
			Activity activity = null;
			if (MainActivity.getCurrentFragmentContent() != null
					&& MainActivity.getCurrentFragmentContent().getFragment() != null)
			{
				if (MainActivity.getCurrentFragmentContent().getFragment()
						.getView().getContext() instanceof Activity)
				{
					activity = (Activity) MainActivity
							.getCurrentFragmentContent().getFragment().getView()
							.getContext();
				}
	
				Constants.isToChooseSchool = true;
				// 进入选择学校
				Intent intent = new Intent();
				intent.setClass(activity, SettingChooseSchoolActivity.class);
				activity.startActivity(intent);
			}
		}
	  
	  /**
	   * The school row is shown only when the config manager exists, the config has a non-empty
	   * school uuid and that school is in SchoolPool. A non-empty SSID from the pooled school is
	   * copied into the stored config.
	   */
	  public void setSchoolName() {

			if (Constants.getSelfServiceConfigDBManager() != null) {
				SelfServiceConfig config = Constants
						.getSelfServiceConfigDBManager().getConfig();
				if (!"".equals(config.getSchoolUuid())) {
					School s = (School) SchoolPool.schoolMaps.get(config
							.getSchoolUuid());
					if (s != null) {
						layoutElements.schoolname.setText(s.getName());

						if (!"".equals(s.getSchoolSsid())) {
							config.setSchoolSsid(s.getSchoolSsid());
							Constants.getSelfServiceConfigDBManager().update(
									config);
						}
						layoutElements.school_layout
								.setVisibility(View.VISIBLE);

						// The size is 45 divided by screen scale and density, so scale 1.0 and
						// density 3.0 give 15.
						layoutElements.schoolname
								.setTextSize((float) (45 / Constants
										.getScreenScale() / Constants
										.getScreenDensity()));

					} else {
						layoutElements.school_layout.setVisibility(View.GONE);
					}
				} else {
					layoutElements.school_layout.setVisibility(View.GONE);
				}
			} else {
				layoutElements.school_layout.setVisibility(View.GONE);
			}

		}
	  
	  
	  /**
	   * Opens the about screen from the current fragment's activity, and only when a current
	   * fragment exists whose view context is an Activity.
	   */
	  protected void openAbout(){

			if (MainActivity.getCurrentFragmentContent() != null
					&& MainActivity.getCurrentFragmentContent().getFragment() != null)
				if (MainActivity.getCurrentFragmentContent().getFragment()
						.getView().getContext() instanceof Activity)
				{
					Activity activity = (Activity) MainActivity
							.getCurrentFragmentContent().getFragment().getView()
							.getContext();
					// 进入关于信息
					Intent intent = new Intent();
					intent.setClass(activity, AboutActivity.class);
					activity.startActivity(intent);
				}
		}
	  
	  
	  /**
	   * WebBrowserActivity.URL is static and must be set before the activity starts, because it is
	   * not passed in the Intent.
	   */
	  public static void openHelplayout() {

			WebBrowserActivity.URL = "file:///android_asset/help.html";

			if (MainActivity.getCurrentFragmentContent() != null
					&& MainActivity.getCurrentFragmentContent().getFragment() != null)
			{
				if (MainActivity.getCurrentFragmentContent().getFragment()
						.getView().getContext() instanceof Activity)
				{
					Activity activity = (Activity) MainActivity
							.getCurrentFragmentContent().getFragment().getView()
							.getContext();
					// 进入帮助页面
					Intent intent = new Intent();
					intent.setClass(activity, WebBrowserActivity.class);
					activity.startActivity(intent);
				}
			}
		}
	  
	  /**
	   * Brings the box back to the stored isAutoLogin value after it has been changed elsewhere;
	   * it compares first, and since setChecked does not fire the click listener, the warning
	   * dialog does not appear.
	   */
	  public void refreshAutoLogin() {
			if (layoutElements.autologin_Check != null) {
				if (layoutElements.autologin_Check.isChecked() != Constants.sysInfoSpre
						.getBoolean("isAutoLogin", false)) {
					layoutElements.autologin_Check.setChecked(Constants.sysInfoSpre
							.getBoolean("isAutoLogin", false));
				}
			}
		}
	  
	  /**
	   * The image's bounds are 60 by 80 dp converted to pixels by Constants.dip2px; the positive
	   * button has no listener.
	   */
	  private void initPopUpDialog() {
			openCodeDialog = new SettingDialog(context);
			openCodeDialog.setTitle("小锐助手二维码");
			final ImageView img = new ImageView(context);
			Drawable shareimge;
				shareimge = context.getResources().getDrawable(
						R.drawable.share_img_qq);

			int px = (int) Constants.dip2px(60);
			int py = (int) Constants.dip2px(80);
			shareimge.setBounds(0, 0, px, py);

			img.setImageDrawable(shareimge);// 为ImageView设置要显示的drawable
			openCodeDialog.setView(img);

			openCodeDialog.setPositiveButton("确定", null);
		}
	  
	  /**
	   * true shows the row for changing the self-service address and false hides it.
	   */
	  public void refreshModifySelfUrlLayout(boolean flag){

			if(flag){
			layoutElements.updateselfaddrLayout
					.setVisibility(View.VISIBLE);
			}
			else{
				layoutElements.updateselfaddrLayout
				.setVisibility(View.GONE);
			}
			
		}
}
