/*
 * Opens a program's detail page from its row on the podcast main page, passing the Song as a
 * serializable argument, then logs the tap by section type.
 */
package com.weibo.wemusic.ui.page;

import android.os.Bundle;
import android.view.View;

import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.data.model.PodcastItem;
import com.weibo.wemusic.data.model.Song;

final class SongClickListener implements View.OnClickListener {
	final PodcastMainFragment page;
	private final PodcastItem item;
	private final Song song;

	SongClickListener(PodcastMainFragment page, Song song, PodcastItem item) {
		this.page = page;
		this.song = song;
		this.item = item;
	}

	@Override
	public final void onClick(View arg0) {
		// A null song does nothing, not even logging; type 0 logs one event name and any other
		// type the other.
		if (song != null) {
			PodcastDetailFragment f = new PodcastDetailFragment();
			Bundle b = new Bundle();
			b.putSerializable("extra_song", song);
			f.setArguments(b);
			page.activity.showFragment(f);

			StatLogger.logDiscoverTab("播客Tab事件总数");
			if (item.getItemType() == 0) {
				StatLogger.logPodcast("最新节目详情");
			} else {
				StatLogger.logPodcast("热播节目详情");
			}
		}
	}
}
