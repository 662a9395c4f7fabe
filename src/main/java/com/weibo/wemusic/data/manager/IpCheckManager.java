/*
 * Tracks whether the IP is allowed: true until a checkIp request finishes and IpCheckCallback
 * writes the server's flag.
 */
package com.weibo.wemusic.data.manager;

import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.cache2.GetRequestPool;
import com.weibo.wemusic.data.model.CheckIP;
import com.weibo.wemusic.data.parser.SimpleParser;

/**
 * 主要是检测IP
 * 
 */
public final class IpCheckManager {
	private static IpCheckManager instance = new IpCheckManager();
	/**
	 * Package-private so the callback can write it; starts true, so callers see allowed before any
	 * check completes.
	 */
	boolean ipAllowed = true;

	private IpCheckManager() {
	}

	public static IpCheckManager getInstance() {
		return instance;
	}

	public final boolean isIpAllowed() {
		return ipAllowed;
	}

	public final void checkIp() {
		// Request goes through GetRequestPool.getOrCreate with the reply parsed into CheckIP.
		GetRequestPool.getInstance().getOrCreate(ApiUrls.ipVerify, new SimpleParser(CheckIP.class), new IpCheckCallback(this));
	}

}
