/*
 * Starts playback of the detail page's whole program list from its first entry when the header
 * image is tapped; an empty list does nothing.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;

import com.weibo.wemusic.MusicApplication;

final class PlayAllClickListener implements View.OnClickListener {
	final PodcastDetailFragment page;

	PlayAllClickListener(PodcastDetailFragment page) {
		this.page = page;
	}

	@Override
	public final void onClick(View view) {
		if (page.songSource.getSongCount() > 0) {
			MusicApplication.getPlayer().playSongAt(page.songSource, 0);
		}
	}
}
