/*
 * Enumerates the codes 1, 2 and 3 for online, blacklisted and combined states and maps them to
 * display labels, with 3 labelled "all". from(int) returns null for codes outside 1 to 3,
 * from(enum) and toString share one chained comparison, and getStates lists the labels in
 * declaration order.
 */
package com.prirarix.spl.start.suwifi;

public enum OnlineOrBlackStateType {
	
	ONLINE(1),
	BLACK(2),
	ONLINEBLACK(3);
	
	private int value ;
	
	private OnlineOrBlackStateType(int value){
		this.value = value ;
	}

	public int getValue() {
		return value;
	}
	
	public static OnlineOrBlackStateType from(int value){
		for(OnlineOrBlackStateType result : OnlineOrBlackStateType.values()){
			if(result.getValue() == value){
				return result ;
			}
		}
		return null ;
	}
	
	public static String from(OnlineOrBlackStateType onlineOrBlackStateType){
		return onlineOrBlackStateType.getValue() == 1 ? "上线" : (onlineOrBlackStateType.getValue() == 2 ? "拉黑" : (onlineOrBlackStateType.getValue() == 3 ? "all" : null));
	} 
	
	public String toString() {
		return this.getValue() == 1 ? "上线" : (this.getValue() == 2 ? "拉黑" : (this.getValue() == 3 ? "all" : null));
	}
	
	public static String[] getStates(){
		String[] result = new String[values().length];
		int i = 0 ;
		for(OnlineOrBlackStateType onlineOrBlackStateType : values()){
			result[i] = from(onlineOrBlackStateType) ;
			i ++ ;
		}
		return result ;
	}
}
