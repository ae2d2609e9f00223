package com.prirarix.spl.start.util;

/**
 * 网络配置
 */
public class Config {

	/**
	 * eportal 服务器地址（主机[:端口]，不带 "http://"）
	 */
	public static String url = "eportal.example";
}
