/*
 * Play-history song list built on BaseSongListFragment, with support for deleting songs. A
 * deletion removes songs from the song source, queues a DeleteHistorySongOperation with
 * OfflineOperationManager, and then notifies the source. The first load runs through
 * HistoryStartTask from createLoadTask. Later song-state broadcasts reach HistoryUpdateReceiver,
 * which posts HistoryRefreshTask on loadHelper; that task uses lastRefreshTime to redraw the list
 * no more than about once a second.
 */
package com.weibo.wemusic.ui.page;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Bundle;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.manager.offline.OfflineOperationManager;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.offline.history.DeleteHistorySongOperation;
import com.weibo.wemusic.ui.adapter.SongListAdapter;
import com.weibo.wemusic.util.LocalBroadcasts;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放历史Fragment
 */
public final class HistoryFragment extends BaseSongListFragment implements SongDeleteCallback {
    /**
     * Action Log名称
     */
    private static final String behaviorName = MusicApplication.getInstance().getString(R.string.behavior_page_my_history);

    /**
     * 删除歌曲
     * @param activity - Activity
     * @param list - 要删除的歌曲列表
     * @param synch - 删除标记
     */
    @Override
    public final void deleteSongs(Activity activity, ArrayList<Song> list, boolean synch) {
        // The source removes songs by key, so keys are extracted from the song objects. The synch
        // flag is not read here.
        List<String> removedSongs = SongDataManager.extractSongKeys(list, false);

        // 从缓存数据中删除歌曲
        songSource.removeSongs(removedSongs, true);
        // Local removal comes first, then the queued operation, and notifyRefreshed runs last,
        // after both changes.
        deleteHistorySongs(list);
        songSource.notifyRefreshed(true);
        // Finishes the activity that was passed in, not this fragment's own host.
        activity.finish();
    }

    /**
     * 删除歌曲
     * @param song - 要删除的歌曲
     * @param synch - 删除标记
     */
    @Override
    public final void deleteSong(Song song, boolean synch) {
        // Removes the song by key, then wraps it in a one-element list so the same queued
        // operation handles it.
        songSource.deleteSong(song.getKey());

        // 删除最近听过的歌曲
        ArrayList<Song> deletedSongs = new ArrayList<Song>();
        deletedSongs.add(song);
        deleteHistorySongs(deletedSongs);
        songSource.notifyRefreshed(true);
    }

    /**
     * 添加要被删除的操作到操作管理器
     * @param deletedSongs - 被删除的歌曲列表
     */
    private static void deleteHistorySongs(ArrayList<Song> deletedSongs) {
        // 删除最近听过的歌曲
        DeleteHistorySongOperation operation = new DeleteHistorySongOperation();
        // The operation is handed to OfflineOperationManager rather than run here.
        operation.setSongs(deletedSongs);
        OfflineOperationManager.getInstance().addOperation(operation);
    }

    @Override
    public final void initViews() {
        super.initViews();
        titleBar.setTitleRes(R.string.my_music_listened);
    }

    @Override
    protected final void showEmptyHint() {
        emptyView.setEmptyTextRes(R.string.have_no_history_song);
    }

    /**
     * 获取页面名称
     * @return 页面名称
     */
    @Override
    public final String getPageName() {
        return behaviorName;
    }

    /**
     * Time of the last redraw in HistoryRefreshTask. It starts at 0, so the first refresh redraws
     * at once.
     */
    long lastRefreshTime;

    /**
     * 刷新任务
     */
    Runnable refreshTask = new HistoryRefreshTask(this);

    /**
     * Registered by HistoryStartTask for download-state changes and unregistered in onDestroy.
     */
    BroadcastReceiver updateReceiver = new HistoryUpdateReceiver(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The source and adapter are assigned before super.onCreate, so they are already set while
        // the base class's onCreate runs.
        songSource = SongListFactory.getInstance().getSearchList();// 歌曲source
        songAdapter = new SongListAdapter(activity, songSource);

        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        LocalBroadcasts.unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    @Override
    protected final Runnable createLoadTask() {
        // Every load goes through HistoryStartTask, which does its work only while no adapter is
        // attached.
        return new HistoryStartTask(this);
    }
}
