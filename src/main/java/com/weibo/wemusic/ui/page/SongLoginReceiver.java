/*
 * Rebinds a podcast header view with its page's song and author after a login succeeds.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.data.manager.login.LoginStatusReceiver;
import com.weibo.wemusic.ui.view.PodcastSongListHeaderView;

/**
 * Receiver for login status changed
 */
final class SongLoginReceiver extends LoginStatusReceiver {

    private final PodcastSongListHeaderView view;
    final PodcastDetailSubscribeClickListener owner;

    SongLoginReceiver(PodcastDetailSubscribeClickListener subscribeClickListener, PodcastSongListHeaderView headerView) {
        super();
        owner = subscribeClickListener;
        view = headerView;
    }

    @Override
    public final void onLoginSuccess() {
        // Nothing is rebound while the page's author is null, as before SongLoadCallback stores
        // one.
        if (owner.page.author != null)
            view.bindSong(owner.page.song, owner.page.author);
    }
}
