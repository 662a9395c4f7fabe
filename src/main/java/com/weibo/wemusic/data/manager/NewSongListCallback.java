/*
 * Receives the paged new-song list response. Only code 200 with NewSongList content is merged into
 * the manager.
 */
package com.weibo.wemusic.data.manager;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.model.NewSongList;

final class NewSongListCallback implements TaskFinishedListener {
	final NewSongListHandler owner;

	NewSongListCallback(NewSongListHandler newSongListHandler) {
		this.owner = newSongListHandler;
	}

	@Override
	public final void onTaskFinished(TaskResult taskResult) {
		boolean flag = false;
		if (200 == taskResult.getCode() && taskResult.getContent() instanceof NewSongList) {
			NewSongList newSongList = (NewSongList) taskResult.getContent();
			NewSongListManager m = owner.owner;

			m.updateSongList(newSongList);

			flag = true;
		}

		// loading is cleared on success and failure alike, so a failed request does not block
		// later loads. Listeners then get the outcome.
		owner.owner.loading = false;

		owner.owner.notifyListeners(flag);
	}
}
