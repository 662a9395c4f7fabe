/*
 * Deletes a song menu, applying the change locally before contacting the server. preExecute
 * cancels the menu's automatic caching, removes the menu from the favorites collection and
 * refreshes it. On a TaskExecutor thread it then deletes the menu row, its song relations and its
 * cached songs, and resets and deletes the menu's song list. execute calls
 * SongMenuManager.subscribeSongMenu with the menu, and reports success to the listener only for
 * result code 200.
 */
package com.weibo.wemusic.data.model.offline.menu;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.menucache.MenuCacheManager;
import com.weibo.wemusic.data.database.SongRelationDao;
import com.weibo.wemusic.data.database.SongMenuDao;
import com.weibo.wemusic.data.list.DataManagerRegistry;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.list.SongMenuCollection;
import com.weibo.wemusic.data.list.MenuSongList;
import com.weibo.wemusic.data.manager.CacheCleanupManager;
import com.weibo.wemusic.data.manager.SongMenuManager;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.model.offline.IOperationExecutedListener;

/**
 * 先本地执行 再尝试执行在线方法<br>
 */
public class DeleteSongMenuOperation extends BaseSongMenuOperation {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean execute(final IOperationExecutedListener listener) {
		return SongMenuManager.getInstance().subscribeSongMenu(mSongMenu, new TaskFinishedListener() {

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
		// 取消自动缓存
		MenuCacheManager.getInstance().cancelMenu(mSongMenu);
		SongMenuCollection favoritesCollection = DataManagerRegistry.getInstance().getFavorites();
		favoritesCollection.removeMenu(mSongMenu);
		favoritesCollection.notifyRefreshed();
		// The cached songs are cleared while the song list is still intact, before reset and
		// deleteMenu run on it.
		TaskExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				// The database id is read once inside the task. It is then used as the key for the
				// menu row, the relation rows and the song list lookup.
				int id = mSongMenu.getDBId();
				SongMenuDao.deleteMenu(id);
				// 删除歌单对应的歌曲
				SongRelationDao.removeByDataId(9, id + "");
				
				// 清除缓存歌曲
				MenuSongList songMenuList = SongListFactory.getInstance().getSongMenuList(
						id + "");
				CacheCleanupManager.getInstance().removeCachedSongsOfMenu(songMenuList);
				songMenuList.reset();
				songMenuList.deleteMenu();
			}
		});
	}

}
