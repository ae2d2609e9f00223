/*
 * Callbacks for the lifecycle and traffic events of a MINA IoSession. Implementers get both an
 * Object and a Packet overload of messageReceived, and may throw from the message, exception and
 * idle callbacks.
 */
package com.prirarix.spl.start.udp;

import com.prirarix.spl.start.udp.pojo.Packet;

import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public interface IoSessionListener {
	public abstract void IoSessionOpen(IoSession session);
	public abstract void IoSessionCreate(IoSession session);
	public abstract void IoSessionClose(IoSession session);
	public abstract void messageSent(IoSession session, Object message) throws Exception;
	public abstract void messageReceived(IoSession session, Object message) throws Exception;
	public abstract void messageReceived(IoSession session, Packet message) throws Exception;
	public abstract void exceptionCaught(IoSession session, Throwable cause) throws Exception;
	public abstract void sessionIdle(IoSession session, IdleStatus status) throws Exception;
}
