/*
 * Writes the monitor's throughput, with an M suffix, into throughputText and then reschedules
 * itself on loadHelper.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.R;

/**
 * 间隔更新流量值
 */
final class FlowUpdater implements Runnable {
	final ProfileFragment owner;

	FlowUpdater(ProfileFragment profileFragment) {
		owner = profileFragment;
	}

	@Override
	public final void run() {
		owner.throughputText.setText(new StringBuilder(
				String.valueOf(owner.getString(R.string.throughput_size)))
				.append(owner.flowMonitor.getThroughput()).append("M")
				.toString());

		// Removing first collapses any extra pending posts into one, so the refresh runs every
		// 15000 ms however often it is posted.
		owner.loadHelper.removeCallbacks(owner.flowRefresher);
		owner.loadHelper.postDelayed(owner.flowRefresher, 15000L);
	}
}
