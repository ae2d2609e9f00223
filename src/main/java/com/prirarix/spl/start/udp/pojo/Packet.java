/*
 * A plain holder for one packet's header fields and payload, with each array field sized to its
 * header width and the data empty until set. TypeConverter.shortToBytes and long2Byte produce the
 * big-endian forms that the length and timestamp fields hold.
 */
package com.prirarix.spl.start.udp.pojo;

/**
 * UDP数据包：28字节包头（ver 1，type 1，length 2，verifiedCode 16，timestamp 8）加数据
 */
public class Packet {

	/**
	 * 协议版本号
	 */
	private byte ver;

	/**
	 * 1 请求，2 响应
	 */
	private byte type;

	/**
	 * 包总长度（数据长度+28），大端2字节
	 */
	private byte[] length = new byte[2];

	/**
	 * 验证码：本机小写MAC的MD5，16字节；未设置时为全0
	 */
	private byte[] verifiedCode = new byte[16];

	/**
	 * 时间戳（毫秒），大端8字节
	 */
	private byte[] timestamp = new byte[8];

	/**
	 * 数据（JSON）
	 */
	private byte[] data = new byte[0];

	public byte getVer() {
		return ver;
	}

	public void setVer(byte ver) {
		this.ver = ver;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public byte[] getLength() {
		return length;
	}

	/**
	 * Stores the given array itself; for 100 bytes of data the total is 128, given as {0x00,
	 * 0x80}.
	 */
	public void setLength(byte[] length) {
		this.length = length;
	}

	public byte[] getVerifiedCode() {
		return verifiedCode;
	}

	public void setVerifiedCode(byte[] verifiedCode) {
		this.verifiedCode = verifiedCode;
	}

	public byte[] getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(byte[] timestamp) {
		this.timestamp = timestamp;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
