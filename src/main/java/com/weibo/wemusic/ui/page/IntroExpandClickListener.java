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
        // Repeat clicks within 1.5 s are dropped. Requires topic to be non-null; the intro opens
        // only in MainActivity (FragmentContainerActivity hosts this page too).
        if(!TopicDetailFragment.isRepeatClick(page) && page.activity instanceof MainActivity) {
            ((MainActivity)page.activity).showIntro(page.topic.getIntro());
            StatLogger.logTopicDetail("展开简介");
        }
    }
}
