// Stand-in for the app maker's update service: version.xml (in the form version.UpdateManager reads)
// and the update file it names.
package standin;

import java.io.IOException;

/**
 * GET /das/appnotify/version.xml answers the published version as
 * &lt;update&gt;&lt;version&gt;code&lt;/version&gt;&lt;name&gt;name&lt;/name&gt;&lt;url&gt;file url&lt;/url&gt;&lt;force&gt;true|false&lt;/force&gt;&lt;/update&gt;,
 * or 404 while nothing is published; GET /das/appnotify/start-&lt;code&gt;.apk answers the file of that version.
 */
public class AppUpdates implements StandInServer.Service {

	/** The code names both hosts (OneKeyNetLogin: update.example, the others: updates.example). */
	public static final String[] HOSTS = { "updates.example", "update.example" };

	private int code;
	private String name;
	private boolean force;
	private byte[] file;

	/** Publishes a version and its update file. */
	public synchronized void publish(int code, String name, boolean force, byte[] file) {
		this.code = code;
		this.name = name;
		this.force = force;
		this.file = file;
	}

	@Override
	public void handle(StandInServer.Request request) throws IOException {
		String xml;
		byte[] apk;
		synchronized (this) {
			apk = request.path.equals("/das/appnotify/start-" + code + ".apk") ? file : null;
			xml = file == null ? null : "<update><version>" + code + "</version><name>" + name
					+ "</name><url>http://" + request.host + "/das/appnotify/start-" + code + ".apk</url><force>"
					+ force + "</force></update>";
		}
		if (request.path.equals("/das/appnotify/version.xml") && xml != null) {
			request.reply(200, "text/xml; charset=UTF-8", xml.getBytes("UTF-8"));
		} else if (apk != null) {
			request.reply(200, "application/vnd.android.package-archive", apk);
		} else {
			request.reply(404, "text/plain; charset=UTF-8", "not published".getBytes("UTF-8"));
		}
	}
}
