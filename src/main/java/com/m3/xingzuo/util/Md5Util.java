/*
 * Computes the MD5 digest of a string and returns it as 32 uppercase hex characters, or null if
 * hashing fails.
 */
package com.m3.xingzuo.util;

import java.security.MessageDigest;

public class Md5Util {
	public final static String md5Hex(String s) {
		char hexDigits[] = { // 用来将字节转换成 16 进制表示的字符
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

		try {
			// getBytes uses the platform default charset, so non-ASCII input is hashed as that
			// charset encodes it.
			byte[] strTemp = s.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte b = md[i];
				// The signed byte is widened to int before the shift and the mask keeps only the
				// high nibble, so -1 (0xFF) gives index 15, which is F.
				str[k++] = hexDigits[b >>> 4 & 0xf];
				str[k++] = hexDigits[b & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
