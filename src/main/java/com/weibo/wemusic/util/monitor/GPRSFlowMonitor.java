package com.weibo.wemusic.util.monitor;

import android.net.TrafficStats;
import android.os.Process;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.async.HttpUtil;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 流量监控：统计本应用在移动网络（GPRS/3G）下收发的字节数。
 * Samples this app's traffic counters every few seconds while started and adds each step to the
 * total only when the active network is mobile, so WiFi traffic is not counted. The total lives
 * for the process.
 */
public final class GPRSFlowMonitor extends MonitorBase {

	private static final long SAMPLE_INTERVAL = 5000L;

	private static GPRSFlowMonitor instance;

	private Timer timer;

	/**
	 * Traffic counter at the last sample; -1 before the first one.
	 */
	private long lastBytes = -1;

	/**
	 * 移动网络下的累计流量（字节）
	 */
	private long mobileBytes;

	private GPRSFlowMonitor() {
	}

	public static synchronized GPRSFlowMonitor getInstance() {
		if (instance == null) {
			instance = new GPRSFlowMonitor();
			instance.attachContext(MusicApplication.getInstance());
		}
		return instance;
	}

	/**
	 * 开启流量监控；已开启时不做任何事。
	 */
	public synchronized void start() {
		if (timer != null) {
			return;
		}
		lastBytes = readAppBytes();
		timer = new Timer("GPRSFlowMonitor", true);
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				sample();
			}
		}, SAMPLE_INTERVAL, SAMPLE_INTERVAL);
	}

	/**
	 * 停止监控，累计值保留。
	 */
	public synchronized void stop() {
		if (timer != null) {
			sample();
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 移动网络下的累计流量，单位M，保留两位小数，如 "1.25"。
	 */
	public synchronized String getThroughput() {
		if (timer != null) {
			sample();
		}
		return String.format(Locale.US, "%.2f", mobileBytes / (1024f * 1024f));
	}

	synchronized void sample() {
		long bytes = readAppBytes();
		// A counter that went backwards (reset) only moves the base line.
		if (lastBytes >= 0 && bytes >= lastBytes && context != null
				&& HttpUtil.getNetworkType(context) == HttpUtil.NetworkType.MOBILE) {
			mobileBytes += bytes - lastBytes;
		}
		lastBytes = bytes;
	}

	/**
	 * Bytes received plus sent by this app on all networks; 0 where the device does not count them.
	 */
	private static long readAppBytes() {
		int uid = Process.myUid();
		long rx = TrafficStats.getUidRxBytes(uid);
		long tx = TrafficStats.getUidTxBytes(uid);
		return (rx == TrafficStats.UNSUPPORTED ? 0 : rx) + (tx == TrafficStats.UNSUPPORTED ? 0 : tx);
	}
}
