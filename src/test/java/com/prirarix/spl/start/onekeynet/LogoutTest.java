/*
 * setUp adds account 2014001 with 90 and 3.00, starts the app and logs in, so every test begins
 * online. Each test logs out with Campus.logout, then checks the toast, the portal's online user,
 * the reset online clock and the logout time in the login detail rows. The last test first
 * destroys MainActivity and builds a new one.
 */
package com.prirarix.spl.start.onekeynet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.StandInBase;
import com.prirarix.spl.start.domain.OneKeyLoginDetail;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.util.Constants;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Logout: 下线 on the logged-in page logs out at the portal the login went through, also when the
 * screen was built anew since (the portal's address and the user index are then read back from the
 * settings).
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends StandInBase {

	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		// Kept so the last test can destroy the first main screen.
		server.portal.addAccount("2014001", "pass1", 90, "3.00");
		main = Campus.start();
		Campus.loggedIn("2014001", "pass1");
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		Campus.logout();
		assertTrue(ShadowToast.showedToast("下线成功"));
		assertNull(server.portal.onlineUser());
		assertEquals("00小时00分钟00秒", ((TextView) Campus.tab().getLogoutPage().getView()
				.findViewById(R.id.onlinetime)).getText().toString());
		assertNotNull(Constants.getDetailDBManager().queryLoginSuccessList().get(0).getLogoutTime());
	}

	@Test
	public void aLaterLogoutLeavesTheEarlierSessionsLogoutTime() throws Exception {
		Campus.logout();
		String first = Constants.getDetailDBManager().queryLoginSuccessList().get(0).getLogoutTime();
		// The sleep lets more than a second pass, so the second logout's time can differ from the
		// first.
		Thread.sleep(1100);
		Campus.loggedIn("2014001", "pass1");
		Campus.logout();
		List<OneKeyLoginDetail> rows = Constants.getDetailDBManager().queryLoginSuccessList();
		// Row 0 is the newer session, and row 1 keeps the first logout time unchanged.
		assertEquals(2, rows.size());
		assertNotEquals(first, rows.get(0).getLogoutTime());
		assertEquals(first, rows.get(1).getLogoutTime());
	}

	@Test
	public void logoutAfterTheScreenIsBuiltAgain() throws Exception {
		main.pause().stop().destroy();
		// The new MainActivity is built without Campus.start, so the logout below cannot use
		// anything held by the destroyed screen.
		Robolectric.buildActivity(MainActivity.class).setup();
		Campus.probed();
		Campus.pressOneKey();
		Campus.logout();
		assertTrue(ShadowToast.showedToast("下线成功"));
		assertNull(server.portal.onlineUser());
	}
}
