/*
 * Hashes a string to the lowercase hex MD5 of its UTF-8 bytes.
 */
package com.hp.utils;

import java.security.MessageDigest;

public class HashKit {
	/** 字符串的 MD5，32 位小写十六进制 */
	public static String md5(String src) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes each byte non-negative, so %02x gives exactly two
				// digits; -1 becomes ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Checked exceptions are rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
}
