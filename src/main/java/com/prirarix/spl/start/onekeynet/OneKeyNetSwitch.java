/*
 * Builds and drives the scene-switching panel: a list of saved network scenes, each pairing a WiFi
 * SSID and type with optional account credentials, plus a name field and a save button. The
 * constructor inflates the panel, binds its widgets and installs a list adapter. Every refresh
 * reloads scenes from the switch-auth database, lets checkHaveSameWlan mark the scene matching the
 * current connection in the static nowSwitchAuth, moves that scene to the top and resizes the
 * list. The static isModifyNow flag switches saving between creating and renaming a scene. The
 * static context and parent view let static helpers such as addSwitchConnect work once any
 * instance has been constructed.
 */
package com.prirarix.spl.start.onekeynet;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.custom.AbstractContentView;
import com.prirarix.spl.start.custom.PushView;
import com.prirarix.spl.start.custom.StartDialog;
import com.prirarix.spl.start.domain.SSID;
import com.prirarix.spl.start.domain.School;
import com.prirarix.spl.start.domain.SelfServiceConfig;
import com.prirarix.spl.start.domain.SwitchAuthDomain;
import com.prirarix.spl.start.onekeynet.async.OpenWifiAsyncTask;
import com.prirarix.spl.start.util.BASE64Utils;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.LayoutUtils;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.SchoolPool;
import com.prirarix.spl.start.util.ScreenConstant;
import com.prirarix.spl.start.util.StringUtil;
import com.prirarix.spl.start.util.UserStateUtil;

import java.util.ArrayList;

public class OneKeyNetSwitch {
	private static LogUtil log = LogUtil.getLogger(OneKeyNetSwitch.class);
	private LayoutElements layoutElements;
	private Drawable nowDrawable;
	/**
	 * Static so the static helpers below can reach it; each new instance overwrites it.
	 */
	private static Context context;
	/**
	 * Must be an OneKeyNetContentView, since it is cast to that type for its progress dialog,
	 * handler, scroll view and scene list.
	 */
	private static AbstractContentView fatherContentView;
	/**
	 * Name of the scene matching the current connection, or empty; only checkHaveSameWlan writes
	 * it, and the adapter's lock icon and the sort read it.
	 */
	public static String nowSwitchAuth = "";
	private PushView view;
	private SwitchwebListAdapter switchwebListAdapter;
	private ArrayList<SwitchAuthDomain> switchAuthlist = new ArrayList<SwitchAuthDomain>();
	/**
	 * Scene last saved or chosen for connecting; when set, checkHaveSameWlan requires a matching
	 * name as well as a matching SSID.
	 */
	public static SwitchAuthDomain switchdomain;
	private StartDialog logoutDialog;
	/**
	 * Name captured when editing starts; saveSwitchAuth uses it to find the database row to
	 * rename.
	 */
	private String oldSwitchAuthName;
	/**
	 * True while an existing scene is being renamed; the adapter's edit callback sets it, and a
	 * save or hiddenSaveSwitchView clears it.
	 */
	public static boolean isModifyNow = false;
	private AlertDialog progressDialog;

	public Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Holds the panel's widgets; LayoutUtils.getAllElementsFromLayout fills it in the constructor.
	 */
	private class LayoutElements {
		private EditText currentswitchtext;
		private Button saveBtn;
		private LinearLayout saveSwitchView;
		private ListView switchlistView;
	}

	public OneKeyNetSwitch(Context mContext, AbstractContentView father) {
		context = mContext;
		progressDialog = ((OneKeyNetContentView) father).getProgressDialog();
		fatherContentView = father;
		view = (PushView) View.inflate(context, R.layout.switchweb, null);
		layoutElements = new LayoutElements();
		// Must run before setSwitchAdapter and doListener, which dereference these widgets.
		LayoutUtils.getAllElementsFromLayout(mContext, layoutElements, view);
		switchAuthlist = ((OneKeyNetContentView) fatherContentView).getSwicthAuthlist();
		nowDrawable = context.getResources().getDrawable(R.drawable.selfservicetitleimgtip);
		// The icon is 1.54 times as wide as it is tall; a height of 50 px gives bounds of 77 by
		// 50.
		nowDrawable.setBounds(0, 0, (int) (1.54 * ScreenConstant.getCheckSumImgHeight()),
				ScreenConstant.getCheckSumImgHeight());
		setSwitchAdapter();
		doListener();
	}

