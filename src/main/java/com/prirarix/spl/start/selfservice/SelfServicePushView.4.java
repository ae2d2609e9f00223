package com.prirarix.spl.start.selfservice;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.prirarix.spl.start.R;
import com.prirarix.spl.start.custom.StartDialog;
import com.prirarix.spl.start.domain.MacBindInfo;
import com.prirarix.spl.start.domain.PolicyChange;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.selfservice.async.SelfCancelUserMabInfoAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfGoCancelUserMabInfoAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfGoKickUserAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfGoPolicyChangeAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfGoTerminalMacBindInfoAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfKickUserAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfTerminalMacBindInfoAsyncTask;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.JsonUtil;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.ScreenConstant;
import com.prirarix.spl.start.util.StringUtil;
import com.prirarix.spl.start.util.UserStateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Fetches and renders the self-service panels for package change, device kick-off, terminal MAC
 * unbinding and MAC fast-auth cancellation. All results arrive through HttpTaskCallBack and write
 * straight into layoutElements, so layoutElements and context must be set before any of these
 * methods runs.
 */
public class SelfServicePushView {
	/**
	 * Shared guard for the unbind and MAC-cancel buttons: while true, a second tap only toasts
	 * submitMethodIsRunningMsg instead of starting another request. It is cleared in each request
	 * callback and in the dialogs' negative buttons.
	 */
	private boolean isSubmiting = false;
	private String submitMethodIsRunningMsg = "";
	
	private LogUtil log = LogUtil.getLogger(SelfServiceContentView.class);
	
