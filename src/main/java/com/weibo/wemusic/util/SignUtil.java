/*
 * Builds a signature for a user id by picking five characters of a fixed salt at positions uid
 * modulo 3, 7, 13, 17 and 19, joining them around the salt, and passing the result through
 * Encoder.encode twice.
 */
package com.weibo.wemusic.util;

public final class SignUtil {
	private static String pick(long uid, int modulus) {
		String SALT = "#SIGN_SALT_PLACEHOLDER*";
		// Example: uid 20 with modulus 7 gives index 6; a non-negative uid keeps the index within
		// 0 to modulus - 1.
		int refresh = Long.valueOf(uid % modulus).intValue();
		// 取盐中第 uid % modulus 位的字符
		String str = SALT.substring(refresh, refresh + 1);
		return str;

	}

	public static String sign(Long uid) {
		if (uid == null) {
			return null;
		} else {
			// 按 uid 对 3、7、13、17、19 取模的位置取字符
			String i3 = pick(uid, 3);
			String i7 = pick(uid, 7);
			String i13 = pick(uid, 13);
			String i17 = pick(uid, 17);
			String i19 = pick(uid, 19);
			// 编码两次：第17位字符 + 固定盐 + 第3位 + 第13位 + 第17位 + 第19位 + 第7位字符
			String signStr = i17 + "#SIGN_SALT_PLACEHOLDER*" + i3 + i13 + i17 + i19 + i7;
			signStr = Encoder.encode(signStr);
			signStr = Encoder.encode(signStr);
			return signStr;
		}
	}
}
