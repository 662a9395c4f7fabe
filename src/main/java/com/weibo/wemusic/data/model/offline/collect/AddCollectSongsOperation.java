/*
 * Likes a set of songs. preExecute inserts their keys at the top of the collect list and refreshes
 * it. execute then sends the like request through SongLikeManager and reports the outcome.
 */
package com.weibo.wemusic.data.model.offline.collect;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.list.CollectSongLoader;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.manager.SongLikeManager;
import com.weibo.wemusic.data.model.offline.IOperationExecutedListener;

public class AddCollectSongsOperation extends BaseCollectSongOperation {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean execute(final IOperationExecutedListener listener) {
        // Sends the inherited mSongs list. A listener, if present, gets true for code 200 and
        // false for every other code.
        return SongLikeManager.getInstance().likeSongs(mSongs, new TaskFinishedListener() {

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
        // Index 0 puts the new songs ahead of the existing entries, so they show first after the
        // refresh.
        loader.insertSongs(0, SongDataManager.extractSongKeys(mSongs, false));
        loader.notifyRefreshed(true);
    }

    @Override
    public String toString() {
        // Appends the song count to the parent label.
        return super.toString() + " 歌曲数：" + mSongs.size();
    }
}