	private Map<Integer, String> packagesMap = null;
	private Map<String, String> timeTypeMap = null;
	private int curSelected;
	/**
	 * Number of device rows shown by getCheckForKickUser. The success path after a kick uses it to
	 * know how many rows to remove, and resets it to 0.
	 */
	private int len;
	private int maclen;
	private Context context;
	private LayoutElements layoutElements;
	/**
	 * Loads the package-change options. The package and time-type maps and the selected index are
	 * reset before the request, so a reload never keeps entries from an earlier response.
	 */
	private void getCheckForPolicyChange(){
		
		curSelected = 0;
		packagesMap = new HashMap<Integer, String>();
		timeTypeMap = new HashMap<String, String>();
		new SelfGoPolicyChangeAsyncTask().doJob(
		new HttpTaskCallBack() {
			public void requestReturned(BackResult result) {
				// Status 1 is handled as the error case here, while the other requests in this
				// class test for status 0 as success. Any status other than 1 falls through to the
				// normal display.
				if(result.getStatusCode() == 1){
					layoutElements.onepanel.setVisibility(View.GONE);
					layoutElements.twopanel.setVisibility(View.GONE);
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
						// Index 0 of the spinner is always the "请选择" placeholder. With no packages
						// the spinner holds only that entry and packagesMap stays empty.
						if(list == null || list.length <= 0){
							data = new String[]{"请选择"};
						}else{
			             data = new String[list.length + 1];
			                data[0] = "请选择";		
			             for(int i=0;i<list.length;i++){			            	 
			            	 // Each package entry is split as "id:name". The id goes into
			            	 // packagesMap, keyed one past the list index so that it lines up with
			            	 // the spinner position after the placeholder. For example, list[0] =
			            	 // "7:A" becomes packagesMap {1 -> "7"} and data[1] = "A". An entry
			            	 // with no ':' throws ArrayIndexOutOfBoundsException.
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
			             
			             layoutElements.newpackages.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener (){
			     			
			     			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			     			        	// curSelected is the spinner position. 0 means the
			     			        	// placeholder; any other value is a key into packagesMap.
			     			        	curSelected = arg2;
			     			}

			     			public void onNothingSelected(AdapterView<?> arg0) {}	        
			            });
			             
			             String [] timeTypeList = policyChange.getTimeTypeList();
			             if(timeTypeList != null && timeTypeList.length > 0){
			            	 layoutElements.timetypepanel.setVisibility(View.VISIBLE);
			            	 // With only one time type there is no second choice, so the
			            	 // next-period option is hidden and "now" is preselected.
			            	 if(timeTypeList.length < 2){
			            		 layoutElements.timetypenextperiod.setVisibility(View.GONE);
			            		 layoutElements.timetypenow.setChecked(true);
			            	 }

			            	 for(String s: timeTypeList){
			            		 // Time types are also "key:label" pairs. A repeated key keeps the
			            		 // last label.
			            		 String [] arr = s.split(":");				     
			            		 timeTypeMap.put(arr[0], arr[1]);
			            	 }
			             }

			             // This flag hides the time-type panel even when the response listed time
			             // types, because it is checked after the panel was shown.
			             if(SelfServiceAdaptor.ishuake){
			            	 layoutElements.timetypepanel.setVisibility(View.GONE);
			            	 
			             }
				}
				}
				
			}		
		});
	}

	/**
	 * Lists the online devices of the account, each with a "下线" button. Each entry of the JSON
	 * string array is "ip,loginTime". Index 0 is the IP and index 1 is the time, so an entry
	 * without a comma throws.
	 */
	private void getCheckForKickUser(){
		new SelfGoKickUserAsyncTask().doJob(
				new HttpTaskCallBack() {
					public void requestReturned(BackResult result) {
						if(result.getStatusCode() == 0){							
							String str = result.getResultInfo();
							if(StringUtil.isNotEmpty(str)){
							String [] arr = (String [])JsonUtil.json2object(result.getResultInfo(), new TypeToken<String []>() {});
							// len is the number of device entries. For every entry, two rows (tr1,
							// tr2) are added to kickusertable.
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
								
								// Marks the row whose IP matches this device's own WiFi address,
								// so the user can see that kicking it ends their own session.
								if(Constants.wifiAdmin.getIPAddressStr().equals(arr[i].split(",")[0])){
									ipTxt.setText("在线设备：" + arr[i].split(",")[0] + "(本机)");
								}else{
									ipTxt.setText("在线设备：" + arr[i].split(",")[0]);
								}							
								
								timeTxt.setText("上线时间：" + arr[i].split(",")[1]);							
								
								kickTxt.setBackgroundDrawable(a38);								
								kickTxt.setGravity(Gravity.CENTER);
								kickTxt.setText("下线");
								// The tag carries the IP so that the shared click listener knows
								// which device to kick.
								kickTxt.setTag(arr[i].split(",")[0]);
								kickTxt.setOnClickListener(new kickUserOnClickListener());
								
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

											// The submitting flag is cleared in the callback,
											// whatever the result. This kick flow sets the flag
											// but never checks it before starting.
											isSubmiting = false;
											
											if(result.getStatusCode() == 0){
												Constants.toastlong_text(context, "用户下线成功");

												
												// The loop removes views at indexes 1 to len while
												// the child list shrinks with each removal, and only
												// len views are removed even though 2*len rows were
												// added. Changing how the rows are built or counted
												// affects this cleanup.
												for(int i=0;i<len;i++){
													layoutElements.kickusertable.removeViewAt(i+1);
												}
												len = 0;
												hideAllDetailPanel();
												// After a successful kick the session is treated as
												// logged out and WiFi as blocked, and the back
												// button is pressed programmatically to leave the
												// screen.
												Constants.setLogin(false);
									        	UserStateUtil.isWiFiBlocking = true;
									        	Constants.isloginNow=false;
									    	    MainActivity.backbtn.performClick();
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
	 * Shows the terminal MAC bindings. The tip and button panel are cleared first, so a refresh
	 * never leaves a stale unbind button visible.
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
					// getBindInfos() must not return null here, or this line throws. With zero
					// bindings, nothing is rendered and desmsg keeps its previous text.
					maclen = bindinfos.length;
					if(maclen >0){
					layoutElements.desmsg.setText(des);
					for(int i=0;i<maclen;i++){	
						// Each binding is a comma-separated record, and every field becomes one
						// equal-weight column in its row.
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
						// The server's tip text decides the action. The exact text "全部解绑" enables
						// the unbind button; a tip that contains "下次可解绑时间" is only displayed. Any
						// other tip is ignored.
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
						layoutElements.desmsg.setText("当前无绑定信息");
					}
				}else{
					layoutElements.desmsg.setText(result.getError());
				}
			}			
			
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
										// Choosing to change the password abandons the unbind. The
										// flag is cleared, and the MAC panel is opened before the
										// password-edit panel, in that order.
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
	 * Shows the MAC fast-auth cancellation panel. Status 1 is the error case. A non-empty result
	 * text is shown as the tip and enables the cancel button; an empty result means there is
	 * nothing registered, and the button is hidden.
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

	}
