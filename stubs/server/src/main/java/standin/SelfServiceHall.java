// Stand-in for the self-service hall: the ISP's account and billing web app (a JSF site) that the
// app's "selfservice" tab drives page by page (selfservice/SelfServiceAdaptor, whose parsing is the
// specification of these pages). It holds one account per user in memory (password, balance,
// package, state, online IPs, MAC bindings, carrier account), changes it on each action and
// answers from it. A captcha is tied to the session (cookie JSESSIONID) and to the form it was
// shown on, and is good for one try.
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

public class SelfServiceHall implements StandInServer.Service {

	public static final String HOST = "self.example";
	/** The hall's address as a school gives it or a user types it. */
	public static final String URL = "http://" + HOST + "/selfservice";

	private static final String BASE = "/selfservice";
	private static final String UP = "../../../";
	private static final String LOGIN = "/module/scgroup/web/login_self.jsf";
	private static final String ACCOUNT = "/module/webcontent/web/content_self.jsf";
	private static final String WEB = "/module/userself/web/";
	private static final String OPS = "/module/operators/web/";

	/** The menu entries an account may be granted, with the page each opens. */
	public static final Map<String, String> MENUS = new LinkedHashMap<String, String>();
	static {
		MENUS.put("修改密码", "module/userself/web/regpass_self.jsf");
		MENUS.put("充值卡充值", "module/chargecardself/web/chargecardself_self.jsf");
		MENUS.put("自助变更计费套餐", "module/userself/web/policychange_self.jsf");
		MENUS.put("自助暂停", "module/userself/web/suspend_self.jsf");
		MENUS.put("自助恢复", "module/userself/web/resume_self.jsf");
		MENUS.put("自助转账", "module/userself/web/transfer_self.jsf");
		MENUS.put("终端管理", "module/userself/web/terminalmac_self.jsf");
		MENUS.put("运营商账号绑定", "module/operators/web/bind_self.jsf");
		MENUS.put("运营商账号解绑", "module/operators/web/unbind_self.jsf");
		MENUS.put("运营商账号更改", "module/operators/web/modify_self.jsf");
		MENUS.put("运营商账号开通申请", "module/operators/web/apply_self.jsf");
	}

	/** One user's account. */
	public static class Account {
		public String password;
		public final String name;
		public String state = "正常";
		public String packageUuid;
		/** Package that takes over at the next period, or null. */
		public String nextPackageUuid;
		public double balance;
		public double pending;
		public final List<String> onlineIps = new ArrayList<String>();
		/** Terminal MAC bindings, each "MAC,terminal,bound at". */
		public final List<String> macBindings = new ArrayList<String>();
		public long nextUnbindTime;
		/** Registered MAC fast-authentication entries. */
		public int fastAuthMacs;
		public boolean phoneActive;
		/** The bound carrier account: carrier uuid, user id and password (null when unbound). */
		public String carrierUuid, carrierUserId, carrierPassword;
		/** A pending WLAN opening request "carrier uuid:user id", or null. */
		public String carrierApplication;
		/** A carrier-service login record that blocks a new login until it is reset. */
		public boolean carrierRecord;
		public long lastReset;
		public final Set<String> menus = new LinkedHashSet<String>(MENUS.keySet());

		public Account(String password, String name, String packageUuid, double balance) {
			this.password = password;
			this.name = name;
			this.packageUuid = packageUuid;
			this.balance = balance;
		}
	}

	/** A recharge card. */
	public static class Card {
		public final String password;
		public final double value;
		public boolean used;

		Card(String password, double value) {
			this.password = password;
			this.value = value;
		}
	}

	private static class Session {
		String user;
		final Map<String, String> captchas = new HashMap<String, String>();
		String newPackage, timeType;
	}

	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	public final Map<String, String> packages = new LinkedHashMap<String, String>();
	public final Map<String, Card> cards = new LinkedHashMap<String, Card>();
	/** Carriers by uuid. */
	public final Map<String, String> carriers = new LinkedHashMap<String, String>();
	/** The carriers' own accounts: "carrier uuid:user id" → password. */
	public final Map<String, String> carrierAccounts = new HashMap<String, String>();

	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final Map<String, String> lastCaptcha = new HashMap<String, String>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, Long> smsTimes = new HashMap<String, Long>();
	private final Random random = new Random();
	private int sessionCount;

	public SelfServiceHall() {
		packages.put("pk20", "校园网20元包月");
		packages.put("pk30", "校园网30元包月");
		packages.put("pk50", "校园网50元不限时");
		carriers.put("cmcc", "中国移动");
		carriers.put("unicom", "中国联通");
		carrierAccounts.put("cmcc:13800000001", "cm1111");
		carrierAccounts.put("cmcc:13800000002", "cm2222");
		carrierAccounts.put("unicom:18600000001", "cu1111");
		cards.put("C0001", new Card("111111", 50));
		cards.put("C0002", new Card("222222", 30));
		cards.put("C0003", new Card("333333", 20));
		Account a = new Account("123456", "张三", "pk20", 50);
		a.onlineIps.addAll(Arrays.asList("10.1.2.3", "10.1.2.4"));
		a.macBindings.add("00:11:22:33:44:55,手机,2024-03-01 08:00");
		a.macBindings.add("66:77:88:99:AA:BB,笔记本,2024-03-02 09:30");
		a.fastAuthMacs = 1;
		accounts.put("2014001", a);
		accounts.put("2014002", new Account("654321", "李四", "pk30", 10));
	}

