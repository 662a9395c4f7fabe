/*
 * Abstract parent for the like and unlike operations. It holds the de-duplicated song list they
 * act on.
 */
package com.weibo.wemusic.data.model.offline.collect;

import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.offline.BaseOfflineOperation;

import java.util.ArrayList;

public abstract class BaseCollectSongOperation extends BaseOfflineOperation {

    private static final long serialVersionUID = 1L;
    protected ArrayList<Song> mSongs = new ArrayList<Song>();

    /**
     * Adds one song. It rebuilds the list if setSongs left it null, and skips a song already
     * present by equals.
     */
    public void addSongs(Song song) {
        if (mSongs == null) {
            mSongs = new ArrayList<Song>();
        }
        if (!mSongs.contains(song)) {
            mSongs.add(song);
        }
    }

    public ArrayList<Song> getSongs() {
        return mSongs;
    }

    public void setSongs(ArrayList<Song> songs) {
        mSongs = songs;
    }

    @Override
    public String toString() {
        return "红心歌曲数：" + mSongs.size();
    }
}
