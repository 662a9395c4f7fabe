/*
 * Forwards load events from a weibo list loader to its PlayerWeiboView: each start, progress and
 * end re-runs updateVisibility, and the end also calls the view's refresh listener when one is
 * set.
 */
package com.weibo.wemusic.ui.view;

import com.weibo.wemusic.data.list.LoadListener;

final class PlayerWeiboCallback implements LoadListener {
	final PlayerWeiboView playerWeiboView;

	PlayerWeiboCallback(PlayerWeiboView playerWeiboView) {
		this.playerWeiboView = playerWeiboView;
	}

	@Override
	public final void onLoadStart() {
		this.playerWeiboView.updateVisibility();
	}

	@Override
	public final void onLoadProgress(int progress) {
		this.playerWeiboView.updateVisibility();
	}

	@Override
	public final void onLoadEnd(boolean result) {
		this.playerWeiboView.updateVisibility();
		// The listener comes from the PlayerWeiboView constructor and may be null.
		if (playerWeiboView.listener != null)
			this.playerWeiboView.listener.onRefresh();
	}
}
