/*
 * Waits on the given socket for one datagram and parses it into a Packet. The packet goes to a new
 * ClientUpdate only if ObjectConverter accepts its verification code and its timestamp has not
 * been seen. run creates a fresh packetMap before receiving, so repeats are detected only within
 * that run. A receive timeout can mark APPUDPServer's connection as timed out. The socket is
 * closed whenever receive ends.
 */
package com.prirarix.spl.start.suservice.udp;

import com.prirarix.spl.start.udp.exception.InvalidPacketException;
import com.prirarix.spl.start.udp.pojo.Packet;
import com.prirarix.spl.start.udp.util.ObjectConverter;
import com.prirarix.spl.start.udp.util.TypeConverter;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.StringUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class APPUDPClientReceive implements Runnable {
	private static LogUtil log = LogUtil
			.getLogger(APPUDPClientReceive.class);

	DatagramSocket client;
	DatagramPacket recvPacket;
	/**
	 * Keyed by the packet timestamp printed as a decimal long; static, so every receiver sees the
	 * map created by the latest run.
	 */
	public static Map<String, Packet> packetMap;
	Packet packet;
	ClientUpdate clientUpdate;

	public APPUDPClientReceive(DatagramSocket client) {
		this.client = client;
	}

	public void receive() {

		// A datagram longer than 1024 bytes is cut to fit the buffer.
		byte[] recvBuf = new byte[1024];
		recvPacket = new DatagramPacket(recvBuf, recvBuf.length);
		try {
			// Blocks until a datagram arrives or the socket's timeout elapses.
			client.receive(recvPacket);
			String recvStr = new String(recvPacket.getData(), 0,recvPacket.getLength());
			// The decoded string is only tested for emptiness and logged; parsing uses the raw
			// bytes.
			if (StringUtil.isNotEmpty(recvStr)) {
				try {
					packet = ObjectConverter.getPacket(TypeConverter.byteToIoBuffer(recvPacket.getData(), recvPacket.getLength()));
					if (ObjectConverter.checkVerifiedCode(packet)) {
						if (checkTimestamp(packet)) {
							log.debug("接收SU发送的数据报 ipaddr="+ recvPacket.getAddress() + ",发送端口port="+ recvPacket.getPort());
							log.debug("aftercheck" + recvStr);
							clientUpdate = new ClientUpdate(packet);
							close();
						} else {
							log.debug("报文重复，丢弃" + recvStr);
						}
					} else {
						log.debug("不是发给本机的报文,丢弃");
					}
				} catch (InvalidPacketException e) {
					log.debug("报文解析异常" + e + " " + recvStr);
				}
			}

		} catch (SocketException ste) {
			log.debug("接收socket异常 ：" + ste);
		} catch (IOException e) {
			// SocketTimeoutException is an IOException but not a SocketException, so timeouts
			// reach this branch.
			if (e instanceof SocketTimeoutException) {
				log.debug("接收socket超时" + e);
				// 连接状态 1 为已连接，2 为连接超时
				if(CheckTimerTask.tryCheckStateTime==3&&APPUDPServer.getConnect()!=1){
					APPUDPServer.connectStatus.set(2);
				}
			}
		} finally{
			// Runs on every path, so each instance serves a single receive.
			close();
		}
	}
	/**
	 * Records the packet and returns true for a new timestamp; any repeat returns false, whether
	 * or not the stored packet's length matches.
	 */
	private static boolean checkTimestamp(Packet packet) {
		boolean result = true;
		String time = new StringBuilder(String.valueOf(TypeConverter
				.byteToLong(packet.getTimestamp()))).toString();

		if (packetMap.get(time) == null) {
			packetMap.put(time, packet);
		} else {
			int paclen = TypeConverter.bytes2Short(packet.getLength());
			int firstpac = TypeConverter.bytes2Short(packetMap.get(time)
					.getLength());
			if (firstpac == paclen) {
				result = false;
			} else {
				result = false;
			}
		}
		return result;
	}

	@Override
	public void run() {
		packetMap = new HashMap<String, Packet>();
		receive();
	}
	public void close(){
		if(client!=null){
			client.close();
			client = null;
		}
	}
}
