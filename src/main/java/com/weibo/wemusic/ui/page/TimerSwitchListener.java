/*
 * Listens to the timer switch: turning it off stops the countdown thread, and either state slides
 * the timer layout by timerHeight.
 */
package com.weibo.wemusic.ui.page;

import android.widget.CompoundButton;

import com.weibo.wemusic.data.manager.StatLogger;

final class TimerSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final ProfileFragment owner;

	TimerSwitchListener(ProfileFragment profileFragment) {
		owner = profileFragment;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (!isChecked) {
			owner.stopTimer();
		}
		// Checking the switch runs the show animation, whose start begins the 1799-second
		// countdown.
		owner.animateTimerLayout(isChecked, owner.timerHeight);

		if (isChecked) {
			StatLogger.logSetting("打开定时关闭");
		}
	}
}
