/*
 * setUp gives every test one portal account, 2014001/pass1 with 2120 and 12.50, and the app
 * started on campus Wi-Fi with its probe finished. The tests press the one-key button and log in
 * through Campus, then check both sides of the login. On the server they check server.portal's
 * online user and captcha. In the app they check the login and logged-in pages, the toasts, the
 * login detail rows and the sysInfo preferences. The push test also checks the user mapping that
 * reaches server.notices after login.
 */
package com.prirarix.spl.start.onekeynet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.prirarix.spl.start.R;
import com.prirarix.spl.start.Screens;
import com.prirarix.spl.start.StandInBase;
import com.prirarix.spl.start.domain.OneKeyLoginDetail;
import com.prirarix.spl.start.push.Utils;
import com.prirarix.spl.start.util.BASE64Utils;
import com.prirarix.spl.start.util.Constants;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Login on the one-key tab: the one-key button opens the login page (or, with a saved auto-login
 * account, logs in at once), 登录 goes through the portal's pages to its login, and the logged-in
 * page shows the account; a refused login shows why; a portal that asks for a captcha gets the code
 * typed from its image.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends StandInBase {

	@Before
	public void setUp() throws Exception {
		// The logged-in page shows 2120 as 35小时20分钟, since 2120 = 35 × 60 + 20, and 12.50 as
		// 12.50元.
		server.portal.addAccount("2014001", "pass1", 2120, "12.50");
		Campus.start();
	}

	@Test
	public void loginShowsLoggedInPage() throws Exception {
		Campus.pressOneKey();
		View page = Campus.tab().getLoginPage().getView();
		assertEquals(View.VISIBLE, page.getVisibility());
		// Ticking save password is what later makes isSavePasswd true and stores the user.
		page.findViewById(R.id.login_SavePasswordCheck).performClick();
		Campus.login("2014001", "pass1");
		Campus.until(Constants::isLoginSuccess, 10000);

		assertEquals("2014001", server.portal.onlineUser());
		View loggedIn = Campus.tab().getLogoutPage().getView();
		assertEquals(View.VISIBLE, loggedIn.getVisibility());
		List<String> texts = Screens.texts(loggedIn);
		assertTrue(texts.toString(), texts.contains("2014001"));
		assertTrue(texts.toString(), texts.contains("35小时20分钟"));
		assertTrue(texts.toString(), texts.contains("12.50元"));
		// The login time is shown as two-digit hours, minutes and seconds.
		assertTrue(((TextView) loggedIn.findViewById(R.id.logintime)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
		// the online clock ticks every second from the login time
		TextView clock = (TextView) loggedIn.findViewById(R.id.onlinetime);
		// The clock needs real time to pass, slept here, and the looper to run its tick; the
		// pattern allows 01 to 09 seconds so a slow run still passes.
		Thread.sleep(1100);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(clock.getText().toString(), clock.getText().toString().matches("00小时00分钟0[1-9]秒"));

		List<OneKeyLoginDetail> rows = Constants.getDetailDBManager().queryLoginSuccessList();
		assertEquals(1, rows.size());
		assertEquals("2014001", rows.get(0).getUserId());
		assertNotNull(rows.get(0).getLoginTime());
		assertTrue(Constants.sysInfoSpre.getBoolean("isSavePasswd", false));
		assertEquals("2014001", Constants.sysInfoSpre.getString("user", ""));
	}

	@Test
	public void oneKeyWithSavedAutoLoginLogsInAtOnce() throws Exception {
		// With isAutoLogin and a saved account, the one-key button logs in directly, so the login
		// page stays GONE.
		Constants.sysInfoEditor.putBoolean("isAutoLogin", true).putString("user", "2014001")
				.putString("passwd", BASE64Utils.getBASE64("pass1".getBytes())).commit();
		Campus.pressOneKey();
		assertEquals(View.GONE, Campus.tab().getLoginPage().getView().getVisibility());
		Campus.until(Constants::isLoginSuccess, 10000);
		assertEquals("2014001", server.portal.onlineUser());
	}

	@Test
	public void refusedLoginShowsWhy() throws Exception {
		Campus.pressOneKey();
		// Empty fields are refused with a toast right after the click, so the toast is read
		// without waiting.
		Campus.login("", "pass1");
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		Campus.login("2014001", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		// A wrong password shows the portal's message as a toast and stores it as the error of
		// exactly one failure row, and the login page stays visible.
		Campus.login("2014001", "wrong");
		Campus.until(() -> ShadowToast.showedToast("密码不匹配,请输入正确的密码!"), 10000);
		assertFalse(Constants.isLoginSuccess());
		assertNull(server.portal.onlineUser());
		assertEquals(View.VISIBLE, Campus.tab().getLoginPage().getView().getVisibility());
		List<OneKeyLoginDetail> rows = Constants.getDetailDBManager().queryLoginFailList();
		assertEquals(1, rows.size());
		assertEquals("密码不匹配,请输入正确的密码!", rows.get(0).getError());
	}

	@Test
	public void captchaIsAskedAndTyped() throws Exception {
		server.portal.askCaptcha = true;
		Campus.pressOneKey();
		Campus.login("2014001", "pass1");
		AlertDialog codeDialog = Campus.dialog("请输入校验码");
		// The x prefix makes the typed code wrong, which yields the wrong or expired code toast.
		Campus.edit(codeDialog).setText("x" + server.portal.captchaShown());
		codeDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Campus.until(() -> ShadowToast.showedToast("校验码输入错误或已过期!"), 10000);
		assertFalse(Constants.isLoginSuccess());

		// A new login fetches a new captcha. The wait needs both a changed code and the same
		// dialog showing again, which is why codeDialog is reused.
		String first = server.portal.captchaShown();
		Campus.login("2014001", "pass1");
		Campus.until(() -> !first.equals(server.portal.captchaShown()) && codeDialog.isShowing(), 10000);
		Campus.edit(codeDialog).setText(server.portal.captchaShown());
		codeDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Campus.until(Constants::isLoginSuccess, 10000);
		assertEquals("2014001", server.portal.onlineUser());
	}

	@Test
	public void loginSendsThePushUserMapping() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Push work starts with the app's api_key meta value, and the test waits for hasBind so
		// PushManager's channel id and user id can be compared below.
		PushManager.startWork(app, 0, Utils.getMetaValue(app, "api_key"));
		Campus.until(() -> Utils.hasBind(app), 5000);
		Campus.loggedIn("2014001", "pass1");
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Campus.until(() -> !server.notices.mappings.isEmpty(), 5000);
		// The mapping is the school uuid, the user, the push channel id and the push user id,
		// joined with |.
		assertEquals(Constants.getSelfServiceConfigDBManager().getConfig().getSchoolUuid() + "|2014001|"
				+ PushManager.getChannelId() + "|" + PushManager.getUserId(), server.notices.mappings.get(0));
	}
}
