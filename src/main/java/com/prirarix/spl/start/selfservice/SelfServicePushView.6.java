package com.prirarix.spl.start.selfservice;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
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
import com.prirarix.spl.start.R;
import com.prirarix.spl.start.domain.OperatorsUser;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.selfservice.async.SelfOperatorUserSelfApplyActionAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfOperatorUserSelfApplyInfoAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfOperatorUserSelfBackActionAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfOperatorUserSelfBackInfoAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfOperatorUserSelfModifyActionAsyncTask;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.StringUtil;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Drives the operator-account self-service panels: loading apply and reset info, and submitting
 * modify, apply and reset requests. Every server reply arrives through an HttpTaskCallBack, and
 * each callback updates layoutElements.
 */
public class SelfServicePushView {

	private Context context;

	/**
	 * One guard shared by the modify, apply and reset submits, so only one of them can be in
	 * flight at a time. A second tap of any of them while one runs just toasts the message of the
	 * one already running.
	 */
	private boolean isSubmiting = false;
	/**
	 * Set just before each request starts, so a blocked tap always reports the action actually in
	 * progress.
	 */
	private String submitMethodIsRunningMsg = "";
	/**
	 * Keyed by spinner position, not by list index. Position 0 is the "请选择" placeholder, so real
	 * entries start at key 1. Example: three operators give keys 1, 2 and 3.
	 */
	private Map<Integer, String> chooseOperatorUserMap = new HashMap<Integer, String>();
	/**
	 * Same keys as chooseOperatorUserMap. It holds the uuid part of each entry, while that map
	 * holds the display name.
	 */
	private Map<Integer, String> chooseOperatorUuidMap = new HashMap<Integer, String>();
	/**
	 * Position picked in the apply spinner. 0 means nothing real was chosen, and canCommitApply
	 * refuses in that case.
	 */
	private int curSelected;

	private LayoutElements layoutElements;

	private class LayoutElements{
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
		public LinearLayout onepanel;

		public TextView yingyeting;
		public TextView actualchangetimetip;
		public TextView actualchangetime;
		public LinearLayout actualchangetimepanel;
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
		public LinearLayout terminalmactable;
		public LinearLayout terminalmacdetail;

		public TextView kickusertip;
		public ImageView kickusertipimg;
		public LinearLayout kickuserpanel;
		public RelativeLayout kickuserpaneltitle;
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
	 * Submits an operator-account change. Nothing is sent while another submit is running. The
	 * callback clears isSubmiting first, on every reply, so later submits are never locked out by
	 * a failed one.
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
					// A status code of 1 means the request failed and getError() holds the text to
					// show. On failure all detail panels are closed.
					if(backResult.getStatusCode() == 1){
						hideAllDetailPanel();
						Constants.toastlong_text(context, backResult.getError());
					}
					else{
						// Success with no result body is still treated like an error: the panels
						// are hidden and the error text is shown.
						if(backResult.getResultInfo() != null){
							// The result info is parsed as a JSON object describing the user. The
							// before and after operator names and accounts are then shown side by
							// side, and the modify button is hidden so the same change cannot be
							// resent from this view.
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
	 * Loads what the apply panel needs: the user's identity and the operators they can choose
	 * from. The spinner is rebuilt on each successful load.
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
					// The selection and both maps are reset on every load, so keys from an
					// earlier, longer list cannot survive and match a new position.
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
							// One extra slot is made for the placeholder at index 0. Example: 3
							// operators give an array of length 4.
							listArray = new String[choooseList.length + 1];
							listArray[0] = "请选择";
							// 每项格式为 "uuid:名称"
							for(int i=0;i<choooseList.length;i++){
								// The part before the first ':' is the uuid and the part after it
								// is the name. Both are stored under i + 1, so the keys line up
								// with spinner positions.
								String[] tmpNames = choooseList[i].split(":");
								chooseOperatorUuidMap.put(i + 1, tmpNames[0]);
								chooseOperatorUserMap.put(i + 1, tmpNames[1]);
								listArray[i+1] = tmpNames[1];
							}
						}else{
							// A null or empty list leaves only the placeholder. curSelected can
							// then only be 0, so canCommitApply always refuses.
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
								// arg2 is the selected position. It is used directly as the key
								// into the choose maps.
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

	/**
	 * Checks the apply form before submitting: an operator must be chosen, then the account text
	 * must be non-empty, in that order. Only the first failing check is reported.
	 */
	protected boolean canCommitApply(){
		boolean can = false;
		// Runs on every call, whether or not the checks pass. It enlarges the bottom spacer to 35%
		// of the screen height. Example: a height of 1920 gives 672 px, which leaves scroll room
		// below the form.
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
	 * Submits an operator-account opening request. It uses the same single-flight guard as the
	 * other submits.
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
					// The flag is cleared and the panels are hidden on every reply, whether the
					// request worked or failed. Only the toast text differs.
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
	 * Fetches reset info. On success it only reveals the single-reset layout, and the response
	 * body is not read. On failure it shows the error and closes the panels.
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
	 * Submits an operator self-reset, guarded by isSubmiting like the other submits. Both outcomes
	 * close the detail panels and show a long toast.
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
