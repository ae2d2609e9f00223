/*
 * Wraps android.util.Base64. Encoding never inserts line breaks, and decoding reads the bytes as
 * UTF-8 text and turns every failure into an empty string instead of an exception.
 */
package com.prirarix.spl.start.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * BASE64 编码与解码（保存密码用）
 */
public class BASE64Utils {

	/**
	 * 将字节编码为 BASE64 字符串（不换行）
	 */
	public static String getBASE64(byte[] b) {
		if (b == null) {
			return null;
		}
		return Base64.encodeToString(b, Base64.NO_WRAP);
	}

	/**
	 * 将 BASE64 字符串解码为文本；null 或无法解码时返回 ""
	 */
	public static String getFromBASE64(String s) {
		if (s == null) {
			return "";
		}
		try {
			// DEFAULT decoding also accepts the NO_WRAP output of getBASE64.
			return new String(Base64.decode(s, Base64.DEFAULT), "UTF-8");
		} catch (IllegalArgumentException e) {
			return "";
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
