// Stand-in for the app maker's usage upload service (upload/UploadAdaptor): it keeps what it receives.
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * POST /das/update with a (type: "1" user info, "2" login details or operation log), s (school id)
 * and p (Base64 of the JSON): each upload is kept with its payload decoded.
 */
public class UsageUploads implements StandInServer.Service {

	public static final String HOST = "upload.example";

	/** One upload as received. */
	public static class Upload {
		public final String type;
		public final String school;
		public final String json;

		Upload(String type, String school, String json) {
			this.type = type;
			this.school = school;
			this.json = json;
		}
	}

	private final List<Upload> received = new ArrayList<Upload>();

	public synchronized List<Upload> received() {
		return new ArrayList<Upload>(received);
	}

	@Override
	public void handle(StandInServer.Request request) throws IOException {
		if (!"POST".equals(request.exchange.getRequestMethod()) || !request.path.equals("/das/update")) {
			request.reply(404, "text/plain; charset=UTF-8", "no such service".getBytes("UTF-8"));
			return;
		}
		String json;
		try {
			json = new String(Base64.getMimeDecoder().decode(request.param("p")), "UTF-8");
		} catch (IllegalArgumentException e) {
			request.reply(400, "text/plain; charset=UTF-8", "p is not Base64".getBytes("UTF-8"));
			return;
		}
		synchronized (this) {
			received.add(new Upload(request.param("a"), request.param("s"), json));
		}
		request.reply("ok", "UTF-8");
	}
}
