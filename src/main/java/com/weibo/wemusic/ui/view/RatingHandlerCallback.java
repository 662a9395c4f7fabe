package com.weibo.wemusic.ui.view;

import android.os.Handler;
import android.os.Message;

/**
 * Plays one step of the star bounce on the main thread. Steps 0 and 1 grow the star by step
 * each, steps 2 and 3 shrink it back: 1.0 -> 1.2 -> 1.4 -> 1.2 -> 1.0.
 *
 * @see RatingTouchTask
 */
final class RatingHandlerCallback implements Handler.Callback {
    final RatingbarComposeView ratingView;

    RatingHandlerCallback(RatingbarComposeView ratingView) {
        this.ratingView = ratingView;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            ratingView.fromX = 1F;
        }
        if (msg.what < 2) {
            ratingView.toX = ratingView.fromX + ratingView.step;
        } else {
            ratingView.toX = ratingView.fromX - ratingView.step;
        }
        // The touched star is the one for the current level.
        ratingView.playStarAnimation(ratingView.fromX, ratingView.toX, ratingView.fromX, ratingView.toX,
                ratingView.level - 1);
        ratingView.fromX = ratingView.toX;
        return true;
    }
}
