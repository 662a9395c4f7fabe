/*
 * Finishes a collect that was waiting on login: on success it marks the header collected and
 * queues the collect operation; topic must be non-null.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.data.manager.login.LoginStatusReceiver;
import com.weibo.wemusic.ui.view.TopicDetailHeader;

final class TopicLoginStatusReceiver extends LoginStatusReceiver {
    final TopicDetailFragment page;

    TopicLoginStatusReceiver(TopicDetailFragment topicdetailfragment) {
        super();
        page = topicdetailfragment;
    }

    @Override
    public final void onLoginSuccess() {
    	((TopicDetailHeader)page.getHeaderView()).setCollected(true);
        page.setTopicCollected(page.topic, true);
    }
}
