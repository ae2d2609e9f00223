/*
 * Sets up the app's tab screen and the process-wide state behind it. onCreate loads cached screen
 * metrics and login flags from the "sysInfo" preferences into Constants, opens the database
 * managers, builds three tabs and stores the title-bar views in static fields. Other classes then
 * use those fields to switch the title between a home style and a sub-page style. The static
 * helpers and launchers read those statics and the current tab's fragment, so they only work after
 * onCreate has run. onPause saves the title-bar visibilities and registers a connectivity
 * receiver, and onRestart unregisters it and restores them.
 */
package com.prirarix.spl.start.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.prirarix.spl.start.R;
import com.prirarix.spl.start.activity.BaifubaoActivity;
import com.prirarix.spl.start.activity.ChooseSchoolActivity;
import com.prirarix.spl.start.activity.ShanZhaiMapActivity;
import com.prirarix.spl.start.activity.SuggestActivity;
import com.prirarix.spl.start.amap.AmapActivity;
import com.prirarix.spl.start.club.ClubFragment;
import com.prirarix.spl.start.custom.SettingDialog;
import com.prirarix.spl.start.db.DataBaseHelper;
import com.prirarix.spl.start.db.LogDBManager;
import com.prirarix.spl.start.db.NoticeDBManager;
import com.prirarix.spl.start.db.OneKeyLoginDetailDBManager;
import com.prirarix.spl.start.db.RecommendedDBManager;
import com.prirarix.spl.start.db.SSIDDBManager;
import com.prirarix.spl.start.db.SchoolDBManager;
import com.prirarix.spl.start.db.SelfServiceConfigDBManager;
import com.prirarix.spl.start.db.SuggestDBManager;
import com.prirarix.spl.start.db.SwitchAuthDBManager;
import com.prirarix.spl.start.domain.School;
import com.prirarix.spl.start.domain.SelfServiceConfig;
import com.prirarix.spl.start.fundation.fragment.AbstractMainActivity;
import com.prirarix.spl.start.fundation.fragment.ExitApplicationDialog;
import com.prirarix.spl.start.fundation.fragment.FragmentContentBean;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.net.ConnAdaptor;
import com.prirarix.spl.start.notify.NotifyFragment;
import com.prirarix.spl.start.onekeynet.OneKeyNetFragment;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.selfservice.SelfServiceFragment;
import com.prirarix.spl.start.selfservice.async.SelfChooseSchoolAsyncTask;
import com.prirarix.spl.start.setting.SettingContentView;
import com.prirarix.spl.start.share.ShareControl;
import com.prirarix.spl.start.slide.SlideLeftMenu;
import com.prirarix.spl.start.suservice.udp.APPUDPClient;
import com.prirarix.spl.start.suservice.udp.APPUDPServer;
import com.prirarix.spl.start.systeminfo.PackagesInfo;
import com.prirarix.spl.start.upload.UploadAdaptor;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.HttpUtil;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.SchoolPool;
import com.prirarix.spl.start.util.ScreenConstant;
import com.prirarix.spl.start.util.StringUtil;
import com.prirarix.spl.start.util.UserStateUtil;
import com.prirarix.spl.start.wifi.AutoConnectBroadcastReceiver;
import com.prirarix.spl.start.wifi.AutoConnectService;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * titleLayout, fragmentContentList, mTabHost and selfservicetab are inherited from
 * AbstractMainActivity. This class fills its own static references only after the base onCreate
 * has built the layout.
 */
public class MainActivity extends AbstractMainActivity {
	/**
	 * Tab ids. The ids set in getFragmentContentList must match these, and the title helpers
	 * compare the current tab's id with FIRST_TAG to choose between the logo and the text title.
	 */
	public static final String FIRST_TAG = "onekey";
	public static final String SECOND_TAG = "notify";
	public static final String THIRD_TAG = "baifubao";
	public static final String FOURTH_TAG = "setup";
	
	public static final String CLUB_TAG = "club";
	
	public static final String SELF_SERVICE_TAG = "selfservice";
	
	public static final String SU_WIFI_TAG = "suwifi";
	
