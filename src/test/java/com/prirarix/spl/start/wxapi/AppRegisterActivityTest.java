/*
 * Opens the WeChat entry screen on a fresh install and reads the last request the WeChat SDK
 * factory recorded. The setup clears that record, so a request left by another test cannot pass as
 * this one's.
 */
package com.prirarix.spl.start.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prirarix.spl.start.Screens;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The WeChat entry screen shares the app's page through the WeChat SDK as it opens. */
@RunWith(RobolectricTestRunner.class)
public class AppRegisterActivityTest {

	@Before
	public void setUp() throws Exception {
		Screens.freshInstall();
		WXAPIFactory.clearLastRequest();
	}

	@Test
	public void opensAndSharesTheAppPageToAChat() {
		Robolectric.buildActivity(AppRegisterActivity.class).setup();
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastRequest();
		assertEquals("http://www.baidu.com", req.message.mediaObject.webpageUrl);
		assertEquals("应用上线啦，点此观看", req.message.title);
		// WXSceneSession sends the share to a single chat rather than to moments or favourites.
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertTrue("the share carries the app's picture", req.message.thumbData.length > 0);
	}
}
