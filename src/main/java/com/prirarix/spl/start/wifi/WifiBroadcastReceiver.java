/*
 * Keeps the Wi-Fi scan results from the WifiManager given at construction, refreshing them on
 * every broadcast, and hands the latest list to callers through a getter.
 */
package com.prirarix.spl.start.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

public class WifiBroadcastReceiver extends BroadcastReceiver{
	
	private String TAG = "WifiScanReceive";
	protected List<ScanResult> mScanList;
	protected List<WifiConfiguration> mWifiConfiguration;
	private WifiManager mWifiManager;
	private Context context;
	
	public WifiBroadcastReceiver(Context context,WifiManager wm){
		this.mWifiManager = wm;
		this.context = context;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
			// The intent is not inspected, so any broadcast this receiver is registered for
			// replaces the stored list with a fresh read.
			mScanList = mWifiManager.getScanResults();
		
	}
	
	/**
	 * Returns null until onReceive has run at least once.
	 */
	public List<ScanResult> getScanResult(){
		return mScanList;
	}
	
	public List<WifiConfiguration> getConfiguredNetworks(){
		return mWifiConfiguration;
	}

}
