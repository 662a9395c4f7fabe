/*
 * Turns on auto-caching of liked songs. preExecute saves the preference and starts caching every
 * song locally. execute asks SongLikeManager for the auto-cache list with true and passes the
 * result to the listener.
 */
package com.weibo.wemusic.data.model.offline.collect;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.manager.SongLikeManager;
import com.weibo.wemusic.data.model.offline.IOperationExecutedListener;
import com.weibo.wemusic.songcache.SongCacheController;
import com.weibo.wemusic.util.PreferenceUtil;

public class AddCacheSongsOperation extends BaseCacheSongsOperation {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean execute(final IOperationExecutedListener listener) {
        // Returns whatever requestAutoCacheList returns. A non-null listener gets true only when
        // the result code is exactly 200; any other code reports false.
        return SongLikeManager.getInstance().requestAutoCacheList(true, new TaskFinishedListener() {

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
        PreferenceUtil.setCacheCollectSongList(true);
        SongCacheController.getInstance().cacheAllSongs();
    }
}
