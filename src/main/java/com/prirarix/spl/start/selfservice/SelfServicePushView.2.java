package com.prirarix.spl.start.selfservice;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.TextView;
import com.prirarix.spl.start.R;
import com.prirarix.spl.start.custom.PushView;
import com.prirarix.spl.start.custom.StartDialog;
import com.prirarix.spl.start.domain.PolicyChangeConfirm;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.selfservice.async.SelfModifyPasswordAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfPolicyChangeAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfPolicyChangeConfirmAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfResumeAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfSuspendAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfTransferAsyncTask;
import com.prirarix.spl.start.util.BASE64Utils;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.HttpUtil;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.ScreenConstant;
import com.prirarix.spl.start.util.StringUtil;
import com.prirarix.spl.start.util.UserStateUtil;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * 自助服务上方板块视图,主要提供交互接口
 */
public class SelfServicePushView {

	private int curSelected;
	private LogUtil log = LogUtil.getLogger(SelfServiceContentView.class);
	private Map<Integer, String> packagesMap = null;
	private Map<String, String> timeTypeMap = null;
	private Context context;
	public static String pwd = "";		// 缓存当前用户密码
	private LayoutElements layoutElements;

	private PushView view; // 整个View层
	private boolean isSubmiting = false; // 流程是否处于提交中

	private Map<Integer,String> chooseOperatorUserMap=new HashMap<Integer,String>();  //运营商名称Map
	private Map<Integer,String> chooseOperatorUuidMap=new HashMap<Integer,String>();  //运营商uuidmap map集合
	private String operatorsConfigUuid=null; //当前选中运营商的uuid
	
