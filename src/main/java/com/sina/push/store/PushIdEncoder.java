package com.sina.push.store;

import java.security.MessageDigest;

/**
 * Turns an id (the uid) into a fixed-length name that does not show the id itself: the lower-case
 * hex MD5 of its UTF-8 bytes. PushLogger names the per-user log directory with it.
 */
public final class PushIdEncoder {

	private PushIdEncoder() {
	}

	public static String encode(String id) {
		if (id == null) {
			return null;
		}
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] digest = md5.digest(id.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0x0f, 16)).append(Character.forDigit(b & 0x0f, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			Logger.logException("PushIdEncoder.encode", e);
			return id;
		}
	}
}
