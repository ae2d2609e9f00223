/*
 * Computes MD5 digests and moves them between a 32-character uppercase hex string and a 16-byte
 * array. Packet verified codes are built with md5Digest followed by toBytes, and isValidate checks
 * a received 16-byte code against a freshly hashed string. The main method runs that round trip
 * once.
 */
package com.prirarix.spl.start.udp.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5摘要
 *
 *
 */
public class MD5 {
	
	/**
	 * Hashes the string's default-charset bytes and returns the 16-byte digest as 32 uppercase hex
	 * characters.
	 */
	public static String md5Digest(String password)
			throws NoSuchAlgorithmException {
		// 生成一个MD5计算摘要
		MessageDigest alg = MessageDigest.getInstance("MD5");//MD5是摘要算法
		// 0.计算摘要
		alg.update(password.getBytes());  //update 进行摘要的字符串
		// 1.获得摘要 换成一个字节数组
		byte[] digest = alg.digest();
		// 2.将字节数组转成十六进制字符串
		String temp = byte2hex(digest);
		return temp.toUpperCase();
	}

	private static String byte2hex(byte[] bytes) { // 二进制转十六进制
		String hs = "";
		String stmp = "";

		for (int i = 0; i < bytes.length; i++) {
			// The & 0xFF mask treats the byte as unsigned, so -1 becomes "ff" rather than a
			// negative value. Single digits get a leading zero, so 10 becomes "0a".
			stmp = (java.lang.Integer.toHexString(bytes[i] & 0XFF));
			if (stmp.length() == 1) {
				hs = hs + "0" + stmp;
			} else {
				hs = hs + stmp;
			}
		}
		return hs.toUpperCase();
	}
	
	/**
	 * Reads two hex characters per byte into a fixed 16-byte array, so "0A..." gives 10 first. The
	 * input is expected to be 32 hex characters, as md5Digest produces.
	 */
	public static byte[] toBytes(String s){   
        byte[] bytes;   
        bytes = new byte[16];   
        for(int i=0,j=0;i<s.length();i+=2,j++){   
            bytes[j]=(new Integer(Integer.valueOf(s.substring(i, i+2), 16))).byteValue();   
        }   
        return bytes;   
    } 
	
	/**
	 * Hashes val again and compares the result byte for byte with the supplied digest.
	 */
	public static boolean isValidate(byte[] digest, String val)
			throws NoSuchAlgorithmException {
		MessageDigest alg = MessageDigest.getInstance("MD5");
		alg.update(val.getBytes());
		boolean ret = MessageDigest.isEqual(digest, alg.digest());
		return ret;
	}

	public static void main(String[] args) {
		try {
			String ipmac="02:00:00:00:00:01";
			String aftermd5 = MD5.md5Digest(ipmac);// 计算摘要 32位十六进制字符串
			System.out.println("加密后字符串:" + aftermd5+MD5.toBytes(aftermd5));// 输出摘要
			System.out.println("加密后字节长度:" + MD5.toBytes(MD5.md5Digest(ipmac)).length);
			String validate = aftermd5;
			String newipmac="02:00:00:00:00:01";
			boolean isSuccess = MD5.isValidate(MD5.toBytes(validate), newipmac);
			if (isSuccess) {
				System.out.println("验证成功!");
			} else {
				System.out.println("验证失败!");
			}

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

	}
}
