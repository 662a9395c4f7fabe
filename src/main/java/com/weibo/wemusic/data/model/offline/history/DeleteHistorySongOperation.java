/*
 * Deletes songs from play history. preExecute removes their keys from the lists returned by
 * getSearchList and getFriendList and refreshes both. It then hands this operation to a
 * DeleteHistorySongTask on TaskExecutor for database and cache cleanup. execute sends the delete
 * through SongSyncManager. The song list can be grown, trimmed or replaced before the operation
 * runs, and equality depends only on that list.
 */
package com.weibo.wemusic.data.model.offline.history;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.list.HistoryList;
import com.weibo.wemusic.data.list.RecentPlayList;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.manager.SongSyncManager;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.offline.BaseOfflineOperation;
import com.weibo.wemusic.data.model.offline.IOperationExecutedListener;
import com.weibo.wemusic.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;

public class DeleteHistorySongOperation extends BaseOfflineOperation {

    private static final long serialVersionUID = 1L;

    /**
     * Package-private so that DeleteHistorySongTask can read it directly.
     */
    ArrayList<Song> mSongs = new ArrayList<Song>();

    /**
     * Appends each song not already present by equals. Null or empty input changes nothing.
     */
    public void addSongs(ArrayList<Song> songs) {
        if (FormatUtil.isNotEmpty(songs)) {
            for (Song song : songs) {
                if (!mSongs.contains(song)) {
                    mSongs.add(song);
                }
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Two operations are equal when their song lists hold equal songs in the same order, which
        // matches hashCode below.
        if (obj != null && obj instanceof DeleteHistorySongOperation) {
            return ((DeleteHistorySongOperation) obj).getSongs().equals(getSongs());
        } else {
            return false;
        }
    }

    @Override
    public boolean execute(final IOperationExecutedListener listener) {
        return SongSyncManager.getInstance().deleteSongs(mSongs, new TaskFinishedListener() {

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

    public ArrayList<Song> getSongs() {
        return mSongs;
    }

    @Override
    public int hashCode() {
        return mSongs.hashCode();
    }

    @Override
    public void preExecute() {
        HistoryList historyLoader = SongListFactory.getInstance().getSearchList();
        RecentPlayList recentLoader = SongListFactory.getInstance().getFriendList();
        List<String> keys = SongDataManager.extractSongKeys(mSongs, false);
        historyLoader.removeSongs(keys, false);
        historyLoader.notifyRefreshed(true);
        recentLoader.removeSongs(keys, false);
        recentLoader.notifyRefreshed(true);
        // The task keeps a reference to this operation and reads mSongs when it runs, not when it
        // is scheduled.
        TaskExecutor.getInstance().execute(new DeleteHistorySongTask(this));
    }

    /**
     * Removes the given songs and returns those it did not find. With mSongs [a, b] and input [b,
     * b, c], mSongs becomes [a] and [b, c] is returned, because the first b was already removed
     * when the second is checked. If either list is null or empty, an empty list is returned
     * without checking anything.
     */
    public ArrayList<Song> removeSongs(ArrayList<Song> songs) {
        ArrayList<Song> unRemovedSongs = new ArrayList<Song>();
        if (!FormatUtil.isNotEmpty(songs) || !FormatUtil.isNotEmpty(mSongs)) {
            return unRemovedSongs;
        }
        for (Song song : songs) {
            if (mSongs.contains(song)) {
                mSongs.remove(song);
            } else {
                unRemovedSongs.add(song);
            }
        }
        return unRemovedSongs;
    }

    /**
     * Copies into the existing list, so the object returned by getSongs stays the same. Null or
     * empty input leaves the songs unchanged.
     */
    public void resetSongs(ArrayList<Song> songs) {
        if (FormatUtil.isNotEmpty(songs)) {
            mSongs.clear();
            mSongs.addAll(songs);
        }
    }

    public void setSongs(ArrayList<Song> songs) {
        mSongs = songs;
    }

    @Override
    public String toString() {
        return super.toString() + " 歌曲数：" + mSongs.size();
    }
}
