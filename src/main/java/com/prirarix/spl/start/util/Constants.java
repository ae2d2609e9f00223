/*
 * Process-wide static state shared by the whole app. Database managers are created lazily by
 * synchronized getters that share one DataBaseHelper and the context chosen by getContext.
 * Settings are read from the "sysInfo" preferences, which getSysInfo opens on first use. Screen
 * sizes stay zero until initScreenAttrs runs, and the unit conversions and text truncation below
 * depend on them. Toasts can be requested from any thread and are always shown on the main thread.
 */
package com.prirarix.spl.start.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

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
import com.prirarix.spl.start.domain.BlackDomain;
import com.prirarix.spl.start.domain.FellowDevice;
import com.prirarix.spl.start.domain.StartUser;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.net.ConnAdaptor;
import com.prirarix.spl.start.onekeynet.OneKeyNetAction;
import com.prirarix.spl.start.onekeynet.WangTingOperType;
import com.prirarix.spl.start.selfservice.SelfServiceAction;
import com.prirarix.spl.start.systeminfo.PackagesInfo;
import com.prirarix.spl.start.upload.UploadAdaptor;
import com.prirarix.spl.start.version.UpdateManager;
import com.prirarix.spl.start.wifi.WifiAdmin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 全局状态：设置（SharedPreferences "sysInfo"）、数据库管理类、屏幕尺寸、登录状态和提示
 */
public class Constants {

	// ---------------------------------------------------------------- 设置与全局对象

	/**
	 * 设置 "sysInfo"，由 MainActivity 打开
	 */
	public static SharedPreferences sysInfoSpre;
	/**
	 * Paired with sysInfoSpre for writing, but this class never writes through it; getSysInfo can
	 * fill sysInfoSpre without setting this editor, so the editor can still be null then.
	 */
	public static SharedPreferences.Editor sysInfoEditor;
	public static MainActivity mainActivity;
	/**
	 * These shared objects have no getters, and nothing in this class creates them, so they stay
	 * null until other code assigns them. This class reads only mainActivity, as the last context
	 * fallback, and wifiAdmin, after a null check.
	 */
	public static ActivityManager am;
	public static PackagesInfo packageInfo;
	public static UploadAdaptor uploadAdaptor;
	public static ConnAdaptor connAdaptor;
	public static OneKeyNetAction oneKeyNetAction;
	public static SelfServiceAction selfServiceAction;
	public static UpdateManager updateManager;
	public static WifiAdmin wifiAdmin;

	/**
	 * 当前的 start 用户，不会被替换
	 */
	public static StartUser startUser = new StartUser();

	/**
	 * 小锐的伙伴设备和黑名单
	 */
	public static ArrayList<FellowDevice> fellowList = new ArrayList<FellowDevice>();
	public static ArrayList<BlackDomain> blackList = new ArrayList<BlackDomain>();

	// ---------------------------------------------------------------- 数据库

	public static DataBaseHelper dataBaseHelper;
	/**
	 * Each manager field is null until its getter below first runs; reading the field directly
	 * before that gives null, while the getter creates the manager.
	 */
	public static LogDBManager logDBManager;
	public static SchoolDBManager schoolDBManager;
	public static NoticeDBManager noticeDBManager;
	public static SuggestDBManager suggestDBManager;
	public static SSIDDBManager ssiddbManager;
	public static SwitchAuthDBManager switchAuthDBManager;
	public static SelfServiceConfigDBManager selfServiceConfigDBManager;
	public static RecommendedDBManager recommendedDBManager;
	public static OneKeyLoginDetailDBManager detailDBManager;

	// ---------------------------------------------------------------- 版本与终端

	/**
	 * 版本名，读取之前为 null
	 */
	public static String VERSION_NAME;
	/**
	 * This stays 0 until set, so isMustUpdate reports a required update whenever a positive oldest
	 * version is stored before this is filled in.
	 */
	public static int VERSION_CODE;
	/**
	 * 安装时间（毫秒）
	 */
	public static long INSTALL_TIME;
	/**
	 * "PAD" 或 "PHONE"
	 */
	public static String terminalType;

	// ---------------------------------------------------------------- 布局尺寸

	/**
	 * 标题栏高度（px）
	 */
	public static int TITLE_HEIGHT;
	/**
	 * 去掉标题栏和 tab 栏后内容区的高度（px）
	 */
	public static float AVALIABLE_HEIGHT;
	/**
	 * 进程列表显示的行数（布局中 row1 到 row8）
	 */
	public static int SHOWNUM = 8;

