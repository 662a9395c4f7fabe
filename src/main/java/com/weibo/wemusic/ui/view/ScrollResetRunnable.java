/*
 * Runnable that scrolls the LyricView back to its origin, (0, 0), when run.
 */
package com.weibo.wemusic.ui.view;

final class ScrollResetRunnable implements Runnable {
    final LyricView lyricView;

    ScrollResetRunnable(final LyricView v) {
        lyricView = v;
    }

    @Override
    public final void run() {
        lyricView.scrollTo(0, 0);
    }
}
