package com.weibo.wemusic.ui.page;

/**
 * Wraps FeedbackActivity.reload for the given activity so it can run as a Runnable.
 */
final class ReloadRunnable implements Runnable {
    private final FeedbackActivity activity;

    ReloadRunnable(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        FeedbackActivity.reload(activity);
    }
}
