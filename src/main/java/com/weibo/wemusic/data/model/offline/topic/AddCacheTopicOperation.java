package com.weibo.wemusic.data.model.offline.topic;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.database.TopicDao;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.manager.TopicRequestManager;
import com.weibo.wemusic.data.model.offline.IOperationExecutedListener;
import com.weibo.wemusic.topiccache.TopicCacheManager;

/**
 * Marks a topic for automatic caching, first locally in preExecute and then on the server in
 * execute.
 */
public class AddCacheTopicOperation extends BaseCacheTopicOperation {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean execute(final IOperationExecutedListener listener) {
		// Without a topic no request is sent, and false is returned.
		if (mTopic == null)
			return false;
		return TopicRequestManager.requestTopicCache(mTopic.getId(), true, new TaskFinishedListener() {

			@Override
			public void onTaskFinished(TaskResult result) {
				// Only code 200 reports success; any other code reports failure.
				if (listener != null) {
					listener.onOperationExecuted(result, result.getCode() == 200);
				}
			}
		});
	}

	@Override
	public void preExecute() {
		if (mTopic != null) {
			mTopic.setAutoCached(true);
			TopicCacheManager.getInstance().addTopic(mTopic);
			// The database flag is written on TaskExecutor, so it may land after this method
			// returns.
			TaskExecutor.getInstance().execute(new Runnable() {

				@Override
				public void run() {
					TopicDao.setTopicAutoCached(true, mTopic);
				}
			});
		}
	}

}
