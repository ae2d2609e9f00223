/*
 * Classifies the device's current network situation as one integer state code and maps that code
 * to display text. getUserState combines the WiFi connection check, the result of
 * APPUDPServer.getConnect(), login success from Constants and the public static flags below, and
 * getUserStateStr turns its result into a message. The flags are shared mutable state: this class
 * writes only isSuWiFi and reads the others, so other code must keep them current.
 */
package com.prirarix.spl.start.util;

import com.prirarix.spl.start.suservice.udp.APPUDPServer;

/**
 * @Description 获取用户状态
 */
public class UserStateUtil {

	/**
	 * The codes are not contiguous: the two-digit values 12, 21, 22 and 24 are sub-cases of the
	 * one-digit states 1 and 2.
	 */
	public static int CHECKING = -1;            //监测网络中状态
	public static int NOT_CONNECTED_WIFI = 0;   //未连接wifi
	public static int ONE_KEY = 1;              //一键认证上网
	public static int ONE_KEY_BLOCKING = 12;    //一键认证方式且单点锁定
	public static int SU_WIFI = 2;              //WiFi方式登录且正常
	public static int SU_WIFI_RESTRICTED = 21;  //WiFi方式登录且受限
	public static int SU_WIFI_BLOCKING = 22;    //WiFi方式登录且未上网
	public static int SU_WIFI_NOTSTABLE = 24;   //WiFi方式登录，信号不稳定
	public static int FREE_WIFI = 3;            //一键认证方式免认证



	public static boolean isWiFiBlocking = true;      //一键认证线路是否不通
	public static boolean isSuWiFi = false;           //是否为WiFi方式
	public static boolean isSuWiFiBlocking = false;   //是否为WiFi方式不通
	public static boolean isSuWiFiRestricted = true;  //是否为WiFi方式受限
	public static boolean isSuWiFiStable = true;      //是否为WiFi方式稳定


	public static String MODE_RESTRICTED = "0";                   //受限
	public static String MODE_OPEN = "1";                          //开放
	public static String INTERNET_OFF = "0";                       //无法上网
	public static String INTERNET_ON = "1";                        //可以上网
	public static String IS_TAKEN = "0";                           //是否认证

	public static String WIFICONNECTEDNET = "已通过WiFi连接到Internet";   //已通过WiFi连接到Internet
	public static String WIFICONNECTEDNETNEEDLOGIN = "已连接WiFi,需登录连接到Internet";
	public static String WIFICHECKING = "网络状态监测中";   //网络状态监测中
	public static String GPSCONNECT = "已通过移动数据联网";  //已通过移动数据联网
	public static String WIFINOTCONNECTEDNET = "未联网";        //未联网
	public static String SUWIFINOTCONNECTEDNET = "WiFi未联网";
	public static String SUWIFINOTSTABLE = "信号不稳定";



	//获得用户状态
	public  static int getUserState(){
		// This default is returned only when WiFi is reported disconnected and the network type is
		// not gps.
		int userState = NOT_CONNECTED_WIFI;
		//判断是否已经WiFi已经连接
		if(Constants.wifiAdmin == null || Constants.wifiAdmin.isWifiConnect()){//如果WiFi已经连接
			//分别通过UDP连接和非UDP连接来判断是那种WiFi连接,通过UDP连接测试既能判断是否suwifi同时如果是suwifi还能判断suwifi是受限还是开放
			if(APPUDPServer.getConnect() == 0){
				// A getConnect() result of 0 returns CHECKING before any flag is consulted.
				return CHECKING;
			}else{
				// A result of 2 selects the one-key path, and any other non-zero result counts as
				// WiFi login. For example, 1 with isSuWiFiBlocking false and isSuWiFiRestricted
				// true gives SU_WIFI_RESTRICTED (21).
				if(APPUDPServer.getConnect() == 2){
					isSuWiFi = false;
					// Stability is checked only on the one-key path, and it wins over the login
					// and blocking checks below.
					if(!isSuWiFiStable){
						return SU_WIFI_NOTSTABLE;
					}
				}else{
					isSuWiFi = true;
				}
				if(isSuWiFi){
					if(isSuWiFiBlocking){
						return SU_WIFI_BLOCKING;
					}else{
						if(isSuWiFiRestricted){
							return SU_WIFI_RESTRICTED;
						}else{
							return SU_WIFI;
						}
					}
				}else{
					// A successful login takes precedence over isWiFiBlocking, so ONE_KEY is
					// returned even when the line is flagged as blocked.
					if(Constants.isLoginSuccess()){
						return ONE_KEY;
					}else if(isWiFiBlocking){
						return ONE_KEY_BLOCKING;
					}else{
						return FREE_WIFI;
					}
				}
			}
		}else{ //如果没有连接WiFi则检查是否有gps方式连接
			if("gps".equals(Constants.checkNetWorkType())){
				return FREE_WIFI;
			}
		}
		return userState;
	}

	//获得用户状态描述
	public  static String getUserStateStr(){
		String userState = "";
		// getUserState runs again for each comparison. A FREE_WIFI result on a network type that
		// is neither wifi nor gps leaves the empty string.
		if(getUserState() == ONE_KEY){
			userState = WIFICONNECTEDNET;
		}else if(getUserState() == ONE_KEY_BLOCKING){
			userState = WIFICONNECTEDNETNEEDLOGIN;
		}else if(getUserState() == CHECKING){
			userState = WIFICHECKING;
		}else if(getUserState() == SU_WIFI || getUserState() == SU_WIFI_RESTRICTED){
			userState = WIFICONNECTEDNET;
		}else if(getUserState() == SU_WIFI_BLOCKING){
			userState = SUWIFINOTCONNECTEDNET;
		}else if(getUserState() == FREE_WIFI){
			if("wifi".equals(Constants.checkNetWorkType())){
				userState = WIFICONNECTEDNET;
			}else if("gps".equals(Constants.checkNetWorkType())){
				userState = GPSCONNECT;
			}
		}else if(getUserState() == NOT_CONNECTED_WIFI){
			if("gps".equals(Constants.checkNetWorkType())){
				userState = GPSCONNECT;
			}else{
				userState = WIFINOTCONNECTEDNET;
			}
		}else if(getUserState() == SU_WIFI_NOTSTABLE){
			userState = SUWIFINOTSTABLE;
		}
		return userState;
	}
}
