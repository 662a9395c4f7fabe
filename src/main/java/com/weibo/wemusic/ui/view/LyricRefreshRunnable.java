/*
 * Runnable that recolors the lyric lines around halfHeight first, then seeks the lyric display to
 * the player's current position.
 */
package com.weibo.wemusic.ui.view;

final class LyricRefreshRunnable implements Runnable {
    final LyricView lyricView;

    LyricRefreshRunnable(final LyricView v) {
        lyricView = v;
    }

    @Override
    public final void run() {
        LyricView.colorLines(lyricView, lyricView.halfHeight);
        LyricView.seekTo(lyricView, lyricView.player.getPosition());
    }
}
