/*
 * Holds only a private cache name; CacheManager creates an instance of it.
 */
package com.weibo.wemusic.data.cache;

public final class AdCacheKey{
    private static String cacheName = "ad_cache";
}