	/** The code on the captcha image last served for a form (read as a person reads it), once. */
	public synchronized String takeCaptcha(String form) {
		return lastCaptcha.remove(form);
	}

	/** The SMS code last sent to a user's phone. */
	public synchronized String smsCode(String user) {
		return smsCodes.get(user);
	}

	@Override
	public synchronized void handle(StandInServer.Request req) throws IOException {
		if (!req.path.startsWith(BASE)) {
			req.reply(404, "text/plain", "not found".getBytes("UTF-8"));
			return;
		}
		String path = req.path.substring(BASE.length());
		Session s = session(req);
		boolean post = "POST".equals(req.exchange.getRequestMethod());
		Map<String, String> f = form(req, path.equals(LOGIN) || path.startsWith(OPS) ? "GBK" : "UTF-8");
		if (path.equals("/common/web/verifycode.jsp")) {
			String code = String.format("%04d", random.nextInt(10000));
			s.captchas.put(f.get("form"), code);
			lastCaptcha.put(f.get("form"), code);
			req.reply(200, "image/png", png(code));
			return;
		}
		Account a = s.user == null ? null : accounts.get(s.user);
		String html;
		if (path.isEmpty() || path.equals("/")) {
			html = page("<iframe id=\"entry\" src=\"entry.jsf\"></iframe>");
		} else if (path.equals("/entry.jsf")) {
			html = "<html><head><script>self.location=\"../selfservice" + LOGIN + "\"</script></head><body></body></html>";
		} else if (path.equals(LOGIN)) {
			html = post ? login(s, f) : loginPage(f.get("errorMsg"));
		} else if (a == null) {
			html = page(panel("会话已过期，请重新登录"));
		} else if (path.equals("/module/webcontent/web/index_self.jsf")) {
			html = menuPage(a);
		} else if (path.equals(ACCOUNT)) {
			html = post ? offile(a, f) : accountPage(a, "");
		} else if (path.equals("/module/webcontent/web/getVerifyCode.jsf")) {
			html = sendSms(f.get("userId"));
		} else if (path.equals("/module/webcontent/web/activeVerifyCode.jsf")) {
			html = activate(f.get("userId"), f.get("verifyCode"));
		} else if (path.equals(WEB + "regpass_self.jsf")) {
			html = post ? password(s, a, f) : passwordPage(a, "");
		} else if (path.equals("/module/chargecardself/web/chargecardself_self.jsf")) {
			html = post ? charge(s, a, f) : chargePage(a, "");
		} else if (path.equals(WEB + "policychange_self.jsf")) {
			html = post ? policyChoose(s, a, f) : policyPage(a);
		} else if (path.equals(WEB + "policychange_confirm.jsf")) {
			html = policyConfirm(s, a, f);
		} else if (path.equals(WEB + "suspend_self.jsf")) {
			html = "暂停".equals(a.state) ? page("<div>您已经处于暂停状态,无需再进行暂停</div>") : operationPage(a, "suspend");
		} else if (path.equals(WEB + "resume_self.jsf")) {
			html = "正常".equals(a.state) ? page("<div>您已经处于正常状态,无需再进行恢复</div>") : operationPage(a, "resume");
		} else if (path.equals(WEB + "useroperation_self.jsf")) {
			html = operation(s, a, f);
		} else if (path.equals(WEB + "transfer_self.jsf")) {
			html = page("<form id=\"TransferForm\" action=\"" + BASE + WEB + "transfer_self.jsf\"><table><tr><td>可转账金额</td><td><span id=\"totalFee\">"
					+ money(a.balance) + "</span></td></tr></table></form>");
		} else if (path.equals(WEB + "userself_ajax.jsf")) {
			req.reply(200, "text/plain; charset=UTF-8", ajax(s.user, a, f).getBytes("UTF-8"));
			return;
		} else if (path.equals(WEB + "terminalmac_self.jsf")) {
			html = terminalPage(a);
		} else if (path.startsWith(OPS)) {
			html = carrier(a, s.user, path.substring(OPS.length()), post, f);
		} else {
			req.reply(404, "text/plain", "not found".getBytes("UTF-8"));
			return;
		}
		req.reply(html, "UTF-8");
	}

	private Session session(StandInServer.Request req) {
		String id = req.cookie("JSESSIONID");
		Session s = id == null ? null : sessions.get(id);
		if (s == null) {
			id = "S" + (++sessionCount) + "X" + random.nextInt(1000000);
			s = new Session();
			sessions.put(id, s);
			req.exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=" + BASE);
		}
		return s;
	}

