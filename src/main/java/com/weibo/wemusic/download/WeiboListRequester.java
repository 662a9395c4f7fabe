/*
 * Queued by startDownload on TaskExecutor. It asks the song to make its list request only when the
 * song reports that it needs one, passing a null callback.
 */
package com.weibo.wemusic.download;

import com.weibo.wemusic.data.model.Song;

final class WeiboListRequester implements Runnable {

    final BaseSongLoader loader;

    private final Song song;

    WeiboListRequester(BaseSongLoader loader, Song song) {
        this.loader = loader;
        this.song = song;
    }

    @Override
    public final void run() {
        if (song.needRequestWeiboList()) {
            song.requestWeiboList(null);
        }
    }
}
