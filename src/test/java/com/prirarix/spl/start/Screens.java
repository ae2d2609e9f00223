/*
 * Test helpers that reset the app's static state, drive Robolectric's main looper while real
 * background threads run, follow started intents from one activity to the next, and collect the
 * visible text of a screen. freshInstall belongs in each test's setup, before any activity is
 * built. waitForNext and open chain, so a test can move from a screen to the one it launched.
 */
package com.prirarix.spl.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirarix.spl.start.activity.ChooseSchoolActivity;
import com.prirarix.spl.start.activity.SettingChooseSchoolActivity;
import com.prirarix.spl.start.crash.CrashHandler;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.onekeynet.OneKeyNetFragment;
import com.prirarix.spl.start.suservice.udp.APPUDPServer;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.SchoolPool;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helpers: follow the app from screen to screen as a user would, and read what a screen shows.
 */
public final class Screens {

	/**
	 * Static helpers only; no instances.
	 */
	private Screens() {
	}

	/**
	 * The app keeps its state in static fields, which outlive one test in the same sandbox: clear
	 * the database handles, settings, caches, Wi-Fi handle and login state so that each test starts as
	 * a fresh install.
	 */
	public static void freshInstall() throws Exception {
		// the last one-key tab reads the Wi-Fi handle from a thread of its own: stop it first
		if (MainActivity.fragmentContentList != null && !MainActivity.fragmentContentList.isEmpty()
				&& MainActivity.fragmentContentList.get(0).getFragment() instanceof OneKeyNetFragment
				&& ((OneKeyNetFragment) MainActivity.fragmentContentList.get(0).getFragment()).getFragmentView() != null) {
			((OneKeyNetFragment) MainActivity.fragmentContentList.get(0).getFragment()).getFragmentView().stopTime();
			// A short pause lets that thread see the stop before its Wi-Fi handle is cleared
			// below.
			Thread.sleep(20);
		}
		// an earlier test's app may still have threads waiting to post to its screens (the Wi-Fi
		// list's refresh and connect timers): wake them so they end without posting; the Su
		// listener's socket goes with its app
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Unnamed threads get default names such as Thread-3. Named threads, such as the JVM's
			// own or Robolectric's, are not matched and keep running.
			if (t.getName().matches("Thread-\\d+")) {
				t.interrupt();
			}
		}
		APPUDPServer.close();
		Thread.sleep(20);
		// Anything those threads had already posted runs now, before the state below is cleared.
		ShadowLooper.idleMainLooper();
		// threads left running by an earlier test's app must not end the JVM through CrashHandler
		if (Thread.getDefaultUncaughtExceptionHandler() == null) {
			// A handler is installed only when none is set, so a handler a test chose earlier is
			// kept. This one prints the stack trace instead.
			Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
		}
		// Fields are matched by name, so a new static field ending in DBManager or dbManager is
		// cleared as well. Final fields are skipped because setting them would fail.
		for (Field f : Constants.class.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
					&& (f.getName().endsWith("DBManager") || f.getName().endsWith("dbManager")
							|| f.getName().equals("dataBaseHelper") || f.getName().equals("sysInfoSpre")
							|| f.getName().equals("sysInfoEditor") || f.getName().equals("wifiAdmin"))) {
				f.setAccessible(true);
				f.set(null, null);
			}
		}
		SchoolPool.isInit = false;
		SchoolPool.schoolMaps.clear();
		// A chained assignment, so both flags become false.
		MainActivity.isSuccessUpdateSchoollist = Constants.isGetNextImage = false;
		ChooseSchoolActivity.searchView = null;
		ChooseSchoolActivity.school = SettingChooseSchoolActivity.school = null;
		CrashHandler.issendCrash = false;
		Constants.updateManager = null;
		Constants.setLogin(false);
	}

	/** Runs the main looper until it is idle, letting real background threads finish meanwhile. */
	public static void settle(long millis) throws InterruptedException {
		// The do-while idles at least once even when millis is 0. The final idle runs work that
		// was posted during the last sleep.
		long end = System.currentTimeMillis() + millis;
		do {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		ShadowLooper.idleMainLooper();
	}

	/** Waits until the activity starts another one, and returns its intent. */
	public static Intent waitForNext(Activity from, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// The looper is idled before each check, so a start that was posted to it is counted.
			// After millis with no start the method returns null, and a caller that then reads
			// getComponent fails there.
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(from).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(20);
		}
		return null;
	}

	/** Starts the activity an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> open(Intent intent) throws Exception {
		// The cast is unchecked, so a wrong T only shows up where the result is used.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup runs create, start, postCreate, resume and visible, as a launch would.
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** The texts of every visible text view under a view. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A hidden view ends the walk for its whole subtree, so text under an INVISIBLE or GONE
		// container is never collected, even if the children themselves are visible.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			// Blank texts are dropped and the rest are trimmed: "  " is skipped, and " OK " is
			// added as "OK".
			if (t != null && t.toString().trim().length() > 0) {
				out.add(t.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** Prints the activity reached and the visible texts of its window. */
	public static void print(Activity a) {
		System.out.println("== " + a.getClass().getName());
		// The decor view covers the whole window, so titles outside the content view are printed
		// too.
		for (String t : texts(a.getWindow().getDecorView())) {
			System.out.println("   " + t);
		}
	}
}
