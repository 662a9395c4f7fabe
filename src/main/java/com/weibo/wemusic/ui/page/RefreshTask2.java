package com.weibo.wemusic.ui.page;

/**
 * Carries one remaining-seconds value to showRemainingTime.
 */
final class RefreshTask2 implements Runnable {
	final ProfileFragment owner;
	private final int remaining;

	RefreshTask2(ProfileFragment profileFragment, int number) {
		owner = profileFragment;
		remaining = number;
	}

	@Override
	public final void run() {
		owner.showRemainingTime(remaining);
	}
}
