/*
 * Formats times for display in the default time zone and supplies the seconds-based clock used for
 * stored records. Every formatting call builds a fresh SimpleDateFormat, so calls from several
 * threads share no formatter state, and getOnLineTime derives its value from the shared
 * Constants.loginTime.
 */
package com.prirarix.spl.start.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具：登录时间、在线时长、日志时间
 */
public class CalendarUtil {

	/**
	 * 完整时间，如 "2014-03-05 08:30:00"
	 * 
	 * @param millis 时间（毫秒）
	 */
	public static String getFullTime(long millis) {
		return format(millis, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 时分秒，如 "08:30:00"
	 * 
	 * @param millis 时间（毫秒）
	 */
	public static String getTime(long millis) {
		return format(millis, "HH:mm:ss");
	}

	/**
	 * 自 Constants.loginTime 起的在线时长，如 "01小时02分钟03秒"（登录成功页下线后重置为 "00小时00分钟00秒"）；
	 * 未登录（loginTime 为 0）时为 "00小时00分钟00秒"
	 */
	public static String getOnLineTime() {
		long seconds = 0;
		if (Constants.loginTime > 0) {
			seconds = (System.currentTimeMillis() - Constants.loginTime) / 1000;
			// A clock set back after login would give a negative span, so it is shown as zero.
			if (seconds < 0) {
				seconds = 0;
			}
		}
		// For example, 3723 seconds gives "01小时02分钟03秒"; hours do not wrap at 24, so 90000 seconds
		// gives "25小时00分钟00秒".
		return String.format(Locale.CHINA, "%02d小时%02d分钟%02d秒", seconds / 3600,
				seconds / 60 % 60, seconds % 60);
	}

	/**
	 * 当前时间（秒），与日志、登录明细表的 createtime 同单位
	 */
	public static long getCurrentTime() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * 列表中显示的时间：今天的只显示 "HH:mm"，今年的显示 "MM-dd HH:mm"，否则 "yyyy-MM-dd"
	 * 
	 * @param millis 时间（毫秒）
	 */
	public static String getCurrentTimeDisplay(long millis) {
		Calendar now = Calendar.getInstance();
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(millis);
		if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
			return format(millis, "yyyy-MM-dd");
		}
		// Day of year is compared only after the years match, so the same date last year does not
		// count as today.
		if (now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR)) {
			return format(millis, "HH:mm");
		}
		return format(millis, "MM-dd HH:mm");
	}

	private static String format(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}
}
