/*
 * Connects a MINA datagram connector to the configured host and port and pumps queued messages to
 * it from a dedicated thread. setConfig, setHandler and setBuilder must be called before start,
 * because the handler and filter chain are copied into the connector when it is built. start
 * blocks until the connect attempt ends; on success a send thread drains the shared
 * MessageCollection queue until the link drops, then closes the session and disposes the
 * connector, so the next start builds a fresh one. realse tears the same pieces down from outside
 * and interrupts the sender.
 */
package com.prirarix.spl.start.udp.adapter;

import com.prirarix.spl.start.udp.exception.InvalidConfigException;
import com.prirarix.spl.start.udp.pojo.MessageCollection;
import com.prirarix.spl.start.udp.pojo.MessageObject;
import com.prirarix.spl.start.udp.pojo.Packet;
import com.prirarix.spl.start.udp.util.ObjectConverter;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.filterchain.IoFilterChainBuilder;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.IoFutureListener;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.nio.NioDatagramConnector;

/**
 * UDP服务端连接客户端
 *
 */
public class UDPDatagramConnector {
	/**
	 * 配置
	 */
	private ConnectionConfig config;
	/**
	 * 连接
	 */
	private NioDatagramConnector connector;
	/**
	 * 会话
	 */
	private IoSession session;

	/**
	 * 会话监听器
	 */
	private IoHandlerAdapter handler;

	/**
	 * 过滤器链接路
	 */
	private IoFilterChainBuilder builder;
	
	/**
	 * 异步连接返回对象
	 */
	private ConnectFuture future;

	/**
	 * 数据发送线程
	 */
	private Thread sendThread;

	/**
	 * @return the config
	 */
	public ConnectionConfig getConfig() {
		return config;
	}

	/**
	 * @param config
	 *            the config to set
	 */
	public void setConfig(ConnectionConfig config) {
		this.config = config;
	}


	/**
	 * 配置连接器
	 * @throws InvalidConfigException
	 */
	private void configConnector() throws InvalidConfigException {
		// start calls this first, so a null config fails here before any socket is opened.
		if (null == config) {
			throw new InvalidConfigException("config object is null");
		}
		// The connector is built once and rebuilt only after disposal; other config changes are ignored.
		if (connector == null || connector.isDisposing() || connector.isDisposed()) {
			connector = new NioDatagramConnector();
			
			// 设置连接空闭时间
			if (0 != config.getIdleTime()) {
				// Idle time is in seconds; 0 means unset and falls back to 3 seconds of
				// read-and-write idleness, which is what drives sessionIdle events.
				connector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, config.getIdleTime());
			} else {
				connector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, 3);
			}

			// 设置连接超时
			if (0L != config.getConnectTimeoutInMillis()) {
				// Zero selects the default of 5 * 1000 = 5000 ms.
				connector.setConnectTimeoutMillis(config.getConnectTimeoutInMillis());
			} else {
				connector.setConnectTimeoutMillis(5 * 1000L);
			}

			// 设置检查连接间隔
			if (0L != config.getConnectTimeoutCheckInterval()) {
				// With zero the connector keeps its own default check interval.
				connector.setConnectTimeoutCheckInterval(config.getConnectTimeoutCheckInterval());
			}
			
			// 设置数据监听器
			connector.setHandler(handler);
			
