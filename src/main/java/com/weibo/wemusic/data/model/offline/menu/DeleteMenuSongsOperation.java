/*
 * Removes songs from a song menu, applying the change locally before sending it to the server.
 * preExecute removes the song keys from the menu's song list and refreshes that list and the
 * favorites collection. It then deletes the song relations and the songs' cached files on a
 * TaskExecutor thread. execute sends the same songs through MenuSongManager and reports the
 * outcome to the listener. The pending songs are held in mSongs, which addSongs, removeSongs,
 * resetSongs and setSongs can change between these calls.
 */
package com.weibo.wemusic.data.model.offline.menu;

import com.weibo.wemusic.async.RequestTask;
import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.database.SongRelationDao;
import com.weibo.wemusic.data.list.DataManagerRegistry;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.list.MenuSongList;
import com.weibo.wemusic.data.manager.CacheCleanupManager;
import com.weibo.wemusic.data.manager.MenuSongManager;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.manager.offline.OfflineOperationManager;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.offline.IOperationExecutedListener;
import com.weibo.wemusic.data.parser.SimpleParser;
import com.weibo.wemusic.util.FormatUtil;

import java.util.ArrayList;

public class DeleteMenuSongsOperation extends BaseSongMenuOperation {

	private static final long	serialVersionUID	= 1L;
	ArrayList<Song>				mSongs				= new ArrayList<Song>();

	/**
	 * Appends each song that is not already pending, so a song passed twice is kept once. Lists
	 * that FormatUtil.isNotEmpty rejects are ignored.
	 */
	public void addSongs(ArrayList<Song> songsList) {
		if (FormatUtil.isNotEmpty(songsList)) {
			for (Song song : songsList) {
				if (!mSongs.contains(song))
					mSongs.add(song);
			}
		}
	}

	/**
	 * Operations match only when both their menus and their song lists are equal. ArrayList.equals
	 * compares the songs in order, so the same songs in a different order do not match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof DeleteMenuSongsOperation) {
			DeleteMenuSongsOperation operation = (DeleteMenuSongsOperation) obj;
			if (operation.getSongMenu().equals(getSongMenu()) && operation.getSongs().equals(getSongs())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean execute(final IOperationExecutedListener listener) {
		// The menu's song list is looked up by its database id, converted to a string.
		MenuSongList songMenuList = SongListFactory.getInstance().getSongMenuList(
				"" + mSongMenu.getDBId());
		return MenuSongManager.getInstance().removeSongsFromMenu(songMenuList, mSongs,
				new TaskFinishedListener() {

					@Override
					public void onTaskFinished(TaskResult result) {
						if (result.getCode() == 200) {
							// When the transport result is 200 and the parsed status code is
							// "302", this menu is also removed from OfflineOperationManager. The
							// listener is still told the operation succeeded.
							if ("302".equals(((SimpleParser) ((RequestTask) result.getTask())
									.getStatusSwitchMap()).getCode())) {
								OfflineOperationManager.getInstance().removeSongMenu(mSongMenu.getDBId());
							}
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

	public ArrayList<Song> getSongs() {
		return mSongs;
	}

	/**
	 * Hashes only the songs. This stays consistent with equals, because equal operations always
	 * have equal song lists.
	 */
	@Override
	public int hashCode() {
		return mSongs.hashCode();
	}

	@Override
	public void preExecute() {
		// Declared final so the background task below can use the same list instance.
		final MenuSongList songMenuList = SongListFactory.getInstance().getSongMenuList(
				"" + mSongMenu.getDBId());
		songMenuList.removeSongs(SongDataManager.extractSongKeys(mSongs, false), false);
		songMenuList.notifyRefreshed(true);
		DataManagerRegistry.getInstance().getFavorites().notifyRefreshed();
		// 数据库和缓存处理
		TaskExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				SongRelationDao.removeSongs(songMenuList.getListType(), songMenuList.getListId() + "",
						mSongs);
				CacheCleanupManager.getInstance().removeCachedSongs(mSongs, true);
			}
		});
	}

	/**
	 * Drops each given song that is pending and returns the given songs that were not pending. For
	 * example, pending [a,b] with input [b,c] leaves [a] and returns [c]. If either list is empty,
	 * nothing is dropped and an empty list is returned.
	 */
	public ArrayList<Song> removeSongs(ArrayList<Song> songsList) {
		ArrayList<Song> songsInMenu = new ArrayList<Song>();
		if (FormatUtil.isNotEmpty(songsList) && FormatUtil.isNotEmpty(mSongs)) {
			for (Song song : songsList) {
				if (mSongs.contains(song))
					mSongs.remove(song);
				else
					songsInMenu.add(song);
			}

		}

		return songsInMenu;
	}

	/**
	 * Replaces the pending songs with the contents of the given list. An empty list leaves the
	 * current songs unchanged.
	 */
	public void resetSongs(ArrayList<Song> songsList) {
		if (FormatUtil.isNotEmpty(songsList)) {
			mSongs.clear();
			mSongs.addAll(songsList);
		}
	}

	/**
	 * Unlike resetSongs, this keeps the given list object itself, so later changes to that list
	 * show through this operation, including in the background task started by preExecute.
	 */
	public void setSongs(ArrayList<Song> mSongs) {
		this.mSongs = mSongs;
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder(super.toString());
		result.append(" 歌曲数：").append(mSongs.size());
		return result.toString();
	}

}
