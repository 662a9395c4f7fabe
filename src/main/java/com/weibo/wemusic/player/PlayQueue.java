/*
 * Decides which song position of the current AbstractSongList plays now and which plays next,
 * honouring the play mode and an offline mode. songIndexes holds positions of songs not marked
 * offline; offlineIndexes, built only in offline mode, holds positions that have a local file, or
 * a cache while not marked offline. The pickers walk these lists in order or at random and prune
 * songs that have become unplayable. nextIndex is a precomputed next choice refreshed through
 * updateNextIndex after index, mode, list or offline changes, and history is a front-inserted
 * record of recent positions consulted before the pickers.
 */
package com.weibo.wemusic.player;

import android.content.Intent;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.list.ListCallback;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.util.LocalBroadcasts;
import com.weibo.wemusic.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 播放列表
 * <p/>
 * 功能：控制歌曲播放顺序
 *
 * @see com.weibo.wemusic.data.list.AbstractSongList
 */
public final class PlayQueue {
    AbstractSongList playlist;
    private PlayMode playMode;

    private boolean offlineMode;
    /**
     * Positions in playlist of songs not marked offline, in list order; rebuilt by refreshIndexes
     * and pruned by pickNextIndex.
     */
    private ArrayList<Integer> songIndexes = new ArrayList<Integer>();
    /**
     * Null until offline mode is entered; non-null whenever offlineMode is true, because only
     * setOfflineMode sets both.
     */
    private List<Integer> offlineIndexes;
    /**
     * currentIndex is the position now playing, -1 when unset; nextIndex is the precomputed
     * following position.
     */
    private int currentIndex = -1, nextIndex = 0;

    /**
     * Most recent position first, capped at 20 by SongHistory; entries are pushed only while the
     * mode is single loop.
     */
    private ArrayList<Integer> history = new SongHistory(this);

    /**
     * One-shot callback fired and cleared by PlaylistListener on count or flag changes.
     */
    QueueCallback callback;
    ListCallback playlistListener = new PlaylistListener(this);

    /**
     * Restores the list, current index and mode saved in preferences; setPlayMode runs
     * updateNextIndex, which copes with a null list through isEmpty.
     */
    PlayQueue() {
        int type = PreferenceUtil.getPlayHolderType();
        String id = PreferenceUtil.getPlayHolderId();
        playlist = SongListFactory.getInstance().getListByType(type, id);
        currentIndex = PreferenceUtil.getPlayIndex();
        final int playMode = PreferenceUtil.getPlayMode();
        this.playMode = new PlayMode();
        setPlayMode(playMode);
        if(playlist != null) {
            playlist.setRequestTask(new PlaylistDataListener(this));
        }
    }

    /**
     * Offline mode picks from offlineIndexes; otherwise songIndexes is used only when the list has
     * songs, leaving nextIndex unchanged on an empty list.
     */
    final void updateNextIndex() {
        updateOfflineState();
        if (offlineMode) {
            nextIndex = pickNextOfflineIndex(true);
        } else if (!isEmpty()) {
            nextIndex = pickNextIndex(true);
        }
    }

    private int pickPreviousIndex() {
        updateOfflineState();
        if (offlineMode) {
            return pickNextOfflineIndex(false);
        }
        return pickNextIndex(false);
    }

