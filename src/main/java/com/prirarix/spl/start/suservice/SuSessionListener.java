/*
 * Handles UDP packets whose payload is a UTF-8 JSON object, dispatched on its "business" field.
 * Heartbeats are dropped, request packets (type 1) get an immediate success reply of type 2, and
 * other packets pass their "busi-result" value to a handler from a shared static map filled on
 * first use. The other session callbacks do nothing.
 */
package com.prirarix.spl.start.suservice;

import com.prirarix.spl.start.udp.IoSessionListener;
import com.prirarix.spl.start.udp.pojo.MessageObject;
import com.prirarix.spl.start.udp.pojo.Packet;
import com.prirarix.spl.start.udp.util.ObjectConverter;

import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class SuSessionListener implements IoSessionListener {

    /**
     * Static, so all listener instances share it; maps a business code to its handler, holding the
     * three codes registered in initBusiMap.
     */
    static Map<String, SuBusiness> busiMap = new HashMap<String, SuBusiness>();

    @Override
    public void IoSessionCreate(IoSession session) {

    }

    @Override
    public void IoSessionOpen(IoSession session) {

    }

    @Override
    public void IoSessionClose(IoSession session) {
    }

    @Override
    public void sessionIdle(IoSession session, IdleStatus status)
            throws Exception {

    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause)
            throws Exception {
    }

    @Override
    public void messageReceived(IoSession session, Object message)
            throws Exception {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void messageReceived(IoSession session, Packet message)
            throws Exception {
        String json = new String(message.getData(), "UTF-8");
        JSONObject jo = (JSONObject) JSONValue.parse(json);
        String key = jo.get("business").toString();
        if (SuServiceCode.HEART_BEAT.equals(key)) {
            return;
        }
        Object value = jo.get("busi-result");
        // Locking the map makes concurrent first messages fill it only once; heartbeats return
        // earlier and never trigger the fill.
        synchronized (busiMap) {
            if (busiMap == null || busiMap.isEmpty()) {
                initBusiMap();
            }
        }
        // 请求包：直接回复成功
        if (1 == message.getType()) {
            MessageObject messageObject = new MessageObject();
            JSONObject jsonObject = new JSONObject();
            // Copies the business code, request id and terminal from the request so the sender can
            // match the reply.
            jsonObject.put("business", jo.get("business"));
            jsonObject.put("request-id", jo.get("request-id"));
            jsonObject.put("terminal", jo.get("terminal"));
            JSONObject result = new JSONObject();
            result.put("isSucces", "true");
            jsonObject.put("busi-result", result);
            messageObject.setResponseContent(jsonObject.toJSONString());
            messageObject.setDone(true);
            Packet packet = messageObject
                    .toPacket((byte) 2);
            // Starts at 4 bytes and auto-expands, so the serialized packet fits whatever its
            // length.
            IoBuffer buffer = IoBuffer.allocate(4);
            buffer.setAutoExpand(true);
            session.write(ObjectConverter.getBuffer(buffer, packet));
        }
        else if (busiMap.containsKey(key)) {
            SuBusiness busi = busiMap.get(key);
            // The handler receives the string form of "busi-result"; a nested JSON object arrives
            // as its JSON text.
            busi.work(value.toString());
        }
        else {
            // Codes with no handler are only printed to standard output with the key appended.
            System.out.println("\u4e0d\u652f\u6301\u7684\u4e1a\u52a1,\u4e1a\u52a1\u63a5\u53e3\u7f16\u53f7:" + key);
        }
    }

    @Override
    public void messageSent(IoSession session, Object message) throws Exception {

    }

    /**
     * A code registered twice would keep only its last handler.
     */
    private void initBusiMap() {
        busiMap.put(SuServiceCode.CHANGE_SU_WIFI_MODE,
                new ChangeSuWiFiMode());
        busiMap.put(SuServiceCode.CHECK_STATE, new CheckState());
        busiMap.put(SuServiceCode.FOLLEW_AND_BLACK, new FellowAndBlack());
    }

}
