/*
 * Turns Chinese text into lowercase pinyin initials using GB2312 code order. Each letter's first
 * character is encoded once at class load into a sorted table of zone-position codes. A
 * character's code is then looked up by scanning that table from the top.
 */
package com.prirarix.spl.start.util;

import java.nio.charset.Charset;

/**
 * 汉字拼音首字母
 * <p>
 * 按 GB2312 一级汉字的拼音排序取首字母：一级汉字（常用字，16 区到 55 区）按拼音排列，每个字母的第一个字
 * 的区位码就是该字母的起点。
 * </p>
 */
public class PinYinUtil {

	private static final Charset GB2312 = Charset.forName("GB2312");

	/**
	 * 各拼音首字母的第一个一级汉字，与 LETTERS 一一对应（没有 i、u、v 开头的拼音）
	 */
	private static final String FIRST_CHARS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
	private static final String LETTERS = "abcdefghjklmnopqrstwxyz";

	/**
	 * 一级汉字的结束位置（56 区 01 位，二级汉字开始）
	 */
	private static final int LEVEL1_END = 5601;

	/**
	 * Zone-position codes of FIRST_CHARS, ascending in pinyin order; entry i starts letter
	 * LETTERS.charAt(i).
	 */
	private static final int[] STARTS = new int[FIRST_CHARS.length()];

	static {
		for (int i = 0; i < STARTS.length; i++) {
			// Filled once at class load; the lookup depends on these values increasing with i.
			STARTS[i] = gbCode(FIRST_CHARS.charAt(i));
		}
	}

	/**
	 * 取文本的拼音首字母（小写），如 "北京大学" 得 "bjdx"。ASCII 字符原样保留，不能识别的汉字（二级汉字、
	 * 繁体字）和其他符号略去。
	 */
	public static String getPYString(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// ASCII characters, including digits, spaces and punctuation, are copied unchanged and
			// keep their case.
			if (c < 128) {
				sb.append(c);
			} else {
				char letter = getFirstLetter(c);
				if (letter != 0) {
					sb.append(letter);
				}
			}
		}
		return sb.toString();
	}

	private static char getFirstLetter(char c) {
		int code = gbCode(c);
		// Codes below the 'a' start, including -1 for non-GB2312 characters, and codes in zone 56
		// or above have no initial.
		if (code < STARTS[0] || code >= LEVEL1_END) {
			return 0;
		}
		// The first start at or below the code from the top gives the letter; a code between the
		// 'b' and 'c' starts maps to 'b'.
		for (int i = STARTS.length - 1; i >= 0; i--) {
			if (code >= STARTS[i]) {
				return LETTERS.charAt(i);
			}
		}
		return 0;
	}

	/**
	 * 汉字的区位码（区号 × 100 + 位号），不是 GB2312 汉字时返回 -1
	 */
	private static int gbCode(char c) {
		byte[] bytes = String.valueOf(c).getBytes(GB2312);
		if (bytes.length != 2) {
			return -1;
		}
		// Each GB2312 byte minus 0xA0 gives the zone and position, e.g. bytes 0xB0 0xA1 give
		// (0x10)*100 + 0x01 = 1601.
		return ((bytes[0] & 0xff) - 0xa0) * 100 + ((bytes[1] & 0xff) - 0xa0);
	}
}
