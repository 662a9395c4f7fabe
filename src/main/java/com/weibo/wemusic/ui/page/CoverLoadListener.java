package com.weibo.wemusic.ui.page;

import android.graphics.Bitmap;

final class CoverLoadListener
    implements com.a.a.b.f.a_2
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
    public final void a(String s, Bitmap bitmap)
    {
        activity.dismissProgress();
        activity.lastRefreshTime = 0L;
        failCount = 0;
    }

    /**
     * Failures for a URL other than the current imageUrl only dismiss the progress. failCount
     * stays 1 until a success, so later OUT_OF_MEMORY failures go straight to the default cover.
     */
    public final void a(String s, com.a.a.b.a.b_2 reason)
    {
        if(s.equals(activity.imageUrl))
            // Retry once when the first failure was caused by low memory
            if(reason.a() == com.a.a.b.a.b_2.a_2.OUT_OF_MEMORY && failCount == 0)
            {
                failCount = 1 + failCount;
                activity.loadNetPic(activity.imageUrl);
            } else
            {
                activity.updateBlurPic();
                activity.loadDefaultCover();
            }
        activity.dismissProgress();
    }
}
