/*
 * Takes a menu's fresh cached-song count. When the stored count differs from the new total, or the
 * stored cached count differs from the fresh one, it writes both into the SongMenu and saves it on
 * a background SongMenuCacheTask.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.model.SongMenu;

final class MenuCountListener implements CountListener {
	private final int count;
	final SongMenuCollection owner;
	private final int totalCount;
	private final int cachedCount;
	private final SongMenu menu;

	MenuCountListener(SongMenuCollection host, int cnt, int totalcn, int cachedCnt, SongMenu sm) {
		owner = host;
		count = cnt;
		totalCount = totalcn;
		cachedCount = cachedCnt;
		menu = sm;
	}

	@Override
	public final void onCountChanged(int newCount) {
		if (count != totalCount || cachedCount != newCount) {
			menu.setCount(totalCount);
			menu.setCachedCount(newCount);
			TaskExecutor.getInstance().execute(new SongMenuCacheTask(this, menu));
		}
	}
}
