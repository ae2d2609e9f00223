/*
 * Runs the launch screen. It registers crash handling, creates the shared database helpers, and
 * either places the icon or shows a saved custom background image before sending the user onward.
 * On the first run, init measures the screen and records version and install data. It then starts
 * a background thread that waits until the layout is measured and at least 1.5 seconds have
 * passed, and then posts initTask to the main thread. initTask opens HelpUseActivity and saves the
 * measured screen, layout and user settings to the sysInfo preferences. On later runs MainActivity
 * starts after a short delay instead, and onStop and onRestart pause and resume the waiter through
 * stopThread and initPosted.
 */
package com.prirarix.spl.start.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.crash.CrashHandler;
import com.prirarix.spl.start.db.DataBaseHelper;
import com.prirarix.spl.start.db.LogDBManager;
import com.prirarix.spl.start.db.SchoolDBManager;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.StringUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

/**
 * APP启动类
 */
public class WelcomeActivity extends Activity {

	private LogUtil log = LogUtil.getLogger(WelcomeActivity.class);
	private TextView textView;
	private ImageView imageView;
	private SharedPreferences sysInfoSpre;
	RelativeLayout startLayout;
	private Context context;
	/**
	 * Reference height of the background design. The icon's top margin scales by screen height
	 * over this value: a 1920-pixel-high screen gives 1920 * 270 / 1136 ≈ 456 pixels.
	 */
	private float bg_height = 1136;
	private float icon_topmargin = 270;
	/**
	 * 标记等待线程是否停止
	 */
	private boolean stopThread;
	/**
	 * 等待线程及是否已提交初始化任务
	 */
	private Thread waitingThread;
	/**
	 * Set once the waiter has posted initTask, so onRestart never starts a second waiter that
	 * would post it again.
	 */
	private boolean initPosted;
	/**
	 * Start of the waiting period, set in init. initTask is posted only once 1500 ms have passed
	 * since this time.
	 */
	long time;
	/**
	 * 启动页自定义背景图的图片名称
	 */
	public final static String nextShowViewImageName = "showNextImage.png";

	/**
	 * 通知布局item控件的padding值
	 */
	private int notifyitempadding;

	private static final int FINISHSCHOOL = 1000;

	/**
	 * Created during construction on the main thread, so the runnables posted to it run on the UI
	 * thread, where views can be touched.
	 */
	Handler mHandler = new Handler();

	public WelcomeActivity() {
	}

