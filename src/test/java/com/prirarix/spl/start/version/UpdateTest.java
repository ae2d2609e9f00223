package com.prirarix.spl.start.version;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prirarix.spl.start.CampusStart;
import com.prirarix.spl.start.R;
import com.prirarix.spl.start.Screens;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.onekeynet.OneKeyNetAdaptor;
import com.prirarix.spl.start.util.Constants;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The update service's version.xml against the app's version code (1, the manifest's), checked from
 * Settings "检查更新" or by itself 2 s after going online.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		Screens.freshInstall();
		server = new StandInServer(0).start();
		server.useAsProxy();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void newerVersionOfferedSameVersionNot() throws Exception {
		MainActivity main = CampusStart.withSchool("山东交通学院");
		View check = MainActivity.leftMenu.getmenu().getSecondaryMenu().findViewById(R.id.setup_CheckVersion);
		check.performClick();
		CampusStart.await(() -> ShadowToast.showedToast("检查更新失败，请检查网络连接"));
		assertTrue("nothing published yet", ShadowToast.showedToast("检查更新失败，请检查网络连接"));

		byte[] apk = "the new app".getBytes("UTF-8");
		server.updates.publish(1, "1.0", false, apk);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		check.performClick();
		CampusStart.await(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		assertSame("nothing offered", before, ShadowAlertDialog.getLatestAlertDialog());

		// 2 s after going online the app checks by itself
		server.updates.publish(2, "1.1", false, apk);
		CampusStart.goOnline(server);
		CampusStart.await(() -> {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			return ShadowAlertDialog.getLatestAlertDialog() != before;
		});
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		assertTrue(((TextView) offer.findViewById(android.R.id.message)).getText().toString().endsWith("1.1"));
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = Screens.waitForNext(main, 10000);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void forcedUpdateMustBeTakenOrTheAppLogsOut() throws Exception {
		server.updates.publish(2, "1.1", true, new byte[1]);
		CampusStart.withSchool("山东交通学院");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		MainActivity.leftMenu.getmenu().getSecondaryMenu().findViewById(R.id.setup_CheckVersion).performClick();
		CampusStart.await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		assertTrue(Constants.isMustUpdate());
		Button refuse = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("取消", refuse.getText().toString());
		refuse.performClick();
		// the logout goes to the campus portal; without a portal login to end it fails, and the app stays
		CampusStart.await(() -> ShadowToast.showedToast(OneKeyNetAdaptor.netError));
		assertTrue(ShadowToast.showedToast("取消更新"));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		server.updates.publish(2, "1.1", false, new byte[1]);
		MainActivity.leftMenu.getmenu().getSecondaryMenu().findViewById(R.id.setup_CheckVersion).performClick();
		CampusStart.await(() -> !Constants.isMustUpdate());
		assertFalse(Constants.isMustUpdate());
	}
}
