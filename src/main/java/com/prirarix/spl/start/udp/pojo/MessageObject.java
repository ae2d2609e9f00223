/*
 * Holds one message's request and response text and turns it into a Packet. The done flag chooses
 * which text goes out, and the packet header is filled from this object's version, the current
 * time and the device MAC. tryNum is stored here for callers that count resend attempts.
 */
package com.prirarix.spl.start.udp.pojo;

import com.prirarix.spl.start.udp.util.MD5;
import com.prirarix.spl.start.udp.util.TypeConverter;
import com.prirarix.spl.start.util.Constants;

import java.security.NoSuchAlgorithmException;

/**
 * 消息包
 *
 *
 */
public class MessageObject {
	
	/**
	 * 描述报文所需的状态 已处理Done为TRUE 未处理Done为false
	 * */
	private boolean done;
	
	/**
	 * ver：协议版本号，默认为1.
	 */
	private byte ver=1;
	
	public byte getVer() {
		return ver;
	}

	public void setVer(byte ver) {
		this.ver = ver;
	}

	public MessageObject() {
		done=false;
	}

	private String requestContent;

	private String responseContent;
	
	private int tryNum;

	public int getTryNum() {
		return tryNum;
	}

	public void setTryNum(int tryNum) {
		this.tryNum = tryNum;
	}
	
	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public String getRequestContent() {
		return requestContent;
	}

	public void setRequestContent(String requestContent) {
		this.requestContent = requestContent;
	}

	public String getResponseContent() {
		return responseContent;
	}

	public void setResponseContent(String responseContent) {
		this.responseContent = responseContent;
	}
	
	/**
	 * Builds a packet of the given type. The same header is used for requests and responses; only
	 * the body text differs.
	 */
	public Packet toPacket(byte type){
		Packet packet=new Packet();
		packet.setVer(this.ver);
		packet.setType(type);
		// A processed message (done is true) sends its response text, otherwise it sends its
		// request text.
		if(this.isDone()){
			try {
				// The length field counts the 28 header bytes plus the body, so a 100-byte body
				// gives 128. The value is written as a short.
				packet.setLength(TypeConverter.shortToBytes((short) (
						getResponseContent().getBytes().length + 28)));
				// The verified code is set only when a MAC address is known. It is the MD5 of the
				// lowercased MAC, which is the value checkVerifiedCode compares against.
				if (Constants.wifiAdmin.getMacAddress() != null) {
					String address = Constants.wifiAdmin.getMacAddress();
					packet.setVerifiedCode(MD5.toBytes(MD5.md5Digest(address
							.toLowerCase())));
				}
				// The timestamp is the send time in milliseconds, written as 8 bytes.
				packet.setTimestamp(TypeConverter
						.long2Byte(System.currentTimeMillis()));
				packet.setData(getResponseContent().getBytes());
			} catch (NoSuchAlgorithmException e1) {
				e1.printStackTrace();
			}
		}else{
			try {
				packet.setLength(TypeConverter.shortToBytes((short) (
						getRequestContent().getBytes().length + 28)));
				if (Constants.wifiAdmin.getMacAddress() != null) {
					String address = Constants.wifiAdmin.getMacAddress();
					packet.setVerifiedCode(MD5.toBytes(MD5.md5Digest(address
							.toLowerCase())));
				}
				packet.setTimestamp(TypeConverter
						.long2Byte(System.currentTimeMillis()));
				packet.setData(getRequestContent().getBytes());
			} catch (NoSuchAlgorithmException e1) {
				e1.printStackTrace();
			}
		}
		return packet;
	}

	@Override
	public String toString() {
		return "MessageObject [done=" + done + ", requestContent=" + requestContent + ", responseContent="
				+ responseContent + ", tryNum=" + tryNum + "]";
	}
	
	
	

	
}
