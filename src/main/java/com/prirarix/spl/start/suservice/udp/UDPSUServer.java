/*
 * Runs a singleton UDP echo server on its own thread. It binds a socket to the given address,
 * moving to the next port when binding fails, then receives datagrams forever, prints each one and
 * sends it back to its sender.
 */
package com.prirarix.spl.start.suservice.udp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * UDP SU 服务端
 */
public class UDPSUServer {
		byte[] recvBuf = new byte[100];
		DatagramPacket recvPacket;
		DatagramSocket server;
		InetAddress addr;
		
		static int tryTime = 1;
		
		private static UDPSUServer udps =  new UDPSUServer();
		
		private UDPSUServer(){
		}
		
		public static UDPSUServer getInstance(){
			if(udps == null){
				udps =  new UDPSUServer();
			}
			// Resets the shared bind-attempt counter, so each start gets a fresh set of tries.
			tryTime = 1;
			return udps;
		}
		
		public void start(int serverPort, String bindIp){
			new Thread(new Server(serverPort,bindIp)).start();
		}
		
		public static void main(String[] args) {
			UDPSUServer.getInstance().start(2000, "192.168.16.11");
		}
		
		/**
		 * As an inner class, every Server thread uses the singleton's socket, buffer and counter
		 * fields.
		 */
		class Server implements Runnable{
			int serverPort;
			/**
			 * 绑定的IP
			 */
			String bindIp;
			public Server(int serverPort, String bindIp){
				this.serverPort = serverPort;
				this.bindIp = bindIp;
			}
			
			@Override
			public void run() {
				createServer();
			}
			
			private void createServer(){
				boolean isok = true;
				
				if(server!=null){
					server.close();
					server = null;
				}
				
				// 绑定失败时换下一个端口重试，最多尝试10次
				while(isok){
					try {
						// tryTime starts at 1 and is raised before the check, so the values 2 to
						// 11 allow ten attempts. Starting from port 2000 with every bind failing,
						// ports 2000 to 2009 are tried. An unknown host also uses up an attempt
						// but keeps the same port.
						tryTime++;
						if(tryTime <= 11){
						    addr = InetAddress.getByName(bindIp);
		    				server = new DatagramSocket(serverPort, addr);
		    				isok = false;
						}else{
		    				server  = null;
		    				break;
						}
					} catch (UnknownHostException e) {
						e.printStackTrace();
					} catch (SocketException e) {
						System.out.println(e+" "+serverPort);
						serverPort++;
					}
				}
				
				
				if(server!=null){
					while (true) {
			            try {
			            	// The buffer holds 100 bytes, so longer datagrams are cut short. The
			            	// received packet keeps its sender's address, which send uses to
			            	// return it.
			            	recvPacket = new DatagramPacket(recvBuf, recvBuf.length);
							server.receive(recvPacket);
							String recvStr = new String(recvPacket.getData(), 0, recvPacket.getLength());
							System.out.println("SU RECEIVE "+recvStr);
							
							server.send(recvPacket);
						} catch (IOException e) {
							e.printStackTrace();
						}
			        }
				}
			}
		}
}
