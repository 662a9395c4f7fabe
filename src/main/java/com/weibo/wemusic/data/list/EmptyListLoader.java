/*
 * Song list with nothing to load: it builds no parser and no URLs (null), does nothing after
 * loading and reports no next page.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.data.parser.Parser;

/**
 * 空列表
 */
public final class EmptyListLoader extends AbstractSongList {
	
	@Override
	protected final Parser createRequest() {
		return null;
	}
	
	
	@Override
	protected final String buildPageUrl(int page) {
		return null;
	}

	@Override
	protected final String buildRangeUrl(int offset) {
		return null;
	}

	@Override
	protected final void afterLoad() {
		
	}

	@Override
	public  final boolean hasNextPage() {
		return false;
	}
}
