package com.weibo.image.ext.cache.key;

import android.text.TextUtils;

/**
 * 安全的缓存key生成器
 */
public final class SafeKeyGenerator implements com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator {
	@Override
	public String generate(final String origin) {
		if (TextUtils.isEmpty(origin))
			return "_";
		// Each run of other characters, uppercase included, becomes one "_"; only the last 64
		// characters are kept.
		final String safe = origin.replaceAll("[^a-z0-9_-]{1,}", "_");
		return safe.substring(Math.max(0, safe.length() - 64));
	}
}
