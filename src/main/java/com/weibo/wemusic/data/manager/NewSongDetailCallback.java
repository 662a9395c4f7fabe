/*
 * Handles the result of a new-song detail request. When the content is a NewSongDetail with a
 * basic Song, it pools and saves the song, may ask SongLoader for the purchase status, and queues
 * a NewSongDetailSaveTask to cache the detail under the requested song id. The caller's
 * taskCallback is notified in every case, including failed or non-detail results.
 */
package com.weibo.wemusic.data.manager;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.data.model.NewSongDetail;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.player.SongCallback;
import com.weibo.wemusic.player.SongLoader;

final class NewSongDetailCallback implements TaskFinishedListener {
	private final SongCallback playerCallback;
	private final TaskFinishedListener taskCallback;
	private final long songId;
	final NewSongDetailManager detailManager;

	NewSongDetailCallback(NewSongDetailManager detailManager, SongCallback songCallback, TaskFinishedListener taskCallback, long sourceId) {
		this.detailManager = detailManager;
		this.playerCallback = songCallback;
		this.taskCallback = taskCallback;
		this.songId = sourceId;
	}

	@Override
	public final void onTaskFinished(TaskResult taskResult) {
		if (taskResult != null && taskResult.getContent() instanceof NewSongDetail) {
			NewSongDetail detail = (NewSongDetail) taskResult.getContent();
			Song song = detail.getBasic();

			// A detail without a basic song skips saving and only notifies taskCallback.
			if (song == null) {
				if (taskCallback != null) {
					taskCallback.onTaskFinished(taskResult);
				}
				return;
			}

			song.setCanStayInPool(true);
			SongDataManager.saveSong(song);

			// The purchase status is requested only for a logged-in user who supplied a player
			// callback. The answer reaches that callback through SongCallbackForwarder.
			if (playerCallback != null && LoginManager.isLoggedIn()) {
				SongLoader.getInstance().getBuyStatusTask(song, new SongCallbackForwarder(this, playerCallback), false);
			}

			NewSongDetailSaveTask task = new NewSongDetailSaveTask(this, song, songId, detail);
			TaskExecutor.getInstance().execute(task);
		}

		if (taskCallback != null) {
			taskCallback.onTaskFinished(taskResult);
		}
	}
}
