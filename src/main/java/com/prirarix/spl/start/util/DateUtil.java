/*
 * Formats a millisecond timestamp as text using the given SimpleDateFormat pattern, with Chinese
 * locale conventions.
 */
package com.prirarix.spl.start.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtil {

	/**
	 * 按给定格式格式化时间
	 * 
	 * @param millis 时间（毫秒）
	 * @param pattern 格式，如 "yyyy-MM-dd HH:mm:ss"
	 */
	public static String secToStr(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}
}
