package com.prirarix.spl.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.prirarix.spl.start.activity.ChooseSchoolActivity;
import com.prirarix.spl.start.activity.WelcomeActivity;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.onekeynet.OneKeyNetContentView;
import com.prirarix.spl.start.onekeynet.OneKeyNetFragment;
import com.prirarix.spl.start.onekeynet.OneKeyNetLogin;
import com.prirarix.spl.start.util.BASE64Utils;
import com.prirarix.spl.start.util.Constants;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInServer;

/**
 * The app as a user starts it on the campus Wi-Fi: the launcher, then the school chosen on the chooser
 * that the main screen opens.
 */
public final class CampusStart {

	private CampusStart() {
	}

	/** Connects the Wi-Fi, starts the app (not its first run) and chooses the school; returns the main screen. */
	public static MainActivity withSchool(String school) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		app.getSharedPreferences("sysInfo", 0).edit().putBoolean("isFirst", false).commit();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		MainActivity main = Screens.<MainActivity>open(Screens.waitForNext(welcome, 1000)).get();
		ChooseSchoolActivity choose = Screens.<ChooseSchoolActivity>open(Screens.waitForNext(main, 3000)).get();
		await(() -> !Constants.getSchoolDBManager().queryAll().isEmpty());
		ChooseSchoolActivity.searchView.getSearch().setText(school);
		choose.findViewById(R.id.schoolsavebtn).performClick();
		Screens.settle(200);
		return main;
	}

	/** Runs the main looper until the condition holds (at most 10 s). */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean()
				&& System.currentTimeMillis() < end;) {
			Screens.settle(20);
		}
	}

	/**
	 * The network opens: the probe (OneKeyNetAdaptor's fixed address, answered through the stand-in
	 * server) reaches the internet, and the one-key tab, shown again, finds the phone online.
	 */
	public static void goOnline(StandInServer server) {
		server.add(r -> r.reply("<html>www.baidu.com</html>", "UTF-8"), "UTF-8", "115.239.210.27");
		MainActivity.mTabHost.setCurrentTabByTag(MainActivity.SECOND_TAG);
		MainActivity.mTabHost.setCurrentTabByTag(MainActivity.FIRST_TAG);
	}

	/** The one-key tab's screen. */
	public static OneKeyNetContentView oneKey() {
		return ((OneKeyNetFragment) MainActivity.fragmentContentList.get(0).getFragment()).getFragmentView();
	}

	/**
	 * The account typed on the login page and saved by its login button (as OneKeyNetLogin does), and
	 * accepted by the portal: from here the app goes on as after a good portal login (afterloginTo).
	 */
	public static void loggedIn(String user, String password) {
		OneKeyNetLogin login = oneKey().getLoginPage();
		((TextView) login.getView().findViewById(R.id.login_UserEdit)).setText(user);
		((TextView) login.getView().findViewById(R.id.login_PassWordEdit)).setText(password);
		Constants.sysInfoEditor.putString("user", user).putString("passwd",
				BASE64Utils.getBASE64(password.getBytes())).commit();
		Constants.loginTime = System.currentTimeMillis();
		login.afterloginTo();
	}
}