	/**
	 * Added to a tab's icon name to find its pressed drawable, so "notifybtn" becomes
	 * "notifybtnpress".
	 */
	public static final String PRESSSUBFIX = "press";

	
	/**
	 * Tab bar height in pixels, set in onCreate from ScreenConstant. It sizes the TabWidget and is
	 * subtracted when Constants.AVALIABLE_HEIGHT is computed.
	 */
	public static int TABHEIGHT;
	//显示标题的栏
	public static RelativeLayout titleLayout1;//第一模块 即后退按钮  title logo title text
	public static RelativeLayout titleLayout2;//第二模块 设置按钮
	public static RelativeLayout titleLayout3;//第三模块 菜单按钮
	public static RelativeLayout titleLayout4;//第四模块 分享按钮
	public static ImageView backbtn;
	public static TextView lefttitletext;
	public static ImageView title_logo;
	public static TextView title_text;
	public static ImageView title_share;
	public static ImageView title_left;
	public static ImageView title_right;
	public static  RelativeLayout helpLayout;
	public  static ImageView clubLeftBack;
	public static boolean isNotChooseSchool = true;
	public static boolean isShowUpdate = false;
	private static LogUtil log = LogUtil.getLogger(MainActivity.class);
	/**
	 * Set to true by openChooseSchool on each creation, and recomputed by checkIfFirstComeToAc
	 * from SchoolPool.isInit.
	 */
	public static boolean isfirstcome = false;
	
	/**
	 * Created in menuClickEvent. onKeyDown and both title helpers use it without a null check, so
	 * it must exist before any key press or title change.
	 */
	public static SlideLeftMenu leftMenu;
	public static boolean isSuccessUpdateSchoollist = false;
	private ShareControl shareContr;
	/**
	 * Social share service created in menuClickEvent. onActivityResult also reads it to find the
	 * SSO handler.
	 */
	private UMSocialService mController;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 0 is the only id onOptionsItemSelected acts on; it opens the exit dialog.
		menu.add(0, 0, 0, "退出");
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * context is assigned first because openDb, every database manager constructor and the tab
	 * labels read MainActivity.context.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		Context mContext;   
		mContext = this;   
		context = mContext; 
		getVersion();
		
		
		otherbgdr = context.getResources().getDrawable(R.drawable.otherpagebg);
		mainbgdr = context.getResources().getDrawable(R.drawable.bg2);

		openDb();
		
		Constants.sysInfoSpre=MainActivity.this.getSharedPreferences("sysInfo",0);
		// Cached values are read only while Constants is not yet initialized in this process. A
		// missing key falls back to 0, false or null, so with no stored values the screen metrics
		// stay zero.
		if(!Constants.isInited())
		{
			Constants.setScreenWidth(Constants.sysInfoSpre.getInt("ScreenWidth", 0));
			Constants.setScreenHeight(Constants.sysInfoSpre.getInt("ScreenHeight", 0));
			Constants.setScreenDensity(Constants.sysInfoSpre.getFloat("ScreenDensity", 0.0f));
			// The inited flag itself comes from preferences. If it was never stored as true, this
			// block runs again on the next creation.
			Constants.setInited(Constants.sysInfoSpre.getBoolean("inited", false));
			Constants.setBaseLayoutWidth(Constants.sysInfoSpre.getFloat("baseLayoutWidth",0.0f));
			Constants.setBaseLayoutHeight(Constants.sysInfoSpre.getFloat("baseLayoutHeight", 0.0f));
			Constants.setBaseInited(Constants.sysInfoSpre.getBoolean("baseInited", false));
			Constants.setScreenScale(Constants.sysInfoSpre.getFloat("ScreenScale", 0.0f));
			Constants.terminalType = Constants.sysInfoSpre.getString("terminalType", null);
			
			Constants.setSendCrashCheck(Constants.sysInfoSpre.getBoolean("issendCrash", false));
			Constants.setAutoLogin(Constants.sysInfoSpre.getBoolean("isAutoLogin", false));
			Constants.setAutoPass(Constants.sysInfoSpre.getBoolean("isSavePasswd", false));
			
			//获取设备账号
			Constants.setStartUserId(Constants.sysInfoSpre.getString("startUserId", null));
			Constants.setStartUserPsd(Constants.sysInfoSpre.getString("startUserPsd", null));
		}
		TABHEIGHT = ScreenConstant.getTabHeight();
		// Title height scales with screen density. For example, density 2.0 gives (int)(42.666668
		// × 2.0) = 85 pixels.
		Constants.TITLE_HEIGHT = (int)(42.666668f*Constants.getScreenDensity());

		// The findViewById lookups below need the views that the base onCreate sets up, so they
		// must come after this call.
		super.onCreate(null);
		
