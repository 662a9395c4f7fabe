/*
 * Item callback for related topics that opens a TopicDetailFragment for the selected topic and
 * logs a stat event.
 */
package com.weibo.wemusic.ui.view;

import android.os.Bundle;

import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.ui.page.BaseFragmentActivity;
import com.weibo.wemusic.ui.page.TopicDetailFragment;

final class RelatedTopicItemListener implements DivideLinearView.ItemSelectedCallback {

    final NewSongTopicView topicView;

    RelatedTopicItemListener(NewSongTopicView topicView) {
        this.topicView = topicView;
    }

    @Override
    public final void onItemSelected(int position) {
        TopicDetailFragment fragment = new TopicDetailFragment();
        Bundle argsTemp = new Bundle();
        // The topic id is stored as a Serializable under key_topic_id, and key_source_from is
        // always "N".
        argsTemp.putSerializable(
                "key_topic_id", topicView.items.get(position).getId());
        argsTemp.putString("key_source_from", "N");
        fragment.setArguments(argsTemp);
        // The fragment is shown only when the view's context is a BaseFragmentActivity; otherwise
        // it is built and dropped, but the stat event is still logged.
        if (topicView.context instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) topicView.context).showFragment(fragment);
        }
        StatLogger.logNewSongDetail("点击相关歌单");
    }
}