    /**
     * Walks songIndexes one step at a time from the current position (modes 0 and 2) or picks at
     * random (mode 1), returning the first candidate not marked offline that differs from
     * currentIndex and dropping offline songs met on the way. With one or two candidates left it
     * returns directly without checking them; it returns -1 when the list empties or the mode is
     * unknown.
     */
    private int pickNextIndex(boolean isNext) {
        int nextIndex = -1;
        if (!songIndexes.isEmpty()) {
            final List<String> ids = playlist.getSongIds();
            int index;
            switch (playMode.getMode()) {
            case 0:
            case 2:
                // If currentIndex is not in songIndexes, indexOf gives -1, so a forward step
                // starts at entry 0 and a backward step at the last entry.
                index = songIndexes.indexOf(currentIndex);
                // 防止循环方式下找不到正确的播放歌曲
                while (!songIndexes.isEmpty()) {
                    if (songIndexes.size() == 1) {
                        return songIndexes.get(0);
                    } else if (songIndexes.size() == 2) {
                        // With two candidates it returns the one that is not currentIndex; e.g.
                        // [3, 7] with current 3 gives 7, and with current 5 gives 3.
                        return currentIndex == songIndexes.get(0) ? songIndexes
                                .get(1) : songIndexes.get(0);
                    }
                    // Wraps around: with 5 entries, index 4 steps forward to 0 and index 0 steps
                    // back to 4.
                    if (isNext) {
                        if (++index == songIndexes.size()) {
                            index = 0;

                        }
                    } else {
                        if (--index < 0) {
                            index = songIndexes.size() - 1;
                        }
                    }

                    nextIndex = songIndexes.get(index);
                    Song song = SongDataManager.getSongByKey(ids.get(nextIndex));
                    if (!song.isOffline()) {
                        if (nextIndex != currentIndex) {
                            return nextIndex;
                        }
                    } else {
                        // Dropping songs now marked offline shrinks the candidates, so repeated
                        // passes reach the one- or two-entry early returns if nothing playable
                        // remains.
                        songIndexes.remove(index);
                    }
                }
                nextIndex = -1;
                break;
            case 1:
                while (!songIndexes.isEmpty()) {
                    if (songIndexes.size() == 1) {
                        return songIndexes.get(0);
                    } else if (songIndexes.size() == 2) {
                        return currentIndex == songIndexes.get(0) ? songIndexes
                                .get(1) : songIndexes.get(0);
                    }
                    // 优先选择不在播放历史中的歌曲
                    final ArrayList<Integer> filterHistory = new ArrayList<Integer>();
                    // Songs absent from history are preferred; only when every candidate is in
                    // history is the choice made from all of songIndexes.
                    for (int i : songIndexes) {
                        if (!history.contains(i)) {
                            filterHistory.add(i);
                        }
                    }
                    Random rand = new Random(System.currentTimeMillis());
                    if(filterHistory.isEmpty()) {
                        index = rand.nextInt(songIndexes.size());
                        nextIndex = songIndexes.get(index);
                    } else {
                        index = rand.nextInt(filterHistory.size());
                        nextIndex = filterHistory.get(index);
                    }
                    Song song = SongDataManager.getSongByKey(ids.get(nextIndex));
                    if (!song.isOffline()) {
                        if (nextIndex != currentIndex) {
                            return nextIndex;
                        }
                    } else {
                        // Removes by value, since nextIndex may have come from filterHistory and
                        // its position in songIndexes is not known here.
                        songIndexes.remove(Integer.valueOf(nextIndex));
                    }
                }
                nextIndex = -1;
                break;
            default:
                nextIndex = -1;
                break;
            }
        }
        return nextIndex;
    }

    /**
     * Same walk as pickNextIndex over offlineIndexes, but a candidate counts as playable only if
     * it has a local file or cache and is not marked offline; unplayable ones are removed.
     */
    private int pickNextOfflineIndex(boolean isNext) {
        int nextIndex = -1;
        if (!offlineIndexes.isEmpty()) {
            final List<String> ids = playlist.getSongIds();
            int index;
            switch (playMode.getMode()) {
            case 0:
            case 2:
                index = offlineIndexes.indexOf(currentIndex);
                // 防止循环方式下找不到正确的播放歌曲
                while (!offlineIndexes.isEmpty()) {
                    if (offlineIndexes.size() == 1) {
                        return offlineIndexes.get(0);
                    } else if (offlineIndexes.size() == 2) {
                        return currentIndex == offlineIndexes.get(0) ? offlineIndexes
                                .get(1) : offlineIndexes.get(0);
                    }
                    if (isNext) {
                        if (++index == offlineIndexes.size()) {
                            index = 0;

                        }
                    } else {
                        if (--index < 0) {
                            index = offlineIndexes.size() - 1;
                        }
                    }

                    nextIndex = offlineIndexes.get(index);
                    Song song = SongDataManager.getSongByKey(ids.get(nextIndex));
                    if ((song.haveLocalFile() || song.haveCache()) && !song.isOffline()) {
                        if (nextIndex != currentIndex) {
                            return nextIndex;
                        }
                    } else {
                        offlineIndexes.remove(index);
                    }
                }
                nextIndex = -1;
                break;
            case 1:
                while (!offlineIndexes.isEmpty()) {
                    if (offlineIndexes.size() == 1) {
                        return offlineIndexes.get(0);
                    } else if (offlineIndexes.size() == 2) {
                        return currentIndex == offlineIndexes.get(0) ? offlineIndexes
                                .get(1) : offlineIndexes.get(0);
                    }
                    // 优先选择不在播放历史中的歌曲
                    final ArrayList<Integer> filterHistory = new ArrayList<Integer>();
                    for (int i : offlineIndexes) {
                        if (!history.contains(i)) {
                            filterHistory.add(i);
                        }
                    }
                    Random rand = new Random(System.currentTimeMillis());
                    if(filterHistory.isEmpty()) {
                        index = rand.nextInt(offlineIndexes.size());
                        nextIndex = offlineIndexes.get(index);
                    } else {
                        index = rand.nextInt(filterHistory.size());
                        nextIndex = filterHistory.get(index);
                    }
                    Song song = SongDataManager.getSongByKey(ids.get(nextIndex));
                    if ((song.haveLocalFile() || song.haveCache()) && !song.isOffline()) {
                        if (nextIndex != currentIndex) {
                            return nextIndex;
                        }
                    } else {
                        offlineIndexes.remove(Integer.valueOf(nextIndex));
                    }
                }
                nextIndex = -1;
                break;
            default:
                nextIndex = -1;
                break;
            }
        }
        return nextIndex;
    }