	private String submitMethodIsRunningMsg = ""; // 在某个流程正在执行时，当点击其他流程按钮时显示的提示
	/**
	 * 绑定各控件的事件。
	 */
	private void bindEvent() {
		// 点击空白,则隐藏键盘
		layoutElements.acctountpanel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyBoard(context);
			}
		});
		/**
		 * 套餐续费
		 */
		// 自助套餐板块标题被点击事件
		layoutElements.chargepaneltitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openChargePanel();
			}
		});
		// 点击获得焦点,打开键盘,保证确认按钮不被挡住
		layoutElements.chargecardedit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					layoutElements.bottomMarginTxt.getLayoutParams().height = (int) (Constants.getScreenHeight() * 0.2f);
					layoutElements.bottomMarginTxt.setVisibility(View.VISIBLE);
				}

			}

		});
		// 点击获得焦点,打开键盘,保证确认按钮不被挡住
		layoutElements.chargecardpwdedit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					layoutElements.bottomMarginTxt.getLayoutParams().height = (int) (Constants.getScreenHeight() * 0.2f);
					layoutElements.bottomMarginTxt.setVisibility(View.VISIBLE);
				}

			}

		});
		// 点击获得焦点,打开键盘,保证确认按钮不被挡住
		layoutElements.chargechecksumedit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					layoutElements.bottomMarginTxt.getLayoutParams().height = (int) (Constants.getScreenHeight() * 0.2f);
					layoutElements.bottomMarginTxt.setVisibility(View.VISIBLE);
				}
			}
		});
		// 充值按钮高度代替配置文件中的高度配置
		layoutElements.feechargebtn.getLayoutParams().height = ScreenConstant.getButtomHeight();
		// 充值按钮被点击事件
		layoutElements.feechargebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyBoard(context); // 隐藏键盘
				chargeBtnClick(0);// 处理点击了充值按钮
			}
		});
		// 输入完验证码后,点击回车隐藏键盘，保证“确认”按钮显示
		layoutElements.chargechecksumedit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean rt = false;
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(layoutElements.chargechecksumedit.getWindowToken(), 0);
					rt = true;
				}
				return rt;
			}
		});
		// 充值按钮高度代替配置文件中的高度配置
		layoutElements.prefeechargebtn.getLayoutParams().height = ScreenConstant.getButtomHeight();
		// 额充值按钮被点击事件
		layoutElements.prefeechargebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyBoard(context); // 隐藏键盘
				chargeBtnClick(1);// 处理点击了充值按钮
			}
		});
		
		// -------修改登录密码------
		// 输入完验证码后,点击回车隐藏键盘，保证“确认”按钮显示
		layoutElements.editloginpwdchecksumedit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean rt = false;
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(layoutElements.editloginpwdchecksumedit.getWindowToken(), 0);
					rt = true;
				}
				return rt;
			}
		});
		// 修改密码板块标题事件
		layoutElements.editloginpwdpaneltitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openEditLoginPwdPanel();
			}
		});
		// 点击获得焦点,打开键盘, 保证按钮不被键盘遮挡
		layoutElements.oldpwdedit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					layoutElements.bottomMarginTxt.getLayoutParams().height = (int) (Constants.getScreenHeight() * 0.3f);
					layoutElements.bottomMarginTxt.setVisibility(View.VISIBLE);
				}
			}
		});
		// 点击获得焦点,打开键盘, 保证按钮不被键盘遮挡
		layoutElements.newpwdedit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					layoutElements.bottomMarginTxt.getLayoutParams().height = (int) (Constants.getScreenHeight() * 0.3f);
					layoutElements.bottomMarginTxt.setVisibility(View.VISIBLE);
				}
			}
		});
		// 点击获得焦点,打开键盘, 保证按钮不被键盘遮挡
		layoutElements.newpwdagainedit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					layoutElements.bottomMarginTxt.getLayoutParams().height = (int) (Constants.getScreenHeight() * 0.3f);
					layoutElements.bottomMarginTxt.setVisibility(View.VISIBLE);
				}
			}
		});
		// 点击获得焦点,打开键盘, 保证按钮不被键盘遮挡
		layoutElements.editloginpwdchecksumedit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					layoutElements.bottomMarginTxt.getLayoutParams().height = (int) (Constants.getScreenHeight() * 0.3f);
					layoutElements.bottomMarginTxt.setVisibility(View.VISIBLE);
				}
			}
		});
		// 修改密码按钮高度代替配置文件中的高度配置
		layoutElements.editloginpwdbtn.getLayoutParams().height = ScreenConstant.getButtomHeight();
		// 修改密码 按钮 单击事件
		layoutElements.editloginpwdbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyBoard(context); // 隐藏键盘
				
				// 如果正在提交，弹窗提示没提交完毕
				if (isSubmiting) {
					Constants.toastlong_text(context, submitMethodIsRunningMsg);
					return;
				}
				
				// 检测表单信息
				String errormsg = "";
				if (StringUtil.isEmptyString(layoutElements.oldpwdedit.getText().toString().trim())) {
					errormsg = "原密码不能为空";
					Constants.toastlong_text(context, errormsg);
				} else if (StringUtil.isEmptyString(layoutElements.newpwdedit.getText().toString().trim())) {
					errormsg = "新密码不能为空";
					Constants.toastlong_text(context, errormsg);
				} else if (!layoutElements.newpwdedit.getText().toString().trim().equals(layoutElements.newpwdagainedit.getText().toString().trim())) {
					errormsg = "两次新密码输入不同";
					Constants.toastlong_text(context, errormsg);
				} else if (StringUtil.isEmptyString(layoutElements.editloginpwdchecksumedit.getText().toString().trim())) {
					errormsg = "校验码不能为空";
					Constants.toastlong_text(context, errormsg);
				} else {
					isSubmiting = true;
					submitMethodIsRunningMsg = "正在进行修改密码";
					log.addLog("UPDATE_USER_PWD", "");
					Constants.toast_text(context, submitMethodIsRunningMsg);
					new SelfModifyPasswordAsyncTask().doJob(layoutElements.oldpwdedit.getText().toString().trim(), layoutElements.newpwdagainedit
							.getText().toString().trim(), layoutElements.editloginpwdchecksumedit.getText().toString().trim(), new HttpTaskCallBack() {
						@Override
						public void requestReturned(BackResult result) {
							isSubmiting = false;
							if (result.getStatusCode() == 1) { // 修改密码失败
								Constants.toastlong_text(context, result.getError());
								getCheckSumImgForEditPWD();
							} else { // 修改密码成功
								hideAllDetailPanel();
								Constants.toast_text(context, "密码修改成功");
								SelfServicePushView.pwd = layoutElements.newpwdedit.getText().toString().trim();
								Constants.sysInfoEditor.putString("passwd", BASE64Utils.getBASE64(SelfServicePushView.pwd.getBytes()));
								Constants.sysInfoEditor.commit();
							}
						}
					});
				}
			}
		});
		
		// ------更改资费方案
		// 更改资费方案 板块标题点击事件
		layoutElements.policychangepaneltitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openPolicyChangePanel();
			}
		});
		// 更改资费方案命令按钮高度代替配置文件中的高度配置
		layoutElements.policychangebtn.getLayoutParams().height = ScreenConstant.getButtomHeight();
		// 更改资费方案 第一步 提交命令按钮 事件
		layoutElements.policychangebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyBoard(context); // 隐藏键盘
				
				// 如果正在提交，弹窗提示没提交完毕
				if (isSubmiting) {
					Constants.toastlong_text(context, submitMethodIsRunningMsg);
					return ;
				}
				
				// 检测表单信息
				String errormsg = "";
				if (0 == curSelected) {
					errormsg = "新的套餐不能为空";
					Constants.toastlong_text(context, errormsg);
				} else {
					String packageUuid = packagesMap.get(curSelected); // 新套餐Uuid
					String timeType = "";
					if (SelfServiceAdaptor.ishuake) {// 一个时用"1",多个时用"2"
						if (timeTypeMap.size() == 1) {
							timeType = "1";
						} else if (timeTypeMap.size() > 1) {
							timeType = "2";
						}
					} else {
						RadioButton selRadio = (RadioButton) view.findViewById(layoutElements.timetyperadio.getCheckedRadioButtonId());
						timeType = timeTypeMap.get(selRadio.getText().toString());
					}
					isSubmiting = true;
					submitMethodIsRunningMsg = "正在进行自助套餐变更";
					log.addLog("POLICY_CHANGE", "");
					new SelfPolicyChangeAsyncTask().doJob(packageUuid, timeType, new HttpTaskCallBack() {
						@Override
						public void requestReturned(BackResult result) {
							isSubmiting = false;
							
							if (result.getStatusCode() == 1) { // 命令提交失败
								Constants.toastlong_text(context, result.getError());
							} else { // 命令提交成功
								layoutElements.onepanel.setVisibility(View.GONE);
								layoutElements.twopanel.setVisibility(View.VISIBLE);
								
								// 解析JSON字符串（new, 然后封装类）
								PolicyChangeConfirm pcc = new PolicyChangeConfirm((JSONObject) JSONValue.parse(result.getResultInfo()));

								if (pcc != null) {
									// 解析完成以后，更新控件信息
									if (pcc.getActualChangeTime() != null) {
										layoutElements.actualchangetime.setText(pcc.getActualChangeTime());
									}
									if (pcc.getNewPackageName() != null) {
										layoutElements.newpackagename.setText(pcc.getNewPackageName());
									}
									if (pcc.getNewPolicyName() != null) {
										layoutElements.newpolicyname.setText(pcc.getNewPolicyName());
									}
									if (pcc.getNewPeriodStartTime() != null) {
										layoutElements.newperiodstarttime.setText(pcc.getNewPeriodStartTime());
									}
									if (pcc.getSummary() != null) {
										layoutElements.summary.setText(pcc.getSummary());
									}
									
									// 异步获取校验码
									HttpUtil.getImage(pcc.getValidCodeUrl(), mHandler);
									
									layoutElements.policychangechecksumedit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

										@Override
										public void onFocusChange(View v, boolean hasFocus) {
											if (hasFocus) {
												layoutElements.bottomMarginTxt.getLayoutParams().height = (int) (Constants.getScreenHeight() * 0.2f);
												layoutElements.bottomMarginTxt.setVisibility(View.VISIBLE);
											}

										}

									});
									layoutElements.policychangechecksumedit.setOnKeyListener(new View.OnKeyListener() {

										@Override
										public boolean onKey(View v, int keyCode, KeyEvent event) {
											boolean rt = false;
											if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
												InputMethodManager imm = (InputMethodManager) context
														.getSystemService(Context.INPUT_METHOD_SERVICE);
												imm.hideSoftInputFromWindow(layoutElements.policychangechecksumedit.getWindowToken(), 0);
												rt = true;
											}
											return rt;
										}
									});
									
									// ------- 更改资费方案 第二步 -------
									// 更改资费方案 第二步 确认按钮 被点击事件
									layoutElements.policychangebtn2.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											hideKeyBoard(context); // 隐藏键盘
											
											// 如果正在提交，弹窗提示没提交完毕
											if (isSubmiting) {
												Constants.toastlong_text(context, submitMethodIsRunningMsg);
												return ;
											}
											
											String errormsg = "";
											String validCode = layoutElements.policychangechecksumedit.getText().toString().trim();
											if (StringUtil.isEmptyString(validCode)) {
												errormsg = "校验码不能为空";
												Constants.toastlong_text(context, errormsg);
											} else {
												isSubmiting = true;
												submitMethodIsRunningMsg = "正在进行自助套餐变更确认";
												log.addLog("POLICY_CHANGE", "");
												Constants.toast_text(context, submitMethodIsRunningMsg);
												new SelfPolicyChangeConfirmAsyncTask().doJob(validCode, new HttpTaskCallBack() {
													@Override
													public void requestReturned(BackResult result) {
														isSubmiting = false;
														
														if (result.getStatusCode() == 0) { // 服务器返回0表示执行命令成功
															layoutElements.twopanel.setVisibility(View.GONE);
															layoutElements.onepanel.setVisibility(View.GONE);
															layoutElements.errorpanel.setVisibility(View.GONE);
															// 隐藏所有工作流程的板块
															hideAllDetailPanel();
															Constants.toast_text(context, "自助套餐变更成功,请重新登录");

															// 执行实际的”退出认证“命令
															if (MainActivity.backbtn.getVisibility() == View.VISIBLE) {
																mHandler.postDelayed(new Runnable() {
																	@Override
																	public void run() {
																		MainActivity.backbtn.performClick();
																	}
																}, 1000);
															}
														} else { // 执行实际的变更命令错误
															Constants.toastlong_text(context, result.getError());
															HttpUtil.getImage(result.getResultInfo(), mHandler);
															// 显示校验码
															layoutElements.bottomMarginTxt.getLayoutParams().height = (int) (Constants
																	.getScreenHeight() * 0.2f);
															layoutElements.bottomMarginTxt.setVisibility(View.VISIBLE);
														}
													}
												});
											}
										}
									});
									
									// ------- 更改资费方案 第二步 --------
									// 更改资费方案 第二步 取消按钮 被点击事件
									layoutElements.policychangebtn3.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											layoutElements.onepanel.setVisibility(View.VISIBLE);
											layoutElements.twopanel.setVisibility(View.GONE);
										}
									});

								}
							}
						}
					});
				}
			}
		});

		//-----远程踢人------
		//　板块标题被点击事件
		layoutElements.kickuserpaneltitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openKickUserPanel();
			}
		});
		
		//-------自助暂停-------
		// 板块标题被点击事件
		layoutElements.suspendpaneltitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openSuspendPanel();
			}
		});
		// 自助暂停命令按钮高度代替配置文件中的高度配置
		layoutElements.suspendbtn.getLayoutParams().height = ScreenConstant.getButtomHeight();
		// 自助暂停 命令按钮 被点击事件
		layoutElements.suspendbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyBoard(context); // 隐藏键盘
				
				// 如果正在提交，弹窗提示没提交完毕
				if (isSubmiting) {
					Constants.toastlong_text(context, submitMethodIsRunningMsg);
					return ;
				}

				String errormsg = "";

				String validcode = layoutElements.suspendchecksumedit.getText().toString().trim();
				if (StringUtil.isEmptyString(validcode)) {
					errormsg = "校验码不能为空";
					Constants.toastlong_text(context, errormsg);
				} else {
					TextView tip = new TextView(context);
					tip.setText("      暂停后将不能上网，是否确定?");
					tip.setPadding(10, 10, 10, 10);
					tip.setTextSize(ScreenConstant.getTipTextSize()); // 设置弹窗字体大小
					StartDialog sd = new StartDialog(SelfServicePushView.this.context);
					sd.setIcon(R.drawable.ic_menu_infodetails);
					sd.setMessage(" 暂停后将不能上网，是否确定?");
					sd.setTitle(context.getResources().getText(R.string.logoutpc).toString());
					sd.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							isSubmiting = true;
							submitMethodIsRunningMsg = "正在进行自助暂停";
							log.addLog("SELF_SUSPEND", "");
							Constants.toast_text(context, submitMethodIsRunningMsg);
							new SelfSuspendAsyncTask().doJob(layoutElements.suspendchecksumedit.getText().toString().trim(), new HttpTaskCallBack() {
								@Override
								public void requestReturned(BackResult result) {
									isSubmiting = false;
									if (result.getStatusCode() == 1) { // 服务器端报告了错误
										Constants.toastlong_text(context, result.getError());
										HttpUtil.getImage(result.getResultInfo(), mHandler);
									} else {
										// 自助暂停处理成功
										layoutElements.suspenderrorpanel.setVisibility(View.GONE);
										layoutElements.suspendonepanel.setVisibility(View.GONE);
										// 隐藏所有工作流程的板块
										hideAllDetailPanel();
										Constants.toast_text(context, "暂停成功");
										
										// 更新当前用户的WiFi状态
										UserStateUtil.isWiFiBlocking = true;
										
										// 退出认证
										MainActivity.backbtn.performClick();
									}
								}
							});
							sd.dismiss();
							layoutElements.suspendtipimg.setImageResource(R.drawable.restart_arrow);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							isSubmiting = false;
							layoutElements.suspendtipimg.setImageResource(R.drawable.restart_arrow);
							sd.dismiss();
						}
					});
					sd.show();
				}

			}
		});
		
		// ------自助恢复-----
		// 板块标题被点击事件
		layoutElements.resumepaneltitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openResumePanel();
			}
		});
		// 自助恢复 命令按钮高度代替配置文件中的高度配置
		layoutElements.resumebtn.getLayoutParams().height = ScreenConstant.getButtomHeight();
		// 自助恢复 命令按钮 被点击事件
		layoutElements.resumebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyBoard(context); // 隐藏键盘
				
				// 如果正在提交，弹窗提示没提交完毕
				if (isSubmiting) {
					Constants.toastlong_text(context, submitMethodIsRunningMsg);
					return ;
				}

				String errormsg = "";

				String validcode = layoutElements.resumechecksumedit.getText().toString().trim();
				if (StringUtil.isEmptyString(validcode)) {
					errormsg = "校验码不能为空";
					Constants.toastlong_text(context, errormsg);
				} else {
					isSubmiting = true;
					submitMethodIsRunningMsg = "正在进行自助恢复";
					log.addLog("SELF_RESUME", "");
					Constants.toast_text(context, submitMethodIsRunningMsg);
					new SelfResumeAsyncTask().doJob(layoutElements.resumechecksumedit.getText().toString().trim(), new HttpTaskCallBack() {
						@Override
						public void requestReturned(BackResult result) {
							isSubmiting = false;
							if (result.getStatusCode() == 1) { // 服务器端报告了错误
								Constants.toastlong_text(context, result.getError());
								HttpUtil.getImage(result.getResultInfo(), mHandler);
							} else {
								// 自助恢复处理成功
								layoutElements.resumeerrorpanel.setVisibility(View.GONE);
								layoutElements.resumeonepanel.setVisibility(View.GONE);
								// 隐藏所有工作流程的板块
								hideAllDetailPanel();
								Constants.toast_text(context, "恢复成功");
							}
						}
					});

				}

			}
		});
		
		// -----自助转账------
		// 输入完转入费用后,点击回车隐藏键盘，保证“确认”按钮显示
		layoutElements.transferfee.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean rt = false;
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(layoutElements.transferfee.getWindowToken(), 0);
					rt = true;
				}
				return rt;
			}
		});
		// 板块标题被点击事件
		layoutElements.transferpaneltitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openTransferPanel();
			}
		});
		// 点击获得焦点,打开键盘, 保证按钮不被键盘遮挡
		layoutElements.oldpwdedit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					layoutElements.bottomMarginTxt.getLayoutParams().height = (int) (Constants.getScreenHeight() * 0.3f);
					layoutElements.bottomMarginTxt.setVisibility(View.VISIBLE);
				}
			}
		});
		// 点击获得焦点,打开键盘, 保证按钮不被键盘遮挡
		layoutElements.dstuser.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					layoutElements.bottomMarginTxt.getLayoutParams().height = (int) (Constants.getScreenHeight() * 0.3f);
					layoutElements.bottomMarginTxt.setVisibility(View.VISIBLE);
				}
			}
		});
		// 点击获得焦点,打开键盘, 保证按钮不被键盘遮挡
		layoutElements.dstuseragain.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					layoutElements.bottomMarginTxt.getLayoutParams().height = (int) (Constants.getScreenHeight() * 0.3f);
					layoutElements.bottomMarginTxt.setVisibility(View.VISIBLE);
				}
			}
		});
		// 点击获得焦点,打开键盘, 保证按钮不被键盘遮挡
		layoutElements.transferfee.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					layoutElements.bottomMarginTxt.getLayoutParams().height = (int) (Constants.getScreenHeight() * 0.3f);
					layoutElements.bottomMarginTxt.setVisibility(View.VISIBLE);
				}
			}
		});
		final Pattern pattern = Pattern.compile("^[0-9]+[.\\d]*$");
		// 提交转账,命令按钮高度代替配置文件中的高度配置
		layoutElements.transferbtn.getLayoutParams().height = ScreenConstant.getButtomHeight();
		// 提交转账 命令按钮被点击事件
		layoutElements.transferbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyBoard(context); // 隐藏键盘
				
				// 如果正在提交，弹窗提示没提交完毕
				if (isSubmiting) {
					Constants.toastlong_text(context, submitMethodIsRunningMsg);
					return ;
				}
				
				String errormsg = "";

				if (StringUtil.isEmptyString(layoutElements.dstuser.getText().toString().trim())) {
					errormsg = "目标用户不能为空";
					Constants.toastlong_text(context, errormsg);
					return;
				}
				if (!layoutElements.dstuser.getText().toString().trim().equals(layoutElements.dstuseragain.getText().toString().trim())) {
					errormsg = "两次目标用户输入不同";
					Constants.toastlong_text(context, errormsg);
					return;
				}
				if (StringUtil.isEmptyString(layoutElements.transferfee.getText().toString().trim())) {
					errormsg = "转入费用不能为空";
					Constants.toastlong_text(context, errormsg);
					return;
				}
				// 转入费用只能是数字，且最多只有一个小数点
				boolean n = pattern.matcher(layoutElements.transferfee.getText().toString().trim()).matches();
				if (layoutElements.transferfee.getText().toString().trim().length()
						- layoutElements.transferfee.getText().toString().trim().replace(".", "").length() > 1) {
					n = false;
				}
				if (!n) {
					errormsg = "转入费用只能是数字";
					Constants.toastlong_text(context, errormsg);
					return;
				}
				float transferfee = Float.parseFloat(layoutElements.transferfee.getText().toString().trim());
				float currentfee = Float.parseFloat(layoutElements.currentfee.getText().toString().trim());
				if (transferfee <= 0 || transferfee > currentfee) {
					errormsg = "金额必须大于0，小于或者等于" + currentfee;
					Constants.toastlong_text(context, errormsg);
				} else {
					TextView tip = new TextView(SelfServicePushView.this.context);
					tip.setText("      转账期间将有一分钟不能上网，是否确定要现在转账？");
					tip.setPadding(10, 10, 10, 10);
					tip.setTextSize(ScreenConstant.getTipTextSize()); // 设置弹窗字体大小
					StartDialog sd = new StartDialog(SelfServicePushView.this.context);
					sd.setIcon(R.drawable.ic_menu_infodetails);
					sd.setMessage("    转账期间将有一分钟不能上网，是否确定要现在转账？");
					sd.setTitle(context.getText(R.string.transfer).toString());
					sd.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							isSubmiting = true;
							submitMethodIsRunningMsg = "正在进行自助转账";
							log.addLog("SELF_TRANSFER", "");
							Constants.toast_text(context, submitMethodIsRunningMsg);
							new SelfTransferAsyncTask().doJob(layoutElements.dstuser.getText().toString().trim(), layoutElements.transferfee.getText()
									.toString().trim(), new HttpTaskCallBack() {
								@Override
								public void requestReturned(BackResult result) {
									isSubmiting = false;

									if (result.getStatusCode() == 1) { // 转账失败
										Constants.toastlong_text(context, result.getError());
									} else {
										// 隐藏所有工作流程的板块
										hideAllDetailPanel();
										Constants.toast_text(context, "自助转账成功,请重新登录");

										// 执行实际的”退出认证“命令
										if (MainActivity.backbtn.getVisibility() == View.VISIBLE) {
											mHandler.postDelayed(new Runnable() {
												@Override
												public void run() {
													MainActivity.backbtn.performClick();
												}
											}, 1000);
										}
									}
									sd.dismiss();
								}
							});
							sd.dismiss();
						}
					}) // 点击转入
					.setNegativeButton("取消", null);
					sd.show();
				}
			}
		});
		
		{
			//---------添加显示终端MAC地址信息-------------
			//MAC绑定信息板块标题被点击事件
			layoutElements.terminalmacpaneltitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openTerminalMacBindInfoPanel();
				}
			});
			
			// -----终端MAC地址自助取消绑定-----
			// 终端MAC地址自助取消绑定 板块标题被点击事件
			layoutElements.cancelusermabinfopaneltitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openCancelUserMabInfoPanel();
				}
			});
		}
		
		
		{
			//---------手机激活-----------
			//手机激活板块titile事件
			layoutElements.mobileactivationpaneltitle.setOnClickListener(new  View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (layoutElements.mobileactivationdetail.getVisibility() == View.GONE) {
						// 先全部关闭
						hideAllDetailPanel();
						layoutElements.mobileactivationtipimg.setImageResource(R.drawable.restart_arrow2);
						layoutElements.mobileactivationedit.setText("");
						layoutElements.mobileactivationdetail.setVisibility(View.VISIBLE);
						layoutElements.bottomMarginTxt.getLayoutParams().height = (int) (Constants.getScreenHeight() * 0.2f);
						layoutElements.bottomMarginTxt.setVisibility(View.VISIBLE);
					} else {
						hideAllDetailPanel();
					}
				}
			});
			//获取验证码按钮被点击事件
			layoutElements.getVerifyCodebtn.setOnClickListener(new  View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getVerifyCode();
				}
			});
			//激活按钮被点击事件
			layoutElements.activeVerifyCode.setOnClickListener(new  View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					activeVerifyCode();
				}
			});
		}
		
		{	//---------------运营商自助恢复--------------
			layoutElements.operatorbackpaneltitle.setOnClickListener(new  View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (layoutElements.operatorbackdetail.getVisibility() == View.GONE) {
						// 先全部关闭
						hideAllDetailPanel();
						layoutElements.operatorbacktipimg.setImageResource(R.drawable.restart_arrow2);
						layoutElements.operatorbackdetail.setVisibility(View.VISIBLE);
						layoutElements.bottomMarginTxt.getLayoutParams().height = (int) (Constants.getScreenHeight() * 0.2f);
						layoutElements.bottomMarginTxt.setVisibility(View.VISIBLE);
						layoutElements.moreoperatorbacklayout.setVisibility(View.GONE);
						layoutElements.singleoperatorbacklayout.setVisibility(View.GONE);
						getOperatorBack(); //请求后台
					} else {
						hideAllDetailPanel();
					}
				}
			});
			layoutElements.singleoperatorbackbtn.setOnClickListener(new  View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					hideKeyBoard(context); // 隐藏键盘
					final StartDialog sd = new StartDialog(context);
					sd.setIcon(R.drawable.ic_menu_infodetails);
					sd.setMessage("    确定要进行复位吗?");
					sd.setTitle("运营商自助复位");
					sd.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							operatorUserSelfBack(); //运营商自助恢复
							sd.dismiss();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							isSubmiting = false;
							sd.dismiss();
						}
					});
					sd.show();
				}
			});
		}
		{	//---------------运营商账号自助绑定-------------
			// 点击获得焦点,打开键盘, 保证按钮不被键盘遮挡
			layoutElements.operatorbindnameedit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						layoutElements.bottomMarginTxt.getLayoutParams().height = (int) (Constants.getScreenHeight() * 0.35f);
						layoutElements.bottomMarginTxt.setVisibility(View.VISIBLE);
					}
				}
			});
			// 点击获得焦点,打开键盘, 保证按钮不被键盘遮挡
			layoutElements.operatorbindpassedit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						layoutElements.bottomMarginTxt.getLayoutParams().height = (int) (Constants.getScreenHeight() * 0.35f);
						layoutElements.bottomMarginTxt.setVisibility(View.VISIBLE);
					}
				}
			});
			// 点击获得焦点,打开键盘, 保证按钮不被键盘遮挡
			layoutElements.operatorbindpassconfirmedit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						layoutElements.bottomMarginTxt.getLayoutParams().height = (int) (Constants.getScreenHeight() * 0.35f);
						layoutElements.bottomMarginTxt.setVisibility(View.VISIBLE);
					}
				}
			});
			
			//运营商自助绑定 板块标题点击事件
			layoutElements.operatorsuserselfbindpaneltitle.setOnClickListener(new  View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (layoutElements.operatorsuserselfbinddetail.getVisibility() == View.GONE) {
						hideAllDetailPanel();
						layoutElements.operatorsuserselfbindtipimg.setImageResource(R.drawable.restart_arrow2);
						layoutElements.operatorbindnameedit.setText("");
						layoutElements.operatorbindpassedit.setText("");
						layoutElements.operatorbindpassconfirmedit.setText("");
						layoutElements.operatorsuserselfbinddetail.setVisibility(View.GONE);
						layoutElements.bottomMarginTxt.getLayoutParams().height = (int) (Constants.getScreenHeight() * 0.35f);
						layoutElements.bottomMarginTxt.setVisibility(View.VISIBLE);
						getOperatorUserSelfBindInfo();
					} else {
						hideAllDetailPanel();
					}
				}
			});
			//绑定按钮被点击事件
			layoutElements.bindoperatorbtn.setOnClickListener(new  View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					hideKeyBoard(context); // 隐藏键盘
					if (canCommitBind()) {
						final String selectOperat =chooseOperatorUserMap.get(curSelected);
						final String selectOperatUuid =chooseOperatorUuidMap.get(curSelected); 
						final String operatorUserId = layoutElements.operatorbindnameedit.getText().toString();
						final String pss = layoutElements.operatorbindpassedit.getText().toString();
						final StartDialog sd = new StartDialog(context);
						sd.setIcon(R.drawable.ic_menu_infodetails);
						sd.setMessage("    确定要绑定运营商("+selectOperat+"),运营商账号("+operatorUserId+")?");
						sd.setTitle("绑定运营商账号");
						sd.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								operatorUserSelfBind(selectOperat, selectOperatUuid, operatorUserId, pss);
								sd.dismiss();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								isSubmiting = false;
								sd.dismiss();
							}
						});
						sd.show();
					}
					
				}
			});
		}
		{	//---------------运营商账号自助解绑-----------------
			//运营商自助解绑 板块标题点击事件
			layoutElements.operatorsuserselfunbindpaneltitle.setOnClickListener(new  View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (layoutElements.operatorsuserselfunbinddetail.getVisibility() == View.GONE) {
						hideAllDetailPanel();
						layoutElements.operatorsuserselfunbindtipimg.setImageResource(R.drawable.restart_arrow2);
						layoutElements.operatorsuserselfunbinddetail.setVisibility(View.GONE);
						layoutElements.operatorsuserselfareadyunbindpanel.setVisibility(View.GONE);
						layoutElements.bottomMarginTxt.getLayoutParams().height = (int) (Constants.getScreenHeight() * 0.35f);
						layoutElements.bottomMarginTxt.setVisibility(View.VISIBLE);
						getOperatorUserSelfUnBindInfo();
					} else {
						hideAllDetailPanel();
					}
				}
			});
			//解绑按钮被点击事件
			layoutElements.unbindoperatorbtn.setOnClickListener(new  View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final String operatorUserId = layoutElements.operatorunbindaccenttext.getText().toString();
					final StartDialog sd = new StartDialog(context);
					sd.setIcon(R.drawable.ic_menu_infodetails);
					sd.setMessage("    确定要解绑运营商账号("+operatorUserId+")?解绑成功后您将下线，请重新登录!");
					sd.setTitle("运营商账号解绑");
					sd.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							operatorUserSelfUnBind();
							sd.dismiss();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							isSubmiting = false;
							sd.dismiss();
						}
					});
					sd.show();
				}
			});
		}
		{//---------------运营商账号自助更改-----------------
			// 点击获得焦点,打开键盘, 保证按钮不被键盘遮挡
			layoutElements.operatormodifynameedit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						layoutElements.bottomMarginTxt.getLayoutParams().height = (int) (Constants.getScreenHeight() * 0.35f);
						layoutElements.bottomMarginTxt.setVisibility(View.VISIBLE);
					}
				}
			});
			// 点击获得焦点,打开键盘, 保证按钮不被键盘遮挡
			layoutElements.operatormodifypassedit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						layoutElements.bottomMarginTxt.getLayoutParams().height = (int) (Constants.getScreenHeight() * 0.35f);
						layoutElements.bottomMarginTxt.setVisibility(View.VISIBLE);
					}
				}
			});
			// 点击获得焦点,打开键盘, 保证按钮不被键盘遮挡
			layoutElements.operatormodifypassconfirmedit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						layoutElements.bottomMarginTxt.getLayoutParams().height = (int) (Constants.getScreenHeight() * 0.35f);
						layoutElements.bottomMarginTxt.setVisibility(View.VISIBLE);
					}
				}
			});
			layoutElements.operatorsuserselfmodifypaneltitle.setOnClickListener(new  View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (layoutElements.operatorsuserselfmodifydetail.getVisibility() == View.GONE) {
						hideAllDetailPanel();
						layoutElements.operatormodifynameedit.setText("");
						layoutElements.operatormodifypassedit.setText("");
						layoutElements.operatormodifypassconfirmedit.setText("");
						layoutElements.operatorsuserselfmodifytipimg.setImageResource(R.drawable.restart_arrow2);
						layoutElements.operatorsuserselfmodifydetail.setVisibility(View.GONE);
						layoutElements.operatorsuserselfareadymodifypanel.setVisibility(View.GONE);
						layoutElements.bottomMarginTxt.getLayoutParams().height = (int) (Constants.getScreenHeight() * 0.35f);
						layoutElements.bottomMarginTxt.setVisibility(View.VISIBLE);
						getOperatorUserSelfModifyInfo(); //请求后台
					} else {
						hideAllDetailPanel();
					}
				}
			});
			layoutElements.modifyoperatorbtn.setOnClickListener(new  View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					hideKeyBoard(context); // 隐藏键盘
					if (canCommitModify()) {
						final String selectOperat =layoutElements.operatormodifynametext.getText().toString();
						final String selectOperatUuid =operatorsConfigUuid; 
						final String operatorUserId = layoutElements.operatormodifynameedit.getText().toString();
						final String pss = layoutElements.operatormodifypassedit.getText().toString();
						final StartDialog sd = new StartDialog(context);
						sd.setIcon(R.drawable.ic_menu_infodetails);
						sd.setMessage("    确定要将运营商账号更改为("+operatorUserId+")?更改成功后您将下线，请重新登录!");
						sd.setTitle("更改运营商账号");
						sd.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								operatorUserSelfModify(selectOperat, selectOperatUuid, operatorUserId, pss);
								sd.dismiss();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								isSubmiting = false;
								sd.dismiss();
							}
						});
						sd.show();
					}
					
				}
			});
		}
		{//---------------运营商账号自助办理-----------------
			layoutElements.operatorsuserselfapplypaneltitle.setOnClickListener(new  View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (layoutElements.operatorsuserselfapplydetail.getVisibility() == View.GONE) {
						hideAllDetailPanel();
						layoutElements.applyoperatoruseridedit.setText("");
						layoutElements.operatorsuserselfapplytipimg.setImageResource(R.drawable.restart_arrow2);
						layoutElements.operatorsuserselfapplydetail.setVisibility(View.GONE);
						layoutElements.bottomMarginTxt.getLayoutParams().height = (int) (Constants.getScreenHeight() * 0.35f);
						layoutElements.bottomMarginTxt.setVisibility(View.VISIBLE);
						getOperatorUserSelfApplyInfo();
					} else {
						hideAllDetailPanel();
					}
				}
			});
			layoutElements.applyoperatoruseridedit.setOnFocusChangeListener(new View.OnFocusChangeListener() {     
			    @Override     
			    public void onFocusChange(View v, boolean hasFocus) {     
			        if (hasFocus) {  
		                	layoutElements.bottomMarginTxt.getLayoutParams().height = (int) (Constants.getScreenHeight() * 0.35f);
							layoutElements.bottomMarginTxt.setVisibility(View.VISIBLE);
			        }     
			    }     
			});
			//申请按钮被点击事件
			layoutElements.applyoperatorbtn.setOnClickListener(new  View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					hideKeyBoard(context); // 隐藏键盘
					if (canCommitApply()) {
						final String selectOperatUuid =chooseOperatorUuidMap.get(curSelected); 
						final String operatorUserId = layoutElements.applyoperatoruseridedit.getText().toString();
						operatorUserSelfApply(selectOperatUuid, operatorUserId);
					}
				}
			});
		}
	}
}
