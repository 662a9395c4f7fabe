/*
 * Stores the song of a NewSongListAdapter item click. It lets the song stay in the pool, saves a
 * one-key list under the song's own key, then saves the song itself through SongDataManager.
 */
package com.weibo.wemusic.ui.adapter;

import java.util.ArrayList;

import com.weibo.wemusic.data.manager.SongDataManager;

final class SaveToPoolRunnable implements Runnable {

	public final void run() {
		task.song.setCanStayInPool(true);
		ArrayList<String> arraylist = new ArrayList<String>();
		arraylist.add(task.song.getKey());
		SongDataManager.saveSongKeysToList(task.song.getKey(), arraylist);
		SongDataManager.saveSong(task.song);
	}

	SaveToPoolRunnable(NewSongListAdapter.ItemClickListener itemclicklistener)
	{
		super();
		task = itemclicklistener;
	}

	final NewSongListAdapter.ItemClickListener task;
}