    /**
     * Only clears offline mode, when a network is available; entering offline mode happens solely
     * through setOfflineMode.
     */
    private void updateOfflineState() {
        if (HttpUtil.isNetworkAvailable()) {
            offlineMode = false;
        }
    }

    /**
     * Rebuilds songIndexes (append false) or extends it (append true) with the positions of
     * songIds entries whose song exists and is not marked offline. When appending, songIds are
     * taken to be the last entries of the playlist: a list now holding 60 ids after a 20-id page
     * gives offset 40, so page entry 3 becomes position 43.
     */
    void refreshIndexes(List<String> songIds, boolean append) {
        int offset = 0;
        if (!append) {
            songIndexes.clear();
        } else {
            offset = playlist.getSongCount() - songIds.size();
        }
        if (songIds != null) {
            int i = 0, size = songIds.size();
            Song song;
            for (; i < size; i++) {
                song = SongDataManager.getSongByKey(songIds.get(i));
                if (song != null && !song.isOffline()) {
                    songIndexes.add(offset + i);
                }
            }
        }
    }

    /**
     * Single-loop mode seeds history with the current position and any other mode clears it; the
     * next index is then recomputed for the new mode.
     */
    private void setPlayMode(int mode) {
        playMode.setMode(mode);
        if (playMode.isSingleLoop()) {
            history.add(0, currentIndex);
        } else {
            history.clear();
        }
        updateNextIndex();
    }

    public final AbstractSongList getPlaylist() {
        return playlist;
    }

    /**
     * Out-of-range indexes fall back to 0 and an empty list is left untouched; in single-loop mode
     * the new position is pushed to the front of history.
     */
    public final void setCurrentIndex(int index) {
        if (!isEmpty()) {
            if (index >= 0 && index < playlist.getSongCount()) {
                currentIndex = index;
            } else {
                currentIndex = 0;
            }
            if (playMode.isSingleLoop() && currentIndex != -1) {
                history.add(0, currentIndex);
            }
            updateNextIndex();
        }
    }

    /**
     * The callback is stored only when a refresh actually starts, that is when the list has a next
     * page.
     */
    public final void requestRefresh(QueueCallback c) {
        if (playlist != null && playlist.hasNextPage()) {
            callback = c;
            playlist.startRefresh();
        }
    }

    /**
     * songIndexes is rebuilt first on every call, in either direction. Entering offline mode
     * builds offlineIndexes from a copy of the id list, keeping songs with a local file, or with a
     * cache while not marked offline; leaving it discards offlineIndexes.
     */
    public final void setOfflineMode(boolean offline) {
        List<String> ids = null;
        refreshIndexes(playlist.getSongIds(), false);
        offlineMode = offline;
        if (offlineMode) {
            offlineIndexes = new ArrayList<Integer>();
            if(!isEmpty()) {
                ids = new ArrayList<String>();
                ids.addAll(playlist.getSongIds());
                int index = 0, size = ids.size();
                Song song;
                for (; index < size; index++) {
                    song = SongDataManager.getSongByKey(ids.get(index));
                    if (song.haveLocalFile()
                            || (!song.isOffline() && song.haveCache())) {
                        offlineIndexes.add(index);
                    }
                }
            }
        } else if (offlineIndexes != null) {
            offlineIndexes.clear();
            offlineIndexes = null;
        }
        updateNextIndex();
    }

