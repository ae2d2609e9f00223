/*
 * Makes sure Wi-Fi is on, then looks for the domain's network among the scan results. When it is
 * found, the network's type is stored on the domain and saved, and a new thread sends message 2010
 * to the content view's handler. Otherwise a toast is shown, OneKeyNetSwitch.switchdomain is
 * cleared and message 2009 is sent.
 */
package com.prirarix.spl.start.onekeynet.async;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;

import com.prirarix.spl.start.custom.AbstractContentView;
import com.prirarix.spl.start.domain.SwitchAuthDomain;
import com.prirarix.spl.start.onekeynet.OneKeyNetContentView;
import com.prirarix.spl.start.onekeynet.OneKeyNetSwitch;
import com.prirarix.spl.start.util.Constants;

public class OpenWifiAsyncTask extends AsyncTask<Void, Integer, Integer> {
	private Context context;
	private SwitchAuthDomain domain;
	/**
	 * Static and overwritten by each constructor call, so oneLoginTask posts to the view of the
	 * latest task.
	 */
	private static AbstractContentView fatherContentView;
	/**
	 * True only when this task turned Wi-Fi on, so the success toast appears only then.
	 */
	private boolean iswifiopen = false;
	private static Thread onekLoginThread;

	public OpenWifiAsyncTask(Context context, SwitchAuthDomain domain, AbstractContentView fatherContentView) {
		this.context = context;
		this.domain = domain;
		OpenWifiAsyncTask.fatherContentView = fatherContentView;
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread. When Wi-Fi was off, it is turned on and a scan is started, then
		// this thread sleeps 2000 ms.
		if (!Constants.wifiAdmin.checkEnabled()) {
			iswifiopen = true;
			Constants.wifiAdmin.openWifi();
			Constants.toast_text(context, "正在开启WiFi");
			Constants.wifiAdmin.startScan();
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			Constants.wifiAdmin.startScan();
		}
	}

	@Override
	protected Integer doInBackground(Void... params) {
		// Spins without pause or timeout until Wi-Fi reports enabled, then returns 1 if the
		// domain's SSID was seen and 0 otherwise.
		while (!Constants.wifiAdmin.checkEnabled()) {
			if (Constants.wifiAdmin.checkEnabled()) {
				break;
			}
		}
		if (checkDomainWifiType()) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

	}

	private boolean checkDomainWifiType() {
		if(Constants.wifiAdmin.getWifiList()!=null&&Constants.wifiAdmin.getWifiList().size()>0)
		{
			String ssid;
			for (ScanResult r : Constants.wifiAdmin.getWifiList()) {
				if(r==null){continue;}
				 // Quotes and outer spaces are stripped before an exact, case-sensitive match with
				 // the domain's Wi-Fi name. The first match wins.
				 ssid = r.SSID.replace("\"", "").trim();
				if (ssid.equals(domain.getWifiName())) {
					int wifiType = Constants.wifiAdmin.setWifiType(r);// 设置该domain的wifiType
					domain.setWifiType(wifiType); // 设置domain实体的type信息
					Constants.getSwitchAuthDBManager().update(domain); // 存储到数据库
					return true;
				}
			}
		}
		return false;
	}

	public void onPostExecute(Integer integer) {
		if (iswifiopen)
			Constants.toast_text(context, "WiFi开启成功");
		if (integer==1) {
			onekLoginThread = new Thread(oneLoginTask);
			onekLoginThread.start();
		} else {
			Constants.toast_text(context, "该信号不在范围内");
			OneKeyNetSwitch.switchdomain = null;
			((OneKeyNetContentView) fatherContentView).getmHandler().sendEmptyMessage(2009);
		}
	}

	private static Runnable oneLoginTask = new Runnable() {
		public void run() {
			((OneKeyNetContentView) fatherContentView).mHandler.sendEmptyMessage(2010);
		}
	};
}
