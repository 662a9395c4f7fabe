package com.weibo.wemusic.data.model.offline.topic;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.database.TopicDao;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.manager.TopicManager;
import com.weibo.wemusic.data.manager.TopicRequestManager;
import com.weibo.wemusic.data.model.offline.IOperationExecutedListener;

/**
 * Collects a topic, first locally in preExecute and then on the server in execute.
 */
public class AddCollectTopicOperation extends BaseCollectTopicOperation {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean execute(final IOperationExecutedListener listener) {
		// The request picks its endpoint from the topic's collected flag, which preExecute set.
		return TopicRequestManager.requestTopicCollect(mTopic, new TaskFinishedListener() {

			@Override
			public void onTaskFinished(TaskResult result) {
				// Only code 200 reports success.
				if (listener != null) {
					listener.onOperationExecuted(result, result.getCode() == 200);
				}
			}
		});
	}

	@Override
	public void preExecute() {
		if (mTopic != null) {
			TopicManager.getInstance().setTopicCollected(true, mTopic);
			TaskExecutor.getInstance().execute(new Runnable() {

				@Override
				public void run() {
					TopicDao.setTopicCollected(true, mTopic);
				}
			});
		}
	}

}
