/*
 * Lets the user pick a school from a searchable list, writes that school's self-service address,
 * UUID, SSID and related fields into the shared SelfServiceConfig, then probes the self-service
 * address before closing. Save resolves the school from the last list click (kept in the static
 * school field) or, failing that, by looking up the search text in SchoolPool. A blank or
 * placeholder address closes the screen at once. Otherwise checkSchoolAndSelfIsRight starts an
 * async probe whose callback either confirms and finishes or calls rollback. The static flags
 * issubmiting and isFinish are shared with the 5-second finishThread, which posts FINISH to
 * mHandler so the screen closes even when the probe never answers.
 */
package com.prirarix.spl.start.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.custom.MySearchView;
import com.prirarix.spl.start.domain.School;
import com.prirarix.spl.start.domain.SelfServiceConfig;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.onekeynet.OneKeyNetContentView;
import com.prirarix.spl.start.onekeynet.OneKeyNetFragment;
import com.prirarix.spl.start.onekeynet.OneKeyNetSwitch;
import com.prirarix.spl.start.onekeynet.WangTingOperType;
import com.prirarix.spl.start.onekeynet.async.GoWangeTingActionAsyncTask;
import com.prirarix.spl.start.onekeynet.async.GoWangeTingLogoutActionAsyncTask;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.push.Utils;
import com.prirarix.spl.start.selfservice.SelfServiceAction;
import com.prirarix.spl.start.selfservice.SelfServiceContentView;
import com.prirarix.spl.start.selfservice.async.SelfChooseSchoolAsyncTask;
import com.prirarix.spl.start.selfservice.async.SelfGoLoginAsyncTask;
import com.prirarix.spl.start.util.BASE64Utils;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.SchoolPool;
import com.prirarix.spl.start.util.ScreenConstant;
import com.prirarix.spl.start.util.StringUtil;
import com.prirarix.spl.start.util.UserStateUtil;

public class SettingChooseSchoolActivity extends Activity{
	
	private static LogUtil log = LogUtil.getLogger(SettingChooseSchoolActivity.class);
	