	private Runnable startWaiting = new Runnable() {
		public void run() {
			// Polls every 100 ms. A non-zero width means the layout has been measured, which
			// initTask needs for its size calculations.
			try {
				while (true) {
					// 等待布局完成且至少显示1.5秒
					if (startLayout == null
							|| startLayout.getWidth() != 0) {
						if (System.currentTimeMillis() - time >= 1500) {
							initPosted = true;
							mHandler.post(initTask);
							return;
						}
					}
					Thread.sleep(100);
					// stopThread is checked only after the sleep, so a pass that begins after
					// onStop can still post initTask if both conditions already hold.
					if (stopThread)
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception in the waiting loop closes the launch screen.
				WelcomeActivity.this.finish();
			}
		}
	};

	/**
	 * 初始化
	 */
	@SuppressLint("UseValueOf")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		context = this;
		LogUtil.init(WelcomeActivity.this);
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(context);

		// The shared helpers in Constants are created only while still null, so repeated launches
		// in one process reuse the existing instances.
		if (Constants.dataBaseHelper == null) {
			Constants.dataBaseHelper = new DataBaseHelper(this);
		}
		if (Constants.schoolDBManager == null) {
			Constants.schoolDBManager = new SchoolDBManager(this);
		}
		if (Constants.logDBManager == null) {
			Constants.logDBManager = new LogDBManager(this);
		}

		startLayout = (RelativeLayout) findViewById(R.id.start_layout);
		textView = (TextView) findViewById(R.id.copyversion);
		imageView = (ImageView) findViewById(R.id.welcome_icon);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int height = metric.heightPixels; // 屏幕高度（像素）
		int width = metric.widthPixels;
		sysInfoSpre = getSharedPreferences("sysInfo", MODE_PRIVATE);

		// 动态调整图标位置
		RelativeLayout.LayoutParams para;
		para = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		// Worked value: a screen 1280 pixels high gives 1280 * 270 / 1136 ≈ 304, and intValue
		// truncates it to a 304-pixel top margin.
		Float topmargin = height * icon_topmargin / bg_height;
		int top = topmargin.intValue();
		para.setMargins(0, top, 0, 0);

		Bitmap bm = BitmapFactory.decodeResource(
				this.getResources(),
				R.drawable.welcome_icon);

		// Here isFirst means "show the default icon". It turns false only when the custom
		// background is applied, and it is then reused below for the first-run flag.
		boolean isFirst = true;
		boolean needShowNextImage = sysInfoSpre.getBoolean("needShowNextImage",
				false);

		if (needShowNextImage) {
			long nowtime = new Date().getTime() / 1000;
			long nextShowEndTime = sysInfoSpre.getLong("nextShowImageExpiredTime", 0);
			// The expiry time is stored in seconds, like nowtime. The custom image is used only
			// while now is at or before the expiry, and only if external storage is mounted.
			if (nowtime <= nextShowEndTime) {
				// 获取sdcard路径
				if (Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
					String sdpath = Environment.getExternalStorageDirectory()
							+ "/";
					String localImgUrl = sdpath + "start/imgdownload" + "/"
							+ nextShowViewImageName;
					File localImg = new File(localImgUrl);
					bm = BitmapFactory.decodeFile(localImgUrl);

					// 将背景图设置为用户自定义图
					para.width = width;
					para.height = height;

					BitmapDrawable drawable = new BitmapDrawable(bm);
					// The decoded image becomes the layout background, and the icon bitmap is
					// cleared so only the custom image shows.
					startLayout.setBackgroundDrawable(drawable);

					imageView.setImageBitmap(null);
					isFirst = false;
				}
			} else {
				// Once the image has expired, the flag is cleared on a background thread, so later
				// launches skip this branch.
				new Thread(new Runnable() {

					public void run() {
						Editor editor = sysInfoSpre.edit();
						editor.putBoolean("needShowNextImage", false);
						editor.commit();
					}
				}).start();

			}
		}

		if (isFirst) {
			imageView.setLayoutParams(para);
			imageView.setImageBitmap(bm);
		}

		// 设置版权信息
		textView.setText(String.format("版权所有%s2000-%d 示例软件集团", "©",
				Calendar.getInstance().get(Calendar.YEAR)));

		isFirst = sysInfoSpre.getBoolean("isFirst", true);
		if (isFirst) {
			init();
		} else {
			// Later launches go straight to MainActivity after 500 ms. The wait is 1000 ms
			// whenever the custom-image flag was set at launch, even if that image had expired.
			long delay = 500l;
			if (needShowNextImage) {
				delay = 1000l;
			}

			mHandler.postDelayed(new Runnable() {
				public void run() {
					Intent intent = new Intent(WelcomeActivity.this,
							MainActivity.class);
					WelcomeActivity.this.startActivity(intent);
					WelcomeActivity.this.finish();
				}
			}, delay);
		}
		log.addLog("WELCOME", "start启动");

	}

	private void init() {
		time = System.currentTimeMillis();
		DisplayMetrics metric = new DisplayMetrics();
		// 获取屏幕信息
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// 确定当前屏幕是什么样的屏幕，手机？平板？
		if (StringUtil.isEmptyString(Constants.terminalType)) {
			// Diagonal in inches, from pixels over dpi. For example, 1080x1920 at 480 dpi gives
			// 2.25 and 4 inches and a diagonal of about 4.59, so the type is PHONE. Anything above
			// 7 inches counts as PAD.
			double midu_width = Math.pow(metric.widthPixels * 1.0f
					/ metric.xdpi, 2);
			double midu_height = Math.pow(metric.heightPixels * 1.0f
					/ metric.ydpi, 2);
			double inchs = Math.sqrt(midu_width + midu_height);
			if (inchs > 7) {
				Constants.terminalType = "PAD";
			} else {
				Constants.terminalType = "PHONE";
			}
		}
		Constants.initScreenAttrs(metric.widthPixels, metric.heightPixels,
				metric.density);
		// The scale maps the shorter side to 720 pixels. A 1080-pixel-wide portrait screen gets
		// 720 / 1080 ≈ 0.667.
		if (metric.widthPixels < metric.heightPixels) {
			Constants.setScreenScale(720f / metric.widthPixels);
		} else {
			Constants.setScreenScale(720f / metric.heightPixels);
		}
		try {
			PackageInfo packInfo = getPackageManager().getPackageInfo(
					"com.prirarix.spl.start", 0);
			Constants.VERSION_NAME = packInfo.versionName;
			Constants.VERSION_CODE = packInfo.versionCode;

			// 获取安装时间
			setInstallTime(packInfo);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, a placeholder name and code 0 are stored, and the
			// install time is left unset.
			Constants.VERSION_NAME = "无法获取版本号";
			Constants.VERSION_CODE = 0;
		}
		// 计算首页通知的padding值
		int notify_info_padding = this.getResources().getDimensionPixelSize(
				R.dimen.notify_info_padding);
		int notify_item_padding = this.getResources().getDimensionPixelSize(
				R.dimen.notify_item_padding);
		int notify_item_padding1 = this.getResources().getDimensionPixelSize(
				R.dimen.notify_item_padding1);
		// Total inset of a notification item on one side. initTask subtracts it twice from the
		// layout width.
		notifyitempadding = notify_info_padding + notify_item_padding
				+ notify_item_padding1;

		waitingThread = new Thread(startWaiting);
		waitingThread.start();
	}

