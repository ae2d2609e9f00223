// Stand-in for the app maker's crash report service (crash.UploadUtil): it keeps the files it receives.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * POST /das/uploadCrash, multipart/form-data with one file part: the file is kept by its name.
 */
public class CrashReports implements StandInServer.Service {

	public static final String HOST = "crash-reports.example";

	private final Map<String, String> files = new LinkedHashMap<String, String>();

	/** File name → content, in the order received. */
	public synchronized Map<String, String> files() {
		return new LinkedHashMap<String, String>(files);
	}

	@Override
	public void handle(StandInServer.Request request) throws IOException {
		String type = String.valueOf(request.exchange.getRequestHeaders().getFirst("Content-Type"));
		Matcher b = Pattern.compile("boundary=(\\S+)").matcher(type);
		// ISO-8859-1 keeps every byte as one char, so the content comes back byte for byte
		String body = new String(request.body, StandardCharsets.ISO_8859_1);
		Matcher part = Pattern.compile("filename=\"([^\"]+)\"\r\n(?:[^\r\n]+\r\n)*\r\n", Pattern.DOTALL).matcher(body);
		int end = -1;
		if (b.find() && part.find()) {
			end = body.indexOf("\r\n--" + b.group(1), part.end());
		}
		if (!request.path.equals("/das/uploadCrash") || end < 0) {
			request.reply(400, "text/plain; charset=UTF-8", "no file".getBytes("UTF-8"));
			return;
		}
		String content = new String(body.substring(part.end(), end).getBytes(StandardCharsets.ISO_8859_1),
				StandardCharsets.UTF_8);
		synchronized (this) {
			files.put(part.group(1), content);
		}
		request.reply("ok", "UTF-8");
	}
}
