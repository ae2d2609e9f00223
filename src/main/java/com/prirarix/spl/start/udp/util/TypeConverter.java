/*
 * Converts shorts and longs to and from big-endian byte arrays for packet headers, and copies
 * bytes between arrays and MINA IoBuffers.
 */
package com.prirarix.spl.start.udp.util;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 基本类型与字节数组之间的转换，均为大端（网络字节序）
 */
public class TypeConverter {

	public static byte[] shortToBytes(short s) {
		// For example, 300 gives {0x01, 0x2C}; only the low 16 bits are kept.
		return new byte[] { (byte) (s >> 8), (byte) s };
	}

	public static short bytes2Short(byte[] b) {
		// Masking with 0xFF undoes byte sign extension, so {0x01, 0x2C} reads back as 300 and
		// {0xFF, 0xFF} reads back as -1.
		return (short) (((b[0] & 0xFF) << 8) | (b[1] & 0xFF));
	}

	public static byte[] long2Byte(long l) {
		byte[] b = new byte[8];
		for (int i = 7; i >= 0; i--) {
			b[i] = (byte) l;
			l >>= 8;
		}
		return b;
	}

	public static long byteToLong(byte[] b) {
		long l = 0;
		for (int i = 0; i < 8; i++) {
			l = (l << 8) | (b[i] & 0xFF);
		}
		return l;
	}

	/**
	 * 取出缓冲区中剩余（position到limit）的字节
	 */
	public static byte[] ioBufferToByte(IoBuffer buffer) {
		byte[] b = new byte[buffer.remaining()];
		buffer.get(b);
		return b;
	}

	/**
	 * 把前length个字节包装成可读的缓冲区
	 */
	public static IoBuffer byteToIoBuffer(byte[] b, int length) {
		IoBuffer buffer = IoBuffer.allocate(length);
		buffer.put(b, 0, length);
		// flip sets the limit to the bytes written and the position to 0, so reading starts from
		// the first byte.
		buffer.flip();
		return buffer;
	}
}
