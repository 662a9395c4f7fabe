/*
 * Singleton that keeps the paged new-song list. loadFirstPage or reloadPage marks it loading and
 * schedules message 100001 one second later; NewSongListHandler then requests that page, and
 * NewSongListCallback merges the result through updateSongList and notifies the StateListeners.
 * The list starts from the CacheManager copy and is written back after each merge, while page
 * holds the next page to request.
 */
package com.weibo.wemusic.data.manager;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.data.cache.CacheManager;
import com.weibo.wemusic.data.list.StateListener;
import com.weibo.wemusic.data.model.NewSongList;
import com.weibo.wemusic.util.WeakHandler;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NewSongListManager {
	private static NewSongListManager instance = null;
	boolean loading = false;
	protected CopyOnWriteArrayList<StateListener> listeners = new CopyOnWriteArrayList<StateListener>();
	int page = 1;

	private WeakHandler handler = new WeakHandler(new NewSongListHandler(this));
	/**
	 * Field initializers run before the constructor body, so poolSongs receives the cached list,
	 * which may be null; the pool task ignores null.
	 */
	NewSongList songList = CacheManager.getInstance(
			MusicApplication.getInstance()).getNewSongList();
	private NewSongListManager() {
		poolSongs(songList);
	}

	public final static synchronized NewSongListManager getInstance() {
		if (instance == null) {
			instance = new NewSongListManager();
		}
		return instance;
	}

	private void loadPage(int page) {
		loading = true;
		this.page = page;
		Iterator iterator = listeners.iterator();

		StateListener l = null;
		while (iterator.hasNext()) {
			l = (StateListener) iterator.next();
			l.onDone();
		}

		handler.sendEmptyMessageDelayed(100001, 1000l);
	}

	// The first page replaces the cached list, later pages are appended to it.
	void updateSongList(NewSongList newSongList) {
		if (newSongList != null && newSongList.getDataSize() != 0) {
			if (songList != null && page != 1) {
				songList.addNewSong(newSongList);
			} else {
				songList = newSongList;
			}

			// page now points at the next page. Empty or null responses leave both page and the
			// list untouched.
			page++;

			poolSongs(songList);

			CacheManager.getInstance(MusicApplication.getInstance()).saveNewSongList(songList);
		}
	}

	private void poolSongs(NewSongList songList) {
		TaskExecutor.getInstance().execute(new NewSongListPoolTask(this, songList));
	}

	public final void addListener(StateListener stateListener) {
		if (!listeners.contains(stateListener)) {
			listeners.add(stateListener);
		}
	}

	public final void removeListener(StateListener stateListener) {
		listeners.remove(stateListener);
	}

	public final void notifyListeners(boolean success) {
		StateListener stateListener;
		// Passes page - 1, which after a successful merge is the page just loaded.
		for (Iterator iterator = listeners.iterator(); iterator.hasNext(); stateListener.onResult(success, page - 1)) {
			stateListener = (StateListener) iterator.next();
		}

	}

	public final void reloadPage() {
		loadPage(page);
	}

	public final void loadFirstPage() {
		loadPage(1);
	}

	public final NewSongList getSongList() {
		return songList;
	}
	
	public final boolean isLoading() {
		return loading;
	}

	public final boolean hasMore() {
		// Example: count 25, with 20 songs held and page 3, gives 20 < 25, so more remain.
		if (songList != null && songList.getCount() > songList.getDataSize()
				&& (page - 1) * 10 < songList.getCount()) {
			return true;
		}
		return false;
	}

}
