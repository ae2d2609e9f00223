// Stand-in for the campus network's gateway (the one-key probe) and its web portal (eportal).
package standin;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the campus network's web sign-in: the gateway that answers the one-key probe
 * (OneKeyNetAdaptor.acIntercept GETs http://115.239.210.27) and the campus portal ("eportal") it
 * redirects to, shaped as OneKeyNetAdaptor parses them. The portal holds accounts and the users
 * signed in (by their IP); it answers the probe with its redirect until the phone is signed in,
 * then with the open internet. The phone's Wi-Fi may instead be a free network (the probe reaches
 * the internet) or another network whose sign-in page is not a campus portal.
 */
public class PortalService implements StandInServer.Service {

	/** The probe address the app uses. */
	public static final String PROBE_HOST = "115.239.210.27";
	/** The campus portal. */
	public static final String HOST = "portal.campus.example";

	public enum Network {
		/** The campus Wi-Fi: the gateway sends the phone to the portal until it signs in. */
		CAMPUS,
		/** A free Wi-Fi: no sign-in. */
		FREE,
		/** Another network's sign-in page, not a campus portal. */
		OTHER
	}

	/** The network the phone's Wi-Fi is on. */
	public volatile Network network = Network.CAMPUS;
	/** When set, the login page asks for a captcha and the login checks it. */
	public volatile boolean askCaptcha;
	/** When set, the gateway's device bean says it runs NAT; the redirect carries the user's IP. */
	public volatile boolean natMode;

	private static final String NAS_IP = "10.10.0.1";
	private static final String AC_NAME = "campus_ac";
	private static final String PAGE = "login_wireless_phone.html";

	private static class Account {
		final String password;
		final int minutesLeft;
		final String fee;

		Account(String password, int minutesLeft, String fee) {
			this.password = password;
			this.minutesLeft = minutesLeft;
			this.fee = fee;
		}
	}

	private final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	/** Signed-in users by IP: user name and user index. */
	private final Map<String, String[]> online = new ConcurrentHashMap<String, String[]>();
	/** Captcha codes by session. */
	private final Map<String, String> captchas = new ConcurrentHashMap<String, String>();
	private final Random random = new Random();
	private volatile String lastCaptcha;

	/** Opens an account: its password, the time left in minutes and the balance in yuan. */
	public void addAccount(String user, String password, int minutesLeft, String fee) {
		accounts.put(user, new Account(password, minutesLeft, fee));
	}

	/** The user signed in from this machine, or null. */
	public String onlineUser() {
		String[] s = online.get("127.0.0.1");
		return s == null ? null : s[0];
	}

	/** The code on the last captcha image served, as a person reads it off the image. */
	public String captchaShown() {
		return lastCaptcha;
	}

	@Override
	public void handle(StandInServer.Request r) throws IOException {
		String ip = r.exchange.getRemoteAddress().getAddress().getHostAddress();
		if (PROBE_HOST.equals(r.host)) {
			probe(r, ip);
		} else if (r.path.equals("/eportal/index.jsp")) {
			if (!"location".equals(r.param("flag"))) {
				r.redirect("http://" + HOST + "/eportal/index.jsp?" + r.query + "&flag=location");
			} else {
				// the gateway's device bean, known only for this portal's own access device
				String bean = NAS_IP.equals(r.param("nasip")) ? "\"DEVICE_TYPE\":\"WEBGATE\","
						+ "\"SECOND_WEB_ACCESS_AUTH_DEVICE\":\"SECOND_WEB\",\"natMode\":\"" + (natMode ? 1 : 0)
						+ "\",\"webGateIp\":\""
						+ NAS_IP + "\"" : "";
				r.reply("<html><head><title>index.jsp</title><script type=\"text/javascript\">\n"
						+ "var WebgateBean = {" + bean + "};\n"
						+ "window.location.href = \"" + PAGE + "\" + window.location.search;\n"
						+ "</script></head><body></body></html>", "UTF-8");
			}
		} else if (r.path.equals("/eportal/" + PAGE)) {
			session(r);
			r.reply(loginPage(r, null), "UTF-8");
		} else if (r.path.equals("/eportal/validcode")) {
			String code = String.format("%04d", random.nextInt(10000));
			captchas.put(session(r), code);
			lastCaptcha = code;
			r.reply(200, "image/png", image(code));
		} else if (r.path.equals("/eportal/webgateuser.do") && "login".equals(r.param("method"))) {
			login(r);
		} else if (r.path.equals("/eportal/webgateuser.do") && "logout".equals(r.param("method"))) {
			String[] gone = null;
			for (Map.Entry<String, String[]> e : online.entrySet()) {
				if (e.getValue()[1].equals(r.param("userIndex"))) {
					gone = online.remove(e.getKey());
				}
			}
			r.reply("<html><head><title>下线</title></head><body><div>"
					+ (gone != null ? gone[0] + " 下线成功" : "您已下线!") + "</div></body></html>", "UTF-8");
		} else {
			r.reply(404, "text/plain", ("no page " + r.path).getBytes("UTF-8"));
		}
	}

