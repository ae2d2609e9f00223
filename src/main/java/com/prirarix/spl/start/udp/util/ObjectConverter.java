/*
 * Converts between Packet objects and MINA IoBuffers in the 28-byte-header wire format: version 1,
 * type 1, length 2, verified code 16, timestamp 8, then the body. It also checks a packet's
 * verified code against the MD5 of the device MAC.
 */
package com.prirarix.spl.start.udp.util;

import com.prirarix.spl.start.suservice.udp.APPUDPClient;
import com.prirarix.spl.start.udp.exception.InvalidPacketException;
import com.prirarix.spl.start.udp.pojo.Packet;
import com.prirarix.spl.start.util.Constants;

import java.security.NoSuchAlgorithmException;

import org.apache.mina.core.buffer.IoBuffer;

public class ObjectConverter {

	/**
	 * Clears the caller's buffer, writes the fields in wire order, then flips it so the bytes are
	 * ready to be read out for sending.
	 */
	public static IoBuffer getBuffer(IoBuffer buffer, Packet pk) {
		buffer.clear();
		buffer.put(pk.getVer());
		buffer.put(pk.getType());
		buffer.put(pk.getLength());
		buffer.put(pk.getVerifiedCode());
		buffer.put(pk.getTimestamp());
		buffer.put(pk.getData());
		buffer.flip();
		return buffer;
	}

	/**
	 * Parses one packet. It fails if the header is short, if the version differs from
	 * APPUDPClient.PACKET_PROTOCOL_VER, or if the declared length gives no body or more bytes than
	 * remain.
	 */
	public static Packet getPacket(IoBuffer buffer) throws InvalidPacketException {
		// 包头长度为28字节
		if (buffer.remaining() < 28) {
			throw new InvalidPacketException("error packet length!");
		}
		byte ver = buffer.get();
		if (APPUDPClient.PACKET_PROTOCOL_VER != ver) {
			throw new InvalidPacketException("error packet version!");
		}
		Packet packet = new Packet();
		packet.setVer(ver);
		packet.setType(buffer.get());
		byte[] length = new byte[2];
		buffer.get(length);
		packet.setLength(length);
		byte[] verifiedCode = new byte[16];
		buffer.get(verifiedCode);
		packet.setVerifiedCode(verifiedCode);
		byte[] timestamp = new byte[8];
		buffer.get(timestamp);
		packet.setTimestamp(timestamp);
		// 包头长度为28字节
		if (TypeConverter.bytes2Short(length) <= 28) {
			throw new InvalidPacketException("error packet version!");
		}
		int dataLength = TypeConverter.bytes2Short(length) - 28;
		if (dataLength > buffer.remaining()) {
			throw new InvalidPacketException("error packet length!");
		}
		byte[] data = new byte[dataLength];
		buffer.get(data);
		// The flip happens after the body has been read.
		buffer.flip();
		packet.setData(data);
		return packet;
	}

	/**
	 * 校验验证码是否合法
	 * @param packet
	 * @return
	 */
	public static boolean checkVerifiedCode(Packet packet) {
		// The packet is valid only if its code equals the MD5 of the lowercased MAC, as built in
		// MessageObject.toPacket. A digest failure counts as invalid.
		try {
			if( MD5.isValidate(packet.getVerifiedCode(), Constants.wifiAdmin.getMacAddress().toLowerCase())){
				return true;
			};	
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	return false;	
	}
}
