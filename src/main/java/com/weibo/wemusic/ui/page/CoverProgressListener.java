/*
 * Turns image-loader progress callbacks into an estimate of the remaining cover load time, which
 * it stores in the activity's lastRefreshTime.
 */
package com.weibo.wemusic.ui.page;

final class CoverProgressListener
    implements com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener
{

    final LockActivity activity;
    private long startTime;

    CoverProgressListener(LockActivity lockactivity)
    {
        activity = lockactivity;
        startTime = 0L;
    }

    public final void onProgressUpdate(String imageUri, android.view.View view, int i, int j)
    {
        // Progress of 0 is skipped, which avoids dividing by zero and starts the clock only once
        // bytes arrive. Example: 500 ms after that start, with i = 25 of j = 100, the estimate is
        // 500 * 75 / 25 = 1500 ms.
        if(i != 0)
        {
            if(startTime == 0L)
                startTime = System.currentTimeMillis();
            // Estimate the remaining load time from the progress so far
            activity.lastRefreshTime = ((System.currentTimeMillis() - startTime) * (j - i)) / i;
        }
    }
}
