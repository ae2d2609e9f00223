/*
 * String codes that name each business exchanged with the device, used as the "business" field in
 * requests and as keys for dispatching replies. The fields are public static and not final, so
 * they can be reassigned.
 */
package com.prirarix.spl.start.suservice;

public class SuServiceCode {

    public static String HEART_BEAT = "RG-APP-0";//心跳

    public static String CHECK_STATE = "RG-APP-1";//检查当前状态

    public static String SERVERPORT_CHANGE = "RG-APP-2";//修改服务端端口号
    //关闭PC，不是关闭Su
    public static String CLOSE_PC = "RG-APP-3";
    public static String LOGOUT_PC = "RG-APP-4";
    //重启PC
    public static String RESTART_PC = "RG-APP-5";
    //关闭Su
    public static String CLOSE_START = "RG-APP-6";
    //重启Su
    public static String RESTART_START = "RG-APP-7";
    //更新Su无线路由器
    public static String UPDATE_SU_WIFI = "RG-APP-8";
    /**
     * Compared with ClientUpdate.type in CheckStateAfterCommand and mapped to ChangeSuWiFiMode in
     * SuSessionListener.
     */
    public static String CHANGE_SU_WIFI_MODE = "RG-APP-9";
    public static String INHIBIT = "RG-APP-10";
    public static String KICK_FELLOW = "RG-APP-11";
    public static String GET_INTERNET = "RG-APP-12";
    //无线路由器提供红黑名单
    public static String FOLLEW_AND_BLACK = "RG-SU-1";

}
