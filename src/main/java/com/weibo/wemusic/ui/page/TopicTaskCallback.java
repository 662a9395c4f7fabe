/*
 * Receives the fetched topic detail: any Topic result replaces page.topic even if the fragment is
 * detached, but views change only while it is added.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.data.model.Topic;
import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.ui.view.TopicDetailHeader;

final class TopicTaskCallback implements TaskFinishedListener {
    final TopicDetailFragment page;

    TopicTaskCallback(TopicDetailFragment topicdetailfragment) {
        super();
        page = topicdetailfragment;
    }

    @Override
    public final void onTaskFinished(TaskResult result) {
        if(result != null && result.getContent() != null && result.getContent() instanceof Topic) {
            page.topic = (Topic) result.getContent();
            if(page.isAdded()) {
                // The title bar picks up the new name and installs the header fade listener.
                TopicDetailFragment.updateTitleBar(page);
                // The header is added once, created lazily and not selectable; later results just
                // rebind it with the new topic.
                if(page.listView.getHeaderViewsCount() <= 0) {
                    if(page.headerView == null) {
                        page.headerView = page.createHeaderView();
                    }
                    page.listView.addHeaderView(page.headerView, null, false);
                } else {
                    ((TopicDetailHeader)page.headerView).bind(page.topic, page.fromMusic);
                }
            }
        }
    }
}
