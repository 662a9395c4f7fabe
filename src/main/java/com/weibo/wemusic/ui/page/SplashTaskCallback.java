/*
 * Closes the splash activity once the cache-count request finishes, without looking at the
 * TaskResult.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;

final class SplashTaskCallback implements TaskFinishedListener {

    final SplashCacheRunnable owner;

    SplashTaskCallback(SplashCacheRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void onTaskFinished(TaskResult tr) {
        this.owner.activity.finish();
    }

}
