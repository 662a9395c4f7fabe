package com.weibo.wemusic.data.model.offline.topic;

import com.weibo.wemusic.data.model.Topic;
import com.weibo.wemusic.data.model.offline.BaseOfflineOperation;

/**
 * 自动缓存话题歌单 操作类
 */
public abstract class BaseCacheTopicOperation extends BaseOfflineOperation {

	private static final long serialVersionUID = 1L;

	/**
	 * 话题歌单
	 */
	protected Topic mTopic;

	@Override
	public boolean equals(Object obj) {
		// Two operations are equal when their topics are equal, whatever the concrete subclass.
		// The other operation's topic must not be null.
		return obj != null && obj instanceof BaseCacheTopicOperation && ((BaseCacheTopicOperation) obj).getTopic().equals(getTopic());
	}

	/**
	 * @return the mTopic
	 */
	public Topic getTopic() {
		return mTopic;
	}

	/**
	 * @param topic to set mTopic
	 */
	public void setTopic(Topic topic) {
		this.mTopic = topic;
	}

	@Override
	public String toString() {
		// Requires mTopic to be set.
		return "名称：" + mTopic.getName() + " 话题ID：" + mTopic.getId();
	}
}