	/**
	 * All screen values are 0 until set: dip2px then gives 0, px2dip returns its input, and
	 * getWifiString leaves text uncut.
	 */
	private static int screenWidth;
	private static int screenHeight;
	private static float screenDensity;
	/**
	 * 720 ÷ 屏幕短边
	 */
	private static float screenScale;
	private static float baseLayoutWidth;
	private static float baseLayoutHeight;
	/**
	 * Only initScreenAttrs or setInited sets this to true; initScreenAttrs does not touch
	 * screenScale, which must be set through setScreenScale.
	 */
	private static boolean inited;
	private static boolean baseInited;
	/**
	 * Held in memory only; nothing here saves it to the preferences.
	 */
	private static boolean sendCrashCheck;

	// ---------------------------------------------------------------- 小锐（Su 网关）

	/**
	 * 本机接收小锐报文的 UDP 端口，端口被占用时由 APPUDPServer 改写
	 */
	public static int SERVER_PORT = 2001;
	/**
	 * 小锐网关地址；为 null 时发往本机回环地址
	 */
	public static String gateway;
	/**
	 * 正在操作的伙伴设备的 MAC
	 */
	public static String othermac;
	/**
	 * 是否为管理终端
	 */
	public static boolean isManagerTerminal;

	// ---------------------------------------------------------------- 一键上网

	/**
	 * 认证页类型：""（eportal）、"SRUN_PORTAL" 或 "SMP_PORTAL"，只取这几个字面量，可以用 == 比较
	 */
	public static String PORTAL_TYPE = "";
	/**
	 * 网厅请求中的渠道参数名和值
	 */
	public static final String WANGTINGCHANNEL = "channel";
	/**
	 * Together with WANGTINGCHANNEL, this forms the pair channel=app.
	 */
	public static final String WangTingChannel = "app";
	/**
	 * 当前的网厅业务
	 */
	public static WangTingOperType wtOper;
	/**
	 * 当前 WiFi 的加密类型（WiFiType 的值）
	 */
	public static int wifitype;
	/**
	 * 校验码图片，由 HttpUtil.getImage 设置
	 */
	public static Bitmap checkCode;
	public static double accountFee;
	public static String use_time;
	public static String use_flow;
	public static String time_left;
	public static String fee_left;
	/**
	 * 登录成功的时间（毫秒）
	 */
	public static long loginTime;
	/**
	 * 开始登录的时间（毫秒）
	 */
	public static long longingTime;
	/**
	 * 注销的尝试次数
	 */
	public static int logoutTime;
	/**
	 * 登录时的 WiFi 总流量（字节）
	 */
	public static long login_flow;
	/**
	 * The account and password are held in memory only, and the setters below just assign them.
	 */
	public static String startUserId;
	public static String startUserPsd;
	public static boolean isAutoLogin;
	public static boolean isAutoPass;
	/**
	 * 标题栏的返回按钮状态
	 */
	public static boolean backbtn;
	public static boolean conditionFlag;
	public static boolean isInSide;
	public static boolean isToChooseSchool;
	public static boolean isNowEnterAutoLogin;
	public static boolean isNowSwitchClick;
	/**
	 * 上网套餐是否已过期
	 */
	public static boolean isPackageOutOfTime;
	/**
	 * 上次自动登录是否成功；为 true 时才自动登录，所以初始为 true
	 */
	public static boolean islastautologinsuccess = true;
	public static boolean isloginNow;
	public static boolean isCharge;
	public static boolean isGetNextImage;
	public static boolean isNotifyTag;
	public static boolean isBaifubaoTag;
	public static boolean isAutoCheckUpdate;

	/**
	 * Starts false; only setLogin changes it and only isLoginSuccess reads it.
	 */
	private static boolean loginSuccess;
	private static boolean netSuccess;

	/**
	 * Appended to truncated WiFi text; its own width is reserved before the cut.
	 */
	private static final String ETC = "...";

	// ---------------------------------------------------------------- 上下文

	/**
	 * 创建数据库管理类、读取设置和显示提示用的上下文：LogUtil.init 保存的应用上下文，或 MainActivity 的上下文
	 */
	static Context getContext() {
		// Three sources are tried in order and the first non-null one wins, so the application
		// context is preferred over an Activity when both exist; null comes back only when all
		// three are unset.
		Context context = LogUtil.getContext();
		if (context == null) {
			context = MainActivity.context;
		}
		if (context == null) {
			context = mainActivity;
		}
		return context;
	}

