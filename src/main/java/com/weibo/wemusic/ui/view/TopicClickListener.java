/*
 * Click listener for one topic item that forwards its fixed position to the NewSongTopicView
 * callback. When no callback is set yet, the click is ignored.
 */
package com.weibo.wemusic.ui.view;

import android.view.View;

final class TopicClickListener implements View.OnClickListener {

    final NewSongTopicView topicView;
    private final int position;

    TopicClickListener(NewSongTopicView topicView, int position) {
        this.topicView = topicView;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        if (topicView.callback != null) {
            topicView.callback.onItemSelected(position);
        }
    }
}
