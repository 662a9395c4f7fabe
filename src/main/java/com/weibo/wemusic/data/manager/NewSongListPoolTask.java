/*
 * Runnable that puts every song of a NewSongList into the song pool. Each song is marked as
 * allowed to stay, a one-element key list is saved under its own key, and then the song itself is
 * saved. A null list or null song list does nothing.
 */
package com.weibo.wemusic.data.manager;

import com.weibo.wemusic.data.model.NewSongList;
import com.weibo.wemusic.data.model.Song;

import java.util.ArrayList;
import java.util.Iterator;

final class NewSongListPoolTask implements Runnable {
	private final NewSongList list;
	final NewSongListManager owner;

	NewSongListPoolTask(NewSongListManager newSongListManager,
			NewSongList newSongList) {
		this.owner = newSongListManager;
		this.list = newSongList;
	}

	@Override
	public final void run() {
		if (list != null && list.getSongList() != null) {
			Iterator iterator;
			for (iterator = list.getSongList().getSongs().iterator(); iterator
					.hasNext();) {
				Song song = (Song) iterator.next();
				song.setCanStayInPool(true);
				ArrayList<String> arraylist = new ArrayList<String>();
				arraylist.add(song.getKey());
				SongDataManager.saveSongKeysToList(song.getKey(), arraylist);
				SongDataManager.saveSong(song);

			}

			return;
		} else {
			return;
		}
	}
}