	private static SharedPreferences getSysInfo() {
		// The preferences are cached after the first successful open; when no context exists yet,
		// nothing is cached and null is returned, so a later call tries again.
		if (sysInfoSpre == null) {
			Context context = getContext();
			if (context == null) {
				return null;
			}
			// Mode 0 is MODE_PRIVATE, the same file and mode that push Utils uses.
			sysInfoSpre = context.getSharedPreferences(SharedPreferencesKey.SYS_INFO, 0);
		}
		return sysInfoSpre;
	}

	// ---------------------------------------------------------------- 数据库管理类（按需创建）

	private static void openDataBaseHelper() {
		// This method is not synchronized itself, but every caller is a static synchronized getter
		// locking Constants.class, so the helper is built at most once.
		if (dataBaseHelper == null) {
			dataBaseHelper = new DataBaseHelper(getContext());
		}
	}

	/**
	 * Locking the class means two threads asking at the same time cannot create two managers; the
	 * same holds for every getter below.
	 */
	public static synchronized LogDBManager getLogDBManager() {
		if (logDBManager == null) {
			openDataBaseHelper();
			// Receives whatever getContext returns, which is null if this is called before any
			// context source is set.
			logDBManager = new LogDBManager(getContext());
		}
		return logDBManager;
	}

	public static synchronized SchoolDBManager getSchoolDBManager() {
		if (schoolDBManager == null) {
			openDataBaseHelper();
			schoolDBManager = new SchoolDBManager(getContext());
		}
		return schoolDBManager;
	}

	public static synchronized NoticeDBManager getNoticeDBManager() {
		if (noticeDBManager == null) {
			openDataBaseHelper();
			noticeDBManager = new NoticeDBManager(getContext());
		}
		return noticeDBManager;
	}

	public static synchronized SuggestDBManager getSuggestDBManager() {
		if (suggestDBManager == null) {
			openDataBaseHelper();
			suggestDBManager = new SuggestDBManager(getContext());
		}
		return suggestDBManager;
	}

	public static synchronized SSIDDBManager getSSIDDBManager() {
		if (ssiddbManager == null) {
			openDataBaseHelper();
			ssiddbManager = new SSIDDBManager(getContext());
		}
		return ssiddbManager;
	}

	public static synchronized SwitchAuthDBManager getSwitchAuthDBManager() {
		if (switchAuthDBManager == null) {
			openDataBaseHelper();
			switchAuthDBManager = new SwitchAuthDBManager(getContext());
		}
		return switchAuthDBManager;
	}

	public static synchronized SelfServiceConfigDBManager getSelfServiceConfigDBManager() {
		if (selfServiceConfigDBManager == null) {
			openDataBaseHelper();
			selfServiceConfigDBManager = new SelfServiceConfigDBManager(getContext());
		}
		return selfServiceConfigDBManager;
	}

	public static synchronized RecommendedDBManager getRecommendedDBManager() {
		if (recommendedDBManager == null) {
			openDataBaseHelper();
			recommendedDBManager = new RecommendedDBManager(getContext());
		}
		return recommendedDBManager;
	}

	public static synchronized OneKeyLoginDetailDBManager getDetailDBManager() {
		if (detailDBManager == null) {
			openDataBaseHelper();
			detailDBManager = new OneKeyLoginDetailDBManager(getContext());
		}
		return detailDBManager;
	}

	// ---------------------------------------------------------------- 屏幕尺寸

	public static void initScreenAttrs(int width, int height, float density) {
		// Only these three values and the flag are set here; screenScale and the base layout size
		// need their own calls.
		screenWidth = width;
		screenHeight = height;
		screenDensity = density;
		inited = true;
	}

