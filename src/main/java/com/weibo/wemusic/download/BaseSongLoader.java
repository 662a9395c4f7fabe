/*
 * Keeps an ordered queue of song entries to cache in the background and starts their downloads
 * through schedule. An entry's source type records its state: detach and schedule set 0,
 * startDownload sets 1, onCompleted 2, onFailed 3 and cancel 4. schedule starts a download only on
 * Wi-Fi, at space level 2, and when no entry holds a request. Completion, failure, cancel and
 * removal call scheduleNext, which picks the first type-0 entry. TaskStateListener and
 * TaskProgressListener match download callbacks back to entries through their requests, and most
 * queue changes are announced with a local broadcast.
 */
package com.weibo.wemusic.download;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.data.cache2.DownloadRequestPool;
import com.weibo.wemusic.data.cache2.DownloadRequestPool.DownloadRequest;
import com.weibo.wemusic.data.manager.IpCheckManager;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.util.LocalBroadcasts;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseSongLoader {

    /**
     * Copy-on-write, so listener threads and the for-each loops here can iterate while entries are
     * added or removed; the index loops still read the live list.
     */
    CopyOnWriteArrayList<SongEntry> entries = new CopyOnWriteArrayList<SongEntry>();

    /**
     * Set by enable; TaskProgressListener drops progress updates while it is false.
     */
    boolean enabled;

    /**
     * This pair is handed to every request obtained in startDownload, and it is the same pair that
     * detach and cancel remove.
     */
    private TaskStateCallback stateCallback = new TaskStateListener(this);
    private TaskCallback progressCallback = new TaskProgressListener(this);
    
    /**
     * Registered by registerReceiver; each broadcast it receives removes its song from the queue.
     */
    private BroadcastReceiver receiver = new DownloadReceiver(this);
    
    /**
     * A duplicate song is found through SongEntry equality, and the existing entry is reused in
     * its current place. A new entry goes to the front when first is true, otherwise to the end.
     * Either way the entry is then scheduled.
     */
    private SongEntry addEntry(final Song song, boolean first) {
        SongEntry dest = new SongEntry(song);
        final int index = entries.indexOf(dest);
        if (index == -1) {
            if (first)
                entries.add(0, dest);
            else
                entries.add(dest);
        } else {
            dest = entries.get(index);
        }
        schedule(dest);
        return dest;
    }
    
    /**
     * Checks run in this order. A song that can no longer be downloaded is marked completed, and
     * one already downloading is left alone. Off Wi-Fi, the request is dropped. Otherwise the song
     * starts only at space level 2 with no active entry; in every other case it is set to 0 so
     * scheduleNext can pick it later.
     */
    private void schedule(SongEntry entry) {
        final Song song = entry.getSong();
        if (!isDownloadable(song)) {
            // onCompleted calls scheduleNext, so this path can move on to another entry.
            onCompleted(entry);
            return;
        }
        if (isDownloading(song)) {
            return;
        }

        if (!isWifi()) {
            detach(entry);
            return;
        }

        if (StorageUtils.getSpaceLevel() == 2) {
            if (countActive() <= 0) {
                startDownload(entry);
            } else {
                entry.setSourceType(0);
            }
        } else {
            entry.setSourceType(0);
        }
    }

    /**
     * Removes the loader's two listeners from the request and clears it, then sets type 0 so
     * scheduleNext can pick the entry again.
     */
    private void detach(SongEntry entry) {
        DownloadRequest request = entry.getPlayInfo();
        if (request != null) {
            request.removeListeners(stateCallback, progressCallback);
            entry.setPlayInfo(null);
        }
        entry.setSourceType(0);
    }

    /**
     * File.length gives 0 when the temporary file does not exist.
     */
    public static long getTmpFileLength(Song s) {
        File file = new File(s.getCacheTmpPath());
        return file.length();
    }
    
    /**
     * An entry counts as active while it holds a request, whatever its type.
     */
    private int countActive() {
        int n = 0;
        for (SongEntry i : entries)
            if (i.getPlayInfo() != null)
                n++;
        return n;
    }

    /**
     * Downloadable means non-null, not cached, not offline and passing the IP check; enqueue,
     * prioritize and isDownloading return early for anything else.
     */
    private static boolean isDownloadable(Song song) {
        return song != null && !song.haveCache() && !song.isOffline() && IpCheckManager.getInstance().isIpAllowed();
    }

    /**
     * Does nothing while any entry is active. Otherwise it scans in list order, removing type-0
     * entries that are no longer downloadable and skipping the excluded song. With [x cached, y,
     * z] all of type 0 and y excluded, x is removed and z is scheduled.
     */
    private void scheduleNext(Song exclude) {
        if (countActive() > 0)
            return;
        SongEntry next = null;
        for (int i = 0; i < entries.size(); i++) {
            SongEntry tmp = entries.get(i);
            if (tmp.getSourceType() != 0) {
                continue;
            }
            Song song = tmp.getSong();
            if (!isDownloadable(song)) {
                entries.remove(i);
                // Steps back so the element shifted into slot i is not skipped.
                i--;
                continue;
            }

            if (exclude == null || !exclude.equals(song)) {
                next = tmp;
                break;
            }
        }
        if (next != null) {
            schedule(next);
        }
    }

    /**
     * Sends a local broadcast carrying one song; callers that change several songs send only the
     * first.
     */
    static void broadcastStateChanged(final Song song) {
        Intent intent = new Intent("action_down_song_state_changed");
        intent.putExtra("extra_song", song);
        LocalBroadcasts.sendBroadcast(intent);
    }

    /**
     * Marks the found entry with 4 so scheduleNext passes over it, and excludes this song when
     * picking the next one. An unknown song gets a fresh entry that is not added to the queue.
     */
    public final SongEntry cancel(Song song) {
        SongEntry dest = find(song);
        if (dest != null) {
            final DownloadRequest request = dest.getPlayInfo();
            if (request != null) {
                request.removeListeners(stateCallback, progressCallback);
                dest.setPlayInfo(null);
            }
            dest.setSourceType(4);
            scheduleNext(song);
            broadcastStateChanged(song);
        } else {
            dest = new SongEntry(song);
        }
        return dest;
    }

    /**
     * notify controls only the broadcast; a song that is not downloadable gets a fresh entry that
     * is not queued.
     */
    public final SongEntry enqueue(Song song, boolean first, boolean notify) {
        SongEntry dest;
        if (isDownloadable(song)) {
            dest = addEntry(song, first);
            if (notify) {
                broadcastStateChanged(song);
            }
        } else {
            dest = new SongEntry(song);
        }
        return dest;
    }

    /**
     * Returns one entry per input song, in input order; the broadcast names the first input song
     * even if that song was not added.
     */
    public final ArrayList<SongEntry> enqueueAll(List<Song> songs) {
        ArrayList<SongEntry> result = new ArrayList<SongEntry>();

        if (songs == null || songs.isEmpty()) return result;

        for (Song song : songs) {
            if (!isDownloadable(song)) {
                result.add(new SongEntry(song));
                continue;
            }

            result.add(addEntry(song, false));
        }

        broadcastStateChanged(songs.get(0));
        return result;
    }

    public final void enable() {
        this.enabled = true;
    }

    /**
     * The type is set to 1 before the check, so an entry that already holds a request only has its
     * type updated. Otherwise a new request is obtained with both listeners, and
     * WeiboListRequester is queued on TaskExecutor for the same song.
     */
    public final void startDownload(SongEntry target) {
        final Song song = target.getSong();
        target.setSourceType(1);
        if (target.getPlayInfo() != null)
            return;
        target.setPlayInfo(
                DownloadRequestPool.getInstance().obtain(song.getPlayUrl(), song.getCacheTmpPath(), stateCallback, progressCallback));
        TaskExecutor.getInstance().execute(new WeiboListRequester(this, song));
    }

    /**
     * Replaces the queue wholesale; null or empty input leaves the current entries instead of
     * clearing them.
     */
    public final void restore(ArrayList<SongEntry> entries) {
        if (entries == null || entries.isEmpty()) return;
        this.entries.clear();
        this.entries.addAll(entries);
    }

    /**
     * If an entry holds a request, the first such entry is detached back to 0. addEntry's schedule
     * call then finds nothing active and, given Wi-Fi and space level 2, starts this song at once.
     * The song keeps its existing position, or goes to the end if it is new.
     */
    public final SongEntry prioritize(Song song) {
        SongEntry dest;
        if (isDownloadable(song)) {
            if (countActive() > 0) {
                SongEntry top = null;
                for (int i = 0; i < entries.size(); i++) {
                    SongEntry tmp = entries.get(i);
                    if (tmp.getPlayInfo() != null) {
                        top = tmp;
                        break;
                    }
                }
                detach(top);
            }
            dest = addEntry(song, false);
            broadcastStateChanged(song);
        } else {
            dest = new SongEntry(song);
        }
        return dest;
    }

    public final void registerReceiver() {
        LocalBroadcasts.registerReceiver(receiver, new IntentFilter("action_listen_and_down_finished"));
    }

    /**
     * Called from schedule, and from TaskStateListener after the entry has already left the list;
     * scheduleNext here is what moves the queue on.
     */
    protected void onCompleted(SongEntry entry) {
        entry.setSourceType(2);
        scheduleNext(null);
    }

    /**
     * Returns true for any non-empty list, even when none of the songs were queued; scheduling and
     * the broadcast happen once, after all removals.
     */
    public final boolean removeSongs(List<Song> songs) {
        if (songs == null || songs.isEmpty()) return false;

        for (Song song : songs) {
            SongEntry entry = find(song);
            if (entry != null) {
                detach(entry);
                entries.remove(entry);
            }
        }

        scheduleNext(null);
        broadcastStateChanged(songs.get(0));
        return true;
    }

    /**
     * Detaches before removing, so the listeners are gone from the request by the time the entry
     * leaves the list.
     */
    public final SongEntry remove(final Song song) {
        SongEntry dest = find(song);
        if (dest != null) {
            detach(dest);
            entries.remove(dest);

            scheduleNext(null);
            broadcastStateChanged(song);
        } else {
            dest = new SongEntry(song);
        }
        return dest;
    }

    public final void unregisterReceiver() {
        LocalBroadcasts.unregisterReceiver(receiver);
    }

    protected void onFailed(SongEntry entry) {
        entry.setSourceType(3);
        scheduleNext(null);
    }

    protected boolean isWifi() {
        return HttpUtil.isWifiConnected();
    }

    /**
     * Answers from the first matching entry: true only while that entry holds a request.
     */
    public final boolean isDownloading(final Song song) {
        if (!isDownloadable(song)) return false;

        for (SongEntry i : entries) {
            if (song.equals(i.getSong())) {
                return i.getPlayInfo() != null;
            }
        }
        return false;
    }

    public final SongEntry find(final Song song) {
        if (song == null)
            return null;

        SongEntry dest = null;
        for (SongEntry entry : entries) {
            if (song.equals(entry.getSong())) {
                dest = entry;
                break;
            }
        }
        return dest;
    }

    /**
     * Schedules entries in list order; once one entry holds a request, later ones are set to 0
     * instead of starting.
     */
    public final void scheduleAll() {
        if (entries.isEmpty()) return;

        for (SongEntry entry : entries) {
            schedule(entry);
        }
        broadcastStateChanged(entries.get(0).getSong());
    }

    public final void detachAll() {
        if (entries.isEmpty()) return;

        for (SongEntry entry : entries) {
            detach(entry);
        }
        broadcastStateChanged(entries.get(0).getSong());
    }

    /**
     * Removes entries from the front one at a time, detaching each; unlike remove, it neither
     * schedules another download nor broadcasts.
     */
    public final void clear() {
        while (!entries.isEmpty()) {
            SongEntry entry = entries.remove(0);
            detach(entry);
        }
    }

    protected boolean saveTmpToCache(Song s) {
        return s.saveTmp2Cache();
    }

    /**
     * Uses the same test as countActive but stops at the first hit.
     */
    public final boolean hasActive() {
        for (SongEntry i : entries)
            if (i.getPlayInfo() != null)
                return true;
        return false;
    }
}
