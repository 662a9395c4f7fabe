package com.weibo.wemusic.ui.view;

final class LyricRefreshRunnable implements Runnable {
    final LyricView lyricView;

    LyricRefreshRunnable(final LyricView v) {
        lyricView = v;
    }

    @Override
    public final void run() {
        LyricView.access$800(lyricView, lyricView.halfHeight);
        LyricView.access$500(lyricView, lyricView.player.getCurrentPosition());
    }
}
