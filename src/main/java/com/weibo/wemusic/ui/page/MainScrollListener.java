/*
 * When the main page's scroll view reports an over-scroll, marks the page as scrolled and animates
 * any rows that have come into view.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.ui.view.CustomScrollView;

final class MainScrollListener implements CustomScrollView.OnOverScrollListener {
	final PodcastMainFragment page;

	MainScrollListener(PodcastMainFragment page) {
		this.page = page;
	}

	@Override
	public final void onOverScroll() {
		page.scrolled = true;
		page.animateVisibleItems();
	}
}
