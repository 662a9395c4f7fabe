/*
 * Completion callback for one topic-collection operation of a batch from sendCollectTopicOps. On
 * success the operation leaves collectTopicOps and the list is saved; on failure it stays queued.
 * It is counted in the completed list that every listener of the batch shares, and the batch's
 * running flag clears once that count reaches total.
 */
package com.weibo.wemusic.data.manager.offline;

import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.model.offline.IOperationExecutedListener;
import com.weibo.wemusic.data.model.offline.topic.BaseCollectTopicOperation;

import java.util.ArrayList;

final class CollectTopicListener implements IOperationExecutedListener {

	private final BaseCollectTopicOperation operation;
	final OfflineOperationManager manager;
	private final int total;
	private final ArrayList<BaseCollectTopicOperation> completedList;

	CollectTopicListener(final OfflineOperationManager manager,
					final BaseCollectTopicOperation o, final ArrayList<BaseCollectTopicOperation> l,
					final int total) {
		this.manager = manager;
		operation = o;
		completedList = l;
		this.total = total;
	}

	@Override
	public final void onOperationExecuted(final TaskResult result, final boolean success) {
		if (success) {
			manager.collectTopicOps.remove(operation);
			manager.saveCollectTopics();
		}
		completedList.add(operation);
		manager.collectTopicRunning = completedList.size() < total;
		manager.updateBusyState();
		operation.postExecute(result);
	}

}
