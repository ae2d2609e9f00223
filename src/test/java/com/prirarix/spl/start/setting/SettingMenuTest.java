/*
 * Exercises the settings menu from a cold start. setUp installs one handler on the shared test
 * server that logs every request and answers a few hosts. start() then goes through
 * WelcomeActivity into MainActivity and opens the side menu from the title bar. Tests click menu
 * rows, answer the AlertDialogs that follow, and check the "sysInfo" SharedPreferences, the
 * self-service config, the school table and the next started activity. The request log, the
 * uploaded addresses and the online flag are written on the server's threads and read on the test
 * thread, hence the concurrent collections and the volatile field.
 */
package com.prirarix.spl.start.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.prirarix.spl.start.R;
import com.prirarix.spl.start.Screens;
import com.prirarix.spl.start.StandInBase;
import com.prirarix.spl.start.activity.SettingChooseSchoolActivity;
import com.prirarix.spl.start.activity.SuggestActivity;
import com.prirarix.spl.start.activity.WebBrowserActivity;
import com.prirarix.spl.start.activity.WelcomeActivity;
import com.prirarix.spl.start.domain.School;
import com.prirarix.spl.start.domain.SelfServiceConfig;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.setting.activity.AboutActivity;
import com.prirarix.spl.start.setting.activity.AboutWebViewActivity;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.SchoolPool;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings menu: each job started from the app's start, with the menu opened from the title bar.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingMenuTest extends StandInBase {

	/**
	 * The handler serves the hall's pages under this address's path, /selfservice.
	 */
	private static final String HALL = "http://hall.example/selfservice";

	/** host + path of every request the app sent. */
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	/** The school service's self-service addresses, by school uuid. */
	private final Map<String, String> cloudSelfUrls = new ConcurrentHashMap<String, String>();
	private volatile boolean online;
	private MainActivity main;
	private View menu;

	@Before
	public void setUp() throws Exception {
		// Minimal stand-ins kept in this test: the portal probe (online once the test says so), a
		// self-service hall at HALL's path, the school service's address upload, an empty version file.
		server.add(r -> {
			// Logged as host plus path, then the params map's own text form, e.g.
			// portal.example/eportal/InterFace.do?{userIndex=abc}.
			requests.add(r.host + r.path + (r.params.isEmpty() ? "" : "?" + r.params));
			String base = HALL.substring(HALL.indexOf("/", 7));
			// This host answers only once a test sets online; until then it falls through to a
			// 404.
			if (r.host.equals("115.239.210.27") && online) {
				r.reply("<a href=\"http://www.baidu.com\">baidu.com</a>", "UTF-8");
			} else if (r.host.equals("hall.example") && r.path.equals(base)) {
				// The entry page, its frame and the frame's redirect lead to a login form named
				// loginform with a captcha image, the chain a reachable hall answers with.
				r.reply("<iframe id=\"entry\" src=\"frame.jsf\"></iframe>", "UTF-8");
			} else if (r.host.equals("hall.example") && r.path.equals(base + "/frame.jsf")) {
				r.reply("<script>self.location=\"" + base + "/module/web/login.jsf\"</script>", "UTF-8");
			} else if (r.host.equals("hall.example") && r.path.equals(base + "/module/web/login.jsf")) {
				r.reply("<form name=\"loginform\" action=\"login.jsf\"><input id=\"verify\" name=\"verify\">"
						+ "<img src=\"../../common/verify.jsp\"></form>", "UTF-8");
			} else if (r.host.equals("su.example") && r.path.equals("/das/modifySchoolSelfUrl")) {
				// The last address uploaded for each school uuid is kept for the tests to read.
				cloudSelfUrls.put(r.param("uuid"), r.param("selfUrl"));
				r.reply("success", "UTF-8");
			} else if (r.host.equals("updates.example")) {
				// An empty version file means there is nothing to update.
				r.reply(200, "text/xml", new byte[0]); // an empty version file: nothing to update
			} else {
				// Every other request gets a 404, which is what makes hall.example/other fail its
				// probe.
				r.reply(404, "text/plain", "no such page".getBytes("UTF-8"));
			}
		}, "UTF-8", "115.239.210.27", "hall.example", "su.example", "updates.example", "portal.example");
		start();
	}

	@After
	public void tearDown() {
		// Cleared so proxy settings made during one test do not carry into the next in the same
		// JVM.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Launches the app (not its first run) into the main screen and opens the menu from the title bar. */
	private void start() throws Exception {
		// Not a first run, so the welcome screen goes on to the main screen.
		prefs().edit().putBoolean("isFirst", false).commit();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Running the main looper 600 ms ahead lets the welcome screen's delayed start of the next
		// activity run.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		main = Screens.<MainActivity>open(Screens.waitForNext(welcome, 1000)).get();
		Screens.settle(200);
		shadowOf(main).getNextStartedActivity(); // the school chooser of a fresh install
		// The title bar's third area opens the side menu.
		MainActivity.titleLayout.findViewById(R.id.titleLayout3).performClick();
		Screens.settle(50);
		// Rows are found in the menu's secondary view from here on.
		menu = MainActivity.leftMenu.getmenu().getSecondaryMenu();
		assertTrue(menu.isShown());
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("sysInfo", 0);
	}

	private void click(int id) throws Exception {
		menu.findViewById(id).performClick();
		Screens.settle(50);
	}

	private static AlertDialog dialog() {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// Fails unless the latest dialog exists and is still showing.
		assertTrue(d != null && d.isShowing());
		return d;
	}

	private static void press(int button) throws Exception {
		dialog().getButton(button).performClick();
		Screens.settle(50);
	}

	private static String title(AlertDialog d) {
		return shadowOf(d).getTitle().toString();
	}

	/**
	 * Takes a Callable so the conditions may throw, unlike the BooleanSupplier waits.
	 */
	private static void until(String what, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Screens.settle(50);
		}
	}

	private Intent next() throws Exception {
		Intent next = Screens.waitForNext(main, 1000);
		assertNotNull(next);
		return next;
	}

	@Test
	public void feeReminderOkSavesDaysCancelLeavesItOff() throws Exception {
		CheckBox check = (CheckBox) menu.findViewById(R.id.setup_FeeNotifyCheck);
		TextView text = (TextView) menu.findViewById(R.id.setup_FeeNotifyText);
		check.performClick();
		Screens.settle(50);
		AlertDialog d = dialog();
		assertEquals("输入提醒时间：", title(d));
		// Two increments take the day count from its starting value to 3, as stored and shown
		// below.
		d.findViewById(R.id.increment).performClick();
		d.findViewById(R.id.increment).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(prefs().getBoolean("isFeeNotify", false));
		assertEquals(3, prefs().getInt("FeeNotifyDays", 0));
		assertEquals("每月最后3天提醒充值", text.getText().toString());
		assertTrue(check.isChecked());

		// Turning the reminder off needs no dialog and clears the setting at once.
		check.performClick(); // off
		assertFalse(prefs().getBoolean("isFeeNotify", true));
		check.performClick();
		Screens.settle(50);
		// Cancelling the dialog leaves the box unchecked and the text back at its plain monthly
		// form.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(check.isChecked());
		assertFalse(prefs().getBoolean("isFeeNotify", true));
		assertEquals("每月提醒充值", text.getText().toString());
	}

	@Test
	public void newsPushOffThenOnBindsPushWhenOnline() throws Exception {
		// The row is hidden by the code; its check box still carries the setting.
		CheckBox check = (CheckBox) menu.findViewById(R.id.setup_SaveNotifyCheck);
		// News push starts on.
		assertTrue(check.isChecked());
		// Turning it off also clears bind_flag.
		check.performClick();
		assertFalse(prefs().getBoolean("isNewsNotify", true));
		assertFalse(prefs().getBoolean("bind_flag", false));
		// Online, so the bind that follows turning it back on can complete.
		online = true;
		check.performClick();
		assertTrue(prefs().getBoolean("isNewsNotify", false));
		// The bind finishes in the background; bind_flag turns true when it does.
		until("the push bind", () -> prefs().getBoolean("bind_flag", false));
		assertEquals(PushManager.getChannelId(), prefs().getString("channelId", null));
		assertTrue(PushManager.isLbsEnabled());
	}

	@Test
	public void clearAccountInfoTurnsOffAutoLoginAndSavedPassword() throws Exception {
		// Both flags start on so the clear can be seen turning them off.
		prefs().edit().putBoolean("isAutoLogin", true).putBoolean("isSavePasswd", true).commit();
		click(R.id.setup_SaveOKNLayout);
		assertEquals("提示", title(dialog()));
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(prefs().getBoolean("isAutoLogin", true));
		assertFalse(prefs().getBoolean("isSavePasswd", true));
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void versionLabelAndCheckVersionStartsTheDownload() throws Exception {
		// The label is "v", the version name, a space and the number shown.
		assertEquals("v" + Constants.VERSION_NAME + " 1421",
				((TextView) menu.findViewById(R.id.setup_VersionName)).getText().toString());
		click(R.id.setup_CheckVersion);
		assertTrue(ShadowToast.showedToast("正在检查更新..."));
		until("the version file request", () -> requests.contains("updates.example/das/appnotify/version.xml"));
		// The update manager is set back to null when the check ends.
		until("the check's end", () -> Constants.updateManager == null);
	}

	@Test
	public void clearNoticesOpensItsDialogWhoseConfirmEmptiesTheImageCache() throws Exception {
		// External storage must read as mounted for the cache folder to be used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "start/imgdownload");
		dir.mkdirs();
		File img = new File(dir, "notice1.png");
		assertTrue(img.createNewFile());
		click(R.id.setup_clearNotifyLayout);
		assertEquals("清空通知记录", title(dialog()));
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(img.exists());
	}

	@Test
	public void editSelfServiceUrlProbesSavesAndUploads() throws Exception {
		chooseSchool();
		View row = menu.findViewById(R.id.updateselfaddrLayout);
		assertEquals(View.VISIBLE, row.getVisibility());
		row.performClick();
		Screens.settle(50);
		assertEquals("修改自助大厅网址", title(dialog()));
		assertEquals("http://old.example/selfservice", SettingContentView.et.getText().toString());
		// Typed without a scheme and with a trailing slash; the address stored is HALL.
		SettingContentView.et.setText("hall.example/selfservice/");
		press(DialogInterface.BUTTON_POSITIVE);
		until("the address saved", () -> "修改已保存".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(HALL, Constants.getSelfServiceConfigDBManager().getConfig().getUrl());
		// The school's row in the database and its copy in SchoolPool both take the new address.
		assertEquals(HALL, Constants.getSchoolDBManager().getSchoolByUuid("u1").getSelfUrl());
		assertEquals(HALL, SchoolPool.schoolMaps.get("u1").getSelfUrl());
		// The upload to the school service runs in the background.
		until("the upload", () -> HALL.equals(cloudSelfUrls.get("u1")));
	}

	@Test
	public void selfServiceUrlRuleRefusesEmptyAndBareSchemeAndUnreachableHall() throws Exception {
		// A true result means refused: empty text, a bare scheme and a host with non-ASCII letters
		// all fail the rule, while HALL passes it.
		assertTrue(SettingContentView.selfAddrValidator(main, ""));
		assertTrue(SettingContentView.selfAddrValidator(main, "http://"));
		assertTrue(SettingContentView.selfAddrValidator(main, "http://自助.example"));
		assertFalse(SettingContentView.selfAddrValidator(main, HALL));

		chooseSchool();
		for (String typed : new String[] { "", "http://", "hall.example/other" }) {
			menu.findViewById(R.id.updateselfaddrLayout).performClick();
			Screens.settle(50);
			SettingContentView.et.setText(typed);
			press(DialogInterface.BUTTON_POSITIVE);
			// hall.example/other passes the local rule, so it is probed; the 404 makes the save
			// fail.
			if (typed.startsWith("hall")) {
				until("the probe's answer", () -> !SettingContentView.issubmiting);
				assertTrue(requests.contains("hall.example/other"));
				assertNotEquals("修改已保存", ShadowToast.getTextOfLatestToast());
			} else {
				assertEquals("自助大厅网址不能为空", ShadowToast.getTextOfLatestToast());
			}
			// After every refused address the saved one is unchanged.
			assertEquals("http://old.example/selfservice",
					Constants.getSelfServiceConfigDBManager().getConfig().getUrl());
		}
		// None of the refused addresses was uploaded.
		assertTrue(cloudSelfUrls.isEmpty());
	}

	/** What choosing a school with a self-service hall leaves behind. */
	private void chooseSchool() throws Exception {
		// School u1 with an old hall address, which the tests above replace.
		School s = new School("u1", "示例大学", "http://old.example/selfservice", "CAMPUS", "", 0);
		s.setHasSelf(School.HAS_SELF);
		Constants.getSchoolDBManager().add(s);
		SchoolPool.init();
		SelfServiceConfig c = Constants.getSelfServiceConfigDBManager().getConfig();
		c.setUrl(s.getSelfUrl());
		c.setSchoolUuid("u1");
		Constants.getSelfServiceConfigDBManager().update(c);
		// Marks a school as chosen, and refreshSchoolName lets the menu show the self-service
		// address row.
		prefs().edit().putBoolean("isChooseSchool", true).commit();
		MainActivity.leftMenu.refreshSchoolName();
		Screens.settle(50);
	}

	@Test
	public void switchSchoolOpensTheSchoolChooser() throws Exception {
		click(R.id.changeschoolLayout);
		assertEquals(SettingChooseSchoolActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void feedbackOpensTheFeedbackPageOr404WhenNotThrough() throws Exception {
		// With no Wi-Fi set, the feedback page loads its web address.
		assertEquals("http://tieba.baidu.com/p/2914316453", feedbackPage()); // mobile data
		// on Wi-Fi, while the network is not through yet
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Wi-Fi is set both by type and as the active network, so either lookup the app makes sees
		// it.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		// On Wi-Fi that is not yet through, the page falls back to the packaged 404.html.
		assertEquals("file:///android_asset/404.html", feedbackPage());
		assertNotNull(main.getAssets().open("404.html"));
	}

	private String feedbackPage() throws Exception {
		click(R.id.setup_SuggestBtn);
		SuggestActivity suggest = Screens.<SuggestActivity>open(next()).get();
		return shadowOf((WebView) suggest.findViewById(R.id.suggestwebview)).getLastLoadedUrl();
	}

	@Test
	public void goOfflineStartsTheLogout() throws Exception {
		// The portal address and user index the logout request is built from.
		prefs().edit().putString("url", "http://portal.example/eportal/InterFace.do").putString("userIndex", "abc").commit();
		click(R.id.downcloseWiFi);
		until("the logout request", () -> requests.contains("portal.example/eportal/InterFace.do?{userIndex=abc}"));
	}

	@Test
	public void helpOpensHelpPage() throws Exception {
		// Reset first, since the flag is static and a prior test may have left it set.
		SettingContentView.isHelpOpen = false;
		click(R.id.helplayout);
		WebBrowserActivity help = Screens.<WebBrowserActivity>open(next()).get();
		assertEquals("file:///android_asset/help.html",
				shadowOf((WebView) help.findViewById(R.id.suggestwebview)).getLastLoadedUrl());
		assertNotNull(help.getAssets().open("help.html"));
		help.findViewById(R.id.titleLeftlayout).performClick();
		// Leaving the help page clears the flag again.
		assertFalse(SettingContentView.isHelpOpen);
	}

	@Test
	public void aboutShowsVersionAndOpensPrivacyText() throws Exception {
		click(R.id.aboutlayout);
		AboutActivity about = Screens.<AboutActivity>open(next()).get();
		assertEquals("v" + Constants.VERSION_NAME + " 1421",
				((TextView) about.findViewById(R.id.about_versionName)).getText().toString());
		about.findViewById(R.id.privatepolicy).performClick();
		// The privacy link starts AboutWebViewActivity, which is then opened to read its text.
		Intent next = shadowOf(about).getNextStartedActivity();
		assertEquals(AboutWebViewActivity.class.getName(), next.getComponent().getClassName());
		AboutWebViewActivity policy = Screens.<AboutWebViewActivity>open(next).get();
		assertTrue(Screens.texts(policy.getWindow().getDecorView()).contains("隐私政策"));
	}

	@Test
	public void crashLogUploadOnOff() throws Exception {
		// Each click flips the crash-log setting; two clicks bring it back to off.
		click(R.id.sendcrash_Check);
		assertTrue(prefs().getBoolean("issendCrash", false));
		click(R.id.sendcrash_Check);
		assertFalse(prefs().getBoolean("issendCrash", true));
	}

	@Test
	public void autoLoginOnAfterRiskDialogOffAndCancel() throws Exception {
		CheckBox check = (CheckBox) menu.findViewById(R.id.autologin_Check);
		// Turning auto login on first shows the risk notice; it takes effect only on confirm.
		click(R.id.autologin_Check);
		assertEquals("自动登录风险须知", title(dialog()));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(prefs().getBoolean("isAutoLogin", false));
		// Turning it off needs no dialog.
		click(R.id.autologin_Check);
		assertFalse(prefs().getBoolean("isAutoLogin", true));
		click(R.id.autologin_Check);
		// Cancelling the notice leaves the box unchecked and the setting off.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(check.isChecked());
		assertFalse(prefs().getBoolean("isAutoLogin", true));
	}

	@Test
	public void qrCodeDialogShowsTheCode() throws Exception {
		click(R.id.downcode);
		AlertDialog d = dialog();
		assertEquals("小锐助手二维码", title(d));
		// The dialog's content view is the image of the code.
		assertTrue(shadowOf(d).getView() instanceof ImageView);
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(d.isShowing());
	}
}
