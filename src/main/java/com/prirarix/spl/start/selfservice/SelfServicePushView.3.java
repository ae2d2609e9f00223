package com.prirarix.spl.start.selfservice;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;
import com.prirarix.spl.start.R;
import com.prirarix.spl.start.custom.StartDialog;
import com.prirarix.spl.start.domain.AccountSelf;
import com.prirarix.spl.start.domain.ChargeCardResult;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.selfservice.async.ActiveVerifyCodeAsyncTask;
import com.prirarix.spl.start.selfservice.async.GetVerifyCodeAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfChargeAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfGoChargeAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfGoModifyPasswordAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfGoResumeAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfGoSuspendAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfGoTransferAsyncTask;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.HttpUtil;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.ScreenConstant;
import com.prirarix.spl.start.util.StringUtil;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class SelfServicePushView {
	private Context context = null;
	/**
	 * This static field is shared by every instance. It names the account used in requests and
	 * confirmation prompts.
	 */
	public static String user = "";
	private int len;
	private int maclen;
	private LayoutElements layoutElements = null;
	private SelfServiceContentView fatherContentView = null;
	private boolean isSubmiting = false;
	private String submitMethodIsRunningMsg = "";
	
	private LogUtil log = LogUtil.getLogger(SelfServiceContentView.class);
	private void getVerifyCode() {
		new GetVerifyCodeAsyncTask().doJob(user, new HttpTaskCallBack() {
			
			@Override
			public void requestReturned(BackResult result) {
				// Only status 0 counts as success here, unlike the charge flows, which treat
				// everything but 1 as success.
				if(result.getStatusCode() == 0){
					Constants.toastlong_text(context, "验证码发送成功!");
				}else{
					Constants.toastlong_text(context, result.getError());
				}
			}
		});
	}
	private void activeVerifyCode() {
		// An empty code is rejected locally, without a request.
		if(StringUtil.isEmpty(layoutElements.mobileactivationedit.getText().toString())){
			Constants.toastlong_text(context, "验证码不能为空");
		}else{
			new ActiveVerifyCodeAsyncTask().doJob(layoutElements.mobileactivationedit.getText().toString(), user, new HttpTaskCallBack() {
				
				@Override
				public void requestReturned(BackResult result) {
					if(result.getStatusCode() == 0){
						Constants.toastlong_text(context, result.getResultInfo().trim());
						// After activation succeeds, the phone state label is updated and every
						// detail panel is closed.
						layoutElements.userPhoneState.setText("已激活");
						hideAllDetailPanel();
					}else{
						Constants.toastlong_text(context, result.getError());
					}
				}
			});
		}
	}
	/**
	 * Each open method toggles its panel. Opening first closes every other panel so only one
	 * detail panel is shown at a time. Opening also clears the inputs and requests a new checksum.
	 */
	private void openEditLoginPwdPanel() {
		if(layoutElements.editloginpwddetail.getVisibility() == View.GONE){
			hideAllDetailPanel();
			layoutElements.editloginpwdtipimg.setImageResource(R.drawable.restart_arrow2);
			getCheckSumImgForEditPWD();
			layoutElements.oldpwdedit.setText("");
			layoutElements.newpwdagainedit.setText("");
			layoutElements.newpwdedit.setText("");
			layoutElements.editloginpwdchecksumedit.setText("");
			layoutElements.editloginpwddetail.setVisibility(View.VISIBLE);
		}else{
			hideAllDetailPanel();
		}
	}
	// 充值面板，显示或隐藏
	private void openChargePanel() {
		
		if(layoutElements.chargepaneldetail.getVisibility() == View.GONE){
			hideAllDetailPanel();
			layoutElements.chargetipimg.setImageResource(R.drawable.restart_arrow2);
			getCheckSumImgForCharge();
			layoutElements.chargecardedit.setText("");
			layoutElements.chargecardpwdedit.setText("");
			layoutElements.chargechecksumedit.setText("");
			layoutElements.chargepaneldetail.setVisibility(View.VISIBLE);
		}else{
			hideAllDetailPanel();
		}
	}
	private void openPolicyChangePanel() {
		if(layoutElements.policychangedetail.getVisibility() == View.GONE){
			hideAllDetailPanel();
			layoutElements.policychangetipimg.setImageResource(R.drawable.restart_arrow2);
			getCheckForPolicyChange();
			layoutElements.policychangedetail.setVisibility(View.VISIBLE);
		}else{
			// Closing also hides the result sub-panels, so a later open does not show stale
			// content.
			layoutElements.onepanel.setVisibility(View.GONE);
			layoutElements.twopanel.setVisibility(View.GONE);
			layoutElements.errorpanel.setVisibility(View.GONE);
			hideAllDetailPanel();
		}
	}
	private void openKickUserPanel() {
		if(layoutElements.kickuserdetail.getVisibility() == View.GONE){
			hideAllDetailPanel();
			layoutElements.kickusertipimg.setImageResource(R.drawable.restart_arrow2);
			len = layoutElements.kickusertable.getChildCount();
			// Removal runs from the highest index down, so removing a row never shifts the rows
			// still to visit. The start index equals the child count, one past the last row, and
			// the null check skips it.
			for (int i = len; i >= 0; i--) { // 删除表格原有的内容
				if (layoutElements.kickusertable.getChildAt(i) != null)
					layoutElements.kickusertable.removeViewAt(i);
			}
			// Resetting len to 0 leaves the row count consistent with the now empty table before
			// getCheckForKickUser refills it.
			len = 0;
			getCheckForKickUser();
			layoutElements.kickuserdetail.setVisibility(View.VISIBLE);
			// The bottom spacer takes 20% of the screen height, truncated to an int. For example,
			// 1920 px gives 384 px. It lets the opened list scroll clear of the screen bottom.
			layoutElements.bottomMarginTxt.getLayoutParams().height = (int)((Constants.getScreenHeight())*0.2f);
			layoutElements.bottomMarginTxt.setVisibility(View.VISIBLE);
		}else{
			len = layoutElements.kickusertable.getChildCount();
			for (int i = len; i >= 0; i--) { // 删除表格原有的内容
				if (layoutElements.kickusertable.getChildAt(i) != null)
					layoutElements.kickusertable.removeViewAt(i);
			}
			len = 0;
			
			hideAllDetailPanel();
		}
	}
	
	private void openTerminalMacBindInfoPanel() {
		if(layoutElements.terminalmacdetail.getVisibility() == View.GONE){
			hideAllDetailPanel();
			layoutElements.terminalmactipimg.setImageResource(R.drawable.restart_arrow2);
			maclen = layoutElements.terminalmactable.getChildCount();
			// Same backward clearing as the kick-user table. The first index is past the end and
			// is skipped by the null check.
			for (int i = maclen; i >= 0; i--) { // 删除表格原有的内容
				if (layoutElements.terminalmactable.getChildAt(i) != null)
					layoutElements.terminalmactable.removeViewAt(i);
			}
			// maclen restarts at 0 so rows added by getCheckForTerminalMacBindInfo are counted
			// from an empty table.
			maclen = 0;
			getCheckForTerminalMacBindInfo();
			layoutElements.terminalmacdetail.setVisibility(View.VISIBLE);
			layoutElements.bottomMarginTxt.getLayoutParams().height = (int)((Constants.getScreenHeight())*0.2f);
			layoutElements.bottomMarginTxt.setVisibility(View.VISIBLE);
		}else{
			maclen = layoutElements.terminalmactable.getChildCount();
			for (int i = maclen; i >= 0; i--) { // 删除表格原有的内容
				if (layoutElements.terminalmactable.getChildAt(i) != null)
					layoutElements.terminalmactable.removeViewAt(i);
			}
			maclen = 0;
			hideAllDetailPanel();
		}
	}
	
	private void openSuspendPanel() {
		if(layoutElements.suspenddetail.getVisibility() == View.GONE){
			hideAllDetailPanel();
			layoutElements.suspendtipimg.setImageResource(R.drawable.restart_arrow2);
			getCheckSumImgForSuspend();
			layoutElements.suspenddetail.setVisibility(View.VISIBLE);
		}else{
			// The error and content sub-panels are hidden on close. The checksum callback chooses
			// which one to show on the next open.
			layoutElements.suspenderrorpanel.setVisibility(View.GONE);
			layoutElements.suspendonepanel.setVisibility(View.GONE);
			hideAllDetailPanel();
		}
	}

	private void openResumePanel() {
		if(layoutElements.resumedetail.getVisibility() == View.GONE){
			hideAllDetailPanel();
			layoutElements.resumetipimg.setImageResource(R.drawable.restart_arrow2);
			getCheckSumImgForResume();
			layoutElements.resumedetail.setVisibility(View.VISIBLE);
		}else{
			layoutElements.resumeerrorpanel.setVisibility(View.GONE);
			layoutElements.resumeonepanel.setVisibility(View.GONE);
			hideAllDetailPanel();
		}
	}

	private void openTransferPanel() {
		if(layoutElements.transferdetail.getVisibility() == View.GONE){
			hideAllDetailPanel();
			layoutElements.transfertipimg.setImageResource(R.drawable.restart_arrow2);
			getCheckSumImgForTransfer();
			// The fee shows "0.0" until getCheckSumImgForTransfer fills in the server value.
			layoutElements.currentfee.setText("0.0");
			layoutElements.dstuser.setText("");
			layoutElements.dstuseragain.setText("");
			layoutElements.transferfee.setText("");
			layoutElements.transferdetail.setVisibility(View.VISIBLE);
		}else{
			hideAllDetailPanel();
		}
	}

	private void openCancelUserMabInfoPanel(){
		if(layoutElements.cancelusermabinfodetail.getVisibility() == View.GONE){
			hideAllDetailPanel();
			layoutElements.cancelusermabinfotipimg.setImageResource(R.drawable.restart_arrow2);
			// The cf panel starts hidden every time this panel opens.
			layoutElements.cfpanel.setVisibility(View.GONE);
			this.getCheckSumImgForCancelUserMabInfo();
			layoutElements.cancelusermabinfodetail.setVisibility(View.VISIBLE);
		}else{
			hideAllDetailPanel();
		}
	}
	private void chargeBtnClick(final int type){
		// isSubmiting is set only when the user confirms the dialog and cleared only in the
		// request callback. While it is true, a second tap only repeats the running-task message
		// and sends nothing.
		if(isSubmiting){
			Constants.toastlong_text(context, submitMethodIsRunningMsg);
		}else{
			String errormsg;
			if(StringUtil.isEmptyString(layoutElements.chargecardedit.getText().toString().trim())){
				errormsg = "充值卡号不能为空";
				Constants.toastlong_text(context, errormsg);
			}else if(StringUtil.isEmptyString(layoutElements.chargecardpwdedit.getText().toString().trim())){
				errormsg = "充值卡密码不能为空";
				Constants.toastlong_text(context, errormsg);
			}else if(StringUtil.isEmptyString(layoutElements.chargechecksumedit.getText().toString().trim())){
				errormsg = "校验码不能为空";
				Constants.toastlong_text(context, errormsg);
			}else{
				// Type 0 submits a balance charge ("0"). Any other value submits a
				// pending-deduction charge ("1").
				if(type == 0){
					TextView tip = new TextView(context);
					tip.setText("    是否确定为【"+user+"】用户进行【余额充值】?");
					tip.setPadding(10, 10, 10, 10);
					tip.setTextSize(ScreenConstant.getTipTextSize());
					final StartDialog sd = new StartDialog(context);
					sd.setIcon(R.drawable.ic_menu_infodetails);
					sd.setMessage("    是否确定为【"+user+"】用户进行【余额充值】?");
					sd.setTitle(context.getText(R.string.selfaddrsavealerttip).toString());
					sd.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The flag and message are set before the request starts, so a tap
								// during the request is rejected.
								isSubmiting = true;
								submitMethodIsRunningMsg = "正在进行余额充值";
								log.addLog("FEE_CHARGE", "");
								Constants.toast_text(context,submitMethodIsRunningMsg);
								new SelfChargeAsyncTask().doJob("0",layoutElements.chargecardedit.getText().toString().trim(),layoutElements.chargecardpwdedit.getText().toString().trim(),layoutElements.chargechecksumedit.getText().toString().trim(),new HttpTaskCallBack() {
									
									@Override
									public void requestReturned(BackResult result) {
										// The flag is cleared first so that either result outcome
										// lets the user submit again.
										isSubmiting = false;
										// Only status 1 counts as failure here; every other code
										// is treated as success. A failed attempt fetches a fresh
										// checksum image before the user retries.
										if(result.getStatusCode() == 1){
											Constants.toastlong_text(context, result.getError());
											getCheckSumImgForCharge();
										}else{
											Constants.toast_text(context, "余额充值成功");
											hideAllDetailPanel();
											// On success, the result info must be JSON holding an
											// "accountSelf" object, which is parsed by
											// resetAccountPanel.
											resetAccountPanel(result.getResultInfo());
										}
									}
								});
								// The dialog is dismissed right after the request starts, not when
								// it returns.
								sd.dismiss();
							}
						}).setNegativeButton("取消", null);
				
					sd.show();
				}else{
					TextView tip = new TextView(context);
					tip.setText("      是否确定为【"+user+"】用户进行【待扣款充值】?");
					tip.setPadding(10, 10, 10, 10);
					tip.setTextSize(ScreenConstant.getTipTextSize());
					final StartDialog sd = new StartDialog(context);
					sd.setIcon(R.drawable.ic_menu_infodetails);
					sd.setMessage("    是否确定为【"+user+"】用户进行【待扣款充值】?");
					sd.setTitle(context.getText(R.string.selfaddrsavealerttip).toString());
					sd.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								isSubmiting = true;
								submitMethodIsRunningMsg = "正在进行待扣款充值";
								log.addLog("PREFEE_CHARGE", "");
								Constants.toast_text(context,submitMethodIsRunningMsg);
								new SelfChargeAsyncTask().doJob("1",layoutElements.chargecardedit.getText().toString().trim(),layoutElements.chargecardpwdedit.getText().toString().trim(),layoutElements.chargechecksumedit.getText().toString().trim(),new HttpTaskCallBack() {
									
									@Override
									public void requestReturned(BackResult result) {
										isSubmiting = false;
										// Same rule as the balance charge: only status 1 is
										// failure, and a fresh checksum image is then requested.
										if(result.getStatusCode() == 1){
											Constants.toastlong_text(context, result.getError());
											getCheckSumImgForCharge();
										}else{
											Constants.toast_text(context, "待扣款充值成功");
											hideAllDetailPanel();
											resetAccountPanel(result.getResultInfo());
										}
									}
								});
								sd.dismiss();
							}
						}).setNegativeButton("取消", null);
					sd.show();
				}
			}
		}
	}	
	/**
	 * Merges the account returned after a charge into the cached user. If the cache already holds
	 * an account, only the account fee, prepare fee and user state are overwritten, and its other
	 * fields are kept.
	 */
	private void resetAccountPanel(String json){
		// 解析充值成功后返回的账户信息
		JSONObject accountjex = (JSONObject) JSONValue
				.parse(json);
		AccountSelf as = new AccountSelf((JSONObject)accountjex.get("accountSelf"));
		if(fatherContentView.selfUser.getAccountSelf() == null){
			fatherContentView.selfUser.setAccountSelf(as);
		}else{
			fatherContentView.selfUser.getAccountSelf().setAccountFee(as.getAccountFee());
			fatherContentView.selfUser.getAccountSelf().setPrepareFee(as.getPrepareFee());
			fatherContentView.selfUser.getAccountSelf().setUserState(as.getUserState());
		}
		// These globals record that a charge happened and the new balance. Double.valueOf throws
		// if the account fee text is not numeric.
		Constants.isCharge = true;
		Constants.accountFee = Double.valueOf(as.getAccountFee());
		// 根据当前信息重画内容界面
		setShowItemsByPermission();
	}
	/**
	 * A loading drawable is placed at the right edge of the checksum field, sized by
	 * ScreenConstant. The image fetched through mHandler later replaces it.
	 */
	private void getCheckSumImgForEditPWD(){
		Drawable bd = context.getResources().getDrawable(R.drawable.checksumloading);
		bd.setBounds(0, 0, ScreenConstant.getCheckSumImgWidth(), ScreenConstant.getCheckSumImgHeight());
		layoutElements.editloginpwdchecksumedit.setCompoundDrawables(null, null, bd, null);
		layoutElements.editloginpwdchecksumedit.setCompoundDrawablePadding(0);
		new SelfGoModifyPasswordAsyncTask().doJob(new HttpTaskCallBack() {
			
			@Override
			public void requestReturned(BackResult result) {
				if(result.getStatusCode() == 1){
					Constants.toastlong_text(context, result.getError());
				}else{
					HttpUtil.getImage(result.getResultInfo(), mHandler);
				}
			}
		});
	}
	
	private void getCheckSumImgForTransfer(){
		new SelfGoTransferAsyncTask().doJob(new HttpTaskCallBack() {
			
			@Override
			public void requestReturned(BackResult result) {
				if(result.getStatusCode() == 1){
					Constants.toastlong_text(context, result.getError());
					// Transfer is disabled while the server reports failure and re-enabled only by
					// a later successful fetch.
					layoutElements.transferbtn.setEnabled(false);
				}else{
					layoutElements.transferbtn.setEnabled(true);
					layoutElements.currentfee.setText(result.getResultInfo());
				}
			}
		});

	}
	private void getCheckSumImgForCharge() {
		Drawable bd = context.getResources().getDrawable(R.drawable.checksumloading);
		bd.setBounds(0, 0, ScreenConstant.getCheckSumImgWidth(), ScreenConstant.getCheckSumImgHeight());
		layoutElements.chargechecksumedit.setCompoundDrawables(null, null, bd, null);
		layoutElements.chargechecksumedit.setCompoundDrawablePadding(0);
		new SelfGoChargeAsyncTask().doJob(new HttpTaskCallBack() {
			
			@Override
			public void requestReturned(BackResult result) {
				if(result.getStatusCode() == 1){
					Constants.toastlong_text(context, result.getError());
				}else{
					// The result info is parsed as JSON. It decides which charge buttons are shown
					// and gives the checksum image URL.
					ChargeCardResult ccr = new ChargeCardResult((JSONObject) JSONValue.parse(result.getResultInfo()));
					if(ccr.isAccountFee()){
						layoutElements.feechargebtn.setVisibility(View.VISIBLE);
					}else{
						layoutElements.feechargebtn.setVisibility(View.GONE);
					}
					if(ccr.isPreAccountFee()){
						layoutElements.prefeechargebtn.setVisibility(View.VISIBLE);
					}else{
						layoutElements.prefeechargebtn.setVisibility(View.GONE);
					}
					HttpUtil.getImage(ccr.getValidCodeUrl(), mHandler);
				}
			}
		});
	}
	
	private void getCheckSumImgForSuspend() {
		Drawable bd = context.getResources().getDrawable(R.drawable.checksumloading);
		bd.setBounds(0, 0, ScreenConstant.getCheckSumImgWidth(), ScreenConstant.getCheckSumImgHeight());
		layoutElements.suspendchecksumedit.setCompoundDrawables(null, null, bd, null);
		layoutElements.suspendchecksumedit.setCompoundDrawablePadding(0);
		new SelfGoSuspendAsyncTask().doJob(new HttpTaskCallBack() {
			
			@Override
			public void requestReturned(BackResult result) {
				// Status 1 shows the error panel in place of the input panel. Any other status
				// shows the inputs and loads the checksum image.
				if (result.getStatusCode() == 1) {
					layoutElements.suspendonepanel.setVisibility(View.GONE);
					layoutElements.suspenderrorpanel.setVisibility(View.VISIBLE);
					layoutElements.suspenderrormsg.setText(result.getError());
				} else {
					layoutElements.suspenderrorpanel.setVisibility(View.GONE);
					layoutElements.suspendonepanel.setVisibility(View.VISIBLE);
					HttpUtil.getImage(result.getResultInfo(),mHandler);
				}
			}
		});
	}
	private void getCheckSumImgForResume() {
		Drawable bd = context.getResources().getDrawable(R.drawable.checksumloading);
		bd.setBounds(0, 0, ScreenConstant.getCheckSumImgWidth(), ScreenConstant.getCheckSumImgHeight());
		layoutElements.resumechecksumedit.setCompoundDrawables(null, null, bd, null);
		layoutElements.resumechecksumedit.setCompoundDrawablePadding(0);
		new SelfGoResumeAsyncTask().doJob(new HttpTaskCallBack() {
			
			@Override
			public void requestReturned(BackResult result) {
				// Same panel switching as the suspend flow: status 1 shows the error text, and
				// otherwise the checksum image is loaded.
				if (result.getStatusCode() == 1) {
					layoutElements.resumeonepanel.setVisibility(View.GONE);
					layoutElements.resumeerrorpanel.setVisibility(View.VISIBLE);
					layoutElements.resumeerrormsg.setText(result.getError());
				} else {
					layoutElements.resumeerrorpanel.setVisibility(View.GONE);
					layoutElements.resumeonepanel.setVisibility(View.VISIBLE);
					HttpUtil.getImage(result.getResultInfo(),mHandler);
				}
			}
		});
	}
}
