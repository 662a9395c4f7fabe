/*
 * Eagerly created singleton that holds four ConcurrentHashMaps keyed by string, all empty at
 * construction: a Long map named lastModified and three Integer maps for hit, miss and error
 * counts.
 */
package com.weibo.wemusic.data.cache2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PoolStats {

	private static final PoolStats INSTANCE = new PoolStats();

	public static PoolStats getInstance() {
		return INSTANCE;
	}

	private Map<String, Long> lastModified;
	private Map<String, Integer> hitCounts;
	private Map<String, Integer> missCounts;
	private Map<String, Integer> errorCounts;

	private PoolStats() {
		lastModified = new ConcurrentHashMap<String, Long>();
		hitCounts = new ConcurrentHashMap<String, Integer>();
		missCounts = new ConcurrentHashMap<String, Integer>();
		errorCounts = new ConcurrentHashMap<String, Integer>();
	}

	public final synchronized void reset() {
	}

	public final synchronized void flush() {
	}

	public final synchronized void clearStats() {
	}

	public final synchronized void trim() {
	}

}
