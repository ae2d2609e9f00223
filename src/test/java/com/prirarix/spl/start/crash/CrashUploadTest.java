/*
 * Turns crash reports on, crashes a plain thread, then shows the one-key tab again on a network
 * open to the internet. The offer to upload is accepted. A successful upload deletes the file and
 * the StandInServer keeps its text. A 503 reply leaves the file in place and logs the failure.
 */
package com.prirarix.spl.start.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CompoundButton;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.StandInBase;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.onekeynet.Campus;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import standin.PortalService;

/**
 * A crash is written to a crash file; with crash reports on, the next time the app is online it offers
 * to upload the files, and deletes each one sent.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashUploadTest extends StandInBase {

	/**
	 * Read after StandInBase has run freshInstall, and put back in tearDown.
	 */
	private Thread.UncaughtExceptionHandler systemHandler;
	/** What the system's handler got after the app's own. */
	private final List<Throwable> passedOn = new ArrayList<Throwable>();

	@Before
	public void setUp() throws Exception {
		systemHandler = Thread.getDefaultUncaughtExceptionHandler();
		// This runs after the superclass @Before, so it replaces what freshInstall installed and
		// records every throwable that reaches the default handler.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
	}

	@After
	public void tearDown() {
		Thread.setDefaultUncaughtExceptionHandler(systemHandler);
	}

	@Test
	public void crashFileWrittenUploadedAndDeleted() throws Exception {
		File file = crashThenUploadWhenOnline();
		String report = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertTrue(report, report.contains("java.lang.IllegalStateException: boom"));
		// The crash must reach this handler exactly once.
		assertEquals(1, passedOn.size());
		// The upload runs in the background. The test waits up to 10 s for the file to go, then
		// compares the server's copy with the text read before the deletion.
		Campus.until(() -> !file.exists(), 10000);
		assertEquals(report, server.crashReports.files().get(file.getName()));
	}

	@Test
	public void fileStaysWhenTheUploadFails() throws Exception {
		// Every request to crash-reports.example now gets a 503 with an empty body, so the upload
		// fails.
		server.add(r -> r.reply(503, "text/plain", new byte[0]), "UTF-8", "crash-reports.example");
		File file = crashThenUploadWhenOnline();
		String failed = "发送崩溃日志" + file.getName() + "失败";
		// Waits for the log line the app writes when sending a file fails; the line names that
		// file.
		Campus.until(() -> ShadowLog.getLogs().stream().anyMatch(l -> failed.equals(l.msg)), 10000);
		assertTrue(file.exists());
	}

	/**
	 * Crash reports on, a crash, then the one-key tab shown again on a network open to the internet:
	 * accepts the offer to upload.
	 */
	private File crashThenUploadWhenOnline() throws Exception {
		MainActivity main = Campus.start().get();
		((CompoundButton) MainActivity.leftMenu.getmenu().getSecondaryMenu().findViewById(R.id.sendcrash_Check))
				.setChecked(true);
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		worker.start();
		// join returns only after the uncaught handler has finished on the dying thread, so the
		// crash file exists when the files are listed below.
		worker.join();
		String[] names = CrashHandler.getCrashReportFiles(main);
		assertEquals(1, names.length);

		// Keeps the current dialog, so the wait below can tell a new one from any shown earlier.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// The network is set to FREE before the tab is shown again, so the check made then finds
		// the internet open.
		server.portal.network = PortalService.Network.FREE;
		Campus.showTabAgain();
		Campus.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 10000);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		assertTrue(shadowOf(offer).getMessage().toString().contains("上传异常记录"));
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The crash files live under the app's files directory, in crash/.
		return new File(main.getFilesDir(), "crash/" + names[0]);
	}
}
