package com.weibo.wemusic.ui.view;

import android.view.MotionEvent;
import android.view.View;

final class LyricTouchListener implements View.OnTouchListener {
    final LyricView lyricView;

    LyricTouchListener(LyricView lyricView) {
        this.lyricView = lyricView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Counter bumped on every touch-down. A pending ScrollResumeTask acts only if the
                // counter still matches, so a new touch within 2500 ms cancels the earlier resume.
                lyricView.scrollOffset++;
                // Stops any running fling so the finger takes over at once.
                if (lyricView.scroller != null && !lyricView.scroller.isFinished()) {
                    lyricView.scroller.abortAnimation();
                }
                lyricView.userTouching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                lyricView.userTouching = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // No resume is scheduled when there is no lyric or its status is -1.
                if (lyricView.lyric != null && lyricView.lyric.getStatus() != -1) {
                    lyricView.timer.postDelayed(new ScrollResumeTask(this), 2500);
                }
        }
        return false; //true will disable view scrolling
    }
}
