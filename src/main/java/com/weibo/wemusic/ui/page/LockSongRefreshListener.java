/*
 * Song refresh listener that ignores its arguments and posts code 0 to the lock activity's
 * delayHandler, the same code PlayStateReceiver sends on a song change.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.data.model.Song;

final class LockSongRefreshListener
    implements Song.ISongRefreshListener
{

    final LockActivity activity;

    LockSongRefreshListener(LockActivity lockactivity)
    {
        activity = lockactivity;
    }

    public final void onSongRefresh(com.weibo.wemusic.player.SongLoader.SongTask songtask, boolean flag)
    {
        activity.delayHandler.sendEmptyMessage(0);
    }
}
