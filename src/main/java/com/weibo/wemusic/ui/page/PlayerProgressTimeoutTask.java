/*
 * Switches to the default cover if the estimated remaining cover load time is over 2000 ms.
 */
package com.weibo.wemusic.ui.page;

final class PlayerProgressTimeoutTask implements Runnable {
    final PlayerActivity activity;

    PlayerProgressTimeoutTask(PlayerActivity p) {
        this.activity = p;
    }

    @Override
    public void run() {
        // The estimate is in milliseconds, from ImageProgressListener. It is 0 after a successful
        // load or on the first data update, and then nothing changes.
        if (activity.coverLoadEstimate > 2000) {
            activity.loadDefaultCover();
        }
    }
}
