/*
 * Singleton that binds a UDP socket to the phone's WiFi IP address and listens on a background
 * thread. It passes each verified, non-repeated packet to a new ServerUpdate. Binding starts at
 * Constants.SERVER_PORT and moves up one port after each bind failure, with at most ten attempts
 * per getInstance call. A port that differs from the configured one is written back to Constants
 * and reported through SuService. The static socket, firstPacket map and connectStatus are shared
 * with close, APPUDPClientReceive and CheckTimerTask.
 */
package com.prirarix.spl.start.suservice.udp;

import android.content.Context;

import com.prirarix.spl.start.suservice.SuService;
import com.prirarix.spl.start.suservice.SuServiceCode;
import com.prirarix.spl.start.udp.exception.InvalidPacketException;
import com.prirarix.spl.start.udp.pojo.Packet;
import com.prirarix.spl.start.udp.util.ObjectConverter;
import com.prirarix.spl.start.udp.util.TypeConverter;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.StringUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class APPUDPServer {
	private static LogUtil log = LogUtil.getLogger(APPUDPServer.class);

	private static APPUDPServer udps = null;
	public static Map<String, Packet> firstPacket;
	public static int TIME_OUT = 3 * 1000;
	public static Context context;
	/**
	 * Reset to 1 by getInstance and raised before each attempt; attempts run while it is 2 through
	 * 11, ten in all.
	 */
	static int tryTime = 1;
	/**
	 * Starts at 0; other classes treat 1 as connected and 2 as timed out.
	 */
	public static AtomicInteger connectStatus = new AtomicInteger(0);
	public static DatagramSocket server;
	
	InetAddress addr;
	ServerUpdate serverUpdate;
	String type;
	private Thread serverThread;

	private APPUDPServer() {

	}

	public static APPUDPServer getInstance() {
		if (udps == null) {
			udps = new APPUDPServer();
		}
		tryTime = 1;
		return udps;
	}

	public void start() {
		// A new map on every start, so a timestamp is treated as a repeat only if it arrived since
		// this start.
		firstPacket = new HashMap<String, Packet>();
		createServerThread();
	}

	private void createServerThread() {
		if (serverThread == null) {
			serverThread = new Thread(new Server());
			serverThread.start();
		} else {
			// The new thread's createServer closes the shared socket before rebinding, so the old
			// thread's blocked receive throws; with its interrupt flag set, that thread then
			// leaves its loop.
			serverThread.interrupt();
			serverThread = null;
			serverThread = new Thread(new Server());
			serverThread.start();
		}
	}

	/**
	 * The first packet with a given timestamp is recorded and accepted, and any later one with
	 * that timestamp is rejected whatever its length. For example, two packets stamped 1000
	 * deliver only the first.
	 */
	private static boolean checkTimestamp(Packet packet) {
		boolean result = true;
		String time = new StringBuilder(String.valueOf(TypeConverter.byteToLong(packet.getTimestamp()))).toString();

		if (firstPacket.get(time) == null) {
			firstPacket.put(time, packet);
		} else {
			int paclen = TypeConverter.bytes2Short(packet.getLength());
			int firstpac = TypeConverter.bytes2Short(firstPacket.get(time).getLength());
			if (firstpac == paclen) {
				result = false;
			} else {
				result = false;
			}
		}
		return result;
	}

	public static int getConnect() {
		return connectStatus.intValue();
	}

	class Server implements Runnable {
		int serverPort;
		String bindIp;
		Packet packet;

		public Server() {

		}

		@Override
		public void run() {
			serverPort = Constants.SERVER_PORT;
			bindIp = Constants.wifiAdmin.getIPAddressStr();
			// Binding needs the phone's WiFi address, so without one no socket is created.
			if (!"".equals(bindIp) && bindIp != null) {
				createServer();
			} else {
				log.debug("连接异常,未获取到手机IP");
			}
		}

		private void createServer() {
			boolean isok = true;
			while (isok) {
				try {
					tryTime++;
					if (tryTime <= 11) {
						addr = InetAddress.getByName(bindIp);
						// Closes the socket left by a previous attempt or thread before the static
						// field is reassigned.
						close();
						server = new DatagramSocket(serverPort, addr); 
						server.setBroadcast(false);// 设置禁用广播
						log.debug("绑定端口: " + serverPort + ",绑定IP" + addr);
						isok = false;
						// Reached only after a bind failure moved to a higher port; saving it in
						// Constants makes the next start begin there, and SuService is told with
						// SERVERPORT_CHANGE and a JSON object holding server-port.
						if(serverPort != Constants.SERVER_PORT){
					    	Constants.SERVER_PORT = serverPort;
					    	StringBuffer sb = new StringBuffer();
					    	sb.append("{");
					    	SuService.toJson(sb, "server-port",new StringBuilder(String.valueOf(serverPort)).append("\"").toString());
					    	sb.append("}");
					    	SuService.getFromSu(SuServiceCode.SERVERPORT_CHANGE,sb.toString());
				    	}
					} else {
						// After ten failed attempts the loop ends with server null, so nothing
						// listens.
						close();
						break;
					}
				} catch (UnknownHostException e) {
					// isok stays true, so the same port is retried and the attempt still counts
					// toward the ten.
					log.debug(e + " 未知主机");
				} catch (SocketException e) {
					log.debug(e + "  " + serverPort + "服务端口已被绑定");
					// For example, if SERVER_PORT 5000 is taken, the next attempt binds 5001.
					serverPort = serverPort + 1;
					isok = true;
				}
			}

			// server is null here only when every bind attempt failed.
			if (server != null) {
				// Loops until server becomes null or the thread is interrupted; a closed socket makes
				// receive throw, which is logged.
				while (server != null && !Thread.currentThread().isInterrupted()) {
					DatagramPacket recvPacket;
					byte[] recvBuf;
					try {
						// A datagram longer than 2048 bytes is cut to fit the buffer.
						recvBuf = new byte[2048];
						recvPacket = new DatagramPacket(recvBuf, recvBuf.length);
						if (server != null) {
							server.receive(recvPacket);
							String recvStr = new String(recvPacket.getData(), 0, recvPacket.getLength());
							if (StringUtil.isNotEmpty(recvStr)) {
								try {
									packet = ObjectConverter.getPacket(TypeConverter.byteToIoBuffer(recvPacket.getData(), recvPacket.getLength()));
									if (ObjectConverter.checkVerifiedCode(packet)) {
										if (checkTimestamp(packet)) {
											log.debug("接收SU发送的数据报 ipaddr=" + recvPacket.getAddress() + ",发送端口port=" + recvPacket.getPort());
											log.debug("aftercheck" + recvStr);
											serverUpdate = new ServerUpdate(packet);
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
						}
					} catch (IOException e) {
						// Also catches the exception raised when close() shuts the socket during
						// receive; the loop then rechecks server and the interrupt flag.
						log.debug("报文接收失败 " + e);
					} 
				}
			}
		}
	}

	private void printTimeOutMessagee() {
		Constants.toast_text(context, "连接小锐WiFi超时，无法正常更新小伙伴列表");
	}

	/**
	 * Static so any thread can stop the listener; setting server to null ends the receive loop at
	 * its next check.
	 */
	public static void close() {
		if (server != null) {
			server.close();
			server = null;
			System.gc();
		}
	}

	public static void main(String[] args) {
		getInstance().start();
	}
}
