/*
 * Callback through which a CacheTask reports that one of its topic's songs finished.
 */
package com.weibo.wemusic.topiccache;

import com.weibo.wemusic.data.model.Topic;

public interface TopicStateCallback {
    void onTopicCached(final Topic topic);
}
