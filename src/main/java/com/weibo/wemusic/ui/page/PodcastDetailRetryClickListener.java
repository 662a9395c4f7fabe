/*
 * Retries loading the detail page's program list when its empty layout is tapped, by calling the
 * page's loadData.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;

final class PodcastDetailRetryClickListener implements View.OnClickListener {
	final PodcastDetailFragment page;

	PodcastDetailRetryClickListener(PodcastDetailFragment page) {
		this.page = page;
	}

	@Override
	public final void onClick(View arg0) {
		page.loadData();
	}
}
