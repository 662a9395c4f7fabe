/*
 * Delayed task that smooth-scrolls the LyricView back to its current line and clears userTouching.
 * It does so only if no touch has happened since the task was created.
 */
package com.weibo.wemusic.ui.view;

final class ScrollResumeTask implements Runnable {
    int savedTag;
    final LyricTouchListener owner;

    ScrollResumeTask(final LyricTouchListener owner) {
        this.owner = owner;
        // Snapshot of the touch counter. For example, created at 5, a later touch makes it 6, so
        // run does nothing.
        savedTag = owner.lyricView.scrollOffset;
    }

    @Override
    public final void run() {
        if (savedTag == owner.lyricView.scrollOffset) {
            owner.lyricView.smoothScrollToY(LyricView.lineOffsetOf(owner.lyricView, new int[]{owner.lyricView.currentLine, 0}));
            owner.lyricView.userTouching = false;
        }
    }
}
