/*
 * Completion callback for one collect-song operation in the batch issued by sendPendingOperations.
 * Success removes it from collectSongOps and saves the list, while failure leaves it for a later
 * send round. collectSongRunning stays true until the shared completed list reaches the batch
 * total; then updateBusyState recomputes busy, and only after that does postExecute run.
 */
package com.weibo.wemusic.data.manager.offline;

import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.model.offline.IOperationExecutedListener;
import com.weibo.wemusic.data.model.offline.collect.BaseCollectSongOperation;

import java.util.ArrayList;

final class CollectSongListener implements IOperationExecutedListener {

	private final BaseCollectSongOperation operation;
	final OfflineOperationManager manager;
	private final int total;
	private final ArrayList<BaseCollectSongOperation> completedList;

	CollectSongListener(final OfflineOperationManager manager,
					final BaseCollectSongOperation o, final ArrayList<BaseCollectSongOperation> l,
					final int total) {
		this.manager = manager;
		operation = o;
		completedList = l;
		this.total = total;
	}

	@Override
	public final void onOperationExecuted(final TaskResult result, final boolean success) {
		if (success) {
			manager.collectSongOps.remove(operation);
			manager.saveCollectSongs();
		}
		completedList.add(operation);
		manager.collectSongRunning = completedList.size() < total;
		manager.updateBusyState();
		operation.postExecute(result);
	}

}
