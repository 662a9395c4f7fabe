/*
 * Supplies AbstractSongList with the parser, request URLs and post-load step for a song list
 * identified by a list ID, using the poll-list songs endpoint and SongList responses.
 */
package com.weibo.wemusic.data.list;

import android.text.TextUtils;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.SongList;
import com.weibo.wemusic.data.parser.Parser;
import com.weibo.wemusic.data.parser.SimpleParser;

import java.util.List;
import java.util.Locale;

public final class NamedSongListCache extends AbstractSongList {

    public NamedSongListCache(final String listId) {
        super(5, listId);

        // The title comes from stored poll info for this ID; an empty or null result falls back to
        // the localized new-music name, so the list always gets a title.
        String name = SongDataManager.getPollInfo(this.listId);
        if (!TextUtils.isEmpty(name)) {
            super.setTitle(name);
        } else {
            super.setTitle(MusicApplication.getInstance().getResources().getString(R.string.new_music_name));
        }
    }

    @Override
    protected Parser createRequest() {
        return new SimpleParser(SongList.class);
    }

    @Override
    protected String buildPageUrl(int pageNo) {
        return String.format(Locale.getDefault(), ApiUrls.pollListSongs, listId,
                1, pageNo);
    }

    @Override
    protected String buildRangeUrl(int offset) {
        return String.format(Locale.getDefault(), ApiUrls.pollListSongs, listId,
                offset, pageSize);
    }

    @Override
    protected void afterLoad() {
        // Song IDs are resolved to Song objects and stored under listId, the same key the
        // constructor used for the title lookup.
        List<Song> songs = SongDataManager.resolveSongs(songIds, false);
        SongDataManager.saveSongsForKey(songs, listId);
    }

    public void setName(String name) {
        // Empty names are ignored, leaving the current title in place.
        if (!TextUtils.isEmpty(name)) {
            super.setTitle(name);
        }
    }

    @Override
    public String getListId() {
        return listId;
    }
}
