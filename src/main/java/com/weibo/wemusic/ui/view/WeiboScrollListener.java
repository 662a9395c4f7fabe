/*
 * Watches the weibo list's scroll state. A touch scroll or fling stops auto-scrolling, and
 * reaching idle may load the next page and logs the first scroll for each song.
 */
package com.weibo.wemusic.ui.view;

import android.widget.AbsListView;
import android.widget.Toast;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.data.manager.StatLogger;

final class WeiboScrollListener implements AbsListView.OnScrollListener {
	final PlayerWeiboView playerWeiboView;

	WeiboScrollListener(PlayerWeiboView playerWeiboView) {
		this.playerWeiboView = playerWeiboView;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		default:
			return;
		// Any user-driven scroll cancels the queued auto-scroll run and clears the flag, the same
		// steps as stopAutoScroll.
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			this.playerWeiboView.handler.removeCallbacks(this.playerWeiboView.autoScrollTask);
			this.playerWeiboView.autoScrolling = false;
			return;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// With 20 loaded entries at positions 0 to 19, a last visible position of 20 or more
			// means the list is shown past its data, so more is requested.
			if ((this.playerWeiboView.weiboHolder != null) && (view.getLastVisiblePosition() >= this.playerWeiboView.weiboHolder.getDataSize())) {
				if (HttpUtil.isNetworkAvailable()) {
					// Skips a second request while a page is still loading, but still refreshes
					// the adapter.
					if(!this.playerWeiboView.weiboHolder.isLoadingMore()){
						this.playerWeiboView.weiboHolder.loadNextPage();
					}
					this.playerWeiboView.weiboAdapter.notifyDataSetChanged();

				} else {
					// When offline, a short toast is shown instead of loading.
					Toast.makeText(MusicApplication.getInstance(), R.string.more_weibo, 0).show();
				}
			}
			// scrollReported resets in setSong, so this logs once per song.
			if (!this.playerWeiboView.scrollReported) {
				this.playerWeiboView.scrollReported = true;
				StatLogger.logPlayCenter("微博页滑动查看微博");
			}

		}
	}
}
