/*
 * Turns repeated connectivity broadcasts into single onWifiConnected and onWifiDisconnected
 * callbacks that subclasses implement. It remembers the last reported state and network types, and
 * skips a callback while the state is unchanged. Once more than five seconds have passed since the
 * last stamp, it clears that memory so the next matching broadcast reports again.
 */
package com.prirarix.spl.start.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public abstract class NetStatReceiver extends BroadcastReceiver {
	/**
	 * Last Wi-Fi state reported to the subclass. True after a connected callback and false after a
	 * disconnected one.
	 */
	private boolean wifiStat;
	private boolean gprsStat;
	/**
	 * The value -1 in either type field marks cleared memory, which forces the next broadcast to
	 * report.
	 */
	private int lastGPRSType;
	private int lastWIFIType;
	/**
	 * Time of the last disconnect report or reset. It starts at 0, so the first repeated connected
	 * broadcast already passes the threshold.
	 */
	private long delay;
	private static final long DELAYTHESHOLD = 5000;

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo gprs = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		Log.e(String.valueOf(gprs != null && gprs.isConnected()),String.valueOf(wifi.isConnected()));
		if (wifi.isConnected()) {
			// Example: a first connected broadcast fires onWifiConnected. A second one is
			// suppressed, but because delay is old it resets the types, so a third fires the
			// callback again.
			if (wifiStat && lastWIFIType == wifi.getType()) {
				if (System.currentTimeMillis() - delay > DELAYTHESHOLD) {
					lastGPRSType = -1;
					lastWIFIType = -1;
					delay = System.currentTimeMillis();
				}
			} else {
				onWifiConnected();
				lastWIFIType = wifi.getType();
				wifiStat = true;
			}
		} else {
			// Example: a disconnect at t=0 fires and stamps delay. Another at t=3000 is
			// suppressed. One at t=6000 clears the types and re-stamps delay, so the next
			// disconnect fires again.
			if (!wifiStat && lastGPRSType == ConnectivityManager.TYPE_MOBILE
					&& lastWIFIType == wifi.getType()) {
				if (System.currentTimeMillis() - delay > DELAYTHESHOLD) {
					lastGPRSType = -1;
					lastWIFIType = -1;
					delay = System.currentTimeMillis();
				}
			} else {
				onWifiDisconnected();
				lastGPRSType = ConnectivityManager.TYPE_MOBILE;
				lastWIFIType = wifi.getType();
				wifiStat = false;
				gprsStat = false;
				delay = System.currentTimeMillis();
			}
		}
	}

	public abstract void onWifiConnected();

	public abstract void onWifiDisconnected();
}
