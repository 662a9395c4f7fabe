/*
 * Holds the song keys of one favorites song menu, matched to its SongMenu by comparing the list id
 * with the menu's database id. The whole menu is fetched in one request, since the page size is
 * unbounded and there is no next page, and onTaskFinished interprets the result. While the offline
 * operation manager holds a pending operation for this menu id, refresh is refused and results are
 * ignored. findMenu searches the favorites list on each call, so once the menu is gone every cache
 * step keyed on it is skipped. getTotalCount reports the live song count after a successful server
 * load, and the locally tracked total before that.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.cache2.SongCachePool;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.manager.SongStatusSyncManager;
import com.weibo.wemusic.data.manager.offline.OfflineOperationManager;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.SongList;
import com.weibo.wemusic.data.model.SongMenu;
import com.weibo.wemusic.data.parser.Parser;
import com.weibo.wemusic.data.parser.SimpleParser;
import com.weibo.wemusic.async.RequestTask;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.menucache.MenuCacheManager;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 歌单中的歌曲列表
 * 
 */
public final class MenuSongList extends AbstractSongList {

    /**
     * Set only to true, once a request returns HTTP 200, and never reset in this class. From then
     * on getTotalCount uses the actual song count instead of totalCount.
     */
    private boolean fromServer;
    /**
     * Notified from onTaskFinished only when the response body carries code 302.
     */
    private MenuLoadCallback listener;

    /**
     * The page size of Integer.MAX_VALUE makes a single range URL ask for the entire menu.
     * Instances are created only from within this package.
     */
    MenuSongList(String listId) {
        super(9, listId);
        pageSize = Integer.MAX_VALUE;
        totalCount = 0;
    }

    /**
     * Every mutator follows the same pattern. The superclass change comes first. Then the menu's
     * auto cache is updated if enabled, the total count is adjusted, and favorites re-reads the
     * menu counts from the list.
     */
    @Override
    public final int insertSongs(int offset, List<String> songIds) {
        int count = super.insertSongs(offset, songIds);
        if (count > 0) {
            SongMenu menu = findMenu();
            if (menu != null && menu.isAutoCached()) {
                // Resolves just the inserted keys, so the menu cache receives only the new songs.
                List<Song> songs = SongDataManager.resolveSongs(songIds, false);
                MenuCacheManager.getInstance().addSongs(menu, songs);
            }

            // Adds the count the superclass reports as inserted, which can be less than
            // songIds.size(). For example, 3 inserted into a total of 10 gives 13.
            setTotalCount(totalCount + count);
            DataManagerRegistry.getInstance().getFavorites().fetchMenuCount(this);
        }
        return count;
    }

    @Override
    protected final Parser createRequest() {
        return new SimpleParser(SongMenu.class);
    }

    @Override
    protected final String buildPageUrl(int page) {
        // Returns an empty string, not null, when the menu is no longer in favorites. The template
        // takes the menu's server id, not its database id.
        SongMenu songMenu = findMenu();
        String url = "";
        if (songMenu != null) {
            url = String.format(Locale.getDefault(), ApiUrls.categoryDetail, songMenu.getId(),
                    1, page);
        }
        return url;
    }

