/*
 * Removes a radio from the collection. preExecute clears the collected flag and removes the radio
 * from RadioDownloadController. It then refreshes the album cache and discards the radio's offline
 * song cache on a background task. execute makes the same detail request as the add operation and
 * reports success only on HTTP 200.
 */
package com.weibo.wemusic.data.model.offline.radio;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.a.radio.RadioDownloadController;
import com.weibo.wemusic.data.list.DataManagerRegistry;
import com.weibo.wemusic.data.list.OfflineSongList;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.manager.CacheCleanupManager;
import com.weibo.wemusic.data.manager.RadioDataManager;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.model.offline.IOperationExecutedListener;

public class DeleteCollectRadioOperation extends BaseCollectRadioOperation {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean execute(final IOperationExecutedListener listener) {
		// Success depends only on the HTTP code; the reply content is ignored.
		return RadioDataManager.getInstance().requestRadioDetail(mRadio, new TaskFinishedListener() {
			@Override
			public void onTaskFinished(TaskResult result) {
				if (result.getCode() == 200) {
					if (listener != null) {
						listener.onOperationExecuted(result, true);
					}
				} else if (listener != null) {
					listener.onOperationExecuted(result, false);
				}
			}
		});
	}
	
	@Override
	public void preExecute() {
		// The flag is cleared before removeRadio, which mirrors the order in the add operation.
		mRadio.setCollected(false);
		RadioDownloadController.getInstance().removeRadio(mRadio);
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				DataManagerRegistry.getInstance().getAlbumCache().notifyRefreshed();
				// The offline song list is looked up by radio id, so each radio's cache is handled
				// on its own.
				OfflineSongList tmpList = SongListFactory.getInstance().getOfflineSongList(mRadio.getId());
				// Cleanup is given the list while it still holds its contents, before reset and
				// clearCache empty it.
				CacheCleanupManager.getInstance().removeCachedSongsOfCollection(tmpList);
				tmpList.reset();
				tmpList.clearCache();
			}
		});
	}

}
