/*
 * Polls the WiFi scan list on each timer tick until a deadline, looking for the saved network. On
 * a match it starts ReConnectSuWifiAsyncTask and cancels itself. Its target and deadline are
 * static fields that ClientUpdate.autoConnectTo sets before scheduling the task.
 */
package com.prirarix.spl.start.suservice.udp;

import android.net.wifi.ScanResult;

import com.prirarix.spl.start.domain.SSID;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.onekeynet.OneKeyNetContentView;
import com.prirarix.spl.start.onekeynet.WiFiType;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.LogUtil;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

public class OpenScanWiFiTimerTask extends TimerTask {
	/** 判断结束时间 */
    public static long endTime = 0;
    /**小锐WiFi*/
	public static SSID ssid;
	
	private static LogUtil log = LogUtil.getLogger(OpenScanWiFiTimerTask.class);
	
	@Override
	public void run() {
		long now = new Date().getTime();
		
		// While the deadline has not passed, a tick with no match just returns, and the next tick
		// scans again.
		if(endTime >= now){
			List<ScanResult> result = Constants.wifiAdmin.getWifiList();
			if(result != null && result.size() > 0){
				Iterator<ScanResult> iterator = result.iterator();
				while(iterator.hasNext()) {
					ScanResult r = iterator.next();
					// Scan SSIDs may arrive quoted, so quotes are stripped before comparing. Only
					// networks whose capabilities include the WPA2_PSK label count, which matches
					// the WPA2 profile the reconnect task builds.
					if (r.SSID.replace("\"", "").equals(ssid.getSsid()) 
							&& r.capabilities.contains(WiFiType.from(WiFiType.WPA2_PSK))) {
						
						// 如果搜到，则自动连接
						log.debug("检测到"+ ssid.getSsid() +"信号，准备自动链接");
						
						ReConnectSuWifiAsyncTask wifiConnect = new ReConnectSuWifiAsyncTask(MainActivity.getCurrentFragmentContent().getFragment().getActivity().getBaseContext(), ssid);
						wifiConnect.execute();
						cancel();
						return;
					}
				}
			}
		}else{
			// The deadline has passed without a match: the user is told, the progress view gets
			// RESTART_STOP_PROCESS, and polling stops.
			Constants.toastlong_text(APPUDPClient.context, "自动连接失败,"+ ssid.getSsid()+"不在范围内");
			OneKeyNetContentView.restartsuprogresshandler.sendEmptyMessage(OneKeyNetContentView.RESTART_STOP_PROCESS);
			cancel();
		}
	}
}
