/*
 * onPreExecute adds the scene's network on the main thread. doInBackground then waits on a worker
 * thread for the phone to join it and, for a WPA2-PSK scene, for the Su check. onPostExecute turns
 * the outcome into one handler message, and the three int constants carry that outcome between the
 * two threads.
 */
package com.prirarix.spl.start.onekeynet.async;

import android.content.Context;
import android.os.AsyncTask;

import com.prirarix.spl.start.domain.SwitchAuthDomain;
import com.prirarix.spl.start.onekeynet.OneKeyNetContentView;
import com.prirarix.spl.start.onekeynet.OneKeyNetSwitch;
import com.prirarix.spl.start.onekeynet.WiFiType;
import com.prirarix.spl.start.suservice.udp.APPUDPServer;
import com.prirarix.spl.start.util.Constants;

/**
 * Joins the WiFi of a quick scene, then hands over to the one-key view: an open network (type
 * NONE or ESS) goes on to the portal login with the scene's account (message 2003), an encrypted
 * one to the Su check (message 2002). When the network is not joined within about 20 seconds the
 * scene is dropped and message 2009 stops the rotation.
 */
public class ConnectWifiAsyncTask extends AsyncTask<Void, Integer, Integer> {
	private static final int FAILED = 0;
	private static final int CONNECTED_OPEN = 1;
	private static final int CONNECTED_ENCRYPTED = 2;

	private Context context;
	private SwitchAuthDomain domain;
	private OneKeyNetContentView contentView;

	public ConnectWifiAsyncTask(Context context, SwitchAuthDomain domain, OneKeyNetContentView contentView) {
		this.context = context;
		this.domain = domain;
		this.contentView = contentView;
	}

	@Override
	protected void onPreExecute() {
		// A network is added only when the phone is not already on the scene's WiFi.
		if (!isOnDomainWifi()) {
			Constants.toast_text(context, "正尝试连接无线信号" + domain.getWifiName());
			// Open scenes get an empty password whatever is stored, and a null stored password
			// also becomes empty.
			String pass = isOpen() ? "" : domain.getWifiPass();
			Constants.wifiAdmin.addNetwork(Constants.wifiAdmin.CreateWifiInfo(domain.getWifiName(),
					pass == null ? "" : pass, domain.getWifiType()));
		}
	}

	@Override
	protected Integer doInBackground(Void... params) {
		if (!waitForConnect()) {
			return FAILED;
		}
		if (isOpen()) {
			return CONNECTED_OPEN;
		}
		// Only WPA2-PSK scenes wait for the Su check; other encrypted types go straight to message
		// 2002.
		if (domain.getWifiType() == WiFiType.WPA2_PSK.getValue()) {
			// 检查网关是否为苏服务，等待检查结果（1 已连接，2 超时）
			Constants.wifiAdmin.findSUCondition();
			int times = 0;
			// Waits while getConnect() is 0, at most 15 one-second sleeps; any result, even none,
			// still ends in CONNECTED_ENCRYPTED.
			while (APPUDPServer.getConnect() == 0 && times < 15) {
				times++;
				sleepOneSecond();
			}
		}
		return CONNECTED_ENCRYPTED;
	}

	/**
	 * Polls once a second, about 20 times, until the connected SSID is the scene's one.
	 */
	private boolean waitForConnect() {
		// Checks before each sleep: 21 checks and 20 sleeps, so a network joined by the last check
		// still counts.
		int times = 0;
		while (true) {
			if (isOnDomainWifi()) {
				return true;
			}
			times++;
			if (times > 20) {
				return false;
			}
			sleepOneSecond();
		}
	}

	private void sleepOneSecond() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			// An interrupt only cuts the current second short; the polling loops keep going.
			e.printStackTrace();
		}
	}

	private boolean isOnDomainWifi() {
		String ssid = Constants.wifiAdmin.getSSID();
		// Equality is exact, so the stored wifiName must match getSSID's text character for
		// character.
		return Constants.wifiAdmin.isWifiConnect() && ssid != null && ssid.equals(domain.getWifiName());
	}

	private boolean isOpen() {
		return domain.getWifiType() == WiFiType.NONE.getValue() || domain.getWifiType() == WiFiType.ESS.getValue();
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (result == FAILED) {
			Constants.toast_text(context, "连接" + domain.getWifiName() + "失败");
			// Clearing switchdomain drops the scene before the rotation is stopped.
			OneKeyNetSwitch.switchdomain = null;
			contentView.getmHandler().sendEmptyMessage(OneKeyNetContentView.STOPTWIFIROTATE2);
			return;
		}
		// Set before the message, so the handler's next step reads the scene's type.
		Constants.wifitype = domain.getWifiType();
		if (result == CONNECTED_OPEN) {
			contentView.getmHandler().sendEmptyMessage(OneKeyNetContentView.SWITCHWIFINOMAL);
		} else {
			contentView.getmHandler().sendEmptyMessage(OneKeyNetContentView.GOTOONEKEYSU);
		}
	}
}
