/*
 * Exercises StartUserLoginActivity against the server's start-user service after setUp starts the
 * app and picks the first listed school, since registration records the chosen school's name. The
 * same activity is opened fresh for each step, and its title shows its mode: login, details when
 * Constants.startUser is logged in, or password recovery. Constants.startUser is static, so setUp
 * clears its login flag, and the tests set it directly where a step needs a given state.
 */
package com.prirarix.spl.start.recruitment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.Screens;
import com.prirarix.spl.start.StandInBase;
import com.prirarix.spl.start.activity.ChooseSchoolActivity;
import com.prirarix.spl.start.activity.WelcomeActivity;
import com.prirarix.spl.start.domain.School;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.udp.util.MD5;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.SchoolPool;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start user's screen, opened as the app's title bar opens it once a school is chosen: register,
 * see the details, log out, log in again and ask for the password, against the start-user stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUserLoginActivityTest extends StandInBase {

	private School school;

	@Before
	public void setUp() throws Exception {
		// If this flag were not cleared first, open() would show the details screen whenever an
		// earlier test had left the user logged in.
		Constants.startUser.setIsLogin(false);
		school = startAndChooseSchool();
	}

	/** Starts the app as a later run and chooses a school on the screen the app opens for it. */
	private static School startAndChooseSchool() throws Exception {
		// isFirst false skips the guide; with no school chosen, MainActivity starts
		// ChooseSchoolActivity, which waitForNext picks up.
		RuntimeEnvironment.getApplication().getSharedPreferences("sysInfo", 0).edit()
				.putBoolean("isFirst", false).commit();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
		MainActivity main = Screens.<MainActivity>open(Screens.waitForNext(welcome, 1000)).get();
		ChooseSchoolActivity choose = Screens.<ChooseSchoolActivity>open(Screens.waitForNext(main, 1000)).get();
		// The school list loads in the background, so the search waits until SchoolPool is
		// initialised and not empty.
		await(() -> SchoolPool.isInit && !SchoolPool.getSchoollist().isEmpty(), 10000);
		School s = SchoolPool.getSchoollist().get(0);
		// The full name is typed into the search so the save button takes that school, which the
		// assert checks by uuid in the saved config.
		ChooseSchoolActivity.searchView.getSearch().setText(s.getName());
		choose.findViewById(R.id.schoolsavebtn).performClick();
		assertEquals(s.getSchoolUuid(), Constants.getSelfServiceConfigDBManager().getConfig().getSchoolUuid());
		return s;
	}

	/**
	 * Polls for up to millis of wall time, running queued main-looper work and sleeping 20 ms each
	 * round so background threads can post their results.
	 */
	private static void await(Callable<Boolean> done, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	private StartUserLoginActivity open() {
		// Each call builds a new activity and runs it to resumed, so the screen reflects the
		// current startUser state.
		return Robolectric.buildActivity(StartUserLoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), StartUserLoginActivity.class)).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static void awaitToast(String text) throws Exception {
		// Only the latest toast is compared, so an earlier toast with the same text must be
		// cleared first, as the second test does with ShadowToast.reset.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	private static void login(Activity a, String id, String pwd) {
		type(a, R.id.useridedit, id);
		type(a, R.id.pwdedit, pwd);
		a.findViewById(R.id.loginbtn).performClick();
	}

	@Test
	public void registerSeeDetailLogOutLogInAndFindPassword() throws Exception {
		StartUserLoginActivity a = open();
		assertEquals("小锐登录", text(a, R.id.title));
		a.findViewById(R.id.registerbtn).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.registerpanel).getVisibility());
		type(a, R.id.reguseridedit, "xiaoming");
		type(a, R.id.regpwdedit, "secret1");
		type(a, R.id.regpwdedit2, "secret1");
		type(a, R.id.regphoneedit, "13800000000");
		type(a, R.id.regemailedit, "xm@mail.example");
		a.findViewById(R.id.regregisterbtn).performClick();
		// A successful registration finishes the activity; startUser is then logged in with the
		// school's name, and the server holds the MD5 digest of the password, not the plain text.
		await(a::isFinishing, 10000);
		assertTrue(Constants.startUser.getIsLogin());
		assertEquals(school.getName(), Constants.startUser.getSchoolName());
		assertEquals(MD5.md5Digest("secret1"), server.startUsers.users.get("xiaoming").get("pwd"));

		// logged in, the screen shows the details the service keeps
		final StartUserLoginActivity detail = open();
		assertEquals("个人详情", text(detail, R.id.title));
		// The address field shows a loading text until the details arrive, so the wait ends on the
		// first other value.
		await(() -> !text(detail, R.id.addr).equals("正在获取..."), 10000);
		assertEquals("xiaoming", text(detail, R.id.startUserId));
		assertEquals("xm@mail.example", text(detail, R.id.email));
		assertEquals(school.getName(), text(detail, R.id.schoolName));
		detail.findViewById(R.id.logoutbtn).performClick();
		assertFalse(Constants.startUser.getIsLogin());

		final StartUserLoginActivity again = open();
		// A wrong password leaves the user logged out and the activity open, so the same instance
		// takes the correct attempt.
		login(again, "xiaoming", "wrong");
		awaitToast("密码错误");
		assertFalse(Constants.startUser.getIsLogin());
		login(again, "xiaoming", "secret1");
		await(again::isFinishing, 10000);
		assertTrue(Constants.startUser.getIsLogin());
		assertEquals("xiaoming", Constants.startUser.getStartUserName());

		// The user is logged out by hand so that open() shows the login form again.
		Constants.startUser.setIsLogin(false);
		StartUserLoginActivity find = open();
		type(find, R.id.useridedit, "xiaoming");
		find.findViewById(R.id.findpwd).performClick();
		assertEquals("找回密码", text(find, R.id.title));
		// The find-password mode copies the user id already typed in the login form.
		assertEquals("xiaoming", text(find, R.id.findpwdedit));
		find.findViewById(R.id.findpwdbtn).performClick();
		awaitToast("密码已发送到邮箱xm@mail.example");
	}

	@Test
	public void unknownUserAndMismatchedPasswordsAreRefused() throws Exception {
		StartUserLoginActivity a = open();
		login(a, "nobody", "secret1");
		awaitToast("用户不存在");
		a.findViewById(R.id.findpwd).performClick();
		// The lookup's toast repeats the login's text, so without this reset awaitToast would
		// return at once.
		ShadowToast.reset();
		a.findViewById(R.id.findpwdbtn).performClick();
		awaitToast("用户不存在");
		// leftBack leaves find-password mode so the register button can be reached.
		a.findViewById(R.id.leftBack).performClick();
		a.findViewById(R.id.registerbtn).performClick();
		type(a, R.id.reguseridedit, "nobody");
		type(a, R.id.regpwdedit, "secret1");
		type(a, R.id.regpwdedit2, "secret2");
		a.findViewById(R.id.regregisterbtn).performClick();
		// Mismatched passwords are refused before any request, so the toast is there at once
		// without waiting.
		assertEquals("两次密码输入不一样", ShadowToast.getTextOfLatestToast());
		Screens.settle(200);
		// Even after a short settle, the server has no users and the screen is still open.
		assertTrue(server.startUsers.users.isEmpty());
		assertFalse(a.isFinishing() || Constants.startUser.getIsLogin());
	}
}
