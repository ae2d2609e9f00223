/*
 * Maps the integer codes 1, 2 and 3 that describe a fellow device's online state to enum constants
 * and to Chinese display labels. from(int) scans values() in order and returns null for any other
 * code, while from(enum) and toString pick the label with the same chained comparison.
 */
package com.prirarix.spl.start.suwifi;

/**
 * 伙伴上网状态
 */
public enum FellowOnlineStateType {

    ONLINE(1),
    WAINTING(2),
    NOTCONNECTRUI(3);
    
    private int value  ;
    
    private FellowOnlineStateType(int value){
        this.value = value ;
    }

    public int getValue() {
        return value;
    }
    
    public static FellowOnlineStateType from(int value){
        for(FellowOnlineStateType result : FellowOnlineStateType.values()){
            if(result.getValue() == value){
                return result ;
            }
        }
        return null ;
    }
    
    public static String from(FellowOnlineStateType fellowOnlineStateType){
    	return fellowOnlineStateType.getValue() == 1 ? "上网" : (fellowOnlineStateType.getValue() == 2 ? "等待上网" : (fellowOnlineStateType.getValue() == 3 ? "未连接小锐" : null));
    } 
    
    public String toString() {
    	return this.getValue() == 1 ? "上网" : (this.getValue() == 2 ? "等待上网" : (this.getValue() == 3 ? "未连接小锐" : null));
    }
    
    /**
     * Labels come out in declaration order, so index 0 holds ONLINE's label and index 2 holds
     * NOTCONNECTRUI's.
     */
    public static String[] getStates(){
    	String[] result = new String[values().length];
    	int i = 0 ;
    	for(FellowOnlineStateType fellowOnlineStateType : values()){
    		result[i] = from(fellowOnlineStateType) ;
    		i ++ ;
    	}
    	return result ;
    }
}
