/*
 * Renames a song menu locally first, then on the server. preExecute keeps the old name, applies
 * the new one to the menu, refreshes the favorites collection and saves the menu to the database
 * on a background task. execute sends the new name through SongMenuManager. On an HTTP 200 reply
 * it acts on the parsed status code before it reports to the listener. setSongMenuNewName must be
 * called before preExecute and execute, because both read the new name.
 */
package com.weibo.wemusic.data.model.offline.menu;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.async.RequestTask;
import com.weibo.wemusic.data.database.SongMenuDao;
import com.weibo.wemusic.data.list.DataManagerRegistry;
import com.weibo.wemusic.data.list.SongMenuCollection;
import com.weibo.wemusic.data.manager.SongMenuManager;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.manager.offline.OfflineOperationManager;
import com.weibo.wemusic.data.model.SongMenu;
import com.weibo.wemusic.data.model.offline.IOperationExecutedListener;
import com.weibo.wemusic.data.parser.SimpleParser;

public class RenameSongMenuOperation extends BaseSongMenuOperation {
	private static final long serialVersionUID = 1L;
	/**
	 * Set through setSongMenuNewName; it is applied to the menu in preExecute and sent to the
	 * server in execute.
	 */
	private String mSongMenuNewName;// 新名称
	/**
	 * Captured in preExecute before the name is overwritten; only toString reads it.
	 */
	private String mSongMenuOldName;// 旧名称

	@Override
	public boolean execute(final IOperationExecutedListener listener) {
		return SongMenuManager.getInstance().renameSongMenu(mSongMenu, mSongMenuNewName, new TaskFinishedListener() {
			@Override
			public void onTaskFinished(TaskResult result) {
				if (result.getCode() == 200) {
					// The status code string is read from the request task's status map, which is
					// cast to SimpleParser.
					String code = ((SimpleParser) ((RequestTask) result.getTask()).getStatusSwitchMap()).getCode();
					// For "302", the offline operation manager's removeSongMenu is called with the
					// menu's database id.
					if ("302".equals(code))
						OfflineOperationManager.getInstance().removeSongMenu(mSongMenu.getDBId());
					else if ("401".equals(code)) {
						// For "401", the reply content is cast to SongMenu, and its id replaces
						// the menu's id both in memory and in the offline manager's record keyed
						// by database id.
						String id = ((SongMenu) result.getContent()).getId();
						mSongMenu.setId(id);
						OfflineOperationManager.getInstance().updateSongMenuId(id, mSongMenu.getDBId());
					}

					// Any HTTP 200 counts as success, whatever the status code; any other HTTP
					// code reports false.
					if (listener != null)
						listener.onOperationExecuted(result, true);
				} else if (listener != null) {
					listener.onOperationExecuted(result, false);
				}
			}
		});
	}

	public String getSongMenuNewName() {
		return mSongMenuNewName;
	}
	
	@Override
	public void preExecute() {
		mSongMenuOldName = mSongMenu.getName();
		mSongMenu.setName(mSongMenuNewName);
		SongMenuCollection mySongMenus = DataManagerRegistry.getInstance().getFavorites();
		// The static updateMenuName runs before notifyRefreshed, so observers see the new name on
		// refresh.
		SongMenuCollection.updateMenuName(mSongMenu);
		mySongMenus.notifyRefreshed();
		// The database write runs on TaskExecutor, so preExecute returns before it is saved, while
		// the in-memory name has already changed.
		TaskExecutor.getInstance().execute(new Runnable() {
			public void run() {
				SongMenuDao.updateMenu(mSongMenu);
			}
		});
	}
	

	public void setSongMenuNewName(String name) {
		mSongMenuNewName = name;
	}

	@Override
	public String toString(){
		return "数据库ID："+mSongMenu.getDBId() + " 歌单ID：" + mSongMenu.getId() +  " 旧名称：" + mSongMenuOldName
				+ " 新名称：" + mSongMenuNewName;
	}
}
