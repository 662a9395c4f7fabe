/*
 * Keeps one PodcastAuthor object per author id in a HashMap and writes changes to PodcastAuthorDao
 * through small Runnables on TaskExecutor. cacheAuthor is the single merge point: the first object
 * seen for an id stays cached, and later copies can only raise its new-program and subscribed
 * flags. Bulk loaders query the DAO on the calling thread, merge the results into the cache, and
 * return the distinct author ids. Callers then resolve those ids with getAuthor. Some
 * database-only operations, such as updateAuthor and clearSubscribed, leave the cached objects
 * unchanged.
 */
package com.weibo.wemusic.data.cache2;

import android.text.TextUtils;

import com.weibo.wemusic.data.database.PodcastAuthorDao;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.model.PodcastAuthor;
import com.weibo.wemusic.data.model.Song;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class PodcastAuthorPool {

    private static PodcastAuthorPool INSTANCE = new PodcastAuthorPool();
    /**
     * Callers receive the cached instances themselves, so a change they make to a returned author
     * is seen by every later lookup.
     */
    private HashMap<String, PodcastAuthor> authorCache = new HashMap<String, PodcastAuthor>();

    private PodcastAuthorPool() {
    }

    public static PodcastAuthorPool getInstance() {
        return INSTANCE;
    }

    /**
     * Flags are only ever turned on. Example: cached subscribed=false plus incoming
     * subscribed=true sets the cached flag to true. Incoming false never clears a cached true.
     * Other fields of the incoming copy are dropped.
     */
    public final void cacheAuthor(PodcastAuthor author) {
        String authorId = author.getAuthorId();
        PodcastAuthor cacheAuthor = authorCache.get(authorId);
        if (cacheAuthor == null) {
            authorCache.put(authorId, author);
        } else {
            if (author.isNewProgram()) {
                cacheAuthor.setIsNewProgram(true);
            }
            if (author.isSubscribed()) {
                cacheAuthor.setIsSubscribed(true);
            }
        }
    }

    /**
     * Keeps the order of the input. Ids not in the cache are skipped without notice, so the result
     * can be shorter than the input.
     */
    private ArrayList<PodcastAuthor> getCachedAuthors(List<String> authorIds) {
        ArrayList<PodcastAuthor> podcastAuthors = new ArrayList<PodcastAuthor>();
        for (String authorId : authorIds) {
            PodcastAuthor author = authorCache.get(authorId);
            if (author != null) {
                podcastAuthors.add(author);
            }
        }
        return podcastAuthors;
    }

    /**
     * Removes duplicates and keeps the first occurrence. Example: authors with ids a, b, a give
     * [a, b]. A null or empty input gives an empty list.
     */
    private static List<String> toAuthorIds(List<PodcastAuthor> podcastAuthors) {
        List<String> authorIds = new ArrayList<String>();
        if (podcastAuthors != null) {
            if (podcastAuthors.size() > 0) {
                for (PodcastAuthor author : podcastAuthors) {
                    String authorId = String.valueOf(author.getAuthorId());
                    if (!authorIds.contains(authorId)) {
                        authorIds.add(authorId);
                    }
                }
            }
        }
        return authorIds;
    }
    /**
     * When the song carries an author that is not cached, that author is queued for saving and
     * cached. The returned value is then always the cached instance, which can be a different
     * object from the song's own. Without an embedded author, it falls back to looking up
     * getPodAuthorId and may return null.
     */
    public final PodcastAuthor getAuthorOfSong(final Song song) {
        PodcastAuthor podcastAuthorOfSong = null;
        if (song != null) {
            PodcastAuthor songAuthor = song.getPodcastAuthorIfExist();
            if (songAuthor != null) {
                if (authorCache.get(songAuthor.getAuthorId()) == null) {
                    saveAuthor(songAuthor);
                }
                podcastAuthorOfSong = authorCache.get(songAuthor.getAuthorId());
            } else {
                podcastAuthorOfSong = authorCache.get(song.getPodAuthorId());
            }
        }
        return podcastAuthorOfSong;
    }
    public final PodcastAuthor getAuthor(String authorId) {
        return authorCache.get(authorId);
    }
    /**
     * Every embedded author is merged and queued for one batch save, even when none of the songs
     * carried an author. The returned ids are distinct; an empty or null list of songs returns an
     * empty list and saves nothing.
     */
    public final List<String> cacheSongAuthors(List<Song> songs) {
        if (songs != null && songs.size() != 0) {
            ArrayList<PodcastAuthor> authors = new ArrayList<PodcastAuthor>();
            for (Song song : songs) {
                PodcastAuthor author = song.getPodcastAuthorIfExist();
                if (author != null) {
                    cacheAuthor(author);
                    authors.add(author);
                }
            }
            TaskExecutor.getInstance().execute(new SaveSongAuthorsTask(this, authors));
            return toAuthorIds(authors);
        }
        return new ArrayList<String>();
    }
    /**
     * alsoSave is false when the authors were just read from the database, which avoids writing
     * them straight back.
     */
    public final List<String> cacheAuthors(List<PodcastAuthor> authors, boolean alsoSave) {
        if (authors != null && authors.size() != 0) {
            for (PodcastAuthor author : authors) {
                cacheAuthor(author);
            }
            if (alsoSave) {
                TaskExecutor.getInstance().execute(new SaveAuthorsTask(this, authors));
            }
            return toAuthorIds(authors);
        }
        return new ArrayList<String>();
    }
    /**
     * The save is queued before the cache is updated. The cache update happens on the calling
     * thread.
     */
    public final void saveAuthor(PodcastAuthor podcastAuthor) {
        if (podcastAuthor != null) {
            TaskExecutor.getInstance().execute(new SaveAuthorTask(this, podcastAuthor));
            cacheAuthor(podcastAuthor);
        }
    }
    /**
     * Only authors already in the cache are passed to the DAO, together with authorId.
     */
    public final void updateAuthorGroup(List<String> authorIds, String authorId) {
        if (authorIds != null && authorIds.size() != 0) {
            PodcastAuthorDao.saveAuthors(getCachedAuthors(authorIds), authorId);
        }
    }
    /**
     * Queries the database on every call, merges the rows into the cache and returns their
     * distinct ids.
     */
    public final List<String> getSubscribedAuthorIds() {
        return cacheAuthors(PodcastAuthorDao.getSubscribedAuthors(), false);
    }
    public final List<String> getAuthorIdsByKey(String key) {
        return cacheAuthors(PodcastAuthorDao.getAuthorsByCategory(key), false);
    }
    /**
     * Writes only to the database. The cached object for this id is left unchanged.
     */
    public final void updateAuthor(PodcastAuthor author) {
        if (author != null) {
            TaskExecutor.getInstance().execute(new UpdateAuthorTask(this, author));
        }
    }
    /**
     * Loads only the authors of the given songs that are missing from the cache. Example: songs by
     * authors a, b, a with a already cached reduce to [a, b], then [b], so only b is queried and
     * merged.
     */
    public final void refreshAuthors(List<String> songIds) {
        List<Song> songs = SongDataManager.resolveSongs(songIds, false);
        if (songs != null && songs.size() != 0) {
            List<String> authorIdsOfSong = new ArrayList<String>();
            for (Song song : songs) {
                String podcastAuthorId = song.getPodAuthorId();
                if (!TextUtils.isEmpty(podcastAuthorId) && !authorIdsOfSong.contains(podcastAuthorId)) {
                    authorIdsOfSong.add(podcastAuthorId);
                }
            }
            // only load authors that are not cached yet
            Set<String> cacheAuthorIds = authorCache.keySet();
            List<String> matchingId = new ArrayList<String>();
            for (String authorId : authorIdsOfSong) {
                if (cacheAuthorIds.contains(authorId)) {
                    matchingId.add(authorId);
                }
            }
            authorIdsOfSong.removeAll(matchingId);
            for (PodcastAuthor author : PodcastAuthorDao.getAuthorsByIds(authorIdsOfSong)) {
                cacheAuthor(author);
            }
        }
    }
    /**
     * Only the database rows are deleted. Authors already cached keep their subscribed flag.
     */
    public final void clearSubscribed() {
        TaskExecutor.getInstance().execute(new ClearSubscribedTask(this));
    }
    /**
     * Only cached authors are passed to the DAO. Ids not in the cache are ignored.
     */
    public final void removeAuthors(List<String> authorIds) {
        if (authorIds != null && authorIds.size() != 0) {
            PodcastAuthorDao.saveAuthorsReversed(getCachedAuthors(authorIds));
        }
    }
}
