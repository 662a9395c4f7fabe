/*
 * Saves a list of history songs on a worker thread after lowering the thread's priority to 10,
 * which Android treats as background.
 */
package com.weibo.wemusic.data.list;

import android.os.Process;

import com.weibo.wemusic.data.manager.SongDataManager;

import java.util.List;

final class SaveListTask implements Runnable {
	private final List songs;
	final HistoryList host;

	SaveListTask(HistoryList historyList, List list) {
		host = historyList;
		songs = list;
	}

	@Override
	public final void run() {
		Process.setThreadPriority(10);
		SongDataManager.saveHistorySongs(songs);
	}
}
