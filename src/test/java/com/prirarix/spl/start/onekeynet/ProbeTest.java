/*
 * Drives the portal probe through the three answers the server's portal can give and checks what
 * each leaves behind. FREE leaves the Wi-Fi-blocking flag false and turns a login into the
 * free-Wi-Fi toast. OTHER sets the flag and gives the wrong-Wi-Fi toast. CAMPUS sets it and
 * returns the redirect address. The network mode is switched before each showTabAgain, because the
 * tab reruns the probe only when it shows.
 */
package com.prirarix.spl.start.onekeynet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prirarix.spl.start.StandInBase;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.async.ACInterceptAsyncTask;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.UserStateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.PortalService;

/**
 * The portal probe: the one-key tab runs it whenever it shows, and a login runs it first. The
 * internet in reach means online, the campus gateway's redirect gives the portal's address, any
 * other answer means the Wi-Fi is not a campus network.
 */
@RunWith(RobolectricTestRunner.class)
public class ProbeTest extends StandInBase {

	@Before
	public void setUp() throws Exception {
		// The account exists so that a refused login comes from the probe's answer, not from
		// unknown credentials.
		server.portal.addAccount("2014001", "pass1", 600, "8.00");
	}

	@Test
	public void probeTellsOnlineRedirectOrNotCampus() throws Exception {
		server.portal.network = PortalService.Network.FREE;
		Campus.start();
		assertFalse("online: the tab's probe found the internet", UserStateUtil.isWiFiBlocking);
		Campus.pressOneKey();
		Campus.login("2014001", "pass1");
		Campus.until(() -> ShadowToast.showedToast("当前正使用免费WiFi，无需登录"), 5000);
		assertFalse(Constants.isLoginSuccess());

		server.portal.network = PortalService.Network.OTHER;
		Campus.showTabAgain();
		assertTrue(UserStateUtil.isWiFiBlocking);
		Campus.login("2014001", "pass1");
		Campus.until(() -> ShadowToast.showedToast("当前WiFi不符合校园网配置要求"), 5000);
		assertFalse(Constants.isLoginSuccess());

		server.portal.network = PortalService.Network.CAMPUS;
		Campus.showTabAgain();
		assertTrue(UserStateUtil.isWiFiBlocking);
		// A one-slot array lets the callback lambda store the result, which Campus.until polls for
		// up to 5000 ms.
		BackResult[] result = new BackResult[1];
		new ACInterceptAsyncTask().doJob(Constants.oneKeyNetAction, r -> result[0] = r);
		Campus.until(() -> result[0] != null, 5000);
		// Status 0 and an address starting with the portal's index page and wlanuserip are the
		// CAMPUS outcome.
		assertEquals(0, result[0].getStatusCode());
		assertTrue(result[0].getResultInfo(), result[0].getResultInfo().startsWith(
				"http://" + PortalService.HOST + "/eportal/index.jsp?wlanuserip=127.0.0.1&"));
	}
}
