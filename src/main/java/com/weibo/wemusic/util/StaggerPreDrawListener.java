/*
 * Runs once before a draw. It sets each item's offsetY to the previous item's offset plus its
 * height, so heights 100 and 120 give offsets 0, 100 and 220. It then resets and plays the owner's
 * entrance animations.
 */
package com.weibo.wemusic.util;

import android.view.ViewTreeObserver;

final class StaggerPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	private final ViewTreeObserver observer;
	final StaggeredAnimator owner;

	StaggerPreDrawListener(StaggeredAnimator owner, ViewTreeObserver observer) {
		this.owner = owner;
		this.observer = observer;
	}

	@Override
	public final boolean onPreDraw() {
		for (int i = 1; i < owner.items.size(); i++) {
			final StaggeredAnimator.AnimatedItem item = owner.items.get(i);
			item.offsetY = owner.items.get(i - 1).offsetY + owner.items.get(i - 1).itemView.getHeight();
		}
		owner.resetAnimations();
		owner.playEntranceAnimations();
		// The stored observer may no longer be alive, so the listener falls back to the first
		// item's current observer to unregister itself.
		if (observer.isAlive()) {
			observer.removeOnPreDrawListener(this);
		} else if (!owner.items.isEmpty()) {
			owner.items.get(0).itemView.getViewTreeObserver().removeOnPreDrawListener(this);
		}
		return true;
	}
}
