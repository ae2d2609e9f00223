/*
 * Drives the club tab from one inflated layout that holds several panels: login, register,
 * password recovery, password change, profile detail, profile edit and a web page area. Every
 * screen change calls hideAll and then reveals one panel. Logged-in state lives in the shared
 * Constants.startUser. onShow calls showLogin, which either loads a club page into the WebView
 * (built from the menu choice, schoolUuid and sessionId) or shows the login form. Each form button
 * validates its input, sends JSON through StartUserAsyncTask and handles the reply in a callback,
 * while isWorking blocks repeat submissions until that reply arrives. The school search view is a
 * single static instance that is moved between the login and edit panels.
 */
package com.prirarix.spl.start.club;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.custom.AbstractContentView;
import com.prirarix.spl.start.custom.MySearchView;
import com.prirarix.spl.start.custom.PullToRefreshWebView;
import com.prirarix.spl.start.domain.School;
import com.prirarix.spl.start.domain.SelfServiceConfig;
import com.prirarix.spl.start.fundation.fragment.AbstractMainActivity;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.recruitment.async.StartUserAsyncTask;
import com.prirarix.spl.start.udp.util.MD5;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.JsonUtil;
import com.prirarix.spl.start.util.LayoutUtils;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.SchoolPool;
import com.prirarix.spl.start.util.StringUtil;
import com.prirarix.spl.start.util.UserStateUtil;

