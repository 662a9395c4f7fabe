package com.weibo.wemusic.ui.view;

import com.weibo.wemusic.data.list.LoadListener;

final class PlayerWeiboCallback implements LoadListener {
	final PlayerWeiboView playerWeiboView;

	PlayerWeiboCallback(PlayerWeiboView paramPlayerWeiboView) {
		this.playerWeiboView = paramPlayerWeiboView;
	}

	@Override
	public final void onLoadStart() {
		this.playerWeiboView.updateVisibility();
	}

	@Override
	public final void onLoadProgress(int paramInt) {
		this.playerWeiboView.updateVisibility();
	}

	@Override
	public final void onLoadEnd(boolean result) {
		this.playerWeiboView.updateVisibility();
		if (playerWeiboView.listener != null)
			this.playerWeiboView.listener.onRefresh();
	}
}
