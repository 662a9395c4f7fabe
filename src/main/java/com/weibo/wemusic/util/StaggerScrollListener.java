/*
 * On overscroll, adds 25 ms to the delay of the next animation started, then animates any items
 * that have newly become visible.
 */
package com.weibo.wemusic.util;

import com.weibo.wemusic.ui.view.CustomScrollView;

final class StaggerScrollListener implements CustomScrollView.OnOverScrollListener {

	final StaggeredAnimator owner;

	@Override
	public final void onOverScroll() {
		owner.delayFirstItem = true; // delay next entrance animations
		owner.playEntranceAnimations();
	}

	StaggerScrollListener(StaggeredAnimator owner) {
		this.owner = owner;
	}
}
