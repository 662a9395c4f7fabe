/*
 * Runnable that TaskProgressListener queues on TaskExecutor; it writes the song, with its newly
 * raised size, through OnlineSongDao.
 */
package com.weibo.wemusic.download;

import com.weibo.wemusic.data.database.OnlineSongDao;
import com.weibo.wemusic.data.model.Song;

final class SongSizeUpdater implements Runnable {

    final TaskProgressListener listener;

    private final Song song;

    SongSizeUpdater(TaskProgressListener listener, Song song) {
        this.listener = listener;
        this.song = song;
    }

    @Override
    public final void run() {
        OnlineSongDao.updateSong(song);
    }
}
