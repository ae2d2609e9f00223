package com.prirarix.spl.start.selfservice;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import com.prirarix.spl.start.R;
import com.prirarix.spl.start.custom.PushView;
import com.prirarix.spl.start.domain.OperatorsUser;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.selfservice.async.SelfOperatorUserSelfBindActionAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfOperatorUserSelfBindInfoAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfOperatorUserSelfModifyInfoAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfOperatorUserSelfUnBindActionAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfOperatorUserSelfUnBindInfoAsyncTask;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.StringUtil;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class SelfServicePushView {
	
	private Context context;
	// main layout
	private PushView view;
	private LayoutElements layoutElements;
	
	private boolean isSubmiting = false;
	private String submitMethodIsRunningMsg = "";
	
	private int curSelected;
	private Map<Integer,String> chooseOperatorUserMap = new HashMap<Integer,String>();
	private Map<Integer,String> chooseOperatorUuidMap = new HashMap<Integer,String>();
	private String operatorsConfigUuid = null;
	
	/**
	 * Hides the soft keyboard for this view's window and removes the spacer that validation adds.
	 */
	public void hideKeyBoard(Context context){
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(),0);
		layoutElements.bottomMarginTxt.setVisibility(View.GONE);
	}
	
	/**
	 * Collapses every self-service detail panel and puts back the default arrow on each header, so
	 * only one section looks open at a time.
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
		new SelfOperatorUserSelfBindInfoAsyncTask().doJob(new HttpTaskCallBack() {
			
			@Override
			public void requestReturned(BackResult result) {
				// Status code 1 means the request failed: show the server error and close every
				// detail panel.
				if (result.getStatusCode() == 1) {
					Constants.toastlong_text(context, result.getError());
					hideAllDetailPanel();
				}else{
					// Reset the selection and rebuild both maps before refilling the spinner, so a
					// key left over from an earlier, longer list can never be picked against the
					// new one.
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
						// A bound account shows its saved details and hides the bind button; an
						// unbound one gets the operator picker instead.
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
							// With no operators from the server the spinner shows only the
							// placeholder, so every bind attempt fails validation.
							if(choooselist != null && choooselist.length > 0){
								sitename = new String[choooselist.length + 1];
								sitename[0] = "请选择";
								for(int i = 0;i < choooselist.length; i++){
									String uidAndUser = choooselist[i];
									// Each list entry is read as "uuid:name", so the part before
									// the first colon goes to the uuid map and the second part
									// becomes the visible label; an entry without a colon throws
									// ArrayIndexOutOfBoundsException here.
									String[] uidanduser = uidAndUser.split(":");
									
									// Entry i of the server list lands at spinner position i + 1,
									// because position 0 is the "请选择" placeholder; e.g. three
									// entries fill keys 1, 2 and 3, and curSelected indexes both
									// maps directly.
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
									// Position 0 stays the placeholder, so canCommitBind treats
									// curSelected == 0 as "nothing chosen".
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
		// The spacer is set to 35% of the screen height before validating, e.g. 1920 px gives 672
		// px, so the fields stay above the soft keyboard while toasts appear; hideKeyBoard
		// collapses it again.
		layoutElements.bottomMarginTxt.getLayoutParams().height = (int)(Constants.getScreenHeight() * 0.35f);
		layoutElements.bottomMarginTxt.setVisibility(View.VISIBLE);
		// Relies on getOperatorUserSelfBindInfo having reset curSelected to 0, and on the maps
		// using the same 1-based keys as the spinner.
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
	
	protected void operatorUserSelfBind(String selectOperat, String selectOperatUuid, String operatorUserId, String pss){
		// Only one bind or unbind request may run at a time; a second tap just repeats the message
		// of the running one instead of sending another request.
		if(isSubmiting){
			Constants.toastlong_text(context, submitMethodIsRunningMsg);
		}else{
			isSubmiting = true;
			submitMethodIsRunningMsg = "正在进行运营商账号绑定";
			Constants.toast_text(context, submitMethodIsRunningMsg);
			new SelfOperatorUserSelfBindActionAsyncTask().doJob(selectOperat, selectOperatUuid, operatorUserId, pss,new HttpTaskCallBack() {
				
				@Override
				public void requestReturned(BackResult result) {
					// Cleared first thing in the callback, on success and on failure alike, so a
					// failed request does not block later submits.
					isSubmiting = false;
					if (result.getStatusCode() == 1) {
						hideAllDetailPanel();
						Constants.toastlong_text(context, result.getError());
					}else{
						// A success status with no result body is still shown as a failure: the
						// panels close and the error text is displayed.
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
						// An empty user id means no operator account is bound, so the unbind
						// button and details are hidden and only the hint is shown.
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
						// As with unbind, an empty user id switches to the "not bound" hint and
						// hides the modify button.
						if(StringUtil.isNotEmpty(operatorsUser.getUserId())){
							layoutElements.commonlayout2.setVisibility(View.VISIBLE);
							layoutElements.modifysearchnametext.setText(operatorsUser.getUserId());
							layoutElements.modifytruetext.setText(operatorsUser.getUserName());
							
							layoutElements.operatormodifynametext.setText(operatorsUser.getOperatorName());
							layoutElements.operatormodifynameedit.setText(operatorsUser.getOperatorUserId());
							layoutElements.modifyoperatorbtn.setVisibility(View.VISIBLE);
							layoutElements.operatorsuserselfnowmodifypanel.setVisibility(View.VISIBLE);
							layoutElements.nooperatormodifytip.setVisibility(View.GONE);
							// Cleared above on every successful reply and set only when a bound
							// user is returned, so a reply without a user id leaves it null.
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
	
}
