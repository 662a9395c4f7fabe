/*
 * Shares one bound weibo when its comment row is clicked, after logging a statistics event. The
 * Context comes from the owning WeiboCommentAdapter.
 */
package com.weibo.wemusic.ui.adapter;

import android.view.View;

import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.data.model.Weibo;
import com.weibo.wemusic.util.WeiboShareUtils;

final class WeiboTextClickListener implements android.view.View.OnClickListener {

	private final Weibo weibo;
	
	final WeiboCommentAdapter adapter;

	WeiboTextClickListener(WeiboCommentAdapter adapter, Weibo weibo) {
		this.adapter = adapter;
		this.weibo = weibo;
	}
	
	@Override
	public final void onClick(View view) {
		StatLogger.logNewSongDetail("点击微博正文");
		WeiboShareUtils.shareWeibo(adapter.context, weibo);
	}
}
