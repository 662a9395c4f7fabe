/*
 * Turns off automatic caching for a song menu. preExecute clears the menu's flag, cancels its
 * cache work in MenuCacheManager, removes its cached songs through CacheCleanupManager, has the
 * favorites collection refetch the menu's count, and writes the flag to the database on a
 * TaskExecutor thread. execute then asks SongMenuManager to clear the flag on the server, and
 * reports success only for result code 200.
 */
package com.weibo.wemusic.data.model.offline.menu;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.menucache.MenuCacheManager;
import com.weibo.wemusic.data.database.SongMenuDao;
import com.weibo.wemusic.data.list.DataManagerRegistry;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.list.MenuSongList;
import com.weibo.wemusic.data.manager.CacheCleanupManager;
import com.weibo.wemusic.data.manager.SongMenuManager;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.model.offline.IOperationExecutedListener;

/**
 * 先本地执行 再尝试执行在线方法<br>
 */
public class DeleteCacheSongMenuOperation extends BaseSongMenuOperation {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean execute(final IOperationExecutedListener listener) {
		if (mSongMenu != null) {
			// With no menu set, returns false without contacting the server; otherwise returns
			// what setMenuAutoCached returns.
			return SongMenuManager.getInstance().setMenuAutoCached(mSongMenu.getId(), false,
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
		} else{
			return false;
		}
	}

	@Override
	public void preExecute() {
		if (mSongMenu != null) {
			mSongMenu.setAutoCached(false);
			// 取消任务
			MenuCacheManager.getInstance().cancelMenu(mSongMenu);
			// 清除已缓存的歌曲
			MenuSongList songMenuList = SongListFactory.getInstance().getSongMenuList("" + mSongMenu.getDBId());
			CacheCleanupManager.getInstance().removeCachedSongsOfMenu(songMenuList);
			DataManagerRegistry.getInstance().getFavorites().fetchMenuCount(songMenuList);
			// Only the database write runs off the calling thread, so it may finish after
			// preExecute returns. The in-memory changes above are already in place by then.
			TaskExecutor.getInstance().execute(new Runnable() {
				
				@Override
				public void run() {
					SongMenuDao.updateAutoCached(mSongMenu.getDBId(), false);					
				}
			});
		}

	}

}
