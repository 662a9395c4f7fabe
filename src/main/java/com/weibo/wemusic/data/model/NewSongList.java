/*
 * Accumulates pages of new songs together with the ad list that goes with them. addNewSong merges
 * a freshly loaded page into this one, and the size and item accessors read from the merged
 * SongList.
 */
package com.weibo.wemusic.data.model;

import com.weibo.wemusic.data.model.card.CardAdList;

import java.io.Serializable;

/**
 * 最新单曲列表
 */
public class NewSongList implements Serializable {

    private SongList songs = new SongList();

    private int count;

    private int per_page_count;

    private CardAdList mAdList = new CardAdList();
    
    /**
     * Appends each incoming song in order, then takes the incoming count as the new total instead
     * of adding it. For example, with 20 songs held and a page of 20 whose count is 100, the list
     * holds 40 and count becomes 100. A page without songs leaves count alone. The ad list is
     * replaced only when the incoming one reports a non-zero ad number, so a page without ads
     * keeps the old ones.
     */
    public void addNewSong(NewSongList newSongList) {
        if (newSongList != null) {
            if (newSongList.getSongList() != null && newSongList.getSongList().getSongs() != null) {
                for (Song newSong : newSongList.getSongList().getSongs()) {
                    songs.addSong(newSong);
                }
                this.count = newSongList.getCount();
            }
            if (newSongList.getAdList() != null && newSongList.getAdList().getAdNum() != 0) {
                mAdList = newSongList.getAdList();
            }

        }
    }

    public CardAdList getAdList() {
        return mAdList;
    }

    public int getCount() {
        return this.count;
    }

    public int getDataSize() {
        return songs == null ? 0 : songs.getDataSize();
    }

    public Song getItemSong(int position) {
        return songs == null ? null : songs.getSongs().get(position);
    }

    public int getPerPageCount() {
        return this.per_page_count;
    }

    public SongList getSongList() {
        return songs;
    }

    /**
     * 是否有广告
     * 
     * @return
     */
    public boolean isHasAd() {
        if (mAdList != null && mAdList.getAdNum() > 0) {
            return true;
        }
        return false;
    }

    public void setAdList(CardAdList mAdList) {
        this.mAdList = mAdList;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPerPageCount(int count) {
        this.per_page_count = count;
    }

    public void setSongs(SongList songList) {
        this.songs = songList;
    }

}
