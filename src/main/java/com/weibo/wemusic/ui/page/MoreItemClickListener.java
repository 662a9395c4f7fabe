/*
 * Handles row taps in the more-programs list: a song row opens that program's detail page, and a
 * tap at or past the song count asks the page to load more.
 */
package com.weibo.wemusic.ui.page;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.weibo.wemusic.data.model.Song;

final class MoreItemClickListener implements AdapterView.OnItemClickListener {
	final PodcastMoreFragment page;

	MoreItemClickListener(PodcastMoreFragment page) {
		this.page = page;
	}

	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
		// This list has no header, so the row index is the song index; e.g. with 20 songs, index
		// 20 is the row after the last song.
		if (index < page.songSource.getSongCount()) {
			Song song = page.songAdapter.getSongAt(index);
			if (song != null) {
				PodcastDetailFragment f = new PodcastDetailFragment();
				Bundle b = new Bundle();
				b.putSerializable("extra_song", song);
				f.setArguments(b);
				page.activity.showFragment(f);
			}
		} else {
			page.loadMoreIfNeeded();
		}
	}
}
