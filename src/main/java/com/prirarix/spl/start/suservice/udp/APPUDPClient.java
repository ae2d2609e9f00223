/*
 * Creates one UDP socket with a 3000 ms receive timeout and starts separate threads that send a
 * datagram to the gateway on port 2000 and wait for a reply. send resolves Constants.gateway into
 * the static addr, and APPUDPClientSend reads that field when it builds its packet. Sender and
 * receiver share the socket kept in the static client field. The receiver closes the socket after
 * its single receive attempt. Each new send or receive replaces the thread started before it.
 */
package com.prirarix.spl.start.suservice.udp;

import android.content.Context;

import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.LogUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class APPUDPClient {
	private static LogUtil log = LogUtil.getLogger(APPUDPClient.class);

	/**
	 * Replaced each time an APPUDPClient is constructed.
	 */
	static DatagramSocket client = null;
	DatagramPacket sendPacket;
	DatagramPacket recvPacket;
	private Thread sendThread;
	private Thread receiveThread;
	public static int TIME_OUT = 3 * 1000;
	public static InetAddress addr;
	public static int port = 2000;
	static byte[] sendBuf;
	public static Context context;
	public static byte PACKET_PROTOCOL_VER = 1; // 报文协议版本号
	public static int first=0;
	
	public APPUDPClient() {
		
		try {
			client = new DatagramSocket();
			// 接收线程可能先于发送线程开始等待，超时须在此设好，否则该次接收永不超时
			client.setSoTimeout(TIME_OUT);
			setClient(client);
		} catch (SocketException e) {
			// When the socket cannot be opened, the static field keeps whatever it held before.
			log.debug("临时端口已经被使用" + e);
			e.printStackTrace();
		}		
	}

	public void send(DatagramSocket c,byte[] sendBuf, String type) {
		try {
			// Resolving happens on the caller's thread before the send thread starts, so the
			// sender sees the new address; an unknown host logs and starts no thread.
			addr = InetAddress.getByName(Constants.gateway);
			createSendThread(c, sendBuf, type);
		} catch (UnknownHostException e) {
			log.debug(e + " 未知主机");
		}
	}

	private void createSendThread(DatagramSocket c, byte[] sendBuf, String type) {
		// The old thread is interrupted and dropped; the new one starts without waiting for the
		// old one to finish.
		if(sendThread!= null){
			sendThread.interrupt();
			sendThread = null;
			sendThread = new Thread(new APPUDPClientSend(c ,sendBuf, type));
			sendThread.start();
		}else{
			sendThread = new Thread(new APPUDPClientSend(c ,sendBuf, type));
			sendThread.start();
		}
	}

	public void recevie(DatagramSocket c) {
		createReceiveThread(c);
	}
	
	private void createReceiveThread(DatagramSocket c) {
		if(receiveThread!=null){
			receiveThread.interrupt();
			receiveThread = null;
			receiveThread = new Thread(new APPUDPClientReceive(c));
			receiveThread.start();
		}else{
			receiveThread = new Thread(new APPUDPClientReceive(c));
			receiveThread.start();
		}
	}
	public static void main(String[] args) throws IOException {
	}

	public static DatagramSocket getClient() {
		return client;
	}

	public static void setClient(DatagramSocket client) {
		APPUDPClient.client = client;
	}


}
