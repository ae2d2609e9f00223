/*
 * Handles a UDP reply packet whose UTF-8 body is a JSON object: the constructor reads the business
 * code and the busi-result text, hands that text to the SuBusiness registered for the code in a
 * lazily filled static map, then gives the user feedback for that code. Feedback reads an
 * isSuccess number from the result, where 0 means failure. After a successful restart or WiFi
 * update, it drops the current link and starts a timer that scans for the saved network. A new
 * instance is built for each packet.
 */
package com.prirarix.spl.start.suservice.udp;

import com.prirarix.spl.start.domain.SSID;
import com.prirarix.spl.start.onekeynet.OneKeyNetContentView;
import com.prirarix.spl.start.suservice.CheckState;
import com.prirarix.spl.start.suservice.CheckStateAfterCommand;
import com.prirarix.spl.start.suservice.SuBusiness;
import com.prirarix.spl.start.suservice.SuServiceCode;
import com.prirarix.spl.start.udp.pojo.Packet;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class ClientUpdate {
	
    /**
     * Static, so it holds the code of the most recently parsed packet and is shared by every
     * instance; a packet lacking the required keys leaves it unchanged.
     */
    public static String type;
    
    /**
     * Maps business codes to handlers; initBusiMap fills it once, on the first packet that carries
     * both business and busi-result.
     */
    static Map<String, SuBusiness> busiMap = new HashMap<String, SuBusiness>();
    
    private static LogUtil log = LogUtil.getLogger(ClientUpdate.class);
    
    String json = null;

    
    String result;
    
    /** 自动连接检测的定时器 */
	private Timer stateCheckTimer;
    
    Packet packet;
    
    public ClientUpdate(Packet pack){
    	packet = pack;
    	if(pack!=null){
        	// The three steps run in this order under the packet's monitor, because doUpdate and
        	// toFront read the type and result that resolve sets.
        	synchronized(pack) {
        		resolve(packet);
            	doUpdate();
            	toFront();
        	}
    	}
    }
    
    private void resolve(Packet pack){
    	try {
    		// If the body is not a JSON object with both keys, nothing is assigned and result
    		// stays null for this instance.
    		json = new String(pack.getData(),"UTF-8");
    		JSONObject jo = (JSONObject)JSONValue.parse(json);
    		if(jo != null && jo.get("business") != null && jo.get("busi-result")!=null){
    			type = jo.get("business").toString();
    			
        		result = jo.get("busi-result").toString();
        		if(busiMap == null || busiMap.isEmpty()){
        			initBusiMap();
        		}
    		}
    	} catch (UnsupportedEncodingException e) {
    		log.debug("不支持的编码方式 "+e);
    	}
    }
    
    private void doUpdate(){
    	// A code with no registered handler, including null, is only logged.
    	if(busiMap.containsKey(type)){
    		busiMap.get(type).work(result);
    	}else{
    		log.debug("不支持的业务,业务接口编号:" + type);
    	}
    }
    
    
    private void toFront(){
    	// A null result means the packet was unusable, so no feedback is shown. Each branch parses
    	// isSuccess as an integer: 0 shows a failure toast and any other value counts as success.
    	// Codes without a branch, such as CLOSE_PC, get no feedback.
    	if(result != null){
    		JSONObject jo = (JSONObject)JSONValue.parse(result);
    		if(type.equals(SuServiceCode.SERVERPORT_CHANGE)){
                    if(Integer.valueOf(jo.get("isSuccess").toString())==0){
                    	Constants.toast_text(APPUDPClient.context, "连接异常，无法正常接收小锐WiFi的列表信息");
                    }else{
                    	log.debug("serverport change success");
                    }
    		}else if(type.equals(SuServiceCode.CHECK_STATE)){
    			log.debug("first connect check state success");
    		}else if (type.equals(SuServiceCode.UPDATE_SU_WIFI)){//修改小锐WiFi密码
    			if(Integer.valueOf(jo.get("isSuccess").toString())==0){
                	Constants.toast_text(APPUDPClient.context, "修改小锐WiFi密码失败");
                }else{
                	// The phone's current network is disconnected before autoConnectTo schedules
                	// scans for the saved network.
                	if(Constants.wifiAdmin.getWifiInfo()!=null){
                		Constants.wifiAdmin.disconnectWifi(Constants.wifiAdmin.getNetworkId());
                	}
                	Constants.toast_text(APPUDPClient.context, "修改小锐WiFi密码成功,小锐WiFi重启后，1分钟内会自动连接上小锐WiFi");
                	autoConnectTo();
                }
    		}else if (type.equals(SuServiceCode.RESTART_START)){//重新启动小锐WiFi
    			if(Integer.valueOf(jo.get("isSuccess").toString())==0){
                	Constants.toast_text(APPUDPClient.context, "小锐WiFi重启失败");
                }else{
                	log.debug("restart su wifi  success");
                	if(Constants.wifiAdmin.getWifiInfo()!=null){
                		Constants.wifiAdmin.disconnectWifi(Constants.wifiAdmin.getNetworkId());
                	}
                	Constants.toast_text(APPUDPClient.context, "重启小锐WiFi成功,1分钟内会自动连接上小锐WiFi");
                	
                	autoConnectTo();
                }
    		}else if(type.equals(SuServiceCode.CHANGE_SU_WIFI_MODE)){
    			if(Integer.valueOf(jo.get("isSuccess").toString())==0){
    				Constants.toast_text(APPUDPClient.context, "抢占失败");
    			}else{
    				log.debug("taken success");
    				Constants.toast_text(APPUDPClient.context, "抢占成功");
    			}
    		}else if (type.equals(SuServiceCode.INHIBIT)){
    			if(Integer.valueOf(jo.get("isSuccess").toString())==0){
                	Constants.toast_text(APPUDPClient.context, "拉黑失败");
                }else{
                	log.debug("inhibit success");
                	Constants.toast_text(APPUDPClient.context, "拉黑成功");
                	
                }
    		}else if(type.equals(SuServiceCode.GET_INTERNET)){
    			if(Integer.valueOf(jo.get("isSuccess").toString())==0){
    				Constants.toast_text(APPUDPClient.context, "上线失败");
                }else{
                	log.debug("inline success");
                	Constants.toast_text(APPUDPClient.context, "上线成功");
                }
    		}else if(type.equals(SuServiceCode.KICK_FELLOW)){
    			if(Integer.valueOf(jo.get("isSuccess").toString())==0){
    				Constants.toast_text(APPUDPClient.context, "踢下线失败");
                }else{
                	log.debug("kick success");
                	Constants.toast_text(APPUDPClient.context, "踢下线成功");
                }
    		}
    	}
    }
    
    private void autoConnectTo(){
		// Does nothing unless a restart SSID with a non-empty name is stored. The deadline and
		// target are written to OpenScanWiFiTimerTask's static fields before scheduling, because
		// every scheduled task reads them. Example: a call at time T sets endTime to T + 30000 ms;
		// the daemon timer then scans at T+2 s, T+4 s and so on, about 15 times before the task
		// reports failure.
		SSID ss = Constants.getSSIDDBManager().getSuWifiRestartSsid();
		if(ss != null && StringUtil.isNotEmpty(ss.getSsid())){
			long endTime = new Date().getTime() + 30*1000;//30秒后，代表时间区间
			OpenScanWiFiTimerTask.endTime = endTime;
			OpenScanWiFiTimerTask.ssid = ss;
			OneKeyNetContentView.restartsuprogresshandler.sendEmptyMessage(OneKeyNetContentView.RESTART_SHOW_PROCESS);
			
	        stateCheckTimer = new Timer(true);
	        stateCheckTimer.schedule(new OpenScanWiFiTimerTask(), 2000, 2000);
		}
    }
    
    /**
     * 初始化解析UDP响应业务的map
     */
    private void initBusiMap(){
		// CHECK_STATE gets a CheckState handler; the other eleven codes each get their own
		// CheckStateAfterCommand instance.
		busiMap.put(SuServiceCode.CHECK_STATE, new CheckState());
		busiMap.put(SuServiceCode.CHANGE_SU_WIFI_MODE, new CheckStateAfterCommand());
		busiMap.put(SuServiceCode.SERVERPORT_CHANGE, new CheckStateAfterCommand());
		busiMap.put(SuServiceCode.CLOSE_PC, new CheckStateAfterCommand());
		busiMap.put(SuServiceCode.LOGOUT_PC, new CheckStateAfterCommand());
		busiMap.put(SuServiceCode.RESTART_PC, new CheckStateAfterCommand());
		busiMap.put(SuServiceCode.CLOSE_START, new CheckStateAfterCommand());
		busiMap.put(SuServiceCode.RESTART_START, new CheckStateAfterCommand());
		busiMap.put(SuServiceCode.UPDATE_SU_WIFI, new CheckStateAfterCommand());
		busiMap.put(SuServiceCode.GET_INTERNET, new CheckStateAfterCommand());
		busiMap.put(SuServiceCode.INHIBIT, new CheckStateAfterCommand());
		busiMap.put(SuServiceCode.KICK_FELLOW, new CheckStateAfterCommand());
    }
    
}
