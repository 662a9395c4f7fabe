/*
 * Handles confirmation of the uncollect dialog from TopicDetailFragment.onCollectClick: marks the
 * header uncollected, then queues the delete-collect operation and shows a toast.
 */
package com.weibo.wemusic.ui.page;

import android.app.AlertDialog;

import com.weibo.wemusic.ui.view.TopicDetailHeader;
import com.weibo.wemusic.util.DialogUtil;

final class UncollectDialogListener extends DialogUtil.DialogCallbackAdapter {
    final TopicDetailFragment page;

    UncollectDialogListener(TopicDetailFragment topicdetailfragment) {
        super();
        page = topicdetailfragment;
    }

	@Override
	public final void onConfirm(AlertDialog alertdialog, boolean flag) {
		((TopicDetailHeader)page.getHeaderView()).setCollected(false);
		page.setTopicCollected(page.topic, false);
	}
}
