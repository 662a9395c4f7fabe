package com.weibo.wemusic.ui.page;

import android.graphics.Bitmap;
import android.view.View;

final class CoverLoadListener
    extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
{

    final LockActivity activity;
    private int failCount;

    CoverLoadListener(LockActivity lockactivity)
    {
        activity = lockactivity;
        failCount = 0;
    }

    /**
     * A successful load zeroes lastRefreshTime so ProgressTimeoutTask will not swap in the default
     * cover. It also re-arms the single retry.
     */
    public final void onLoadingComplete(String s, View view, Bitmap bitmap)
    {
        LockActivity.refreshCurrentSong(activity);
        activity.lastRefreshTime = 0L;
        failCount = 0;
    }

    /**
     * Failures for a URL other than the current imageUrl only refresh the current song. failCount
     * stays 1 until a success, so later OUT_OF_MEMORY failures go straight to the default cover.
     */
    public final void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason reason)
    {
        if(s.equals(activity.imageUrl))
            // Retry once when the first failure was caused by low memory
            if(reason.getType() == com.nostra13.universalimageloader.core.assist.FailReason.FailType.OUT_OF_MEMORY && failCount == 0)
            {
                failCount = 1 + failCount;
                LockActivity.startCoverLoad(activity, activity.imageUrl);
            } else
            {
                LockActivity.clearImageUrl(activity);
                LockActivity.showDefaultImages(activity);
            }
        LockActivity.refreshCurrentSong(activity);
    }
}
