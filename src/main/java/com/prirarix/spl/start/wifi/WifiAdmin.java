/*
 * Wraps the system Wi-Fi and connectivity services for the app. Subclasses get each new scan list
 * through onReceiveResult. Callers build a configuration with CreateWifiInfo, usually with the
 * type code from setWifiType, and pass it to addNetwork. The network-change receiver reports
 * connects and disconnects to one listener, but only after registerWifi and registerNetConnect
 * have been called; each registers at most once per instance. ConnectingWifi is shared state:
 * addNetwork raises it, and disconnectWifi or a finished connect clears it. Every connect also
 * restarts the gateway check in findSUCondition, which writes the gateway into Constants and runs
 * CheckTimerTask on a daemon timer.
 */
package com.prirarix.spl.start.wifi;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.prirarix.spl.start.onekeynet.WiFiType;
import com.prirarix.spl.start.suservice.udp.APPUDPClient;
import com.prirarix.spl.start.suservice.udp.APPUDPServer;
import com.prirarix.spl.start.suservice.udp.CheckTimerTask;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.LogUtil;

import java.util.List;
import java.util.Timer;

/**
 * 手机无线的管理：开关与扫描、连接、连接状态、网络信息（IP、网关、DNS、本机MAC）、无线流量，
 * 以及检查网关是否为苏服务。扫描结果由子类的 onReceiveResult 接收，连接与断开通知
 * OnWifiConnectionListener。
 */
public abstract class WifiAdmin {
	/**
	 * Shared by all instances; addNetwork uses it to record a configuration the system refused.
	 */
	private static LogUtil log = LogUtil.getLogger(WifiAdmin.class);

	/**
	 * 无线连接与断开的通知，只在状态变化时调用。
	 */
	public interface OnWifiConnectionListener {
		public void onWifiConnected();

		public void onWifiDisConneced();
	}

	/**
	 * addNetwork 发起连接后为 true，连接成功或主动断开后恢复为 false。
	 */
	public boolean ConnectingWifi = false;

	private Context context;
	private WifiManager wifiManager;
	private ConnectivityManager connectivityManager;
	private OnWifiConnectionListener onWifiConnectionListener;
	private WifiBroadcastReceiver wifiReceiver;
	private NetStatReceiver netStatReceiver;
	private Timer checkSuTimer;

