/*
 * Turns off auto-caching of liked songs. preExecute saves the preference as false, queues songs in
 * the cache controller, and removes the cached files for the collect list on a TaskExecutor
 * thread. execute then sends the request with false and reports the outcome.
 */
package com.weibo.wemusic.data.model.offline.collect;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.list.CollectSongLoader;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.manager.CacheCleanupManager;
import com.weibo.wemusic.data.manager.SongLikeManager;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.model.offline.IOperationExecutedListener;
import com.weibo.wemusic.songcache.SongCacheController;
import com.weibo.wemusic.util.PreferenceUtil;

public class DeleteCacheSongsOperation extends BaseCacheSongsOperation {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean execute(final IOperationExecutedListener listener) {
        // A non-null listener gets true only for code 200 and false for any other code.
        return SongLikeManager.getInstance().requestAutoCacheList(false, new TaskFinishedListener() {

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
        PreferenceUtil.setCacheCollectSongList(false);
        SongCacheController.getInstance().queueAllSongs();
        // The cleanup runs on the executor, so preExecute returns before the cached songs are
        // removed. The collect loader is also looked up when the task runs, not when it is
        // scheduled.
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                CollectSongLoader collectLoader = SongListFactory.getInstance().getCollectSongLoader();
                CacheCleanupManager.getInstance().removeCachedSongsOfAlbum(collectLoader);
            }
        });
    }
}
