/*
 * Wraps one shared Gson instance for converting objects to JSON and back.
 */
package com.prirarix.spl.start.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * JSON 工具
 */
public class JsonUtil {

	private static final Gson gson = new Gson();

	/**
	 * 对象转换为 JSON 字符串
	 */
	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}

	/**
	 * JSON 字符串转换为 type 所表示类型的对象
	 */
	public static <T> T json2object(String json, TypeToken<T> type) {
		// The TypeToken keeps generic parameters, so a caller can pass new
		// TypeToken<List<School>>(){} to get a typed list back.
		return gson.fromJson(json, type.getType());
	}
}
