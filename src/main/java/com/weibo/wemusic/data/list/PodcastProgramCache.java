/*
 * Shows the programs of one podcast author, anchored on a selected song. setSong records the song,
 * takes its source song ID as the list ID, looks up its author and starts an async load; the
 * request URLs carry the author ID and the song's source ID. Results are merged with the selected
 * song forced to the top, and each song's author takes the list author's subscription state. A
 * background ProgramRefreshTask then saves the songs.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.cache2.PodcastAuthorPool;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.model.PodcastAuthor;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.SongList;
import com.weibo.wemusic.data.parser.Parser;
import com.weibo.wemusic.data.parser.SimpleParser;

import java.util.List;

public final class PodcastProgramCache extends AbstractSongList {
    /**
     * Empty until setSong finds an author for the song.
     */
    private String authorId = "";
    private Song song;

    public PodcastProgramCache(Song song) {
        listType = 27;
        title = MusicApplication.getInstance().getString(R.string.podcast_program);

        if (song != null) {
            setSong(song);
        }
    }

    @Override
    protected Parser createRequest() {
        return new SimpleParser(SongList.class);
    }

    @Override
    protected String buildPageUrl(int pageNo) {
        // No URL without a selected song.
        if (song == null) {
            return null;
        } else {
            String url = String.format(ApiUrls.podcastListByAuthor, 1, pageNo,
                    authorId);
            url += "&sourceSongId=" + song.getSourceSongId();
            return url;
        }
    }

    @Override
    protected String buildRangeUrl(int offset) {
        if (song == null) {
            return null;
        } else {
            String url = String.format(ApiUrls.podcastListByAuthor, offset,
                    pageSize, authorId);
            url += "&sourceSongId=" + song.getSourceSongId();
            return url;
        }
    }

    @Override
    protected void afterLoad() {
        List<Song> songs = getSongs();
        SongDataManager.saveSongs(listType, listId, songs);
    }

    @Override
    protected void applyResults(List<String> newIds, boolean changed) {
        if (newIds == null) {
            notifyError(0);
            return;
        }

        // An empty result resets the total and clears the list, but the selected song is still
        // inserted below.
        if (newIds.size() == 0) {
            setTotalCount(0);
            clearSongs();
        } else {
            // changed turns true if any incoming ID is new to the current list, e.g. [a, b]
            // against an existing [a]; reordering alone leaves it as passed in.
            for (String key : newIds) {
                if (!songIds.contains(key)) {
                    changed = true;
                    break;
                }
            }

            replaceSongs(newIds);
        }

        // keep the selected program at the top of the list
        if (song != null)
            insertSong(0, song.getKey());

        List<Song> songs = getSongs();

        PodcastAuthorPool authorPool = PodcastAuthorPool.getInstance();
        // Subscription state is copied from the pool's entry for authorId to every song's author,
        // so a missing or unsubscribed author marks all of them unsubscribed.
        if (authorPool.getAuthor(authorId) != null
                && authorPool.getAuthor(authorId).isSubscribed()) {
            for (Song s : songs) {
                PodcastAuthor a = s.getPodcastAuthorIfExist();
                if (a != null) {
                    a.setIsSubscribed(true);
                }
            }
        } else {
            for (Song s : songs) {
                PodcastAuthor a = s.getPodcastAuthorIfExist();
                if (a != null) {
                    a.setIsSubscribed(false);
                }
            }
        }
        PodcastAuthorPool.getInstance().cacheSongAuthors(songs);
        notifyRefreshed(changed);
        // Saving runs on the executor at background priority.
        TaskExecutor.getInstance().execute(new ProgramRefreshTask(this));
    }

    @Override
    public void release(boolean changed) {
        // Re-inserted before the base release so the selected song stays first.
        if (song != null)
            insertSong(0, song.getKey());

        super.release(changed);

        PodcastAuthorPool pool = PodcastAuthorPool.getInstance();
        pool.refreshAuthors(songIds);
    }

    public PodcastAuthor getAuthor() {
        return PodcastAuthorPool.getInstance().getAuthor(authorId);
    }

    public void setSong(Song song) {
        if (song != null) {
            this.song = song;
            this.listId = "" + this.song.getSourceSongId();

            PodcastAuthor author = PodcastAuthorPool.getInstance().getAuthorOfSong(this.song);
            if (author != null) {
                this.authorId = String.valueOf(author.getAuthorId());
                // An author ID found in the registry's settings list is marked subscribed before
                // loading.
                if (DataManagerRegistry.getInstance().getSettings().containsItem(authorId)) {
                    author.setIsSubscribed(true);
                }
            }
            // Each call with a non-null song starts a new load for the new list ID.
            loadSongListAsync(listType, listId);
        }
    }

    @Override
    public String getListId() {
        return listId;
    }
}
