/*
 * Bridges MINA session events to two optional listeners and completes pending heartbeat requests.
 * Each lifecycle, idle, error and sent event goes first to the heartbeat listener, then to the
 * general listener, then to the IoHandlerAdapter base. Incoming IoBuffers are decoded into a
 * Packet. A type-2 packet whose JSON names the heartbeat business is matched by request-id against
 * the shared MessageCollection table and wakes its waiter instead of reaching any listener. Every
 * other decoded packet goes only to the general listener.
 */
package com.prirarix.spl.start.udp.adapter;

import com.prirarix.spl.start.suservice.SuServiceCode;
import com.prirarix.spl.start.udp.IoSessionListener;
import com.prirarix.spl.start.udp.pojo.MessageCollection;
import com.prirarix.spl.start.udp.pojo.MessageObject;
import com.prirarix.spl.start.udp.pojo.Packet;
import com.prirarix.spl.start.udp.util.ObjectConverter;

import java.util.Hashtable;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * 监听器鉴定器，同当时将心跳的监听信息传给注册监听器
 */
public class HandlerAdapter extends IoHandlerAdapter {
	/**
	 * Receives every event except messageReceived; heartbeat replies are handled directly in
	 * messageReceived against the message table.
	 */
	private IoSessionListener heartBeatListener;
	private IoSessionListener listener;

	public IoSessionListener getHeartBeatListener() {
		return heartBeatListener;
	}

	public void setHeartBeatListener(IoSessionListener heartBeatListener) {
		this.heartBeatListener = heartBeatListener;
	}

	/**
	 * Despite the name this replaces rather than adds: only the most recent listener is kept, so a
	 * second call drops the first.
	 */
	public void addIoSessionListener(IoSessionListener listener) {
		this.listener = listener;
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		if (heartBeatListener != null) {
			heartBeatListener.IoSessionCreate(session);
		}
		if (listener != null) {
			listener.IoSessionCreate(session);
		}
		super.sessionCreated(session);
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		if (heartBeatListener != null) {
			heartBeatListener.IoSessionOpen(session);
		}
		if (listener != null) {
			listener.IoSessionOpen(session);
		}
		super.sessionOpened(session);
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		if (heartBeatListener != null) {
			heartBeatListener.IoSessionClose(session);
		}
		if (listener != null) {
			listener.IoSessionClose(session);
		}
		super.sessionClosed(session);
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
		if (heartBeatListener != null) {
			heartBeatListener.sessionIdle(session, status);
		}
		if (listener != null) {
			listener.sessionIdle(session, status);
		}
		super.sessionIdle(session, status);
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		if (heartBeatListener != null) {
			heartBeatListener.exceptionCaught(session, cause);
		}
		if (listener != null) {
			listener.exceptionCaught(session, cause);
		}
		super.exceptionCaught(session, cause);
	}

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		// Messages that are not IoBuffers skip decoding and the listener and go straight to the
		// base handler.
		if (message instanceof IoBuffer) {
			IoBuffer byteBuffer = (IoBuffer) message;
			Packet packet = ObjectConverter.getPacket(byteBuffer);
			// Only type-2 packets are checked for the heartbeat business; a packet of any other
			// type is handed to the listener as is.
			if (2 == packet.getType()) {
				Hashtable<String, MessageObject> messageTable = MessageCollection.getMessageTable();
				String response = new String(packet.getData(), "UTF-8");
				JSONObject object = (JSONObject) JSONValue.parse(response);
				String businessInterface = (String) object.get("business");
				if (SuServiceCode.HEART_BEAT.equals(businessInterface)) {
					// The id is turned into a string before lookup, so a numeric JSON id such as
					// 42 matches the table key "42".
					String requestId = String.valueOf(object.get("request-id"));
					if (messageTable.containsKey(requestId)) {
						MessageObject messageObject = messageTable.get(requestId);
						// Content and done flag are set before notify, so a thread woken under
						// this object's monitor reads the finished response.
						messageObject.setResponseContent(response);
						messageObject.setDone(true);
						synchronized (messageObject) {
							messageObject.notify();
						}
						return;
					}
					// A heartbeat reply with no pending entry is dropped: neither the listener nor
					// the base handler sees it.
					return;
				}
			}
			// The listener gets the decoded Packet, not the raw IoBuffer.
			if (listener != null) {
				listener.messageReceived(session, packet);
			}
		}
		super.messageReceived(session, message);
	}
	
	@Override
	public void messageSent(IoSession session, Object message) throws Exception {
		if (heartBeatListener != null) {
			heartBeatListener.messageSent(session, message);
		}
		if (listener != null) {
			listener.messageSent(session, message);
		}
		super.messageSent(session, message);
	}
}
