// Stand-in for the Su gateway, a device answering the app over UDP on 127.0.0.1:2000.
package standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Stand-in for the Su gateway ("小锐WiFi"), a device: a PC that shares its connection as a WPA2-PSK
 * Wi-Fi and answers the app over UDP (suservice/, suservice/udp/, udp/). It listens on
 * 127.0.0.1:2000 (APPUDPClient.port) and keeps its state in memory: internet on/off, mode (open
 * or restricted), the terminals that joined its Wi-Fi with their online state (1 online, 2 waiting,
 * 3 black list), the manager's MAC, SSID and password, and what the PC and Su were told to do.
 * Packets are checked as the app builds them: a 28-byte header (version 1, type 1 for a request,
 * length = data + 28, the raw MD5 of the terminal's lowercase MAC, an 8-byte timestamp in ms, all
 * big-endian), then JSON; a packet with another version or type, a wrong length, the code of no
 * joined terminal or a timestamp already seen is dropped. Each request is answered (type 2) from
 * the state; when the fellow or black list changes, RG-SU-1 is pushed to every terminal that asked
 * for its state, at the address it asked from, on the app's server port (2001 unless RG-APP-2 named
 * another).
 */
public class SuGateway {

	public static final int PORT = 2000;
	public static final int APP_PORT = 2001;

	/** A terminal that joined the Su Wi-Fi. */
	private static class Terminal {
		String mac;
		String name;
		String type;
		int state;
		byte[] code;
		InetAddress addr;
		int port = APP_PORT;
		Set<Long> seen = new HashSet<Long>();
	}

	private final Map<String, Terminal> terminals = new LinkedHashMap<String, Terminal>();
	private DatagramSocket socket;
	private long lastTimestamp;
	private int packets;

	private boolean internet = true;
	private String mode = "1";
	private String managerMac = "";
	private String ssid;
	private String password;
	private String pc = "on";
	private String su = "on";

	public SuGateway(String ssid, String password) {
		this.ssid = ssid;
		this.password = password;
	}