	public WifiAdmin(Context context) {
		// The application context is kept when there is one, so the receivers registered on it
		// below are not tied to a single activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
		connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * 每次收到扫描结果广播时调用，result 为最新的扫描列表。
	 */
	protected abstract void onReceiveResult(List<ScanResult> result);

	/**
	 * 注册扫描结果广播，只注册一次。
	 */
	public void registerWifi() {
		if (wifiReceiver != null) {
			return;
		}
		// super.onReceive runs before getScanResult is read, so the base receiver's own handling
		// always comes ahead of the subclass callback.
		wifiReceiver = new WifiBroadcastReceiver(context, wifiManager) {
			@Override
			public void onReceive(Context context, Intent intent) {
				super.onReceive(context, intent);
				onReceiveResult(getScanResult());
			}
		};
		context.registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
	}

	/**
	 * 注册网络变化广播，无线连上或断开时通知监听者，连上后再检查网关是否为苏服务，只注册一次。
	 */
	public void registerNetConnect() {
		if (netStatReceiver != null) {
			return;
		}
		netStatReceiver = new NetStatReceiver() {
			@Override
			public void onWifiConnected() {
				// The flag is cleared before the listener runs, so a listener that reads
				// ConnectingWifi sees the connect as finished.
				ConnectingWifi = false;
				if (onWifiConnectionListener != null) {
					onWifiConnectionListener.onWifiConnected();
				}
				// This runs on every connect, after the listener. findSUCondition cancels any
				// earlier timer, so a reconnect starts a fresh round of checks instead of adding a
				// second one.
				findSUCondition();
			}

			@Override
			public void onWifiDisconnected() {
				if (onWifiConnectionListener != null) {
					onWifiConnectionListener.onWifiDisConneced();
				}
			}
		};
		context.registerReceiver(netStatReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * Only one listener is held. A second call replaces the first, and passing null silences the
	 * notifications, because the receiver checks for null before each call.
	 */
	public void setOnWifiConnectionListener(OnWifiConnectionListener listener) {
		this.onWifiConnectionListener = listener;
	}

	// ---------- 开关与扫描 ----------

	public boolean checkEnabled() {
		return wifiManager.isWifiEnabled();
	}

	public void openWifi() {
		// The switch is requested only when the state differs, so repeated calls send no extra
		// requests.
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}

	public void closeWifi() {
		if (wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(false);
		}
	}

	public void startScan() {
		// Results come back later through the SCAN_RESULTS_AVAILABLE_ACTION receiver, so
		// onReceiveResult only hears of them after registerWifi.
		wifiManager.startScan();
	}

	/**
	 * 最近一次扫描的结果，可能为 null。
	 */
	public List<ScanResult> getWifiList() {
		return wifiManager.getScanResults();
	}

	/**
	 * 扫描结果中名称（去掉引号）为 ssid 的信号最强的一个，没有时为 null。
	 */
	public ScanResult getScanResultByWiFi(String ssid) {
		ScanResult found = null;
		List<ScanResult> list = getWifiList();
		// A null scan list or a null name gives null, the same result as no match.
		if (list == null || ssid == null) {
			return null;
		}
		// Among scans with the same name the strongest wins. The level is in dBm, so -45 replaces
		// -70. Because the test is a strict <, a tie keeps the first one seen.
		for (ScanResult r : list) {
			if (r != null && r.SSID != null && r.SSID.replace("\"", "").equals(ssid)
					&& (found == null || found.level < r.level)) {
				found = r;
			}
		}
		return found;
	}

	/**
	 * 由扫描结果的 capabilities 得出加密类型码，判断顺序与无线列表相同：EAP、WPA2-PSK、WPA-PSK、
	 * WEP，整串为 "[ESS]" 的为无加密，其余按开放网络（ESS）处理。
	 */
	public int setWifiType(ScanResult result) {
		// A null capabilities string is treated as empty and falls through to ESS. The first
		// matching check wins, so a string that matches several types gets the earliest type in
		// this order.
		String c = result.capabilities == null ? "" : result.capabilities;
		if (c.contains(WiFiType.from(WiFiType.WPA_EAP))) {
			return WiFiType.WPA_EAP.getValue();
		} else if (c.contains(WiFiType.from(WiFiType.WPA2_PSK))) {
			return WiFiType.WPA2_PSK.getValue();
		} else if (c.contains(WiFiType.from(WiFiType.WPA_PSK))) {
			return WiFiType.WPA_PSK.getValue();
		} else if (c.contains(WiFiType.from(WiFiType.WEP))) {
			return WiFiType.WEP.getValue();
		} else if (c.trim().equals(WiFiType.from(WiFiType.NONE))) {
			return WiFiType.NONE.getValue();
		}
		return WiFiType.ESS.getValue();
	}

	// ---------- 连接 ----------

	/**
	 * 按类型码生成网络配置：WEP 用密码作第一个密钥，WPA/WPA2-PSK 用预共享密钥，EAP 只设密钥管理，
	 * 其余为无加密。
	 */
	public WifiConfiguration CreateWifiInfo(String ssid, String password, int type) {
		WifiConfiguration config = new WifiConfiguration();
		// The system expects a text SSID in quotes, so Lab becomes "Lab" with the quotes included.
		// addNetwork compares saved entries against this quoted form.
		config.SSID = "\"" + ssid + "\"";
		if (type == WiFiType.WEP.getValue()) {
			// The password is quoted as a text key and placed in slot 0, which is also the
			// transmit key. Both open and shared authentication are allowed.
			config.wepKeys[0] = "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else if (type == WiFiType.WPA2_PSK.getValue() || type == WiFiType.WPA_PSK.getValue()) {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		} else if (type == WiFiType.WPA_EAP.getValue()) {
			// No identity or credentials are set for EAP; only the key management is chosen.
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
		} else {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		return config;
	}

	/**
	 * 删除同名的旧配置后加入该网络并连接，加入失败时返回 false。
	 */
	public boolean addNetwork(WifiConfiguration config) {
		// Every saved entry with the same quoted SSID is removed, so the new password and type
		// replace older ones. A null list from the system skips this step.
		List<WifiConfiguration> configured = wifiManager.getConfiguredNetworks();
		if (configured != null) {
			for (WifiConfiguration c : configured) {
				if (c != null && config.SSID.equals(c.SSID)) {
					wifiManager.removeNetwork(c.networkId);
				}
			}
		}
		// -1 is the system's failure value for addNetwork. In that case the flag stays as it was
		// and nothing is enabled.
		int netId = wifiManager.addNetwork(config);
		if (netId == -1) {
			log.debug("添加网络失败 " + config.SSID);
			return false;
		}
		// The flag is raised even if enableNetwork then returns false. The return value comes only
		// from enableNetwork; reconnect's result is ignored.
		ConnectingWifi = true;
		// Passing true disables the other saved networks, so the system tries this one.
		boolean enabled = wifiManager.enableNetwork(netId, true);
		wifiManager.reconnect();
		return enabled;
	}

	public void disconnectWifi(int netId) {
		// Disabling the network first keeps the system from rejoining it right after the
		// disconnect.
		ConnectingWifi = false;
		wifiManager.disableNetwork(netId);
		wifiManager.disconnect();
	}

	// ---------- 连接状态 ----------

	public boolean isWifiConnect() {
		// The system may return null for the Wi-Fi type; that counts as not connected.
		NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifi != null && wifi.isConnected();
	}

	/**
	 * 当前连接的无线名称（用于显示），未连接时为 null。
	 */
	public String getWifiInfo() {
		return getSSID();
	}

	/**
	 * 当前连接的无线名称（去掉引号），未连接或名称未知时为 null。
	 */
	public String getSSID() {
		if (!isWifiConnect()) {
			return null;
		}
		WifiInfo info = wifiManager.getConnectionInfo();
		// The system reports UNKNOWN_SSID when it cannot give the name; that is treated like no
		// connection.
		if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
			return null;
		}
		// Every quote is removed, including any quote inside the name itself.
		return info.getSSID().replace("\"", "");
	}

	/**
	 * 系统给出的当前无线名称（可能带引号），未连接时为 ""。
	 */
	public String getWifiSsidInfo() {
		// Unlike getSSID, this keeps the system's quotes and returns "" rather than null.
		WifiInfo info = wifiManager.getConnectionInfo();
		if (!isWifiConnect() || info == null || info.getSSID() == null) {
			return "";
		}
		return info.getSSID();
	}

	public int getNetworkId() {
		WifiInfo info = wifiManager.getConnectionInfo();
		// -1 also comes when no connection info is available.
		return info == null ? -1 : info.getNetworkId();
	}

	/**
	 * 信号强度百分比 0-100，未连接时为 0。
	 */
	public int getWifiRadio() {
		WifiInfo info = wifiManager.getConnectionInfo();
		if (!isWifiConnect() || info == null) {
			return 0;
		}
		// Asking for 101 levels maps the RSSI onto 0..100, so the value reads as a percentage.
		return WifiManager.calculateSignalLevel(info.getRssi(), 101);
	}

	// ---------- 网络信息 ----------

	/**
	 * 本机无线网卡的MAC，取不到时为 ""。
	 */
	public String getMacAddress() {
		WifiInfo info = wifiManager.getConnectionInfo();
		String mac = info == null ? null : info.getMacAddress();
		return mac == null ? "" : mac;
	}

	/**
	 * 本机在无线网中的IP，如 "192.168.1.5"；未分配时为 "0.0.0.0"。
	 */
	public String getIPAddressStr() {
		WifiInfo info = wifiManager.getConnectionInfo();
		return intToIp(info == null ? 0 : info.getIpAddress());
	}

	public String getDeviceIpInfo() {
		return isWifiConnect() ? getIPAddressStr() : "";
	}

	public String getDNSInfo() {
		DhcpInfo dhcp = wifiManager.getDhcpInfo();
		// Only the first DNS server is reported.
		return isWifiConnect() && dhcp != null ? intToIp(dhcp.dns1) : "";
	}

	public String getGateInfo() {
		DhcpInfo dhcp = wifiManager.getDhcpInfo();
		return isWifiConnect() && dhcp != null ? intToIp(dhcp.gateway) : "";
	}

	/**
	 * 系统给出的IP为小端序整数：0x0501A8C0 即 192.168.1.5。
	 */
	private static String intToIp(int ip) {
		// The lowest byte comes first. For 0x0501A8C0, C0 gives 192, A8 gives 168, 01 gives 1 and
		// 05 gives 5. The & 0xff mask undoes the sign that >> keeps, so a top byte of C0 still
		// prints as 192.
		return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
	}

	// ---------- 流量 ----------

	/**
	 * 开机以来无线收发的字节数 {接收, 发送}：总流量减去移动网络流量，系统不支持时按 0 计。
	 */
	public long[] getWifiTotalTrafficBytes() {
		// TrafficStats returns a negative value when a counter is unsupported, and positive turns
		// that into 0. For example, total 5000 and mobile -1 gives 5000. Math.max keeps the result
		// at 0 or above if the mobile counter reads higher than the total.
		long rx = positive(TrafficStats.getTotalRxBytes()) - positive(TrafficStats.getMobileRxBytes());
		long tx = positive(TrafficStats.getTotalTxBytes()) - positive(TrafficStats.getMobileTxBytes());
		return new long[] { Math.max(rx, 0), Math.max(tx, 0) };
	}

	/**
	 * 无线收发字节数之和。
	 */
	public long getWifiTotalRTTrafficBytes() {
		long[] traffic = getWifiTotalTrafficBytes();
		return traffic[0] + traffic[1];
	}

	private static long positive(long bytes) {
		return bytes < 0 ? 0 : bytes;
	}

	// ---------- 苏服务 ----------

	/**
	 * 以当前无线的网关为苏服务地址（Constants.gateway），重新开始一轮状态检查：CheckTimerTask
	 * 每隔一个应答超时发一次检查，最多三次。未连接无线或没有网关时不检查，连接状态记为 2。
	 */
	public void findSUCondition() {
		DhcpInfo dhcp = wifiManager.getDhcpInfo();
		// A gateway of 0 means DHCP gave none. The check is skipped and the status is set straight
		// to 2.
		if (!isWifiConnect() || dhcp == null || dhcp.gateway == 0) {
			APPUDPServer.connectStatus.set(2);
			return;
		}
		// The address is set before scheduling, so it is already in place when the first run fires
		// at delay 0.
		Constants.gateway = intToIp(dhcp.gateway);
		// The try counter and the status are reset so the new round starts from its first attempt.
		CheckTimerTask.tryCheckStateTime = 1;
		APPUDPServer.connectStatus.set(0);
		if (checkSuTimer != null) {
			checkSuTimer.cancel();
		}
		// A daemon timer, so the check never keeps the process alive on its own.
		checkSuTimer = new Timer(true);
		checkSuTimer.schedule(new CheckTimerTask(), 0, APPUDPClient.TIME_OUT);
	}
}
