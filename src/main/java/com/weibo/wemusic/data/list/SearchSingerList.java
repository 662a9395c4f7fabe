/*
 * Paged singer search for one keyword, built on PagedListCache. URLs carry the page,
 * DEFAULT_PAGESIZE and the URL-encoded keyword, and replies are parsed as SearchSingers. The first
 * page replaces the items, later pages append to them, and the total follows the server count.
 * saveToCache does nothing, so results live only in memory.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.async.RequestTask;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.model.SearchSingers;
import com.weibo.wemusic.data.parser.Parser;
import com.weibo.wemusic.data.parser.SimpleParser;

import java.net.URLEncoder;

public final class SearchSingerList extends PagedListCache {
	// ==================================================
	// variables
	// ==================================================

	private String keyword;

	// ==================================================
	// constructor
	// ==================================================

	public SearchSingerList(String keyword) {
		this.keyword = keyword;
	}

	// ==================================================
	// Overiden Methods
	// ==================================================

	@Override
	protected final boolean handleResult(TaskResult taskResult) {
		// A null result or any content other than SearchSingers returns false without touching the
		// items or the page.
		if (taskResult != null && taskResult.getContent() instanceof SearchSingers) {
			int page = (Integer) ((RequestTask) taskResult.getTask()).getResult();

			SearchSingers newList = (SearchSingers) taskResult.getContent();
			total = newList.getCount();

			if (page <= 1) {
				// Example: a first page of DEFAULT_PAGESIZE or fewer singers sets the page counter
				// back to 1; a larger first page leaves it unchanged.
				if (newList.getDataSize() <= DEFAULT_PAGESIZE) {
					this.page = 1;
				}
				setItems(newList.getSingers());
			} else {
				this.page = page;
				appendItems(newList.getSingers());
			}

			return true;
		}

		return false;
	}

	@Override
	protected final String buildUrl(int page) {
		// URLEncoder.encode with one argument encodes with the platform default charset.
		return String.format(ApiUrls.searchSinger, page, DEFAULT_PAGESIZE, URLEncoder.encode(keyword));
	}

	@Override
	protected final Parser createParser() {
		return new SimpleParser(SearchSingers.class);
	}

	@Override
	protected final void saveToCache() {
	}
	
}
