package com.weibo.wemusic.ui.page;

import android.view.View;

import com.weibo.wemusic.data.manager.StatLogger;

final class IntroExpandClickListener implements View.OnClickListener {
    final TopicDetailFragment page;

    IntroExpandClickListener(TopicDetailFragment topicdetailfragment) {
        super();
        page = topicdetailfragment;
    }

    @Override
    public final void onClick(View view) {
        // Repeat clicks within 1.5 s are dropped. Requires activity to be a MainActivity and topic
        // to be non-null.
        if(!TopicDetailFragment.isRepeatClick(page)) {
            ((MainActivity)page.activity).showIntro(page.topic.getIntro());
            StatLogger.logTopicDetail("展开简介");
        }
    }
}
