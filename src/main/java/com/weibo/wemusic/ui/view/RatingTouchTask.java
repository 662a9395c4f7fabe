package com.weibo.wemusic.ui.view;

/**
 * Schedules the bounce of the touched star: four steps, one every 200 ms (the length of one
 * star animation). The handler of the rating view plays each step.
 *
 * @see RatingHandlerCallback
 */
final class RatingTouchTask implements Runnable {
    final RatingbarComposeView ratingView;

    RatingTouchTask(RatingbarComposeView ratingView) {
        this.ratingView = ratingView;
    }

    @Override
    public final void run() {
        // Earlier steps still queued from a previous touch are dropped, so the new bounce starts
        // from the normal size.
        for (int i = 0; i < 4; i++) {
            ratingView.mHandler.removeMessages(i);
        }
        for (int i = 0; i < 4; i++) {
            ratingView.mHandler.sendEmptyMessageDelayed(i, 200L * i);
        }
    }
}
