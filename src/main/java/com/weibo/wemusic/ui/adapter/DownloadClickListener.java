/*
 * Handles taps on the progress control of a DownloadSongAdapter row, switching on the state
 * bindView last set. A waiting or paused row is shown as state 2 and queued, a row in state 2 is
 * shown as 1 and handed to addCache, and a cached row is played unless its song is offline.
 * Afterwards notifyDataSetChanged lets bindView set the state again from SongCacheManager.
 */
package com.weibo.wemusic.ui.adapter;

import android.view.View;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.a.cache.SongCacheManager;
import com.weibo.wemusic.util.DialogUtil;

import java.io.File;

final class DownloadClickListener implements android.view.View.OnClickListener {
	DownloadClickListener(DownloadSongAdapter downloadsongadapter,
			DownloadSongAdapter.DownloadViewHolder holder, Song song, int index) {
		super();
		adapter = downloadsongadapter;
		this.holder = holder;
		this.song = song;
		position = index;
		return;
	}

	public final void onClick(View view) {
		switch (holder.progress.getState()) {
		case 0:
		case 1:
			holder.progress.setState(2);
			SongCacheManager.getInstance().queueCache(song);
			break;
		case 2:
			holder.progress.setState(1);
			SongCacheManager.getInstance().addCache(song);
			break;
		case 3:
			// The index was taken at bind time and the list may have shrunk since, so an index
			// past the current song count is ignored.
			if (position < adapter.dataSnapshot.getSongCount()) {
				// An offline song is not played; its cached file is removed and a notice is shown.
				if (song != null && song.isOffline()) {
					if (song.haveCache()) {
						(new File(song.getSavePath())).delete();
					}
					DialogUtil.showMessageDialog(adapter.context,
							R.string.offline_msg,
							new OfflineDialogCallback(adapter));
					// Returns before notifyDataSetChanged; OfflineDialogCallback refreshes the
					// list once the dialog is acted on.
					return;
				}
				MusicApplication.getPlayer().playSongAt(adapter.dataSnapshot,
						position);
			}
			break;
		}
		adapter.notifyDataSetChanged();
		return;
	}

	final DownloadSongAdapter adapter;
	private final DownloadSongAdapter.DownloadViewHolder holder;
	private final int position;
	private final Song song;
}
