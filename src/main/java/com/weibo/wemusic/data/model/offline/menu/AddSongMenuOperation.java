/*
 * Creates a song menu. preExecute adds the menu to the favorites collection, refreshes it and
 * inserts it into the database. execute asks SongMenuManager to create a menu with the same name.
 * On a qualifying reply it writes the server's id into mSongMenu and passes it to
 * OfflineOperationManager together with the menu's database id.
 */
package com.weibo.wemusic.data.model.offline.menu;

import com.weibo.wemusic.async.RequestTask;
import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.database.SongMenuDao;
import com.weibo.wemusic.data.list.DataManagerRegistry;
import com.weibo.wemusic.data.list.SongMenuCollection;
import com.weibo.wemusic.data.manager.SongMenuManager;
import com.weibo.wemusic.data.manager.offline.OfflineOperationManager;
import com.weibo.wemusic.data.model.SongMenu;
import com.weibo.wemusic.data.model.offline.IOperationExecutedListener;
import com.weibo.wemusic.data.parser.SimpleParser;

/**
 * 先本地执行 再尝试执行在线方法 如果在线成功，则将本地的歌单取得在线id<br>
 */
public class AddSongMenuOperation extends BaseSongMenuOperation {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean execute(final IOperationExecutedListener listener) {
		return SongMenuManager.getInstance().createSongMenu(mSongMenu.getName(), new TaskFinishedListener() {

			@Override
			public void onTaskFinished(TaskResult result) {
				if (result.getCode() == 200) {
					String code = ((SimpleParser) ((RequestTask) result.getTask()).getStatusSwitchMap()).getCode();
					// The id is copied only when the transport code is 200, the parsed status code
					// is "401" or "200", and the content is a SongMenu. Any other 200 result still
					// counts as success for the listener, but no id is updated.
					if (("401".equals(code) || "200".equals(code)) && result.getContent() instanceof SongMenu) {
						String menuId = ((SongMenu) result.getContent()).getId();
						// 更新内存中的内容
						mSongMenu.setId(menuId);
						// mSongMenu is updated first, so this object already carries the server id
						// when OfflineOperationManager is told.
						OfflineOperationManager.getInstance().updateSongMenuId(menuId,
								mSongMenu.getDBId());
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

	@Override
	public void preExecute() {
		SongMenuCollection favorites = DataManagerRegistry.getInstance().getFavorites();
		favorites.addMenu(mSongMenu);
		favorites.notifyRefreshed();
		SongMenuDao.insertMenu(mSongMenu);
	}
}
