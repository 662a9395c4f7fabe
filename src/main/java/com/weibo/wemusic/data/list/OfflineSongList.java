/*
 * Song list for one radio (type 6), keyed by the radio id as a string, with 20 songs per page. It
 * builds radioSongs URLs, can store its songs under the radio id in SongDataManager, and can find
 * its Radio among the album cache's radios.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.model.Radio;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.SongList;
import com.weibo.wemusic.data.parser.Parser;
import com.weibo.wemusic.data.parser.SimpleParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class OfflineSongList extends AbstractSongList {
    public OfflineSongList(long radioId) {
        super(6, String.valueOf(radioId));
        listId = String.valueOf(radioId);
        pageSize = 20;

        // The title comes from SongDataManager.getRadio, so the constructor expects that radio to
        // be known there.
        title = SongDataManager.getRadio(radioId).getName();
    }

    @Override
    protected final Parser createRequest() {
        return new SimpleParser(SongList.class);
    }

    @Override
    protected final String buildPageUrl(int page) {
        // Formats listId and the page number using the default locale.
        return String.format(Locale.getDefault(), ApiUrls.radioSongs, listId,
                page);
    }

    @Override
    protected final String buildRangeUrl(int page) {
        // Uses the same format as buildPageUrl, but the second value is pageSize (20) instead of a
        // page number.
        return String.format(Locale.getDefault(), ApiUrls.radioSongs, listId,
                pageSize);
    }

    @Override
    protected final void afterLoad() {

    }

    /**
     * 将电台的歌曲加入到缓存中
     * 
     * @param songs
     *            待缓存的歌曲
     */
    public final void cacheSongs(ArrayList<Song> songs) {
        SongDataManager.saveSongsOfType6(listId, songs);
    }

    /**
     * 更新缓存的歌曲
     */
    public final void updateCachedSongs() {
        // Resolves the current keys to songs, keeps only those whose haveCache is true, and stores
        // that subset under listId.
        List<Song> songs = SongDataManager.resolveSongs(songIds, false);
        List<Song> cached = new ArrayList<Song>();
        for (Song song : songs) {
            if (song.haveCache()) {
                cached.add(song);
            }
        }
        SongDataManager.saveSongsOfKey(listId, cached);
    }

    /**
     * 清除缓存
     */
    public final void clearCache() {
        SongDataManager.removeSongsOfKey(listId);
    }

    @Override
    public final String getListId() {
        // Concatenation returns listId as a String, and listId is set from the radio id in the
        // constructor.
        return "" + listId;
    }
    
    public final Radio findRadio() {
        List<Radio> radios = DataManagerRegistry.getInstance().getAlbumCache().getRadios();
        Radio radio = null;
        // Scans linearly, comparing the string form of each radio id with listId. It returns the
        // first match, or null when none matches.
        for (Iterator<Radio> iterator = radios.iterator(); iterator.hasNext();) {
            radio = iterator.next();
            if (String.valueOf(radio.getId()).equals(listId)) {
                return radio;
            }
        }
        
       return null;
    }
}
