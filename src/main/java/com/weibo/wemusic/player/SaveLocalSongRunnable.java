/*
 * Persists the local-detail fields copied into the task's song, run on TaskExecutor so the
 * database write leaves the callback thread.
 */
package com.weibo.wemusic.player;

import com.weibo.wemusic.data.database.LocalSongDao;

final class SaveLocalSongRunnable implements Runnable
{
    final LocalSongCallback callback;

    SaveLocalSongRunnable(LocalSongCallback localSongCallback)
    {
        callback = localSongCallback;
    }

    @Override
    public void run()
    {
        LocalSongDao.updateSong(callback.task.song);
    }
}