	/** Binds 127.0.0.1:2000 and answers on a daemon thread. */
	public synchronized SuGateway start() throws IOException {
		socket = new DatagramSocket(null);
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress("127.0.0.1", PORT));
		final DatagramSocket s = socket;
		Thread t = new Thread(new Runnable() {
			public void run() {
				byte[] buf = new byte[4096];
				while (!s.isClosed()) {
					DatagramPacket p = new DatagramPacket(buf, buf.length);
					try {
						s.receive(p);
						handle(Arrays.copyOf(p.getData(), p.getLength()), p.getAddress(), p.getPort());
					} catch (IOException e) {
						// closed
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}
		}, "su-gateway");
		t.setDaemon(true);
		t.start();
		return this;
	}

	public synchronized void stop() {
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}

	// ---------------------------------------------------------------- state set by the run

	/** A device joins the Wi-Fi in a state: 1 online, 2 waiting to be let online, 3 black list. */
	public synchronized void join(String mac, String name, String type, int state) {
		Terminal t = new Terminal();
		t.mac = mac;
		t.name = name;
		t.type = type;
		t.state = state;
		t.code = md5(mac.toLowerCase());
		terminals.put(mac.toLowerCase(), t);
		push();
	}

	public synchronized void setManager(String mac) {
		managerMac = mac;
	}

	/** "1" open, "0" restricted. */
	public synchronized void setMode(String mode) {
		this.mode = mode;
	}

	public synchronized void setInternet(boolean on) {
		internet = on;
	}

	public synchronized int state(String mac) {
		Terminal t = terminals.get(mac.toLowerCase());
		return t == null ? 0 : t.state;
	}

	public synchronized String ssid() {
		return ssid;
	}

	public synchronized String password() {
		return password;
	}

	/** "on", "shutdown in N min", "logged out" or "restarting". */
	public synchronized String pc() {
		return pc;
	}

	/** "on", "restarting" (after a restart or a Wi-Fi change) or "closed". */
	public synchronized String su() {
		return su;
	}

	// ---------------------------------------------------------------- packets

	/** Datagrams received so far, dropped ones included. */
	public synchronized int packets() {
		return packets;
	}

	private synchronized void handle(byte[] d, InetAddress from, int fromPort) throws IOException {
		packets++;
		if (socket == null || d.length < 28 || d[0] != 1 || d[1] != 1 || "closed".equals(su)) {
			return;
		}
		ByteBuffer b = ByteBuffer.wrap(d);
		b.position(2);
		int length = b.getShort() & 0xFFFF;
		byte[] code = new byte[16];
		b.get(code);
		long timestamp = b.getLong();
		Terminal t = null;
		for (Terminal each : terminals.values()) {
			if (Arrays.equals(each.code, code)) {
				t = each;
			}
		}
		if (length != d.length || t == null || !t.seen.add(timestamp)) {
			return;
		}
		JSONObject request = (JSONObject) JSONValue.parse(new String(d, 28, length - 28, StandardCharsets.UTF_8));
		if (request == null || request.get("business") == null) {
			return;
		}
		String business = request.get("business").toString();
		JSONObject param = request.get("busi-param") instanceof JSONObject ? (JSONObject) request.get("busi-param")
				: new JSONObject();
		JSONObject result = new JSONObject();
		boolean ok = answer(t, from, business, param, result);
		result.put("isSuccess", ok ? 1 : 0);
		JSONObject reply = new JSONObject();
		reply.put("business", business);
		reply.put("busi-result", result);
		send(reply, (byte) 2, t, from, fromPort);
	}

	/** Does what the request asks and fills the result; true when it was done. */
	private boolean answer(Terminal t, InetAddress from, String business, JSONObject param, JSONObject result) {
		boolean manager = t.mac.equalsIgnoreCase(managerMac);
		Terminal target = byMd5(String.valueOf(param.get("mac")));
		if ("RG-APP-1".equals(business)) {
			t.addr = from;
			result.put("isInternet", internet && t.state == 1 ? "1" : "0");
			result.put("mode", mode);
			return true;
		} else if ("RG-APP-2".equals(business)) {
			String port = String.valueOf(param.get("server-port"));
			if (!port.matches("\\d{1,5}")) {
				return false;
			}
			t.port = Integer.parseInt(port);
			return true;
		} else if ("RG-APP-3".equals(business)) {
			String delay = String.valueOf(param.get("delaytime"));
			if (!delay.matches("\\d+")) {
				return false;
			}
			// RG-APP-3, 4 and 5 only set the pc string. No machine is shut down, logged out or
			// restarted, unlike the gateway PC, which carries out the order.
			pc = "shutdown in " + delay + " min";
			return true;
		} else if ("RG-APP-4".equals(business)) {
			pc = "logged out";
			return true;
		} else if ("RG-APP-5".equals(business)) {
			pc = "restarting";
			return true;
		} else if ("RG-APP-6".equals(business)) {
			su = "closed";
			return true;
		} else if ("RG-APP-7".equals(business)) {
			su = "restarting";
			return true;
		} else if ("RG-APP-8".equals(business)) {
			return update(String.valueOf(param.get("ssid")), String.valueOf(param.get("oldpwd")),
					String.valueOf(param.get("newpwd")));
		} else if ("RG-APP-10".equals(business) && manager && target != null && target.state != 3) {
			target.state = 3;
		} else if ("RG-APP-11".equals(business) && manager && target != null && target.state == 1
				&& String.valueOf(param.get("toState")).matches("[23]")) {
			target.state = Integer.parseInt(param.get("toState").toString());
		} else if ("RG-APP-12".equals(business) && manager && target != null && target.state != 1) {
			target.state = 1;
		} else {
			return false;
		}
		push();
		return true;
	}

	/** New SSID, and a new password when the old one is given and right; then the Su restarts. */
	private boolean update(String newSsid, String oldPwd, String newPwd) {
		if (newSsid.isEmpty() || newSsid.getBytes(StandardCharsets.UTF_8).length > 32) {
			return false;
		}
		if (!oldPwd.isEmpty()) {
			if (!oldPwd.equals(password) || !newPwd.isEmpty() && !newPwd.matches("[\\x20-\\x7E]{8,63}")) {
				return false;
			}
			if (!newPwd.isEmpty()) {
				password = newPwd;
			}
		}
		// The new SSID and password are only stored and reported. No Wi-Fi network is actually
		// renamed or re-keyed here.
		ssid = newSsid;
		su = "restarting";
		return true;
	}

	private Terminal byMd5(String hex) {
		for (Terminal each : terminals.values()) {
			if (hex(each.code).equalsIgnoreCase(hex)) {
				return each;
			}
		}
		return null;
	}

	/** RG-SU-1 with the fellow and black lists to every terminal that asked for its state. */
	private void push() {
		JSONObject detail = new JSONObject();
		detail.put("maxOnlineNum", 10);
		detail.put("isUnique", 0);
		detail.put("managerMac", managerMac);
		JSONArray fellows = new JSONArray();
		for (Terminal each : terminals.values()) {
			JSONObject f = new JSONObject();
			f.put("terminalMac", each.mac);
			f.put("name", each.name);
			f.put("terminalType", each.type);
			f.put("onlineState", each.state);
			fellows.add(f);
		}
		JSONObject param = new JSONObject();
		param.put("onlineDetail", detail);
		param.put("fellows", fellows);
		JSONObject push = new JSONObject();
		push.put("business", "RG-SU-1");
		push.put("busi-param", param);
		for (Terminal each : terminals.values()) {
			if (each.addr != null && each.state != 3 && socket != null) {
				try {
					send(push, (byte) 1, each, each.addr, each.port);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** One packet to a terminal, with its verified code and a timestamp not used before. */
	private void send(JSONObject json, byte type, Terminal t, InetAddress to, int port) throws IOException {
		byte[] data = json.toJSONString().getBytes(StandardCharsets.UTF_8);
		lastTimestamp = Math.max(System.currentTimeMillis(), lastTimestamp + 1);
		ByteBuffer b = ByteBuffer.allocate(28 + data.length);
		b.put((byte) 1).put(type).putShort((short) (28 + data.length)).put(t.code).putLong(lastTimestamp).put(data);
		socket.send(new DatagramPacket(b.array(), b.capacity(), to, port));
	}

	static byte[] md5(String s) {
		try {
			return MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X", x));
		}
		return sb.toString();
	}
}
