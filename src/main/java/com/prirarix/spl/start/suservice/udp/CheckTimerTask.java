/*
 * Runs on a timer while APPUDPServer is not connected (status other than 1), sending SuService a
 * CHECK_STATE request with the device model and terminal type. It cancels itself once connected or
 * after its third request. APPUDPClientReceive reads its static counter to decide when a timeout
 * marks the connection as timed out.
 */
package com.prirarix.spl.start.suservice.udp;

import android.os.Build;

import com.prirarix.spl.start.suservice.SuService;
import com.prirarix.spl.start.suservice.SuServiceCode;
import com.prirarix.spl.start.util.Constants;

import java.util.TimerTask;

public class CheckTimerTask extends TimerTask {
	/**
	 * Static and not reset here, so a later task started after the counter reached 3 sends once
	 * and cancels.
	 */
	public static int tryCheckStateTime = 1;
	StringBuffer sb;

	@Override
	public void run() {
		// 连接状态 1 为已连接
		if(APPUDPServer.getConnect()==1){
			cancel();
		}else{
			sb = new StringBuffer();
			sb.append("{");
			SuService.toJson(sb, "terminal-info-deviceNum",new StringBuilder(String.valueOf(android.os.Build.MODEL)).append("\",").toString());
			SuService.toJson(sb, "terminal-info-deviceType",new StringBuilder(String.valueOf(Constants.terminalType)).append("\"").toString());
	    	sb.append("}");
			SuService.getFromSu(SuServiceCode.CHECK_STATE, sb.toString());
			// Cancels with the counter left at 3, the value APPUDPClientReceive checks.
			if(tryCheckStateTime==3){
				cancel();
			}else{
				tryCheckStateTime++;
			}
		}
	}
}
