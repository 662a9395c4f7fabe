/*
 * Listens to the timer layout's slide, built by ProfileFragment.animateTimerLayout with hideOnEnd
 * equal to its show flag. When true, the start shows the seek bar and countdown and starts a
 * timer, and the end sets the top margin to timerHeight. When false, the end hides the timer and
 * sets the margin to 0.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;
import android.view.animation.Animation;

import com.weibo.wemusic.util.FormatUtil;

final class AnimationEndListener implements Animation.AnimationListener {
	final ProfileFragment owner;
	private final boolean hideOnEnd;

	AnimationEndListener(ProfileFragment profileFragment, boolean hideOnEnd) {
		owner = profileFragment;
		this.hideOnEnd = hideOnEnd;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		owner.timerLayout.clearAnimation();
		if (!hideOnEnd) {
			owner.hideTimer();
		}
		// The translation does not keep its end position once cleared, so this margin holds the
		// layout where the slide finished.
		owner.setTimerLayoutMargin(hideOnEnd);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		if (hideOnEnd) {
			owner.timerSeekBar.setVisibility(View.VISIBLE);
			owner.timerText.setVisibility(View.VISIBLE);
			owner.timerSeekBar.resetProgress();
			// 1799 seconds has the same form as onTrackStop's (n * 60 - 1), here with n = 30.
			owner.timerText.setText(FormatUtil.formatDuration(1799));
			owner.startTimer(1799);
		}
	}
}
