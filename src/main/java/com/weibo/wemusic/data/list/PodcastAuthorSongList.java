/*
 * Lists the programs of one podcast author. setAuthor makes the author's id the list id, copies
 * the subscription state from settings onto the author, and starts loading the stored list for
 * that id. Each applied result and each release refresh PodcastAuthorPool from the current songs,
 * and afterLoad writes the resolved songs to storage under this list's type and id.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.cache2.PodcastAuthorPool;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.model.PodcastAuthor;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.SongList;
import com.weibo.wemusic.data.parser.Parser;
import com.weibo.wemusic.data.parser.SimpleParser;

import java.util.List;

/**
 * 播客作者的节目列表
 * 
 */
public final class PodcastAuthorSongList extends AbstractSongList {
    private PodcastAuthor author;

    public PodcastAuthorSongList(PodcastAuthor author) {
        // listType is assigned directly and must be set before setAuthor, which passes it to
        // loadSongListAsync.
        listType = 26;
        setAuthor(author);
        title = MusicApplication.getInstance().getString(R.string.podcast_author);
    }

    @Override
    protected final Parser createRequest() {
        return new SimpleParser(SongList.class);
    }

    @Override
    protected final String buildPageUrl(int page) {
        // Returns null until an author has been set.
        return author == null ? null : String.format(ApiUrls.podcastListByAuthor,
                1, page, author.getAuthorId());
    }

    public final void setAuthor(PodcastAuthor author) {
        // A null author is ignored and leaves any previous author and list id in place.
        // Subscription is only ever set to true here.
        if (author != null) {
            this.author = author;
            listId = this.author.getAuthorId();
            if (DataManagerRegistry.getInstance().getSettings()
                    .isSubscribed(this.author.getAuthorId())) {
                this.author.setIsSubscribed(true);
            }
            loadSongListAsync(listType, listId);
        }
    }

    @Override
    protected final void applyResults(List<String> songIds, boolean detachedSongs) {
        super.applyResults(songIds, detachedSongs);
        List<Song> songList = getSongs();
        PodcastAuthorPool.getInstance().cacheSongAuthors(songList);
    }

    @Override
    public final void release(boolean reloadFromPool) {
        super.release(reloadFromPool);
        PodcastAuthorPool.getInstance().refreshAuthors(songIds);
    }

    @Override
    protected final String buildRangeUrl(int offset) {
        return author == null ? null : String.format(
                ApiUrls.podcastListByAuthor, offset, pageSize, author.getAuthorId());
    }

    @Override
    protected final void afterLoad() {
        // 将当前列表，刷新到数据库中
        List<Song> songs = SongDataManager.resolveSongs(songIds, false);
        SongDataManager.saveSongs(listType, listId, songs);
    }
}