import java.security.NoSuchAlgorithmException;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * The lint suppression covers setWebStyle, which turns on JavaScript for the club WebView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ClubContentView extends AbstractContentView {

	/**
	 * Shared logger, used by onShow to record a visit and by the password-change handler when
	 * computing a digest throws.
	 */
	private static LogUtil log = LogUtil.getLogger(ClubContentView.class);


	/**
	 * Written by the login click handler from the chosen school, or from the stored self-service
	 * config when none is chosen. The register and profile-save handlers use their own local
	 * variable of the same name instead.
	 */
	private String schooluuid;

	/**
	 * Sent unchanged as "devicetype" in both the login and the registration request.
	 */
	private String devicetype = "1";// 设备类型

	/**
	 * Holds every view of mainlayout. The constructor fills it through LayoutUtils before any
	 * other method touches a view.
	 */
	public LayoutElements layoutElements;

	/**
	 * Static, so all instances share one search view. A view can have only one parent, which is
	 * why showAlreadyChooseSchool and the profile-edit handler detach it before adding it to their
	 * own panel.
	 */
	public static MySearchView searchView;

	/**
	 * Read once in the constructor from sysInfoSpre under "channelId", with an empty string as the
	 * default. Sent with login and registration.
	 */
	private String pushchannelid;

	/**
	 * Read once in the constructor from sysInfoSpre under "userId", with an empty string as the
	 * default. Sent with login and registration.
	 */
	private String pushuserid;

	/**
	 * Set only by the login handler to the MD5.md5Digest result of the typed password. afterLogin
	 * copies it into Constants.startUser and into the saved preferences.
	 */
	private String pwdMd5 = "";

	/*
	 * webview----------------------------- /das/activitygetpreappall
	 * 进行中的活动(最新活动) /das/clubList 所有、社团、精彩活动、我关注的、我的发言
	 * 
	 * ?schooluuid=当前学校id&sessionid=当前登录的sessionid
	 */
	private static Context context;

	/**
	 * The refreshable view taken from mPullRefreshWebView. Page loads, back navigation and the
	 * touch listener that closes the menu all act on it.
	 */
	public WebView club_webview;

	/**
	 * Wrapper that supplies club_webview. It is only read in the constructor.
	 */
	private PullToRefreshWebView mPullRefreshWebView;

	/**
	 * The school currently picked. It is set by the search view's item callback, by
	 * showAlreadyChooseSchool from the stored config, and by the profile-edit handler from the
	 * user's school. Login, register and profile-save read it, and null means nothing is picked.
	 */
	public static School school;

	/**
	 * Cache of the last string built by getPostDate.
	 */
	String postDate;// 权限验证post数据

	/**
	 * Cache of the last URL built by getLoadUrl.
	 */
	String showUrl;

	// 0=进行中的活动 1=所有 2=社团 3=精彩活动 4=我关注的 5=我的发言
	private int selectMenu = 0;

	// 控制频繁点击
	public boolean isWorking = false;

	// 显示进度条
	public static AlertDialog progressDialog;

	/**
	 * Created with no Looper argument, so it binds to the thread that constructs this view. The
	 * login handler posts its show and hide progress-dialog runnables through it so they run on
	 * that thread.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			int what = msg.what;
		};
	};

	/**
	 * Read by showBottomBtn. While it is empty, the application bar stays hidden.
	 */
	private String selectedClubUuid;

	/**
	 * Order matters. The layout is inflated before LayoutUtils fills layoutElements.
	 * initSearchView needs searchviewpanel. club_webview must exist before setWebStyle and before
	 * bindAllEvent attaches its touch listener.
	 */
	public ClubContentView(final Context context, final LayoutInflater factroy) {
		this.context = context;

		mainlayout = factroy.inflate(R.layout.activity_club, null);

		this.context = context;

		layoutElements = new LayoutElements();

		// Fills the fields of layoutElements from mainlayout. Every later view access depends on
		// this step.
		LayoutUtils
				.getAllElementsFromLayout(context, layoutElements, mainlayout);

		// Adds the shared search view to the login panel's searchviewpanel. This gives it a parent
		// that showAlreadyChooseSchool can later remove it from.
		initSearchView();

		mPullRefreshWebView = (PullToRefreshWebView) mainlayout
				.findViewById(R.id.pull_refresh_webview);

		// Must run before setWebStyle, which configures this same WebView.
		club_webview = mPullRefreshWebView.getRefreshableView();
		setWebStyle();

		// Wires every button, panel and WebView listener to the shared state described above.
		this.bindAllEvent();
		// Adds the focus listeners that enlarge the bottom spacer while the login or registration
		// fields are being edited.
		marginEvent();

		// Push identifiers default to empty strings when the preferences have none, so the
		// requests always carry both keys.
		this.pushchannelid = Constants.sysInfoSpre.getString("channelId", "");

		this.pushuserid = Constants.sysInfoSpre.getString("userId", "");
	}

	/**
	 * 显示出所有控件， 设置基本默认
	 */
	public void showLogin() {
		// Starts from a blank screen so that no panel from an earlier state stays visible.
		hideAll();
		// The branch depends on the shared login flag, which afterLogin sets to true and logout
		// sets to false.
		if (Constants.startUser.getIsLogin()) {
			showTitleBar();
			layoutElements.clublayout.setVisibility(View.VISIBLE);

			// The URL depends on selectMenu and on the current user's schoolUuid and sessionId. A
			// fresh login therefore shows the last selected menu page.
			club_webview.loadUrl(this.getLoadUrl());
		} else {
			layoutElements.title.setVisibility(View.VISIBLE);
			layoutElements.title.setText("登录");
			layoutElements.loginpanel.setVisibility(View.VISIBLE);
			// The login form shows the remembered school in the search box when the stored config
			// names one that exists in SchoolPool.
			showAlreadyChooseSchool();
		}
	}

	/**
	 * Shows the logged-in header: avatar, school name and the more-menu button. hideAll hides all
	 * of these again.
	 */
	public void showTitleBar() {
		layoutElements.startUserImg.setVisibility(View.VISIBLE);
		layoutElements.schoolNameInTitle.setVisibility(View.VISIBLE);
		layoutElements.schoolNameInTitle
				.setText(Constants.startUser.getSchoolName());
		layoutElements.startUserImg.setVisibility(View.VISIBLE);
		layoutElements.moreMenu.setVisibility(View.VISIBLE);
		if (StringUtil.isNotEmpty(Constants.startUser.getFaceImgUrl())) {
			layoutElements.startUserImg.setImageResource(R.drawable.afterlogin);
		} else {
			layoutElements.startUserImg.setImageResource(R.drawable.afterlogin);
		}
	}

	/**
	 * Opens the profile detail panel straight away with cached and placeholder values, then
	 * replaces them with the server reply through setDetail.
	 */
	private void openStartUserDetail() {
		// While another request is in flight, this returns before changing the screen.
		if (isWorking) {
			return;
		}
		hideAll();
		layoutElements.title.setVisibility(View.VISIBLE);
		layoutElements.title.setText("个人信息");
		// Name, id, school, email and phone come from the cached startUser. The remaining fields
		// show a placeholder until the reply arrives.
		setGettingDetail();
		layoutElements.detailpanel.setVisibility(View.VISIBLE);

		JSONObject j = new JSONObject();

		j.put("startuserid", Constants.startUser.getStartUserId());
		// Sends the stored password value, which is the digest saved by afterLogin or by a
		// successful password change.
		j.put("pwd", Constants.startUser.getPwd());

		isWorking = true;

		new StartUserAsyncTask().doJob("getStartUserDetail",
				JsonUtil.toJson(j), new HttpTaskCallBack() {

					@Override
					public void requestReturned(BackResult result) {
						// Cleared before the status checks, so a failed reply also unblocks
						// further clicks.
						isWorking = false;
						// statusCode 0 means the request itself completed. The server's own result
						// is then read from the "statuscode" text, where only "success" fills the
						// panel.
						if (result.getStatusCode() == 0) {
							JSONObject j = (JSONObject) JSONValue.parse(result
									.getResultInfo());

							// A reply that does not parse as a JSON object is ignored, and the
							// placeholder values stay.
							if (j != null) {
								if ("success".equals(j.get("statuscode"))) {
									setDetail(j);

								} else {
									Constants.toastlong_text(context, j.get(
											"errormsg").toString());
								}
							}

						} else {
							Constants.toastlong_text(context, result.getError());
						}
					}
				});
	}

	/**
	 * Returns from the detail panel to the club page, keeping the page the WebView already holds.
	 */
	private void closeStartUserDatail() {
		hideAll();
		showTitleBar();
		layoutElements.clublayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示 并且 主动装载 已选学校
	 */
	private void showAlreadyChooseSchool() {
		// Moves the shared search view out of whatever panel holds it, which may be the
		// profile-edit panel, and back into the login panel at index 0.
		LinearLayout ll = (LinearLayout) searchView.getView().getParent();

		// Detaching first is required because addView refuses a child that already has a parent.
		ll.removeView(searchView.getView());

		RelativeLayout.LayoutParams pram = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		layoutElements.searchviewpanel.addView(searchView.getView(), 0, pram);

		// Drops any earlier pick, so the login form reflects only the stored config or a new
		// choice.
		school = null;

		searchView.clearSearchWord();

		SelfServiceConfig selfServiceConfig = Constants
				.getSelfServiceConfigDBManager().getConfig();
		if (selfServiceConfig != null
				&& StringUtil.isNotEmpty(selfServiceConfig.getSchoolUuid())) {
			// Looks the school up in SchoolPool. An id in the config with no matching entry leaves
			// school null and the search box cleared.
			school = SchoolPool.schoolMaps.get(selfServiceConfig.getSchoolUuid());
			if (school != null) {
				searchView.getSearch().setText(school.getName());
				// Collapses the suggestion list so only the filled-in school name shows.
				searchView.hideListView();
			}
		}
	}

	/**
	 * Creates the static search view only once. Every constructor call refreshes its data and
	 * style and adds it to this instance's searchviewpanel.
	 */
	private void initSearchView() {
		if (searchView == null) {
			searchView = new MySearchView(context) {

				@Override
				public void itemClickCallBack(School s) {
					// Schools with an empty self URL get a bare scheme prefix, so later readers of
					// getSelfUrl see a non-empty value.
					if (StringUtil.isEmptyString(s.getSelfUrl())) {
						s.setSelfUrl("http://");
					}
					// Stores the pick in the static field that the login, register and
					// profile-save handlers read.
					ClubContentView.school = s;
				}

			};
		}
		// Reloads the school list from SchoolPool on every construction, not only when the view is
		// first created.
		searchView.setData(SchoolPool.getSchoollist());
		searchView.setHint(context.getResources().getString(R.string.entername));
		searchView.getSearch().setTextColor(Color.BLACK);
		searchView.getSearch().setBackgroundResource(R.drawable.edit_bg);

		RelativeLayout.LayoutParams pram = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Index 0 places the search view above the other children of searchviewpanel.
		layoutElements.searchviewpanel.addView(searchView.getView(), 0, pram);

	}

	/**
	 * Shows cached values where startUser already has them and a "getting" placeholder for the
	 * fields that only the detail request returns.
	 */
	private void setGettingDetail() {

		String getting = "正在获取...";
		layoutElements.startName.setText(Constants.startUser.getStartUserName());
		layoutElements.startUserId.setText(Constants.startUser.getStartUserId());
		layoutElements.schoolName.setText(Constants.startUser.getSchoolName());
		layoutElements.remark.setText(getting);
		layoutElements.sex.setText(getting);
		layoutElements.idnum.setText(getting);
		layoutElements.addr.setText(getting);
		layoutElements.specialty.setText(getting);
		layoutElements.email.setText(Constants.startUser.getEmail());
		layoutElements.phone.setText(Constants.startUser.getPhone());
	}

	/**
	 * Expects every listed key to be present in the reply, because each value is turned into text
	 * with toString.
	 */
	private void setDetail(JSONObject j) {
		layoutElements.startName.setText(j.get("startname").toString());
		layoutElements.startUserId.setText(Constants.startUser.getStartUserId());

		layoutElements.schoolName.setText(j.get("schoolname").toString());

		layoutElements.remark.setText(j.get("remark").toString());
		// "0" shows female and every other value shows male, matching the 1 = male, 0 = female
		// coding used by the profile-save handler.
		if ("0".equals(j.get("sex").toString())) {
			layoutElements.sex.setText("女");
		} else {
			layoutElements.sex.setText("男");
		}

		layoutElements.idnum.setText(j.get("idnum").toString());
		layoutElements.addr.setText(j.get("addr").toString());
		layoutElements.specialty.setText(j.get("specialty").toString());
		layoutElements.email.setText(j.get("email").toString());
		layoutElements.phone.setText(j.get("phone").toString());
		layoutElements.realname.setText(j.get("realname").toString());

		/****** 保存用户信息到startuser中 *********/
		Constants.startUser.setSchoolUuid(j.get("schooluuid").toString());
		// Copies the reply into the shared startUser, so the profile-edit panel and later requests
		// start from the fresh server values.
		Constants.startUser.setSchoolName(j.get("schoolname").toString());
		Constants.startUser.setStartUserName(j.get("startname").toString());
		Constants.startUser.setPhone(j.get("phone").toString());
		Constants.startUser.setEmail(j.get("email").toString());
		Constants.startUser.setRemark(j.get("remark").toString());
		Constants.startUser.setRealname(j.get("realname").toString());
		// sex must be an integer string here, otherwise parseInt throws NumberFormatException.
		Constants.startUser.setSex(Integer.parseInt(j.get("sex").toString()));
		Constants.startUser.setIDNum(j.get("idnum").toString());
		Constants.startUser.setAddr(j.get("addr").toString());
		Constants.startUser.setSpecialty(j.get("specialty").toString());
		/****** 保存用户信息到startuser中 *********/
	}

	/**
	 * Hides every panel and header element and resets the more-menu icon to its closed image. Each
	 * screen method calls this first and then turns on only its own views.
	 */
	public void hideAll() {
		layoutElements.application.setVisibility(View.GONE);

		layoutElements.moreMenu.setVisibility(View.GONE);
		layoutElements.moreMenu.setImageResource(R.drawable.moremenu);
		layoutElements.moreMenuPanel.setVisibility(View.GONE);
		layoutElements.title.setVisibility(View.GONE);
		layoutElements.clublayout.setVisibility(View.GONE);
		layoutElements.loginpanel.setVisibility(View.GONE);
		layoutElements.detailpanel.setVisibility(View.GONE);
		layoutElements.registerpanel.setVisibility(View.GONE);
		layoutElements.findpwdpanel.setVisibility(View.GONE);
		layoutElements.bottomMarginTxt.setVisibility(View.GONE);
		layoutElements.startUserImg.setVisibility(View.GONE);
		layoutElements.schoolNameInTitle.setVisibility(View.GONE);
		layoutElements.updatePwdpanel.setVisibility(View.GONE);
		layoutElements.udpateuserselfpanel.setVisibility(View.GONE);
	}

	/**
	 * Puts back the closed icon and hides the menu. Touching the WebView or scroll view also calls
	 * this.
	 */
	public void closeMoreMenuPanel() {
		layoutElements.moreMenu.setImageResource(R.drawable.moremenu);
		layoutElements.moreMenuPanel.setVisibility(View.GONE);
	}

	/**
	 * Refreshes the highlight before showing the menu, so the selected item matches selectMenu.
	 */
	public void openMoreMenuPanel() {
		setBackground();
		layoutElements.moreMenu.setImageResource(R.drawable.moremenupush);
		layoutElements.moreMenuPanel.setVisibility(View.VISIBLE);
	}

	/**
	 * Resets all six menu items to white, then highlights the one selected. For example,
	 * selectMenu 3 gives activity_exciting the selecttd colour.
	 */
	public void setBackground() {

		layoutElements.activity_now.setBackgroundColor(Color.WHITE);
		layoutElements.activity_all.setBackgroundColor(Color.WHITE);
		layoutElements.club_all.setBackgroundColor(Color.WHITE);
		layoutElements.activity_exciting.setBackgroundColor(Color.WHITE);
		layoutElements.myconcern.setBackgroundColor(Color.WHITE);
		layoutElements.myspeech.setBackgroundColor(Color.WHITE);

		// Values outside 0 to 5 leave every item white.
		if (selectMenu == 0) {

			layoutElements.activity_now.setBackgroundColor(context
					.getResources().getColor(R.color.selecttd));
		}
		if (selectMenu == 1) {
			layoutElements.activity_all.setBackgroundColor(context
					.getResources().getColor(R.color.selecttd));
		}
		if (selectMenu == 2) {

			layoutElements.club_all.setBackgroundColor(context.getResources()
					.getColor(R.color.selecttd));
		}
		if (selectMenu == 3) {

			layoutElements.activity_exciting.setBackgroundColor(context
					.getResources().getColor(R.color.selecttd));
		}
		if (selectMenu == 4) {

			layoutElements.myconcern.setBackgroundColor(context.getResources()
					.getColor(R.color.selecttd));
		}
		if (selectMenu == 5) {

			layoutElements.myspeech.setBackgroundColor(context.getResources()
					.getColor(R.color.selecttd));
		}

	}

	public void bindAllEvent() {

		// Hands the back button to MainActivity through a static field, so the activity can reach
		// it.
		MainActivity.clubLeftBack = layoutElements.leftBack;

		// Returning false lets the WebView still receive the touch, so scrolling and links keep
		// working while the menu closes.
		club_webview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closeMoreMenuPanel();
				return false;
			}
		});

		// Same as the WebView listener: closes the menu and still passes the touch on.
		layoutElements.scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closeMoreMenuPanel();
				return false;
			}
		});

		// Tapping empty layout space dismisses the keyboard, removes the bottom spacer and closes
		// the menu.
		mainlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyBoard(context);
				closeMoreMenuPanel();
			}
		});

		/******************* 顶部tab ******************/

		layoutElements.leftBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A hidden more-menu button together with a hidden login panel means a sub-panel
				// such as detail, edit or password is showing. Clicking the avatar then toggles
				// detail or returns to the login screen. Otherwise WebView history is used first,
				// and the tab is left only when there is no history.
				if ((layoutElements.moreMenu.getVisibility() == View.GONE)
						&& (layoutElements.loginpanel.getVisibility() == View.GONE)) {
					layoutElements.startUserImg.performClick();
				} else {
					if ((layoutElements.clublayout.getVisibility() == View.VISIBLE)
							&& club_webview.canGoBack()) {
						club_webview.goBack();
					} else {
						goToMainMode();
					}
				}

			}
		});
		// Forwards to sendApplication.
		layoutElements.application.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendApplication();
			}
		});

		/******************* 更多菜单 ***************/
		/** 更多菜单打开，关闭 **/
		layoutElements.moreMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the menu, using the panel's current visibility as the state.
				if (layoutElements.moreMenuPanel.getVisibility() == View.VISIBLE) {
					closeMoreMenuPanel();
				} else {
					openMoreMenuPanel();
				}
			}
		});

		layoutElements.activity_now.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// selectMenu must be set before menuClick, because getLoadUrl and setBackground
				// read it.
				selectMenu = 0;
				ClubContentView.this.menuClick();
			}
		});

		layoutElements.activity_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Menu items 1 to 5 all load the same list path and differ only in which item is
				// highlighted.
				selectMenu = 1;
				ClubContentView.this.menuClick();
			}
		});

		layoutElements.club_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectMenu = 2;
				ClubContentView.this.menuClick();
			}
		});

		layoutElements.activity_exciting
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectMenu = 3;
						ClubContentView.this.menuClick();
					}
				});
		layoutElements.myconcern.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectMenu = 4;
				ClubContentView.this.menuClick();
			}
		});

		layoutElements.myspeech.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectMenu = 5;
				ClubContentView.this.menuClick();
			}
		});

		/**
		 * 修改用户密码
		 * **/
		layoutElements.doupdatePWD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores the click while another request is in flight.
				if (isWorking) {
					return;
				}

				String oldpwd = layoutElements.oldpwdedit.getText().toString()
						.trim();
				final String newpwd = layoutElements.newpwdedit.getText()
						.toString().trim();
				String newpwd2 = layoutElements.newpwdedit2.getText().toString()
						.trim();

				if (StringUtil.isEmpty(oldpwd)) {
					Constants.toastlong_text(context, "旧密码不能为空");
					return;
				}

				// getBytes uses the platform charset, UTF-8 on Android. Eleven CJK characters take
				// 33 bytes and are rejected, while 32 ASCII characters pass.
				if (oldpwd.getBytes().length > 32) {
					Constants.toastlong_text(context, "密码不能超过32个字符");
					return;
				}

				if (StringUtil.isEmpty(newpwd)) {
					Constants.toastlong_text(context, "新密码不能为空");
					return;
				}

				if (newpwd.getBytes().length > 32) {
					Constants.toastlong_text(context, "密码不能超过32个字符");
					return;
				}

				// Comparison is case- and whitespace-sensitive after trimming, so "abc" and "abc "
				// count as the same.
				if (!newpwd.equals(newpwd2)) {
					Constants.toastlong_text(context, "两次新密码输入不同");
					return;
				}

				// Declared final because the reply callback reads "newpwd" back from it to update
				// the stored password.
				final JSONObject paramsJson = new JSONObject();

				try {
					paramsJson.put("startuserid",
							Constants.startUser.getStartUserId());
					// Both the old and the new password are sent as MD5.md5Digest values, never as
					// typed.
					paramsJson.put("oldpwd", MD5.md5Digest(oldpwd));
					paramsJson.put("newpwd", MD5.md5Digest(newpwd));
				} catch (Exception e) {
					log.error(e);
				}

				// Set only after every validation passes. An early return therefore leaves the
				// flag clear.
				isWorking = true;
				new StartUserAsyncTask().doJob("updateStartUserPwd",
						JsonUtil.toJson(paramsJson), new HttpTaskCallBack() {

							@Override
							public void requestReturned(BackResult result) {
								isWorking = false;
								if (result.getStatusCode() == 0) {
									if (result.getResultInfo() != null) {
										JSONObject j = (JSONObject) JSONValue
												.parse(result.getResultInfo());
										if (j != null) {
											if ("success".equals(j
													.get("statuscode"))) {
												Constants
														.toastlong_text(
																context,
																j.get("successmsg")
																		.toString());
												// Keeps the digest of the new password as the
												// current password, so later detail requests
												// authenticate with it.
												Constants.startUser
														.setPwd((String) paramsJson.get("newpwd"));
												// Stored under the same "startUserPsd" key that
												// afterLogin writes. commit writes synchronously.
												Constants.sysInfoEditor.putString(
														"startUserPsd", Constants.startUser.getPwd());
												Constants.sysInfoEditor.commit();
												// On success, returns to the club page with the
												// title bar shown.
												hideAll();
												showTitleBar();
												layoutElements.clublayout
														.setVisibility(View.VISIBLE);
											} else {
												Constants.toastlong_text(
														context, j.get(
																"errormsg")
																.toString());
											}
										}
									} else {
										Constants.toastlong_text(context,
												"修改密码失败");
									}

								} else {
									Constants.toastlong_text(context,
											result.getError());
								}
							}
						});

			}
		});
		/** 登陆 **/
		layoutElements.loginbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A second tap while the login request is pending does nothing.
				if (isWorking) {
					return;
				}
				final JSONObject paramsJson = new JSONObject();

				String startuserid = layoutElements.useridedit.getText()
						.toString().trim();
				String pwd = layoutElements.pwdedit.getText().toString().trim();
				// Prefers the school picked in the search view and falls back to the school in the
				// stored self-service config.
				schooluuid = school != null ? school.getSchoolUuid()
						: Constants.getSelfServiceConfigDBManager().getConfig()
								.getSchoolUuid();

				if (StringUtil.isEmptyString(startuserid)) {
					Constants.toastlong_text(context, "用户名不能为空");
					return;
				}

				if (StringUtil.isEmptyString(pwd)) {
					Constants.toastlong_text(context, "密码不能为空");
					return;
				}

				// Stops before any request or flag change when UserStateUtil reports WiFi as
				// blocked.
				if (checkNet() == false) {
					return;
				}

				paramsJson.put("startuserid", startuserid);
				try {
					// Kept in the pwdMd5 field, not only in the request, because afterLogin later
					// saves it as the user's password.
					pwdMd5 = MD5.md5Digest(pwd);
					// 传输密码必须md5
					paramsJson.put("pwd", pwdMd5);
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
					return;
				}
				// Push identifiers and device type let the server associate this device with the
				// account.
				paramsJson.put("pushchannelid", pushchannelid);
				paramsJson.put("pushuserid", pushuserid);
				paramsJson.put("devicetype", devicetype);
				paramsJson.put("schooluuid", schooluuid);

				isWorking = true;

				Constants.toastlong_text(context, "正在登陆");

				// Shows the modal dialog through mHandler, so it appears on the handler's thread.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						showProgressDialog();

					}
				});

				// The reply arrives later in requestReturned. Until then isWorking stays true.
				new StartUserAsyncTask().doJob("startUserLogin",
						JsonUtil.toJson(paramsJson), new HttpTaskCallBack() {

							@Override
							public void requestReturned(BackResult result) {
								// The dialog is dismissed through mHandler whatever thread the
								// callback runs on, and this happens before the result is
								// examined, so it closes on every outcome.
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										hideProgressDialog();

									}
								});
								isWorking = false;
								if (result.getStatusCode() == 0) {
									if (result.getResultInfo() != null) {
										JSONObject j = (JSONObject) JSONValue
												.parse(result.getResultInfo());
										if (j != null) {
											if ("success".equals(j
													.get("statuscode"))) {
												// The reply object must carry the user fields that
												// afterLogin reads.
												afterLogin(j);
											} else {
												Constants.toastlong_text(
														context, j.get(
																"errormsg")
																.toString());
											}
										}
									} else {
										Constants.toastlong_text(context,
												"登录失败请重试");
									}

								} else {
									Constants.toastlong_text(context,
											result.getError());
								}
							}
						});

			}

		});
		/** 注册 **/
		layoutElements.registerbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens an empty registration form. All fields are cleared each time it is shown.
				hideAll();
				layoutElements.title.setVisibility(View.VISIBLE);
				layoutElements.title.setText("小锐会员注册");
				layoutElements.registerpanel.setVisibility(View.VISIBLE);
				layoutElements.reguseridedit.setText("");
				layoutElements.regpwdedit.setText("");
				layoutElements.regpwdedit2.setText("");
				layoutElements.regphoneedit.setText("");
				layoutElements.regemailedit.setText("");

			}

		});
		/** 修改用户信息 **/

		layoutElements.updatestartuserbtn
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the profile-edit panel prefilled from startUser and the detail
						// panel's real-name text.
						hideAll();
						layoutElements.title.setVisibility(View.VISIBLE);
						layoutElements.title.setText("修改个人信息");
						layoutElements.udpateuserselfpanel
								.setVisibility(View.VISIBLE);

						/**** 填充当前用户信息 */
						layoutElements.update_userid_edit
								.setText(Constants.startUser.getStartUserId());
						// Disabling the id field also turns off the id pattern check in the save
						// handler, which runs only while the field is enabled.
						layoutElements.update_userid_edit.setEnabled(false);
						layoutElements.update_startUserName_edit
								.setText(Constants.startUser.getStartUserName());
						// The real name comes from the detail panel's text, so it shows what the
						// last detail reply filled in.
						layoutElements.update_realname_edit
								.setText(layoutElements.realname.getText().toString());
						layoutElements.update_remark_edit
								.setText(Constants.startUser.getRemark());
						layoutElements.update_idnum_edit
								.setText(Constants.startUser.getIDNum() + "");
						layoutElements.update_addr_edit
								.setText(Constants.startUser.getAddr());
						layoutElements.update_specialty_edit
								.setText(Constants.startUser.getSpecialty());
						layoutElements.update_email_edit
								.setText(Constants.startUser.getEmail());
						layoutElements.update_phone_edit
								.setText(Constants.startUser.getPhone() + "");

						// 1 selects male and every other value selects female, the inverse of the
						// save handler's coding.
						if (Constants.startUser.getSex() == 1) {
							layoutElements.male.setChecked(true);
							layoutElements.female.setChecked(false);
						} else {
							layoutElements.male.setChecked(false);
							layoutElements.female.setChecked(true);
						}

						// Moves the shared search view from its current panel into the edit panel.
						// Without the removeView call, addView would refuse the view.
						LinearLayout ll = (LinearLayout) searchView.getView()
								.getParent();

						ll.removeView(searchView.getView());

						RelativeLayout.LayoutParams pram = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);

						layoutElements.update_searchviewpanel.addView(
								searchView.getView(), 0, pram);

						school = null;

						searchView.clearSearchWord();

						// Preselects the user's own school. If SchoolPool has no entry for it,
						// school stays null and saving is refused until one is picked.
						school = SchoolPool.schoolMaps.get(Constants.startUser
								.getSchoolUuid());
						if (school != null) {
							searchView.getSearch().setText(school.getName());
							searchView.hideListView();
						}
					}

				});

		/** 修改用户信息-保存 **/
		layoutElements.update_save_btn
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Ignores the click while another request is in flight.
						if (isWorking) {
							return;
						}

						String startuserid = layoutElements.update_userid_edit
								.getText().toString().trim();
						String startname = layoutElements.update_startUserName_edit
								.getText().toString().trim();

						String realname = layoutElements.update_realname_edit
								.getText().toString().trim();

						String remark = layoutElements.update_remark_edit
								.getText().toString().trim();
						String idnum = layoutElements.update_idnum_edit
								.getText().toString().trim();
						String addr = layoutElements.update_addr_edit.getText()
								.toString().trim();
						String specialty = layoutElements.update_specialty_edit
								.getText().toString().trim();
						String email = layoutElements.update_email_edit
								.getText().toString().trim();
						String phone = layoutElements.update_phone_edit
								.getText().toString().trim();
						// 1=男 0=女
						int sex = layoutElements.male.isChecked() ? 1 : 0;
						// Taken from the static school field, which is null until the user picks a
						// school or the edit panel preselects one.
						String schooluuid = school == null ? "" : school
								.getSchoolUuid();

						// Accepts 1 to 6 characters from the CJK unified or compatibility
						// ideograph ranges, or word characters (ASCII letters, digits,
						// underscore). "abc_12" passes, "abcdefg" fails on length and "a-b" fails
						// on the hyphen.
						String pattern = "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D\\w]{1,6}$";

						if (StringUtil.isEmpty(startuserid)) {
							Constants.toastlong_text(context, "用户名不能为空");
							return;
						}

						// Byte limit measured in the platform charset, so multibyte characters
						// count more than once.
						if (startuserid.getBytes().length > 32) {
							Constants.toastlong_text(context, "用户名长度不能超过32个字节");
							return;
						}
						// Applies only when the id field is editable. The edit panel disables it,
						// so ids that already exist are not re-checked.
						if (layoutElements.update_userid_edit.isEnabled()
								&& startuserid.matches(pattern) == false) {
							Constants.toastlong_text(context, "用户名只能包含中文、数字、字母、下划线");
							return;
						}

						if (StringUtil.isEmpty(startname)) {
							Constants.toastlong_text(context, "昵称不能为空");
							return;
						}
						if (startname.getBytes().length > 32) {
							Constants.toastlong_text(context, "昵称长度不能超过32个字节");
							return;
						}
						// Because the pattern caps a nickname at 6 characters, any nickname that
						// passes is at most 18 UTF-8 bytes.
						if (startname.matches(pattern) == false) {
							Constants.toastlong_text(context, "昵称只能包含中文、数字、字母、下划线");
							return;
						}
						// Remaining limits, in bytes: remark and address up to 256; real name, id
						// number, specialty and email up to 32.
						if (remark.getBytes().length > 256) {
							Constants.toastlong_text(context, "备注长度不能超过256个字节");
							return;
						}
						if (addr.getBytes().length > 256) {
							Constants.toastlong_text(context, "住址长度不能超过256个字节");
							return;
						}
						if (realname.getBytes().length > 32) {
							Constants.toastlong_text(context, "真实姓名长度不能超过32个字节");
							return;
						}
						if (idnum.getBytes().length > 32) {
							Constants.toastlong_text(context, "身份证号长度不能超过32个字节");
							return;
						}
						if (specialty.getBytes().length > 32) {
							Constants.toastlong_text(context, "专业长度不能超过256个字节");
							return;
						}
						// Email and phone are required, and all other profile text fields may be
						// empty.
						if (StringUtil.isEmpty(email)) {
							Constants.toastlong_text(context, "E-mail不能为空");
							return;
						}
						if (email.getBytes().length > 32) {
							Constants.toastlong_text(context, "E-mail长度不能超过256个字节");
							return;
						}
						if (StringUtil.isEmpty(phone)) {
							Constants.toastlong_text(context, "手机号不能为空");
							return;
						} else {
							// Requires exactly 11 bytes and an integer parse that is not negative.
							// "12345678901" passes, "-1234567890" is rejected as negative, and
							// "1234567890a" is rejected by the parse.
							if (phone.getBytes().length != 11) {
								Constants.toastlong_text(context, "手机号填写错误");
								return;
							}
							try {
								if (Long.parseLong(phone) < 0) {
									Constants.toastlong_text(context, "手机号填写错误");
									return;
								}
							} catch (Exception e) {
								Constants.toastlong_text(context, "手机号填写错误");
								return;

							}
						}

						// School is checked last, after every text field.
						if (StringUtil.isEmpty(schooluuid)) {
							Constants.toastlong_text(context, "学校不能为空");
							return;
						}

						// Set after validation, so an invalid form never blocks later clicks.
						isWorking = true;

						JSONObject j = new JSONObject();

						j.put("startuserid", startuserid);
						j.put("startname", startname);
						j.put("sex", sex);
						j.put("idnum", idnum);
						j.put("remark", remark);
						j.put("realname", realname);
						j.put("addr", addr);
						j.put("specialty", specialty);
						j.put("email", email);
						j.put("phone", phone);
						j.put("schooluuid", schooluuid);
						// Authenticates this change with the current session rather than the
						// password.
						j.put("sessionid", Constants.startUser.getSessionId());

						new StartUserAsyncTask().doJob("updateStartUserDetail",
								JsonUtil.toJson(j), new HttpTaskCallBack() {

									@Override
									public void requestReturned(BackResult result) {
										isWorking = false;
										if (result.getStatusCode() == 0) {
											if (result.getResultInfo() != null) {
												JSONObject j = (JSONObject) JSONValue
														.parse(result
																.getResultInfo());
												if (j != null) {
													if ("success".equals(j
															.get("statuscode"))) {

														// After hideAll the detail panel is hidden, so the
														// avatar click opens it and fetches the saved values
														// from the server again.
														hideAll();
														showTitleBar();
														layoutElements.startUserImg
																.performClick();
													} else {
														Constants
																.toastlong_text(
																		context,
																		j.get("errormsg")
																				.toString());
													}
												}
											}

										} else {
											Constants.toastlong_text(context,
													result.getError());
										}
									}
								});

					}

				});

		/** 注册提交服务器处理 */
		layoutElements.regregisterbtn
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Ignores the click while another request is in flight.
						if (isWorking) {
							return;
						}
						final JSONObject paramsJson = new JSONObject();

						String startuserid = layoutElements.reguseridedit
								.getText().toString().trim();
						String pwd = layoutElements.regpwdedit.getText()
								.toString().trim();
						String pwd2 = layoutElements.regpwdedit2.getText()
								.toString().trim();
						String phone = layoutElements.regphoneedit.getText()
								.toString().trim();
						String email = layoutElements.regemailedit.getText()
								.toString().trim();
						// Registration requires a school picked in the search view and has no
						// fallback to the stored config.
						String schooluuid = school == null ? "" : school
								.getSchoolUuid();

						if (StringUtil.isEmptyString(startuserid)) {
							Constants.toastlong_text(context, "用户名不能为空");
							return;
						}

						if (StringUtil.isEmptyString(pwd)) {
							Constants.toastlong_text(context, "密码不能为空");
							return;
						}

						// An empty confirmation reports the same mismatch message as a differing
						// one.
						if (StringUtil.isEmptyString(pwd2)) {// 两次密码
							Constants.toastlong_text(context, "两次密码输入不一样");
							return;
						}

						if (!pwd.equals(pwd2)) {// 两次密码
							Constants.toastlong_text(context, "两次密码输入不一样");
							return;
						}

						if (StringUtil.isEmptyString(phone)) {
							Constants.toastlong_text(context, "手机号不能为空");
							return;
						}
						if (StringUtil.isEmptyString(email)) {
							Constants.toastlong_text(context, "E-Mail不能为空");
							return;
						}
						if (StringUtil.isEmptyString(schooluuid)) {
							Constants.toastlong_text(context, "学校不能为空");
							return;
						}

						// Network availability is checked only after every field is validated.
						if (checkNet() == false) {
							return;
						}
						paramsJson.put("startuserid", startuserid);
						paramsJson.put("phone", phone);
						paramsJson.put("email", email);
						paramsJson.put("pushchannelid", pushchannelid);
						paramsJson.put("pushuserid", pushuserid);
						paramsJson.put("devicetype", devicetype);
						paramsJson.put("schooluuid", schooluuid);

						try {
							// The password is sent only as its MD5.md5Digest value. If no digest
							// is available, nothing is sent.
							paramsJson.put("pwd", MD5.md5Digest(pwd));
						} catch (NoSuchAlgorithmException e) {
							e.printStackTrace();
							return;
						}

						isWorking = true;
						new StartUserAsyncTask().doJob("registerStartUser",
								JsonUtil.toJson(paramsJson),
								new HttpTaskCallBack() {

									@Override
									public void requestReturned(BackResult result) {
										isWorking = false;
										if (result.getStatusCode() == 0) {
											if (result.getResultInfo() != null) {
												JSONObject j = (JSONObject) JSONValue
														.parse(result
																.getResultInfo());
												if (j != null) {
													if ("success".equals(j
															.get("statuscode"))) {
														// A successful registration reuses afterLogin, so
														// the reply must contain the same user fields as a
														// login reply.
														afterLogin(j);
													} else {
														Constants
																.toastlong_text(
																		context,
																		j.get("errormsg")
																				.toString());
													}
												}
											}

										} else {
											Constants.toastlong_text(context,
													result.getError());
										}
									}
								});

					}

				});

		/** 找回密码 **/
		layoutElements.findpwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the recovery panel, prefilled with the id already typed on the login form.
				hideAll();

				layoutElements.findpwdedit.setText("");

				if (layoutElements.useridedit.getText().toString().trim()
						.length() > 0) {
					layoutElements.findpwdedit.setText(layoutElements.useridedit
							.getText().toString().trim());
				}

				layoutElements.title.setVisibility(View.VISIBLE);
				layoutElements.title.setText("找回密码");
				layoutElements.findpwdpanel.setVisibility(View.VISIBLE);

			}

		});

		/** 找回密码-提交 **/
		layoutElements.findpwdbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Ignores the click while another request is in flight.
				if (isWorking) {
					return;
				}

				String startuserid = layoutElements.findpwdedit.getText()
						.toString().trim();
				if (StringUtil.isEmptyString(startuserid)) {
					Constants.toastlong_text(context, "用户名不能为空");
					return;
				}
				if (checkNet() == false) {
					return;
				}
				final JSONObject paramsJson = new JSONObject();

				paramsJson.put("startuserid", startuserid);
				isWorking = true;

				new StartUserAsyncTask().doJob("findStartUserPwd",
						JsonUtil.toJson(paramsJson), new HttpTaskCallBack() {

							@Override
							public void requestReturned(BackResult result) {
								isWorking = false;
								if (result.getStatusCode() == 0) {
									// The server's message is shown whichever way it answers:
									// "successmsg" on success, otherwise "errormsg".
									JSONObject j = (JSONObject) JSONValue
											.parse(result.getResultInfo());

									if ("success".equals(j.get("statuscode"))) {
										Constants.toastlong_text(context, j.get(
												"successmsg").toString());
									} else {
										Constants.toastlong_text(context, j.get(
												"errormsg").toString());
									}

								} else {
									Constants.toastlong_text(context,
											result.getError());
								}
							}
						});

			}

		});

		/** 注销 **/
		layoutElements.logoutbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the session and returns to the login screen.
				logout();
			}

		});

		/** 修改密码 **/
		layoutElements.updatePWD.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the password form with all three fields cleared.
				openUpdatePwdPanel();
			}

		});

		/** 显示/隐藏用户信息 **/
		layoutElements.startUserImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When logged in, toggles between the detail panel and the club page. Otherwise it
				// re-runs onShow, which shows the login form.
				if (Constants.startUser.getIsLogin()) {
					if (layoutElements.detailpanel.getVisibility() == View.GONE) {
						ClubContentView.this.openStartUserDetail();
					} else {
						ClubContentView.this.closeStartUserDatail();
					}
				} else {
					ClubContentView.this.onShow();
				}
			}

		});

	}

	/**
	 * Shows only the password-change panel with empty fields. Submission goes through doupdatePWD.
	 */
	private void openUpdatePwdPanel() {

		hideAll();
		layoutElements.title.setVisibility(View.VISIBLE);
		layoutElements.title.setText("修改密码");

		layoutElements.oldpwdedit.setText("");
		layoutElements.newpwdedit.setText("");
		layoutElements.newpwdedit2.setText("");

		layoutElements.updatePwdpanel.setVisibility(View.VISIBLE);
	}

	private void sendApplication() {
	}

	/**
	 * Clears the session id and login flag, so the next showLogin takes the logged-out branch. The
	 * id and password saved in sysInfo preferences are not touched.
	 */
	private void logout() {
		Constants.startUser.setSessionId("");
		Constants.startUser.setIsLogin(false);
		this.onShow();
	}

	/**
	 * 登录后进入该流程以后 填充startuser
	 * 
	 * @param j
	 */
	private void afterLogin(JSONObject j) {
		// The reply must carry "successmsg" along with every field read below.
		Constants.toastlong_text(context, j.get("successmsg").toString());

		layoutElements.startUserImg.setImageResource(R.drawable.afterlogin);

		/****** 保存用户信息到startuser中 *********/
		Constants.startUser.setStartUserId(j.get("startuserid").toString());
		Constants.startUser.setSchoolUuid(j.get("schooluuid").toString());
		// The school name comes from SchoolPool using the returned schooluuid, so that school must
		// be in the pool.
		Constants.startUser.setSchoolName(SchoolPool.schoolMaps.get(j.get("schooluuid").toString()).getName());
		// Uses the digest kept in pwdMd5 rather than a value from the server reply.
		Constants.startUser.setPwd(pwdMd5);
		Constants.startUser.setStartUserName(j.get("startname").toString());
		Constants.startUser.setPhone(j.get("phone").toString());
		Constants.startUser.setEmail(j.get("email").toString());
		// The session id is later appended to every club page URL and sent with profile updates.
		Constants.startUser.setSessionId(j.get("sessionid").toString());
		Constants.startUser.setRemark(j.get("remark").toString());
		Constants.startUser.setSex(Integer.parseInt(j.get("sex").toString()));
		Constants.startUser.setIDNum(j.get("idnum").toString());
		Constants.startUser.setAddr(j.get("addr").toString());
		Constants.startUser.setSpecialty(j.get("specialty").toString());
		// Must be set before onShow, so showLogin takes the logged-in branch and loads the club
		// page.
		Constants.startUser.setIsLogin(true);

		// Persists the id and password digest under "startUserId" and "startUserPsd". commit
		// writes synchronously.
		Constants.sysInfoEditor.putString("startUserId", Constants.startUser.getStartUserId());
		Constants.sysInfoEditor.putString("startUserPsd", Constants.startUser.getPwd());
		Constants.sysInfoEditor.commit();
		/****** 保存用户信息到startuser中 *********/
		hideAll();
		// onShow leads to showLogin, which shows the title bar and loads the page for the current
		// selectMenu.
		this.onShow();
	}

	/**
	 * 菜单项点击事件统一处理
	 */
	public void menuClick() {
		// Hides the other panels, so the page area is the only content after a menu choice.
		this.hideAll();
		this.showTitleBar();
		layoutElements.clublayout.setVisibility(View.VISIBLE);
		// Loads the URL for the selectMenu value the click handler has just set.
		club_webview.loadUrl(this.getLoadUrl());
		this.closeMoreMenuPanel();

	}

	/**
	 * Logs the visit, runs the base class's onShow, then chooses between the club page and the
	 * login form.
	 */
	@Override
	public void onShow() {
		log.addLog("CLUB", "访问社团");
		super.onShow();
		this.showLogin();
	}

	/***
	 * 进入主菜单模式
	 * 
	 */
	public void goToMainMode() {
		// Switches the main tab host to its first tab, leaving the club tab.
		AbstractMainActivity.mTabHost.setCurrentTab(0);
	}

	/**
	 * Sizes the bottom spacer as a fraction of the screen height. On a 1920-pixel screen, len 0.3
	 * gives 576 pixels. hideKeyBoard and hideAll hide it again.
	 */
	private void margin(float len) {
		layoutElements.bottomMarginTxt.getLayoutParams().height = (int) ((float) Constants
				.getScreenHeight() * len);
		layoutElements.bottomMarginTxt.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the soft keyboard for mainlayout's window and removes the spacer that the focus
	 * listeners added.
	 */
	public void hideKeyBoard(Context context) {

		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(mainlayout.getWindowToken(), 0);

		layoutElements.bottomMarginTxt.setVisibility(View.GONE);

	}

	/**
	 * Focus listeners react only when a field gains focus, and losing focus leaves the spacer in
	 * place. Login fields use 0.2 and 0.3, registration id and passwords 0.7, phone and email 0.5.
	 */
	private void marginEvent() {
		layoutElements.useridedit
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							margin(0.2f);
						}

					}
				});

		layoutElements.pwdedit
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							margin(0.3f);
						}

					}
				});

		layoutElements.reguseridedit
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							margin(0.7f);
						}

					}
				});
		layoutElements.regpwdedit
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							margin(0.7f);
						}

					}
				});
		layoutElements.regpwdedit2
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							margin(0.7f);
						}

					}
				});

		layoutElements.regphoneedit
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							margin(0.5f);
						}

					}
				});
		layoutElements.regemailedit
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							margin(0.5f);
						}

					}
				});

	}

	/**
	 * Reports failure only when UserStateUtil flags WiFi as blocked. Every other state counts as
	 * online.
	 */
	private boolean checkNet() {
		// WiFi被拦截时无法联网
		if (UserStateUtil.isWiFiBlocking) {
			Constants.toast_text(context, "请检查网络设置，无法联网");
			return false;
		}
		return true;
	}

	/**
	 * Configures club_webview once, from the constructor.
	 */
	@SuppressWarnings("deprecation")
	private void setWebStyle() {
		// Pages that declare no charset are decoded as GBK.
		club_webview.getSettings().setDefaultTextEncodingName("GBK");
		club_webview.getSettings().setJavaScriptEnabled(true); // 设置支持javascript脚本

		/***** 屏幕适配 ***********/
		club_webview.getSettings().setSupportZoom(false);
		// Together with overview mode, this fits pages to the view width without zoom controls.
		club_webview.getSettings().setUseWideViewPort(false);
		club_webview.getSettings().setLoadWithOverviewMode(true);
		/***** 屏幕适配 *********/

		/******** 性能优化 *****/

		club_webview.getSettings().setRenderPriority(
				WebSettings.RenderPriority.HIGH);

		// 不使用缓存
		club_webview.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);
		/******** 性能优化 *****/

		/* 滚动条覆盖在内容外侧 */
		club_webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		/********* 透明背景 ***************/
		this.club_webview.setBackgroundColor(0);

		// Loading each link in the same view and returning true keeps navigation inside
		// club_webview. That builds the history the back button walks with goBack.
		club_webview.setWebViewClient(new WebViewClient() {

			// 当点击webview里的超链接url的时候运行该方法
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				view.loadUrl(url);
				return true;
			}

		});

	}

	/**
	 * Hides the application bar while no club is selected, and leaves its visibility as it is
	 * otherwise.
	 */
	public void showBottomBtn() {

		if (StringUtil.isEmpty(selectedClubUuid)) {
			layoutElements.application.setVisibility(View.GONE);
		}
	}

	/***
	 * 根据选择的菜单项 装载url
	 * 
	 * @return
	 */
	private String getLoadUrl() {
		// Rebuilt from the base on every call, so no earlier path or query piles up.
		showUrl = "http://club.example/das/";
		// Menu 0 loads the activity endpoint and menus 1 to 5 load the same club list path. Any
		// other value leaves only the base.
		if (selectMenu == 0) {
			showUrl = showUrl + "activitygetpreappall";
		}
		if (selectMenu == 1) {
			showUrl = showUrl + "clubList";
		}
		if (selectMenu == 2) {
			showUrl = showUrl + "clubList";
		}
		if (selectMenu == 3) {
			showUrl = showUrl + "clubList";
		}
		if (selectMenu == 4) {
			showUrl = showUrl + "clubList";
		}
		if (selectMenu == 5) {
			showUrl = showUrl + "clubList";
		}

		// Appends school and session without encoding. School "s1" with session "abc" gives
		// "clubList?schooluuid=s1&sessionid=abc".
		showUrl = showUrl + "?schooluuid="
				+ Constants.startUser.getSchoolUuid() + "&sessionid="
				+ Constants.startUser.getSessionId();

		return showUrl;
	}

	/**
	 * 验证数据
	 * 
	 * @return
	 */
	public String getPostDate() {
		// Builds a form-style string from the user id, the stored password value and the school
		// uuid, and also caches it in postDate.
		postDate = "userId=" + Constants.startUser.getStartUserId()
				+ "&password=" + Constants.startUser.getPwd() + "&schoolUuid="
				+ Constants.startUser.getSchoolUuid();

		return postDate;
	}

	/**
	 * Static because it uses the static context. Each call replaces progressDialog with a new
	 * dialog.
	 */
	public static void showProgressDialog() {

		progressDialog = new AlertDialog.Builder(context).create();
		// The content is set after show() because AlertDialog installs its own layout on first
		// show, which would replace an earlier content view.
		progressDialog.show();
		progressDialog.setContentView(R.layout.loading_process_dialog);
		TextView textView = (TextView) progressDialog
				.findViewById(R.id.progress_type);
		// Clears the dialog's message text, so only the loading layout shows.
		textView.setText("");
		// Not cancelable, so only hideProgressDialog closes it.
		progressDialog.setCancelable(false);
	}

	/**
	 * Dismisses the dialog most recently created by showProgressDialog.
	 */
	public void hideProgressDialog() {
		progressDialog.dismiss();
	}

	/**
	 * View holder whose fields LayoutUtils fills from mainlayout. The field names are the lookup
	 * keys and must stay in step with the layout.
	 */
	public class LayoutElements {

		/**
		 * Spacer below the forms, sized by margin and hidden by hideKeyBoard and hideAll.
		 */
		TextView bottomMarginTxt;
		/**
		 * Alternative parents for the shared search view: the login panel and the profile-edit
		 * panel.
		 */
		LinearLayout searchviewpanel, update_searchviewpanel;
		public LinearLayout clublayout;

		LinearLayout application;

		ImageView leftBack;
		ProgressBar load_progress;
		// 更多菜单
		ImageView startUserImg, moreMenu, userface;
		/**
		 * Drop-down holding the six menu items. moreMenu toggles it.
		 */
		LinearLayout moreMenuPanel;

		// 进行中的活动,所有,社团,精彩活动,我关注的,我的发言
		LinearLayout activity_now, activity_all, club_all, activity_exciting,
				myconcern, myspeech;

		/**
		 * The panels that hideAll hides and that each screen method reveals one at a time.
		 */
		LinearLayout loginpanel;// 登录界面
		LinearLayout detailpanel;// 用户详情界面
		LinearLayout registerpanel;// 注册界面
		LinearLayout findpwdpanel;// 找回密码界面
		LinearLayout updatePwdpanel;// 修改密码
		LinearLayout udpateuserselfpanel;// 修改用户信息

		TextView title, schoolNameInTitle;
		TextView findpwd;
		/**
		 * Login and recovery inputs. findpwd prefills findpwdedit from useridedit.
		 */
		EditText useridedit, pwdedit, findpwdedit;

		Button loginbtn, registerbtn, findpwdbtn;
		EditText reguseridedit;
		EditText regpwdedit;
		EditText regpwdedit2;

		EditText regphoneedit;
		EditText regemailedit;

		Button regregisterbtn;
		ScrollView scrollView;

		// 用户相关
		TextView startUseridTip;
		TextView startName;
		TextView startUserId;

		TextView startNameTip;
		TextView schoolNameTip;
		TextView schoolName;
		TextView remarkTip;
		TextView remark;
		TextView sexTip;
		TextView sex;
		TextView idnumTip;
		TextView idnum;
		/**
		 * Password-change inputs. All three are cleared when the panel opens.
		 */
		EditText newpwdedit,oldpwdedit, newpwdedit2;
		TextView addrTip;
		TextView addr;
		TextView specialtyTip;
		TextView specialty;
		TextView emailTip;
		TextView email;
		TextView phoneTip;
		TextView phone;
		TextView realnameTip;
		TextView realname;
		Button logoutbtn;
		Button updatePWD;
		Button updatestartuserbtn;
		Button doupdatePWD;
		Button update_save_btn;

		/**
		 * Profile-edit inputs, prefilled by updatestartuserbtn and read by update_save_btn.
		 */
		EditText update_userid_edit, update_startUserName_edit,
				update_realname_edit, update_remark_edit, update_idnum_edit,
				update_addr_edit, update_specialty_edit, update_email_edit,
				update_phone_edit;

		/**
		 * The save handler reads only male, so an unchecked male button sends sex 0.
		 */
		RadioButton male;
		RadioButton female;
		RadioGroup sexRadioGroup;

	}
}
