/*
 * Calls loadMore on the owning TopicListFragment whenever the view this listener is attached to is
 * clicked.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;

final class LoadMoreClickListener implements View.OnClickListener {
    final TopicListFragment page;

    LoadMoreClickListener(TopicListFragment topiclistfragment) {
        super();
        page = topiclistfragment;
    }

    @Override
    public final void onClick(View view) {
        page.loadMore();
    }
}