	private void probe(StandInServer.Request r, String ip) throws IOException {
		if (network == Network.FREE || network == Network.CAMPUS && online.containsKey(ip)) {
			r.reply("<html><head><title>百度一下，你就知道</title></head><body>"
					+ "<a href=\"http://www.baidu.com/\">百度首页</a></body></html>", "UTF-8");
		} else if (network == Network.CAMPUS) {
			r.reply("<html><head><script>self.location.href='http://" + HOST
					+ "/eportal/index.jsp?wlanuserip=" + ip + "&wlanacname=" + AC_NAME + "&nasip=" + NAS_IP
					+ "&t=wireless-v2&url=http://" + PROBE_HOST + "/'</script></head><body></body></html>", "UTF-8");
		} else {
			r.reply("<html><head><script>self.location.href='http://wifi.hotel.example/login?ip=" + ip
					+ "'</script></head><body></body></html>", "UTF-8");
		}
	}

	private String session(StandInServer.Request r) {
		String id = r.cookie("JSESSIONID");
		if (id == null) {
			id = Long.toHexString(random.nextLong());
			r.exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/eportal");
		}
		return id;
	}

	/** The login form with the hidden fields of the gateway's redirect; an error is shown below it. */
	private String loginPage(StandInServer.Request r, String error) {
		StringBuilder p = new StringBuilder("<html><head><title>认证登录</title></head><body>\n"
				+ "<form id=\"loginForm\" name=\"loginForm\" action=\"/eportal/webgateuser.do?method=login&param=true\" method=\"post\">\n");
		for (String name : new String[] { "wlanuserip", "wlanacname", "nasip", "url" }) {
			p.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"").append(r.param(name))
					.append("\"/>\n");
		}
		p.append("<input type=\"hidden\" name=\"usernameHidden\" value=\"\"/>\n"
				+ "<input type=\"text\" id=\"username\" name=\"username\"/>\n<input type=\"password\" name=\"pwd\"/>\n");
		if (askCaptcha) {
			p.append("<input type=\"text\" name=\"validcode\"/><img id=\"validImage\" src=\"validcode\"/>\n");
		}
		p.append("<input type=\"submit\" id=\"loginButton\" value=\"登录\"/>\n</form>\n");
		if (error != null) {
			p.append("<div id=\"errorMessageDiv\"></div>\n<script type=\"text/javascript\">\n"
					+ "function showAuthErrorMessage(){ showError('" + error + "'); }\n"
					+ "showAuthErrorMessage();\n</script>\n");
		}
		return p.append("</body></html>").toString();
	}

	private void login(StandInServer.Request r) throws IOException {
		String user = r.param("username");
		Account account = accounts.get(user);
		String error = null;
		if (askCaptcha) {
			String code = captchas.remove(session(r));
			if (code == null || !code.equals(r.param("validcode"))) {
				error = "校验码输入错误或已过期!";
			}
		}
		if (error == null && account == null) {
			error = "用户不存在,请输入正确的用户名!";
		} else if (error == null && !account.password.equals(r.param("pwd"))) {
			error = "密码不匹配,请输入正确的密码!";
		}
		if (error != null) {
			r.reply(loginPage(r, error), "UTF-8");
			return;
		}
		String userIndex = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		online.put(r.param("wlanuserip"), new String[] { user, userIndex });
		r.reply("<html><head><title>登录成功</title><script type=\"text/javascript\">var userIndex = \"" + userIndex
				+ "\";</script></head><body>\n<div>" + user + " 登录成功</div>\n<table>\n"
				+ "<tr><td>可用时长:</td><td id=\"leavingtime\">" + account.minutesLeft / 60 + "小时"
				+ account.minutesLeft % 60 + "分钟</td></tr>\n"
				+ "<tr><td>账户余额:</td><td id=\"accountFeeDisplay\">" + account.fee + "元</td></tr>\n</table>\n"
				+ "<form id=\"logoutForm\" action=\"webgateuser.do?method=logout\" method=\"post\">"
				+ "<input type=\"hidden\" name=\"userIndex\" value=\"" + userIndex + "\"/>"
				+ "<input type=\"submit\" value=\"下线\"/></form>\n</body></html>", "UTF-8");
	}

	/** The code as seven-segment digits, dark on light. */
	private static byte[] image(String code) throws IOException {
		int[] segments = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F };
		// a, b, c, d, e, f, g: x, y, width, height within a 12x20 cell
		int[][] rects = { { 2, 0, 8, 2 }, { 10, 2, 2, 7 }, { 10, 11, 2, 7 }, { 2, 18, 8, 2 }, { 0, 11, 2, 7 },
				{ 0, 2, 2, 7 }, { 2, 9, 8, 2 } };
		BufferedImage img = new BufferedImage(16 * code.length() + 4, 28, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(new Color(0xEEEEDD));
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(new Color(0x223366));
		for (int i = 0; i < code.length(); i++) {
			int bits = segments[code.charAt(i) - '0'];
			for (int s = 0; s < 7; s++) {
				if ((bits >> s & 1) != 0) {
					g.fillRect(4 + 16 * i + rects[s][0], 4 + rects[s][1], rects[s][2], rects[s][3]);
				}
			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
