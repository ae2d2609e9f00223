// Stand-in for the schools' business hall (网厅, a billing service): it holds accounts, answers the
// app's new/old user check and keeps the sessions the check opens until the app logs out of the hall.
package standin;

import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * POST /weblt/do_login.jsp (userId, password, channel, callBack) answers, as a plain text body,
 * "new" for an account without a package (every account, unless a test gives it one), "old" for an
 * account with a package, and "error|msg" for an unknown account or a wrong password. A good check
 * opens a session (cookie WTSESSION; a client that has one keeps it); POST /weblt/do_logout.jsp closes the session of its cookie.
 */
public class BusinessHall implements StandInServer.Service {

	/** The hosts of the business-hall URLs in the app's school list (db.SchoolData). */
	public static final String[] HOSTS = { "campus-a.portal.example", "campus-b.portal.example",
			"campus-c.portal.example", "campus-d.portal.example", "campus-e.portal.example",
			"campus-f.portal.example", "campus-g.portal.example", "campus-h.portal.example" };

	private final Map<String, String> passwords = new LinkedHashMap<String, String>();
	private final Map<String, Boolean> packages = new LinkedHashMap<String, Boolean>();
	private final Map<String, String> sessions = new LinkedHashMap<String, String>();

	/** Opens an account without a package. */
	public synchronized void addAccount(String user, String password) {
		passwords.put(user, password);
		packages.put(user, false);
	}

	/** Gives an account a package: the check then answers "old". */
	public synchronized void buyPackage(String user) {
		packages.put(user, true);
	}

	/** The users with an open session. */
	public synchronized Collection<String> signedIn() {
		return new java.util.ArrayList<String>(sessions.values());
	}

	@Override
	public void handle(StandInServer.Request request) throws IOException {
		String answer;
		synchronized (this) {
			if (request.path.endsWith("/do_logout.jsp")) {
				String user = sessions.remove(String.valueOf(request.cookie("WTSESSION")));
				answer = user == null ? "not signed in" : "signed out";
			} else if (request.path.endsWith("/do_login.jsp")) {
				String user = request.param("userId");
				String password = passwords.get(user);
				if (password == null || !password.equals(request.param("password"))) {
					answer = "error|账号或密码错误";
				} else {
					String id = request.cookie("WTSESSION");
					if (id == null || !sessions.containsKey(id)) {
						id = UUID.randomUUID().toString();
						request.exchange.getResponseHeaders().add("Set-Cookie", "WTSESSION=" + id + "; Path=/");
					}
					sessions.put(id, user);
					answer = packages.get(user) ? "old" : "new";
				}
			} else {
				request.reply(404, "text/plain; charset=UTF-8", "no such page".getBytes("UTF-8"));
				return;
			}
		}
		request.reply(answer, "UTF-8");
	}
}
