/*
 * Drives the launcher screen as a user would, with only the "isFirst" flag in the "sysInfo"
 * preferences changing the path. On a fresh install the welcome screen opens the guide, and the
 * guide's last button clears the flag and opens the main screen. That screen has three tabs and,
 * with no school chosen, asks for one. With the flag already false, the welcome screen goes
 * straight to the main screen.
 */
package com.prirarix.spl.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.prirarix.spl.start.activity.ChooseSchoolActivity;
import com.prirarix.spl.start.activity.HelpUseActivity;
import com.prirarix.spl.start.activity.WelcomeActivity;
import com.prirarix.spl.start.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: the launcher's first run goes through the guide into the main screen, a later run goes
 * straight there.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		Screens.freshInstall();
	}

	@Test
	public void firstRunShowsGuideThenMainScreenWithThreeTabs() throws Exception {
		// waitForNext polls for up to 5 s, so a start that happens after a delay is still caught.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Screens.print(welcome);
		Intent next = Screens.waitForNext(welcome, 5000);
		assertNotNull("the welcome screen opens the guide", next);
		assertEquals(HelpUseActivity.class.getName(), next.getComponent().getClassName());

		HelpUseActivity guide = Screens.<HelpUseActivity>open(next).get();
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(3, false);
		Screens.settle(50);
		Screens.print(guide);
		guide.findViewById(R.id.tiyan).performClick();
		// The click itself must write false, which is the same state
		// laterRunGoesStraightToMainScreen sets up by hand.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("sysInfo", 0)
				.getBoolean("isFirst", true));
		next = Screens.waitForNext(guide, 1000);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		ActivityController<MainActivity> main = Screens.open(next);
		Screens.settle(200);
		for (String tab : new String[] { MainActivity.FIRST_TAG, MainActivity.SELF_SERVICE_TAG,
				MainActivity.SECOND_TAG }) {
			assertNotNull(tab, shadowOf(MainActivity.mTabHost).getSpecByTag(tab));
		}
		// One fragment entry per tab.
		assertEquals(3, MainActivity.fragmentContentList.size());
		// With no school chosen yet, the main screen starts the school chooser by itself.
		next = Screens.waitForNext(main.get(), 1000);
		assertEquals("no school chosen yet", ChooseSchoolActivity.class.getName(),
				next.getComponent().getClassName());
		// each tab's screen opens
		MainActivity.mTabHost.setCurrentTabByTag(MainActivity.SELF_SERVICE_TAG);
		Screens.settle(100);
		MainActivity.mTabHost.setCurrentTabByTag(MainActivity.SECOND_TAG);
		Screens.settle(100);
		assertEquals(MainActivity.SECOND_TAG, main.get().getCurTag());
		Screens.print(main.get());
	}

	@Test
	public void leavingDuringTheFirstRunsWaitAndComingBackOpensTheGuide() throws Exception {
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
		// The screen is stopped while 300 ms of real time pass, then brought back; the guide must
		// still open after the return.
		welcome.pause().stop();
		Thread.sleep(300);
		welcome.restart().resume();
		Intent next = Screens.waitForNext(welcome.get(), 5000);
		assertNotNull("the welcome screen opens the guide", next);
		assertEquals(HelpUseActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void laterRunGoesStraightToMainScreen() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("sysInfo", 0).edit()
				.putBoolean("isFirst", false).commit();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Moves the looper clock 600 ms ahead, so tasks the welcome screen posted with a delay run
		// without a real wait.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
		Intent next = Screens.waitForNext(welcome, 1000);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
