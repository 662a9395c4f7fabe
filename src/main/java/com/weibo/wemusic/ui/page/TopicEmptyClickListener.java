/*
 * Routes taps on the topic page's empty layout to refreshTopics, which retries the load and
 * redraws the states.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;

final class TopicEmptyClickListener implements View.OnClickListener {

    final TopicListFragment owner;    

    TopicEmptyClickListener(TopicListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        this.owner.refreshTopics();
    }

}
