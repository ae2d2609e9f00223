/*
 * Builds and runs the self-service screen as one inflated PushView made of collapsible panels,
 * where each panel shows account details or runs one account operation against the server. show()
 * fills the account summary, hides panels the user has no permission for and binds every listener.
 * Tapping a panel title collapses the others through hideAllDetailPanel and starts a request whose
 * HttpTaskCallBack fills that panel. Most submit actions check and set the shared isSubmiting
 * flag, and their callbacks clear it. Checksum images come back through mHandler, while
 * curSelected, the operator maps and the static user and pwd fields carry state from one step to
 * the next.
 */
package com.prirarix.spl.start.selfservice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.gson.reflect.TypeToken;
import com.prirarix.spl.start.R;
import com.prirarix.spl.start.custom.Animations;
import com.prirarix.spl.start.custom.PushView;
import com.prirarix.spl.start.custom.StartDialog;
import com.prirarix.spl.start.domain.AccountSelf;
import com.prirarix.spl.start.domain.ChargeCardResult;
import com.prirarix.spl.start.domain.MacBindInfo;
import com.prirarix.spl.start.domain.OperatorsUser;
import com.prirarix.spl.start.domain.PolicyChange;
import com.prirarix.spl.start.domain.PolicyChangeConfirm;
import com.prirarix.spl.start.domain.SelfServiceConfig;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.onekeynet.WangTingOperType;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.selfservice.async.ActiveVerifyCodeAsyncTask;
import com.prirarix.spl.start.selfservice.async.GetVerifyCodeAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfCancelUserMabInfoAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfChargeAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfGoCancelUserMabInfoAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfGoChargeAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfGoKickUserAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfGoModifyPasswordAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfGoPolicyChangeAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfGoResumeAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfGoSuspendAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfGoTerminalMacBindInfoAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfGoTransferAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfKickUserAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfModifyPasswordAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfOperatorUserSelfApplyActionAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfOperatorUserSelfApplyInfoAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfOperatorUserSelfBackActionAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfOperatorUserSelfBackInfoAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfOperatorUserSelfBindActionAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfOperatorUserSelfBindInfoAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfOperatorUserSelfModifyActionAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfOperatorUserSelfModifyInfoAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfOperatorUserSelfUnBindActionAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfOperatorUserSelfUnBindInfoAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfPolicyChangeAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfPolicyChangeConfirmAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfResumeAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfSuspendAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfTerminalMacBindInfoAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfTransferAsyncTask;
import com.prirarix.spl.start.util.BASE64Utils;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.HttpUtil;
import com.prirarix.spl.start.util.JsonUtil;
import com.prirarix.spl.start.util.LayoutUtils;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.ScreenConstant;
import com.prirarix.spl.start.util.StringUtil;
import com.prirarix.spl.start.util.UserStateUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * The handler is an inner class and keeps a reference to this view. The lint warning about a
 * possible leak is turned off for the class.
 *
 * 自助服务上方板块视图,主要提供交互接口
 *
 * Fetches and renders the self-service panels for package change, device kick-off, terminal MAC
 * unbinding and MAC fast-auth cancellation. All results arrive through HttpTaskCallBack and write
 * straight into layoutElements, so layoutElements and context must be set before any of these
 * methods runs.
 *
 * Drives the operator-account self-service panels: loading apply and reset info, and submitting
 * modify, apply and reset requests. Every server reply arrives through an HttpTaskCallBack, and
 * each callback updates layoutElements.
 */
@SuppressLint("HandlerLeak")
public class SelfServicePushView {
	// main layout
	private PushView view;

	/**
	 * Account name used by the verify-code requests and shown in the charge confirmation dialogs.
	 * It is static, so every instance reads the same value.
	 */
	public static String user = "";
	/**
	 * Written after a successful password change with the trimmed new password, at the same moment
	 * its Base64 form is saved to the shared preferences editor.
	 */
	public static String pwd = "";		// 缓存当前用户密码
	
	/**
	 * Context used to inflate the layout, load resources and drawables, build dialogs and show
	 * toasts. The constructor sets it, and every callback below depends on it.
	 */
	private Context context = null;
	/**
	 * Parent content view. show() hands it the PushView, and setShowItemsByPermission and
	 * resetAccountPanel read and update its selfUser account data and permission list.
	 */
	private SelfServiceContentView fatherContentView = null;
	/**
	 * Spinner position chosen by the user. Position 0 is the placeholder row, so 0 means nothing
	 * has been chosen yet. One field serves the package spinner, the bind spinner and the apply
	 * spinner, and each loader resets it to 0 before filling its own spinner.
	 */
	private int curSelected;
	/**
	 * Number of devices listed in the kick-user table. It is set from the server reply and reused
	 * as the start index when old rows are removed.
	 */
	private int len;
	/**
	 * Number of bind entries from the last MAC bind reply, also used as the start index when the
	 * MAC table is cleared.
	 */
	private int maclen;
	private boolean isSubmiting = false;//每个操作提交前都会判断，是否已经在执行此操作。如有，就不能重复提交
	/**
	 * Message shown when a second submit is tried while isSubmiting is set. Each submit writes its
	 * own text here just before it starts its request.
	 */
	private String submitMethodIsRunningMsg = "";
	/**
	 * Logger fetched for SelfServiceContentView's class. Several submits call addLog with an
	 * operation tag before sending their request.
	 */
	private LogUtil log = LogUtil.getLogger(SelfServiceContentView.class);
	/**
	 * Maps a package spinner position, counted from 1, to the package uuid that is sent.
	 * getCheckForPolicyChange rebuilds it every time the panel opens.
	 */
	private Map<Integer, String> packagesMap = null;
	/**
	 * Maps the text of a time-type radio button to the value sent with a package change. It is
	 * filled from the part before and after the colon in each server entry.
	 */
	private Map<String, String> timeTypeMap = null;
	
	/**
	 * Operator display name for each bind or apply spinner position, counted from 1. The bind and
	 * apply info loaders replace the whole map on each successful reply.
	 */
	private Map<Integer, String> chooseOperatorUserMap = new HashMap<Integer, String>();
	/**
	 * Operator uuid for the same positions as chooseOperatorUserMap. Both maps are filled in one
	 * loop, so a given position refers to the same operator in each.
	 */
	private Map<Integer, String> chooseOperatorUuidMap = new HashMap<Integer, String>();
	private String operatorsConfigUuid=null; //当前选中运营商的uuid

	/**
	 * Holder whose public widget fields LayoutUtils.getAllElementsFromLayout fills from the
	 * inflated view. Every method reaches its widgets through it, so it must be filled before any
	 * listener or callback runs.
	 */
	private LayoutElements layoutElements = null;

