/*
 * Callback for the one in-flight song-menu operation. On success it pops the queue head, saves the
 * menus, runs postExecute and asks the manager to send the next head, so the chain continues until
 * the queue empties. On failure the head stays queued and menuRunning is cleared, so a later send
 * round retries it.
 */
package com.weibo.wemusic.data.manager.offline;

import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.model.offline.IOperationExecutedListener;
import com.weibo.wemusic.data.model.offline.menu.BaseSongMenuOperation;
import com.weibo.wemusic.util.FormatUtil;

import java.util.List;

final class SongMenuListener implements IOperationExecutedListener {

	private final BaseSongMenuOperation operation;
	private final List queue;
	final OfflineOperationManager manager;

	SongMenuListener(final OfflineOperationManager m, final List l,
					final BaseSongMenuOperation o) {
		manager = m;
		queue = l;
		operation = o;
	}

	@Override
	public final void onOperationExecuted(final TaskResult result, final boolean success) {
		if (success) {
			if (FormatUtil.isNotEmpty(queue)) {
				queue.remove(0);
				manager.saveSongMenus();
				operation.postExecute(result);
				manager.sendSongMenuOps(queue);
			}
		} else {
			manager.menuRunning = false;
			manager.updateBusyState();
		}
	}

}