		//设置icon的长宽
		((TabWidget)findViewById(android.R.id.tabs)).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,TABHEIGHT));
		
		backbtn = (ImageView)MainActivity.titleLayout.findViewById(R.id.back_btn);		
		lefttitletext = (TextView)MainActivity.titleLayout.findViewById(R.id.lefttitletext);
		titleLayout1 = (RelativeLayout)MainActivity.titleLayout.findViewById(R.id.titleLayout1);
		title_logo = (ImageView)MainActivity.titleLayout.findViewById(R.id.title_logo);
		title_text = (TextView)MainActivity.titleLayout.findViewById(R.id.title_text);

		// Height left for content between the title and the tab bar. For example, a base height of
		// 1280, title 85 and tab 120 give 1280 − 85 − 120 = 1075.
		Constants.AVALIABLE_HEIGHT = Constants.getBaseLayoutHeight()-Constants.TITLE_HEIGHT-TABHEIGHT;
		//packageinfo
		Constants.packageInfo = new PackagesInfo(this);
		
		//sharpreference
		Constants.sysInfoSpre=MainActivity.this.getSharedPreferences("sysInfo",0);
		// Shared editor for the sysInfo preferences. onPause, saveNotifyItemInfo and
		// getNextWelcomeImg all write through this one editor.
		Constants.sysInfoEditor = Constants.sysInfoSpre.edit();
		//activitymanager
		Constants.am=(ActivityManager)MainActivity.context.getSystemService(Activity.ACTIVITY_SERVICE);
		
		//uploadadaptor
		Constants.uploadAdaptor = new UploadAdaptor();

		//connadaptor
		Constants.connAdaptor = new ConnAdaptor();
		
		// Published so that code outside this class can reach this instance through Constants.
		Constants.mainActivity = this;

		getTabImageView(SECOND_TAG).setShowLabel(true);
		// The notice tab badge shows the unread count from the notice database, which openDb
		// opened earlier in this method.
		getTabImageView(SECOND_TAG).setLabelValue(Constants.getNoticeDBManager().getNOReadCount());
		
		//分享按钮
		
		title_share = (ImageView)MainActivity.titleLayout.findViewById(R.id.title_share);
		titleLayout4 = (RelativeLayout)MainActivity.titleLayout.findViewById(R.id.titleLayout4);
		//滑动menu
		
		this.menuClickEvent();
		
		clearExpiredLog();
		
		// The UDP client and server receive the activity context through their static fields.
		APPUDPClient.context = MainActivity.context;
		APPUDPServer.context = MainActivity.context;
		
		Constants.isInSide = false;
		
		// Either starts the school chooser or loads the school list, depending on a stored flag.
		openChooseSchool();
		
		//自动登录相关内容
		Constants.isNowEnterAutoLogin = false;
		Constants.isNowSwitchClick = false;
		// One receiver per activity. registerAutoLogin in onPause registers this same instance,
		// and unregisterAutoLogin in onRestart removes it.
		autoReceiver = new AutoConnectBroadcastReceiver();
		
		//是否开启自助
		this.showOrhiddenSelf();
		
		
		
	}
	
	/**
	 * Computes the notice item size as the layout width minus three paddings on each side, then
	 * applies a fixed width-to-height ratio. For example, width 720 with paddings summing to 30
	 * gives 660 wide and (int)(660 / 2.6074073) = 253 high.
	 */
	private void saveNotifyItemInfo() {
		float baseLayoutWidth = Constants.getBaseLayoutWidth();
		int notifyPadding = context.getResources().getDimensionPixelSize(R.dimen.notify_info_padding);
		int notifyPadding1 = context.getResources().getDimensionPixelSize(R.dimen.notify_item_padding);
		int notifyPadding2 = context.getResources().getDimensionPixelSize(R.dimen.notify_item_padding1);
		int notifyPaddingSum = notifyPadding+notifyPadding1+notifyPadding2;
		int notifyitemWidth = new Float(baseLayoutWidth-2*notifyPaddingSum).intValue();
		int notifyitemHeight = new Float(notifyitemWidth/2.6074073f).intValue();
		
		Constants.sysInfoEditor.putInt("notifyitemWidth", notifyitemWidth);
		Constants.sysInfoEditor.putInt("notifyitemHeight", notifyitemHeight);
		Constants.sysInfoEditor.commit();
	}
	/**
	 * 清理过期日志
	 */
	private void clearExpiredLog() {
		// The cut-off is in seconds, not milliseconds: the current time minus 14 × 24 × 3600 =
		// 1,209,600 seconds, passed to deleteByExpiredTime as the expiry threshold.
		long time=(System.currentTimeMillis()/1000)-24*3600*14;//2周前的时间
		
		Constants.getDetailDBManager().deleteByExpiredTime(time);
		
	}

	/**
	 * Returns true for every item, including ids other than 0, so the menu event always counts as
	 * handled.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		int currentId = item.getItemId();
		switch(currentId){
		case 0:{
			ExitApplicationDialog.dialog_Exit(this);
			break;
		}
		}
		return true;
	}
	
	/**
	 * Cases are checked in priority order. An open slide menu closes first, then a visible back
	 * button is clicked, then the club tab handles its own back. Only otherwise does the key reach
	 * the base handler. While the club tab is current, the method returns true for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean value = true;
		
		if (leftMenu.getmenu().getSecondaryMenu().isShown()&&(keyCode == KeyEvent.KEYCODE_BACK)){
			leftMenu.getmenu().toggle(false);
		}else if(backbtn.getVisibility()==View.VISIBLE&&(keyCode == KeyEvent.KEYCODE_BACK)){
			backbtn.performClick();
		}
		else if (getCurrentFragmentContent().getFragment() instanceof ClubFragment){
			if (clubLeftBack !=null && (
					clubLeftBack.getVisibility()==View.VISIBLE)&&(keyCode == KeyEvent.KEYCODE_BACK)){
				ClubFragment cf =(ClubFragment) getCurrentFragmentContent().getFragment();
				// Back first steps through web history when the club page is showing and can go
				// back; otherwise the club's own back button is clicked.
				if (cf.fragmentView.layoutElements.clublayout.getVisibility() == View.VISIBLE
						&& cf.fragmentView.club_webview.canGoBack()){
					cf.fragmentView.club_webview.goBack();
				}else{
					clubLeftBack.performClick();
				}
				
			}
		}
		else {
			// On other tabs, a first back press (not a held-key repeat) moves the task to the
			// background. The event is still passed to the base handler afterwards.
			if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {
				moveTaskToBack(false);
			}
			
			value = super.onKeyDown(keyCode, event);
		}
		
		return value;
	}
	
	/**
	 * Swaps tab icons by resource name in the app package. The old tab gets its plain drawable and
	 * the new tab gets the name plus PRESSSUBFIX; for example, leaving onekey for notify sets
	 * "onekeynetbtn" and "notifybtnpress". getIdentifier returns 0 when no drawable has that name.
	 */
	protected void MaintabChange(String oldId, String newId) {
		System.out.printf("%s,%s\n", oldId, newId);
		
		for(FragmentContentBean beans : fragmentContentList) {
			if(oldId.equals(beans.getId())) {
				getTabImageView(oldId).setImageResource(
						MainActivity.context.getResources().getIdentifier(beans.getIconName(), "drawable", "com.prirarix.spl.start"));
			}
			if(newId.equals(beans.getId())) {
				getTabImageView(newId).setImageResource(
						MainActivity.context.getResources().getIdentifier(beans.getIconName() + PRESSSUBFIX, "drawable", "com.prirarix.spl.start"));
	
			}
			
		}
		
		
	}
	
	@Override
	protected List<FragmentContentBean> getFragmentContentList() {
		List<FragmentContentBean> resultList = new ArrayList<FragmentContentBean>();
		
		FragmentContentBean oneKeyNet = new FragmentContentBean(); //1
		oneKeyNet.setId(FIRST_TAG);
		oneKeyNet.setFragment(new OneKeyNetFragment(this));
		oneKeyNet.setIcon(R.drawable.onekeynetbtnpress);
		oneKeyNet.setIconName("onekeynetbtn");
		oneKeyNet.setLabel(MainActivity.context.getResources().getString(R.string.onekeynet));
		resultList.add(oneKeyNet);
		
		FragmentContentBean selfService = new FragmentContentBean(); //1
		selfService.setId(SELF_SERVICE_TAG);
		selfService.setFragment(new SelfServiceFragment(this));
		selfService.setIcon(R.drawable.selfservicebtn);
		selfService.setIconName("selfservicebtn");
		selfService.setLabel(MainActivity.context.getResources().getString(R.string.selfservice));
		resultList.add(selfService);
		 
		
		FragmentContentBean notify = new FragmentContentBean(); //1
		notify.setId(SECOND_TAG);
		notify.setFragment(new NotifyFragment(this));
		notify.setIcon(R.drawable.notifybtn);
		notify.setIconName("notifybtn");
		notify.setLabel(MainActivity.context.getResources().getString(R.string.notice));
		resultList.add(notify);
	
		return resultList;
	}
	
	/**
	 * Returns true without calling the base method.
	 */
	public boolean onMenuOpened(int featureId, Menu menu) {
		
		return true;
	}
	
	/**
	 * Creates the slide menu and the share controller, and binds the title-bar click handlers. At
	 * the end the menu button is visible while the settings button and the help entry are hidden,
	 * until a title helper changes them.
	 */
	private void menuClickEvent(){
		
        leftMenu = new SlideLeftMenu(MainActivity.context,this);
		
		MainActivity.title_right = (ImageView)MainActivity.titleLayout.findViewById(R.id.title_right);
		MainActivity.titleLayout3 = (RelativeLayout)MainActivity.titleLayout.findViewById(R.id.titleLayout3);
		
		MainActivity.title_left = (ImageView)MainActivity.titleLayout.findViewById(R.id.title_left);
		titleLayout2 = (RelativeLayout)MainActivity.titleLayout.findViewById(R.id.titleLayout2);
		
		titleLayout2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The settings button opens the menu only while Constants.backbtn is false.
				if (!Constants.backbtn){
					leftMenu.getmenu().showMenu();
				}
			}
			
		});
		titleLayout3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				leftMenu.getmenu().toggle();
			}
		});
		mController = UMServiceFactory.getUMSocialService("com.prirarix.spl.start",
				RequestType.SOCIAL);
		shareContr = new ShareControl(this,mController);
		 titleLayout4.setOnClickListener(new View.OnClickListener(){
		    	public void onClick(View v){
		    		shareContr.openShareBoard();
		    	}
		    });
		 title_left.setVisibility(View.GONE);
		 titleLayout2.setVisibility(View.GONE);
		 title_right.setVisibility(View.VISIBLE);
		 titleLayout3.setVisibility(View.VISIBLE);
		 
		 helpLayout = (RelativeLayout)titleLayout.findViewById(R.id.helpLayout);
		 // Help opens through openHelp, which does nothing while SettingContentView.isHelpOpen is
		 // set.
		 helpLayout.setOnClickListener(new View.OnClickListener() {
			 
			public void onClick(View arg0) {
				openHelp();
			}
		});
		 
		 helpLayout.setVisibility(View.GONE);
		 
	}
	/**
	 * Starts the target activity from the current tab fragment's view context when that context is
	 * an Activity. The fragment's view must exist, so this and the three launchers below only work
	 * while a tab is showing.
	 */
	public static void openSuggest(){
		Activity ac = null;
		if (getCurrentFragmentContent().getFragment().getView().getContext() instanceof Activity){
			ac = (Activity)getCurrentFragmentContent().getFragment().getView().getContext();
		}
		Intent intent = new Intent();
		intent.setClass(ac,SuggestActivity.class);
		ac.startActivity(intent);
	}
	public static void openBaifubao(){
		Activity ac = null;
		if (getCurrentFragmentContent().getFragment().getView().getContext() instanceof Activity){
			ac = (Activity)getCurrentFragmentContent().getFragment().getView().getContext();
		}
		Intent intent = new Intent();
		intent.setClass(ac,BaifubaoActivity.class);
		ac.startActivity(intent);		
	}
	public static void openAmap(){
		Activity ac = null;
		if (getCurrentFragmentContent().getFragment().getView().getContext() instanceof Activity){
			ac = (Activity)getCurrentFragmentContent().getFragment().getView().getContext();
		}
		Intent intent = new Intent();
		intent.setClass(ac,AmapActivity.class);
		ac.startActivity(intent);
	}
	
	public static void openShanZhaiMap() {
		Activity ac = null;
		if (getCurrentFragmentContent().getFragment().getView().getContext() instanceof Activity){
			ac = (Activity)getCurrentFragmentContent().getFragment().getView().getContext();
		}
		Intent intent  =new Intent();
		intent.setClass(ac, ShanZhaiMapActivity.class);
		ac.startActivity(intent);
	}
	
	
	//标题换成title
	public static void setBtnInVisibleTitleVisible(){//title
		// Home-style title. Hides the back button and left text, sets the menu's touch mode to 1
		// (the sub-page style uses 2), and shows the menu and share buttons. The logo and help
		// entry show only on the one-key tab; other tabs show the text title instead.
		MainActivity.backbtn.setVisibility(View.GONE);
		MainActivity.lefttitletext.setVisibility(View.GONE);
		MainActivity.leftMenu.getmenu().setTouchModeAbove(1);
		MainActivity.titleLayout1.setVisibility(View.GONE);
		MainActivity.title_logo.setVisibility(View.VISIBLE);
		MainActivity.title_text.setVisibility(View.GONE);
		MainActivity.titleLayout2.setVisibility(View.GONE);
		MainActivity.titleLayout3.setVisibility(View.VISIBLE);
		MainActivity.titleLayout4.setVisibility(View.VISIBLE);
		
		if (!getCurrentFragmentContent().getId().equals(FIRST_TAG)){
			MainActivity.title_logo.setVisibility(View.GONE);
			MainActivity.title_text.setVisibility(View.VISIBLE);
			
			helpLayout.setVisibility(View.GONE);
		}
		if(getCurrentFragmentContent().getId().equals(FIRST_TAG)){
			helpLayout.setVisibility(View.VISIBLE);
		}	
	
	}
	//标题换成左右button
	public static void setBtnVisibleTitleInVisible(){//button
		// Sub-page title. Shows the back button and the text title, hides the menu, settings,
		// share and help entries, and sets the menu's touch mode to 2.
		MainActivity.backbtn.setVisibility(View.VISIBLE);
		MainActivity.lefttitletext.setVisibility(View.GONE);
		MainActivity.leftMenu.getmenu().setTouchModeAbove(2);
		MainActivity.titleLayout1.setVisibility(View.VISIBLE);
		MainActivity.title_logo.setVisibility(View.GONE);
		MainActivity.title_text.setVisibility(View.VISIBLE);
		MainActivity.titleLayout2.setVisibility(View.GONE);
		MainActivity.titleLayout3.setVisibility(View.GONE);
		MainActivity.titleLayout4.setVisibility(View.GONE);
		helpLayout.setVisibility(View.GONE);
		if (!getCurrentFragmentContent().getId().equals(FIRST_TAG)){
			MainActivity.title_logo.setVisibility(View.GONE);
			MainActivity.title_text.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Passes the result to the share SSO handler registered for this request code. A null handler
	 * means no SSO flow uses this code, and the result is ignored here.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){ 
		super.onActivityResult(requestCode, resultCode, data); 
		/**使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	private void getVersion() {
		try {
			
			// The version is read only once per process, while VERSION_NAME is null. On
			// NameNotFoundException a fixed message and code 0 are stored, and because
			// VERSION_NAME is then non-null, later calls do not retry.
			if(Constants.VERSION_NAME == null) {
				PackageInfo pInfo = this.getPackageManager().getPackageInfo("com.prirarix.spl.start", 0);
				Constants.VERSION_NAME = pInfo.versionName;
				Constants.VERSION_CODE = pInfo.versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Constants.VERSION_NAME = "无法获取版本号";
			Constants.VERSION_CODE = 0;
		}
		
	}
	/**
	 * Activity context assigned at the start of onCreate. The static helpers and every database
	 * manager use it, and each new MainActivity overwrites it.
	 */
	public static Context context;
	public static Drawable otherbgdr;
	public static Drawable mainbgdr;

	public static MapView hidemapforgpsmapview ;
	
	public static AMap hidemapforgpsamap;
	


	private SettingDialog helpDialog;
	private void openHelp(){
		
		// The flag is set before the help layout opens, so repeated taps do nothing while it stays
		// true.
		if(!SettingContentView.isHelpOpen){
			SettingContentView.isHelpOpen = true;
			SettingContentView.openHelplayout();
		}
	}

	/**
	 * Creates any missing database manager in Constants. Each getter does nothing once its manager
	 * exists, so the repeated calls from onPause and onRestart keep the existing instances.
	 * MainActivity.context must be set first.
	 */
	public static void openDb() {

		openDataBaseHelper();
		getLogDBManager();
		getSchoolDBManager();
		getNoticeDBManager();
		getSuggestDBManager();
		getSSIDDBManager();
		getSwitchAuthDBManager();
		getSelfServiceConfigDBManager();
		getRecommendedDBManager();
		getSwitchAuthDBManager();
	}

	public static void openDataBaseHelper() {
		// Same create-if-null pattern as the getters below: the manager is built once and then
		// reused.
		if (Constants.dataBaseHelper == null) {
			Constants.dataBaseHelper = new DataBaseHelper(MainActivity.context);
		}
	}

	public static void getLogDBManager() {
		if (Constants.logDBManager == null) {
			Constants.logDBManager = new LogDBManager(MainActivity.context);
		}
	}

	public static void getSwitchAuthDBManager() {
		if (Constants.switchAuthDBManager == null) {
			Constants.switchAuthDBManager = new SwitchAuthDBManager(
					MainActivity.context);
		}
	}

	public static void getDetailDBManager() {
		if (Constants.detailDBManager == null) {
			Constants.detailDBManager = new OneKeyLoginDetailDBManager(
					MainActivity.context);
		}
	}

	public static void getSchoolDBManager() {
		if (Constants.schoolDBManager == null) {
			Constants.schoolDBManager = new SchoolDBManager(MainActivity.context);
		}
	}

	public static void getNoticeDBManager() {
		if (Constants.noticeDBManager == null) {
			Constants.noticeDBManager = new NoticeDBManager(
					MainActivity.context);
		}
	}

	public static void getSuggestDBManager() {
		if (Constants.suggestDBManager == null) {
			Constants.suggestDBManager = new SuggestDBManager(
					MainActivity.context);
		}
	}

	public static void getSSIDDBManager() {
		if (Constants.ssiddbManager == null) {
			Constants.ssiddbManager = new SSIDDBManager(
					MainActivity.context);
		}
	}
	
	public static void getSelfServiceConfigDBManager() {
		if (Constants.selfServiceConfigDBManager == null) {
			Constants.selfServiceConfigDBManager = new SelfServiceConfigDBManager(
					MainActivity.context);
		}
	}
	
	public static void getRecommendedDBManager() {
		if (Constants.recommendedDBManager == null) {
			Constants.recommendedDBManager = new RecommendedDBManager(
					MainActivity.context);
		}
	}
	
	
	/**
	 * Connectivity receiver, registered in onPause and unregistered in onRestart.
	 */
	AutoConnectBroadcastReceiver autoReceiver;
	@Override
	protected void onPause() {
		// Marks the current fragment as hidden and saves each non-null title-bar view's visibility
		// so onRestart can restore it. It then registers the connectivity receiver and sets
		// isInSide to true.
		super.onPause();
		openDb();
		getCurrentFragmentContent().getFragment().onHiddenChanged(true);
		if(backbtn!=null){
			Constants.sysInfoEditor.putInt("backBtnVisble", this.backbtn.getVisibility());
		}
		if(lefttitletext!=null){
			Constants.sysInfoEditor.putInt("lefttitleVisble", this.lefttitletext.getVisibility());
		}
		if(titleLayout1!=null){
			Constants.sysInfoEditor.putInt("titleLayout1Visble", this.titleLayout1.getVisibility());
		}
		if(titleLayout2!=null){
			Constants.sysInfoEditor.putInt("titleLayout2Visble", this.titleLayout2.getVisibility());
		}
		if(titleLayout3!=null){
			Constants.sysInfoEditor.putInt("titleLayout3Visble", this.titleLayout3.getVisibility());
		}
		if(titleLayout4!=null){
			Constants.sysInfoEditor.putInt("titleLayout4Visble", this.titleLayout4.getVisibility());
		}
		if(title_logo!=null){
			Constants.sysInfoEditor.putInt("TitleLogoVisble", this.title_logo.getVisibility());
		}
		if(title_text!=null){
			Constants.sysInfoEditor.putInt("TitleTextVisble", this.title_text.getVisibility());
		}
		// One commit writes all the visibility values saved above.
		Constants.sysInfoEditor.commit();
		log.debug("go inside");
		registerAutoLogin();
		Constants.isInSide = true;
		
	}
	@Override
	protected void onRestart() {
		// Undoes onPause. The receiver is unregistered only when isInSide is set, and the one-key
		// tab's rotating image is stopped. Saved visibilities are then restored, with missing keys
		// defaulting to 8, which is View.GONE.
		super.onRestart();
		openDb();
		if(Constants.isInSide){
			unregisterAutoLogin();
		}
		Constants.isInSide = false;
		((OneKeyNetFragment)fragmentContentList.get(0).getFragment()).getFragmentView().stopRotateImage();
		
		if(backbtn!=null){
			backbtn.setVisibility(Constants.sysInfoSpre.getInt("backBtnVisble", 8));
		}
		if(lefttitletext!=null){
			lefttitletext.setVisibility(Constants.sysInfoSpre.getInt("lefttitleVisble", 8));
		}
		if(titleLayout1!=null){
			titleLayout1.setVisibility(Constants.sysInfoSpre.getInt("titleLayout1Visble", 8));
		}
		if(titleLayout2!=null){
			titleLayout2.setVisibility(Constants.sysInfoSpre.getInt("titleLayout2Visble", 8));
		}
		if(titleLayout3!=null){
			titleLayout3.setVisibility(Constants.sysInfoSpre.getInt("titleLayout3Visble", 8));
		}
		if(titleLayout4!=null){
			titleLayout4.setVisibility(Constants.sysInfoSpre.getInt("titleLayout4Visble", 8));
		}
		if(title_logo!=null){
			title_logo.setVisibility(Constants.sysInfoSpre.getInt("TitleLogoVisble", 8));
		}
		if(title_text!=null){
			title_text.setVisibility(Constants.sysInfoSpre.getInt("TitleTextVisble", 8));
		}		
	}
	//自动登陆模块相关*********************************************************************************

	protected void registerAutoLogin() {
		IntentFilter filter=new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// Listens for connectivity changes with the receiver created in onCreate.
		// unregisterAutoLogin must remove this same instance.
		registerReceiver(autoReceiver, filter);
	}
	protected void unregisterAutoLogin() {
		// Unregisters the receiver and stops AutoConnectService, but only when a current tab
		// exists. unregisterReceiver throws IllegalArgumentException if the receiver is not
		// registered, which is why onRestart checks isInSide before calling this.
		if(getCurrentFragmentContent()!=null)
		{
			IntentFilter filter=new IntentFilter();
			filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			unregisterReceiver(autoReceiver);
			Intent i = new Intent(context, AutoConnectService.class);
			context.stopService(i);
		}
		
	}
	//**********************************************************************************************
	public static boolean checkIfFirstComeToAc() {
		// Returns whether SchoolPool is initialized and sets isfirstcome to the opposite value.
		if(SchoolPool.isInit){
			isfirstcome = false;
			return true;
		}
		else{
			isfirstcome = true;
			return false;
		}
	}
	
	private void showOrhiddenSelf() {
		SelfServiceConfig config=Constants.getSelfServiceConfigDBManager().getConfig();
		// With no stored config, the self-service tab keeps its current visibility.
		if(config!=null){
			setSelfServiceMode(config.getHasSelf());
		}
		
	}
	
	private void openChooseSchool(){
		// The stored isChooseSchool flag decides the path. If it is set, the school list is loaded
		// and SchoolPool is initialized when needed. Otherwise isToChooseSchool is raised and
		// ChooseSchoolActivity is started on top of this activity.
		isfirstcome = true;
		boolean isChooseSchool = Constants.sysInfoSpre.getBoolean("isChooseSchool", false);
		if(isChooseSchool){
			Constants.isToChooseSchool = false;
			SchoolPool.getSchoollist();
			if(!SchoolPool.isInit){
				SchoolPool.init();
			}
		}
		else{
			
			Constants.isToChooseSchool = true;
			Intent intent = new Intent();
			intent.setClass(this, ChooseSchoolActivity.class);
			startActivity(intent);
		}
	}

	public static ImageView getClubLeftBack() {
		return clubLeftBack;
	}

	public static void setClubLeftBack(ImageView clubLeftBack) {
		MainActivity.clubLeftBack = clubLeftBack;
	}
	
	//设置自助服务是否显示
	public void setSelfServiceMode(Integer hasSelf) {
		// Does nothing until the self-service tab view exists. HAS_SELF.equals(hasSelf) sends a
		// null hasSelf down the hide path. When hiding while the self-service tab is current, it
		// switches to tab 0 so the selected tab is not the hidden one. The slide menu's
		// self-service URL entry follows the same state.
		if(selfservicetab!=null){
			if(School.HAS_SELF.equals(hasSelf)){		
				selfservicetab.setVisibility(View.VISIBLE);
				if(MainActivity.leftMenu!=null){
					MainActivity.leftMenu.refreshModifySelfUrlLayout(true);
				}
			}
			else{
				selfservicetab.setVisibility(View.GONE);
				if((MainActivity.SELF_SERVICE_TAG).equals(getCurTag())){
					mTabHost.setCurrentTab(0);
				}
				if(MainActivity.leftMenu!=null){
					MainActivity.leftMenu.refreshModifySelfUrlLayout(false);
				}
			}	
		}
	}
	
	public void getNextWelcomeImg(){
		// Runs only until Constants.isGetNextImage becomes true in this process, and only when the
		// user is logged in, conditionFlag is set, or the user state is FREE_WIFI. The reply is
		// handled in the callback below.
		if(!Constants.isGetNextImage&&(Constants.isLoginSuccess()||Constants.conditionFlag||
				UserStateUtil.getUserState()==UserStateUtil.FREE_WIFI)){
			SelfChooseSchoolAsyncTask chooseSchoolTask = new SelfChooseSchoolAsyncTask();
			chooseSchoolTask.doJob("2","", "", new HttpTaskCallBack() {
				
				public void requestReturned(BackResult result) {
					if(result.getStatusCode() == 0 ){
						// JSONValue.parse returns null for text it cannot parse, so a malformed
						// reply is ignored.
						JSONObject j=(JSONObject)JSONValue.parse(result.getResultInfo());
						if(j!=null){
							// expiredTime is read only inside the imgUrl check, so a reply without
							// imgUrl stores nothing.
							if(j.get("imgUrl")!=null){
								if(StringUtil.isNotEmpty(j.get("imgUrl").toString())){
									HttpUtil.getImageFromInternetToLocal(j.get("imgUrl").toString(),"showNextImage.png");
									// These puts go onto the shared editor without a commit here.
									// They are written by the next commit on that editor, such as
									// the one in onPause.
									Constants.sysInfoEditor.putBoolean("needShowNextImage", true);
									Constants.isGetNextImage=true;
								}
								if(j.get("expiredTime")!=null&&StringUtil.isNotEmpty(j.get("expiredTime").toString())){
									// new Long throws NumberFormatException if expiredTime is not
									// numeric text.
									Constants.sysInfoEditor.putLong("nextShowImageExpiredTime", new Long(j.get("expiredTime").toString()));
								}
								
							}
						}
					}
				
				}


			});
		}
	}
	
}