    /**
     * Returns true without changes for the list already held, and false for null or for an empty
     * list with no further page; an empty list that can still load keeps the callback to fire when
     * data arrives. Switching moves the list listener, rebuilds indexes outside offline mode, may
     * start a refresh, forces mode 0 for list type 6, broadcasts the change and clears history,
     * leaving currentIndex as is.
     */
    public final boolean setPlaylist(AbstractSongList list, QueueCallback callback) {
        if (list != null) {
            if(this.playlist == list) {
                return true;
            }
            if(list.getSongCount() == 0) {
                if(list.hasNextPage()) {
                    this.callback = callback;
                } else {
                    return false;
                }
            }
            if(playlist != null) {
                playlist.removeListener(playlistListener);
            }
            playlist = list;
            playlist.addListener(playlistListener);
            setOfflineMode(false);
            // A short first page with more to load starts a refresh, e.g. 8 songs with page size
            // 20 and another page available.
            if(list.getSongCount() < list.getPageSize() && list.hasNextPage()) {
                list.startRefresh();
            }
            if(list.getListType() == 6) {
                playMode.setMode(0);
            }
            LocalBroadcasts.sendBroadcast(new Intent("action_play_holder_changed"));
            history.clear();
            return true;
        }
        return false;
    }

    /**
     * Normalizes on read: -1 for an empty queue, and an unset -1 on a non-empty queue becomes 0
     * with the next index recomputed.
     */
    public final int getCurrentIndex() {
        if (isEmpty()) {
            currentIndex = -1;
        } else if (currentIndex == -1) {
            currentIndex = 0;
            updateNextIndex();
        }
        return currentIndex;
    }

    public final Song getSong(int index) {
        if(playlist == null || index < 0 || index >= playlist.getSongCount()) {
            return null;
        }
        return SongDataManager.getSongByKey(playlist.getSongIds().get(index));
    }

    /**
     * Prefers the second history entry, the one pushed before the front, else asks
     * pickPreviousIndex for a backward step; any out-of-range result, including -1 from an
     * exhausted picker, becomes 0. currentIndex is not changed.
     */
    public final int getNextIndex() {
        updateOfflineState();
        int index = -1;
        if (history.size() > 1) {
            index = history.get(1);
        }
        if (index == -1) {
            index = pickPreviousIndex();
        }
        if (index < 0 || index >= playlist.getSongCount()) {
            return 0;
        }
        return index;
    }

