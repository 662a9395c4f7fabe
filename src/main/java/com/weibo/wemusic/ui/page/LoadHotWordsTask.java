/*
 * Requests 10 hot search words through the shared GET request pool. HotWordsParser parses the
 * response and HotWordsCallback receives the result.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.cache2.GetRequestPool;
import com.weibo.wemusic.data.parser.HotWordsParser;

/**
 * 加载热词数据
 */
final class LoadHotWordsTask implements Runnable {
	final HotWordsFragment fragment;

	LoadHotWordsTask(HotWordsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		String url = String.format(ApiUrls.popularSearchAll, Integer.valueOf(10));
		GetRequestPool.getInstance().getOrCreate(url,
				new HotWordsParser(), new HotWordsCallback(this.fragment));
	}
}
