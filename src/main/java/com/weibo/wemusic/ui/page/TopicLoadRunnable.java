/*
 * When the page has no adapter yet, it shows any cached songs, fetches topic details if no name is
 * known, sets the loader's mode and listener and the adapter's edit mode, registers the state
 * receiver, updates the title bar and starts loading.
 */
package com.weibo.wemusic.ui.page;

import android.content.IntentFilter;
import android.text.TextUtils;

import com.weibo.wemusic.data.model.Topic;
import com.weibo.wemusic.data.list.TopicSongLoader;
import com.weibo.wemusic.ui.adapter.SmallSongAdapter;
import com.weibo.wemusic.util.LocalBroadcasts;

final class TopicLoadRunnable implements Runnable {
    final TopicDetailFragment page;

    TopicLoadRunnable(TopicDetailFragment topicdetailfragment) {
        super();
        page = topicdetailfragment;
    }

    @Override
    public final void run() {
        if(!page.hasAdapter()) {
            if(page.songSource.getSongCount() > 0) {
                page.onListFlag(page.songSource, true);
            }
            // 启动获取topic详细信息的任务
            if(!page.hasTopicName()) {
                // With cached songs but no named topic, an id-only placeholder Topic is set so
                // topic is non-null before details arrive.
                if(page.songSource.getSongCount() > 0) {
                    page.topic = new Topic();
                    page.topic.setId(page.topicId);
                }
                // An empty topicId skips the request, leaving the default title.
                if(!TextUtils.isEmpty(page.topicId)) {
                    TopicDetailFragment.requestTopicDetail(page, page.topicId);
                }
            }
		
            // 设置各种参数
            TopicSongLoader n = (TopicSongLoader)page.songSource;
            n.setMode(page.sourceFrom);		
            n.setListener(page);
            ((SmallSongAdapter) page.songAdapter).setEditMode(page.fromMusic);		
            IntentFilter intentFilter = new IntentFilter();
            // These broadcasts reach TopicDetailReceiver, which schedules a throttled adapter
            // refresh.
            intentFilter.addAction("action_down_song_state_changed");
            intentFilter.addAction("action_down_topic_state_changed");
            LocalBroadcasts.registerReceiver(page.topicReceiver, intentFilter);
            TopicDetailFragment.updateTitleBar(page);
            page.onListFlag(page.songSource, true);
            page.loadData();
        }
    }
}
