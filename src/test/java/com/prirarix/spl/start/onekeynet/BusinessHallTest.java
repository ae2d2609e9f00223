package com.prirarix.spl.start.onekeynet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.prirarix.spl.start.CampusStart;
import com.prirarix.spl.start.R;
import com.prirarix.spl.start.Screens;
import com.prirarix.spl.start.activity.BaifubaoActivity;
import com.prirarix.spl.start.main.MainActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The business hall (网厅) after a login: a new user is sent to buy a package, an old one gets the
 * buy and pay buttons, an account the hall does not know gets its message.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessHallTest {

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
	public void hallAnswersNewOldOrError() throws Exception {
		server.hall.addAccount("2014001", "pw1");
		server.hall.addAccount("2014002", "pw2");
		server.hall.buyPackage("2014002");
		MainActivity main = CampusStart.withSchool("山东交通学院");
		OneKeyNetLogout logoutPage = CampusStart.oneKey().getLogoutPage();

		CampusStart.loggedIn("2014001", "pw1");
		Intent next = Screens.waitForNext(main, 5000);
		assertEquals(BaifubaoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(View.VISIBLE, logoutPage.getView().findViewById(R.id.wangtinglayout1).getVisibility());
		// the hall page checks the account again, then posts its login form into the web view
		BaifubaoActivity hall = Screens.<BaifubaoActivity>open(next).get();
		CampusStart.await(() -> hall.showUrl != null);
		assertEquals("http://campus-a.portal.example/weblt/do_login.jsp", hall.showUrl);
		hall.findViewById(R.id.titleLeftlayout).performClick();
		assertTrue(hall.isFinishing());
		assertEquals(View.VISIBLE, logoutPage.getView().getVisibility());
		assertEquals(Arrays.asList("2014001"), server.hall.signedIn());

		CampusStart.loggedIn("2014002", "pw2");
		View buttons = logoutPage.getView().findViewById(R.id.wangtinglayout2);
		CampusStart.await(() -> buttons.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, buttons.getVisibility());
		assertEquals(Arrays.asList("2014002"), server.hall.signedIn());

		CampusStart.loggedIn("2014003", "pw3");
		CampusStart.await(() -> ShadowToast.showedToast("网厅不存在该用户,账号或密码错误"));
		assertTrue(ShadowToast.showedToast("网厅不存在该用户,账号或密码错误"));
		assertEquals(View.GONE, buttons.getVisibility());
		assertTrue("each check first logs out of the hall", server.hall.signedIn().isEmpty());
	}

	@Test
	public void hallPageWithScriptCountsAsFailure() throws Exception {
		// a portal that intercepts the hall answers with a script page
		server.add(r -> r.reply("<script>self.location.href='http://portal.example/'</script>", "UTF-8"),
				"UTF-8", "campus-a.portal.example");
		CampusStart.withSchool("山东交通学院");
		CampusStart.loggedIn("2014001", "pw1");
		TextView tip = (TextView) CampusStart.oneKey().getLogoutPage().getView().findViewById(R.id.wangtingtip);
		CampusStart.await(() -> "网厅维护中，暂获取不到数据".equals(tip.getText().toString()));
		assertEquals("网厅维护中，暂获取不到数据", tip.getText().toString());
		assertEquals(View.VISIBLE, tip.getVisibility());
	}
}
