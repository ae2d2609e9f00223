package com.prirarix.spl.start;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;

import standin.StandInServer;

/**
 * Base of the tests that run the app against the stand-in server: each test starts on a fresh install
 * (Screens.freshInstall) with a new stand-in server as the app's proxy, stopped after the test once the
 * app's running requests have answered. A subclass's own @Before runs after this one's.
 */
public abstract class StandInBase {

	protected StandInServer server;

	@Before
	public void startStandIns() throws Exception {
		Screens.freshInstall();
		server = new StandInServer(0).start();
		server.useAsProxy();
	}

	@After
	public void stopStandIns() throws Exception {
		// a request the app still runs answers on this test's screens, not on the next test's; the
		// last settle delivers an answer posted just as the pool went idle
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (long end = System.currentTimeMillis() + 5000; pool.getActiveCount() > 0
				&& System.currentTimeMillis() < end;) {
			Screens.settle(20);
		}
		Screens.settle(20);
		server.stop();
	}
}
