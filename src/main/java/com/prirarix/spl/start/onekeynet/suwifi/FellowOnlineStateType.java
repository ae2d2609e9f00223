/*
 * Maps the three fellow connection states to the codes 1, 2 and 3 and to Chinese display labels.
 * from(int) decodes a code by scanning values(), while from(type), toString and getStates produce
 * labels, getStates in declaration order.
 */
package com.prirarix.spl.start.onekeynet.suwifi;

/**
 * 小伙伴上网状态类型
 */
public enum FellowOnlineStateType {
	// 已连接上网小锐
	ONLINE(1),
	// 连接小锐但未上网
	WAINTING(2),
	// 未连接小锐
	NOTCONNECTRUI(3);

	private int value;

	private FellowOnlineStateType(int status) {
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
	public static FellowOnlineStateType from(int value) {
		// Linear scan over the constants; an unmatched code such as 4 returns null rather than
		// throwing, so callers must check the result.
		for (FellowOnlineStateType t : FellowOnlineStateType.values()) {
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
	public static String from(FellowOnlineStateType type) {
		// A null type throws NullPointerException here, because getValue is called on it.
		return type.getValue() == 1 ? "上网" : type.getValue() == 2 ? "等待上网"
				: type.getValue() == 3 ? "未连接小锐" : null;
	}

	/**
	 * 获取描述
	 * 
	 * @return
	 */
	@Override
	public String toString() {
		return getValue() == 1 ? "上网" : getValue() == 2 ? "等待上网"
				: getValue() == 3 ? "未连接小锐" : null;
	}

	/**
	 * 获取状态描述数组
	 * 
	 * @return
	 */
	public static String[] getStates() {
		String[] states = new String[FellowOnlineStateType.values().length];
		int i = 0;
		for (FellowOnlineStateType t : FellowOnlineStateType.values()) {
			states[i] = FellowOnlineStateType.from(t);
			i++;
		}
		return states;
	}

}
