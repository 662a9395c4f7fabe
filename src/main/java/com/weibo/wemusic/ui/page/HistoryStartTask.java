/*
 * First-load setup for the history page, run from createLoadTask. When no adapter is attached, it
 * registers for download-state broadcasts, flags the source and loads data. It shows a one-time
 * notice dialog, then starts syncing the listened status of the songs in the source.
 */
package com.weibo.wemusic.ui.page;

import android.content.IntentFilter;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.manager.SongStatusSyncManager;
import com.weibo.wemusic.util.DialogUtil;
import com.weibo.wemusic.util.LocalBroadcasts;
import com.weibo.wemusic.util.PreferenceUtil;

/**
 * 刷新界面任务
 */
final class HistoryStartTask implements Runnable {
    private final HistoryFragment history;

    HistoryStartTask(HistoryFragment history) {
        this.history = history;
    }

    @Override
    public final void run() {
        // While an adapter is attached a run does nothing, so the receiver is not registered
        // twice.
        if (!history.hasAdapter()) {
            // 监听歌曲刷新数据
            IntentFilter filter = new IntentFilter("action_down_song_state_changed");
            LocalBroadcasts.registerReceiver(history.updateReceiver, filter);
            history.onListFlag(history.songSource, true);
            history.loadData();
            // The preference is marked right after the dialog is shown, so it appears only until
            // that mark is stored.
            if (!PreferenceUtil.isShowHistorySync()) {
                DialogUtil.showDialogByResIds(history.getActivity(), R.string.my_music_listened,
                        R.string.my_music_listened_weibo, 0, R.string.i_know);
                PreferenceUtil.markHistorySyncShown();
            }

            // 同步收听状态
            SongStatusSyncManager.getInstance().syncSongStatus(history.songSource, true);
        }
    }
}
