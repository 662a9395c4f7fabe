/*
 * Handles the finished request that the author page starts when it was opened with a song id
 * instead of an author id. The returned song is mapped to its author through the shared author
 * pool, and that author is stored on the page and on its song list. Then, only while the page is
 * still attached, the header is rebound, the tab views are shown and loading begins.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.cache2.PodcastAuthorPool;
import com.weibo.wemusic.data.list.PodcastAuthorSongList;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.ui.view.PodcastAuthorHeaderView;

final class AuthorLoadCallback implements TaskFinishedListener {
	final PodcastAuthorPage page;
	AuthorLoadCallback(PodcastAuthorPage podcastauthorpage) {
		page = podcastauthorpage;
	}

	@Override
	public void onTaskFinished(TaskResult result) {
		// Any other result, including a null one, leaves the page's author unchanged and skips all
		// view work.
		if (result != null&&result.getContent()!=null&&result.getContent() instanceof Song) {
			Song song = (com.weibo.wemusic.data.model.Song) result.getContent();
			page.author = PodcastAuthorPool.getInstance().getAuthorOfSong(song);
			((PodcastAuthorSongList)page.songSource).setAuthor(page.author);
		}else {
			return;
		}
		if (page.isAdded()) {
			if (page.getHeaderView() != null) {
				((PodcastAuthorHeaderView)page.getHeaderView()).bindAuthor(page.author);
			}
			if (page.author!=null&&page.getHeaderViews()!=null) {
				for (View view : page.getHeaderViews()) {
					view.setVisibility(View.VISIBLE);
				}
			}
		    page.loadData();
		}
	}
}
