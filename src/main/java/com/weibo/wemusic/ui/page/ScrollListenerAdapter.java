/*
 * Listens for over-scroll on the profile scroll view, where initViews installs it. Its callback
 * does nothing.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.ui.view.CustomScrollView;

final class ScrollListenerAdapter implements CustomScrollView.OnOverScrollListener {
	final ProfileFragment owner;

	ScrollListenerAdapter(ProfileFragment profileFragment) {
		owner = profileFragment;
	}

	@Override
	public final void onOverScroll() {
	}
}
