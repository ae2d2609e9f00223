/*
 * Joins the saved network in the background. The UI-thread setup adds a WPA2 profile if the phone
 * is on another network, the background step waits for the link, and the result step closes the
 * progress view on either outcome. Success also records WPA2_PSK as the current WiFi type.
 */
package com.prirarix.spl.start.suservice.udp;

import android.content.Context;
import android.os.AsyncTask;

import com.prirarix.spl.start.domain.SSID;
import com.prirarix.spl.start.onekeynet.OneKeyNetContentView;
import com.prirarix.spl.start.onekeynet.WiFiType;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.LogUtil;

/**
* 尝试连接指定无线wifi的异步任务类,仅用于自动扫描的上网
*/
public class ReConnectSuWifiAsyncTask extends AsyncTask<Void, Integer, Integer> {
	private Context context;
	private SSID ssidobj;
	
	public ReConnectSuWifiAsyncTask(Context context, SSID ssidobj) {
		super();
		this.context = context;
		this.ssidobj = ssidobj;
	}
	/** 日志对象 */
	private static LogUtil log = LogUtil.getLogger(ReConnectSuWifiAsyncTask.class);

	
	/** 
	 * 开始前，提示用户连接WiFi 
	 */
	@Override
	protected void onPreExecute() {
		final String ssid = Constants.wifiAdmin.getSSID();
		if(ssid == null || (ssid != null && !ssid.equals(ssidobj.getSsid()))){//当前未连接到该WiFi，则创建连接
			log.debug(ssidobj.getSsid()+"准备链接");
			Constants.toastlong_text(context, "正尝试连接无线信号" + ssidobj.getSsid());
			//连接该wifi
			Constants.wifiAdmin.addNetwork(Constants.wifiAdmin.CreateWifiInfo(ssidobj.getSsid(), ssidobj.getPwd(), WiFiType.WPA2_PSK.getValue()));
		}
	}
	
	@Override
	protected Integer doInBackground(Void... params) {
		// If the first wait fails, the profile is added again and the task waits once more. So the
		// task can take about 40 seconds before it reports 0.
		int result = doconnect();
		if(result == 0){
			//连接该wifi
			Constants.wifiAdmin.addNetwork(Constants.wifiAdmin.CreateWifiInfo(ssidobj.getSsid(), ssidobj.getPwd(), WiFiType.WPA2_PSK.getValue()));
			result = doconnect();
		}
		return result;
	}
	
	/**
	 * 等待连接到信号，最多约20秒
	 * @return   0:连接失败，1:连接成功
	 */
	private int doconnect(){
		// Checks once per second. times passes 20 on the 21st check, after 20 one-second sleeps,
		// so about 20 seconds pass before 0 is returned. A link counts only when WiFi is connected
		// and the current SSID equals the saved name exactly.
		int times = 0;
		while(true) {
			final String ssid = Constants.wifiAdmin.getSSID();
			if(Constants.wifiAdmin.isWifiConnect() && ssid != null && ssidobj.getSsid().equals(ssid)){
				return 1;
			}
			times ++;
			if(times > 20){
				return 0;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	

	@Override
	public void onPostExecute(Integer integer) {
		super.onPostExecute(integer);
		// 1 comes only from doconnect's success path; any other value is treated as failure.
		if(integer == 1){//连接wifi成功
			OneKeyNetContentView.restartsuprogresshandler.sendEmptyMessage(OneKeyNetContentView.RESTART_STOP_PROCESS);
			log.debug(ssidobj.getSsid()+"连接成功");
			Constants.wifitype = WiFiType.WPA2_PSK.getValue();
		}else{
			Constants.toastlong_text(context, "自动连接至" + ssidobj.getSsid() + "失败");
			// RESTART_STOP_PROCESS is sent after a failed retry too, so the progress view is always
			// closed.
			OneKeyNetContentView.restartsuprogresshandler.sendEmptyMessage(OneKeyNetContentView.RESTART_STOP_PROCESS);//无论何种情况都发送
		}
	}
}
