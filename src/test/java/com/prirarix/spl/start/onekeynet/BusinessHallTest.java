package com.prirarix.spl.start.onekeynet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.Screens;
import com.prirarix.spl.start.StandInBase;
import com.prirarix.spl.start.activity.BaifubaoActivity;
import com.prirarix.spl.start.domain.SelfServiceConfig;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.util.Constants;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The business hall (网厅) after a one-key login at the campus portal, for a school with a hall: a new
 * user is sent to buy a package, an old one gets the buy and pay buttons, an account the hall does not
 * know gets its message.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessHallTest extends StandInBase {

	@Before
	public void setUp() throws Exception {
		for (int i = 1; i <= 3; i++) {
			server.portal.addAccount("201400" + i, "pw" + i, 600, "8.00");
		}
	}

	@Test
	public void hallAnswersNewOldOrError() throws Exception {
		server.hall.addAccount("2014001", "pw1");
		server.hall.addAccount("2014002", "pw2");
		server.hall.buyPackage("2014002");
		MainActivity main = Campus.start("山东交通学院").get();
		OneKeyNetLogout logoutPage = Campus.tab().getLogoutPage();

		Campus.loggedIn("2014001", "pw1");
		Intent next = Screens.waitForNext(main, 5000);
		assertEquals(BaifubaoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(View.VISIBLE, logoutPage.getView().findViewById(R.id.wangtinglayout1).getVisibility());
		// the hall page checks the account again, then posts its login form into the web view
		BaifubaoActivity hall = Screens.<BaifubaoActivity>open(next).get();
		Campus.until(() -> hall.showUrl != null, 10000);
		assertEquals("http://campus-a.portal.example/weblt/do_login.jsp", hall.showUrl);
		hall.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse("a volume key leaves the hall open", hall.isFinishing());
		hall.findViewById(R.id.titleLeftlayout).performClick();
		assertTrue(hall.isFinishing());
		assertEquals(View.VISIBLE, logoutPage.getView().getVisibility());
		assertEquals(Arrays.asList("2014001"), server.hall.signedIn());

		Campus.logout();
		Campus.loggedIn("2014002", "pw2");
		View buttons = logoutPage.getView().findViewById(R.id.wangtinglayout2);
		Campus.until(() -> buttons.getVisibility() == View.VISIBLE, 10000);
		assertEquals(Arrays.asList("2014002"), server.hall.signedIn());

		Campus.logout();
		Campus.loggedIn("2014003", "pw3");
		Campus.until(() -> ShadowToast.showedToast("网厅不存在该用户,账号或密码错误"), 10000);
		assertEquals(View.GONE, buttons.getVisibility());
		assertTrue("each check first logs out of the hall", server.hall.signedIn().isEmpty());
	}

	@Test
	public void hallOutsideWebltOpensItsPage() throws Exception {
		server.hall.addAccount("2014001", "pw1");
		MainActivity main = Campus.start("山东交通学院").get();
		SelfServiceConfig config = Constants.getSelfServiceConfigDBManager().getConfig();
		config.setSchoolWtUrl("http://campus-a.portal.example/wt/do_login.jsp");
		Constants.getSelfServiceConfigDBManager().update(config);
		Campus.loggedIn("2014001", "pw1");
		BaifubaoActivity hall = Screens.<BaifubaoActivity>open(Screens.waitForNext(main, 5000)).get();
		// the hall page is posted to the address as it is
		Campus.until(() -> hall.showUrl != null, 10000);
		assertEquals("http://campus-a.portal.example/wt/do_login.jsp", hall.showUrl);
	}

	@Test
	public void hallPageWithScriptCountsAsFailure() throws Exception {
		// a portal that intercepts the hall answers with a script page
		server.add(r -> r.reply("<script>self.location.href='http://portal.example/'</script>", "UTF-8"),
				"UTF-8", "campus-a.portal.example");
		Campus.start("山东交通学院");
		Campus.loggedIn("2014001", "pw1");
		TextView tip = (TextView) Campus.tab().getLogoutPage().getView().findViewById(R.id.wangtingtip);
		Campus.until(() -> "网厅维护中，暂获取不到数据".equals(tip.getText().toString()), 10000);
		assertEquals(View.VISIBLE, tip.getVisibility());
	}
}
