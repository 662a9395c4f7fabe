/*
 * Runnable queued by TopicCountListener when a topic's total changes. It stores the topic's cached
 * count through SongDataManager on the thread that runs it; the owner field is never read.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.model.Topic;

/**
 * 后台存储节目更改
 * 
 */
final class TopicSaveTask implements Runnable {
    
    final TopicCountListener owner;
    private final Topic topic;
    
    TopicSaveTask(TopicCountListener owner, Topic topic) {
        this.owner = owner;
        this.topic = topic;
    }
    
    @Override
    public final void run() {
        SongDataManager.updateTopicCachedCount(topic);
    }
}
