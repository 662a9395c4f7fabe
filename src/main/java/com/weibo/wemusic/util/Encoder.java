/*
 * Hashes the string's UTF-8 bytes with MessageDigest and writes each of the 16 digest bytes as two
 * hex digits; a null input gives null.
 */
package com.weibo.wemusic.util;

import com.weibo.wemusic.util.log.AppLogger;

import java.security.MessageDigest;

/**
 * MD5摘要，输出32位小写十六进制串。签名串（SignUtil，连续两次）和封面文件名（ImageUtil）都用它，
 * 所以结果只含 0-9a-f，可以直接作为文件名。
 */
public final class Encoder {

	public static String encode(String str) {
		if (str == null) {
			return null;
		}
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] digest = md5.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// High nibble first; the masks drop the sign bits, so byte -1 (0xff) becomes "ff"
				// and byte 10 becomes "0a".
				sb.append(Character.forDigit((b >> 4) & 0x0f, 16)).append(Character.forDigit(b & 0x0f, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			AppLogger.error("Encoder", "encode fail:" + e.toString());
			// On any failure the caller gets the input unhashed, which may hold characters other
			// than 0-9a-f.
			return str;
		}
	}
}