	/**
	 * Inflates the layout, attaches the zoom animations used when the view is shown and hidden,
	 * fills layoutElements from the inflated tree and binds the one listener that does not depend
	 * on show(). All other listeners are bound later by bindEvent.
	 */
	public SelfServicePushView(Context mContext,
			SelfServiceContentView father) {
		context = mContext;
		
		fatherContentView = father;
		
		view = (PushView) View.inflate(context,
				R.layout.selfservicepushview, null);

		view.setShowAnimation(Animations.ZoomOutAction);
		view.setHideAnimation(Animations.ZoomInAction);

		layoutElements = new LayoutElements();
		// Has to run before the listener below, because until this call layoutElements.baifubaobtn
		// and every other field are still null.
		LayoutUtils.getAllElementsFromLayout(context, layoutElements, view);

		layoutElements.baifubaobtn.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				// Stores the operation type in Constants before control passes to MainActivity, so
				// the value is already set when that call runs.
				Constants.wtOper = WangTingOperType.USERMAIN;
				MainActivity.openBaifubao();
			  }
		}); 
		
	}

	/**
	 * Returns the inflated PushView so the caller can place it or test whether it is showing.
	 */
	public PushView getView() {
		return view;
	}

	/**
	 * Prepares the screen each time it opens. It sets the title, attaches the view to the parent
	 * only while it is GONE, so an already visible view is not attached again, then resets the
	 * field sizes, applies permissions, rebinds listeners, collapses every panel and scrolls back
	 * to the top.
	 */
	public void show() {
		view.setBackTitle(context.getResources().getString(R.string.selfservice));
		if (view.getVisibility() == View.GONE) {
			fatherContentView.setPushWindow(view);
		}
		// MainActivity's left title text is made visible and relabelled while this view is shown.
		// The text is a fixed logout label.
		MainActivity.lefttitletext.setVisibility(android.view.View.VISIBLE);
		MainActivity.lefttitletext.setText("注销");
		resize();
		setShowItemsByPermission();

		// Runs on every show. Android's setOn...Listener calls replace the earlier listener
		// instead of adding one, so showing the view again does not stack duplicate handlers.
		bindEvent();
		
		// Every panel starts collapsed each time the view opens. hideAllDetailPanel also hides the
		// keyboard and the bottom spacer.
		hideAllDetailPanel();
		layoutElements.selfservicepushviewmainscrollview.scrollTo(0, 0);
	}

	/**
	 * Collapses the charge and password details and gives five edit fields an invisible drawable
	 * as tall as the checksum image. As a result, those fields take the same height as the
	 * checksum fields that later show a real image.
	 */
	private void resize() {
		layoutElements.chargepaneldetail.setVisibility(View.GONE);
		layoutElements.editloginpwddetail.setVisibility(View.GONE);
		Drawable bd = context.getResources().getDrawable(R.drawable.checksumloading);
		// The drawable is 1 pixel wide and as tall as ScreenConstant.getCheckSumImgHeight(). Alpha
		// 0 on the next line makes it invisible, so it only reserves height. The same Drawable
		// instance is shared by all five fields.
		bd.setBounds(0, 0, 1, ScreenConstant.getCheckSumImgHeight());
		bd.setAlpha(0);
		layoutElements.chargecardedit.setCompoundDrawables(null, null, bd, null);
		layoutElements.chargecardpwdedit.setCompoundDrawables(null, null, bd, null);
		layoutElements.oldpwdedit.setCompoundDrawables(null, null, bd, null);
		layoutElements.newpwdedit.setCompoundDrawables(null, null, bd, null);
		layoutElements.newpwdagainedit.setCompoundDrawables(null, null, bd, null);
		// Only the confirm-password field gets zero drawable padding. The other four keep their
		// default padding.
		layoutElements.newpwdagainedit.setCompoundDrawablePadding(0);
	}

	//根据权限配置信息,决定界面显示|隐藏 .
	private void setShowItemsByPermission() {

		// The config is read again from the config DB manager on every call. The user id row is
		// shown whatever the account data holds.
		SelfServiceConfig selfServiceConfig =	Constants.getSelfServiceConfigDBManager().getConfig();
		layoutElements.userid.setText(selfServiceConfig.getUserId());
		layoutElements.useridpanel.setVisibility(View.VISIBLE);
		
		// Each summary row below follows one rule: the row is shown only when accountSelf is
		// non-null and the value is a non-empty string, and otherwise it is hidden. A value left
		// over from an earlier call therefore never stays on screen once the data becomes empty.
		if (fatherContentView.selfUser.getAccountSelf() != null
				&& !StringUtil.isEmptyString(fatherContentView.selfUser.getAccountSelf().getUserState())) {
			layoutElements.userstate.setText(fatherContentView.selfUser.getAccountSelf().getUserState());
			layoutElements.userstatepanel.setVisibility(View.VISIBLE);
		} else {
			layoutElements.userstatepanel.setVisibility(View.GONE);
		}
		
		//账号第三方认证状态
		if (fatherContentView.selfUser.getAccountSelf() != null
				&& !StringUtil.isEmptyString(fatherContentView.selfUser.getAccountSelf().getUserPhoneState())) {
			layoutElements.userPhoneState.setText(fatherContentView.selfUser.getAccountSelf().getUserPhoneState());
			layoutElements.userPhoneStatepanel.setVisibility(View.VISIBLE);
		} else {
			layoutElements.userPhoneStatepanel.setVisibility(View.GONE);
		}
		
		if (fatherContentView.selfUser.getAccountSelf() != null
				&& !StringUtil.isEmptyString(fatherContentView.selfUser.getAccountSelf().getPolicydesc())) {
			layoutElements.policy.setText(fatherContentView.selfUser.getAccountSelf().getPolicydesc());
			layoutElements.policypanel.setVisibility(View.VISIBLE);
		} else {
			layoutElements.policypanel.setVisibility(View.GONE);
		}
		if (fatherContentView.selfUser.getAccountSelf() != null
				&& !StringUtil.isEmptyString(fatherContentView.selfUser.getAccountSelf().getDateRange())) {
			layoutElements.period.setText(fatherContentView.selfUser.getAccountSelf().getDateRange());
			layoutElements.periodpanel.setVisibility(View.VISIBLE);
		} else {
			layoutElements.periodpanel.setVisibility(View.GONE);
		}
		if (fatherContentView.selfUser.getAccountSelf() != null
				&& !StringUtil.isEmptyString(fatherContentView.selfUser.getAccountSelf().getAccountFee())) {
			layoutElements.fee.setText(fatherContentView.selfUser.getAccountSelf().getAccountFee());
			layoutElements.feepanel.setVisibility(View.VISIBLE);
		} else {
			layoutElements.feepanel.setVisibility(View.GONE);
		}
		if (fatherContentView.selfUser.getAccountSelf() != null
				&& !StringUtil.isEmptyString(fatherContentView.selfUser.getAccountSelf().getPrepareFee())) {
			layoutElements.prefee.setText(fatherContentView.selfUser.getAccountSelf().getPrepareFee());
			layoutElements.prefeepanel.setVisibility(View.VISIBLE);
		} else {
			layoutElements.prefeepanel.setVisibility(View.GONE);
		}
		if (fatherContentView.selfUser.getAccountSelf() != null
				&& !StringUtil.isEmptyString(fatherContentView.selfUser.getAccountSelf().getFreeFlow())) {
			String freeFlow = fatherContentView.selfUser.getAccountSelf().getFreeFlow();
			
			// The label depends only on whether the value contains a slash. For example, "100/500"
			// gets the freeflow1 label and "100" gets the freeflow label.
			if (freeFlow.contains("/")) {
				layoutElements.freeflowtip.setText(context.getResources().getString(R.string.freeflow1));
			} else {
				layoutElements.freeflowtip.setText(context.getResources().getString(R.string.freeflow));
			}
			
			layoutElements.freeflow.setText(freeFlow);
			layoutElements.freeflowpanel.setVisibility(View.VISIBLE);
		} else {
			layoutElements.freeflowpanel.setVisibility(View.GONE);
		}
		if (fatherContentView.selfUser.getAccountSelf() != null
				&& !StringUtil.isEmptyString(fatherContentView.selfUser.getAccountSelf().getFreeSessionTime())) {
			String freeSessionTime = fatherContentView.selfUser.getAccountSelf().getFreeSessionTime();
			

			// Matches whole strings made of digits with an optional decimal part. "12" and "12.5"
			// match, while "3/10", ".5" and "12." do not.
			String pattern = "[0-9]+(\\.[0-9]+)?";/**正则匹配数字*/
			Pattern p = Pattern.compile(pattern);
			Matcher m = p.matcher(freeSessionTime);
			boolean b = m.matches();
			// Example cases: "12" with a non-empty prepare fee hides the row. "12" with no prepare
			// fee shows it under the prefee label. "3/10" gets the freetime1 label, and any other
			// text gets the freetime label.
			if (b && !StringUtil.isEmptyString(fatherContentView.selfUser.getAccountSelf().getPrepareFee())) {
				layoutElements.freetimepanel.setVisibility(View.GONE);
			}else{
				if (b) {
					layoutElements.freetimetip.setText(context.getResources().getString(R.string.prefee));
				}else if(freeSessionTime.contains("/")){
					layoutElements.freetimetip.setText(context.getResources().getString(R.string.freetime1));
				}else{
					layoutElements.freetimetip.setText(context.getResources().getString(R.string.freetime));
				}
				layoutElements.freetime.setText(freeSessionTime);
				layoutElements.freetimepanel.setVisibility(View.VISIBLE);
			}
			
		} else {
			layoutElements.freetimepanel.setVisibility(View.GONE);
		}

		
		// From here on, each operation panel is shown only when the permission list contains its
		// exact key string, and it is hidden otherwise. Permissions therefore decide which panel
		// titles the user can tap.
		if(!fatherContentView.selfUser.getPermissions().contains("CHARGECARDSELF_CHARGE")){
			layoutElements.chargepanel.setVisibility(View.GONE);
		}else{
			layoutElements.chargepanel.setVisibility(View.VISIBLE);
		}
		
		if (!fatherContentView.selfUser.getPermissions().contains("MODIFY_PASSWORD")) {
			layoutElements.editloginpwdpanel.setVisibility(View.GONE);
		} else {
			layoutElements.editloginpwdpanel.setVisibility(View.VISIBLE);
		}

		if (!fatherContentView.selfUser.getPermissions().contains("SUSPEND")) {
			layoutElements.suspendpanel.setVisibility(View.GONE);
		} else {
			layoutElements.suspendpanel.setVisibility(View.VISIBLE);
		}

		if (!fatherContentView.selfUser.getPermissions().contains("RESUME")) {
			layoutElements.resumepanel.setVisibility(View.GONE);
		} else {
			layoutElements.resumepanel.setVisibility(View.VISIBLE);
		}

		if (!fatherContentView.selfUser.getPermissions().contains("POLICYCHANGE")) {
			layoutElements.policychangepanel.setVisibility(View.GONE);
		} else {
			layoutElements.policychangepanel.setVisibility(View.VISIBLE);
		}

		if (!fatherContentView.selfUser.getPermissions().contains("TRANSFER")) {
			layoutElements.transferpanel.setVisibility(View.GONE);
		} else {
			layoutElements.transferpanel.setVisibility(View.VISIBLE);
		}
		/**MAC码绑定处理开关*/		
		if (!fatherContentView.selfUser.getPermissions().contains("TERMINAL_MACBINDINFO")) {
			layoutElements.terminalmacpanel.setVisibility(View.GONE);
		} else {
			layoutElements.terminalmacpanel.setVisibility(View.VISIBLE);
		}

		// This check only hides the panel. When the permission is present, the panel keeps
		// whatever visibility the layout or an earlier call gave it.
		if (!fatherContentView.selfUser.getPermissions().contains("CANCEL_USERMABINFO")) {
			layoutElements.cancelusermabinfopanel.setVisibility(View.GONE);
		}
		
		if (!fatherContentView.selfUser.getPermissions().contains("MOBILE_ACTIVATION")) {
			layoutElements.mobileactivationpanel.setVisibility(View.GONE);
		} else {
			layoutElements.mobileactivationpanel.setVisibility(View.VISIBLE);
		}
		
		if (!fatherContentView.selfUser.getPermissions().contains("OPERATOR_BACK")) {
			layoutElements.operatorbackpanel.setVisibility(View.GONE);
		} else {
			layoutElements.operatorbackpanel.setVisibility(View.VISIBLE);
		}
		
		if (!fatherContentView.selfUser.getPermissions().contains("OPERATOR_USERSELF_BIND")) {
			layoutElements.operatorsuserselfbindpanel.setVisibility(View.GONE);
		} else {
			layoutElements.operatorsuserselfbindpanel.setVisibility(View.VISIBLE);
		}
		
		if (!fatherContentView.selfUser.getPermissions().contains("OPERATOR_USERSELF_UNBIND")) {
			layoutElements.operatorsuserselfunbindpanel.setVisibility(View.GONE);
		} else {
			layoutElements.operatorsuserselfunbindpanel.setVisibility(View.VISIBLE);
		}
		
		if (!fatherContentView.selfUser.getPermissions().contains("OPERATOR_USERSELF_MODIFY")) {
			layoutElements.operatorsuserselfmodifypanel.setVisibility(View.GONE);
		} else {
			layoutElements.operatorsuserselfmodifypanel.setVisibility(View.VISIBLE);
		}
		
		if (!fatherContentView.selfUser.getPermissions().contains("OPERATOR_USERSELF_APPLYOPEN")) {
			layoutElements.operatorsuserselfapplypanel.setVisibility(View.GONE);
		} else {
			layoutElements.operatorsuserselfapplypanel.setVisibility(View.VISIBLE);
		}


		// isshowBaifubao already makes the button visible when it returns true, so the first
		// branch here repeats that. The else branch is the one that hides the button.
		if(isshowBaifubao()){
			layoutElements.baifubaobtn.setVisibility(View.VISIBLE);
		} else {
			layoutElements.baifubaobtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true only when the config has both a non-empty school uuid and a non-empty school
	 * URL, and makes the button visible in that case. It returns false without touching visibility
	 * when either value is empty.
	 */
	private boolean isshowBaifubao(){
		boolean sb = false;
		SelfServiceConfig ssc = Constants.getSelfServiceConfigDBManager().getConfig();
		if(StringUtil.isNotEmpty(ssc.getSchoolUuid()) && StringUtil.isNotEmpty(ssc.getSchoolWtUrl())){
			layoutElements.baifubaobtn.setVisibility(View.VISIBLE);
			sb = true;
		}
		return sb;
	}
	

	/**
	 * Handler made with the no-argument constructor, so it is bound to the Looper of the thread
	 * that builds this view. It receives the messages from every HttpUtil.getImage call in this
	 * class and also runs the delayed back-button clicks.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		    switch (msg.what) {
		    // Builds a drawable from Constants.checkCode sized to the checksum image dimensions.
		    // It places the drawable in the checksum field of the first visible detail panel,
		    // checking in this order: password, charge, package change, suspend, resume. The typed
		    // code in that field is cleared. When none of these panels is visible, the image is
		    // dropped.
		    case 0x77:

	            BitmapDrawable bd = new BitmapDrawable(context.getResources(), Constants.checkCode);
	            bd.setBounds(0, 0, ScreenConstant.getCheckSumImgWidth(), ScreenConstant.getCheckSumImgHeight());
	            
	            if(layoutElements.editloginpwddetail.getVisibility() == View.VISIBLE){
	                layoutElements.editloginpwdchecksumedit.setCompoundDrawables(null, null, bd, null);
	                layoutElements.editloginpwdchecksumedit.setCompoundDrawablePadding(0);
	                layoutElements.editloginpwdchecksumedit.setText("");
	            }else if(layoutElements.chargepaneldetail.getVisibility() == View.VISIBLE){
	                layoutElements.chargechecksumedit.setCompoundDrawables(null, null, bd, null);
	                layoutElements.chargechecksumedit.setCompoundDrawablePadding(0);
	                layoutElements.chargechecksumedit.setText("");
	            }else if(layoutElements.policychangedetail.getVisibility() == View.VISIBLE){
	                layoutElements.policychangechecksumedit.setCompoundDrawables(null, null, bd, null);
	                layoutElements.policychangechecksumedit.setCompoundDrawablePadding(0);
	                layoutElements.policychangechecksumedit.setText("");
	            }else if(layoutElements.suspenddetail.getVisibility() == View.VISIBLE){
	                layoutElements.suspendchecksumedit.setCompoundDrawables(null, null, bd, null);
	                layoutElements.suspendchecksumedit.setCompoundDrawablePadding(0);
	                layoutElements.suspendchecksumedit.setText("");
	            }else if(layoutElements.resumedetail.getVisibility() == View.VISIBLE){
	                layoutElements.resumechecksumedit.setCompoundDrawables(null, null, bd, null);
	                layoutElements.resumechecksumedit.setCompoundDrawablePadding(0);
	                layoutElements.resumechecksumedit.setText("");
	            }

                break;

            // Any message with this code only shows a long toast, and no field is changed.
            case 0x78:
	            Constants.toastlong_text(context, "校验码获取失败");
	            break;

		    default:
		        break;
	        }
		  }
};

	/**
	 * 绑定各控件的事件。
	 */
	private void bindEvent() {
		// 点击空白,则隐藏键盘
		layoutElements.acctountpanel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on the account area hides the soft keyboard and the bottom spacer, because
				// hideKeyBoard sets bottomMarginTxt to GONE.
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
				// The title toggles the charge panel. openChargePanel collapses the other panels
				// first when it opens this one.
				openChargePanel();
			}
		});
		// 点击获得焦点,打开键盘,保证确认按钮不被挡住
		layoutElements.chargecardedit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Grows the bottom spacer to 20% of the screen height so the buttons can
					// scroll clear of the keyboard. For example, a 1920-pixel screen gives
					// (int)(1920 * 0.2f) = 384 pixels. The spacer is hidden again by hideKeyBoard.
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
				// Type 0 selects a balance charge and type 1 a pending-fee charge. chargeBtnClick
				// sends this as "0" or "1" in the request.
				chargeBtnClick(0);// 处理点击了充值按钮
			}
		});
		// 输入完验证码后,点击回车隐藏键盘，保证“确认”按钮显示
		layoutElements.chargechecksumedit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean rt = false;
				// Acts only on the Enter key-down event and consumes it. The key-up event and all
				// other keys return false and get their default handling.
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
				// The second charge button shares the same card, password and checksum fields and
				// differs only in type 1.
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
					// The password fields use a 30% spacer, so a 1920-pixel screen gives 576
					// pixels, more than the 20% used by the charge fields.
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
					// Refuses to start while any other submit in this view is running, whichever
					// panel started it.
					Constants.toastlong_text(context, submitMethodIsRunningMsg);
					return;
				}
				
				// 检测表单信息
				String errormsg = "";
				// Checks run in this order, stopping at the first failure: old password empty, new
				// password empty, the two new entries different, checksum empty. All values are
				// trimmed first, so "abc " and "abc" count as equal.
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
					// The flag is set before the request starts and cleared first thing in the
					// callback, whatever the result, so a failed request does not lock later
					// submits.
					isSubmiting = true;
					submitMethodIsRunningMsg = "正在进行修改密码";
					log.addLog("UPDATE_USER_PWD", "");
					Constants.toast_text(context, submitMethodIsRunningMsg);
					// Sends the confirm field as the new password. The check above has already
					// made it equal to newpwdedit after trimming.
					new SelfModifyPasswordAsyncTask().doJob(layoutElements.oldpwdedit.getText().toString().trim(), layoutElements.newpwdagainedit
							.getText().toString().trim(), layoutElements.editloginpwdchecksumedit.getText().toString().trim(), new HttpTaskCallBack() {
						@Override
						public void requestReturned(BackResult result) {
							isSubmiting = false;
							// On status 1 the error text is shown and a new checksum image is
							// requested so the user can try again.
							if (result.getStatusCode() == 1) { // 修改密码失败
								Constants.toastlong_text(context, result.getError());
								getCheckSumImgForEditPWD();
							} else { // 修改密码成功
								hideAllDetailPanel();
								Constants.toast_text(context, "密码修改成功");
								// Reads newpwdedit when the reply arrives, not when the button was
								// pressed, then stores the Base64 form under "passwd". commit()
								// writes it synchronously.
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
				// The title toggles the package-change panel. Opening it resets curSelected and
				// the package maps through getCheckForPolicyChange.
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
				// Position 0 is the placeholder row, so the user has to pick a real package first.
				if (0 == curSelected) {
					errormsg = "新的套餐不能为空";
					Constants.toastlong_text(context, errormsg);
				} else {
					// Converts the spinner position into the package uuid, using packagesMap as
					// filled by the last getCheckForPolicyChange reply.
					String packageUuid = packagesMap.get(curSelected); // 新套餐Uuid
					String timeType = "";
					// When SelfServiceAdaptor.ishuake is set, no radio button is read. One
					// time-type entry sends "1" and more than one sends "2", while an empty map
					// leaves the value as an empty string.
					if (SelfServiceAdaptor.ishuake) {// 一个时用"1",多个时用"2"
						if (timeTypeMap.size() == 1) {
							timeType = "1";
						} else if (timeTypeMap.size() > 1) {
							timeType = "2";
						}
					} else {
						// Otherwise the checked radio button's text is used as the key into
						// timeTypeMap, so the radio labels have to match the part before the colon
						// in each server entry.
						RadioButton selRadio = (RadioButton) view.findViewById(layoutElements.timetyperadio.getCheckedRadioButtonId());
						timeType = timeTypeMap.get(selRadio.getText().toString());
					}
					isSubmiting = true;
					submitMethodIsRunningMsg = "正在进行自助套餐变更";
					log.addLog("POLICY_CHANGE", "");
					// Step one of two. The server returns a confirmation summary, and on success
					// the form in onepanel is swapped for twopanel.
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
									
									// The step-two listeners are bound inside this callback, so
									// each successful step one replaces them. The confirm and
									// cancel buttons have no handler until step one has succeeded
									// once.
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
														
														// Unlike most callbacks here, this one tests for
														// success with status 0 rather than for failure with
														// status 1.
														if (result.getStatusCode() == 0) { // 服务器返回0表示执行命令成功
															layoutElements.twopanel.setVisibility(View.GONE);
															layoutElements.onepanel.setVisibility(View.GONE);
															layoutElements.errorpanel.setVisibility(View.GONE);
															// 隐藏所有工作流程的板块
															hideAllDetailPanel();
															Constants.toast_text(context, "自助套餐变更成功,请重新登录");

															// 执行实际的”退出认证“命令
															if (MainActivity.backbtn.getVisibility() == View.VISIBLE) {
																// When the back button is showing, it is clicked one
																// second later through mHandler, which leaves the
																// screen after the success toast appears.
																mHandler.postDelayed(new Runnable() {
																	@Override
																	public void run() {
																		MainActivity.backbtn.performClick();
																	}
																}, 1000);
															}
														} else { // 执行实际的变更命令错误
															Constants.toastlong_text(context, result.getError());
															// On failure the reply's resultInfo is used as the
															// URL of a new checksum image, and the spacer is
															// grown so the field stays reachable.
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
											// Returns to step one without sending anything. The
											// typed checksum and the step-two summary stay as they
											// were.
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
				// The title toggles the kick-user panel. openKickUserPanel clears the device table
				// before each new fetch.
				openKickUserPanel();
			}
		});
		
		//-------自助暂停-------
		// 板块标题被点击事件
		layoutElements.suspendpaneltitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title toggles the suspend panel. Opening it loads a checksum image or an
				// error message.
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

				// The checksum must be non-empty before the confirmation dialog opens. The flag is
				// set only when the user confirms.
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
							// Set inside the dialog's confirm handler, so the gap between the
							// first button press and confirmation is not guarded. The isSubmiting
							// check at the top covers only requests that have already started.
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
										// On status 1 the reply's resultInfo is passed to
										// HttpUtil.getImage as a new checksum image URL, so the
										// user can enter a new code.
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
							// Restores the collapsed-arrow icon on the panel title, which
							// hideAllDetailPanel would also do once the reply succeeds.
							layoutElements.suspendtipimg.setImageResource(R.drawable.restart_arrow);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Cancelling clears the flag and restores the arrow, so the suspend
							// button can be used again.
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
				// The title toggles the resume panel, which loads its own checksum image through
				// getCheckSumImgForResume.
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
					// Needs a non-empty checksum and no confirmation dialog. The request is sent
					// as soon as the button is pressed.
					new SelfResumeAsyncTask().doJob(layoutElements.resumechecksumedit.getText().toString().trim(), new HttpTaskCallBack() {
						@Override
						public void requestReturned(BackResult result) {
							isSubmiting = false;
							if (result.getStatusCode() == 1) { // 服务器端报告了错误
								Constants.toastlong_text(context, result.getError());
								// A failed resume, like a failed suspend, uses resultInfo as the
								// URL of the next checksum image.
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
				// The title toggles the transfer panel. Opening it resets the balance to "0.0"
				// until the server reply fills it.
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
		// Accepts text that starts with a digit followed by any digits or dots. "12.5" and "1.2.3"
		// both match, while ".5" and "12a" do not. The dot count check below then rejects "1.2.3".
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

				// Each transfer check shows its own message and returns at once, so only the first
				// failing check is reported.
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
				// Counts dots as the length lost when every "." is removed. For "1.2.3" that is 5
				// - 3 = 2, which is more than 1, so the amount is rejected.
				if (layoutElements.transferfee.getText().toString().trim().length()
						- layoutElements.transferfee.getText().toString().trim().replace(".", "").length() > 1) {
					n = false;
				}
				if (!n) {
					errormsg = "转入费用只能是数字";
					Constants.toastlong_text(context, errormsg);
					return;
				}
				// Both values are parsed as float. The ceiling comes from currentfee, which
				// getCheckSumImgForTransfer fills and openTransferPanel first sets to "0.0".
				float transferfee = Float.parseFloat(layoutElements.transferfee.getText().toString().trim());
				float currentfee = Float.parseFloat(layoutElements.currentfee.getText().toString().trim());
				// The amount must be above 0 and at most the current balance. With a balance of
				// 25.5, an amount of 30 or 0 is rejected and 25.5 is accepted.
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
							// The target user and amount are read again from the fields when the
							// user confirms, so any edit made while the dialog is open is what
							// gets sent.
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
					// The title toggles the MAC binding panel. Its table is cleared and filled
					// again from the server on every open.
					openTerminalMacBindInfoPanel();
				}
			});
			
			// -----终端MAC地址自助取消绑定-----
			// 终端MAC地址自助取消绑定 板块标题被点击事件
			layoutElements.cancelusermabinfopaneltitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The title toggles the MAC fast-auth cancel panel. cfpanel stays hidden until
					// the server replies.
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
					// Opening the panel collapses the others, clears the typed code and grows the
					// spacer to 20%. Tapping the title again only collapses the panel.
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
					// Sends the code request for the static user with no isSubmiting check, so
					// repeated taps send repeated requests.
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
					// Both sub-layouts are hidden until getOperatorBack replies. A successful
					// reply then shows only the single-action layout.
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
							// operatorUserSelfBack checks isSubmiting itself, so this dialog can
							// be confirmed even while another submit is running. The request is
							// then refused with the running message.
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
						// The detail is kept GONE here, and getOperatorUserSelfBindInfo makes it
						// visible only after a successful reply. Until then, tapping the title
						// again reruns this branch.
						layoutElements.operatorsuserselfbinddetail.setVisibility(View.GONE);
						layoutElements.bottomMarginTxt.getLayoutParams().height = (int) (Constants.getScreenHeight() * 0.35f);
						layoutElements.bottomMarginTxt.setVisibility(View.VISIBLE);
						// This fetch also resets curSelected and both operator maps on success,
						// before the spinner is filled.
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
						// The operator name, uuid, account and password are copied into final
						// locals before the dialog opens, so what is sent is fixed at the moment
						// the button is pressed.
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
								// operatorUserSelfBind checks the isSubmiting flag, so confirming
								// while another submit runs only shows the running message.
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
						// Both the detail and the already-unbound panel stay hidden until
						// getOperatorUserSelfUnBindInfo replies.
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
					// The account shown in the dialog is taken from the unbind text view that the
					// info reply filled.
					final String operatorUserId = layoutElements.operatorunbindaccenttext.getText().toString();
					final StartDialog sd = new StartDialog(context);
					sd.setIcon(R.drawable.ic_menu_infodetails);
					sd.setMessage("    确定要解绑运营商账号("+operatorUserId+")?解绑成功后您将下线，请重新登录!");
					sd.setTitle("运营商账号解绑");
					sd.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The unbind request sends no arguments; it only starts when the
							// isSubmiting check inside operatorUserSelfUnBind passes.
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
						// The form fields are cleared and the detail stays hidden until
						// getOperatorUserSelfModifyInfo fills the edit with the current account
						// and shows the detail.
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
						// The operator name comes from the text view and the uuid from
						// operatorsConfigUuid. Both were set by the last successful modify-info
						// reply.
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
						// The detail stays hidden until the apply info reply shows it and fills
						// the operator spinner.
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
						// The uuid is looked up by the shared curSelected. Since canCommitApply
						// has rejected position 0, the lookup finds a real entry from the apply
						// spinner.
						final String selectOperatUuid =chooseOperatorUuidMap.get(curSelected); 
						final String operatorUserId = layoutElements.applyoperatoruseridedit.getText().toString();
						// Unlike bind and modify, an apply request is sent without a confirmation
						// dialog.
						operatorUserSelfApply(selectOperatUuid, operatorUserId);
					}
				}
			});
		}
	}

	/**
	 * Sends a verification code request for the static user. Status 0 shows a success toast, and
	 * any other status shows the server's error text.
	 */
	private void getVerifyCode() {
		new GetVerifyCodeAsyncTask().doJob(user, new HttpTaskCallBack() {
			
			@Override
			public void requestReturned(BackResult result) {
				if(result.getStatusCode() == 0){
					Constants.toastlong_text(context, "验证码发送成功!");
				}else{
					Constants.toastlong_text(context, result.getError());
				}
			}
		});
	}
	/**
	 * Requires a non-empty code. On status 0 it shows the server's trimmed resultInfo, marks the
	 * phone state label as activated and collapses every panel.
	 */
	private void activeVerifyCode() {
		if(StringUtil.isEmpty(layoutElements.mobileactivationedit.getText().toString())){
			Constants.toastlong_text(context, "验证码不能为空");
		}else{
			new ActiveVerifyCodeAsyncTask().doJob(layoutElements.mobileactivationedit.getText().toString(), user, new HttpTaskCallBack() {
				
				@Override
				public void requestReturned(BackResult result) {
					if(result.getStatusCode() == 0){
						Constants.toastlong_text(context, result.getResultInfo().trim());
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
	 * Toggles the password panel. When opening, it collapses the others, requests a new checksum
	 * image and clears all four fields. mHandler routes the image by whichever detail is visible
	 * when it runs, which is this one while it stays open.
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
		
		// Same toggle pattern as the password panel. A fresh checksum is requested and the card
		// fields are cleared every time the panel opens.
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
	/**
	 * Opening reloads the package list and resets curSelected. Closing also hides the step panels,
	 * so the next open starts with whichever panel the reply selects.
	 */
	private void openPolicyChangePanel() {
		if(layoutElements.policychangedetail.getVisibility() == View.GONE){
			hideAllDetailPanel();
			layoutElements.policychangetipimg.setImageResource(R.drawable.restart_arrow2);
			getCheckForPolicyChange();
			layoutElements.policychangedetail.setVisibility(View.VISIBLE);
		}else{
			layoutElements.onepanel.setVisibility(View.GONE);
			layoutElements.twopanel.setVisibility(View.GONE);
			layoutElements.errorpanel.setVisibility(View.GONE);
			hideAllDetailPanel();
		}
	}
	/**
	 * Opening clears the table and fetches the device list. Closing clears it too, so closing and
	 * reopening never shows stale rows.
	 */
	private void openKickUserPanel() {
		if(layoutElements.kickuserdetail.getVisibility() == View.GONE){
			hideAllDetailPanel();
			layoutElements.kickusertipimg.setImageResource(R.drawable.restart_arrow2);
			len = layoutElements.kickusertable.getChildCount();
			// Removes children from the end toward index 0 so the indexes of the remaining
			// children do not shift. getChildAt(len) is null and is skipped. With 4 rows, i = 4 is
			// skipped and 3, 2, 1, 0 are removed.
			for (int i = len; i >= 0; i--) { // 删除表格原有的内容
				if (layoutElements.kickusertable.getChildAt(i) != null)
					layoutElements.kickusertable.removeViewAt(i);
			}
			len = 0;
			getCheckForKickUser();
			layoutElements.kickuserdetail.setVisibility(View.VISIBLE);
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
	
	/**
	 * Same clearing logic as the kick-user table, applied to the MAC table with maclen as the
	 * counter.
	 */
	private void openTerminalMacBindInfoPanel() {
		if(layoutElements.terminalmacdetail.getVisibility() == View.GONE){
			hideAllDetailPanel();
			layoutElements.terminalmactipimg.setImageResource(R.drawable.restart_arrow2);
			maclen = layoutElements.terminalmactable.getChildCount();
			for (int i = maclen; i >= 0; i--) { // 删除表格原有的内容
				if (layoutElements.terminalmactable.getChildAt(i) != null)
					layoutElements.terminalmactable.removeViewAt(i);
			}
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
	
	/**
	 * Closing hides both the error panel and the form panel. On the next open, the suspend reply
	 * decides which of the two to show.
	 */
	private void openSuspendPanel() {
		if(layoutElements.suspenddetail.getVisibility() == View.GONE){
			hideAllDetailPanel();
			layoutElements.suspendtipimg.setImageResource(R.drawable.restart_arrow2);
			getCheckSumImgForSuspend();
			layoutElements.suspenddetail.setVisibility(View.VISIBLE);
		}else{
			layoutElements.suspenderrorpanel.setVisibility(View.GONE);
			layoutElements.suspendonepanel.setVisibility(View.GONE);
			hideAllDetailPanel();
		}
	}

	/**
	 * Mirrors the suspend panel, with the resume error and form panels reset when closing.
	 */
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
			// Resets the balance to "0.0" before the request, so until the reply arrives any
			// positive amount fails the balance check.
			layoutElements.currentfee.setText("0.0");
			layoutElements.dstuser.setText("");
			layoutElements.dstuseragain.setText("");
			layoutElements.transferfee.setText("");
			layoutElements.transferdetail.setVisibility(View.VISIBLE);
		}else{
			hideAllDetailPanel();
		}
	}

	/**
	 * Hides cfpanel when opening. getCheckSumImgForCancelUserMabInfo shows it again only on a
	 * successful reply.
	 */
	private void openCancelUserMabInfoPanel(){
		if(layoutElements.cancelusermabinfodetail.getVisibility() == View.GONE){
			hideAllDetailPanel();
			layoutElements.cancelusermabinfotipimg.setImageResource(R.drawable.restart_arrow2);
			layoutElements.cfpanel.setVisibility(View.GONE);
			this.getCheckSumImgForCancelUserMabInfo();
			layoutElements.cancelusermabinfodetail.setVisibility(View.VISIBLE);
		}else{
			hideAllDetailPanel();
		}
	}
	/**
	 * Validates card number, card password and checksum in that order, then asks for confirmation
	 * before charging. The type picks the dialog text, the log tag and the "0" or "1" value sent,
	 * while the rest of the flow is the same.
	 */
	private void chargeBtnClick(final int type){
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
								// The flag is set only after the user confirms, and cancelling the
								// dialog leaves it untouched because nothing has been sent.
								isSubmiting = true;
								submitMethodIsRunningMsg = "正在进行余额充值";
								log.addLog("FEE_CHARGE", "");
								Constants.toast_text(context,submitMethodIsRunningMsg);
								new SelfChargeAsyncTask().doJob("0",layoutElements.chargecardedit.getText().toString().trim(),layoutElements.chargecardpwdedit.getText().toString().trim(),layoutElements.chargechecksumedit.getText().toString().trim(),new HttpTaskCallBack() {
									
									@Override
									public void requestReturned(BackResult result) {
										isSubmiting = false;
										if(result.getStatusCode() == 1){
											Constants.toastlong_text(context, result.getError());
											// A failed charge requests a new checksum image
											// through getCheckSumImgForCharge. That call also
											// shows or hides the two charge buttons again based on
											// the reply.
											getCheckSumImgForCharge();
										}else{
											Constants.toast_text(context, "余额充值成功");
											hideAllDetailPanel();
											// On success the reply's resultInfo carries the
											// updated account JSON, and resetAccountPanel redraws
											// the summary from it.
											resetAccountPanel(result.getResultInfo());
										}
									}
								});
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
	 * Parses the reply and reads its "accountSelf" object. When no account is cached, the whole
	 * new object is stored. Otherwise only the account fee, prepare fee and user state are copied
	 * into the existing object, and its other fields stay as they were.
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
		Constants.isCharge = true;
		// Double.valueOf throws NumberFormatException when the account fee is not numeric text, so
		// the redraw below would not run in that case.
		Constants.accountFee = Double.valueOf(as.getAccountFee());
		// 根据当前信息重画内容界面
		setShowItemsByPermission();
	}
	/**
	 * Shows the loading drawable at full checksum size before the request, so the field reserves
	 * room for the image. On success, resultInfo is the image URL handed to HttpUtil.getImage with
	 * mHandler.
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
	
	/**
	 * Loads no image. It fetches the current balance, which on success becomes currentfee's text
	 * and enables the transfer button, while a failure disables the button and shows the error.
	 */
	private void getCheckSumImgForTransfer(){
		new SelfGoTransferAsyncTask().doJob(new HttpTaskCallBack() {
			
			@Override
			public void requestReturned(BackResult result) {
				if(result.getStatusCode() == 1){
					Constants.toastlong_text(context, result.getError());
					layoutElements.transferbtn.setEnabled(false);
				}else{
					layoutElements.transferbtn.setEnabled(true);
					layoutElements.currentfee.setText(result.getResultInfo());
				}
			}
		});

	}
	/**
	 * On success the reply says which charge types are allowed: each of the two buttons is shown
	 * only when its flag is true. The image URL then goes to mHandler.
	 */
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
	
	/**
	 * On status 1 the form is hidden and the server's error text is shown in the error panel.
	 * Otherwise the form is shown and resultInfo is loaded as the checksum image.
	 */
	private void getCheckSumImgForSuspend() {
		Drawable bd = context.getResources().getDrawable(R.drawable.checksumloading);
		bd.setBounds(0, 0, ScreenConstant.getCheckSumImgWidth(), ScreenConstant.getCheckSumImgHeight());
		layoutElements.suspendchecksumedit.setCompoundDrawables(null, null, bd, null);
		layoutElements.suspendchecksumedit.setCompoundDrawablePadding(0);
		new SelfGoSuspendAsyncTask().doJob(new HttpTaskCallBack() {
			
			@Override
			public void requestReturned(BackResult result) {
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
	/**
	 * Same flow as the suspend checksum fetch, applied to the resume panels and the resume
	 * checksum field.
	 */
	private void getCheckSumImgForResume() {
		Drawable bd = context.getResources().getDrawable(R.drawable.checksumloading);
		bd.setBounds(0, 0, ScreenConstant.getCheckSumImgWidth(), ScreenConstant.getCheckSumImgHeight());
		layoutElements.resumechecksumedit.setCompoundDrawables(null, null, bd, null);
		layoutElements.resumechecksumedit.setCompoundDrawablePadding(0);
		new SelfGoResumeAsyncTask().doJob(new HttpTaskCallBack() {
			
			@Override
			public void requestReturned(BackResult result) {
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

	/**
	 * Resets curSelected and creates new maps before the request, so positions from an earlier
	 * package list cannot map to uuids in the new one.
	 */
	private void getCheckForPolicyChange(){
		
		curSelected = 0;
		packagesMap = new HashMap<Integer, String>();
		timeTypeMap = new HashMap<String, String>();
		new SelfGoPolicyChangeAsyncTask().doJob(
		new HttpTaskCallBack() {
			public void requestReturned(BackResult result) {
				if(result.getStatusCode() == 1){
					layoutElements.onepanel.setVisibility(View.GONE);
					layoutElements.twopanel.setVisibility(View.GONE);
					// A failed fetch shows only the error panel. Neither form step can be reached
					// until the panel is opened again and succeeds.
					layoutElements.errorpanel.setVisibility(View.VISIBLE);
					layoutElements.errormsg.setText(result.getError());
				}else{

					Drawable a35 = context.getResources().getDrawable(
							R.drawable.a35);
					layoutElements.newpackages.setBackgroundDrawable(a35);
					layoutElements.onepanel.setVisibility(View.VISIBLE);
					layoutElements.twopanel.setVisibility(View.GONE);
					layoutElements.errorpanel.setVisibility(View.GONE);
				PolicyChange policyChange = new PolicyChange((JSONObject)JSONValue.parse(result.getResultInfo()));
					if(policyChange != null){
						layoutElements.currentpackage.setText(policyChange.getCurrentPackage());
						ArrayList<String> item2 = null;
			            item2 = new ArrayList<String>();
			            
			             String [] list = policyChange.getPackageList();
			             String [] data = null;
						if(list == null || list.length <= 0){
							data = new String[]{"请选择"};
						}else{
			             // Each entry must be "uuid:name". For example, ["a1:Basic", "b2:Plus"]
			             // gives spinner rows [placeholder, "Basic", "Plus"] and packagesMap {1:
			             // "a1", 2: "b2"}. An entry with no colon makes arr[1] throw
			             // ArrayIndexOutOfBoundsException.
			             data = new String[list.length + 1];
			                data[0] = "请选择";		
			             for(int i=0;i<list.length;i++){			            	 
			            	 String [] arr = list[i].split(":");
			            	 packagesMap.put(i+1, arr[0]);
			            	 data[i+1] =  arr[1];
			             }
						}
			             
			             for(String s: data){
			            	 item2.add(s);
			             }
			             
			             ArrayAdapter<String> packageAdapter = new SpinnerAdapter(context, R.layout.spinner_item, data);
			             packageAdapter
			     				.setDropDownViewResource(R.layout.spinner_item);	     
			             layoutElements.newpackages.setAdapter(packageAdapter);
			             
			             // Every selection, including the placeholder at position 0, is written to
			             // curSelected, which the submit check reads.
			             layoutElements.newpackages.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener (){
			     			
			     			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			     			        	curSelected = arg2;
			     			}

			     			public void onNothingSelected(AdapterView<?> arg0) {}	        
			            });
			             
			             String [] timeTypeList = policyChange.getTimeTypeList();
			             if(timeTypeList != null && timeTypeList.length > 0){
			            	 layoutElements.timetypepanel.setVisibility(View.VISIBLE);
			            	 // With a single time type, the next-period radio is hidden and "now"
			            	 // is checked, so the submit handler always finds a checked button.
			            	 if(timeTypeList.length < 2){
			            		 layoutElements.timetypenextperiod.setVisibility(View.GONE);
			            		 layoutElements.timetypenow.setChecked(true);
			            	 }

			            	 for(String s: timeTypeList){
			            		 // The part before the colon is the key, matched later against the
			            		 // checked radio button's text. The part after it is the value
			            		 // sent with the package change.
			            		 String [] arr = s.split(":");				     
			            		 timeTypeMap.put(arr[0], arr[1]);
			            	 }
			             }

			             // In ishuake mode the time-type panel is hidden, and the submit derives
			             // the value from the map size instead.
			             if(SelfServiceAdaptor.ishuake){
			            	 layoutElements.timetypepanel.setVisibility(View.GONE);
			            	 
			             }
				}
				}
				
			}		
		});
	}

	/**
	 * On status 0, a non-empty resultInfo is a JSON array of "ip,time" strings. Each entry becomes
	 * two rows: the device address, marked when it equals this device's own address, then the
	 * login time next to a kick button.
	 */
	private void getCheckForKickUser(){
		new SelfGoKickUserAsyncTask().doJob(
				new HttpTaskCallBack() {
					public void requestReturned(BackResult result) {
						if(result.getStatusCode() == 0){							
							String str = result.getResultInfo();
							if(StringUtil.isNotEmpty(str)){
							String [] arr = (String [])JsonUtil.json2object(result.getResultInfo(), new TypeToken<String []>() {});
							len = arr.length;
							for(int i=0;i<len;i++){
								LinearLayout tr1 = new LinearLayout(context);
								LinearLayout tr2 = new LinearLayout(context);
								TextView ipTxt = new TextView(context);
								TextView timeTxt = new TextView(context);
								TextView kickTxt = new TextView(context);
								
								Drawable a38 = context.getResources().getDrawable(
										R.drawable.smpbtnselector);
								a38.setBounds(0, 0, ScreenConstant.getCheckSumImgHeight(), ScreenConstant.getCheckSumImgHeight());					
								ipTxt.setTextColor(Color.WHITE);
								timeTxt.setTextColor(Color.WHITE);
								kickTxt.setTextColor(Color.WHITE);
								ipTxt.setPadding(0, 5, 0, 5);
								
								// Compares with the address from Constants.wifiAdmin so the user
								// can tell this device from the others.
								if(Constants.wifiAdmin.getIPAddressStr().equals(arr[i].split(",")[0])){
									ipTxt.setText("在线设备：" + arr[i].split(",")[0] + "(本机)");
								}else{
									ipTxt.setText("在线设备：" + arr[i].split(",")[0]);
								}							
								
								timeTxt.setText("上线时间：" + arr[i].split(",")[1]);							
								
								kickTxt.setBackgroundDrawable(a38);								
								kickTxt.setGravity(Gravity.CENTER);
								kickTxt.setText("下线");
								// The button's tag holds the device address.
								// kickUserOnClickListener reads the tag to know which session to
								// end.
								kickTxt.setTag(arr[i].split(",")[0]);
								kickTxt.setOnClickListener(new kickUserOnClickListener());
								
								// Weight 1 on both the time text and the kick button splits the
								// second row's width equally between them.
								timeTxt.setLayoutParams(new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
								kickTxt.setLayoutParams(new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
								
								tr1.addView(ipTxt);
								tr2.addView(timeTxt);
								tr2.addView(kickTxt);
								
								tr1.setPadding(0, 5, 0, 0);
								tr2.setPadding(0, 5, 0, 0);
								layoutElements.kickusertable.addView(tr1);
								layoutElements.kickusertable.addView(tr2);
							}						
								
							}else{
						// An empty resultInfo adds one row with a no-online-sessions message
						// instead of a device list.
						LinearLayout tr = new LinearLayout(context);
						TextView noip = new TextView(context);
						noip.setTextColor(Color.WHITE);
						noip.setPadding(0, 5, 0, 5);
						noip.setText("当前没有认证在线信息");
						tr.addView(noip);
						tr.setPadding(0, 5, 0, 0);
						layoutElements.kickusertable.addView(tr);
							}
						}else{
							Constants.toastlong_text(context, result.getError());
						}
					}
					
					// Local class inside the callback, so each button's handler reads its target
					// from its tag. On success the table and len are reset and every panel
					// collapses. If the kicked address is this device's, the login flags are
					// cleared, WiFi is marked blocked and the back button is pressed.
					class kickUserOnClickListener implements View.OnClickListener {

						public void onClick(View v) {
							final String ip = v.getTag().toString();
							
							final TextView tip = new TextView(context);
							tip.setText("      您确定要强制下线吗?");
							tip.setPadding(10,10,10,10);
							tip.setTextSize(ScreenConstant.getTipTextSize());
							final StartDialog sd = new StartDialog(context);
							sd.setIcon(R.drawable.ic_menu_infodetails);
							sd.setMessage("您确定要强制下线吗?");
							sd.setTitle(context.getText(R.string.kickuser).toString());
							sd.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									
									isSubmiting = true;
									submitMethodIsRunningMsg = "正在进行下线";
									
									log.addLog("SELF_TERMINAL_MACBINDINFO", "");											
									
									Constants.toast_text(context, submitMethodIsRunningMsg);
									
									new SelfKickUserAsyncTask().doJob(
											ip,
									new HttpTaskCallBack(){

										public void requestReturned(
												BackResult result) {

											isSubmiting = false;
											
											if(result.getStatusCode() == 0){
												Constants.toastlong_text(context, "用户下线成功");

												
												// removeAllViews clears the rows at once. The next
												// open fetches the list again instead of updating a
												// single row.
												layoutElements.kickusertable.removeAllViews();
												len = 0;
												hideAllDetailPanel();
												// When the kicked device is this one, the session is
												// treated as logged out and WiFi as blocked, and the
												// back button is pressed programmatically to leave
												// the screen.
												if(Constants.wifiAdmin.getIPAddressStr().equals(ip)){
													Constants.setLogin(false);
													UserStateUtil.isWiFiBlocking = true;
													Constants.isloginNow=false;
													MainActivity.backbtn.performClick();
												}
											}else{
												Constants.toastlong_text(context, result.getError());
											}
										}							
									});										
									
									sd.dismiss();									
								}
							}).setNegativeButton("取消", null);
							sd.show();						
						}
						
					}
				});
	}

	/**
	 * Each reply first clears the tip text and hides the unbind-all panel. Each bind entry is
	 * split on commas into equal-width columns, one row per entry.
	 */
	private void getCheckForTerminalMacBindInfo(){
		new SelfGoTerminalMacBindInfoAsyncTask().doJob(new HttpTaskCallBack(){

			public void requestReturned(BackResult result) {
				layoutElements.tipmsg.setText("");
				layoutElements.tmpanel.setVisibility(View.GONE);
				if(result.getStatusCode() == 0){
					String str = result.getResultInfo();
					if(StringUtil.isNotEmpty(str)){
					MacBindInfo macBindInfo = new MacBindInfo((JSONObject)JSONValue.parse(result.getResultInfo()));
					final String des = macBindInfo.getDes();
					final String tip = macBindInfo.getTip();
					String [] bindinfos = macBindInfo.getBindInfos();
					// maclen takes the entry count. With zero entries no row is added and desmsg
					// keeps its earlier text.
					maclen = bindinfos.length;
					if(maclen >0){
					layoutElements.desmsg.setText(des);
					for(int i=0;i<maclen;i++){	
						String [] arr = bindinfos[i].split(",");						

						LinearLayout tr = new LinearLayout(context);
						
						for(int j=0;j<arr.length;j++){
							TextView td = new TextView(context);
							
							td.setTextColor(Color.WHITE);							
							td.setText(arr[j]);
							td.setLayoutParams(new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
							
							tr.addView(td);
						}
						
						tr.setPadding(0, 5, 0, 0);
						layoutElements.terminalmactable.addView(tr);
					}
					
					if(StringUtil.isNotEmpty(tip)){							
						// The tip text selects the action. One exact value shows the unbind-all
						// button, and text containing the next-unbind-time phrase is shown as a
						// message. Any other tip shows nothing.
						if("全部解绑".equals(tip)){
							layoutElements.tmpanel.setVisibility(View.VISIBLE);
							layoutElements.tipmsg.setText("");
							layoutElements.tmbtn.setOnClickListener(new TerminalMacBindInfoOnClickListener());
						}else if(tip.contains("下次可解绑时间")){											
							layoutElements.tipmsg.setText(tip);
						}
					}						
					}
					}else{
						// An empty resultInfo on a successful reply shows a no-binding message in
						// desmsg.
						layoutElements.desmsg.setText("当前无绑定信息");
					}
				}else{
					layoutElements.desmsg.setText(result.getError());
				}
			}			
			
			// Asks for confirmation first. The positive button starts the unbind, passing null as
			// the first argument. The negative button calls openTerminalMacBindInfoPanel, which
			// closes and clears the open MAC panel, then openEditLoginPwdPanel, which opens the
			// password form.
			class TerminalMacBindInfoOnClickListener implements View.OnClickListener{
				
				public void onClick(View v) {
					if(isSubmiting){											
						Constants.toastlong_text(context, submitMethodIsRunningMsg);
					}else{
						final TextView tip = new TextView(context);
        		  tip.setText("      为了避免再次自动绑定，请确认是否已修改密码?");
        		  tip.setPadding(10,10,10,10);
        		  tip.setTextSize(ScreenConstant.getTipTextSize());
        		  final StartDialog sd = new StartDialog(context);
				  sd.setIcon(R.drawable.ic_menu_infodetails);
				  sd.setMessage("    为了避免再次自动绑定，请确认是否已修改密码?");
				  sd.setTitle(context.getText(R.string.terminalmac).toString());
				  sd.setPositiveButton("继续解绑",
						  new DialogInterface.OnClickListener() {
							  public void onClick(DialogInterface dialog, int which) {
									
									// The flag is set only once the user chooses to continue.
									// Choosing the password option clears it instead.
									isSubmiting = true;
									submitMethodIsRunningMsg = "正在进行实名制解绑";
									
									log.addLog("SELF_TERMINAL_MACBINDINFO", "");											
									
									Constants.toast_text(context, submitMethodIsRunningMsg);

								new SelfTerminalMacBindInfoAsyncTask().doJob(
								null,
						new HttpTaskCallBack(){

							public void requestReturned(BackResult result) {
								isSubmiting = false;
								
								if(result.getStatusCode() == 0){
									Constants.toastlong_text(context, "解绑成功");
									hideAllDetailPanel();						
								}else{
									Constants.toastlong_text(context, result.getError());
								}
								
							}
							
						});					
								sd.dismiss();
							}
						}).setNegativeButton("修改密码",
								new DialogInterface.OnClickListener() {								
									public void onClick(DialogInterface dialog, int which) {
										isSubmiting = false;
										sd.dismiss();
										openTerminalMacBindInfoPanel();
										openEditLoginPwdPanel();
									}
								});
				  sd.show();
					}
				
				}
			}


		
		});
	}

	/**
	 * A successful reply always shows cfpanel. Non-empty resultInfo becomes the tip text and
	 * reveals the cancel button, while empty text shows a no-data message and hides the button.
	 */
	public void getCheckSumImgForCancelUserMabInfo(){
		new SelfGoCancelUserMabInfoAsyncTask().doJob(
				new HttpTaskCallBack(){

					public void requestReturned(BackResult result) {
						if(result.getStatusCode() == 1){
							Constants.toastlong_text(context, result.getError());
						}else{
							layoutElements.cfpanel.setVisibility(View.VISIBLE);
							if(StringUtil.isNotEmpty(result.getResultInfo())){
								layoutElements.cftip.setText(result.getResultInfo());
								layoutElements.cfbtn.setVisibility(View.VISIBLE);
								// The click handler is bound again on every successful reply that
								// has info. It refuses to start while isSubmiting is set.
								layoutElements.cfbtn.setOnClickListener(new View.OnClickListener(){
									public void onClick(View v) {
										if(isSubmiting){											
											Constants.toastlong_text(context, submitMethodIsRunningMsg);
										}else{
											final TextView tip = new TextView(context);
							        		  tip.setText("      您确定要注销已注册的MAC快速认证信息吗?");
							        		  tip.setPadding(10,10,10,10);
							        		  tip.setTextSize(ScreenConstant.getTipTextSize());
							        		  final StartDialog sd = new StartDialog(context);
											  sd.setIcon(R.drawable.ic_menu_infodetails);
											  sd.setMessage("    您确定要注销已注册的MAC快速认证信息吗?");
											  sd.setTitle(context.getText(R.string.cancelusermabinfo).toString());
											  sd.setPositiveButton("确定",
													  new DialogInterface.OnClickListener() {
														  public void onClick(DialogInterface dialog, int which) {															
															isSubmiting = true;
															submitMethodIsRunningMsg = "正在注销MAC快速认证";
															
															log.addLog("SELF_CANCEL_USERMABINFO", "");											
															
															Constants.toast_text(context, submitMethodIsRunningMsg);
															new SelfCancelUserMabInfoAsyncTask().doJob(
																	new HttpTaskCallBack(){

																		public void requestReturned(
																				BackResult result) {

																			isSubmiting = false;
																			
																			// A successful cancel collapses every panel; the
																			// fast-auth info is shown again only when the panel
																			// is opened again.
																			if(result.getStatusCode() == 0){
																				Constants.toastlong_text(context, "注销成功");
																				hideAllDetailPanel();														
																			}else{
																				Constants.toastlong_text(context, result.getError());
																			}
																		}														
																	});
															sd.dismiss();
														}
													}).setNegativeButton("取消",
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	isSubmiting = false;
																	sd.dismiss();
																}
															});
											  sd.show();
										}
									}							
								});
							}else{
								layoutElements.cftip.setText("当前没有MAC快速认证信息");
								layoutElements.cfbtn.setVisibility(View.GONE);
							}
						}
					}
				});
	}
	
	/**
	 * Uses the whole view's window token, so it hides the keyboard whichever field has focus. It
	 * also hides the bottom spacer that the focus listeners grew.
	 */
	public void hideKeyBoard(Context context){
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(),0);
		layoutElements.bottomMarginTxt.setVisibility(View.GONE);
	}
	
	/**
	 * Collapses every detail panel and resets every title arrow. Each opener calls this first,
	 * which keeps at most one panel open. Inner step panels, tables and field text are not reset
	 * here.
	 */
	private void hideAllDetailPanel(){
		hideKeyBoard(context);
		
		layoutElements.editloginpwddetail.setVisibility(View.GONE);
		layoutElements.chargepaneldetail.setVisibility(View.GONE);
		layoutElements.policychangedetail.setVisibility(View.GONE);
		layoutElements.kickuserdetail.setVisibility(View.GONE);
		layoutElements.suspenddetail.setVisibility(View.GONE);
		layoutElements.resumedetail.setVisibility(View.GONE);
		layoutElements.transferdetail.setVisibility(View.GONE);
		layoutElements.terminalmacdetail.setVisibility(View.GONE);
		layoutElements.cancelusermabinfodetail.setVisibility(View.GONE);
		layoutElements.mobileactivationdetail.setVisibility(View.GONE);
		layoutElements.operatorbackdetail.setVisibility(View.GONE);
		layoutElements.operatorsuserselfbinddetail.setVisibility(View.GONE);
		layoutElements.operatorsuserselfunbinddetail.setVisibility(View.GONE);
		layoutElements.operatorsuserselfmodifydetail.setVisibility(View.GONE);
		layoutElements.operatorsuserselfapplydetail.setVisibility(View.GONE);
		
		layoutElements.policychangetipimg.setImageResource(R.drawable.restart_arrow);
		layoutElements.kickusertipimg.setImageResource(R.drawable.restart_arrow);
		layoutElements.resumetipimg.setImageResource(R.drawable.restart_arrow);
		layoutElements.transfertipimg.setImageResource(R.drawable.restart_arrow);
		layoutElements.suspendtipimg.setImageResource(R.drawable.restart_arrow);
		layoutElements.chargetipimg.setImageResource(R.drawable.restart_arrow);
		layoutElements.editloginpwdtipimg.setImageResource(R.drawable.restart_arrow);
		layoutElements.terminalmactipimg.setImageResource(R.drawable.restart_arrow);
		layoutElements.cancelusermabinfotipimg.setImageResource(R.drawable.restart_arrow);
		layoutElements.mobileactivationtipimg.setImageResource(R.drawable.restart_arrow);
		layoutElements.operatorbacktipimg.setImageResource(R.drawable.restart_arrow);
		layoutElements.operatorsuserselfbindtipimg.setImageResource(R.drawable.restart_arrow);
		layoutElements.operatorsuserselfunbindtipimg.setImageResource(R.drawable.restart_arrow);
		layoutElements.operatorsuserselfmodifytipimg.setImageResource(R.drawable.restart_arrow);
		layoutElements.operatorsuserselfapplytipimg.setImageResource(R.drawable.restart_arrow);
		
	}
	
	
	/**
	 * 获取认证运营商账号绑定信息
	 */
	protected void getOperatorUserSelfBindInfo(){
		// On failure the error is shown and all panels collapse. On success curSelected and both
		// operator maps are reset, the detail is shown, and the reply's isBind flag chooses
		// between the already-bound view and the spinner form.
		new SelfOperatorUserSelfBindInfoAsyncTask().doJob(new HttpTaskCallBack() {
			
			@Override
			public void requestReturned(BackResult result) {
				if (result.getStatusCode() == 1) {
					Constants.toastlong_text(context, result.getError());
					hideAllDetailPanel();
				}else{
					curSelected = 0;
					chooseOperatorUserMap = new HashMap<Integer, String>();
					chooseOperatorUuidMap = new HashMap<Integer, String>();
					
					JSONObject responseJsonObj = (JSONObject) JSONValue.parse(result.getResultInfo());
					OperatorsUser operatorsUser = new OperatorsUser(responseJsonObj);
					if(operatorsUser != null){
						layoutElements.operatorsuserselfbinddetail.setVisibility(View.VISIBLE);
						layoutElements.commonnamelayout.setVisibility(View.VISIBLE);
						layoutElements.searchnametext.setText(operatorsUser.getUserId());
						layoutElements.truetext.setText(operatorsUser.getUserName());
						if(operatorsUser.getIsBind()){//若绑定，显示已绑定信息
							layoutElements.operatorsuserselfnotbindpanel.setVisibility(View.GONE);
							layoutElements.operatorsuserselfalreadybindpanel.setVisibility(View.VISIBLE);
							layoutElements.operatorbindnametext.setText(operatorsUser.getOperatorName());
							layoutElements.operatorbindaccenttext.setText(operatorsUser.getOperatorUserId());
							layoutElements.operatorbindpsstext.setText(operatorsUser.getOperatorPassword());
							layoutElements.bindoperatorbtn.setVisibility(View.GONE);
						}else{
							layoutElements.operatorsuserselfalreadybindpanel.setVisibility(View.GONE);
							layoutElements.operatorsuserselfnotbindpanel.setVisibility(View.VISIBLE);
							layoutElements.bindoperatorbtn.setVisibility(View.VISIBLE);
							
							Drawable normalbackground = context.getResources().getDrawable(R.drawable.a35);
							layoutElements.operatornamespinner.setBackgroundDrawable(normalbackground);
							
							String[] choooselist = operatorsUser.getOperatorChoooseList();
							String[] sitename = null;
							if(choooselist != null && choooselist.length > 0){
								// Entries are "uuid:name". For ["u1:OpA"], sitename becomes
								// [placeholder, "OpA"], with chooseOperatorUuidMap {1: "u1"} and
								// chooseOperatorUserMap {1: "OpA"}.
								sitename = new String[choooselist.length + 1];
								sitename[0] = "请选择";
								for(int i = 0;i < choooselist.length; i++){
									String uidAndUser = choooselist[i];
									String[] uidanduser = uidAndUser.split(":");
									
									chooseOperatorUuidMap.put(i + 1, uidanduser[0]);
									chooseOperatorUserMap.put(i + 1, uidanduser[1]);
									
									sitename[i + 1] = uidanduser[1];
								}
							}else{
								sitename = new String[1];
								sitename[0] = "请选择";
							}
							
							ArrayAdapter<String> operatornameadapter = new SpinnerAdapter(context, R.layout.spinner_item, sitename);
							operatornameadapter.setDropDownViewResource(R.layout.spinner_item);
							layoutElements.operatornamespinner.setAdapter(operatornameadapter);
							layoutElements.operatornamespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

								@Override
								public void onItemSelected(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									curSelected = arg2;
								}

								@Override
								public void onNothingSelected(AdapterView<?> arg0) {
									
								}
							});
						}
					}
				}
			}
		});
	}
	
	/**
	 * 提交时检查输入
	 */
	protected boolean canCommitBind(){
		// Grows the spacer to 35% first, for example 672 pixels on a 1920-pixel screen. It then
		// checks the operator, account, password, confirmation and match in that order and returns
		// true only when all of them pass. The passwords are compared without trimming.
		layoutElements.bottomMarginTxt.getLayoutParams().height = (int)(Constants.getScreenHeight() * 0.35f);
		layoutElements.bottomMarginTxt.setVisibility(View.VISIBLE);
		if(curSelected == 0){
			Constants.toast_text(context, "请选择运营商！");
		}else if(StringUtil.isEmpty(layoutElements.operatorbindnameedit.getText().toString())){
			Constants.toast_text(context, "运营商账号不能为空!");
		}else if(StringUtil.isEmpty(layoutElements.operatorbindpassedit.getText().toString())){
			Constants.toast_text(context, "运营商密码不能为空!");
		}else if(StringUtil.isEmpty(layoutElements.operatorbindpassconfirmedit.getText().toString())){
			Constants.toast_text(context, "运营商确认密码不能为空!");
		}else if(!(layoutElements.operatorbindpassconfirmedit.getText().toString()).equals(layoutElements.operatorbindpassedit.getText().toString())){
			Constants.toast_text(context, "两次输入密码不一致");
		}else{
			return true;
		}
		return false;
	}
	
	/**
	 * The flag guards the request. On success with resultInfo present, the form is switched to the
	 * already-bound view from the reply. When resultInfo is null, the panel collapses and the
	 * error text is shown.
	 */
	protected void operatorUserSelfBind(String selectOperat, String selectOperatUuid, String operatorUserId, String pss){
		if(isSubmiting){
			Constants.toastlong_text(context, submitMethodIsRunningMsg);
		}else{
			isSubmiting = true;
			submitMethodIsRunningMsg = "正在进行运营商账号绑定";
			Constants.toast_text(context, submitMethodIsRunningMsg);
			new SelfOperatorUserSelfBindActionAsyncTask().doJob(selectOperat, selectOperatUuid, operatorUserId, pss,new HttpTaskCallBack() {
				
				@Override
				public void requestReturned(BackResult result) {
					isSubmiting = false;
					if (result.getStatusCode() == 1) {
						hideAllDetailPanel();
						Constants.toastlong_text(context, result.getError());
					}else{
						if(result.getResultInfo() != null){
							JSONObject responseJsonObj = (JSONObject) JSONValue.parse(result.getResultInfo());
							OperatorsUser operatorsUser = new OperatorsUser(responseJsonObj);
							if(operatorsUser != null){
								layoutElements.commonnamelayout.setVisibility(View.VISIBLE);
								layoutElements.searchnametext.setText(operatorsUser.getUserId());
								layoutElements.truetext.setText(operatorsUser.getUserName());
								layoutElements.bindoperatorbtn.setVisibility(View.GONE);
								
								layoutElements.operatorsuserselfnotbindpanel.setVisibility(View.GONE);
								layoutElements.operatorsuserselfalreadybindpanel.setVisibility(View.VISIBLE);
								layoutElements.operatorbindnametext.setText(operatorsUser.getOperatorName());
								layoutElements.operatorbindaccenttext.setText(operatorsUser.getOperatorUserId());
								Constants.toast_text(context, "运营商账号绑定成功");
							}
						}else{
							hideAllDetailPanel();
							Constants.toast_text(context, result.getError());
						}
					}
				}
			});
		}
	}
	
	
	/**
	 * 运营商详情
	 */
	protected void getOperatorUserSelfUnBindInfo(){
		// A non-empty user id in the reply means a binding exists. Then the account and operator
		// details and the unbind button are shown. Otherwise a no-binding tip replaces them.
		new SelfOperatorUserSelfUnBindInfoAsyncTask().doJob(new HttpTaskCallBack() {
			
			@Override
			public void requestReturned(BackResult result) {
				if (result.getStatusCode() == 1) {
					Constants.toastlong_text(context, result.getError());
					hideAllDetailPanel();
				}else{
					JSONObject responseJsonObj = (JSONObject) JSONValue.parse(result.getResultInfo());
					OperatorsUser operatorsUser = new OperatorsUser(responseJsonObj);
					if(operatorsUser != null){
						layoutElements.operatorsuserselfunbinddetail.setVisibility(View.VISIBLE);
						if(StringUtil.isNotEmpty(operatorsUser.getUserId())){
							layoutElements.commonlayout1.setVisibility(View.VISIBLE);
							layoutElements.unsearchnametext.setText(operatorsUser.getUserId());
							layoutElements.untruetext.setText(operatorsUser.getUserName());
							
							layoutElements.operatorunbindnametext.setText(operatorsUser.getOperatorName());
							layoutElements.operatorunbindaccenttext.setText(operatorsUser.getOperatorUserId());
							layoutElements.operatorunbindpsstext.setText(operatorsUser.getOperatorPassword());
							layoutElements.unbindoperatorbtn.setVisibility(View.VISIBLE);
							layoutElements.nooperatorbindtip.setVisibility(View.GONE);
							layoutElements.operatorsuserselfnowunbindpanel.setVisibility(View.VISIBLE);
						}else{
							layoutElements.unbindoperatorbtn.setVisibility(View.GONE);
							layoutElements.nooperatorbindtip.setVisibility(View.VISIBLE);
							layoutElements.commonlayout1.setVisibility(View.GONE);
							layoutElements.operatorsuserselfnowunbindpanel.setVisibility(View.GONE);
						}
					}
				}
			}
		});
	}
	
	/**
	 * 运营商账号解绑
	 */
	protected void operatorUserSelfUnBind(){
		// On success the current-binding panel is replaced by the already-unbound panel, which
		// shows the operator name and account from the reply.
		if(isSubmiting){
			Constants.toastlong_text(context, submitMethodIsRunningMsg);
		}else{
			isSubmiting = true;
			submitMethodIsRunningMsg = "正在进行运营商账号解绑";
			Constants.toast_text(context, submitMethodIsRunningMsg);
			new SelfOperatorUserSelfUnBindActionAsyncTask().doJob(new HttpTaskCallBack() {
				
				@Override
				public void requestReturned(BackResult result) {
					isSubmiting = false;
					if (result.getStatusCode() == 1) {
						hideAllDetailPanel();
						Constants.toastlong_text(context, result.getError());
					}else{
						JSONObject responseJsonObj = (JSONObject) JSONValue.parse(result.getResultInfo());
						OperatorsUser operatorsUser = new OperatorsUser(responseJsonObj);
						if(operatorsUser != null){
							layoutElements.unsearchnametext.setText(operatorsUser.getUserId());
							layoutElements.untruetext.setText(operatorsUser.getUserName());
							layoutElements.unbindoperatorbtn.setVisibility(View.GONE);
							
							layoutElements.operatorsuserselfnowunbindpanel.setVisibility(View.GONE);
							layoutElements.operatorsuserselfareadyunbindpanel.setVisibility(View.VISIBLE);
							
							layoutElements.operatorunbindnamebeforetext.setText(operatorsUser.getOperatorName());
							layoutElements.operatorunbindaccentbeforetext.setText(operatorsUser.getOperatorUserId());
							Constants.toast_text(context, "运营商账号解绑成功");
						}
					}
				}
			});
		}
	}
	
	/**
	 * 获取页面信息
	 */
	protected void getOperatorUserSelfModifyInfo(){
		// Resets operatorsConfigUuid to null on every successful reply and sets it only when the
		// reply has a user id. A modify submit therefore uses the uuid from the latest reply that
		// had one.
		new SelfOperatorUserSelfModifyInfoAsyncTask().doJob(new HttpTaskCallBack() {
			
			@Override
			public void requestReturned(BackResult result) {
				if (result.getStatusCode() == 1) {
					Constants.toastlong_text(context, result.getError());
					hideAllDetailPanel();
				}else{
					operatorsConfigUuid = null;
					JSONObject responseJsonObj = (JSONObject) JSONValue.parse(result.getResultInfo());
					OperatorsUser operatorsUser = new OperatorsUser(responseJsonObj);
					if(operatorsUser != null){
						layoutElements.operatorsuserselfmodifydetail.setVisibility(View.VISIBLE);
						if(StringUtil.isNotEmpty(operatorsUser.getUserId())){
							layoutElements.commonlayout2.setVisibility(View.VISIBLE);
							layoutElements.modifysearchnametext.setText(operatorsUser.getUserId());
							layoutElements.modifytruetext.setText(operatorsUser.getUserName());
							
							layoutElements.operatormodifynametext.setText(operatorsUser.getOperatorName());
							// Fills the account edit with the current operator account, so the
							// user edits that value instead of typing it from scratch.
							layoutElements.operatormodifynameedit.setText(operatorsUser.getOperatorUserId());
							layoutElements.modifyoperatorbtn.setVisibility(View.VISIBLE);
							layoutElements.operatorsuserselfnowmodifypanel.setVisibility(View.VISIBLE);
							layoutElements.nooperatormodifytip.setVisibility(View.GONE);
							operatorsConfigUuid = operatorsUser.getOperatorsConfigUuid();
						}else{
							layoutElements.modifyoperatorbtn.setVisibility(View.GONE);
							layoutElements.nooperatormodifytip.setVisibility(View.VISIBLE);
							layoutElements.commonlayout2.setVisibility(View.GONE);
							layoutElements.operatorsuserselfnowmodifypanel.setVisibility(View.GONE);
						}
					}
				}
			}
		});
	}
	
	
	/**
	 * 提交时检查输入
	 */
	protected boolean canCommitModify(){
		// Like canCommitBind but without an operator check, because the operator is fixed by the
		// info reply. The passwords are compared exactly, without trimming.
		layoutElements.bottomMarginTxt.getLayoutParams().height = (int)(Constants.getScreenHeight() * 0.35f);
		layoutElements.bottomMarginTxt.setVisibility(View.VISIBLE);
		if(StringUtil.isEmpty(layoutElements.operatormodifynameedit.getText().toString())){
			Constants.toast_text(context, "运营商账号不能为空!");
		}else if(StringUtil.isEmpty(layoutElements.operatormodifypassedit.getText().toString())){
			Constants.toast_text(context, "运营商密码不能为空!");
		}else if(StringUtil.isEmpty(layoutElements.operatormodifypassconfirmedit.getText().toString())){
			Constants.toast_text(context, "运营商确认密码不能为空!");
		}else if(!(layoutElements.operatormodifypassconfirmedit.getText().toString()).equals(layoutElements.operatormodifypassedit.getText().toString())){
			Constants.toast_text(context, "两次输入密码不一致");
		}else{
			return true;
		}
		return false;
	}

	/**
	 * Plain holder for the widgets in the inflated layout. LayoutUtils.getAllElementsFromLayout
	 * fills its public fields in the constructor, and every method of the outer class reaches its
	 * views only through these fields.
	 */
	private class LayoutElements{
		/**
		 * Spacer at the bottom of the scroll content. Focus listeners set its height to 20%, 30%
		 * or 35% of the screen height, and hideKeyBoard hides it.
		 */
		public TextView bottomMarginTxt;

		public RadioButton timetypenow;
		public RadioButton timetypenextperiod;

		public LinearLayout baifubaobtn;

		public TextView useridtip;
		public TextView userid;
		public LinearLayout useridpanel;

		public TextView userstatetip;
		public TextView userstate;
		public LinearLayout userstatepanel;

		public TextView userPhoneStatetip;
		public TextView userPhoneState;
		public LinearLayout userPhoneStatepanel;

		public TextView freeflowtip;
		public TextView freeflow;
		public LinearLayout freeflowpanel;
		public TextView freetimetip;
		public TextView freetime;
		public LinearLayout freetimepanel;
		public TextView feetip;
		public TextView fee;
		public LinearLayout feepanel;

		public TextView prefeetip;
		public TextView prefee;
		public LinearLayout prefeepanel;
		public TextView periodtip;
		public TextView period;
		public LinearLayout periodpanel;
		public TextView policytip;
		public TextView policy;
		public LinearLayout policypanel;
		public TextView currentfeetip;
		public TextView currentfee;
		public TextView summarytip;
		public TextView summary;
		public LinearLayout summarypanel;
		public TextView currentpackagetip;
		public TextView currentpackage;
		/**
		 * First step of a package change: the current package, the package spinner and the
		 * time-type choice.
		 */
		public LinearLayout onepanel;

		public TextView yingyeting;
		public TextView actualchangetimetip;
		public TextView actualchangetime;
		public LinearLayout actualchangetimepanel;
		/**
		 * Second step of a package change: the confirmation summary, the checksum field and the
		 * confirm and cancel buttons.
		 */
		public LinearLayout twopanel;

		public TextView newperiodstarttimetip;
		public TextView newperiodstarttime;
		public TextView newpackagetip;
		public Spinner newpackages;
		public TextView newpackagenametip;
		public TextView newpackagename;
		public LinearLayout newpackagenamepanel;
		public TextView newpolicynametip;
		public TextView newpolicyname;
		public LinearLayout newpolicynamepanel;
		public TextView timetypetip;
		public LinearLayout timetypepanel;
		public LinearLayout tmpanel;
		public Button tmbtn;

		public TextView suspendtip;
		public ImageView suspendtipimg;
		public LinearLayout suspendpanel;
		public RelativeLayout suspendpaneltitle;
		public LinearLayout suspenderrorpanel;
		public TextView suspenderrormsg;
		public EditText suspendchecksumedit;
		public LinearLayout suspendonepanel;
		public Button suspendbtn;
		public LinearLayout suspenddetail;

		public TextView resumetip;
		public ImageView resumetipimg;
		public LinearLayout resumepanel;
		public RelativeLayout resumepaneltitle;
		public LinearLayout resumeerrorpanel;
		public TextView resumeerrormsg;
		public EditText resumechecksumedit;
		public LinearLayout resumeonepanel;
		public Button resumebtn;
		public LinearLayout resumedetail;


		public TextView cftip;
		public LinearLayout cfpanel;
		public Button cfbtn;

		public TextView transfertip;
		public ImageView transfertipimg;
		public LinearLayout transferpanel;
		public RelativeLayout transferpaneltitle;
		public EditText dstuser;
		public EditText dstuseragain;
		public EditText transferfee;
		public Button transferbtn;
		public LinearLayout transferdetail;

		public TextView chargetip;
		public ImageView chargetipimg;
		public LinearLayout chargepanel;
		public RelativeLayout chargepaneltitle;
		public EditText chargecardedit;
		public EditText chargecardpwdedit;
		public EditText chargechecksumedit;
		public Button feechargebtn;
		public Button prefeechargebtn;
		public LinearLayout chargepaneldetail;

		public TextView terminalmactip;
		public ImageView terminalmactipimg;
		public LinearLayout terminalmacpanel;
		public RelativeLayout terminalmacpaneltitle;
		/**
		 * Container that the MAC binding rows are added to. It is emptied backwards whenever the
		 * panel opens or closes.
		 */
		public LinearLayout terminalmactable;
		public LinearLayout terminalmacdetail;

		public TextView kickusertip;
		public ImageView kickusertipimg;
		public LinearLayout kickuserpanel;
		public RelativeLayout kickuserpaneltitle;
		/**
		 * Container that the device rows are added to, two rows per online device.
		 */
		public LinearLayout kickusertable;
		public LinearLayout kickuserdetail;

		public ScrollView selfservicepushviewmainscrollview;
		public LinearLayout commonlayout1;
		public LinearLayout commonlayout2;

		public TextView policychangetip;
		public ImageView policychangetipimg;
		public LinearLayout policychangepanel;
		public RelativeLayout policychangepaneltitle;
		public EditText policychangechecksumedit;
		public Button policychangebtn;
		public Button policychangebtn3;
		public LinearLayout policychangedetail;

		public Button editloginpwdbtn;
		public TextView editloginpwdtip;
		public ImageView editloginpwdtipimg;
		public EditText newpwdagainedit;
		public EditText newpwdedit;
		public EditText oldpwdedit;
		public EditText editloginpwdchecksumedit;
		public LinearLayout editloginpwddetail;
		public LinearLayout editloginpwdpanel;
		public RelativeLayout editloginpwdpaneltitle;

		public Button policychangebtn2;

		public LinearLayout mobileactivationpanel;
		public LinearLayout mobileactivationdetail;
		public EditText mobileactivationedit;
		public RelativeLayout mobileactivationpaneltitle;
		public ImageView mobileactivationtipimg;
		public TextView mobileactivationtip;
		public Button activeVerifyCode;
		public Button getVerifyCodebtn;

		public LinearLayout operatorsuserselfallpanel;

		public LinearLayout operatorbackpanel;
		public RelativeLayout operatorbackpaneltitle;
		public Spinner operatorbackspinner;
		public TextView operatorbacktip;
		public ImageView operatorbacktipimg;
		public Button moreoperatorbackbtn;
		public Button singleoperatorbackbtn;
		public LinearLayout operatorbackdetail;
		public LinearLayout moreoperatorbacklayout;
		public LinearLayout singleoperatorbacklayout;

		public LinearLayout operatorsuserselfnowmodifypanel;
		public LinearLayout operatorsuserselfareadymodifypanel;
		public Button modifyoperatorbtn;
		public TextView modifysearchnametext;
		public TextView modifytruetext;
		public TextView nooperatormodifytip;

		public LinearLayout operatorsuserselfunbindpanel;
		public RelativeLayout operatorsuserselfunbindpaneltitle;
		public TextView operatorunbindnametext;
		public TextView operatorunbindpsstext;
		public TextView operatorunbindaccenttext;
		public TextView operatorunbindnamebeforetext;
		public TextView operatorunbindaccentbeforetext;
		public ImageView operatorsuserselfunbindtipimg;
		public LinearLayout operatorsuserselfunbinddetail;
		public Button unbindoperatorbtn;
		public LinearLayout operatorsuserselfnowunbindpanel;
		public LinearLayout operatorsuserselfareadyunbindpanel;
		public TextView acctountpaneltitle;
		public LinearLayout acctountpanel;
		public LinearLayout commonnamelayout;
		public TextView truetext;
		public TextView untruetext;
		public TextView searchnametext;
		public TextView unsearchnametext;
		public LinearLayout operatorsuserselfbindpanel;
		public RelativeLayout operatorsuserselfbindpaneltitle;
		public Spinner operatornamespinner;
		public TextView operatorbindnametext;
		public EditText operatorbindnameedit;
		public TextView operatorbindpsstext;
		public EditText operatorbindpassedit;
		public EditText operatorbindpassconfirmedit;
		public TextView operatorbindaccenttext;
		public ImageView operatorsuserselfbindtipimg;
		public LinearLayout operatorsuserselfbinddetail;
		public Button bindoperatorbtn;
		public LinearLayout operatorsuserselfnotbindpanel;
		public TextView nooperatorbindtip;
		public LinearLayout operatorsuserselfalreadybindpanel;
		public LinearLayout operatorsuserselfmodifypanel;

		public RelativeLayout operatorsuserselfmodifypaneltitle;
		public ImageView operatorsuserselfmodifytipimg;
		public LinearLayout operatorsuserselfmodifydetail;
		public TextView operatormodifynametext;
		public EditText operatormodifynameedit;
		public TextView operatormodifybeforenametext;
		public TextView operatormodifyafternametext;
		public EditText operatormodifypassedit;
		public EditText operatormodifypassconfirmedit;
		public TextView operatormodifybeforeaccenttext;
		public TextView operatormodifyafteraccenttext;

		public LinearLayout operatorsuserselfapplypanel;
		public RelativeLayout operatorsuserselfapplypaneltitle;
		public Spinner applyoperatornamespinner;
		public TextView applytruetext;
		public TextView applysearchnametext;
		public ImageView operatorsuserselfapplytipimg;
		public LinearLayout operatorsuserselfapplydetail;
		public EditText applyoperatoruseridedit;
		public Button applyoperatorbtn;

		/**
		 * Radio group whose checked button's text is looked up in timeTypeMap when a package
		 * change is submitted.
		 */
		public RadioGroup timetyperadio;

		public LinearLayout errorpanel;
		public TextView errormsg;
		public LinearLayout despanel;
		public TextView desmsg;
		public TextView tipmsg;

		public TextView cancelusermabinfotip;
		public ImageView cancelusermabinfotipimg;
		public LinearLayout cancelusermabinfopanel;
		public RelativeLayout cancelusermabinfopaneltitle;
		public LinearLayout cancelusermabinfodetail;
			
	}

	/**
	 * Guarded by the shared flag. On success with resultInfo present, the current-account panel is
	 * replaced by a before-and-after view of operator name and account. When resultInfo is null,
	 * the panel collapses and the error is shown.
	 */
	protected void operatorUserSelfModify(String selectOperat,String selectOperatUuid,String operatorUserId,String pss){
		if (isSubmiting) {
			Constants.toastlong_text(context, submitMethodIsRunningMsg);
		} else {
			isSubmiting = true;
			submitMethodIsRunningMsg = "正在进行运营商账号更改";
			Constants.toast_text(context, submitMethodIsRunningMsg);
			SelfOperatorUserSelfModifyActionAsyncTask task = new SelfOperatorUserSelfModifyActionAsyncTask();
			task.doJob(selectOperat, selectOperatUuid, operatorUserId, pss, new HttpTaskCallBack() {
				
				@Override
				public void requestReturned(BackResult backResult) {
					isSubmiting = false;
					if(backResult.getStatusCode() == 1){
						hideAllDetailPanel();
						Constants.toastlong_text(context, backResult.getError());
					}
					else{
						if(backResult.getResultInfo() != null){
							OperatorsUser user = new OperatorsUser((JSONObject) JSONValue.parse(backResult.getResultInfo()));
							if(user != null){
								layoutElements.commonlayout2.setVisibility(View.VISIBLE);
								layoutElements.modifysearchnametext.setText(user.getUserId());
								layoutElements.modifytruetext.setText(user.getUserName());

								layoutElements.modifyoperatorbtn.setVisibility(View.GONE);
								layoutElements.operatorsuserselfnowmodifypanel.setVisibility(View.GONE);
								layoutElements.operatorsuserselfareadymodifypanel.setVisibility(View.VISIBLE);
								layoutElements.operatormodifybeforenametext.setText(user.getOperatorName());
								layoutElements.operatormodifybeforeaccenttext.setText(user.getOperatorUserId());
								layoutElements.operatormodifyafternametext.setText(user.getOperatorAfterModifyName());
								layoutElements.operatormodifyafteraccenttext.setText(user.getOperatorAfterModifyUserId());
								Constants.toast_text(context, "运营商账号更改成功");
							}
						}
						else{
							hideAllDetailPanel();
							Constants.toast_text(context, backResult.getError());
						}
					}
				}
			});
		}
	}

	/**
	 * Same spinner building as the bind info loader: curSelected and both maps are reset, a
	 * placeholder is added at index 0 and each "uuid:name" entry is split into the two maps by
	 * position.
	 */
	protected void getOperatorUserSelfApplyInfo(){
		SelfOperatorUserSelfApplyInfoAsyncTask task = new SelfOperatorUserSelfApplyInfoAsyncTask();
		task.doJob(new HttpTaskCallBack() {
			
			@Override
			public void requestReturned(BackResult backResult) {
				if(backResult.getStatusCode() == 1){
					Constants.toastlong_text(context, backResult.getError());
					hideAllDetailPanel();
				}
				else{
					curSelected = 0;
					chooseOperatorUserMap = new HashMap<Integer, String>();
					chooseOperatorUuidMap = new HashMap<Integer, String>();
					OperatorsUser user = new OperatorsUser((JSONObject) JSONValue.parse(backResult.getResultInfo()));
					if(user != null){
						layoutElements.operatorsuserselfapplydetail.setVisibility(View.VISIBLE);
						layoutElements.applysearchnametext.setText(user.getUserId());
						layoutElements.applytruetext.setText(user.getUserName());

						layoutElements.applyoperatorbtn.setVisibility(View.VISIBLE);
						// 初始化下拉框
						@SuppressWarnings("deprecation")
						Drawable drawable = context.getResources().getDrawable(R.drawable.a35);
						layoutElements.applyoperatornamespinner.setBackgroundDrawable(drawable);
						String[] listArray = null;
						String[] choooseList = user.getOperatorChoooseList();
						if(choooseList != null && choooseList.length>0){
							listArray = new String[choooseList.length + 1];
							listArray[0] = "请选择";
							// 每项格式为 "uuid:名称"
							for(int i=0;i<choooseList.length;i++){
								String[] tmpNames = choooseList[i].split(":");
								chooseOperatorUuidMap.put(i + 1, tmpNames[0]);
								chooseOperatorUserMap.put(i + 1, tmpNames[1]);
								listArray[i+1] = tmpNames[1];
							}
						}else{
							listArray = new String[]{"请选择"};
						}

						// 将可选内容与ArrayAdapter连接起来
						ArrayAdapter<String> adapter = new SpinnerAdapter(context,
								R.layout.spinner_item, listArray);
						// 设置下拉列表的风格
						adapter.setDropDownViewResource(R.layout.spinner_item);
						// 将adapter 添加到spinner中
						layoutElements.applyoperatornamespinner.setAdapter(adapter);
						// 添加事件Spinner事件监听
						layoutElements.applyoperatornamespinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								curSelected = arg2;
							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {

							}
						});
					}
				}
			}
		});
	}

	protected boolean canCommitApply(){
		boolean can = false;
		// Casting 0.35 to float gives the same 35% spacer as the other operator forms, for example
		// 672 pixels on a 1920-pixel screen.
		layoutElements.bottomMarginTxt.getLayoutParams().height = (int)((float)0.35*Constants.getScreenHeight());
		layoutElements.bottomMarginTxt.setVisibility(View.VISIBLE);
		if(curSelected == 0){
			Constants.toast_text(context, "请选择运营商！");
		}
		else if(StringUtil.isEmpty(layoutElements.applyoperatoruseridedit.getText().toString())){
			Constants.toast_text(context, "运营商账号不能为空!");
		}
		else{
			can = true;
		}
		return can;
	}

	/**
	 * Guarded by the shared flag. The callback collapses every panel before showing either the
	 * error or a message that the request was submitted.
	 */
	protected void operatorUserSelfApply(String selectOperatUuid,String operatorUserId){
		if (isSubmiting) {
			Constants.toastlong_text(context, submitMethodIsRunningMsg);
		} else {
			isSubmiting = true;
			submitMethodIsRunningMsg = "正在进行运营商账号开通申请";
			Constants.toast_text(context, submitMethodIsRunningMsg);
			SelfOperatorUserSelfApplyActionAsyncTask task = new SelfOperatorUserSelfApplyActionAsyncTask();
			task.doJob(selectOperatUuid, operatorUserId, new HttpTaskCallBack() {
				
				@Override
				public void requestReturned(BackResult backResult) {
					isSubmiting = false;
					hideAllDetailPanel();
					if(backResult.getStatusCode() == 1){
						Constants.toastlong_text(context, backResult.getError());
					}
					else{
						Constants.toast_text(context, "申请已提交系统，开通结果请留意短信通知！");
					}
				}
			});
		}
	}

	/**
	 * On success only the single-action layout is shown. moreoperatorbacklayout stays hidden, as
	 * the title handler left it.
	 */
	protected void getOperatorBack(){
		SelfOperatorUserSelfBackInfoAsyncTask task = new SelfOperatorUserSelfBackInfoAsyncTask();
		task.doJob(new HttpTaskCallBack() {
			
			@Override
			public void requestReturned(BackResult backResult) {
				if(backResult.getStatusCode() == 1){
					Constants.toastlong_text(context, backResult.getError());
					hideAllDetailPanel();
				}
				else{
					layoutElements.singleoperatorbacklayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Guarded by the shared flag. Whatever the result, the callback collapses every panel and then
	 * shows the error or a success toast.
	 */
	protected void operatorUserSelfBack(){
		if (isSubmiting) {
			Constants.toastlong_text(context, submitMethodIsRunningMsg);
		} else {
			isSubmiting = true;
			submitMethodIsRunningMsg = "正在进行复位";
			Constants.toast_text(context, submitMethodIsRunningMsg);
			SelfOperatorUserSelfBackActionAsyncTask task = new SelfOperatorUserSelfBackActionAsyncTask();
			task.doJob(new HttpTaskCallBack() {
				
				@Override
				public void requestReturned(BackResult backResult) {
					isSubmiting = false;
					hideAllDetailPanel();
					if(backResult.getStatusCode() == 1){
						Constants.toastlong_text(context, backResult.getError());
					}
					else{
						Constants.toastlong_text(context, "运营商自助复位成功");
					}
				}
			});
		}
	}

}
