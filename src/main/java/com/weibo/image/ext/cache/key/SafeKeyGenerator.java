package com.weibo.image.ext.cache.key;

import android.text.TextUtils;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 安全的缓存key生成器
 */
public final class SafeKeyGenerator implements com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator {
	@Override
	public String generate(final String origin) {
		if (TextUtils.isEmpty(origin))
			return "_";
		// Each run of other characters, uppercase included, becomes one "_"; the last 31
		// characters are kept, followed by a digest of the whole address, so the key stays
		// within the 64 characters the disk cache accepts.
		final String safe = origin.replaceAll("[^a-z0-9_-]{1,}", "_");
		return safe.substring(Math.max(0, safe.length() - 31)) + "_" + digest(origin);
	}

	private static String digest(final String s) {
		try {
			final byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			return new BigInteger(1, d).toString(16);
		} catch (final Exception e) {
			return Integer.toHexString(s.hashCode());
		}
	}
}
