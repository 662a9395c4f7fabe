package com.weibo.wemusic.ui.page;

/**
 * Runs FeedbackActivity's own back handling (callSuperBackClick) as a delayed Runnable.
 */
final class ReloadRunnable implements Runnable {
    private final FeedbackActivity activity;

    ReloadRunnable(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.callSuperBackClick();
    }
}
