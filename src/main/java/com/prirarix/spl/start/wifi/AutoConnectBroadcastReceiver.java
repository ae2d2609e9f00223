/*
 * Starts AutoConnectService whenever the system reports a connectivity change, so the service can
 * decide whether to log in automatically.
 */
package com.prirarix.spl.start.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prirarix.spl.start.util.LogUtil;

/**
 * 网络变化时启动自动连接服务的广播
 */
public class AutoConnectBroadcastReceiver extends BroadcastReceiver {

	private static LogUtil log = LogUtil
			.getLogger(AutoConnectBroadcastReceiver.class);

	public static boolean isServiceRunning = false;
	private Context context;


	@Override
	public void onReceive(Context context, Intent intent) {
		log.debug("进广播");
		this.context = context;
		String action = intent.getAction();
		
		Intent serviceIntent = new Intent(context,AutoConnectService.class);
		// Only the connectivity-change action starts the service, and other actions are ignored.
		// On Android, starting a service that is already running delivers another start to that
		// instance rather than creating a second one.
		if(action.equals("android.net.conn.CONNECTIVITY_CHANGE")){
			context.startService(serviceIntent);
		}
	}
}
