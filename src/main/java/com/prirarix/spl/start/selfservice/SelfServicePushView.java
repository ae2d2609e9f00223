package com.prirarix.spl.start.selfservice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import com.prirarix.spl.start.R;
import com.prirarix.spl.start.custom.Animations;
import com.prirarix.spl.start.custom.PushView;
import com.prirarix.spl.start.domain.SelfServiceConfig;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.onekeynet.WangTingOperType;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.LayoutUtils;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.ScreenConstant;
import com.prirarix.spl.start.util.StringUtil;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The handler is an inner class and keeps a reference to this view. The lint warning about a
 * possible leak is turned off for the class.
 */
@SuppressLint("HandlerLeak")
public class SelfServicePushView {
	private PushView view = null;

	/**
	 * These fields are static, so the values are shared by all instances and stay alive for as
	 * long as the class is loaded.
	 */
	public static String user = "";
	public static String pwd = "";
	
	private Context context = null;
	private SelfServiceContentView fatherContentView = null;
	private int curSelected;//包月选择
	private int len;
	private int maclen;
	/**
	 * Guard flag that blocks a second submit of an operation while one is already running.
	 */
	private boolean isSubmiting = false;//每个操作提交前都会判断，是否已经在执行此操作。如有，就不能重复提交
	private String submitMethodIsRunningMsg = "";
	private LogUtil log = LogUtil.getLogger(SelfServiceContentView.class);
	private Map<Integer, String> packagesMap = null;
	private Map<String, String> timeTypeMap = null;
	
	private Map<Integer, String> chooseOperatorUserMap = new HashMap<Integer, String>();
	private Map<Integer, String> chooseOperatorUuidMap = new HashMap<Integer, String>();
	private String operatorsConfigUuid = null;

	private LayoutElements layoutElements = null;

	/**
	 * Inflates the push view, sets zoom animations for showing and hiding, and collects the layout
	 * children into layoutElements before any of them is used.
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
		LayoutUtils.getAllElementsFromLayout(context, layoutElements, view);

		// Before opening the payment page, the global operation type is set to the user-main
		// operation, so MainActivity.openBaifubao can act on that value.
		layoutElements.baifubaobtn.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				Constants.wtOper = WangTingOperType.USERMAIN;
				MainActivity.openBaifubao();
			  }
		}); 
		
	}

	public PushView getView() {
		return view;
	}

	/**
	 * Re-runs the full setup on every show: layout sizing, permission-based visibility, event
	 * binding, collapsing the detail panels, and scrolling back to the top.
	 */
	public void show() {
		view.setBackTitle(context.getResources().getString(R.string.selfservice));
		// The view is handed to the parent window only while it is GONE, so showing it again while
		// it is already visible does not attach it a second time.
		if (view.getVisibility() == View.GONE) {
			fatherContentView.setPushWindow(view);
		}
		// Turns the shared left title text in MainActivity into the logout label while this view
		// is shown.
		MainActivity.lefttitletext.setVisibility(android.view.View.VISIBLE);
		MainActivity.lefttitletext.setText("注销");
		resize();
		setShowItemsByPermission();

		// bindEvent() runs again on every show, not once in the constructor.
		bindEvent();
		
		// Collapsing happens after the permission pass, so every visible panel starts out closed.
		hideAllDetailPanel();
		layoutElements.selfservicepushviewmainscrollview.scrollTo(0, 0);
	}

	private void resize() {
		// Both detail panels start collapsed on every show, so the captcha handler below cannot
		// target either of them until one is opened again.
		layoutElements.chargepaneldetail.setVisibility(View.GONE);
		layoutElements.editloginpwddetail.setVisibility(View.GONE);
		// A transparent 1-pixel-wide drawable sized to the captcha image height is put on each
		// text field. The fields then keep the same height as the captcha fields, which carry a
		// real image of that height.
		Drawable bd = context.getResources().getDrawable(R.drawable.checksumloading);
		bd.setBounds(0, 0, 1, ScreenConstant.getCheckSumImgHeight());
		bd.setAlpha(0);
		layoutElements.chargecardedit.setCompoundDrawables(null, null, bd, null);
		layoutElements.chargecardpwdedit.setCompoundDrawables(null, null, bd, null);
		layoutElements.oldpwdedit.setCompoundDrawables(null, null, bd, null);
		layoutElements.newpwdedit.setCompoundDrawables(null, null, bd, null);
		layoutElements.newpwdagainedit.setCompoundDrawables(null, null, bd, null);
		layoutElements.newpwdagainedit.setCompoundDrawablePadding(0);
	}

	//根据权限配置信息,决定界面显示|隐藏 .
	private void setShowItemsByPermission() {

		// Reads the stored self-service config every time the view is shown, so the displayed user
		// id follows the latest saved value.
		SelfServiceConfig selfServiceConfig =	Constants.getSelfServiceConfigDBManager().getConfig();
		layoutElements.userid.setText(selfServiceConfig.getUserId());
		layoutElements.useridpanel.setVisibility(View.VISIBLE);
		
		// Each account field is shown only when the account object exists and the field is
		// non-empty; otherwise its whole panel is hidden.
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
			
			// A value containing "/" is shown with the alternate label text; any other value gets
			// the default label.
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
			

			// The pattern matches a plain number with an optional decimal part, such as "30" or
			// "12.5". Because matches() is used, "12/30" or "12.5h" do not count as numbers.
			String pattern = "[0-9]+(\\.[0-9]+)?";/**正则匹配数字*/
			Pattern p = Pattern.compile(pattern);
			Matcher m = p.matcher(freeSessionTime);
			boolean b = m.matches();
			// A purely numeric free-session value is shown as a prepaid fee. It is hidden when the
			// prepaid fee is already shown in its own panel, so the same amount is not displayed
			// twice.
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

		// Unlike the other permission checks, this one only hides the panel. It never makes it
		// visible, so the panel keeps whatever visibility the layout or an earlier call left it
		// with.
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


		// isshowBaifubao() already sets the button visible when it returns true, so the VISIBLE
		// branch here repeats that.
		if(isshowBaifubao()){
			layoutElements.baifubaobtn.setVisibility(View.VISIBLE);
		} else {
			layoutElements.baifubaobtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true only when both the school uuid and the school URL in the stored config are
	 * non-empty.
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
	

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		    switch (msg.what) {
		    case 0x77:

	            // Handles the captcha-loaded message by wrapping the shared captcha bitmap to fit
	            // the captcha slot.
	            BitmapDrawable bd = new BitmapDrawable(context.getResources(), Constants.checkCode);
	            bd.setBounds(0, 0, ScreenConstant.getCheckSumImgWidth(), ScreenConstant.getCheckSumImgHeight());
	            
	            // Only one detail panel is expected to be open. The first visible one in this
	            // order gets the new image, and its input is cleared so an answer typed for an
	            // older image is not sent. If none is visible, the image is dropped.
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

            // The captcha request failed; only a toast is shown, and the field keeps its old image
            // and text.
            case 0x78:
	            Constants.toastlong_text(context, "校验码获取失败");
	            break;

		    default:
		        break;
	        }
		  }
};

}
