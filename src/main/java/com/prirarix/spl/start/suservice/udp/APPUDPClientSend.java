/*
 * Sends one datagram holding the given bytes to APPUDPClient.addr and APPUDPClient.port on its own
 * thread. It shares its socket with the receive thread.
 */
package com.prirarix.spl.start.suservice.udp;

import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.StringUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class APPUDPClientSend implements Runnable {

	private static LogUtil log = LogUtil.getLogger(APPUDPClientSend.class);
	DatagramSocket client = null;
	DatagramPacket sendPacket;
	String messageType;
	byte[] message;

	public APPUDPClientSend(DatagramSocket c, byte[] message, String messageType) {
		this.client = c;
		this.message = message;
		this.messageType = messageType;

	}

	@Override
	public void run() {
		send();
	}

	public void send() {
		try
		{
			// The destination comes from APPUDPClient's static fields, so APPUDPClient.send must
			// have resolved addr first.
			sendPacket  = new DatagramPacket(message, message.length, APPUDPClient.addr, APPUDPClient.port);
			if(client != null){
				// The timeout governs later receive calls on this shared socket, not the send
				// itself.
				client.setSoTimeout(APPUDPClient.TIME_OUT); // 设置响应超时
				String send = new String(sendPacket.getData(), 0, sendPacket.getLength());
				log.debug("发送数据报ipaddr="+sendPacket.getAddress()+",发送端口port="+sendPacket.getPort());
				log.debug("send " + send);
				// A zero-length message is logged but not sent.
				if(StringUtil.isNotEmpty(send)){
					client.send(sendPacket);  
				}
			}
		}
		catch (SocketException ste)
		{
			log.debug("send socket异常 ：" + ste);
		}catch (IOException e){
			if(e instanceof SocketTimeoutException){
				log.debug("接收socket超时" + e);
			}else{
			log.debug(e + " send fail");
			}
		}
	}

}