    public final void setListener(MenuLoadCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void release(boolean reloadFromPool) {
        // The superclass release runs first. The title and total are then restored from the menu
        // object itself, not derived from the current keys.
        super.release(reloadFromPool);

        SongMenu menu = findMenu();
        if (menu != null) {
            setTotalCount(menu.getCount());
            setTitle(menu.getName());
            DataManagerRegistry.getInstance().getFavorites().fetchMenuCount(this);
        }
    }

    @Override
    public final boolean replaceSongs(List<String> songIds) {
        // Song keys are deleted from SongDataManager before the superclass replaces the list, and
        // this happens whether or not the replace succeeds.
        SongDataManager.deleteSongKeys(songIds);

        boolean replaced = super.replaceSongs(songIds);
        // On a successful replace the menu's auto cache is removed as a whole and the total
        // becomes the new key count; for example, 7 keys give a total of 7.
        if (replaced) {
            SongMenu menu = findMenu();
            if (menu != null && menu.isAutoCached()) {
                MenuCacheManager.getInstance().removeMenu(menu);
            }

            setTotalCount(songIds.size());
            DataManagerRegistry.getInstance().getFavorites().fetchMenuCount(this);
        }
        return replaced;
    }

    @Override
    public final void clearSongs() {
        // The current keys are released from the song cache pool before the superclass clears
        // them. Unlike the other mutators, the count reset and the favorites update always run
        // here, even on an empty list.
        SongCachePool.getInstance().releaseSongs(songIds);
        super.clearSongs();

        SongMenu menu = findMenu();
        if (menu != null && menu.isAutoCached()) {
            MenuCacheManager.getInstance().cancelMenu(menu);
        }
        setTotalCount(0);
        DataManagerRegistry.getInstance().getFavorites().fetchMenuCount(this);
    }

    @Override
    public final boolean addSong(String key) {
        boolean added = super.addSong(key);
        // The key is removed from SongDataManager even when the superclass did not add it.
        SongDataManager.removeSongByKey(key);
        if (added) {
            SongMenu menu = findMenu();
            if (menu != null && menu.isAutoCached()) {
                // Passes the whole current song list to the menu cache, not just the newly added
                // song.
                List<Song> songs = getSongs();
                MenuCacheManager.getInstance().addSongs(menu, songs);
            }

            setTotalCount(totalCount + 1);
            DataManagerRegistry.getInstance().getFavorites().fetchMenuCount(this);
        }
        return added;
    }

    @Override
    public final int addSongs(List<String> songIds) {
        int added = super.addSongs(songIds);
        // As in addSong, the keys are deleted from SongDataManager whatever the superclass
        // reports.
        SongDataManager.deleteSongKeys(songIds);
        if (added > 0) {
            SongMenu menu = findMenu();
            if (menu != null && menu.isAutoCached()) {
                List<Song> songs = SongDataManager.resolveSongs(songIds, false);
                MenuCacheManager.getInstance().addSongs(menu, songs);
            }

            setTotalCount(totalCount + added);
            DataManagerRegistry.getInstance().getFavorites().fetchMenuCount(this);
        }
        return added;
    }

    @Override
    protected final String buildRangeUrl(int offset) {
        // Fills the category detail template with the menu id, the offset and pageSize. Because
        // pageSize is Integer.MAX_VALUE, one range request covers the whole menu.
        SongMenu songMenu = findMenu();
        String url = "";
        if (songMenu != null) {
            url = String.format(Locale.getDefault(), ApiUrls.categoryDetail, songMenu.getId(),
                    offset, pageSize);
        }
        return url;
    }

    @Override
    public final void afterLoad() {
        // Stores the loaded key order under this list id after each load.
        SongDataManager.saveSongKeysOfType9(listId, songIds);
    }

    @Override
    public final boolean startRefresh() {
        // listId must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException. While an offline operation on this menu is pending, the method
        // returns false without starting a refresh.
        if (OfflineOperationManager.getInstance().containsSongMenu(Integer.parseInt(listId))) {
            return false;
        } else {
            return super.startRefresh();
        }
    }

    public final void refreshFromPool() {
        // Replaces the list with the keys stored locally for this list type and id. The total then
        // follows the resulting song count.
        boolean pooling = replaceSongs(SongDataManager.loadSongKeys(listType, listId));
        if (pooling) { // 刷新总数量
            SongMenu menu = findMenu();
            if (menu != null && menu.isAutoCached()) {
                MenuCacheManager.getInstance().removeMenu(menu);
            }

            setTotalCount(getSongCount());
            DataManagerRegistry.getInstance().getFavorites().fetchMenuCount(this);
        }
    }

    @Override
    public final boolean hasNextPage() {
        return false;
    }
    
    @Override
    public final int getTotalCount() {
        // Reads the size of the loaded list once a server load succeeded; before that, it reads
        // the count kept by the mutators and by release.
        return fromServer ? getSongCount() : totalCount;
    }

    @Override
    public final boolean removeSongs(List<String> songIds, boolean moveToPool) {
        // Snapshot taken before the superclass call. For example, 10 songs before and 8 after
        // subtract 2 from the total, even if songIds held 3 keys.
        int countBefore = getSongCount();
        boolean removed = super.removeSongs(songIds, moveToPool);
        if (removed) {
            SongMenu menu = findMenu();
            if (menu != null && menu.isAutoCached()) {
                // Resolves every requested key, not only the ones the superclass actually removed.
                List<Song> songs = SongDataManager.resolveSongs(songIds, false);
                MenuCacheManager.getInstance().removeSongs(menu, songs);
            }
            // Subtracts the number of songs actually removed.
            setTotalCount(totalCount - (countBefore - getSongCount()));
            DataManagerRegistry.getInstance().getFavorites().fetchMenuCount(this);
        }

        return removed;
    }

    public final SongMenu findMenu() {
        // Linear search comparing listId with the menu's database id as a string, so database id
        // 42 matches "42". It returns the first match, or null when no menu matches.
        List<SongMenu> menuList = DataManagerRegistry.getInstance().getFavorites().getList();
        Iterator<SongMenu> iterator = menuList.iterator();
        SongMenu songMenu = null;
        while (iterator.hasNext()) {
            SongMenu menu = iterator.next();
            if (listId.equals(menu.getDBId() + "")) {
                songMenu = menu;
                break;
            }
        }
        return songMenu;
    }

    @Override
    public final String getListId() {
        return listId;
    }

    public final void deleteMenu() {
        SongDataManager.removeSongsOfType(listId);
    }

    @Override
    public final void onTaskFinished(TaskResult result) {
        // Loading flags are cleared before any branch, so the list leaves the loading state
        // whatever the outcome.
        clearLoadingFlags();

        // A pending offline operation takes precedence over the server response: the result is
        // discarded and listeners are told the refresh succeeded.
        if (OfflineOperationManager.getInstance()
                .containsSongMenu(Integer.parseInt(listId))) {
            notifyRefreshed(true);
        } else {
            // The HTTP status and the body code are checked separately. HTTP 200 with body code
            // "200" parses songs, body code "302" notifies the listener and reports the refresh as
            // false, and every other combination reports an error with the HTTP code.
            boolean successful = result.getCode() == 200;
            if (successful) {
                fromServer = true;
                // The request task's status switch map must be a SimpleParser, because its getCode
                // supplies the body code.
                SimpleParser parser = (SimpleParser) ((RequestTask) result.getTask())
                        .getStatusSwitchMap();
                String code = parser.getCode();
                if ("200".equals(code)) {
                    // When parsing fails, notifyError receives the HTTP code, which is 200 on this
                    // path.
                    successful = parseResponse(result);
                    if (successful) {
                        SongList songList = (SongList) result.getContent();
                        songList.setAllSongCanStay();

                        // 状态同步
                        SongStatusSyncManager.getInstance().syncSongStatus(this);

                        // After a successful parse and status sync, a menu with auto cache enabled
                        // is added to MenuCacheManager; otherwise cancelMenu is called.
                        SongMenu songMenu = findMenu();
                        if (songMenu != null && songMenu.isAutoCached()) {
                            MenuCacheManager.getInstance().addMenu(songMenu);
                        } else {
                            MenuCacheManager.getInstance().cancelMenu(songMenu);
                        }
                    } else {
                        notifyError(result.getCode());
                    }
                } else if ("302".equals(code)) {
                    if (listener != null) {
                        listener.onMenuLoaded(this);
                    }
                    notifyRefreshed(false);
                } else {
                    notifyError(result.getCode());
                }
            } else {
                notifyError(result.getCode());
            }
        }
    }
}
