/*
 * Both collections are static finals, so every caller shares one queue and one table for the life
 * of the process, and the getters hand out the live objects rather than copies.
 */
package com.prirarix.spl.start.udp.pojo;

import java.util.Hashtable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 全局的待发送消息队列和等待应答的消息表（按request-id索引）
 */
public class MessageCollection {

	private static final BlockingQueue<MessageObject> messageQueue = new LinkedBlockingQueue<MessageObject>();

	/**
	 * Hashtable locks on each call and rejects null keys and values with NullPointerException.
	 */
	private static final Hashtable<String, MessageObject> messageTable = new Hashtable<String, MessageObject>();

	public static BlockingQueue<MessageObject> getMessageQueue() {
		return messageQueue;
	}

	public static Hashtable<String, MessageObject> getMessageTable() {
		return messageTable;
	}
}
