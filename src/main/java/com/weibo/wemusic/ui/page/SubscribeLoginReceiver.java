/*
 * Completes a subscribe tap that needed a login, mirroring the logged-in path of
 * SubscribeClickListener. On successful login it toggles the page's author subscription, rebinds
 * the header, and shows the subscribe dialog or cancel toast. It then queues the resulting state
 * as an offline operation. Nothing happens if the author is null.
 */
package com.weibo.wemusic.ui.page;

import android.widget.Toast;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.manager.login.LoginStatusReceiver;
import com.weibo.wemusic.data.manager.offline.OfflineOperationManager;
import com.weibo.wemusic.data.model.offline.podcast.PodcastSubscribeOperation;
import com.weibo.wemusic.ui.view.PodcastAuthorHeaderView;
import com.weibo.wemusic.util.DialogUtil;

final class SubscribeLoginReceiver extends LoginStatusReceiver {
	final SubscribeClickListener listener;
	private final PodcastAuthorHeaderView headerView;
	SubscribeLoginReceiver(SubscribeClickListener subscribeclicklistener, PodcastAuthorHeaderView podcastauthorheaderview) {
		listener = subscribeclicklistener;
		headerView = podcastauthorheaderview;
	}

	@Override
	public void onLoginSuccess() {
		// The page is reached through the click listener, so the author used here is whatever the
		// page holds when login completes.
		if (listener.page.author!=null) {
			listener.page.author.subscribeOrCancel();
			headerView.bindAuthor(listener.page.author);
			if (listener.page.author.isSubscribed()) {
				DialogUtil.showMessageDialog(listener.page.activity, R.string.podcast_subscribe_msg, null);
			}else {
				Toast.makeText(listener.page.activity, R.string.toast_podcast_cancel_subscribe, Toast.LENGTH_SHORT).show();
			}
			PodcastSubscribeOperation podcastSubscribeOp = new PodcastSubscribeOperation(listener.page.author.isSubscribed(), listener.page.author.getAuthorId());
			OfflineOperationManager.getInstance().addOperation(podcastSubscribeOp);
		}
	}
}
