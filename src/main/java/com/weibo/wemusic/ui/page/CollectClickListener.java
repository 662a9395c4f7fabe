/*
 * Forwards every click on the header's collect button to TopicDetailFragment.onCollectClick, which
 * chooses between the uncollect dialog, a login prompt and collecting directly.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;

final class CollectClickListener implements View.OnClickListener {
    final TopicDetailFragment page;

    CollectClickListener(TopicDetailFragment topicdetailfragment) {
        super();
        page = topicdetailfragment;
    }

    @Override
    public final void onClick(View view) {
        TopicDetailFragment.onCollectClick(page);
	}
}
