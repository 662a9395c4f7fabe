/*
 * Uploads a song menu's songs to the server through SongMenuManager and reports the outcome to an
 * optional listener. Success needs both an HTTP 200 reply and a parsed status code of "200". Any
 * other combination reports false.
 */
package com.weibo.wemusic.data.model.offline.menu;

import com.weibo.wemusic.async.RequestTask;
import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.manager.SongMenuManager;
import com.weibo.wemusic.data.model.offline.IOperationExecutedListener;
import com.weibo.wemusic.data.parser.SimpleParser;

public class SortSongMenuOperation extends BaseSongMenuOperation{
	private static final long serialVersionUID = 2L;

	@Override
	public boolean execute(final IOperationExecutedListener listener) {
		// With no menu set, no request is made and false is returned.
		if (mSongMenu == null) {
			return false;
		}
		return SongMenuManager.getInstance().uploadMenuSongs(mSongMenu, new TaskFinishedListener() {
			@Override
			public void onTaskFinished(TaskResult result) {
				if (result.getCode() == 200) {
					SimpleParser parser = (SimpleParser) ((RequestTask) result.getTask()).getStatusSwitchMap();
					String code = parser.getCode();
					// Example: HTTP 200 with a parsed code of "500" takes the else branch and
					// reports false.
					if ("200".equals(code)) {
						if (listener != null) { 
							listener.onOperationExecuted(result, true);
						}
					} else if (listener != null) {
						listener.onOperationExecuted(result, false);
					}
				} else if (listener != null) {
					listener.onOperationExecuted(result, false);
				}
			}
		});
	}

}
