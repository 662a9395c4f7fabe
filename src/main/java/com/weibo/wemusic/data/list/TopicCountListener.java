/*
 * Count callback created by TopicListLoader.bindTopicCount, holding the topic's cached count from
 * bind time. Whenever a reported total differs from that fixed value, it updates the topic's
 * cached count and queues a TopicSaveTask to store it.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.data.model.Topic;
import com.weibo.wemusic.data.manager.TaskExecutor;

final class TopicCountListener implements CountListener {
    
    final TopicListLoader owner;
    private final Topic topic;
    private final int lastCount;

    TopicCountListener(TopicListLoader owner, int lastCount, Topic topic) {
        this.owner = owner;
        this.lastCount = lastCount;
        this.topic = topic;
    }

    @Override
    public final void onCountChanged(int totalCount) {
        if (lastCount != totalCount) {
            topic.setCachedCount(totalCount);
            TaskExecutor.getInstance().execute(new TopicSaveTask(this, topic));
        }
    }
}
