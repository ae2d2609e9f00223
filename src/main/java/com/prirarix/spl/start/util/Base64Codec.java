/*
 * An instance form of BASE64Utils.getBASE64, so null input also gives null.
 */
package com.prirarix.spl.start.util;

/**
 * BASE64 编码器（上传数据用）
 */
public class Base64Codec {

	/**
	 * 将字节编码为 BASE64 字符串（不换行）
	 */
	public String encode(byte[] data) {
		return BASE64Utils.getBASE64(data);
	}
}
