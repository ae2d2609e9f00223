/*
 * Walks the school selection flows from WelcomeActivity. start() goes through MainActivity to
 * ChooseSchoolActivity and waits for the list, and pick() searches and saves the first match.
 * sync() switches tabs so the one-key tab reruns the probe and updates the school list, and
 * openSwitch() opens SettingChooseSchoolActivity from the left menu. Checks read the saved
 * SelfServiceConfig, the preferences, the school database, the left menu and the self-service
 * tab's visibility. Each test must call start() first, because it sets main, which openSwitch
 * needs.
 */
package com.prirarix.spl.start.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.Screens;
import com.prirarix.spl.start.StandInBase;
import com.prirarix.spl.start.activity.ChooseSchoolActivity;
import com.prirarix.spl.start.activity.SettingChooseSchoolActivity;
import com.prirarix.spl.start.activity.WelcomeActivity;
import com.prirarix.spl.start.domain.School;
import com.prirarix.spl.start.domain.SelfServiceConfig;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.SchoolPool;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.PortalService;

/**
 * Choosing the school on first start, switching it from the settings menu, and the school list sync,
 * run from the app's start against the school service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolTest extends StandInBase {

	/**
	 * Set by start() and read by openSwitch to find the activity that main starts.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		// the portal probe finds the internet open
		server.portal.network = PortalService.Network.FREE;
		// isFirst false skips the guide but leaves isChooseSchool unset, so the main screen opens
		// the chooser.
		prefs().edit().putBoolean("isFirst", false).commit();
	}

	@Test
	public void chooseSchoolOnFirstStart() throws Exception {
		ChooseSchoolActivity choose = start();
		pick(choose, "sdjt");
		assertTrue(choose.isFinishing());
		SelfServiceConfig c = Constants.getSelfServiceConfigDBManager().getConfig();
		// The saved config carries the school's uuid and login fields. isChooseSchool is set so
		// that later starts skip the chooser.
		assertEquals("489", c.getSchoolUuid());
		assertEquals("http://campus-a.portal.example/weblt/do_login.jsp", c.getSchoolWtUrl());
		assertEquals("sdjtu", c.getSchoolWtCallBack());
		assertTrue(prefs().getBoolean("isChooseSchool", false));
		assertEquals("山东交通学院", menuText(R.id.schoolname));
		// This school has a self-service hall, so the tab shows.
		assertEquals(View.VISIBLE, MainActivity.selfservicetab.getVisibility());
	}

	@Test
	public void switchSchoolFromSettingsMenu() throws Exception {
		// the self-service hall of 示例理工大学 answers the probe (entry, frame, login page)
		server.add(r -> r.reply(r.path.endsWith(".jsf") ? "<b id=verify></b><img src=\"../code.jsp\"><form name=loginform action=in.jsf></form>"
				: r.path.endsWith("frame") ? "<script>self.location=\"module/login.jsf\"</script>" : "<iframe id=entry src=frame></iframe>", "GBK"),
				"GBK", "self.sllgdx.example");
		// The handler added above answers the hall's host. Paths ending in .jsf get a login form,
		// paths ending in frame get a script that moves to module/login.jsf, and any other path
		// gets an iframe pointing at frame, all in GBK.
		pick(start(), "sdjt");
		// sync loads the updated school list, which holds the hall addresses the switches below
		// rely on.
		sync();
		// a school without a self-service hall: saved without a probe, the self-service tab hides
		SettingChooseSchoolActivity sw = openSwitch();
		pick(sw, "slsf");
		assertTrue(sw.isFinishing());
		assertEquals("511", Constants.getSelfServiceConfigDBManager().getConfig().getSchoolUuid());
		assertEquals("示例师范学院", menuText(R.id.schoolname));
		assertEquals(View.GONE, MainActivity.selfservicetab.getVisibility());
		// a school with a hall: probed, saved, and its address uploaded to the school service
		SettingChooseSchoolActivity sw2 = openSwitch();
		pick(sw2, "sllg");
		// The hall probe runs in the background, so the activity finishes only after it passes.
		until("the hall answers", sw2::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		SelfServiceConfig c = Constants.getSelfServiceConfigDBManager().getConfig();
		assertEquals("510", c.getSchoolUuid());
		assertEquals("http://self.sllgdx.example/selfservice", c.getUrl());
		assertEquals(View.VISIBLE, MainActivity.selfservicetab.getVisibility());
		// The server's record for school 510 gets a newer updateTime than the 1500000000 the
		// synced list carries.
		until("the address is uploaded", () -> server.school.schools.get("510").updateTime > 1500000000L);
	}

	@Test
	public void schoolListSyncAndNextWelcomeImage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the SD card the image goes to
		pick(start(), "sdjt");
		sync();
		// After sync, the local school table holds the server's names, hall addresses and latest
		// update time.
		School s = Constants.getSchoolDBManager().getSchoolByUuid("510");
		assertEquals("示例理工大学", s.getName());
		assertEquals("http://self.sllgdx.example/selfservice", s.getSelfUrl());
		assertEquals(Integer.valueOf(1), SchoolPool.getAllSchool().get("示例师范学院").getHasSelf());
		assertEquals(1500000000L, Constants.getSchoolDBManager().getLastesUpdateTime());
		File img = new File(Environment.getExternalStorageDirectory(), "start/imgdownload/showNextImage.png");
		until("the next welcome image is saved", img::exists);
		// main is paused before a new WelcomeActivity is built; the new welcome screen uses the
		// downloaded image, 80 pixels high, as its background.
		main.pause();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(80, ((BitmapDrawable) welcome.findViewById(R.id.start_layout).getBackground()).getBitmap().getHeight());
	}

	@Test
	public void searchByNameAndInitialsNoMatchAndCancel() throws Exception {
		ChooseSchoolActivity choose = start();
		ListView list = (ListView) choose.findViewById(R.id.datalist);
		search(choose, "交通");
		// A Chinese fragment matches one school by name.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("山东交通学院", list.getAdapter().getItem(0));
		search(choose, "SDJ");
		// Latin letters are matched too, here giving two schools; a query with no match hides the
		// list.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.getVisibility());
		search(choose, "北京");
		assertEquals(View.GONE, list.getVisibility());
		// Saving with no match shows a toast and keeps the chooser open; cancel closes it without
		// setting isChooseSchool or a school uuid.
		choose.findViewById(R.id.schoolsavebtn).performClick();
		assertEquals("无匹配学校", ShadowToast.getTextOfLatestToast());
		assertFalse(choose.isFinishing());
		choose.findViewById(R.id.schoolcancelbtn).performClick();
		assertTrue(choose.isFinishing());
		assertFalse(prefs().getBoolean("isChooseSchool", true));
		assertEquals("", Constants.getSelfServiceConfigDBManager().getConfig().getSchoolUuid());
	}

	@Test
	public void selfAddressRule() {
		for (String invalid : new String[] { null, "", "  ", "http://", "HTTPS://", "http:///" }) {
			// selfAddrValidator returns true for input it rejects: null, blank text, a bare scheme
			// in any case, and a scheme with an empty host.
			assertTrue(invalid, SettingChooseSchoolActivity.selfAddrValidator(null, invalid));
		}
		// An address without a scheme passes, and so does an https address without a path.
		assertFalse(SettingChooseSchoolActivity.selfAddrValidator(null, "self.example/selfservice/"));
		assertFalse(SettingChooseSchoolActivity.selfAddrValidator(null, "https://self.example"));
	}

	@Test
	public void switchWhoseHallDoesNotAnswer() throws Exception {
		pick(start(), "sdjt");
		sync();
		// the school stays chosen, as the code's rollback does, and the screen stays open
		SettingChooseSchoolActivity sw = openSwitch();
		// This school's hall does not answer, so a toast starting with the hall-address text
		// appears, and the activity stays open with the school still saved.
		pick(sw, "slcj");
		until("the probe fails", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("您选择的学校自助大厅地址"));
		assertFalse(sw.isFinishing());
		assertEquals("512", Constants.getSelfServiceConfigDBManager().getConfig().getSchoolUuid());
		sw.findViewById(R.id.schoolcancelbtn).performClick();
		// the chosen school is cleared (as a save elsewhere does) before the probe fails
		SettingChooseSchoolActivity sw2 = openSwitch();
		pick(sw2, "sllg");
		// Clearing the static school while the probe runs sends the failure to the other toast,
		// and this time the activity finishes.
		SettingChooseSchoolActivity.school = null;
		until("the probe fails", sw2::isFinishing);
		assertEquals("自助大厅网址检测失败，请校对网址后再修改", ShadowToast.getTextOfLatestToast());
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("sysInfo", 0);
	}

	/** A later start of the app (the guide is done) up to the school chooser the main screen opens. */
	private ChooseSchoolActivity start() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// 600 ms of looper time lets the welcome screen's delayed start of MainActivity fire.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		main = Screens.open(Screens.waitForNext(welcome, 1000));
		Intent next = Screens.waitForNext(main.get(), 1000);
		assertEquals(ChooseSchoolActivity.class.getName(), next.getComponent().getClassName());
		ChooseSchoolActivity choose = Screens.<ChooseSchoolActivity>open(next).get();
		// The chooser shows a dialog while the list loads, so the dialog closing means the list is
		// ready.
		until("the school list is loaded", () -> !choose.dialog.isShowing());
		return choose;
	}

	private static void search(Activity a, String text) {
		((EditText) a.findViewById(R.id.search)).setText(text);
	}

	/** Searches, takes the first school listed and saves. */
	private static void pick(Activity a, String text) {
		search(a, text);
		((ListView) a.findViewById(R.id.datalist)).performItemClick(null, 0, 0);
		a.findViewById(R.id.schoolsavebtn).performClick();
	}

	/** Back on the one-key tab, the app finds the internet open and syncs the school list. */
	private void sync() throws Exception {
		// Switching to the second tab and back makes the first tab show again, which reruns its
		// probe; with the network free, the app then syncs the schools.
		MainActivity.mTabHost.setCurrentTabByTag(MainActivity.SECOND_TAG);
		MainActivity.mTabHost.setCurrentTabByTag(MainActivity.FIRST_TAG);
		until("the school list is synced", () -> MainActivity.isSuccessUpdateSchoollist);
	}

	/** Settings menu → "切换学校". */
	private SettingChooseSchoolActivity openSwitch() throws Exception {
		MainActivity.leftMenu.getmenu().getSecondaryMenu().findViewById(R.id.changeschoolLayout).performClick();
		// The menu entry starts the activity from main, so the intent is taken from main's shadow.
		return Screens.<SettingChooseSchoolActivity>open(shadowOf(main.get()).getNextStartedActivity()).get();
	}

	private static String menuText(int id) {
		return ((TextView) MainActivity.leftMenu.getmenu().getSecondaryMenu().findViewById(id)).getText().toString();
	}

	private static void until(String what, BooleanSupplier done) throws InterruptedException {
		// Waits up to 15 s of wall time, running 200 ms of looper time and sleeping 20 ms each
		// round.
		for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(20)) {
			assertTrue(what, System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		}
	}
}
