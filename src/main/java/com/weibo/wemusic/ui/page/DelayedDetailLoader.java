/*
 * Runs the first load of the song detail page and is posted from onCreate with a delay. It does
 * nothing if the page already has content, and closes the page when the arguments give no usable
 * song id. Otherwise it shows any cached detail, then starts a network fetch whose handle is kept
 * in requestHandle so onDestroy can release it. Finally, updateEmptyState picks the loading or
 * empty layout.
 */
package com.weibo.wemusic.ui.page;

import android.os.Bundle;

import com.weibo.wemusic.data.manager.NewSongDetailManager;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.player.SongLoader;

final class DelayedDetailLoader implements Runnable {
    final NewSongDetailFragment fragment;

    DelayedDetailLoader(NewSongDetailFragment f) {
        fragment = f;
    }

    @Override
    public void run() {
        // Content already present means an earlier load filled the page.
        if (fragment.hasChildViews()) {
            return;
        }

        Bundle acceptArgumentsPlease = fragment.getArguments();
        boolean requestIsValid;
        if (acceptArgumentsPlease == null) {
            requestIsValid = false;
        } else {
            fragment.songId = acceptArgumentsPlease.getLong("key_song_id");
            // -1 matches the fragment's initial songId and marks a request with no song.
            requestIsValid = fragment.songId != -1;
        }

        if (!requestIsValid) {
            fragment.popOrFinish();
        } else {
            fragment.song = SongDataManager.getSongByKey(fragment.songId + "");
            // Cached detail, if any, is shown first; showDetail returns at once when it is null.
            fragment.showDetail(NewSongDetailManager.getNewSongDetail(fragment.songId));
            fragment.loading = true;
            fragment.titleBar.showProgress(true);
            // The flag is true when no song is cached locally.
            boolean songKnown = fragment.song == null;
            // With a cached song, the fetch gets no song callback. If the user is logged in, a
            // buy-status request is also made, and its callback refreshes the song row.
            if (!songKnown) {
                fragment.requestHandle = fragment.dataManager.fetchNewSongDetail(fragment.songId,
                        fragment, null);
                if (LoginManager.isLoggedIn()) {
                    SongLoader.getInstance().getBuyStatusTask(fragment.song,
                            new SongPlayerCallback(fragment), false);
                }
            } else {
                // Without a cached song, FallbackSongCallback refreshes the song row once a song
                // callback arrives.
                fragment.requestHandle = fragment.dataManager.fetchNewSongDetail(fragment.songId,
                        fragment, new FallbackSongCallback(fragment));
            }

            // This runs after loading is set, so an empty page shows the loading layout rather
            // than the empty one.
            fragment.updateEmptyState();
        }
    }
}
