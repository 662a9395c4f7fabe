/*
 * Runnable that, when run, asks the LyricView to refresh its lines using its halfHeight value.
 */
package com.weibo.wemusic.ui.view;

final class LyricCenterRunnable implements Runnable {
    final LyricView lyricView;

    LyricCenterRunnable(final LyricView v) {
        lyricView = v;
    }

    @Override
    public final void run() {
        lyricView.refreshLines(lyricView.halfHeight);
    }
}
