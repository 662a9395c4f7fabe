/*
 * Starts playback of the topic's whole song list from index 0 through the application player when
 * play-all is tapped, then logs the click.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.data.manager.StatLogger;

final class TopicPlayAllClickListener implements View.OnClickListener {
    final TopicDetailFragment page;

    TopicPlayAllClickListener(TopicDetailFragment topicdetailfragment) {
        super();
        page = topicdetailfragment;
    }

    @Override
    public final void onClick(View view) {
        MusicApplication.getPlayer().playSongAt(page.songSource, 0);
        StatLogger.logTopicDetail("点击playall");
    }
}
