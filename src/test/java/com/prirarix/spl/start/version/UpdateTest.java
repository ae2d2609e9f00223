package com.prirarix.spl.start.version;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.Screens;
import com.prirarix.spl.start.StandInBase;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.onekeynet.Campus;
import com.prirarix.spl.start.onekeynet.OneKeyNetAdaptor;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.UserStateUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import standin.PortalService;

/**
 * The update service's version.xml against the app's version code (1, the manifest's), checked from
 * Settings "检查更新" or by itself 2 s after going online; a forced update refused logs out at the
 * campus portal and ends the app.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends StandInBase {

	@Test
	public void newerVersionOfferedSameVersionNot() throws Exception {
		MainActivity main = Campus.start().get();
		View check = checkVersion();
		check.performClick();
		// Nothing is published yet, so the check can only end in its failure toast.
		Campus.until(() -> ShadowToast.showedToast("检查更新失败，请检查网络连接"), 10000);

		byte[] apk = "the new app".getBytes("UTF-8");
		// Code 1 equals the app's own version code, so this is the up-to-date case.
		server.updates.publish(1, "1.0", false, apk);
		// Keeping the latest dialog lets assertSame prove by identity that the click showed no new
		// dialog of any kind.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		check.performClick();
		Campus.until(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertSame("nothing offered", before, ShadowAlertDialog.getLatestAlertDialog());

		// 2 s after going online (the portal lets the probe through) the app checks by itself
		server.updates.publish(2, "1.1", false, apk);
		server.portal.network = PortalService.Network.FREE;
		Campus.showTabAgain();
		// The automatic check is posted with a delay on the main looper, so each poll moves it
		// forward one second; without that idle the check would never run and the wait would time
		// out.
		Campus.until(() -> {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			return ShadowAlertDialog.getLatestAlertDialog() != before;
		}, 10000);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		// The message ends with the published name, "1.1", not the code 2.
		assertTrue(((TextView) offer.findViewById(android.R.id.message)).getText().toString().endsWith("1.1"));
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = Screens.waitForNext(main, 10000);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data path is the downloaded file, whose bytes must equal the published
		// ones.
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void forcedUpdateMustBeTakenOrTheAppLogsOut() throws Exception {
		// One byte is enough for the file; only the code and the force flag matter here.
		server.updates.publish(2, "1.1", true, new byte[1]);
		server.portal.addAccount("2014001", "pw1", 600, "8.00");
		Campus.start();
		refuseForcedUpdate();
		// no portal session to end: the logout fails, and the app stays
		Campus.until(() -> ShadowToast.showedToast(OneKeyNetAdaptor.netError), 10000);
		assertTrue(ShadowToast.showedToast("取消更新"));
		// Robolectric's ShadowProcess records a kill rather than ending the test JVM, so the kill
		// can be asserted.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		server.updates.publish(2, "1.1", false, new byte[1]);
		checkVersion().performClick();
		// Checking against a non-forced release of the same code must clear the forced flag; the
		// wait is needed because the check answers asynchronously.
		Campus.until(() -> !Constants.isMustUpdate(), 10000);

		// logged in at the portal: the refusal ends the portal session and the app
		server.updates.publish(2, "1.1", true, new byte[1]);
		Campus.loggedIn("2014001", "pw1");
		refuseForcedUpdate();
		Campus.until(() -> ShadowProcess.wasKilled(Process.myPid()), 10000);
		assertNull(server.portal.onlineUser());
		assertFalse(Constants.isLoginSuccess());
		assertTrue(UserStateUtil.isWiFiBlocking);
	}

	private static View checkVersion() {
		// MainActivity.leftMenu is static, so this lookup works only after a MainActivity has been
		// created.
		return MainActivity.leftMenu.getmenu().getSecondaryMenu().findViewById(R.id.setup_CheckVersion);
	}

	/** Settings 检查更新 offers the forced update; its 取消 refuses it. */
	private static void refuseForcedUpdate() throws Exception {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		checkVersion().performClick();
		Campus.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 10000);
		// The flag must already be set when the dialog shows, because the refusal's
		// logout-and-exit path depends on it.
		assertTrue(Constants.isMustUpdate());
		Button refuse = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE);
		// Checking the label makes sure the click goes to the refuse button of the forced-update
		// dialog and not to some other dialog.
		assertEquals("取消", refuse.getText().toString());
		refuse.performClick();
	}
}