	public static void initBaseLayoutAttrs(int width, int height) {
		baseLayoutWidth = width;
		baseLayoutHeight = height;
		baseInited = true;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static void setScreenWidth(int width) {
		screenWidth = width;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static void setScreenHeight(int height) {
		screenHeight = height;
	}

	public static float getScreenDensity() {
		return screenDensity;
	}

	public static void setScreenDensity(float density) {
		screenDensity = density;
	}

	public static float getScreenScale() {
		return screenScale;
	}

	public static void setScreenScale(float scale) {
		screenScale = scale;
	}

	public static float getBaseLayoutWidth() {
		return baseLayoutWidth;
	}

	public static void setBaseLayoutWidth(float width) {
		baseLayoutWidth = width;
	}

	public static float getBaseLayoutHeight() {
		return baseLayoutHeight;
	}

	public static void setBaseLayoutHeight(float height) {
		baseLayoutHeight = height;
	}

	public static boolean isInited() {
		return inited;
	}

	public static void setInited(boolean isInited) {
		inited = isInited;
	}

	public static boolean isBaseInited() {
		return baseInited;
	}

	public static void setBaseInited(boolean isBaseInited) {
		baseInited = isBaseInited;
	}

	/**
	 * dp 转 px
	 */
	public static float dip2px(float dp) {
		// For example, with density 2.0, 16dp gives 32px; before initScreenAttrs the density is 0,
		// so every result is 0.
		return dp * screenDensity;
	}

	/**
	 * px 转 dp；屏幕密度还未知（0）时原样返回
	 */
	public static float px2dip(float px) {
		// This check guards the division, which would otherwise give Infinity or NaN; for example,
		// density 3.0 turns 90px into 30dp.
		if (screenDensity == 0) {
			return px;
		}
		return px / screenDensity;
	}

	// ---------------------------------------------------------------- 用户设置

	public static boolean isSendCrashCheck() {
		return sendCrashCheck;
	}

	public static void setSendCrashCheck(boolean check) {
		sendCrashCheck = check;
	}

	public static void setAutoLogin(boolean autoLogin) {
		isAutoLogin = autoLogin;
	}

	public static void setAutoPass(boolean autoPass) {
		isAutoPass = autoPass;
	}

	public static void setStartUserId(String userId) {
		startUserId = userId;
	}

	public static void setStartUserPsd(String psd) {
		startUserPsd = psd;
	}

	// ---------------------------------------------------------------- 登录状态

	/**
	 * 一键上网是否已登录
	 */
	public static boolean isLoginSuccess() {
		return loginSuccess;
	}

	public static void setLogin(boolean success) {
		loginSuccess = success;
	}

	/**
	 * 记录是否已连通外网
	 */
	public static void setNetSuccess(boolean success) {
		netSuccess = success;
	}

	/**
	 * 当前连接的 WiFi 与上次登录成功时（设置 "loginWifi"）的不同时为 true；从未登录成功过时为 false
	 */
	public static boolean isWifiChange() {
		SharedPreferences sp = getSysInfo();
		// Without preferences or a WiFi admin there is nothing to compare, so no change is
		// reported.
		if (sp == null || wifiAdmin == null) {
			return false;
		}
		String loginWifi = sp.getString(SharedPreferencesKey.LOGIN_WIFI, null);
		if (StringUtil.isEmpty(loginWifi)) {
			return false;
		}
		// An exact, case-sensitive comparison with the current SSID.
		return !loginWifi.equals(wifiAdmin.getSSID());
	}

	/**
	 * 当前版本低于服务器要求的最低版本（设置 "oldestVersion"）时必须升级
	 */
	public static boolean isMustUpdate() {
		SharedPreferences sp = getSysInfo();
		if (sp == null) {
			return false;
		}
		// getAll is used because the value may be stored as an int or a string; getInt on a string
		// entry would throw ClassCastException.
		Object oldest = sp.getAll().get(SharedPreferencesKey.OLDEST_VERSION);
		int oldestVersion = 0;
		if (oldest instanceof Number) {
			oldestVersion = ((Number) oldest).intValue();
		} else if (oldest instanceof String) {
			try {
				// For example, " 12 " parses as 12, while text such as "abc" falls back to 0, the
				// same as when the key is missing.
				oldestVersion = Integer.parseInt(((String) oldest).trim());
			} catch (NumberFormatException e) {
				oldestVersion = 0;
			}
		}
		// For example, version code 5 against a stored 7 gives true, and 7 against 7 gives false.
		return VERSION_CODE < oldestVersion;
	}

	// ---------------------------------------------------------------- 网络

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean checkNetWork(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// An active network that is still connecting counts as unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * 当前的联网方式："wifi"、"gps"（移动数据）、其他方式的类型名（小写），没有联网时为 ""
	 */
	public static String checkNetWorkType() {
		NetworkInfo info = getActiveNetwork(getContext());
		if (info == null || !info.isConnected()) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			// Mobile data is reported as the literal "gps", not as "mobile".
			return "gps";
		}
		// String.valueOf turns a null type name into "null" instead of throwing; a type name
		// "ETHERNET" would give "ethernet".
		return String.valueOf(info.getTypeName()).toLowerCase(Locale.US);
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		if (context == null) {
			// A null argument falls back to the shared context, so callers may pass null.
			context = getContext();
		}
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	// ---------------------------------------------------------------- 文本

	/**
	 * 流量的显示文本，如 "512B"、"12.3KB"、"1.5MB"、"2.0GB"
	 * 
	 * @param bytes 字节数，小于 0 按 0
	 */
	public static String getTrafficUnitStr(double bytes) {
		if (bytes < 1024) {
			// The cast drops the fraction, so 1000.7 gives "1000B", and negative values become
			// "0B".
			return (long) Math.max(bytes, 0) + "B";
		}
		if (bytes < 1024 * 1024) {
			// For example, 12595 bytes is about 12.2998KB, printed with one decimal as "12.3KB";
			// Locale.US keeps the decimal separator a dot.
			return String.format(Locale.US, "%.1fKB", bytes / 1024);
		}
		// 1024 * 1024 * 1024 is 1073741824, still inside the int range, so the thresholds do not
		// overflow.
		if (bytes < 1024 * 1024 * 1024) {
			return String.format(Locale.US, "%.1fMB", bytes / (1024 * 1024));
		}
		return String.format(Locale.US, "%.1fGB", bytes / (1024 * 1024 * 1024));
	}

	/**
	 * 截断 WiFi 信息文本，使其在屏幕宽度的 60% 内显示，截断时加 "..."
	 */
	public static String getWifiString(String text, Paint paint) {
		if (text == null) {
			return "";
		}
		// For example, a 1080px-wide screen allows 648px; before screen init the limit is 0 and
		// the text is returned whole.
		float maxWidth = screenWidth * 0.6f;
		if (maxWidth <= 0 || paint.measureText(text) <= maxWidth) {
			return text;
		}
		// The width of the dots is subtracted first so that the prefix plus "..." stays inside the
		// limit; a negative remainder yields position 0.
		int position = CommonAlgorithm.getSplitPosition(text,
				maxWidth - paint.measureText(ETC), paint);
		// When nothing fits, the result is just "...".
		return text.substring(0, position) + ETC;
	}

	/**
	 * 规范自助大厅地址：去掉首尾空白和末尾的 "/"，没有 "http://" 或 "https://" 时加上 "http://"。
	 * 空地址返回 ""。
	 */
	public static String formatSelfAddrUrl(String url) {
		if (url == null) {
			return "";
		}
		String s = url.trim();
		if (s.length() == 0) {
			// Whitespace-only input ends here as the empty string.
			return s;
		}
		String lower = s.toLowerCase(Locale.US);
		if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
			s = "http://" + s;
		}
		while (s.endsWith("/") && !s.toLowerCase(Locale.US).matches("https?://")) {
			s = s.substring(0, s.length() - 1);
		}
		return s;
	}

	/**
	 * 是否含有汉字（含 CJK 标点和全角字符）
	 */
	public static boolean isIncludeChinese(String s) {
		if (s == null) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			Character.UnicodeBlock block = Character.UnicodeBlock.of(s.charAt(i));
			if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
					|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
					|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
					|| block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
					|| block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- 图片

	/**
	 * 把图片缩放为 width × height；尺寸无效时原样返回
	 */
	public static Bitmap scaleBottomImg(Bitmap bm, int width, int height) {
		if (bm == null || width <= 0 || height <= 0) {
			// The same object comes back unchanged for a null bitmap or a non-positive size.
			return bm;
		}
		// Passing true turns on bilinear filtering for a smoother result.
		return Bitmap.createScaledBitmap(bm, width, height, true);
	}

	public static Bitmap getBitmapImg(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * 以较省内存的方式（RGB_565）读取图片资源
	 */
	public static Bitmap readBitmap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of the 4 that ARGB_8888 uses, so a 100×100 image
		// takes 20000 bytes instead of 40000, with no alpha channel.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			// The stream is closed even when decoding throws.
			try {
				is.close();
			} catch (Exception e) {
				// 关闭失败不影响已读出的图片
			}
		}
	}

	// ---------------------------------------------------------------- 提示

	/**
	 * 短提示。可在任意线程调用；context 为 null 时用应用的上下文。
	 */
	public static void toast_text(Context context, CharSequence text) {
		showToast(context, text, Toast.LENGTH_SHORT);
	}

	/**
	 * 长提示。可在任意线程调用；context 为 null 时用应用的上下文。
	 */
	public static void toastlong_text(Context context, CharSequence text) {
		showToast(context, text, Toast.LENGTH_LONG);
	}

	private static void showToast(Context context, final CharSequence text, final int duration) {
		final Context c = context != null ? context : getContext();
		// With no context at all, or with null text, the request is silently dropped.
		if (c == null || text == null) {
			return;
		}
		Runnable show = new Runnable() {
			public void run() {
				Toast.makeText(c, text, duration).show();
			}
		};
		// A Toast needs a looper thread, so a call from off the main thread is posted to the main
		// looper, while on the main thread it shows at once.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}
}