			// 设置过滤器
			connector.setFilterChainBuilder(builder);
		}
	}

	/**
	 * 启动UDP服务端连接
	 * @throws InvalidConfigException 
	 */
	public void start() throws InvalidConfigException {
		// 启动udp服务端连接
		configConnector();
		InetSocketAddress conneAddress = new InetSocketAddress(config.getIpAddr(), config.getUdpPort());
		System.out.println("connect to address:"+conneAddress);
		future = connector.connect(conneAddress);
		// Waits without reacting to interrupts, so the listener added next sees an already
		// finished future.
		future.awaitUninterruptibly();
		// MINA runs a listener added to a completed future at once in the calling thread, so
		// session and sendThread are set before start returns; a failed connect leaves them unset
		// and reports nothing to the caller.
		future.addListener(new IoFutureListener<ConnectFuture>() {
			@Override
			public void operationComplete(final ConnectFuture future) {
				if (future.isConnected()) {
					session = future.getSession();
					sendThread = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								send();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								// Any exit from send, including an interrupt from realse, closes
								// the session and disposes the connector; configConnector then
								// sees it disposed and builds a new one.
								session.close(true);
								future.cancel();
								connector.dispose(true);
							}
						}
					});
					sendThread.start();
				}
			}
		});
	}

	/**
	 * 发送数据
	 * @throws InterruptedException
	 * @throws IOException 
	 */
	private void send() throws InterruptedException, IOException {
		BlockingQueue<MessageObject> queue =MessageCollection.getMessageQueue();
		while (true) {
			// Blocks until a message is queued; the queue is the static one shared through
			// MessageCollection.
			MessageObject messageObject = queue.take();
			if (future.isConnected() && session.isConnected()) {
				// Outgoing packets are tagged type 1.
				Packet packet = messageObject.toPacket((byte) 1);
				// Four bytes is only the starting size; auto-expand lets the buffer grow to hold
				// the whole encoded packet.
				IoBuffer buffer = IoBuffer.allocate(4);
				buffer.setAutoExpand(true);
				session.write(ObjectConverter.getBuffer(buffer, packet));
			} else {
				// 连接断开时重新入队，超过重试次数则标记为失败
				if (messageObject.getTryNum() < 3) {
					// tryNum 0, 1 and 2 are requeued with the count raised; at 3 the message is
					// marked done with "SOCKET_ERROR" instead, so each message goes back at most
					// three times.
					messageObject.setTryNum(messageObject.getTryNum() + 1);
					queue.add(messageObject);
				} else {
					messageObject.setDone(true);
					messageObject.setResponseContent("SOCKET_ERROR");
				}
				// Throwing ends the loop so the send thread's finally block tears down the
				// connection.
				throw new IOException(Thread.currentThread() + " is down");
			}
		}
	}

	/**
	 * 释放会话连接资源
	 */
	public void realse() {
		System.out.println("释放资源");
		try {
			// Only a session that is still connected and not already closing is closed.
			if (session != null && !session.isClosing() && session.isConnected()) {
				System.out.println("session");
				session.close(true);
			}
			if (future != null) {
				System.out.println("future");
				future.cancel();
			}
			if (connector != null) {
				System.out.println("connector");
				connector.dispose();
			}
		} finally {
			System.out.println("释放线程");
			if (sendThread != null) {
				// Interrupting wakes the sender out of queue.take, so its run method exits and its
				// own cleanup runs.
				sendThread.interrupt();
			}
		}
	}

	/**
	 * @return the handler
	 */
	public IoHandlerAdapter getHandler() {
		return handler;
	}

	/**
	 * @param handler
	 *            the handler to set
	 */
	public void setHandler(IoHandlerAdapter handler) {
		this.handler = handler;
	}

	/**
	 * @return the builder
	 */
	public IoFilterChainBuilder getBuilder() {
		return builder;
	}

	/**
	 * @param builder
	 *            the builder to set
	 */
	public void setBuilder(IoFilterChainBuilder builder) {
		this.builder = builder;
	}

	/**
	 * @return the connector
	 */
	public NioDatagramConnector getConnector() {
		return connector;
	}

	/**
	 * @param connector
	 *            the connector to set
	 */
	public void setConnector(NioDatagramConnector connector) {
		this.connector = connector;
	}

	/**
	 * @return the session
	 */
	public IoSession getSession() {
		return session;
	}

	/**
	 * @param session
	 *            the session to set
	 */
	public void setSession(IoSession session) {
		this.session = session;
	}
}
