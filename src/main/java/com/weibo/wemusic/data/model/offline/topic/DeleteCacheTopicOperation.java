/*
 * Turns off automatic caching of a topic in two steps. preExecute clears the topic's flag in
 * memory, cancels its cache task, removes its cached songs and refreshes the collect loader's
 * count. It then writes the flag to the database on the task executor. execute then asks the
 * server to stop caching and reports success only for a 200 response.
 */
package com.weibo.wemusic.data.model.offline.topic;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.database.TopicDao;
import com.weibo.wemusic.data.list.DataManagerRegistry;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.list.TopicSongLoader;
import com.weibo.wemusic.data.manager.CacheCleanupManager;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.manager.TopicRequestManager;
import com.weibo.wemusic.data.model.offline.IOperationExecutedListener;
import com.weibo.wemusic.topiccache.TopicCacheManager;

/**
 * 先本地执行 再尝试执行在线方法<br>
 */
public class DeleteCacheTopicOperation extends BaseCacheTopicOperation {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean execute(final IOperationExecutedListener listener) {
		// With no topic, nothing is sent and false is returned.
		if (mTopic == null)
			return false;
		// Passing false asks the server to drop the cache mark; AddCacheTopicOperation makes the
		// same call with true.
		return TopicRequestManager.requestTopicCache(mTopic.getId(), false, new TaskFinishedListener() {

			@Override
			public void onTaskFinished(TaskResult result) {
				if (listener != null) {
					// Any other code is reported as a failure, and the result is still passed on.
					listener.onOperationExecuted(result, result.getCode() == 200);
				}
			}
		});
	}

	@Override
	public void preExecute() {
		if (mTopic != null) {
			mTopic.setAutoCached(false);
			// 取消任务
			TopicCacheManager.getInstance().removeTopic(mTopic);
			// 清除已缓存的歌曲
			TopicSongLoader topicList = SongListFactory.getInstance().getTopicSongList(mTopic.getId());
			CacheCleanupManager.removeCachedSongsOfTopic(topicList);
			// Comes after the cleanup, so the loader binds from the list once its cached songs are
			// removed.
			DataManagerRegistry.getInstance().getCollectLoader().bindTopicCount(topicList);
			TaskExecutor.getInstance().execute(new Runnable() {

				@Override
				public void run() {
					TopicDao.setTopicAutoCached(false, mTopic);
				}
			});
		}
	}

}
