package com.weibo.wemusic.util;

/**
 * 轮询服务的配置
 */
public final class AppConfig {

	/**
	 * 轮询间隔，单位：分钟
	 */
	private static final int POLLING_INTERVAL = 30;

	/**
	 * StartReceiver repeats the PollingService alarm every this many minutes.
	 */
	public static int getPollingInterval() {
		return POLLING_INTERVAL;
	}
}