	@SuppressLint("NewApi")
	private void setInstallTime(PackageInfo packInfo) {
		// 判断安卓系统版本
		if (Build.VERSION.SDK_INT > 8) {
			Constants.INSTALL_TIME = packInfo.firstInstallTime;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Makes the waiting loop exit at its next check, so it does not keep polling while the
		// activity is stopped.
		stopThread = true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop has stopped the waiting thread; it starts again unless it posted initTask
		try {
			// Joins the previous waiter before resetting stopThread. Without the join, that thread
			// could miss the stop signal and keep running beside the new one.
			waitingThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		stopThread = false;
		if (!initPosted) {
			waitingThread = new Thread(startWaiting);
			waitingThread.start();
		}
	}

	private Runnable initTask = new Runnable() {
		public void run() {
			Constants.initBaseLayoutAttrs(startLayout.getWidth(),
					startLayout.getHeight());
			// Item width is the layout width minus the inset on both sides, and the height divides
			// by the fixed ratio. For example, a 720-pixel layout with a 24-pixel inset gives 672
			// wide and 257 high.
			Float w = startLayout.getWidth() - notifyitempadding * 2f;
			int notifyitem_width = w.intValue();
			int notifyitem_height = (int) (notifyitem_width / 2.6074073f);
			Intent intent = new Intent(WelcomeActivity.this,
					HelpUseActivity.class);
			// HelpUseActivity is started first. commit then writes the preferences synchronously,
			// before this screen finishes.
			WelcomeActivity.this.startActivity(intent);
			Editor editor = sysInfoSpre.edit();
			// Persists the values measured and computed above, together with the user's login
			// settings, under sysInfo keys.
			editor.putInt("ScreenWidth", (int) Constants.getScreenWidth());
			editor.putInt("ScreenHeight", (int) Constants.getScreenHeight());
			editor.putFloat("ScreenDensity", Constants.getScreenDensity());
			editor.putBoolean("inited", Constants.isInited());
			editor.putFloat("baseLayoutWidth", Constants.getBaseLayoutWidth());
			editor.putFloat("baseLayoutHeight", Constants.getBaseLayoutHeight());
			editor.putBoolean("baseInited", Constants.isBaseInited());
			editor.putFloat("ScreenScale", Constants.getScreenScale());
			editor.putString("terminalType", Constants.terminalType);
			editor.putInt("notifyitemWidth", notifyitem_width);
			editor.putInt("notifyitemHeight", notifyitem_height);
			// 安装时间
			editor.putLong("install_time", Constants.INSTALL_TIME);

			editor.putBoolean("issendCrash", Constants.isSendCrashCheck());

			// 保存用户设置信息
			editor.putBoolean("isAutoLogin", Constants.isAutoLogin);
			editor.putBoolean("isSavePasswd", Constants.isAutoPass);
			editor.putString("startUserId", Constants.startUserId);
			editor.putString("startUserPsd", Constants.startUserPsd);

			editor.commit();
			WelcomeActivity.this.finish();
			// Called right after finish, so the closing switch slides in from the right and out to
			// the left.
			WelcomeActivity.this.overridePendingTransition(
					R.anim.dync_in_from_right,
					R.anim.dync_out_to_left);

		}
	};

}
