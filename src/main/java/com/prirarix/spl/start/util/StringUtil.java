/*
 * Provides null-safe string checks and regex validators for WiFi names, WiFi passwords, email
 * addresses and digit strings. Every check treats null as empty or invalid instead of throwing,
 * and each pattern must match the whole string.
 */
package com.prirarix.spl.start.util;

import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * WiFi 名称允许的字符：字母、数字、汉字、下划线、中划线和点
	 */
	private static final Pattern NAME = Pattern.compile("^[A-Za-z0-9_\\-\\.\\u4e00-\\u9fa5]+$");

	/**
	 * WiFi 密码：8 到 63 个可打印的 ASCII 字符
	 */
	private static final Pattern PASSWORD = Pattern.compile("^[\\x20-\\x7e]{8,63}$");

	private static final Pattern MAIL = Pattern
			.compile("^[A-Za-z0-9_.%+\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)+$");

	/**
	 * Only ASCII digits are accepted; "" fails because + needs at least one digit, and "-1" and
	 * "1.5" also fail.
	 */
	private static final Pattern NUMERIC = Pattern.compile("^[0-9]+$");

	/**
	 * null 或 "" 时为 true
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * 输入框内容为空时为 true
	 */
	public static boolean isEmpty(EditText editText) {
		// A field holding only spaces is not empty here; use getTextFromView to trim first.
		return editText == null || isEmpty(editText.getText().toString());
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/**
	 * null 或 "" 时为 true
	 */
	public static boolean isEmptyString(String s) {
		return isEmpty(s);
	}

	/**
	 * 控件中去掉首尾空白的文本，不会为 null
	 */
	public static String getTextFromView(TextView view) {
		if (view == null || view.getText() == null) {
			return "";
		}
		return view.getText().toString().trim();
	}

	/**
	 * 名称不合法时为 true（含字母、数字、汉字、"_"、"-"、"." 以外的字符，或为空）
	 */
	public static boolean isNameInvalid(String name) {
		// The empty string also counts as invalid because the pattern needs at least one
		// character.
		return name == null || !NAME.matcher(name).matches();
	}

	/**
	 * 密码合法时为 true（8 到 63 个可打印的 ASCII 字符）
	 */
	public static boolean isPasswordValidate(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}

	/**
	 * 邮箱地址合法时为 true
	 */
	public static boolean isMailAddress(String mail) {
		return mail != null && MAIL.matcher(mail).matches();
	}

	/**
	 * 只含数字时为 true
	 */
	public static boolean isNumeric(String s) {
		return s != null && NUMERIC.matcher(s).matches();
	}
}