    public synchronized final Song getNextSong() {
        String key = null;
        try {
            if (!isEmpty()) {
                key = playlist.getSongIds().get(getNextIndex());
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return SongDataManager.getSongByKey(key);
    }

    /**
     * An out-of-range currentIndex is reset to 0 and the next index recomputed before reading, so
     * this getter can change queue state.
     */
    public synchronized final Song getCurrentSong() {
        String key = null;
        try {
            if (!isEmpty()) {
                if (currentIndex < 0 || currentIndex >= playlist.getSongCount()) {
                    currentIndex = 0;
                    updateNextIndex();
                }
                final List<String> ids = playlist.getSongIds();
                key = ids.get(currentIndex);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return SongDataManager.getSongByKey(key);
    }

    /**
     * 获取提前预置的下个歌曲的索引<br/>
     * <p/>
     */
    public final int getPreparedNextIndex() {
        // An out-of-range precomputed index, such as one left from a longer list, is clamped to 0
        // and stored.
        if (nextIndex < 0 || nextIndex >= playlist.getSongCount()) {
            nextIndex = 0;
        }
        return nextIndex;
    }

    /**
     * 获取提前预置的下个歌曲的歌曲详情<br/>
     * <p/>
     */
    public synchronized final Song getPreparedNextSong() {
        String key = null;
        try {
            if (!isEmpty()) {
                key = playlist.getSongIds().get(getPreparedNextIndex());
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return SongDataManager.getSongByKey(key);
    }

    /**
     * Moves backward: the old current becomes nextIndex, the front history entry is dropped, and
     * the new front entry, if present and not -1, becomes current; otherwise pickPreviousIndex
     * chooses it.
     */
    public final Song skipToNext() {
        updateOfflineState();
        nextIndex = currentIndex;
        if (history.size() > 0) {
            history.remove(0);
        }
        int index = -1;
        if (history.size() > 0) {
            index = history.get(0);
        }
        if (index != -1) {
            currentIndex = index;
        } else {
            currentIndex = pickPreviousIndex();
        }
        return getCurrentSong();
    }

    /**
     * Advances to the precomputed nextIndex, pushes it to history in single-loop mode and
     * precomputes the following one. Album lists load another page once current passes the start
     * of the last page: 60 songs with page size 20 load more when currentIndex exceeds 40.
     */
    public final Song skipToPrevious() {
        currentIndex = nextIndex;
        if (playMode.isSingleLoop() && currentIndex != -1) {
            history.add(0, currentIndex);
        }
        updateNextIndex();
        // 专辑列表播放到最后一页时加载更多
        if(playlist.isAlbumList() && (playlist.getSongCount() - playlist.getPageSize()) < currentIndex) {
            playlist.loadMore();
        }
        return getCurrentSong();
    }

    /**
     * Enters offline mode only for this call to make the first locally playable song current, then
     * restores the previous offline flag, which rebuilds the indexes again.
     */
    public final Song getFirstOfflineSong() {
        boolean mode = offlineMode;
        setOfflineMode(true);
        if (!offlineIndexes.isEmpty()) {
            setCurrentIndex(offlineIndexes.get(0));
        }
        Song song = getCurrentSong();
        setOfflineMode(mode);
        return song;
    }

    /**
     * Advances within offline-playable songs only, then restores the previous offline flag.
     */
    public final Song getNextOfflineSong() {
        boolean mode = offlineMode;
        setOfflineMode(true);
        Song song = skipToPrevious();
        setOfflineMode(mode);
        return song;
    }

    public final void reloadPlayMode() {
        setPlayMode(playMode.getNextMode());
    }

    public final int getPlayMode() {
        return playMode.getMode();
    }

    public final boolean isOfflineMode() {
        return offlineMode;
    }

    public final void clear() {
        callback = null;
        history.clear();
        songIndexes.clear();
    }

    public final boolean isEmpty() {
        return playlist == null || playlist.getSongCount() == 0;
    }

    public final boolean isPlaylistReady() {
        return playlist != null && playlist.isRefreshing();
    }

    /**
     * The current index is stored on every call; song data is saved only for the listed list kinds
     * or for lists longer than one page, e.g. 45 songs with page size 20.
     */
    public final void saveState() {
        PreferenceUtil.setPlayIndex(currentIndex);
        if (playlist != null) {
            if (playlist.isSingerHomeList() || playlist.isRadioList()
            		|| playlist.isArtistList() || playlist.isAlbumList()
            		|| playlist.isWeiboSongList() || playlist.isLocalList()
                    || playlist.isPodcastList() || playlist.getSongCount() > playlist.getPageSize()) {
                SongDataManager.saveSongsFromRequest(playlist);
            }
        }
    }

    /**
     * Re-aligns the queue with the song the app's player reports as current: if its key is in the
     * list, that position becomes current, indexes are rebuilt and nextIndex becomes the following
     * playable position, wrapping to the first. For example songIndexes [0, 2, 5] with current 5
     * gives 0; a song not in the list changes nothing.
     */
    public final void restoreState() {
        Song song = MusicApplication.getPlayer().getCurrentSong();
        if(song != null) {
            int pos = playlist.getSongIds().indexOf(song.getKey());
            if(-1 != pos) {
                currentIndex = pos;
                refreshIndexes(playlist.getSongIds(), false);
                int next = songIndexes.indexOf(currentIndex);
                if(-1 != next) {
                    if(next < (songIndexes.size() - 1)) {
                        nextIndex = songIndexes.get(next + 1);
                    } else {
                        nextIndex = songIndexes.get(0);
                    }
                }
            }
        }
    }

    /**
     * Notified once by PlaylistListener when a list being waited for reports a count or flag
     * change.
     */
    interface QueueCallback {
        void onUpdate();
    }
}
