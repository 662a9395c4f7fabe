package com.weibo.wemusic.ui.page;

import android.view.View;

final class DetailRetryClickListener2 implements View.OnClickListener {
	final PodcastDetailFragment page;

	DetailRetryClickListener2(PodcastDetailFragment page) {
		this.page = page;
	}

	@Override
	public final void onClick(View arg0) {
		// A click on the empty layout reloads the program list.
		page.loadData();
	}
}
