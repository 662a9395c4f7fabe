/*
 * Lets the progress drawable show and hide the discover fragment's bar directly. Unlike
 * showTabProgress and hideTabProgress, it does not check which tab is current.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;

import com.weibo.wemusic.ui.view.SmoothProgressDrawable;

/**
 * ProgressBar状态监听
 */
final class TabProgressListener implements SmoothProgressDrawable.ProgressListener {
	private final DiscoverFragment discover;

	TabProgressListener(DiscoverFragment discover) {
		this.discover = discover;
	}

	@Override
    public final void showProgress() {
		discover.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
    public final void hideProgress() {
		discover.progressBar.setVisibility(View.GONE);
	}
}
