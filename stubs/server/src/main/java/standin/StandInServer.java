// Stand-in program for the servers the app talks to, which can't be had here (one HTTP proxy
// server on 127.0.0.1 answering by host, plus the Su gateway on UDP).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the servers the app talks to, which can't be had here (the app maker's services, the
 * campus portal, the self-service hall, the business hall, the Su gateway). One program: an HTTP
 * server on 127.0.0.1 that the app reaches as its HTTP proxy (http.proxyHost/http.proxyPort), so
 * the app's own URLs stay as they are and each request is answered by the service of its host.
 */
public class StandInServer {

	/** One stand-in service: answers the requests sent to its hosts. */
	public interface Service {
		void handle(Request request) throws IOException;
	}

	/** A request as the services see it: host, path, decoded parameters, and the reply. */
	public static class Request {
		public final HttpExchange exchange;
		public final String host;
		public final String path;
		public final String query;
		public final Map<String, String> params;
		public final byte[] body;

		Request(HttpExchange exchange, byte[] body, Charset charset) throws IOException {
			this.exchange = exchange;
			String h = exchange.getRequestURI().getHost();
			if (h == null) {
				h = exchange.getRequestHeaders().getFirst("Host");
			}
			this.host = h == null ? "" : h.replaceAll(":\\d+$", "");
			this.path = exchange.getRequestURI().getRawPath();
			this.query = exchange.getRequestURI().getRawQuery();
			this.body = body;
			this.params = new LinkedHashMap<String, String>();
			parse(query, charset);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parse(new String(body, "ISO-8859-1"), charset);
			}
		}

		private void parse(String form, Charset charset) throws IOException {
			if (form == null || form.isEmpty()) {
				return;
			}
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(k, charset.name()), URLDecoder.decode(v, charset.name()));
			}
		}

		public String param(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public String cookie(String name) {
			String all = exchange.getRequestHeaders().getFirst("Cookie");
			if (all != null) {
				for (String c : all.split(";\\s*")) {
					if (c.startsWith(name + "=")) {
						return c.substring(name.length() + 1);
					}
				}
			}
			return null;
		}

		public void reply(int status, String contentType, byte[] data) throws IOException {
			if (contentType != null) {
				exchange.getResponseHeaders().set("Content-Type", contentType);
			}
			exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
			OutputStream out = exchange.getResponseBody();
			out.write(data);
			out.close();
		}

		public void reply(String text, String charset) throws IOException {
			reply(200, "text/html; charset=" + charset, text.getBytes(charset));
		}

		public void redirect(String location) throws IOException {
			exchange.getResponseHeaders().set("Location", location);
			reply(302, null, new byte[0]);
		}
	}

	/** The app maker's school service (su.example). */
	public final SchoolService school = new SchoolService();
	/** The app maker's notice service (notice.service.example). */
	public final NoticeService notices = new NoticeService();
	/** The start-user service (das.example). */
	public final StartUserService startUsers = new StartUserService();
	/** The campus network's gateway and web portal (one-key login). */
	public final PortalService portal = new PortalService();
	/** The self-service hall (host self.example). */
	public final SelfServiceHall selfServiceHall = new SelfServiceHall();
	/** The schools' business hall, the app's updates, usage uploads and crash reports. */
	public final BusinessHall hall = new BusinessHall();
	public final AppUpdates updates = new AppUpdates();
	public final UsageUploads uploads = new UsageUploads();
	public final CrashReports crashReports = new CrashReports();
	/** The Su gateway, a UDP device on 127.0.0.1:2000 (not HTTP): suGateway.start(); stop() stops it. */
	public final SuGateway suGateway;

	private final HttpServer http;
	private final Map<String, Service> services = new LinkedHashMap<String, Service>();
	private final Map<String, Charset> charsets = new LinkedHashMap<String, Charset>();

	public StandInServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::dispatch);
		add(school, "UTF-8", SchoolService.HOST);
		add(notices, "UTF-8", "notice.service.example");
		add(startUsers, "UTF-8", "das.example");
		add(portal, "UTF-8", PortalService.PROBE_HOST, PortalService.HOST);
		add(selfServiceHall, "UTF-8", SelfServiceHall.HOST);
		add(hall, "UTF-8", BusinessHall.HOSTS);
		add(updates, "UTF-8", AppUpdates.HOSTS);
		add(uploads, "UTF-8", UsageUploads.HOST);
		add(crashReports, "UTF-8", CrashReports.HOST);
		suGateway = new SuGateway("Su-WiFi", "su123456");
	}

	/** Registers a service for its hosts; charset is the one its clients encode forms in. */
	public void add(Service service, String charset, String... hosts) {
		for (String host : hosts) {
			services.put(host, service);
			charsets.put(host, Charset.forName(charset));
		}
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		try {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			String host = exchange.getRequestURI().getHost();
			if (host == null) {
				host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
			}
			Service service = services.get(host);
			if (service == null) {
				// Hosts with no registered service get a 404 here instead of being forwarded as a
				// real HTTP proxy would forward them, so no request the app sends through this
				// proxy reaches an outside server.
				byte[] msg = ("no stand-in for " + host).getBytes("UTF-8");
				exchange.sendResponseHeaders(404, msg.length);
				exchange.getResponseBody().write(msg);
				return;
			}
			service.handle(new Request(exchange, body.toByteArray(), charsets.get(host)));
		} catch (RuntimeException e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public StandInServer start() {
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
		suGateway.stop();
	}

	/** Points this JVM's HTTP traffic (HttpURLConnection and the app's HTTP client) at the server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.setProperty("http.nonProxyHosts", "");
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		StandInServer server = new StandInServer(port).start();
		server.suGateway.start();
		System.out.println("stand-in servers on 127.0.0.1:" + server.port()
				+ " (start the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port() + ")");
	}
}
