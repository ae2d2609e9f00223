// Stand-in for the app maker's start-user service (http://das.example/das/..., recruitment/StartUserAdapter):
// login, register, detail, find password, update password and update detail of the "start" users.
package standin;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Start users kept in memory. Each request carries its fields as JSON in the form field paramsJson
 * (passwords as uppercase-hex MD5); each answer is GBK JSON with statuscode "success" or "error",
 * successmsg or errormsg, and the user's fields the app reads for that operation, but for find
 * password, whose answer is that message alone.
 */
public class StartUserService implements StandInServer.Service {

	/** The users by start-user id; each user is the map of its fields (pwd, sessionid included). */
	public final Map<String, Map<String, String>> users = new ConcurrentHashMap<String, Map<String, String>>();
	/** School names by school uuid, as the real service knows them (for the detail's schoolname). */
	public final Map<String, String> schools = new ConcurrentHashMap<String, String>();

	private static final String[] LOGIN_FIELDS = { "startuserid", "schooluuid", "startname", "phone",
			"email", "sessionid", "remark", "sex", "idnum", "addr", "specialty" };
	private static final String[] DETAIL_FIELDS = { "startname", "remark", "sex", "idnum", "addr",
			"specialty", "email", "phone", "realname", "schooluuid" };
	private static final String[] UPDATE_FIELDS = { "startname", "sex", "idnum", "remark", "realname",
			"addr", "specialty", "email", "phone", "schooluuid" };

	@Override
	public void handle(StandInServer.Request request) throws IOException {
		String op = request.path.substring(request.path.lastIndexOf('/') + 1);
		Object parsed = JSONValue.parse(request.param("paramsJson"));
		JSONObject in = parsed instanceof JSONObject ? (JSONObject) parsed : new JSONObject();
		String id = str(in, "startuserid");
		Map<String, String> out = new LinkedHashMap<String, String>();
		String error = null;
		synchronized (this) {
			Map<String, String> user = users.get(id);
			if ("registerStartUser".equals(op)) {
				if (id.isEmpty() || user != null) {
					error = "用户名已存在";
				} else {
					user = new ConcurrentHashMap<String, String>();
					for (String f : LOGIN_FIELDS) {
						user.put(f, "");
					}
					user.put("sex", "0");
					user.put("realname", "");
					user.put("startuserid", id);
					user.put("startname", id);
					for (String f : new String[] { "pwd", "phone", "email", "schooluuid" }) {
						user.put(f, str(in, f));
					}
					users.put(id, user);
					login(user, out, "注册成功");
				}
			} else if (user == null) {
				error = "用户不存在";
			} else if ("startUserLogin".equals(op)) {
				if (!user.get("pwd").equals(str(in, "pwd"))) {
					error = "密码错误";
				} else {
					login(user, out, "登录成功");
				}
			} else if ("getStartUserDetail".equals(op)) {
				if (!user.get("pwd").equals(str(in, "pwd"))) {
					error = "密码错误";
				} else {
					for (String f : DETAIL_FIELDS) {
						out.put(f, user.get(f));
					}
					String school = schools.get(user.get("schooluuid"));
					out.put("schoolname", school == null ? "" : school);
				}
			} else if ("findStartUserPwd".equals(op)) {
				// Nothing is mailed here, although the message says the password was sent to the
				// user's mailbox; only the stored email is named in the answer.
				out.put("successmsg", "密码已发送到邮箱" + user.get("email"));
			} else if ("updateStartUserPwd".equals(op)) {
				if (!user.get("pwd").equals(str(in, "oldpwd"))) {
					error = "原密码错误";
				} else {
					user.put("pwd", str(in, "newpwd"));
					out.put("successmsg", "密码修改成功");
				}
			} else if ("updateStartUserDetail".equals(op)) {
				if (user.get("sessionid").isEmpty() || !user.get("sessionid").equals(str(in, "sessionid"))) {
					error = "请重新登录";
				} else {
					for (String f : UPDATE_FIELDS) {
						user.put(f, str(in, f));
					}
					out.put("successmsg", "修改成功");
				}
			} else {
				error = "未知操作";
			}
		}
		if ("findStartUserPwd".equals(op)) {
			// the app shows this answer as it comes: the message alone
			request.reply(error == null ? out.get("successmsg") : error, "GBK");
			return;
		}
		JSONObject answer = new JSONObject();
		answer.put("statuscode", error == null ? "success" : "error");
		if (error != null) {
			answer.put("errormsg", error);
		} else {
			answer.putAll(out);
		}
		request.reply(answer.toJSONString(), "GBK");
	}

	/** Opens a new session for the user and puts the login answer's fields into out. */
	private static void login(Map<String, String> user, Map<String, String> out, String msg) {
		user.put("sessionid", UUID.randomUUID().toString());
		for (String f : LOGIN_FIELDS) {
			out.put(f, user.get(f));
		}
		out.put("successmsg", msg);
	}

	private static String str(JSONObject in, String key) {
		Object v = in.get(key);
		return v == null ? "" : v.toString();
	}
}