	private static Map<String, String> form(StandInServer.Request req, String charset) throws IOException {
		Map<String, String> f = new HashMap<String, String>();
		String body = new String(req.body, "ISO-8859-1");
		for (String part : new String[] { req.query, body }) {
			if (part == null || part.isEmpty()) {
				continue;
			}
			for (String pair : part.split("&")) {
				int eq = pair.indexOf('=');
				String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset);
				f.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
			}
		}
		return f;
	}

	/** Checks and spends the captcha of a form. */
	private static boolean captcha(Session s, String form, String typed) {
		String code = s.captchas.remove(form);
		return code != null && code.equals(typed == null ? "" : typed.trim());
	}

	// ---------------------------------------------------------------- login

	private String loginPage(String error) {
		return page((error == null ? "" : panel(error))
				+ "<form name=\"loginform\" id=\"loginform\" method=\"post\" action=\"login_self.jsf\">"
				+ hidden("loginform", "loginform") + view("_id1")
				+ "<table><tr><td>用户名</td><td><input type=\"text\" name=\"name\"/></td></tr>"
				+ "<tr><td>密码</td><td><input type=\"password\" name=\"password\"/></td></tr>"
				+ "<tr><td>校验码</td><td>" + verify("verify", "loginform") + "</td></tr></table>"
				+ "<input type=\"submit\" value=\"登录\"/></form>");
	}

	private String login(Session s, Map<String, String> f) {
		String error = null;
		Account a = accounts.get(f.get("name"));
		if (!captcha(s, "loginform", f.get("verify"))) {
			error = "校验码错误";
		} else if (a == null || !a.password.equals(f.get("password"))) {
			error = "用户不存在或密码错误";
		}
		if (error != null) {
			return script("self.location='login_self.jsf?errorMsg=" + error + "&t=" + System.currentTimeMillis() + "'");
		}
		s.user = f.get("name");
		return script("self.location='" + UP + "module/webcontent/web/index_self.jsf'");
	}

	private String menuPage(Account a) {
		StringBuilder menu = new StringBuilder("var myMenu=[[null,'首页','javascript:hrClicked(\"0\",\"首页\",\"" + UP
				+ "module/webcontent/web/index_self.jsf\")',null,'首页']");
		int i = 0;
		for (String label : a.menus) {
			if (!label.equals("修改密码")) {
				menu.append(",_cmSplit,[null,'").append(label).append("','javascript:hrClicked(\"").append(++i)
						.append("\",\"").append(label).append("\",\"").append(UP).append(MENUS.get(label))
						.append("\")',null,'").append(label).append("']");
			}
		}
		return page((a.menus.contains("修改密码") ? "<div><a id=\"xgmmid\" href=\"#\" onclick=\"hrClicked('" + UP
				+ MENUS.get("修改密码") + "')\">修改密码</a></div>" : "")
				+ "<div id=\"myMenuID\"></div><script>" + menu + "]</script>"
				+ "<iframe id=\"content_frame\" src=\"" + UP + "module/webcontent/web/content_self.jsf\"></iframe>");
	}

	// ---------------------------------------------------------------- account page and its forms

	private String accountPage(Account a, String message) {
		StringBuilder p = new StringBuilder(message);
		p.append("<form id=\"selfInfoForm\" name=\"selfInfoForm\" method=\"post\" action=\"" + BASE + ACCOUNT + "\"><table>")
				.append(row("账户状态", "<span id=\"selfInfoForm:userstate\">" + a.state + "</span>"))
				.append(row("当前套餐", "<span id=\"selfInfoForm:policydesc\">" + packages.get(a.packageUuid) + "</span>"))
				.append(row("本期时段", "<span id=\"selfInfoForm:dateRange\">" + period() + "</span>"))
				.append(row("账户余额", "<span id=\"selfInfoForm:currentAccountFeeValue\">" + money(a.balance) + "</span>"))
				.append(row("待扣款", "<span id=\"selfInfoForm:currentPrepareFee\">" + money(a.pending) + "</span>"))
				.append(row("手机状态", "<span id=\"selfInfoForm:userPhoneState\">" + (a.phoneActive ? "已激活" : "未激活")
						+ "</span>" + (a.phoneActive ? "" : "<input type=\"text\" id=\"verifyCode\" name=\"verifyCode\"/>")))
				.append("</table></form>");
		p.append("<form id=\"offileForm\" name=\"offileForm\" method=\"post\" action=\"" + BASE + ACCOUNT + "\">").append(hidden("offileForm", "offileForm")).append(view("_id7"))
				.append("<div>在线信息</div><input type=\"hidden\" id=\"offileForm:userIpV4\" name=\"offileForm:userIpV4\" value=\"\"/><table><tbody>");
		for (int i = 0; i < a.onlineIps.size(); i++) {
			String ip = a.onlineIps.get(i);
			p.append("<tr><td>").append(i + 1).append("</td><td>在线</td><td>在线IP：").append(ip)
					.append("</td><td>上线时间：2024-06-0").append(i + 1).append(" 08:00:00</td><td><span><input type=\"hidden\" value=\"")
					.append(ip).append("\"/><input type=\"submit\" name=\"offileForm:kick").append(i)
					.append("\" value=\"下线\"/></span></td></tr>");
		}
		p.append("</tbody></table>");
		if (a.fastAuthMacs > 0) {
			p.append("<table><tbody><tr><td>已注册").append(a.fastAuthMacs)
					.append("条MAC快速认证信息</td><td><span><input type=\"submit\" name=\"offileForm:cancelMab\" value=\"注销\"/></span></td></tr></tbody></table>");
		}
		if (a.carrierUuid != null) {
			p.append(a.carrierRecord ? "<div id=\"reset-div\"><input type=\"submit\" name=\"offileForm:_id15\" value=\"运营商账号复位\"/></div>"
					: "<div>运营商账号：不存在可进行复位的运营商服务上网记录!</div>");
		}
		p.append("</form>");
		if (!a.phoneActive) {
			p.append("<script>function getVerifyCode(){var toPath = \"getVerifyCode.jsf?userId=\" + document.getElementById('userId').value;window.location = toPath;}")
					.append("function activeVerifyCode(){var toPath = \"activeVerifyCode.jsf\" + \"?verifyCode=\" + document.getElementById('verifyCode').value;window.location = toPath;}</script>");
		}
		if (a.carrierUuid != null) {
			p.append("<script>function resetUserBySelf(){document.getElementById('offileForm:_id15').click();}</script>");
		}
		return page(p.toString());
	}

	/** A post of the account page's offileForm: kick a device, cancel MAC fast authentication, or reset. */
	private String offile(Account a, Map<String, String> f) {
		if (f.containsKey("offileForm:_id15")) {
			if (System.currentTimeMillis() - a.lastReset < 30000) {
				return page("<div>不要频繁复位，请30秒后重试！</div>");
			}
			a.carrierRecord = false;
			a.lastReset = System.currentTimeMillis();
			return accountPage(a, "");
		}
		if (f.containsKey("offileForm:cancelMab")) {
			if (a.fastAuthMacs == 0) {
				return accountPage(a, "<div>没有可注销的MAC快速认证信息</div>");
			}
			a.fastAuthMacs = 0;
			return accountPage(a, "<div>注销MAC快速认证信息成功</div>");
		}
		String ip = f.get("offileForm:userIpV4");
		int row = ip == null ? -1 : a.onlineIps.indexOf(ip);
		if (row < 0 || !f.containsKey("offileForm:kick" + row)) {
			return accountPage(a, "<div>下线失败,可能的原因：网络不通或设备不支持强制下线操作,请联系管理员!</div>");
		}
		a.onlineIps.remove(row);
		return accountPage(a, "<div>" + ip + "强制下线成功</div>");
	}

	private String sendSms(String user) {
		Long sent = smsTimes.get(user);
		long now = System.currentTimeMillis();
		if (sent != null && now - sent < 5 * 60000) {
			return String.valueOf(5 - (now - sent) / 60000);
		}
		smsCodes.put(user, String.format("%06d", random.nextInt(1000000)));
		smsTimes.put(user, now);
		return "success";
	}

	private String activate(String user, String code) {
		Account a = accounts.get(user);
		if (a == null || smsCodes.get(user) == null || !smsCodes.get(user).equals(code)) {
			return "error1";
		}
		if (System.currentTimeMillis() - smsTimes.get(user) >= 5 * 60000) {
			smsTimes.remove(user);
			sendSms(user);
			return "error2";
		}
		smsCodes.remove(user);
		a.phoneActive = true;
		return "OK";
	}

	// ---------------------------------------------------------------- password and recharge

	private String passwordPage(Account a, String message) {
		return page(message + "<form id=\"RegUserinfoForm\" name=\"RegUserinfoForm\" method=\"post\" action=\"" + BASE + WEB + "regpass_self.jsf\">"
				+ hidden("RegUserinfoForm", "RegUserinfoForm") + view("_id2")
				+ "<table><tr><td>用户名</td><td><span id=\"RegUserinfoForm:userId\">" + user(a) + "</span></td></tr>"
				+ "<tr><td>原密码</td><td><input type=\"password\" name=\"RegUserinfoForm:oldpass\"/></td></tr>"
				+ "<tr><td>新密码</td><td><input type=\"password\" name=\"RegUserinfoForm:password\"/></td></tr>"
				+ "<tr><td>校验码</td><td>" + verify("RegUserinfoForm:verify", "RegUserinfoForm") + "</td></tr></table>"
				+ "<input type=\"submit\" id=\"RegUserinfoForm:submitBtn\" name=\"RegUserinfoForm:submitBtn\" value=\"修改\"/></form>");
	}

	private String password(Session s, Account a, Map<String, String> f) {
		if (!captcha(s, "RegUserinfoForm", f.get("RegUserinfoForm:verify"))) {
			return passwordPage(a, panel("校验码错误"));
		}
		if (!a.password.equals(f.get("RegUserinfoForm:oldpass"))) {
			return passwordPage(a, panel("原密码不正确"));
		}
		String pw = f.get("RegUserinfoForm:password");
		if (pw == null || pw.isEmpty()) {
			return passwordPage(a, panel("新密码不能为空"));
		}
		a.password = pw;
		return page("<div>修改密码成功</div>");
	}

	private String chargePage(Account a, String message) {
		return page(message + "<form id=\"ChargeCardForm\" name=\"ChargeCardForm\" method=\"post\" action=\"" + BASE + "/module/chargecardself/web/chargecardself_self.jsf\">"
				+ hidden("ChargeCardForm", "ChargeCardForm") + hidden("loginName", user(a)) + view("_id3")
				+ "<table>" + row("账号", "<span id=\"ChargeCardForm:accountId\">" + user(a) + "</span>")
				+ row("账户状态", "<span id=\"ChargeCardForm:accountState\">" + a.state + "</span>")
				+ row("账户余额", "<span id=\"ChargeCardForm:accountFee\">" + money(a.balance) + "</span>")
				+ row("待扣款", "<span id=\"ChargeCardForm:preAccountFee\">" + money(a.pending) + "</span>")
				+ row("充值卡号", "<input type=\"text\" name=\"ChargeCardForm:cardNo\"/>")
				+ row("充值卡密码", "<input type=\"password\" name=\"ChargeCardForm:password\"/>")
				+ row("校验码", verify("ChargeCardForm:verify", "ChargeCardForm")) + "</table>"
				+ "<input type=\"submit\" name=\"ChargeCardForm:feeBtn\" value=\"余额充值\"/>"
				+ "<input type=\"submit\" name=\"ChargeCardForm:preFeeBtn\" value=\"待扣款充值\"/></form>");
	}

	private String charge(Session s, Account a, Map<String, String> f) {
		if (!captcha(s, "ChargeCardForm", f.get("ChargeCardForm:verify"))) {
			return chargePage(a, "<div>校验码错误</div>");
		}
		Card card = cards.get(f.get("ChargeCardForm:cardNo"));
		if (card == null || card.used) {
			return chargePage(a, "<div>操作失败, 充值卡不存在或已作废!</div>");
		}
		if (!card.password.equals(f.get("ChargeCardForm:password"))) {
			return chargePage(a, "<div>操作失败, 充值卡密码错误!</div>");
		}
		card.used = true;
		boolean balance = f.containsKey("ChargeCardForm:feeBtn");
		if (balance) {
			a.balance += card.value;
		} else {
			a.pending += card.value;
		}
		return chargePage(a, "<div>" + (balance ? "余额" : "待扣款") + "充值成功，充值金额" + money(card.value) + "元</div>");
	}

	// ---------------------------------------------------------------- package change

	private String policyPage(Account a) {
		if (a.balance <= 0) {
			return page("<script>appendErrorMsg('UserPolicyChangeSelfForm','当前用户由于费用不足无法变更套餐')</script>");
		}
		StringBuilder options = new StringBuilder("<option value=\"\">请选择</option>");
		for (Map.Entry<String, String> p : packages.entrySet()) {
			if (!p.getKey().equals(a.packageUuid)) {
				options.append("<option value=\"").append(p.getKey()).append("\">").append(p.getValue()).append("</option>");
			}
		}
		String radio = "<input type=\"radio\" name=\"UserPolicyChangeSelfForm:operationTimeType\" value=\"";
		return page("<form id=\"UserPolicyChangeSelfForm\" name=\"UserPolicyChangeSelfForm\" method=\"post\" action=\"" + BASE + WEB + "policychange_self.jsf\">"
				+ hidden("UserPolicyChangeSelfForm", "UserPolicyChangeSelfForm") + "<table><tbody>"
				+ row("用户当前套餐", packages.get(a.packageUuid))
				+ row("新套餐", "<select name=\"UserPolicyChangeSelfForm:newUserpackageUuid\">" + options + "</select>")
				+ row("生效时间", radio + "1\"/>立即生效" + radio + "2\"/>下周期生效")
				+ "</tbody></table><input type=\"submit\" name=\"UserPolicyChangeSelfForm:next\" value=\"下一步\"/></form>" + view("_id4"));
	}

	private String policyChoose(Session s, Account a, Map<String, String> f) {
		String uuid = f.get("UserPolicyChangeSelfForm:newUserpackageUuid");
		String type = f.get("UserPolicyChangeSelfForm:operationTimeType");
		if (!packages.containsKey(uuid) || uuid.equals(a.packageUuid) || !("1".equals(type) || "2".equals(type))) {
			return page("<div>请重新选择套餐和生效时间</div>");
		}
		s.newPackage = uuid;
		s.timeType = type;
		return policyConfirmPage(s, "");
	}

	private String policyConfirmPage(Session s, String message) {
		return page(message + "<form id=\"UserPolicyChangeSelfForm\" name=\"UserPolicyChangeSelfForm\" method=\"post\" action=\"" + BASE + WEB + "policychange_confirm.jsf\">"
				+ hidden("UserPolicyChangeSelfForm", "UserPolicyChangeSelfForm") + "<table>"
				+ row("变更后套餐", packages.get(s.newPackage))
				+ row("变更生效时间", "1".equals(s.timeType) ? "立即生效" : nextPeriod())
				+ row("变更影响", "1".equals(s.timeType) ? "变更后当前在线的设备将被下线" : "本周期内仍使用当前套餐")
				+ row("校验码", verify("UserPolicyChangeSelfForm:verify", "UserPolicyChangeSelfForm")) + "</table>"
				+ "<input type=\"submit\" name=\"UserPolicyChangeSelfForm:confirm\" value=\"确认变更\"/></form>" + view("_id5"));
	}

	private String policyConfirm(Session s, Account a, Map<String, String> f) {
		if (s.newPackage == null) {
			return page(panel("请先选择新套餐"));
		}
		if (!captcha(s, "UserPolicyChangeSelfForm", f.get("UserPolicyChangeSelfForm:verify"))) {
			return policyConfirmPage(s, panel("校验码错误"));
		}
		if ("1".equals(s.timeType)) {
			a.packageUuid = s.newPackage;
			a.onlineIps.clear();
		} else {
			a.nextPackageUuid = s.newPackage;
		}
		s.newPackage = null;
		return page("<div>套餐变更成功</div>");
	}

	// ---------------------------------------------------------------- suspend and resume

	private String operationPage(Account a, String op) {
		boolean suspend = op.equals("suspend");
		return page(operationForm(a, op, suspend ? "sus" : "res", suspend ? "暂停" : "恢复"));
	}

	private String operationForm(Account a, String op, String button, String label) {
		return "<form id=\"UserOperationForm\" name=\"UserOperationForm\" method=\"post\" action=\"" + BASE + WEB + "useroperation_self.jsf\">"
				+ hidden("op", op) + view("_id6") + "<table>" + row("账户状态", a.state)
				+ row("校验码", verify("UserOperationForm:verify", "UserOperationForm")) + "</table>"
				+ "<input type=\"submit\" id=\"UserOperationForm:" + button + "\" name=\"UserOperationForm:" + button
				+ "\" value=\"" + label + "\"/></form>";
	}

	private String operation(Session s, Account a, Map<String, String> f) {
		boolean suspend = "suspend".equals(f.get("op"));
		String form = operationForm(a, suspend ? "suspend" : "resume", suspend ? "sus" : "res", suspend ? "暂停" : "恢复");
		if (!captcha(s, "UserOperationForm", f.get("UserOperationForm:verify"))) {
			return alert("校验码错误!", form);
		}
		boolean suspended = "暂停".equals(a.state);
		if (suspend == suspended) {
			return alert(suspend ? "用户已处于暂停状态!" : "用户已处于正常状态!", form);
		}
		a.state = suspend ? "暂停" : "正常";
		if (suspend) {
			a.onlineIps.clear();
		}
		return alert(suspend ? "自助暂停成功!" : "自助恢复成功!", "");
	}

	// ---------------------------------------------------------------- transfer and terminal MACs

	private String ajax(String user, Account a, Map<String, String> f) {
		if ("userSelfTransferBean.doTransfer".equals(f.get("methodName"))) {
			String[] key = String.valueOf(f.get("key")).split("@@@");
			Account dst = key.length == 2 ? accounts.get(key[0]) : null;
			if (dst == null || key[0].equals(user)) {
				return "转入账号不存在或不能转给自己!";
			}
			double fee;
			try {
				fee = Double.parseDouble(key[1]);
			} catch (NumberFormatException e) {
				return "转账金额不正确!";
			}
			if (fee <= 0 || fee > a.balance) {
				return "你当前的余额不足，不能进行转账！";
			}
			a.balance -= fee;
			dst.balance += fee;
			return "";
		}
		if ("terminalMacBindInfoBean.delete".equals(f.get("methodName"))) {
			if (System.currentTimeMillis() < a.nextUnbindTime) {
				return "未到可解绑时间";
			}
			a.macBindings.clear();
			a.nextUnbindTime = System.currentTimeMillis() + 30L * 24 * 3600000;
			return "解绑成功";
		}
		return "unknown method";
	}

	private String terminalPage(Account a) {
		StringBuilder rows = new StringBuilder();
		for (String b : a.macBindings) {
			rows.append("<tr>");
			for (String cell : b.split(",")) {
				rows.append("<td>").append(cell).append("</td>");
			}
			rows.append("</tr>");
		}
		String tip = System.currentTimeMillis() >= a.nextUnbindTime ? "全部解绑"
				: "下次可解绑时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(a.nextUnbindTime));
		return page("<table><tbody><tr><td>当前套餐使用的无线终端实名绑定规则如下：</td></tr>"
				+ "<tr><td>每个账号最多实名绑定3台无线终端，每30天可全部解绑一次</td></tr></tbody></table>"
				+ "<div><span>" + tip + "</span></div><table><tbody>" + rows + "</tbody></table>");
	}

	// ---------------------------------------------------------------- carrier account

	private String carrier(Account a, String user, String page, boolean post, Map<String, String> f) {
		String head = "<form id=\"UserinfoForm\" name=\"UserinfoForm\" method=\"post\" action=\"" + BASE + OPS + page + "\">"
				+ hidden("UserinfoForm", "UserinfoForm") + hidden("loginName", user) + hidden("userinfoHidden", "1") + view("_id8");
		String who = row("用户名", user) + row("用户姓名", a.name);
		String carrier = a.carrierUuid == null ? null : carriers.get(a.carrierUuid);
		if (page.equals("bind_self.jsf")) {
			if (post) {
				String uuid = f.get("UserinfoForm:operatorsConfigUuid");
				String id = f.get("UserinfoForm:operatorsUserId");
				String pw = f.get("UserinfoForm:operatorsPassword");
				if (a.carrierUuid != null) {
					return alert("您已绑定运营商账号，请先解绑!", "");
				}
				if (!pw.equals(f.get("UserinfoForm:operatorsPassword2")) || !pw.equals(carrierAccounts.get(uuid + ":" + id))) {
					return alert("运营商账号或密码错误!", "");
				}
				a.carrierUuid = uuid;
				a.carrierUserId = id;
				a.carrierPassword = pw;
				return page("<div>绑定运营商账号成功</div>" + head + "<table><tbody>" + title("运营商账号绑定成功") + who
						+ row("运营商名称", carriers.get(uuid)) + row("运营商账号", id) + "</tbody></table></form>");
			}
			if (carrier != null) {
				return page(head + "<div id=\"bindDetailDiv\"><table><tbody>" + title("运营商账号绑定信息") + who
						+ row("运营商名称", carrier) + row("运营商账号", a.carrierUserId) + row("运营商密码", "******")
						+ "</tbody></table></div></form>");
			}
			return page(head + "<div id=\"bindDetailDiv\"><table><tbody>" + title("运营商账号绑定") + who
					+ row("运营商", carrierSelect("operatorsConfigUuid", null)) + row("运营商账号", input("operatorsUserId", ""))
					+ row("运营商密码", input("operatorsPassword", "")) + row("确认密码", input("operatorsPassword2", ""))
					+ "</tbody></table>" + submit("updateOperatorsUserBind", "绑定") + "</div></form>");
		}
		if (page.equals("unbind_self.jsf")) {
			if (post) {
				if (carrier == null || !f.containsKey("UserinfoForm:updateOperatorsUserReBind")) {
					return page(head + "<table><tbody>" + title("运营商账号解绑失败") + "</tbody></table></form>");
				}
				String before = a.carrierUserId;
				a.carrierUuid = a.carrierUserId = a.carrierPassword = null;
				a.carrierRecord = false;
				a.onlineIps.clear();
				return page(head + "<table><tbody>" + title("运营商账号解绑成功") + who + row("解绑前运营商", carrier)
						+ row("解绑前运营商账号", before) + "</tbody></table></form>");
			}
			if (carrier == null) {
				return page(head + "</form><div>您还没有绑定运营商账号</div>");
			}
			return page(head + hidden("showOperatorsName", carrier) + "<table><tbody>" + title("运营商账号更改") + who
					+ row("运营商名称", carrier) + row("绑定运营商账号", a.carrierUserId) + row("运营商密码", "******")
					+ "</tbody></table>" + submit("updateOperatorsUserReBind", "解绑") + "</form>");
		}
		if (page.equals("modify_self.jsf")) {
			if (post) {
				String id = f.get("UserinfoForm:operatorsUserId");
				String pw = f.get("UserinfoForm:operatorsPassword");
				if (carrier == null) {
					return alert("您还没有绑定运营商账号!", "");
				}
				if (!pw.equals(f.get("UserinfoForm:operatorsPassword2")) || !pw.equals(carrierAccounts.get(a.carrierUuid + ":" + id))) {
					return alert("运营商账号或密码错误!", "");
				}
				String before = a.carrierUserId;
				a.carrierUserId = id;
				a.carrierPassword = pw;
				a.onlineIps.clear();
				return page("<div>绑定运营商账号成功</div>" + head + "<table><tbody>" + title("运营商账号更改成功") + who
						+ row("更改前的运营商", carrier) + row("更改前运营商账号", before) + row("更改后的运营商", carrier)
						+ row("更改后运营商账号", id) + "</tbody></table></form>");
			}
			if (carrier == null) {
				return page(head + "</form><div>您还没有绑定运营商账号</div>");
			}
			return page(head + "<table><tbody>" + title("运营商账号更改") + who
					+ row("运营商", carrierSelect("operatorsConfigUuid", a.carrierUuid))
					+ row("运营商账号", "<input type=\"text\" id=\"UserinfoForm:operatorsUserId\" name=\"UserinfoForm:operatorsUserId\" value=\""
							+ a.carrierUserId + "\"/>")
					+ row("运营商密码", input("operatorsPassword", "")) + row("确认密码", input("operatorsPassword2", ""))
					+ "</tbody></table>" + submit("updateOperatorsUserBind", "更改") + "</form>");
		}
		if (page.equals("apply_self.jsf")) {
			String form = head + "<table><tbody>" + title("WLAN开通申请") + who
					+ row("运营商", carrierSelect("regOperatorsConfigUuid", null)) + row("运营商账号", input("operatorsUserId", ""))
					+ "</tbody></table>" + submit("updateOperatorsUserBind", "申请") + "</form>";
			if (!post) {
				return page(form);
			}
			String uuid = f.get("UserinfoForm:regOperatorsConfigUuid");
			String id = f.get("UserinfoForm:operatorsUserId");
			if (a.carrierApplication != null) {
				return page(panel("您已提交过开通申请，请等待短信通知") + form);
			}
			if (!carriers.containsKey(uuid) || id == null || id.isEmpty()) {
				return page(panel("请选择运营商并填写运营商账号") + form);
			}
			a.carrierApplication = uuid + ":" + id;
			return alert("申请已提交系统，开通结果请留意短信通知！", form);
		}
		return page(panel("页面不存在"));
	}

	private String carrierSelect(String name, String selected) {
		StringBuilder s = new StringBuilder("<select id=\"UserinfoForm:" + name + "\" name=\"UserinfoForm:" + name + "\">");
		if (selected == null) {
			s.append("<option value=\"\">请选择</option>");
		}
		for (Map.Entry<String, String> c : carriers.entrySet()) {
			s.append("<option value=\"").append(c.getKey()).append("\"")
					.append(c.getKey().equals(selected) ? " selected=\"selected\"" : "").append(">").append(c.getValue())
					.append("</option>");
		}
		return s.append("</select>").toString();
	}

	// ---------------------------------------------------------------- page pieces

	private String user(Account a) {
		for (Map.Entry<String, Account> e : accounts.entrySet()) {
			if (e.getValue() == a) {
				return e.getKey();
			}
		}
		return "";
	}

	private static String page(String body) {
		return "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/><title>自助服务</title></head><body>"
				+ body + "</body></html>";
	}

	private static String script(String js) {
		return "<html><head><script>" + js + "</script></head><body></body></html>";
	}

	/** A result page whose second script is the hall's alert. */
	private static String alert(String message, String body) {
		return "<html><head><script>var selfService = 1;</script></head><body>" + body + "<script>alert('" + message
				+ "');</script></body></html>";
	}

	private static String panel(String error) {
		return "<div id=\"ErrorMessagePanel\">" + error + "</div>";
	}

	private static String row(String label, String value) {
		return "<tr><td>" + label + "</td><td>" + value + "</td></tr>";
	}

	private static String title(String text) {
		return "<tr><td colspan=\"2\">" + text + "</td></tr>";
	}

	private static String hidden(String name, String value) {
		return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + value + "\"/>";
	}

	private static String view(String value) {
		return "<input type=\"hidden\" id=\"com.sun.faces.VIEW\" name=\"com.sun.faces.VIEW\" value=\"" + value + "\"/>";
	}

	private static String input(String name, String value) {
		return "<input type=\"text\" name=\"UserinfoForm:" + name + "\" value=\"" + value + "\"/>";
	}

	private static String submit(String name, String label) {
		return "<input type=\"submit\" id=\"UserinfoForm:" + name + "\" name=\"UserinfoForm:" + name + "\" value=\"" + label + "\"/>";
	}

	/** A captcha field followed by its image, which is shown for that form only. */
	private static String verify(String field, String form) {
		return "<input type=\"text\" id=\"" + field + "\" name=\"" + field + "\"/><img src=\"" + UP
				+ "common/web/verifycode.jsp?form=" + form + "\"/>";
	}

	private static String money(double v) {
		return String.format("%.2f", v);
	}

	private static String period() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd");
		c.set(Calendar.DAY_OF_MONTH, 1);
		String from = d.format(c.getTime());
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return from + "至" + d.format(c.getTime());
	}

	private static String nextPeriod() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, 1);
		c.set(Calendar.DAY_OF_MONTH, 1);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " 00:00:00";
	}

	/** The captcha image: the code's digits drawn in a 3x5 dot font, dark on light. */
	private static byte[] png(String code) throws IOException {
		String[] font = { "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
				"111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111" };
		BufferedImage img = new BufferedImage(64, 24, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 24; y++) {
				img.setRGB(x, y, 0xEEEEEE);
			}
		}
		for (int i = 0; i < code.length(); i++) {
			String dots = font[code.charAt(i) - '0'];
			for (int d = 0; d < 15; d++) {
				if (dots.charAt(d) == '1') {
					for (int px = 0; px < 3; px++) {
						for (int py = 0; py < 3; py++) {
							img.setRGB(4 + i * 15 + (d % 3) * 3 + px, 4 + (d / 3) * 3 + py, 0x1A237E);
						}
					}
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
