/*
 * Plays the list snapshot from the tapped index through the app's player, unless the song at that
 * index is offline.
 */
package com.weibo.wemusic.ui.adapter;

import android.view.View;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.data.model.Song;

final class PodcastMoreClickListener implements
		android.view.View.OnClickListener {
	PodcastMoreClickListener(PodcastMoreAdapter podcastmoreadapter, int i) {
		super();
		adapter = podcastmoreadapter;
		position = i;
		return;
	}

	public final void onClick(View view) {
		// The index dates from bind time, so it is checked against the current song count first; a
		// null song is still played.
		if (position < adapter.dataSnapshot.getSongCount()) {
			Song song = adapter.getSongAt(position);
			if (song == null || !song.isOffline())
				MusicApplication.getPlayer().playSongAt(adapter.dataSnapshot,
						position);
		}
		return;
	}

	final PodcastMoreAdapter adapter;
	private final int position;
}
