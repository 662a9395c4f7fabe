/*
 * Completion callback for one cache-topic operation in a batch started by
 * OfflineOperationManager.sendCacheTopicOps. On success the operation leaves the pending list and
 * the list is saved again; on failure it stays queued for a later round. Either way it joins the
 * completed list that its whole batch shares.
 */
package com.weibo.wemusic.data.manager.offline;

import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.model.offline.IOperationExecutedListener;
import com.weibo.wemusic.data.model.offline.topic.BaseCacheTopicOperation;

import java.util.ArrayList;

final class CacheTopicListener implements IOperationExecutedListener {

	private final BaseCacheTopicOperation operation;
	final OfflineOperationManager manager;
	private final int total;
	private final ArrayList<BaseCacheTopicOperation> completedList;

	CacheTopicListener(final OfflineOperationManager manager,
					final BaseCacheTopicOperation o, final ArrayList<BaseCacheTopicOperation> l,
					final int total) {
		this.manager = manager;
		operation = o;
		completedList = l;
		this.total = total;
	}

	@Override
	public final void onOperationExecuted(final TaskResult result, final boolean success) {
		if (success) {
			manager.cacheTopicOps.remove(operation);
			manager.saveCacheTopics();
		}
		completedList.add(operation);
		// Example: total 3 with one operation refused in the send loop, so this flag clears on the
		// second callback.
		manager.cacheTopicRunning = completedList.size() < total;
		manager.updateBusyState();
		operation.postExecute(result);
	}

}
