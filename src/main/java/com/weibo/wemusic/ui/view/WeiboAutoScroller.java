/*
 * Scrolls the weibo list by 2 pixels over 1 ms and reposts itself on the view's handler, repeating
 * until autoScrolling turns false.
 */
package com.weibo.wemusic.ui.view;

final class WeiboAutoScroller implements Runnable {
	final PlayerWeiboView playerWeiboView;

	WeiboAutoScroller(PlayerWeiboView playerWeiboView) {
		this.playerWeiboView = playerWeiboView;
	}

	@Override
	public final void run() {
		// Removing first keeps at most one copy of this task queued.
		this.playerWeiboView.handler.removeCallbacks(this);
		if (this.playerWeiboView.autoScrolling) {
			this.playerWeiboView.weiboList.smoothScrollBy(2, 1);
			this.playerWeiboView.handler.post(this);
		}
	}
}
