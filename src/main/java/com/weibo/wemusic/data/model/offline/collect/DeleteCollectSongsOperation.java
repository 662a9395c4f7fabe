/*
 * Unlikes a set of songs. preExecute drops their keys from the collect list, refreshes it and
 * schedules removal of their cached files. execute then sends the unlike request through
 * SongLikeManager and reports whether the result code was 200.
 */
package com.weibo.wemusic.data.model.offline.collect;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.list.CollectSongLoader;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.manager.CacheCleanupManager;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.manager.SongLikeManager;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.model.offline.IOperationExecutedListener;

public class DeleteCollectSongsOperation extends BaseCollectSongOperation {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean execute(final IOperationExecutedListener listener) {
        // The listener is optional, and any code other than 200 counts as failure.
        return SongLikeManager.getInstance().unlikeSongs(mSongs, new TaskFinishedListener() {

            @Override
            public void onTaskFinished(TaskResult result) {
                if (result.getCode() == 200) {
                    if (listener != null) {
                        listener.onOperationExecuted(result, true);
                    }
                } else {
                    if (listener != null) {
                        listener.onOperationExecuted(result, false);
                    }
                }
            }
        });
    }

    @Override
    public void preExecute() {
        CollectSongLoader loader = SongListFactory.getInstance().getCollectSongLoader();
        loader.removeSongs(SongDataManager.extractSongKeys(mSongs, false), false);
        loader.notifyRefreshed(true);
        // The runnable reads mSongs when it runs. A setSongs call made after preExecute therefore
        // changes which list has its cached files removed.
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                CacheCleanupManager.getInstance().removeCachedSongs(mSongs, true);
            }
        });
    }

    @Override
    public String toString() {
        // The parent label already contains the count, so the song count appears twice in this
        // text.
        return super.toString() + " 歌曲数：" + mSongs.size();
    }
}