	public Context context;
	/**
	 * Static so the search view's click callback and the async callbacks all see the last clicked
	 * school. It is cleared after a successful probe or a failed name lookup, so a later save
	 * falls back to the text lookup.
	 */
	public static School school;
	private MySearchView searchView;
	/**
	 * Address being probed by checkSelfAddr. Its callback and refreshSchoolInfo read it again, and
	 * it is reset to an empty string after success.
	 */
	public static String selfserviceurl;
	private LinearLayout baseLayout;
	private LinearLayout searchviewpanel;
	private Button schoolsavebtn;
	private Button schoolcancelbtn;
	 public static final int FINISH = 1000;
	public  Drawable dr;
	/**
	 * Static guard so only one checkSelfAddr probe runs at a time. It is set before the request
	 * and cleared first thing in the callback.
	 */
	public static boolean issubmiting = false;
	/**
	 * Marks that the screen has already been closed or its result handled, so mHandler does not
	 * call finish() again. It is reset to false just before a probe starts.
	 */
	private static boolean isFinish = false;
	/**
	 * UUID stored in the config before this save. checkSchoolAndSelfIsRight compares the chosen
	 * school to it so an unchanged school closes without a probe.
	 */
	private String oldSchool;
	private String newSchool;//点击保存后保存的新学校的UUID
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.chooseschool);
		
		baseLayout = (LinearLayout) findViewById(R.id.mainview);
		dr=context.getResources().getDrawable(R.drawable.otherpagebg);
		// Bounds cover the full screen size, so the background drawable is stretched to the whole
		// screen.
		dr.setBounds(0, 0, Constants.getScreenWidth(), Constants.getScreenHeight());
		baseLayout.setBackgroundDrawable(dr);
		
		//获取各个控件
		searchviewpanel = (LinearLayout) findViewById(R.id.searchviewpanel);
		schoolsavebtn = (Button) findViewById(R.id.schoolsavebtn);
		schoolcancelbtn = (Button) findViewById(R.id.schoolcancelbtn);
		//设置按钮高度
		schoolsavebtn.getLayoutParams().height=ScreenConstant.getButtomHeight();
		schoolcancelbtn.getLayoutParams().height=ScreenConstant.getButtomHeight();
		
		
		//初始化搜索框
		if (searchView == null) {
			searchView = new MySearchView(context){
				@Override
				public void itemClickCallBack(School s) {
					if(StringUtil.isEmptyString(s.getSelfUrl())){
						s.setSelfUrl("http://");
					}
					SettingChooseSchoolActivity.school = s;
				}
			};
		}
		searchView.setData(SchoolPool.getSchoollist());
		
		RelativeLayout.LayoutParams pram = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Index 1 places the search view after the panel's first child.
		searchviewpanel.addView(searchView.getView(), 1, pram);
		searchView.setHint(getResources().getString(com.prirarix.spl.start.R.string.entername));//给搜索栏设定hint
		
		//保存按钮的点击事件
		schoolsavebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The search text, not just the click, decides what is saved. Empty text stops the
				// save with a toast.
				if (StringUtil.isEmpty(searchView.getSearch().getText().toString())) {
					
					Constants.toast_text(context, "请先选择学校");
					
					
				} else {
					
					Constants.isToChooseSchool = false;
					
					hideKeyBoard(getApplicationContext(), schoolsavebtn);
					SelfServiceConfig selfServiceConfig = Constants
							.getSelfServiceConfigDBManager().getConfig();
					oldSchool = selfServiceConfig.getSchoolUuid();
					//搜索栏的学校与当前选择的学校名字是否是相同的，如果是相同的则存相同的数据。
					if (school != null && school.getName().contains(searchView.getSearch().getText().toString().trim())) {
						selfServiceConfig.setUrl(school.getSelfUrl());
						selfServiceConfig.setSchoolUuid(school.getSchoolUuid());
						selfServiceConfig.setSchoolSsid(school.getSchoolSsid());
						selfServiceConfig.setHasSelf(school.getHasSelf());
						selfServiceConfig.setSchoolWtUrl(school.getSchoolWtUrl());
						selfServiceConfig.setSchoolWtCallBack(school.getSchoolWtCallBack());
					} else {
						School s = (School) SchoolPool.getAllSchool().get(searchView.getSearch().getText().toString().trim());
						if (s == null) {//此时搜索框中文本在库中没有对应对象则给出提示
							Constants.toastlong_text(context, "无匹配学校");
							// Clearing here stops a stale click from being reused by the next
							// save.
							school = null;
							return;
						}
						
						selfServiceConfig.setUrl(s.getSelfUrl());
						selfServiceConfig.setSchoolUuid(s.getSchoolUuid());
						selfServiceConfig.setSchoolSsid(s.getSchoolSsid());
						selfServiceConfig.setHasSelf(s.getHasSelf());
						selfServiceConfig.setSchoolWtUrl(s.getSchoolWtUrl());
						selfServiceConfig.setSchoolWtCallBack(s.getSchoolWtCallBack());
						school = s;
						
					}
					newSchool = selfServiceConfig.getSchoolUuid();
					// The chosen school is persisted before any probe. The probe callback or
					// rollback writes the config again afterwards.
					Constants.getSelfServiceConfigDBManager().update(selfServiceConfig);
					Constants.selfServiceAction = null;
					SelfServiceContentView.isSchoolChangeed = true;
					// Only a non-empty UUID marks a school as chosen and updates the side menu and
					// the one-key switch.
					if (!"".equals(selfServiceConfig.getSchoolUuid())) {
						Constants.sysInfoEditor.putBoolean("isChooseSchool", true);
						Constants.sysInfoEditor.commit();
						MainActivity.leftMenu.refreshSchoolName();
						
						OneKeyNetSwitch.firstSaveSwitch(selfServiceConfig);
					}
					
					if (selfAddrValidator(context, selfServiceConfig
							.getUrl())) {
						school=null;
						finish();
					}else {		
						isFinish = false;
						// This must run while school is still set, because
						// checkSchoolAndSelfIsRight reads its fields.
						checkSchoolAndSelfIsRight();
						MainActivity.isNotChooseSchool = false;
						Utils.editTag(context);
					}
					
	
				}

			}
		});
		
	
		schoolcancelbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				hideKeyBoard(getApplicationContext(), schoolcancelbtn);
				// Setting isFinish first means a FINISH message still pending from an earlier
				// probe will not call finish() a second time.
				isFinish = true;
				MainActivity.isNotChooseSchool = false;
				Constants.isToChooseSchool = false;
				finish();
			}
		});
		
		
		baseLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				hideKeyBoard(getApplicationContext(), view);
			}
		});

}

	
	/**
	 * 在保存时去检查输入框中的学校是否正确并和自助大厅进行同步
	 */
	protected void checkSchoolAndSelfIsRight(){
		// Re-reads the config just written by save. An empty stored UUID leads to a direct probe
		// of the pooled school's URL. A school whose UUID differs from oldSchool goes through
		// checkSelfAddr, and the same school closes at once.
		final SelfServiceConfig selfServiceConfig = Constants.getSelfServiceConfigDBManager().getConfig();
		if(selfServiceConfig != null){
			// The address probed in the first branch comes from the SchoolPool.schoolMaps entry
			// for the chosen UUID.
			final School s = SchoolPool.schoolMaps.get(school.getSchoolUuid());
		  if("".equals(selfServiceConfig.getSchoolUuid())){
			  if (school.getHasSelf() == 0) {
					Constants.toastlong_text(context,"正在检测自助大厅网址");
				}
			  Constants.isPackageOutOfTime = false;
			  //立即检测学校当前自助大厅网址是否存活
			 new SelfGoLoginAsyncTask().doJob(s.getSelfUrl(), new HttpTaskCallBack() {
				
				@Override
				public void requestReturned(BackResult result) {
					// A status code of 0 means the address answered. The pooled school's address,
					// flag and WT fields are then stored, and the screen closes.
					if(result.getStatusCode()==0){
						selfServiceConfig.setUrl(s.getSelfUrl());
						selfServiceConfig.setHasSelf(s.getHasSelf());
						selfServiceConfig.setSchoolWtUrl(s.getSchoolWtUrl());
						selfServiceConfig.setSchoolWtCallBack(s.getSchoolWtCallBack());
						Constants.getSelfServiceConfigDBManager().update(selfServiceConfig);
						Constants.sysInfoEditor.putBoolean(
				                "isChooseSchool", true);
						MainActivity.leftMenu.refreshSchoolName();
						Constants.sysInfoEditor.commit();
						Constants.toast_text(context, "修改成功");
						Constants.selfServiceAction = new SelfServiceAction();
						if (school != null) {
							school = null;
						
						}
						log.addLog("修改自助大厅网址成功");
						isFinish = true;
						finish();
					}else{
						rollback();
					}
					// This runs after either outcome, so the one-key page is refreshed whenever
					// the user is logged in.
					if(Constants.isLoginSuccess()){
						checkNewOrOld();
					}
				}
			});
			 // Watchdog started alongside the probe. Five seconds later it posts FINISH, and the
			 // screen closes unless a callback has already set isFinish.
			 finishThread = new Thread(finishThreadTask);//启动个检测回收线程去处理个保存后卡住的问题
			 finishThread.start();
		  }else if(school != null){	
			  if(school.getSchoolUuid().equals(oldSchool)){
				  isFinish = true;
				  finish();
			  }else{
				 Constants.isPackageOutOfTime = false;
				 checkSelfAddr(); 
			  }
		  }
		}
	}	
	/**
	 * 自助大厅检测失败时回滚配置
	 */
	
	protected void rollback(){
		// Writes the static school's fields back into the config, but only while a school is still
		// set.
		if (school != null) {
			SelfServiceConfig selfServiceConfig = Constants
					.getSelfServiceConfigDBManager().getConfig();
			selfServiceConfig.setSchoolUuid(school.getSchoolUuid());
			selfServiceConfig.setHasSelf(school.getHasSelf());
			selfServiceConfig.setSchoolWtUrl(school.getSchoolWtUrl());
			selfServiceConfig.setSchoolWtCallBack(school.getSchoolWtCallBack());
			selfServiceConfig.setUrl(school.getSelfUrl());
			Constants.getSelfServiceConfigDBManager()
					.update(selfServiceConfig);
			if (school.getHasSelf() == 0) {
				Constants.toastlong_text(context,
						"自助地址检测不成功，请重新选择学校");
			}
		}
		// When logged out and not on free Wi-Fi, the screen closes after refreshing the menu.
		// Otherwise isnotCompete decides whether it closes.
		if(!Constants.isLoginSuccess() && UserStateUtil.getUserState() != UserStateUtil.FREE_WIFI){//注销状态
			log.debug("网络异常,无法同步");
			MainActivity.leftMenu.refreshSchoolName();	
			isFinish = true;
			finish();
		}else{//登录状态
			isnotCompete();
		}
	}
	
	public void checkNewOrOld(){
		
		// The cast requires the first entry of fragmentContentList to be a OneKeyNetFragment. Its
		// view may be null, so every use of it is guarded.
		final OneKeyNetContentView onekeyView = ((OneKeyNetFragment)MainActivity.fragmentContentList.get(0).getFragment()).getFragmentView();
		if(onekeyView!=null){
			onekeyView.getLogoutPage().hiddenWangting();
		}
		
		String userId = Constants.sysInfoSpre.getString("user", "");
		String pass = BASE64Utils.getFromBASE64(Constants.sysInfoSpre.getString("passwd", ""));
		SelfServiceConfig ssc = Constants.getSelfServiceConfigDBManager().getConfig();
		// Returns early, leaving the panel hidden, when the config has no school UUID or no user
		// is stored.
		if(!StringUtil.isNotEmpty(ssc.getSchoolUuid()) || !StringUtil.isNotEmpty(userId)) return;
		School s = SchoolPool.schoolMaps.get(ssc.getSchoolUuid());
		//学校配置了网厅地址时才去网厅验证
		if(s == null || !StringUtil.isNotEmpty(ssc.getSchoolWtUrl())) return;
		String url = ssc.getSchoolWtUrl();
		
		// The logout task is started before the login task with the stored user and the
		// Base64-decoded password.
		new GoWangeTingLogoutActionAsyncTask().doJob(Constants.oneKeyNetAction);
		new GoWangeTingActionAsyncTask().doJob(userId, pass, url, Constants.oneKeyNetAction, new HttpTaskCallBack(){
			@Override
			public void requestReturned(BackResult result) {
				if(result.getStatusCode()==0){
					// "new" is tested first, so a result containing both "new" and "old" counts as
					// new and also sets wtOper to BUGPACKAGE.
					if(result.getResultInfo().contains("new")){					
						Constants.wtOper = WangTingOperType.BUGPACKAGE;
						if(onekeyView!=null){
							onekeyView.getLogoutPage().showWangTingNew();
						}
					}else if(result.getResultInfo().contains("old")){
						if(onekeyView!=null){
							onekeyView.getLogoutPage().showWangTingOld();
						}
					}else if(result.getResultInfo().contains("error")){
						if(onekeyView!=null){
							onekeyView.getLogoutPage().hiddenWangting();
						}
					}
				}else{
					if(onekeyView!=null){
						onekeyView.getLogoutPage().showWangTingError();
					}
				}
			
				}
			});
		
	}		 
	
	
	/**
	 * 检测所选学校的自助大厅网址并同步
	 */
	private void checkSelfAddr() {
		// While a probe is running, a second save only shows the message, and only when hasSelf is
		// 0.
		if(issubmiting){
			if(school.getHasSelf() == 0){
				Constants.toastlong_text(context, "正在检测自助大厅网址");
			}
			return;
		}else{
			if(school != null){
				selfserviceurl = school.getSelfUrl();
			}
			issubmiting = true;
			if(school.getHasSelf() == 0){
				Constants.toastlong_text(context, "正在检测自助大厅网址");
			}
			new SelfGoLoginAsyncTask().doJob(selfserviceurl, new HttpTaskCallBack(){
				@Override
				public void requestReturned(BackResult result) {
					issubmiting = false;
					if(result.getStatusCode()==0){
						SelfServiceConfig ssc = Constants.getSelfServiceConfigDBManager().getConfig();
						ssc.setUrl(selfserviceurl);
						// With a chosen school, its UUID is stored and the pooled entry gets the
						// probed address. Otherwise the pool is refreshed only if the config
						// already has a UUID.
						if(school != null){//如果用户选择过则保存
							ssc.setSchoolUuid(school.getSchoolUuid());
						    refreshSchoolInfo(ssc);
						}else{//未选择学校但配置中存有学校信息
							if(!"".equals(ssc.getSchoolUuid())){
								refreshSchoolInfo(ssc);								
							}
						}
						Constants.getSelfServiceConfigDBManager().update(ssc);
						if(!"".equals(ssc.getSchoolUuid())){
							Constants.sysInfoEditor.putBoolean("isChooseSchool", true);
							Constants.sysInfoEditor.commit();
							// Concatenating with "" turns the UUID into a String. The cloud sync
							// runs only for a non-empty UUID.
							updateSelfUrl(ssc.getSchoolUuid()+"", ssc.getUrl());
							MainActivity.leftMenu.refreshSchoolName();
						}
						Constants.toast_text(context, "修改成功");
						Constants.selfServiceAction = new SelfServiceAction();
						if (school != null) {
							school = null;
						
						}
						log.addLog("修改自助大厅网址成功");
						selfserviceurl = "";
						isFinish = true;
						finish();
					}else{
						rollback();
					}
					if(Constants.isLoginSuccess()){
						checkNewOrOld();
					}
				}
			});
			finishThread = new Thread(finishThreadTask);//启动个检测回收线程去处理个保存后卡住的问题
			finishThread.start();
			log.debug("后台同步自助地址中");
		}
	}
	

	/**
	 * 自助大厅网址检测不通过时提示用户
	 */
	protected void isnotCompete() {
		
		// While a school is still set, this only shows a message and keeps the screen open for
		// another try. Without a school, it shows a message, refreshes the menu and closes.
		// Messages appear only when hasSelf is 0.
		if (school != null) {
			if (school.getHasSelf() == 0) {
				Constants.toastlong_text(context, "您选择的学校自助大厅地址与当前所在学校不同，请检查是否选错学校，或者自行修改自助大厅网址后再进行保存");
			}
		} else {
			if (Constants.getSelfServiceConfigDBManager().getConfig().getHasSelf() == 0) {
				Constants.toastlong_text(context, "自助大厅网址检测失败，请校对网址后再修改");
			}
			MainActivity.leftMenu.refreshSchoolName();
			finish();
		}
		isFinish = true;
	}

	/**
	 * 判断传入的自助大厅地址是不是为空或者空串或者是被修改成http://,https://。
	 * 
	 * @param context
	 * @param addr
	 * @return 地址无效时返回true
	 */
	public static boolean selfAddrValidator(Context context, String addr) {
		boolean invalid = false;
		// 格式化自助大厅地址
		String s = Constants.formatSelfAddrUrl(addr);
		// 自助大厅地址为空,或被修改为http://,https://,不能提交
		if (StringUtil.isEmpty(s)
				|| "http://".equals(s.toLowerCase())
				|| "https://".equals(s.toLowerCase())) {
			log.debug("自助大厅网址为空,不能同步");
			invalid = true;
		}
		return invalid;
	}

	protected void refreshSchoolInfo(SelfServiceConfig ssc) {
		// Does nothing when the config's UUID is not in the pool. Otherwise the pooled school
		// takes selfserviceurl and is saved to the database and refreshed in SchoolPool.
		if(SchoolPool.schoolMaps.get(ssc.getSchoolUuid()) != null){
			School sc = SchoolPool.schoolMaps.get(ssc.getSchoolUuid());
			sc.setSelfUrl(selfserviceurl);
	        
			// The timestamp is in seconds. For example, 1700000000123 ms divided by 1000 gives
			// 1700000000.
			Constants.getSchoolDBManager().update(sc.getSchoolUuid(), sc.getSelfUrl(), sc.getSchoolSsid(),
					System.currentTimeMillis()/1000, sc.getHasSelf(), sc.getSchoolWtUrl(), sc.getSchoolWtCallBack());
			
			SchoolPool.refresh(sc);
		}
		
	}
	private void updateSelfUrl(String uuid,String selfUrl){
	
		// The results are only logged. A failed cloud sync leaves the local config as already
		// saved.
		new SelfChooseSchoolAsyncTask().doJob("1", uuid, selfUrl, new HttpTaskCallBack(){
			public void requestReturned(BackResult result) {
				if(result.getStatusCode() == 0){
					log.addLog("云端同步学校自助地址信息成功");
				}else{
					log.addLog("云端同步修改失败，失败原因"+result.getError());
				}
			}
		});
		
	}
	
	
	
	public void hideKeyBoard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the given view's window token, so any view attached to this window works.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	private Thread finishThread;
	/**
	 * Created with the activity on the main thread, so FINISH is handled there and finish() runs
	 * on the UI thread.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FINISH:
				// Skips finish() when a callback or the cancel button has already handled closing.
				if(!isFinish){
					finish();
				}
				break;
			default:
				break;
		}
		}
	};
	
	private Runnable finishThreadTask = new Runnable() {
		@Override
		public void run() {
			 try {
				// The watchdog waits 5000 ms. If it is interrupted during the wait, no FINISH
				// message is sent.
				Thread.sleep(5000);
				mHandler.sendEmptyMessage(FINISH);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	public LinearLayout getBaseLayout() {
		return baseLayout;
	}

	public void setBaseLayout(LinearLayout baseLayout) {
		this.baseLayout = baseLayout;
	}
}
