/*
 * A song list of music stored on the device, with no network side: the parser and both URL
 * builders return null, the load callback does nothing, and paging is off. loadLocalSongs notifies
 * the listener and then scans on a background LocalScanTask, which replaces this list's keys and
 * calls onFinish.
 */
package com.weibo.wemusic.data.list;

import android.os.Handler;
import android.os.Looper;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.parser.Parser;

public final class LocalList extends AbstractSongList {
	protected Handler mainHandler = new Handler(Looper.getMainLooper());

	LocalList() {
		super(0);
		title = MusicApplication.getInstance().getResources().getString(R.string.list_local);
		// Paging is off from the start because every song comes from a single scan.
		hasMore = false;
	}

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
	protected final void afterLoad() {}

	@Override
	public final boolean hasNextPage() {
		return false;
	}

	public final void loadLocalSongs(LocalListener listener) {
		if (listener != null)
			listener.onStart();
		TaskExecutor.getInstance().execute(new LocalScanTask(this, listener));
	}

	@Override
	public final void onTaskFinished(TaskResult taskObj) {}

	@Override
	public final int getTotalCount() {
		return getSongCount();
	}

	public interface LocalListener {

		void onStart();

		void onFinish();
	}
}
