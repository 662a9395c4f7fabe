/*
 * Completion callback for one collect-radio operation of a batch sent by sendCollectRadioOps. A
 * successful result removes it from the manager's radio list and schedules a save, while a failed
 * one keeps it pending. The shared completed list counts finished operations for the batch, and
 * postExecute runs only after the manager's state is updated.
 */
package com.weibo.wemusic.data.manager.offline;

import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.model.offline.IOperationExecutedListener;
import com.weibo.wemusic.data.model.offline.radio.BaseCollectRadioOperation;

import java.util.ArrayList;

final class CollectRadioListener implements IOperationExecutedListener {

	private final BaseCollectRadioOperation operation;
	final OfflineOperationManager manager;
	private final int total;
	private final ArrayList<BaseCollectRadioOperation> completedList;

	CollectRadioListener(final OfflineOperationManager manager,
					final BaseCollectRadioOperation o, final ArrayList<BaseCollectRadioOperation> l,
					final int total) {
		this.manager = manager;
		operation = o;
		completedList = l;
		this.total = total;
	}

	@Override
	public final void onOperationExecuted(final TaskResult result, final boolean success) {
		if (success) {
			manager.collectRadioOps.remove(operation);
			manager.saveCollectRadios();
		}
		completedList.add(operation);
		manager.collectRadioRunning = completedList.size() < total;
		manager.updateBusyState();
		operation.postExecute(result);
	}

}
