/*
 * Shared settings for the UDP packet protocol and the JSON messages it carries: retry and timing
 * values in milliseconds, the request and response packet type codes, connection status codes and
 * JSON key names.
 */
package com.prirarix.spl.start.udp.pojo;

public interface Constant {
	
	 /**
	  * 最大重试次数
	  */
	 int MAX_TRY = 3;
	 
	 /**
	  * 周期性请求延时
	  */
	 int DELAY = 1000;
	 
	 /**
	  * 周期性请求时间间隔
	  */
	 int PERIOD = 60*1000;
	 
	 /**
	  * UDP请求数据包类型
	  */
	 byte PACKET_REUQYEST_TYPE = 1;
	 
	 /**
	  * 响应数据包类型
	  */
	 byte PACKET_RESPONSE_TYPE = 2;
	 
	 /**
	  * UDP最大数据长度
	  */
	 int MAX_LENGTH = 64 * 1024;
	 
	 /**
	  * 连接状态：
	  * 0 初始
	  * 1 连接成功
	  * 2 连接错误
	  */
	 int CONNECTION_STATUS_INIT = 0;
	 
	 /**
	  * Connection status values: 0 is initial, 1 is connected and 2 is an error state.
	  */
	 int CONNECTION_STATUS_SUCCESS = 1;
	 
	 int CONNECTION_STATUS_ERROR =2;
	 
	 public static String SOCKET_ERROR = "SOCKET_ERROR"; 
	 
	 /**
	  * 超时设置
	  */
	 int DEFAULT_CONNECT_TIMEOUT = 5000;
	 
	 /**
	  * TIME_OUT is in milliseconds, like DEFAULT_CONNECT_TIMEOUT.
	  */
	 int TIME_OUT = 3000; 
	 
	 String JSON_KEY_REQUEST_ID = "request-id";
	 
	 String JSON_KEY_TERMINAL = "terminal";
	 
	 String JSON_KEY_BUSINESS = "business";
	 
	 String JSON_KEY_BUSI_RESUTL = "busi-result";
	 
	 String JSON_KEY_BUSI_PARAM = "busi-param";
	 
	}
