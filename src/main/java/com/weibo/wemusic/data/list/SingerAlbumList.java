/*
 * Paged album list for one singer, built on PagedListCache. Each URL carries the page, the singer
 * id and DEFAULT_PAGESIZE, and replies are parsed as SingerAlbums. The first page replaces the
 * items, later pages append to them, and the total follows the server count. Nothing is cached
 * locally.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.async.RequestTask;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.model.SingerAlbums;
import com.weibo.wemusic.data.parser.Parser;
import com.weibo.wemusic.data.parser.SimpleParser;

public final class SingerAlbumList extends PagedListCache {
	// ==================================================
	// variables
	// ==================================================

	private long singerId = -1L;

	// ==================================================
	// constructor
	// ==================================================

	public SingerAlbumList(long singerId) {
		this.singerId = singerId;
	}

	// ==================================================
	// Overiden Methods
	// ==================================================

	@Override
	protected final boolean handleResult(TaskResult taskResult) {
		// The page number is read from the task before the content type is checked.
		int page = (Integer) ((RequestTask) taskResult.getTask()).getResult();

		if (taskResult.getContent() instanceof SingerAlbums) {
			SingerAlbums newList = (SingerAlbums) taskResult.getContent();
			total = newList.getCount();

			if (page <= 1) {
				// A first page of at most DEFAULT_PAGESIZE albums resets the page counter to 1.
				if (newList.getDataSize() <= DEFAULT_PAGESIZE) {
					this.page = 1;
				}
				setItems(newList.getAlbums());
			} else {
				// Later pages keep their page number and add their albums after the existing ones.
				this.page = page;
				appendItems(newList.getAlbums());
			}

			return true;
		}

		return false;
	}

	@Override
	protected final String buildUrl(int page) {
		return String.format(ApiUrls.listAlbums, page, singerId, DEFAULT_PAGESIZE);
	}

	@Override
	protected final Parser createParser() {
		return new SimpleParser(SingerAlbums.class);
	}

	@Override
	protected final void saveToCache() {
	}
	
}
