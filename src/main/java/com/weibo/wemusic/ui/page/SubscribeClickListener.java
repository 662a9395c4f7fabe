/*
 * Handles the subscribe button in the author header. A logged-in user toggles the subscription on
 * the page's author at once, and the header is rebound. A dialog follows a subscribe and a toast
 * follows a cancel, and the new state is queued with the offline operation manager. Otherwise a
 * login dialog is shown whose receiver performs the same toggle once login succeeds.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.data.manager.offline.OfflineOperationManager;
import com.weibo.wemusic.data.model.offline.podcast.PodcastSubscribeOperation;
import com.weibo.wemusic.ui.view.WeiboLoginDialog;
import com.weibo.wemusic.ui.view.PodcastAuthorHeaderView;
import com.weibo.wemusic.util.DialogUtil;

final class SubscribeClickListener implements OnClickListener {
	final PodcastAuthorPage page;
	private final PodcastAuthorHeaderView headerView;
	SubscribeClickListener(PodcastAuthorPage podcastauthorpage, PodcastAuthorHeaderView podcastauthorheaderview) {
		page = podcastauthorpage;
		headerView = podcastauthorheaderview;
	}

	@Override
	public void onClick(View v) {
		if (LoginManager.isLoggedIn()) {
			// A tap before the author has resolved does nothing.
			if (page.author!=null) {
				page.author.subscribeOrCancel();
				headerView.bindAuthor(page.author);
				if (page.author.isSubscribed()) {
					DialogUtil.showMessageDialog(page.activity, R.string.podcast_subscribe_msg, null);
				}else {
					Toast.makeText(page.activity, R.string.toast_podcast_cancel_subscribe, Toast.LENGTH_SHORT).show();
				}
				// The operation is built after toggling, so it carries the resulting subscribed
				// state and the author's id.
				PodcastSubscribeOperation podcastSubscribeOp = new PodcastSubscribeOperation(page.author.isSubscribed(), page.author.getAuthorId());
				OfflineOperationManager.getInstance().addOperation(podcastSubscribeOp);
			}
		}else {
			WeiboLoginDialog.show(page.activity,page.getResources().getString(R.string.play_login_subscribe),new SubscribeLoginReceiver(this, headerView));
		}
	}
}
