package com.weibo.wemusic.ui.view;

final class SeekToRunnable implements Runnable {
    final LyricView lyricView;
    private final long position;

    /**
     * Position is fixed when the task is made, not read when it runs.
     */
    SeekToRunnable(final LyricView view, final long position) {
        lyricView = view;
        this.position = position;
    }

    @Override
    public final void run() {
        LyricView.seekTo(lyricView, position);
    }
}
