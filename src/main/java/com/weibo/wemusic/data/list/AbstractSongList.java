/*
 * Holds the ordered song ids of one list and fills them from two sources: stored keys, loaded on a
 * TaskExecutor worker by SongListCacheTask when a typed constructor runs, and paged responses
 * fetched through GetRequestPool. Subclasses supply the parser and URL builders. startRefresh and
 * loadMore send requests, and onTaskFinished hands a 200 response to parseResponse. That method
 * replaces the ids through applyResults or appends them through addSongsAndNotify, and registered
 * ListCallbacks are told the outcome. The refreshing and loadingMore flags block a second request
 * of the same kind until a response arrives or cancel runs.
 */
package com.weibo.wemusic.data.list;

import android.text.TextUtils;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.async.RequestTask;
import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.cache2.GetRequestPool;
import com.weibo.wemusic.data.cache2.SongCachePool;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.SongList;
import com.weibo.wemusic.data.parser.Parser;
import com.weibo.wemusic.util.FormatUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractSongList implements TaskFinishedListener, Cloneable {
    protected String listId;
    protected int listType;
    protected int page;
    protected int pageSize;
    protected int totalCount;
    protected boolean hasMore;
    protected String title;
    protected List<String> songIds;
    protected GetRequestPool.GetRequest request;
    protected boolean refreshing;
    protected boolean loadingMore;
    protected CopyOnWriteArrayList<ListCallback> listeners;
    /**
     * Holds the last countCachedSongs result, written by ListCallbackTask on a worker. loadData
     * reports it at once, so it can be stale, and it is 0 before the first count finishes.
     */
    int cachedCount;
    private RefreshListener requestTask;
    private boolean autoCached;
    /**
     * Set by loadData and cleared by ListCallbackTask when it finishes, so only one cached-count
     * task is queued at a time.
     */
    boolean callbackPending;

    {
        // These defaults run before every constructor body. totalCount starts at
        // Integer.MAX_VALUE, which keeps hasNextPage true until a response supplies the real
        // count. songIds is copy-on-write because worker tasks such as SongListCacheTask replace
        // its contents off the calling thread.
        listType = -1;
        listId = "0";
        page = 1;
        pageSize = 20;
        hasMore = true;
        listeners = new CopyOnWriteArrayList<ListCallback>();
        totalCount = Integer.MAX_VALUE;
        songIds = new CopyOnWriteArrayList<String>();
        callbackPending = false;
    }

    protected AbstractSongList() {
    }

    /**
     * Queues the background load of stored ids for this type under the default id "0". That load
     * can finish before or after a subclass constructor completes.
     */
    protected AbstractSongList(int type) {
        listType = type;
        listId = "0";
        loadSongListAsync(type, listId);
    }

    protected AbstractSongList(int type, String listId) {
        this.listId = listId;
        listType = type;
        loadSongListAsync(type, this.listId);
    }

    private void requestPage(int pageNo) {
        String url;
        // A first-page request for the list the player is playing asks for every id already held
        // in one page. With 45 ids and pageSize 20, buildPageUrl gets 45; with 5 ids it gets 20.
        if (pageNo == 1 && MusicApplication.getPlayerController() != null
                && MusicApplication.getPlayerController().getPlaylist() == this) {
            url = buildPageUrl(Math.max(getSongCount(), pageSize));
        } else {
            url = buildRangeUrl(pageNo);
        }
        request = GetRequestPool.getInstance().getOrCreate(url,
                createRequest(), this, pageNo);
    }

    public final boolean isFavoriteList() {
        return listType == 7;
    }

    public final boolean isAlbumList() {
        return listType == 6;
    }

    public final boolean isArtistList() {
        return listType == 16;
    }

    public final boolean isRadioList() {
        return listType == 29;
    }

    public final boolean isSingerHomeList() {
        return listType == 30;
    }

    public final boolean isRecentList() {
        return listType == 1;
    }

    public final boolean isWeiboSongList() {
        return listType == 17;
    }

    public final boolean isLocalList() {
        return listType == 20;
    }

    public final boolean isPodcastList() {
        return listType == 25;
    }

    /**
     * Returns true for a fixed set of seven type codes, three of which are the codes that
     * isFavoriteList, isAlbumList and isRecentList test.
     */
    public final boolean hasAutoCacheSource() {
        return listType == 9 || isFavoriteList() || isAlbumList() || isRecentList() || listType == 8
                || listType == 0 || listType == 18;
    }

    public final void reset() {
        page = 1;
        totalCount = Integer.MAX_VALUE;
        songIds.clear();
    }

    public final int getSongCount() {
        return songIds != null ? songIds.size() : 0;
    }

    public final int getPageSize() {
        return pageSize;
    }

    /**
     * Resolves the ids to Songs through SongDataManager and counts the non-null ones that have
     * cached data or a local file.
     */
    public final int countCachedSongs() {
        List<Song> songs = SongDataManager.resolveSongs(songIds, true);
        int count = 0;
        for (Song song : songs) {
            if (song != null && (song.haveCache() || song.haveLocalFile())) {
                count++;
            }
        }
        return count;
    }

    public final boolean hasCachedSong() {
        List<Song> songs = SongDataManager.resolveSongs(songIds, true);
        for (Song song : songs) {
            if (song.haveCache() || song.haveLocalFile()) {
                return true;
            }
        }
        return false;
    }

    public final boolean isHasMore() {
        return hasMore;
    }

    /**
     * Requests the page after the current one unless a load-more is already outstanding, and
     * returns false in that case. page itself only advances when parseResponse accepts the
     * response.
     */
    public final boolean loadMore() {
        boolean z = true;
        if (!loadingMore) {
            loadingMore = true;
            requestPage(page + 1);
        } else {
            z = false;
        }
        return z;
    }

    /**
     * Clears both flags so new requests can start, and removes this list as the pending request's
     * listener.
     */
    public final void cancel() {
        clearLoadingFlags();
        if (request != null) {
            request.removeListener(this);
        }
        request = null;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final boolean isLoadingMore() {
        return loadingMore;
    }

    protected final void clearLoadingFlags() {
        refreshing = false;
        loadingMore = false;
    }

    /**
     * Inserts each non-empty id at a moving position, moving ids that already exist instead of
     * duplicating them, and returns how many ids were new. For [a, b, c], insertSongs(0, [c, d])
     * first moves c to the front, giving [c, a, b]. It then puts d at 1, giving [c, d, a, b], and
     * returns 1.
     */
    public int insertSongs(int position, List<String> songIds) {
        int count = 0;
        if (FormatUtil.isNotEmpty(songIds)) {
            for (String songId : songIds) {
                if (!TextUtils.isEmpty(songId)) {
                    int total = this.songIds.size();
                    boolean skip;
                    if (position >= 0 && position < total) {
                        String id = this.songIds.get(position);
                        skip = id != null && id.equals(songId);
                    } else {
                        skip = false;
                    }
                    if (!skip) {
                        boolean existed = this.songIds.remove(songId);
                        // Removing an existing copy shortens the list by one, so the bound becomes
                        // total - 1, and a position at or past the end appends. Position 3 with
                        // [a, b, c] and id a gives [b, c, a].
                        if (position < (existed ? total - 1 : total)) {
                            this.songIds.add(position, songId);
                        } else {
                            this.songIds.add(songId);
                        }
                        // Only reached when the id was not skipped; a skipped id leaves position
                        // where it is, so the next id is compared against the same slot.
                        position++;
                        if (!existed) {
                            count++;
                        }
                    }
                }
            }
        }
        return count;
    }

    protected abstract Parser createRequest();

    protected abstract String buildPageUrl(int count);

    /**
     * Reports the last known cached count to the listener at once, then queues a ListCallbackTask
     * to recount and report again. If a recount is already pending, no task is queued, so this
     * listener only gets the immediate, possibly stale, value.
     */
    public final void loadData(CountListener listener) {
        if (listener != null) {
            getListId();
            listener.onCountChanged(cachedCount);
        }
        if (!callbackPending) {
            callbackPending = true;
            TaskExecutor.getInstance().execute(new ListCallbackTask(this, listener));
        }
    }

    public final void setRequestTask(RefreshListener task) {
        requestTask = task;
    }

    public final void addListener(ListCallback listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Replaces the ids with a refreshed first page and tells listeners whether anything changed.
     * Null means no usable data: listeners get false and nothing else happens. An empty list sets
     * the total to 0, clears the ids and always reports a change.
     */
    protected void applyResults(List<String> newIds, boolean forceRefresh) {
        if (newIds == null) {
            notifyRefreshed(false);
        } else {
            if (newIds.size() == 0) {
                totalCount = 0;
                clearSongs();
                forceRefresh = true;
            } else {
                // Checked before replaceSongs clears the list. A change is reported only for a new
                // id or a forced refresh, so going from [a, b, c] to [a, b] reports false unless
                // forced.
                boolean dirty = forceRefresh;
                for (String songId : newIds) {
                    if (!songIds.contains(songId)) {
                        dirty = true;
                        break;
                    }
                }
                replaceSongs(newIds);
                forceRefresh = dirty;
            }
            notifyRefreshed(forceRefresh);
            // afterLoad is queued on a worker through ListRefreshTask, and only after listeners
            // have been told.
            TaskExecutor.getInstance().execute(new ListRefreshTask(this));
        }
    }

    /**
     * Fires and drops the RefreshListener set by setRequestTask, so it fires at most once per
     * registration. SongListCacheTask calls this after loading stored ids.
     */
    public void release(boolean delete) {
        if (requestTask != null) {
            requestTask.onComplete();
            requestTask = null;
        }
    }

    /**
     * Single-id form of insertSongs. It returns false for an empty id or when the id already sits
     * at index; otherwise it inserts or moves the id and returns true, even when the id was only
     * moved.
     */
    public boolean insertSong(int index, String songId) {
        if (TextUtils.isEmpty(songId)) {
            return false;
        } else {
            int total = songIds.size();
            if (index >= 0 && index < total) {
                String id = songIds.get(index);
                if (id != null && id.equals(songId)) {
                    return false;
                }
            }
            boolean existed = songIds.remove(songId);
            if (index < (existed ? total - 1 : total)) {
                songIds.add(index, songId);
            } else {
                songIds.add(songId);
            }
            return true;
        }
    }

    protected boolean parseResponse(TaskResult result) {
        boolean reordered = false;
        boolean success = true;
        RequestTask requestTask = (RequestTask) result.getTask();
        // The page number the request was issued for, read back from the finished task.
        int targetPage = (Integer) requestTask.getResult();
        if (result.getContent() instanceof SongList) {
            SongList response = (SongList) result.getContent();
            autoCached = response.isAutoCached();
            if (getTotalCount() != response.getCount()) {
                totalCount = response.getCount();
                reordered = true;
            }
            List<String> newIds = SongDataManager.extractSongKeys(response.getSongs(), true);
            int responseSize = response.getDataSize();
            if (targetPage <= 1) {
                // A normal first page resets paging to 1, while a larger catch-up page built by
                // requestPage keeps the page reached. After 3 pages, a refresh of the playing list
                // whose response has a data size of 60 gives 60 > 20, so page stays 3 and the next
                // loadMore asks for page 4.
                if (responseSize <= pageSize) {
                    page = 1;
                }
                applyResults(newIds, reordered);
            } else {
                // Later pages set page to the one received and append, skipping ids already held.
                page = targetPage;
                addSongsAndNotify(newIds);
            }
        } else {
            success = false;
        }
        return success;
    }

    /**
     * Clears and refills the ids from the given list, dropping empty and repeated ids. A null or
     * empty list leaves the current ids as they are. Returns true when at least one id was added.
     */
    public boolean replaceSongs(List<String> songIds) {
        boolean changed = false;
        if (FormatUtil.isNotEmpty(songIds)) {
            this.songIds.clear();
            for (String songId : songIds) {
                if (!TextUtils.isEmpty(songId) && !this.songIds.contains(songId)) {
                    this.songIds.add(songId);
                    changed = true;
                }
            }
        }
        return changed;
    }

    public void clearSongs() {
        songIds.clear();
    }

    public boolean addSong(String songId) {
        boolean added = false;
        if (!TextUtils.isEmpty(songId)) {
            boolean exists = songIds.contains(songId);
            if (!exists) {
                songIds.add(songId);
            }
            added = !exists;
        }
        return added;
    }

    public int addSongs(List<String> songIds) {
        int count = 0;
        if (FormatUtil.isNotEmpty(songIds)) {
            for (String songId : songIds) {
                if (!TextUtils.isEmpty(songId) && !this.songIds.contains(songId)) {
                    this.songIds.add(songId);
                    count++;
                }
            }
        }
        return count;
    }

    protected abstract String buildRangeUrl(int page);

    protected abstract void afterLoad();

    public final void loadSongListAsync(int type, String listId) {
        TaskExecutor.getInstance().execute(new SongListCacheTask(this, listId, type));
    }

    public final void removeListener(ListCallback listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void notifyRefreshed(boolean hasChanges) {
        for (ListCallback callback : listeners) {
            callback.onListFlag(this, hasChanges);
        }
    }

    /**
     * With removeCache set, each id's stored song is removed through SongDataManager even when the
     * id is not in this list. Returns true when at least one id was removed from the list.
     */
    public boolean removeSongs(List<String> songIds, boolean removeCache) {
        boolean removed = false;
        for (String songId : songIds) {
            if (removeCache) {
                SongDataManager.removeSongByKey(songId);
            }
            if (this.songIds.remove(songId)) {
                removed = true;
            }
        }
        return removed;
    }

    public final void setTotalCount(int count) {
        totalCount = count;
    }

    public void notifyChanged(List<String> addedSongIds) {
        for (ListCallback callback : listeners) {
            callback.onListIds(this, addedSongIds);
        }
    }

    public final void setAutoCached(boolean cached) {
        autoCached = cached;
    }

    /**
     * Rounds total/pageSize up and compares the result with the current page. A total of 45 with
     * pageSize 20 gives 3 pages, so page 2 returns true and page 3 returns false.
     */
    public boolean hasNextPage() {
        int totalPages = getTotalCount() / pageSize;
        if (getTotalCount() % pageSize != 0) {
            totalPages++;
        }
        return totalPages > page;
    }

    public boolean removeSongId(String songId) {
        return songIds.remove(songId);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        AbstractSongList copy = (AbstractSongList) super.clone();
        CopyOnWriteArrayList<String> copiedIds = new CopyOnWriteArrayList<String>();
        copiedIds.addAll(copy.songIds);
        copy.songIds = copiedIds;
        return copy;
    }

    public final int countSongsIn(List<String> songIds) {
        int count = 0;
        if (FormatUtil.isNotEmpty(songIds)) {
            for (String songId : songIds) {
                if (this.songIds.contains(songId)) {
                    count++;
                }
            }
        }
        return count;
    }

    public final void loadWithType(int type) {
        loadSongListAsync(type, "0");
    }

    public boolean startRefresh() {
        boolean z = true;
        if (!refreshing) {
            refreshing = true;
            requestPage(1);
        } else {
            z = false;
        }
        return z;
    }

    public final boolean deleteSong(String songId) {
        SongDataManager.removeSongByKey(songId);
        return songIds.remove(songId);
    }

    public final int indexOfSong(String songId) {
        return FormatUtil.isNotEmpty(songIds) ? songIds.indexOf(songId) : -1;
    }

    public final void notifyError(int errorCode) {
        for (ListCallback callback : listeners) {
            callback.onListCount(this, errorCode);
        }
    }

    /**
     * Listeners receive the full input list, including ids that were already present and so were
     * not added.
     */
    public final void addSongsAndNotify(List<String> songIds) {
        addSongs(songIds);
        notifyChanged(songIds);
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getListId() {
        return listId;
    }

    public final List<Song> getSongs() {
        return SongCachePool.getInstance().getSongs(songIds);
    }

    /**
     * The flags are cleared first so a new refresh or load-more can start whatever the outcome.
     * Any status other than 200, or a 200 whose content parseResponse rejects, is reported through
     * notifyError with that status.
     */
    @Override
    public void onTaskFinished(TaskResult result) {
        clearLoadingFlags();
        int statusCode = result.getCode();
        if (statusCode == 200 && parseResponse(result)) {
            return;
        }
        notifyError(statusCode);
    }

    public final void persistSongs() {
        SongDataManager.removeSongKeyList(songIds);
    }

    public final List<String> getSongIds() {
        return songIds;
    }

    public final String getTitle() {
        return title;
    }

    public final int getListType() {
        return listType;
    }
}
