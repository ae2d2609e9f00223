/*
 * Handles a UDP packet pushed by the server, whose UTF-8 JSON body names a business and a
 * busi-param value. The parameter text goes to the SuBusiness registered for that business. Only
 * FOLLEW_AND_BLACK is registered, mapped to FellowAndBlack, and unlike ClientUpdate no user
 * feedback follows.
 */
package com.prirarix.spl.start.suservice.udp;

import com.prirarix.spl.start.suservice.FellowAndBlack;
import com.prirarix.spl.start.suservice.SuBusiness;
import com.prirarix.spl.start.suservice.SuServiceCode;
import com.prirarix.spl.start.udp.pojo.Packet;
import com.prirarix.spl.start.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class ServerUpdate {
	
    /**
     * Held per instance, so a packet without business and busi-param leaves it null, and doUpdate
     * then reports an unsupported business.
     */
    String type;
    
    static Map<String, SuBusiness> busiMap = new HashMap<String, SuBusiness>();
    
    private static LogUtil log = LogUtil.getLogger(ServerUpdate.class);
    
    String json = null;

    
    String result;
    
    Packet packet;
    
    public ServerUpdate(Packet pack){
    	packet = pack;
    	if(pack!=null){
        	synchronized(packet) {
        		resolve(packet);
            	doUpdate();
        	}
    	}
    }
    
    private void resolve(Packet pack){
    	try {
    		json = new String(pack.getData(),"UTF-8");
    		JSONObject jo = (JSONObject)JSONValue.parse(json);
    		if(jo != null && jo.get("business") != null && jo.get("busi-param") != null){
    			type = jo.get("business").toString();
        		result = jo.get("busi-param").toString();
        		// The map is static and is filled on the first packet that carries both keys.
        		if(busiMap == null || busiMap.isEmpty()){
        			initBusiMap();
        		}
    		}
    	} catch (UnsupportedEncodingException e) {
    		log.debug("不支持的编码方式 "+e);
    	}
    }
    
    private void doUpdate(){
    	if(busiMap.containsKey(type)){
    		busiMap.get(type).work(result);
    	}else{
    		System.out.println("不支持的业务,业务接口编号:" + type);
    	}
    }
    
    
    /**
     * 初始化解析UDP响应业务的map
     */
    private void initBusiMap(){
		busiMap.put(SuServiceCode.FOLLEW_AND_BLACK, new FellowAndBlack());
    }
    
}
