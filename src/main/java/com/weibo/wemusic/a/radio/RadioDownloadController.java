/*
 * Singleton that fills radio playlists with cached songs over Wi-Fi, keeping one RadioTask per
 * collected radio. dispatchTask marks a radio with 20 cached songs as state 3 and tries the next
 * waiting task. Otherwise startDownload does one of four things: cancels the task off Wi-Fi,
 * leaves it at state 0 while a loader is active, asks the playlist for more songs when it holds
 * fewer than 20, or starts a RadioSongLoader on up to 20 songs. Load results, song completions and
 * song changes return through the three helper classes. Each state change is announced by local
 * broadcast.
 */
package com.weibo.wemusic.a.radio;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.list.ListCallback;
import com.weibo.wemusic.data.list.OfflineSongList;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.manager.CacheCleanupManager;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.model.Radio;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.download.NetworkTask;
import com.weibo.wemusic.util.LocalBroadcasts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RadioDownloadController
implements NetworkTask {
    private static RadioDownloadController instance = new RadioDownloadController();
    /**
     * Package-visible; RadioSongChangeReceiver also attaches it to a playlist before calling
     * loadMore.
     */
    ListCallback loadListener = new RadioLoadCallback(this);
    /**
     * Passed to each RadioSongLoader started here, so completed songs reach this controller.
     */
    private RadioCallback playListener = new RadioChangeListener(this);
    /**
     * Copy-on-write, so the loops in scheduleNext, countLoading, pause and resume iterate a
     * snapshot. Tasks added or removed during those loops do not disturb them.
     */
    private CopyOnWriteArrayList<RadioTask> radioTasks = new CopyOnWriteArrayList();
    private BroadcastReceiver songChangeReceiver = new RadioSongChangeReceiver(this);
    /**
     * True while downloads are paused. It starts true so that the first resume dispatches the
     * tasks.
     */
    private boolean pending;

    private RadioDownloadController() {
        this.pending = true;
    }

    /**
     * The cache check comes first so a radio that is already full never starts a loader. An
     * already active loader is left running instead of being replaced.
     */
    void dispatchTask(RadioTask radioTask) {
        Radio radio = radioTask.getRadio();
        if (RadioDownloadController.hasEnoughCache(radio)) {
            this.onTaskComplete(radioTask);
            return;
        }
        if (this.isLoading(radio)) {
            return;
        }
        this.startDownload(radioTask);
    }

    // On Wi-Fi, once enough songs after the current position are cached, drops the cached songs before it.
    static void updatePlaylistCache(Radio radio, int n) {
        OfflineSongList playlist = RadioDownloadController.getPlaylist(radio);
        int cachedAfter = RadioDownloadController.countCachedSongs(radio, n);
        if (!HttpUtil.isWifiConnected() || cachedAfter < 20) {
            return;
        }
        // Cached songs before position n. For example, 30 cached in total with 22 after n leaves
        // 8, so the loop collects those 8 and stops at a ninth.
        int remaining = RadioDownloadController.countCachedSongs(radio, 0) - cachedAfter;
        ArrayList<Song> arrayList = new ArrayList<Song>();
        for (int n4 = 0; n4 < n; n4++) {
            Song song = (Song) playlist.getSongs().get(n4);
            if (song.haveCache()) {
                if (--remaining < 0) break;
                arrayList.add(song);
            }
        }
        // Songs leave the playlist first, and their cached files are removed afterwards.
        playlist.removeSongs(SongDataManager.extractSongKeys(arrayList, false), false);
        CacheCleanupManager.getInstance();
        CacheCleanupManager.removeCachedSongs(arrayList, true);
    }

    /**
     * Counts songs that have a cache from index n to the end, skipping null entries. An n at or
     * past the end gives 0.
     */
    private static int countCachedSongs(Radio radio, int n) {
        int n2 = 0;
        List<Song> songs = RadioDownloadController.getPlaylist(radio).getSongs();
        while (n < songs.size()) {
            Song song = songs.get(n);
            if (song != null && song.haveCache()) {
                n2++;
            }
            ++n;
        }
        return n2;
    }

    private void startDownload(RadioTask radioTask) {
        Radio radio = radioTask.getRadio();
        // Off Wi-Fi the task is cancelled, which also releases any loader it had and returns it to
        // state 0.
        if (!HttpUtil.isWifiConnected()) {
            RadioDownloadController.cancelTask(radioTask);
            return;
        }
        // While any task's loader is active, this task waits at state 0 until scheduleNext picks
        // it.
        if (this.countLoading() > 0) {
            radioTask.setState(0);
            return;
        }
        // With fewer than 20 songs in the playlist, more are requested first. RadioLoadCallback
        // then dispatches the task again or sets state 4.
        if (RadioDownloadController.getPlaylist(radio).getSongs().size() < 20) {
            radioTask.setState(1);
            OfflineSongList playlist = RadioDownloadController.getPlaylist(radioTask.getRadio());
            playlist.addListener(this.loadListener);
            playlist.loadMore();
            return;
        }
        Radio taskRadio = radioTask.getRadio();
        List<Song> songs = RadioDownloadController.getPlaylist(taskRadio).getSongs();
        // A fresh loader registers its receiver and reports each completed song to playListener.
        radioTask.setState(2);
        RadioSongLoader radioSongLoader = new RadioSongLoader(taskRadio);
        radioSongLoader.registerReceiver();
        radioSongLoader.setCallback(this.playListener);
        AbstractSongList currentList = MusicApplication.getPlayerController().getPlaylist();
        int n;
        // If the player is playing this radio's list, caching starts at the current song;
        // otherwise it starts at index 0. For example, index 15 with 25 songs enqueues indexes 15
        // to 24.
        if (currentList != null && currentList.isAlbumList() && taskRadio.equals(((OfflineSongList) currentList).findRadio())) {
            n = MusicApplication.getPlayerController().getCurrentIndex();
        } else {
            n = 0;
        }
        for (int n2 = n; n2 < Math.min(songs.size(), n + 20); n2++) {
            radioSongLoader.enqueue(songs.get(n2), false, false);
        }
        radioTask.setLoader(radioSongLoader);
        RadioDownloadController.getPlaylist(taskRadio).updateCachedSongs();
    }

    /**
     * Undoes startDownload: it unregisters and clears the loader and drops the callback, so later
     * completions stop arriving. It then returns the task to state 0.
     */
    private static void cancelTask(RadioTask radioTask) {
        RadioSongLoader radioSongLoader = radioTask.getLoader();
        if (radioSongLoader != null) {
            radioSongLoader.unregisterReceiver();
            radioSongLoader.clear();
            radioSongLoader.setCallback(null);
            radioTask.setLoader(null);
        }
        radioTask.setState(0);
    }

    /**
     * The 20-song threshold counts cached songs from index 0 of the playlist. A null radio never
     * qualifies.
     */
    public static boolean hasEnoughCache(Radio radio) {
        return radio != null && RadioDownloadController.countCachedSongs(radio, 0) >= 20;
    }

    /**
     * The old loader is discarded before a new one is built from the current position, so newly
     * added or upcoming songs get enqueued.
     */
    final void resetTask(RadioTask radioTask) {
        RadioDownloadController.cancelTask(radioTask);
        this.startDownload(radioTask);
    }

    final void onTaskComplete(RadioTask radioTask) {
        radioTask.setState(3);
        this.scheduleNext();
    }

    public static RadioDownloadController getInstance() {
        return instance;
    }

    private void insertRadio(Radio radio) {
        // Only collected radios get a task; null or uncollected radios are ignored.
        if (radio == null || !radio.isCollected()) {
            return;
        }
        RadioTask radioTask = this.findTask(radio);
        // An existing task for the radio is reused, so this keeps one task per radio in the list.
        if (radioTask == null) {
            radioTask = new RadioTask(radio);
            this.radioTasks.add(radioTask);
        }
        this.dispatchTask(radioTask);
    }

    /**
     * Linear search by radio equality. It returns the first matching task, or null when nothing
     * matches or the radio is null.
     */
    final RadioTask findTask(Radio radio) {
        if (radio != null) {
            Iterator<RadioTask> iterator = this.radioTasks.iterator();
            RadioTask radioTask;
            do {
                if (iterator.hasNext()) continue;
                radioTask = null;
                break;
            } while (!radio.equals((Object)(radioTask = iterator.next()).getRadio()));
            return radioTask;
        }
        return null;
    }

    /**
     * Looks the playlist up by radio id on every call; a null radio throws NullPointerException.
     */
    static OfflineSongList getPlaylist(Radio radio) {
        return SongListFactory.getInstance().getOfflineSongList(radio.getId());
    }

    /**
     * Does nothing while any loader is active. Otherwise it dispatches the first task at state 0
     * whose radio has fewer than 20 cached songs, if there is one.
     */
    final void scheduleNext() {
        RadioTask radioTask;
        if (this.countLoading() > 0) {
            return;
        }
        Iterator<RadioTask> iterator = this.radioTasks.iterator();
        do {
            if (iterator.hasNext()) continue;
            radioTask = null;
            break;
        } while ((radioTask = iterator.next()).getState() != 0 || RadioDownloadController.hasEnoughCache(radioTask.getRadio()));
        if (radioTask != null) {
            this.dispatchTask(radioTask);
            return;
        }
    }

    /**
     * A radio counts as loading only when its task has a loader that reports an active download.
     */
    private boolean isLoading(Radio radio) {
        boolean bl = false;
        if (radio != null) {
            RadioTask radioTask = this.findTask(radio);
            if (radioTask != null) {
                RadioSongLoader radioSongLoader = radioTask.getLoader();
                bl = radioSongLoader != null && radioSongLoader.hasActive();
            }
        }
        return bl;
    }

    /**
     * Counts tasks whose loader is active. startDownload and scheduleNext use any nonzero result
     * to keep only one radio downloading.
     */
    private int countLoading() {
        int n = 0;
        Iterator<RadioTask> iterator = this.radioTasks.iterator();
        while (iterator.hasNext()) {
            int n2 = n;
            if (this.isLoading(iterator.next().getRadio())) {
                n2 = n + 1;
            }
            n = n2;
        }
        return n;
    }

    static void broadcastStateChanged(Radio radio) {
        Intent intent = new Intent("action_down_radio_state_changed");
        intent.putExtra("extra_radio", radio);
        LocalBroadcasts.sendBroadcast(intent);
    }

    @Override
    public final void start() {
        // Listens for song changes so RadioSongChangeReceiver can load more songs or restart the
        // current radio's download.
        LocalBroadcasts.registerReceiver(this.songChangeReceiver, new IntentFilter("action_play_song_changed"));
    }

    public final void addRadio(Radio radio) {
        if (radio != null) {
            this.insertRadio(radio);
            RadioDownloadController.broadcastStateChanged(radio);
        }
    }

    /**
     * After all radios are inserted, a single broadcast names only the first radio. A null or
     * empty list sends nothing.
     */
    public final void addRadios(List<Radio> list) {
        if (list != null && !list.isEmpty()) {
            Iterator<Radio> iterator = list.iterator();
            while (iterator.hasNext()) {
                this.insertRadio(iterator.next());
            }
            RadioDownloadController.broadcastStateChanged(list.get(0));
            return;
        }
    }

    @Override
    public final void resume() {
        // Runs once after a pause, or at the first resume. Every radio still short of 20 cached
        // songs is dispatched, and one broadcast names the first task's radio.
        if (this.pending) {
            if (!this.radioTasks.isEmpty()) {
                for (RadioTask radioTask : this.radioTasks) {
                    if (RadioDownloadController.hasEnoughCache(radioTask.getRadio())) continue;
                    this.dispatchTask(radioTask);
                }
                RadioDownloadController.broadcastStateChanged(this.radioTasks.get((int)0).getRadio());
            }
            this.pending = false;
        }
    }

    /**
     * Cancelling before removal stops the loader. scheduleNext then lets a waiting task start in
     * its place.
     */
    public final boolean removeRadio(Radio radio) {
        RadioTask radioTask = this.findTask(radio);
        if (radioTask != null) {
            RadioDownloadController.cancelTask(radioTask);
            this.radioTasks.remove(radioTask);
            this.scheduleNext();
            RadioDownloadController.broadcastStateChanged(radio);
            return true;
        }
        return false;
    }

    @Override
    public final void pause() {
        // Runs once per pause. Loaders of radios short of 20 cached songs are cancelled, and
        // radios that already have enough keep their state.
        if (!this.pending) {
            this.pending = true;
            if (!this.radioTasks.isEmpty()) {
                for (RadioTask radioTask : this.radioTasks) {
                    if (RadioDownloadController.hasEnoughCache(radioTask.getRadio())) continue;
                    RadioDownloadController.cancelTask(radioTask);
                }
                RadioDownloadController.broadcastStateChanged(this.radioTasks.get((int)0).getRadio());
            }
        }
    }

    @Override
    public final void stop() {
        LocalBroadcasts.unregisterReceiver(this.songChangeReceiver);
    }

    public final boolean containsRadio(Radio radio) {
        return this.findTask(radio) != null;
    }

    @Override
    public final boolean isWifiOnly() {
        return false;
    }

    @Override
    public final boolean isPaused() {
        return false;
    }

    public final void clearRadios() {
        // Removes and cancels every task, so no removed loader stays registered.
        while (!this.radioTasks.isEmpty()) {
            RadioTask radioTask = this.radioTasks.remove(0);
            RadioDownloadController.cancelTask(radioTask);
        }
    }
}
