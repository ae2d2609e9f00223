/*
 * Feeds fixed HTML strings to OneKeyNetAdaptor's parse methods and checks each BackResult's status
 * and text, plus what the parse writes to the sysInfo preferences. The class does not extend
 * StandInBase, so setUp clears the app with Screens.freshInstall and sets the Constants statics
 * the adaptor uses. Those are the sysInfo preferences, their editor and a new OneKeyNetAction.
 * Most tests need no network. The two eportal tests start a StandInServer as proxy and stop it in
 * finally, because the adaptor first reads the portal's login page through acIntercept and
 * toLogin.
 */
package com.prirarix.spl.start.onekeynet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prirarix.spl.start.Screens;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PortalService;
import standin.StandInServer;

/**
 * How the portal's answers are read: the eportal login's error and success pages in their other
 * shapes, and the Srun and SMP portals' pages.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalParseTest {

	@Before
	public void setUp() throws Exception {
		Screens.freshInstall();
		// The parse methods write keys such as portal_type, userIndex and url here, so each test
		// starts from fresh preferences.
		Constants.sysInfoSpre = RuntimeEnvironment.getApplication().getSharedPreferences("sysInfo", 0);
		Constants.sysInfoEditor = Constants.sysInfoSpre.edit();
		Constants.oneKeyNetAction = new OneKeyNetAction();
	}

	@Test
	public void eportalErrorsAndLogout() {
		OneKeyNetAdaptor a = new OneKeyNetAdaptor();
		// An alert in the head, an alert inside an if in the body, or plain div text all give
		// status 1 with that message.
		assertError("该账号已被停用",
				a.getResultOfLogin("<html><head><script>alert(\"该账号已被停用\");</script></head><body><p>登录</p></body></html>"));
		assertError("在线用户数超限", a.getResultOfLogin("<html><head></head><body><script>"
				+ "if('在线用户数超限'!=''&&'在线用户数超限'!='null'){alert(\"在线用户数超限\");}</script></body></html>"));
		assertError("用户处于黑名单中!", a.getResultOfLogin("<html><body><div>用户处于黑名单中!</div></body></html>"));
		assertError("您已下线!", a.getResultOfLogout("<html><body><div>您已下线!</div></body></html>"));
	}

	@Test
	public void eportalSuccessShapes() throws Exception {
		StandInServer server = new StandInServer(0).start();
		server.useAsProxy();
		try {
			// the adaptor has read the portal's login page, as before each login
			OneKeyNetAdaptor a = new OneKeyNetAdaptor();
			// toLogin is called with &flag=location appended to the intercept result and must give
			// status 0; the login results below are parsed after this read.
			assertEquals(0, a.toLogin(a.acIntercept().getResultInfo() + "&flag=location").getStatusCode());
			String prefix = "http://" + PortalService.HOST + "/eportal/";

			// A success page that carries only userIndex gives status 4 and a refresh URL under
			// prefix built from that index, c3d4.
			BackResult r = a.getResultOfLogin("<html><head><script>var userIndex = \"c3d4\";</script></head>"
					+ "<body>登录成功 可用时长<span id=\"leavingtime\"></span></body></html>");
			assertEquals(4, r.getStatusCode());
			assertEquals(prefix + "webgateuser.do?method=refresh&userIndex=c3d4", r.getResultInfo());
			// LeavingTime without a balance gives 12小时,未获取: the time and the placeholder joined
			// with a comma.
			r = a.getResultOftoLoginResultInfo("<Result><LeavingTime>12小时</LeavingTime></Result>");
			assertEquals("12小时,未获取", r.getResultInfo());
			// A page holding only 请稍候 gives status 6.
			assertEquals(6, a.getResultOfLogin("<html><body><p>请稍候</p></body></html>").getStatusCode());

			// The login form read here is where the saved url comes from: prefix plus userV2.do,
			// without the query.
			a.getResultOftoLogin("<html><body><form id=\"loginForm\" action=\"/eportal/userV2.do?method=login\">"
					+ "<input type=\"hidden\" name=\"url\" value=\"x\"/></form></body></html>");
			// A full success joins the innerText of maxLeaving and accountInfo with a comma,
			// stores type 0, and takes userIndex a1b2 from the toLogOut link.
			r = a.getResultOfLogin("<html><head><script>var d = document; d.maxLeavingTr.visable='true';"
					+ "d.maxLeaving.innerText='10小时';d.accountInfoTr.visable='true';d.accountInfo.innerText='5.00元';"
					+ "d.toLogOut.href='./userV2.do?method=goToLogout&userIndex=a1b2';</script></head>"
					+ "<body>登录成功 可用时长 账户余额</body></html>");
			assertEquals(0, r.getStatusCode());
			assertEquals("10小时,5.00元", r.getResultInfo());
			assertEquals(0, Constants.sysInfoSpre.getInt("type", -1));
			assertEquals("a1b2", Constants.sysInfoSpre.getString("userIndex", ""));
			assertEquals(prefix + "userV2.do", Constants.sysInfoSpre.getString("url", ""));
		} finally {
			server.stop();
		}
	}

	@Test
	public void natGatewayWithTheUserIpInTheRedirectIsAccepted() throws Exception {
		StandInServer server = new StandInServer(0).start();
		server.useAsProxy();
		// With natMode set on server.portal, the same read of the login page must still give
		// status 0.
		server.portal.natMode = true;
		try {
			OneKeyNetAdaptor a = new OneKeyNetAdaptor();
			assertEquals(0, a.toLogin(a.acIntercept().getResultInfo() + "&flag=location").getStatusCode());
		} finally {
			server.stop();
		}
	}

	@Test
	public void srunPages() {
		OneKeyNetAdaptor a = new OneKeyNetAdaptor();
		// A form titled srun_portal gives status 0, stores portal_type SRUN_PORTAL and marks the
		// action as intercepted.
		BackResult r = a.getResultOfacIntercept("<html><head><title>srun_portal</title></head><body>"
				+ "<form id=\"login_form\" action=\"http://srun.example/cgi-bin/srun_portal\" method=\"post\">"
				+ "<input type=\"hidden\" name=\"ac_id\" value=\"1\"/><input type=\"text\" name=\"username\"/>"
				+ "<input type=\"password\" name=\"password\"/></form></body></html>");
		assertEquals(0, r.getStatusCode());
		assertEquals("SRUN_PORTAL", Constants.sysInfoSpre.getString("portal_type", ""));
		assertTrue(Constants.oneKeyNetAction.isIntercept());

		// The used time and traffic after the colons are joined with a comma, and the relative
		// logout link is resolved against the form's host.
		r = a.getSrunResultOfLogin("<html><body><p>登录成功，已用时长：2小时5分，已用流量：300M。</p>"
				+ "<a href=\"/cgi-bin/srun_portal?action=logout\">注销</a></body></html>");
		assertEquals(0, r.getStatusCode());
		assertEquals("2小时5分,300M", r.getResultInfo());
		assertEquals("http://srun.example/cgi-bin/srun_portal?action=logout",
				Constants.sysInfoSpre.getString("srunLogoutUrl", ""));
		// Plain error text from Srun comes back unchanged as the error.
		assertError("E2553: Password is error.", a.getSrunResultOfLogin("E2553: Password is error."));
		r = a.getSrunResultOfLogin("<html><head><script>location=\"?ac_id=1&success\";</script></head></html>");
		assertEquals(3, r.getStatusCode());
		assertEquals("http://srun.example/cgi-bin/srun_portal?ac_id=1&success", r.getResultInfo());
		assertEquals(0, a.getSrunResultOfLogout("<html><body>注销成功</body></html>").getStatusCode());
		// A logout page without 注销成功 gives the error 注销失败.
		assertError("注销失败", a.getSrunResultOfLogout("<html><body>您不在线</body></html>"));

		r = a.getResultOfacIntercept("<html><body>You will be redirected to the authentication page"
				+ "<script>var url = \"http://srun.example/index_1.html\";</script></body></html>");
		// The redirect notice page is reported as SRUN_DIRECT rather than parsed as a form.
		assertEquals(OneKeyNetAdaptor.SRUN_DIRECT, r.getResultInfo());
	}

	@Test
	public void smpPages() {
		OneKeyNetAdaptor a = new OneKeyNetAdaptor();
		BackResult r = a.getResultOfacIntercept("<html><head><script>self.location.href='http://smp.example/smp/"
				+ "login.jsp?userip=10.2.3.4&nasip=10.0.0.1'</script></head></html>");
		assertEquals(0, r.getStatusCode());
		assertEquals(OneKeyNetAdaptor.SMP_DIRECT, r.getResultInfo());
		assertEquals("SMP_PORTAL", Constants.sysInfoSpre.getString("portal_type", ""));

		assertEquals(0, a.getSMPResultOftoLogin("<html><body><form id=\"loginForm\" action=\"http://smp.example/"
				+ "smp/auth.do\"><input type=\"hidden\" name=\"nasip\" value=\"10.0.0.1\"/></form></body></html>")
				.getStatusCode());
		// On success the onlineForm action is stored as SMPLogoutUrl, and its hidden inputs are
		// stored as JSON in lastSMPLogoutParams.
		r = a.getSMPResultOfLogin("<html><body><p>您已成功接入网络</p><form id=\"onlineForm\" action=\"http://smp.example/"
				+ "smp/logout.do\"><input type=\"hidden\" name=\"sessionId\" value=\"s9\"/></form></body></html>");
		assertEquals(0, r.getStatusCode());
		assertEquals("http://smp.example/smp/logout.do", Constants.sysInfoSpre.getString("SMPLogoutUrl", ""));
		assertEquals("{\"sessionId\":\"s9\"}", Constants.sysInfoSpre.getString("lastSMPLogoutParams", ""));
		// The error text comes either from the showMessage div or from a window.alert call.
		assertError("密码错误", a.getSMPResultOfLogin("<html><body><div id=\"showMessage\">密码错误</div></body></html>"));
		assertError("用户不存在", a.getSMPResultOfLogin("<html><head><script>window.alert('用户不存在');</script></head>"
				+ "<body></body></html>"));
		// Logout succeeds on a page with reloginForm or on an empty answer; any other text gives
		// 下线失败.
		assertEquals(0, a.getSMPResultOfLogout("<html><body><form id=\"reloginForm\"></form></body></html>")
				.getStatusCode());
		assertEquals(0, a.getSMPResultOfLogout("").getStatusCode());
		assertError("下线失败", a.getSMPResultOfLogout("<html><body>系统忙</body></html>"));
	}

	/**
	 * A failed result always has status 1, with its message in getError.
	 */
	private static void assertError(String error, BackResult r) {
		assertEquals(1, r.getStatusCode());
		assertEquals(error, r.getError());
	}
}
