/*
 * Shows the default images when lastRefreshTime, the estimated remaining cover load time, exceeds
 * two seconds. CoverLoadListener resets that value to 0 on success.
 */
package com.weibo.wemusic.ui.page;

final class ProgressTimeoutTask
    implements Runnable
{

    final LockActivity activity;

    ProgressTimeoutTask(LockActivity lockactivity)
    {
        activity = lockactivity;
    }

    public final void run()
    {
        if(activity.lastRefreshTime > 2000L)
            LockActivity.showDefaultImages(activity);
    }
}