	private void doListener() {
		// Checks run in order and stop at the first failure: blank name, then not online (no login
		// success, no conditionFlag, not free WiFi), then mobile data reported as "gps". Only
		// after all three pass is the trimmed name saved.
		layoutElements.saveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyBoard(context, layoutElements.saveBtn);
				if (StringUtil.isEmpty(layoutElements.currentswitchtext.getText().toString())) {
					Constants.toast_text(context,
							context.getResources().getString(R.string.createnamenotempty));
				} else if (!Constants.isLoginSuccess() && !Constants.conditionFlag
						&& UserStateUtil.getUserState() != UserStateUtil.FREE_WIFI) {
					Constants.toast_text(context, "您未联网,不能保存当前上网场景");
				} else if ("gps".equals(Constants.checkNetWorkType())) {
					Constants.toast_text(context, "您当前使用的是数据通信,不需要保存当前上网场景");
				} else {
					saveSwitchAuth(layoutElements.currentswitchtext.getText().toString().trim());
				}
			}
		});
		// Tapping anywhere on the panel dismisses the soft keyboard.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				hideKeyBoard(context, clickedView);
			}
		});
	}

	public void hideKeyBoard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0); 
	}


    /**
     * @param switchAuthDomain 要修改的上网场景
     */
    public void makeSaveSwitchViewVisible(SwitchAuthDomain switchAuthDomain) {
        // A null scene is ignored. Otherwise the field is prefilled with the scene's name, the old
        // name is kept for saveSwitchAuth's lookup, and the save row is shown with the field
        // focused.
        if(switchAuthDomain!=null) {
            layoutElements.currentswitchtext.setCompoundDrawables(nowDrawable, null, null, null);
            layoutElements.currentswitchtext.setText(switchAuthDomain.getSwitchAuthName());
            oldSwitchAuthName = switchAuthDomain.getSwitchAuthName();
            layoutElements.currentswitchtext.setEnabled(true);
            layoutElements.saveBtn.setEnabled(true);
            layoutElements.saveSwitchView.setVisibility(View.VISIBLE);
            layoutElements.currentswitchtext.requestFocus();
        }
    }

	/**
	 * 新建或修改上网场景
	 * @param switchAuthName 场景名称
	 */
	private void saveSwitchAuth(String switchAuthName) {
		// In create mode a fresh scene is filled from the current connection and added, unless the
		// name already exists. In rename mode the stored row found by oldSwitchAuthName gets the
		// new name and is updated. Only create mode checks for duplicate names.
		SwitchAuthDomain switchAuth = new SwitchAuthDomain();
		if(!isModifyNow){
			if(checkHaveSameSwitch(switchAuthName)){
				doSaveSwitch(switchAuthName, switchAuth);
				Constants.getSwitchAuthDBManager().add(switchAuth);
			}else{
				return;
			}
		}else {
			switchAuth = Constants.getSwitchAuthDBManager().getSwitchAuthByAuthName(oldSwitchAuthName);
			switchAuth.setSwitchAuthName(switchAuthName);
			Constants.getSwitchAuthDBManager().update(switchAuth);
		}
		// The saved scene becomes the reference for checkHaveSameWlan, so the next sort marks it
		// as current when its SSID matches.
		switchdomain = switchAuth;
		Constants.toast_text(context, "正在保存");
		switchAuthlist = Constants.getSwitchAuthDBManager().queryAll();
		// The field then shows the saved name read-only, and the save row stays hidden until
		// editing is started again.
		layoutElements.currentswitchtext.setText(switchAuthName);
		layoutElements.currentswitchtext.setEnabled(false);
		layoutElements.saveBtn.setEnabled(false);
		layoutElements.saveSwitchView.setVisibility(View.GONE);
		isModifyNow = false;
		sortSwitchAuthList();
	}

	/**
	 * @param switchAuthName 需要存储的场景名称
	 */
	public static void doSaveSwitch(String switchAuthName, SwitchAuthDomain switchAuth) {
		// For wifitype 1 or 8 the scene keeps the stored account name and the BASE64-decoded
		// password, but only after a successful login, and stores no WiFi password. Other types
		// keep no account and take the WiFi password from the SSID record of the connected
		// network.
		if (Constants.wifitype == 1 || Constants.wifitype == 8) {
			String user = Constants.sysInfoSpre.getString("user", "");
			String pass = BASE64Utils.getFromBASE64(Constants.sysInfoSpre.getString("passwd", ""));
			switchAuth.setSwitchAuthName(switchAuthName);
			if (Constants.isLoginSuccess()) {
				switchAuth.setUserName(user);
				switchAuth.setUserPass(pass);
			} else {
				switchAuth.setUserName("");
				switchAuth.setUserPass("");
			}
			switchAuth.setWifiType(Constants.wifitype);
			switchAuth.setWifiName(Constants.wifiAdmin.getSSID());
			switchAuth.setWifiPass("");
		} else {
			switchAuth.setSwitchAuthName(switchAuthName);
			switchAuth.setUserName("");
			switchAuth.setUserPass("");
			switchAuth.setWifiType(Constants.wifitype);
			switchAuth.setWifiName(Constants.wifiAdmin.getSSID());
			SSID ssid = Constants.getSSIDDBManager().getSuWifiConnectedSsid(Constants.wifiAdmin.getSSID());
			if (!"".equals(ssid.getSsid()) || ssid.getSsid() != null)
				switchAuth.setWifiPass(ssid.getPwd());
			else
				switchAuth.setWifiPass("");
		}
	}

	/**
	 * 检测是否存在相同场景名称
	 * @param switchAuthName 需要保存的场景名称
	 */
	private boolean checkHaveSameSwitch(String switchAuthName) {
		// A null or empty list means no conflict. Names are compared exactly, so any difference in
		// case or spacing counts as a distinct name.
		if (switchAuthlist != null && switchAuthlist.size() > 0) {
			Constants.getSSIDDBManager().getSuWifiConnectedSsid(Constants.wifiAdmin.getSSID());
			for (SwitchAuthDomain domin : switchAuthlist) {
				if (domin.getSwitchAuthName().equals(switchAuthName)) {
					Constants.toast_text(context, "已存在相同名称的快捷方式");
					return false;
				}
			}
		}
		return true;
	}
	
	
	private void setSwitchAdapter() {
		// These adapter overrides tie list rows to this panel's state: the lock icon, starting a
		// rename, and showing the save row for an empty list.
		switchwebListAdapter = new SwitchwebListAdapter(context, switchAuthlist) {

			@Override
			public int getLockVisible(int position) {
				// The lock shows only on the row whose name equals nowSwitchAuth.
				if (getItem(position) != null && getItem(position).getSwitchAuthName().equals(nowSwitchAuth)) {
					return View.VISIBLE;
				} else
					return View.INVISIBLE;
			}

			@Override
			public void setSaveSwitchViewVisible(int position) {
				if (getItem(position) != null) {
					// Ignored while another rename is in progress, so only one scene is edited at
					// a time.
					if (!isModifyNow) {
						makeSaveSwitchViewVisible(getItem(position));
						isModifyNow = true;
					}
				}
			}

			@Override
			public void showSaveSwitchView() {
				// Acts only on an empty list, offering a blank field so the first scene can be
				// created.
				if (switchAuthlist != null && switchAuthlist.size() == 0) {
					layoutElements.currentswitchtext.setText("");
					if (switchLayoutCondition()) {
						layoutElements.currentswitchtext.setEnabled(true);
						layoutElements.saveBtn.setEnabled(true);
						layoutElements.saveSwitchView.setVisibility(View.VISIBLE);
					}
				}
			}
		};

		layoutElements.switchlistView.setPadding(0, 15, 0, 0);
		layoutElements.switchlistView.setAdapter(switchwebListAdapter);
		// 是否有滚动条渐显隐
		layoutElements.switchlistView.setScrollbarFadingEnabled(true);
		// 是否显示纵向滚动条
		layoutElements.switchlistView.setVerticalScrollBarEnabled(false);
		// This first sort also loads the list from the database and sizes it.
		sortSwitchAuthList();

	}

	//对场景列表进行排序
	public void sortSwitchAuthList() {
		// Reloads from the database every time, replacing the list, then refreshes nowSwitchAuth
		// before reordering.
		switchAuthlist = Constants.getSwitchAuthDBManager().queryAll();
		checkHaveSameWlan();
		if (switchAuthlist != null && switchAuthlist.size() > 0) {
			// Swaps the current scene with the first row instead of fully sorting; for example,
			// rows A, B, C with C current become C, B, A.
			for (int i = 0; i < switchAuthlist.size(); i++) {
				SwitchAuthDomain domain = switchAuthlist.get(i);
				if (domain.getSwitchAuthName().equals(nowSwitchAuth) && switchLayoutCondition()) {
					SwitchAuthDomain tempdom = switchAuthlist.get(0);
					switchAuthlist.set(0, domain);
					switchAuthlist.set(i, tempdom);
					break;
				}
			}
			// Row 0 is highlighted only if it is the current scene and the device is online over
			// WiFi; otherwise selected is -1.
			if (switchwebListAdapter.getItem(0).getSwitchAuthName().equals(nowSwitchAuth) && isNowSwitch()) {
				switchwebListAdapter.selected = 0;
			} else
				switchwebListAdapter.selected = -1;

			switchwebListAdapter.notifyDataSetChanged();
			setSwitchListHight();
		}
	}

	public static boolean isNowSwitch() {

		// True only with a WiFi connection plus one of: a successful login, the free-WiFi state,
		// or conditionFlag.
		if (Constants.wifiAdmin != null && Constants.wifiAdmin.isWifiConnect()
				&& (Constants.isLoginSuccess() || UserStateUtil.getUserState() == UserStateUtil.FREE_WIFI
						|| Constants.conditionFlag))
			return true;
		else
			return false;
	}

	/**
	 * 场景布局条件，始终返回 true
	 */
	public static boolean switchLayoutCondition() {
		if (Constants.wifiAdmin != null && Constants.wifiAdmin.isWifiConnect()) {
			if (Constants.isLoginSuccess() || UserStateUtil.getUserState() == UserStateUtil.FREE_WIFI
					|| Constants.conditionFlag)
				return true;
		}
		return true;
	}

	/**
	 * Each row counts as 40 dp, and an empty list takes the full screen height. Otherwise rows and
	 * dividers are summed. A sum below screen height is stretched to the screen, and with more
	 * than 9 rows an extra 60 dp is added for each row past 5. Example with 40 dp = 120 px, 60 dp
	 * = 180 px, a 2 px divider and a 1920 px screen: 3 rows give 364 px, raised to 1920; 10 rows
	 * give 1218 px, raised to 1920 + 180 × 5 = 2820.
	 */
	private void setSwitchListHight() {
		// Does nothing while the panel is not on screen.
		if (view.isShown()) {
			int totalHeight = 0;
			for (int i = 0; i < switchwebListAdapter.getCount(); i++) {
				totalHeight += (int) Constants.dip2px(40);
			}
			if (switchwebListAdapter.getCount() == 0) {
				layoutElements.switchlistView
						.setLayoutParams(new RelativeLayout.LayoutParams(-1, Constants.getScreenHeight()));
			} else {
				ViewGroup.LayoutParams params = layoutElements.switchlistView.getLayoutParams();
				params.height = totalHeight
						+ ((switchwebListAdapter.getCount() - 1) * layoutElements.switchlistView.getDividerHeight());
				if (params.height < Constants.getScreenHeight()) {
					if (switchwebListAdapter.getCount() > 9)
						layoutElements.switchlistView.getLayoutParams().height = Constants.getScreenHeight()
								+ ((int) Constants.dip2px(60) * (switchwebListAdapter.getCount() - 5));
					else
						layoutElements.switchlistView.getLayoutParams().height = Constants.getScreenHeight();
				} else
					layoutElements.switchlistView.setLayoutParams(params);
			}
			((OneKeyNetContentView) fatherContentView).getOnekeynet_mainscrollview().scrollTo(0, 0);
		}
	}

	public void hiddenSaveSwitchView() {
		 // When the connection matches a saved scene, its name is shown read-only. Otherwise the
		 // field is cleared and opened for a new name. Either way, any rename in progress is
		 // abandoned.
		 if (checkHaveSameWlan()) {
		 layoutElements.currentswitchtext.setText(nowSwitchAuth);
		 layoutElements.currentswitchtext.setEnabled(false);
		 layoutElements.saveBtn.setEnabled(false);
		 layoutElements.saveSwitchView.setVisibility(View.GONE);
		 } else {
		 layoutElements.currentswitchtext.setText("");
		 if (switchLayoutCondition()) {
		 layoutElements.currentswitchtext.setEnabled(true);
		 layoutElements.saveBtn.setEnabled(true);
		 layoutElements.saveSwitchView.setVisibility(View.VISIBLE);
		 } else {
		 layoutElements.currentswitchtext.setEnabled(false);
		 layoutElements.saveBtn.setEnabled(false);
		 layoutElements.saveSwitchView.setVisibility(View.GONE);
		 }
		 }
		 isModifyNow = false;
	}

	//显示出代认证页面
	public void show() {
		// Pushes the panel only if it is not already shown, hides the parent's other views,
		// refreshes the list and scrolls to the top. It then clears isNowSwitchClick, which
		// addSwitchConnect sets.
		view.setBackTitle(context.getResources().getString(R.string.chooseswitch));
		if (view.getVisibility() == View.GONE) {
			fatherContentView.setPushWindow(view);
		}
		((OneKeyNetContentView) fatherContentView).hiddenViewByPushView();
		sortSwitchAuthList();
		((OneKeyNetContentView) fatherContentView).getOnekeynet_mainscrollview().scrollTo(0, 0);
		Constants.isNowSwitchClick = false;
	}

	//检测是否联网的wlan是否为已保持的wlan
	public boolean checkHaveSameWlan() {
		// Stored account and decoded password; these are compared only for wifitype 1 or 8 when no
		// reference scene is set.
		String user = Constants.sysInfoSpre.getString("user", "");
		String pass = BASE64Utils.getFromBASE64(Constants.sysInfoSpre.getString("passwd", ""));
		// Returns at the first matching scene, so list order decides between several matches. With
		// a reference scene in switchdomain, a row must match both SSID and name; without one,
		// SSID alone, plus the stored credentials for wifitype 1 or 8. While
		// UserStateUtil.isWiFiBlocking is set, a match counts only for wifitype 3 with
		// conditionFlag.
		for (SwitchAuthDomain domin : switchAuthlist) {
			if (Constants.wifiAdmin != null && Constants.wifiAdmin.isWifiConnect()) {
				String ssid = Constants.wifiAdmin.getSSID();
				if (ssid != null) {
						if (switchdomain != null) {
							if (domin.getWifiName().equals(ssid) && domin.getSwitchAuthName().equals(switchdomain.getSwitchAuthName())) {
								if (!UserStateUtil.isWiFiBlocking) {
									nowSwitchAuth = domin.getSwitchAuthName();
									return true;
								} else if (Constants.wifitype == 3 && Constants.conditionFlag) {
									nowSwitchAuth = domin.getSwitchAuthName();
									return true;
								}
							}
						} else {
							if (domin.getWifiName().equals(ssid)) {
								if (!UserStateUtil.isWiFiBlocking) {
									if (Constants.wifitype == 1 || Constants.wifitype == 8) {
										if (user != null && pass != null && user.equals(domin.getUserName()) && pass.equals(domin.getUserPass())) {
											nowSwitchAuth = domin.getSwitchAuthName();
											return true;
										}
									} else {
										nowSwitchAuth = domin.getSwitchAuthName();
										return true;
									}
								} else if (Constants.wifitype == 3 && Constants.conditionFlag) {
									nowSwitchAuth = domin.getSwitchAuthName();
									return true;
								}
							}
						}
				}
			}
		}
		// Reached with no match or no WiFi connection; clears the current scene.
		nowSwitchAuth = "";
		return false;
	}

	public PushView getView() {
		return view;
	}

	public ArrayList<SwitchAuthDomain> getSwitchAuthlist() {
		return switchAuthlist;
	}

	public void setSwitchAuthlist(ArrayList<SwitchAuthDomain> switchAuthlist) {
		this.switchAuthlist = switchAuthlist;
	}


	//连接热点
	public static void addSwitchConnect(SwitchAuthDomain domain) {
		((TextView) ((OneKeyNetContentView) fatherContentView).getProgressDialog()
				.findViewById(R.id.progress_type)).setText("");
		((OneKeyNetContentView) fatherContentView).getmHandler()
				.sendEmptyMessage(2004);
		// Records the chosen scene as the reference and flags the click before the asynchronous
		// WiFi connection starts. This relies on a constructed instance having already set context
		// and fatherContentView.
		switchdomain = domain;
		Constants.isNowSwitchClick = true;
		OpenWifiAsyncTask wifiConnect = new OpenWifiAsyncTask(context, domain, fatherContentView);
		wifiConnect.execute();

	}

	/**
	 * 通过校园热点列表，第一次进入场景列表时默认添加一个校园热点场景
	 */
	public static void firstSaveSwitch(SelfServiceConfig config) {
		// Does nothing unless the school is known and has an SSID. The scene is named from the
		// SSID, always stores the saved account and decoded password with wifitype 1, and is
		// deleted by name before being added on every call.
		if (SchoolPool.schoolMaps.get(config.getSchoolUuid()) != null) {
			School s = SchoolPool.schoolMaps.get(config.getSchoolUuid());
			if (StringUtil.isNotEmpty(s.getSchoolSsid())) {
				SwitchAuthDomain switchAuth = new SwitchAuthDomain();
				String switchName = "校园网" + s.getSchoolSsid();
				switchAuth.setSwitchAuthName(switchName);
				String user = Constants.sysInfoSpre.getString("user", "");
				String pass = BASE64Utils.getFromBASE64(Constants.sysInfoSpre.getString("passwd", ""));
				switchAuth.setUserName(user);
				switchAuth.setUserPass(pass);
				switchAuth.setWifiType(1);
				switchAuth.setWifiName(s.getSchoolSsid());
				switchAuth.setWifiPass("");
				Constants.getSwitchAuthDBManager().deleteBySwitchName(switchAuth);
				Constants.getSwitchAuthDBManager().add(switchAuth);
			}
		}
	}
}
