/*
 * Persists the online details copied into the task's song; BuyStatusCallback's runnable writes to
 * the same table.
 */
package com.weibo.wemusic.player;

import com.weibo.wemusic.data.database.OnlineSongDao;

final class SaveOnlineSongRunnable implements Runnable
{
    final OnlineSongCallback callback;

    SaveOnlineSongRunnable(OnlineSongCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void run()
    {
        OnlineSongDao.updateSong(callback.task.song);
    }
}
