/*
 * Each run calls showRemainingTime on the owning ProfileFragment, passing the count it was built
 * with.
 */
package com.weibo.wemusic.ui.page;

/**
 * Carries one remaining-seconds value to showRemainingTime.
 */
final class TimerRefreshTask implements Runnable {
	final ProfileFragment owner;
	/**
	 * Fixed at construction, so a task that runs late still shows its own count.
	 */
	private final int remaining;

	TimerRefreshTask(ProfileFragment profileFragment, int number) {
		owner = profileFragment;
		remaining = number;
	}

	@Override
	public final void run() {
		owner.showRemainingTime(remaining);
	}
}
