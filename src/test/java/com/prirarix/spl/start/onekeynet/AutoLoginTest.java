/*
 * Checks that a connectivity broadcast sent while the main screen is paused starts
 * AutoConnectService, and that the service logs in with the account saved in sysInfo. It also
 * checks that no login starts when auto login is off, when the Wi-Fi is not the school's SSID, or
 * when the last auto login failed. setUp adds one portal account, starts the app through Campus
 * and saves that account with auto login on. Each test pauses the screen before it sends a
 * broadcast. networkChange then runs the started service itself, because Robolectric only records
 * a started service.
 */
package com.prirarix.spl.start.onekeynet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.prirarix.spl.start.Screens;
import com.prirarix.spl.start.StandInBase;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.util.BASE64Utils;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.wifi.AutoConnectService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Auto login: when the app goes to the background, a network change starts AutoConnectService,
 * which logs in with the saved account when the phone is on the school's Wi-Fi, auto login is on,
 * and the last auto login did not fail.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest extends StandInBase {

	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		server.portal.addAccount("2014001", "pass1", 600, "8.00");
		// The controller is kept so each test can pause the screen; Campus.start also clears
		// isLogging and marks the last auto login as a success.
		main = Campus.start();
		save(true, "pass1");
	}

	@Test
	public void networkChangeLogsInInTheBackground() throws Exception {
		main.pause();
		assertTrue(networkChange());
		Campus.until(Constants::isLoginSuccess, 10000);
		assertEquals("2014001", server.portal.onlineUser());
	}

	@Test
	public void autoLoginOnlyUnderItsConditions() throws Exception {
		main.pause();
		// With auto login off the broadcast still starts the service, so networkChange returns
		// true, but isLogging is never set.
		save(false, "pass1");
		assertTrue(networkChange());
		assertFalse("auto login off", OneKeyNetContentView.isLogging);

		save(true, "pass1");
		Campus.wifi("OTHER-WIFI");
		assertTrue(networkChange());
		assertFalse("not the school's Wi-Fi", OneKeyNetContentView.isLogging);

		Campus.wifi(Campus.SSID);
		// old-pass does not match the portal's pass1, so this login fails and adds the one failure
		// row that the last step relies on.
		save(true, "old-pass");
		assertTrue(networkChange());
		assertTrue(OneKeyNetContentView.isLogging);
		// The failure rows are counted only after the failing login has ended.
		Campus.until(() -> !OneKeyNetContentView.isLogging, 10000);
		assertEquals(1, Constants.getDetailDBManager().queryLoginFailList().size());

		// The right password is back, but the recorded failure blocks this auto login, so no one
		// is online afterwards.
		save(true, "pass1");
		assertTrue(networkChange());
		assertFalse("the last auto login failed", OneKeyNetContentView.isLogging);
		assertNull(server.portal.onlineUser());
	}

	private static void save(boolean autoLogin, String password) {
		// The password is stored Base64-encoded under passwd, and commit writes it before the
		// broadcast is sent.
		Constants.sysInfoEditor.putBoolean("isAutoLogin", autoLogin).putString("user", "2014001")
				.putString("passwd", BASE64Utils.getBASE64(password.getBytes())).commit();
	}

	/** Sends the system's network change; if it starts the auto-connect service, runs it. */
	private static boolean networkChange() throws Exception {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Lets the receiver run on the main looper before the test asks which service it started.
		Screens.settle(50);
		// Robolectric removes the intent it returns here, so each call sees only the service
		// started by this broadcast.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (service == null) {
			return false;
		}
		assertEquals(AutoConnectService.class.getName(), service.getComponent().getClassName());
		// Creates the service with the recorded intent and delivers one start command with flags 0
		// and startId 1.
		Robolectric.buildService(AutoConnectService.class, service).create().startCommand(0, 1);
		return true;
	}
}
