/*
 * Toggles the subscription to a program's author from the detail header. A logged-in user with a
 * known author flips the subscription, sees the header rebound and a confirmation, and an offline
 * operation carrying the new state is queued; without an author a message dialog appears instead,
 * and without login a login dialog is shown.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;
import android.widget.Toast;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.data.manager.offline.OfflineOperationManager;
import com.weibo.wemusic.data.model.offline.podcast.PodcastSubscribeOperation;
import com.weibo.wemusic.ui.view.PodcastSongListHeaderView;
import com.weibo.wemusic.ui.view.WeiboLoginDialog;
import com.weibo.wemusic.util.DialogUtil;

final class PodcastDetailSubscribeClickListener implements View.OnClickListener {
	final PodcastDetailFragment page;
	private final PodcastSongListHeaderView headerView;

	PodcastDetailSubscribeClickListener(PodcastDetailFragment page, PodcastSongListHeaderView headerView) {
		this.page = page;
		this.headerView = headerView;
	}

	@Override
	public final void onClick(View arg0) {
		if (LoginManager.isLoggedIn()) {
			if (page.author != null) {
				// The local state flips first, so the header, the message and the queued operation
				// all use the new state; e.g. subscribed before means the cancel toast and false
				// in the operation.
				page.author.subscribeOrCancel();
				headerView.bindSong(page.song, page.author);
				if(page.author.isSubscribed()){
					DialogUtil.showMessageDialog(page.activity, R.string.podcast_subscribe_msg, null);
				}else{
					Toast.makeText(page.activity, R.string.toast_podcast_cancel_subscribe, Toast.LENGTH_SHORT).show();
				}
				PodcastSubscribeOperation operation = new PodcastSubscribeOperation(page.author.isSubscribed(), page.author.getAuthorId());
				OfflineOperationManager.getInstance().addOperation(operation);
			} else {
				DialogUtil.showMessageDialog(page.activity, R.string.podcast_subscribe_anchor_is_null, null);
			}
		} else {
			WeiboLoginDialog.show(page.activity, page.getResources().getString(R.string.play_login_subscribe), new SongLoginReceiver(this, headerView));
		}
	}
}
