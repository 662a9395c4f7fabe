/*
 * Runnable that writes one song through OnlineSongDao.updateSong on whichever thread runs it; the
 * activity reference is only stored.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.data.database.OnlineSongDao;
import com.weibo.wemusic.data.model.Song;

final class SongRemovalTask
    implements Runnable
{

    final MainActivity activity;
    private final Song song;

    SongRemovalTask(MainActivity mainactivity, Song song1)
    {
        activity = mainactivity;
        song = song1;
    }

    public final void run()
    {
        OnlineSongDao.updateSong(song);
    }
}
