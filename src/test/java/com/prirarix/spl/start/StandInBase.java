/*
 * JUnit runs a subclass's own @After methods before stopStandIns, so the server is still up while
 * they run, and each test gets a new server in the protected field.
 */
package com.prirarix.spl.start;

import org.junit.After;
import org.junit.Before;

import standin.StandInServer;

/**
 * Base of the tests that run the app against the stand-in server: each test starts on a fresh install
 * (Screens.freshInstall) with a new stand-in server as the app's proxy, stopped after the test. A
 * subclass's own @Before runs after this one's.
 */
public abstract class StandInBase {

	/**
	 * A new server for each test; subclasses add replies and data to it before they drive the app.
	 */
	protected StandInServer server;

	@Before
	public void startStandIns() throws Exception {
		Screens.freshInstall();
		server = new StandInServer(0).start();
		server.useAsProxy();
	}

	@After
	public void stopStandIns() {
		server.stop();
	}
}
