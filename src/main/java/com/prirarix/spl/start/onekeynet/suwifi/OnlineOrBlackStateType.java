/*
 * Maps the online, blacklisted and combined filters to the codes 1, 2 and 3 and to labels.
 * from(int) decodes a code by scanning values(), and from(type), toString and getStates give
 * labels, getStates in declaration order, so index 2 holds "all".
 */
package com.prirarix.spl.start.onekeynet.suwifi;

/**
 * 上网黑名单状态类型
 */
public enum OnlineOrBlackStateType {
	// 1：上线；2：拉黑；3：全部
	ONLINE(1), BLACK(2), ONLINEBLACK(3);

	private int value;

	private OnlineOrBlackStateType(int status) {
		this.value = status;
	}

	/**
	 * 获取状态值
	 * 
	 * @return
	 */
	public int getValue() {
		return value;
	}

	/**
	 * 根据状态值获取类型
	 * 
	 * @param value
	 * @return
	 */
	public static OnlineOrBlackStateType from(int value) {
		// An unknown code, for example 0, falls through the loop and yields null.
		for (OnlineOrBlackStateType t : OnlineOrBlackStateType.values()) {
			if (t.getValue() == value) {
				return t;
			}
		}
		return null;
	}

	/**
	 * 获取状态描述
	 * 
	 * @param type
	 * @return
	 */
	public static String from(OnlineOrBlackStateType type) {
		// A null type throws NullPointerException here, because getValue is called on it.
		return type.getValue() == 1 ? "上线" : type.getValue() == 2 ? "拉黑"
				: type.getValue() == 3 ? "all" : null;
	}

	/**
	 * 获取描述
	 * 
	 * @return
	 */
	@Override
	public String toString() {
		return getValue() == 1 ? "上线" : getValue() == 2 ? "拉黑" : getValue() == 3 ? "all" : null;
	}

	/**
	 * 获取状态描述数组
	 * 
	 * @return
	 */
	public static String[] getStates() {
		String[] states = new String[OnlineOrBlackStateType.values().length];
		int i = 0;
		for (OnlineOrBlackStateType t : OnlineOrBlackStateType.values()) {
			states[i] = OnlineOrBlackStateType.from(t);
			i++;
		}
		return states;
	}
}
