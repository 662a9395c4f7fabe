/*
 * Retries the song detail fetch when the empty layout is tapped. It repeats DelayedDetailLoader's
 * fetch steps but does not reread the arguments or show cached detail. It marks loading, shows the
 * title progress, picks the callback by whether a song is cached, and refreshes the empty state.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;

import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.player.SongLoader;

final class DetailRetryClickListener implements View.OnClickListener {
    final NewSongDetailFragment fragment;

    DetailRetryClickListener(NewSongDetailFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(View view) {
        fragment.loading = true;
        fragment.titleBar.showProgress(true);
        boolean songKnown = fragment.song == null;
        // With a cached song, this is a plain fetch plus a buy-status check when logged in. With
        // no cached song, the fetch uses FallbackSongCallback.
        if (!songKnown) {
            fragment.requestHandle = fragment.dataManager.fetchNewSongDetail(fragment.songId,
                    fragment, null);
            if (LoginManager.isLoggedIn()) {
                SongLoader.getInstance().getBuyStatusTask(fragment.song,
                        new SongPlayerCallback(fragment), false);
            }
        } else {
            fragment.requestHandle = fragment.dataManager.fetchNewSongDetail(fragment.songId,
                    fragment, new FallbackSongCallback(fragment));
        }

        // While nothing is shown, this swaps the empty layout for the loading layout.
        fragment.updateEmptyState();
    }
}
