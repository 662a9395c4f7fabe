/*
 * Turns on automatic caching for a song menu in two phases. preExecute marks the menu as
 * auto-cached, registers it with MenuCacheManager and writes the flag to the database on a
 * TaskExecutor thread. execute then asks SongMenuManager to set the flag on the server, and tells
 * the listener it succeeded only when the result code is 200. Both phases do nothing when no menu
 * is set.
 */
package com.weibo.wemusic.data.model.offline.menu;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.menucache.MenuCacheManager;
import com.weibo.wemusic.data.database.SongMenuDao;
import com.weibo.wemusic.data.manager.SongMenuManager;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.model.offline.IOperationExecutedListener;

public class AddCacheSongMenuOperation extends BaseSongMenuOperation {

	@Override
	public boolean execute(final IOperationExecutedListener listener) {
		if (mSongMenu == null)
			return false;
		// Returns whatever setMenuAutoCached returns; the listener learns the server's answer
		// later through the callback.
		return SongMenuManager.getInstance().setMenuAutoCached(mSongMenu.getId(), true,
				new TaskFinishedListener() {

					@Override
					public void onTaskFinished(TaskResult result) {
						if (result.getCode() == 200) {
							if (listener != null) {
								listener.onOperationExecuted(result, true);
							}
						} else {
							if (listener != null) {
								listener.onOperationExecuted(result, false);
							}
						}
					}
				});
	}

	@Override
	public void preExecute() {
		if (mSongMenu != null) {
			mSongMenu.setAutoCached(true);
			MenuCacheManager.getInstance().addMenu(mSongMenu);
			TaskExecutor.getInstance().execute(new Runnable() {
				
				@Override
				public void run() {
					SongMenuDao.updateAutoCached(mSongMenu.getDBId(), true);					
				}
			});
		}
	}

}
