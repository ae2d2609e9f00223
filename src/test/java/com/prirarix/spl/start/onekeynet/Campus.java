/*
 * Shared static steps for the one-key tests, all run on Robolectric's main looper. wifi sets the
 * shadow Wi-Fi and connectivity state. start launches WelcomeActivity and then MainActivity, and
 * writes SSID into the stored school config. The other helpers press buttons and wait. start must
 * run first, because tab, pressOneKey, login and logout reach the tab through MainActivity's
 * static fragment list, and probed reads OneKeyNetContentView's static ac task. Every wait goes
 * through until, which settles the looper in 50 ms steps until its condition holds or its deadline
 * fails the test.
 */
package com.prirarix.spl.start.onekeynet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.Screens;
import com.prirarix.spl.start.activity.ChooseSchoolActivity;
import com.prirarix.spl.start.activity.WelcomeActivity;
import com.prirarix.spl.start.domain.SelfServiceConfig;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.util.Constants;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Test helpers for the one-key tab: the phone's Wi-Fi, the app started on a school's network, and
 * what a user does on the tab.
 */
public final class Campus {

	/**
	 * Used both as the network the phone joins and as the school SSID stored in the config, so the
	 * app finds itself on the school's Wi-Fi.
	 */
	static final String SSID = "CAMPUS-WIFI";

	private Campus() {
	}

	/** Joins the phone to a Wi-Fi network. */
	static void wifi(String ssid) {
		Context app = RuntimeEnvironment.getApplication();
		// Both WifiManager's connection info and ConnectivityManager's Wi-Fi network info are set
		// to connected, so code that reads either one sees the same network.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Starts the app from its launcher (not its first run) on the campus Wi-Fi, with a school chosen
	 * earlier whose network is SSID; the one-key tab shows and runs its probe.
	 */
	public static ActivityController<MainActivity> start() throws Exception {
		return start(null);
	}

	/**
	 * As start(), but the app has no school yet: the user chooses this one on the chooser the main
	 * screen opens (its network is then SSID).
	 */
	public static ActivityController<MainActivity> start(String school) throws Exception {
		// These statics are set before any screen starts, so each start begins with no login
		// running and the last auto login counted as a success.
		Constants.islastautologinsuccess = true;
		OneKeyNetContentView.isLogging = false;
		// isFirst false skips the first run. isChooseSchool is written true only for start(),
		// while start(school) writes false so the main screen opens the chooser.
		RuntimeEnvironment.getApplication().getSharedPreferences("sysInfo", 0).edit().putBoolean("isFirst", false)
				.putBoolean("isChooseSchool", school == null).commit();
		wifi(SSID);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Advances the main looper clock by 600 ms before waitForNext looks for the activity the
		// welcome screen starts.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		ActivityController<MainActivity> main = Screens.open(Screens.waitForNext(welcome, 1000));
		if (school != null) {
			// the chooser comes to the front of the main screen, and goes when it finishes
			Intent chooser = Screens.waitForNext(main.get(), 3000);
			// The main screen is paused and stopped while the chooser covers it, then restarted
			// and resumed after the save, as when another activity comes to the front.
			main.pause().stop();
			ChooseSchoolActivity choose = Screens.<ChooseSchoolActivity>open(chooser).get();
			// The search text is set only once the school database has rows, within ten seconds.
			until(() -> !Constants.getSchoolDBManager().queryAll().isEmpty(), 10000);
			ChooseSchoolActivity.searchView.getSearch().setText(school);
			choose.findViewById(R.id.schoolsavebtn).performClick();
			main.restart().resume();
		}
		// The SSID is written after the optional choice, into whatever config the database then
		// holds.
		SelfServiceConfig config = Constants.getSelfServiceConfigDBManager().getConfig();
		config.setSchoolSsid(SSID);
		Constants.getSelfServiceConfigDBManager().update(config);
		probed();
		return main;
	}

	/** Waits for the probe the tab ran when it showed. */
	static void probed() throws Exception {
		// Waits up to five seconds for the tab's probe task to finish.
		until(() -> OneKeyNetContentView.ac.getStatus() == android.os.AsyncTask.Status.FINISHED, 5000);
	}

	/** Shows the one-key tab again (from another tab): it runs its probe once more. */
	public static void showTabAgain() throws Exception {
		// Showing the tab is what starts a new probe, so it switches to SECOND_TAG and back to
		// FIRST_TAG, settling 100 ms after each switch.
		MainActivity.mTabHost.setCurrentTabByTag(MainActivity.SECOND_TAG);
		Screens.settle(100);
		MainActivity.mTabHost.setCurrentTabByTag(MainActivity.FIRST_TAG);
		Screens.settle(100);
		probed();
	}

	public static OneKeyNetContentView tab() {
		return ((OneKeyNetFragment) MainActivity.fragmentContentList.get(0).getFragment()).getFragmentView();
	}

	/** Presses the round one-key button in the middle of the tab. */
	static void pressOneKey() throws Exception {
		// The button is found as the child of the net page that has a click listener, not by id,
		// so every clickable child there gets pressed.
		ViewGroup net = tab().getNetPageLayout();
		for (int i = 0; i < net.getChildCount(); i++) {
			if (net.getChildAt(i).hasOnClickListeners()) {
				net.getChildAt(i).performClick();
			}
		}
		Screens.settle(100);
	}

	/** Types the account on the login page and presses 登录. */
	static void login(String user, String password) throws Exception {
		View page = tab().getLoginPage().getView();
		((EditText) page.findViewById(R.id.login_UserEdit)).setText(user);
		((EditText) page.findViewById(R.id.login_PassWordEdit)).setText(password);
		page.findViewById(R.id.login_LoginBtn).performClick();
	}

	/** Logs in as a user does: the one-key button, the account on the login page, 登录; waits for success. */
	public static void loggedIn(String user, String password) throws Exception {
		pressOneKey();
		login(user, password);
		// Waits up to ten seconds for a successful login; tests that expect a refusal call login
		// instead.
		until(Constants::isLoginSuccess, 10000);
	}

	/** 下线 on the logged-in page, confirmed; waits until the app is logged out. */
	public static void logout() throws Exception {
		tab().getLogoutPage().getView().findViewById(R.id.logout_LogoutBtn).performClick();
		// The confirm dialog must show within five seconds; its positive button confirms 下线.
		dialog("确定下线？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> !Constants.isLoginSuccess(), 10000);
	}

	/** Runs the main looper until the condition holds, failing after millis. */
	public static void until(Callable<Boolean> condition, long millis) throws Exception {
		// The deadline uses wall-clock time and is checked only after a false result, so a
		// condition that is already true returns at once, even with millis 0; with 10000, a
		// condition that becomes true on the fourth call returns after three 50 ms settles.
		long end = System.currentTimeMillis() + millis;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Screens.settle(50);
		}
	}

	/** Waits for a dialog with this text to show, and returns it. */
	static AlertDialog dialog(String text) throws Exception {
		// Only the latest dialog counts: it must be showing and hold the text somewhere in its
		// decor view; an older dialog with that text does not match.
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text), 5000);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** The first text box in a dialog. */
	static EditText edit(Dialog d) {
		return find(d.getWindow().getDecorView());
	}

	/**
	 * Searches depth-first in child order and returns the first EditText, or null when there is
	 * none.
	 */
	private static EditText find(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = find(((ViewGroup) v).getChildAt(i));
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}
}
