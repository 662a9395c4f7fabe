/*
 * Uncollects a topic in two steps: preExecute marks it uncollected through TopicManager, cancels
 * its auto-cache work and queues the database update, then execute sends the uncollect request and
 * hands the TaskResult to the listener. preExecute has to run first for the request to match.
 */
package com.weibo.wemusic.data.model.offline.topic;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.database.TopicDao;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.manager.TopicManager;
import com.weibo.wemusic.data.manager.TopicRequestManager;
import com.weibo.wemusic.data.model.offline.IOperationExecutedListener;
import com.weibo.wemusic.topiccache.TopicCacheManager;

/**
 * 先本地执行 再尝试执行在线方法<br>
 */
public class DeleteCollectTopicOperation extends BaseCollectTopicOperation {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean execute(final IOperationExecutedListener listener) {
		// The request picks its endpoint from the topic's collected flag, which preExecute cleared.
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
		// A null topic makes preExecute do nothing.
		if (mTopic != null) {
			TopicManager.getInstance().setTopicCollected(false, mTopic);
			// 只缓存已收藏的话题歌单，取消自动缓存任务
			TopicCacheManager.getInstance().removeTopic(mTopic);
			// Runs later on TaskExecutor, so the stored flag may change after preExecute returns.
			TaskExecutor.getInstance().execute(new Runnable() {

				@Override
				public void run() {
					TopicDao.setTopicCollected(false, mTopic);
				}
			});
		}
	}

}
