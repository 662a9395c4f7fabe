/*
 * Reacts to the image loader's result for the player's cover. Results for any URL other than the
 * activity's current coverUrl are ignored. A usable bitmap hides the blurred background and hands
 * off to onCoverLoaded. A failure either retries once after an out-of-memory error or falls back
 * to the default cover.
 */
package com.weibo.wemusic.ui.page;

import android.graphics.Bitmap;
import android.view.View;

final class CoverImageListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
    final PlayerActivity activity;
    /**
     * Counts out-of-memory retries since the last successful load; at most one retry is allowed.
     * It lives on the listener, so every load using this instance shares it.
     */
    private int                  oomRetries;

    CoverImageListener(PlayerActivity act) {
        this.activity = act;
        oomRetries = 0;
    }

    @Override
    public void onLoadingComplete(String url, View view, Bitmap cover) {
        // This URL match drops late callbacks for an earlier cover.
        if (url.equals(activity.coverUrl)) {
            // A recycled bitmap cannot be drawn, so it is treated as no result.
            if (cover != null && !cover.isRecycled()) {
                activity.blurBg.setVisibility(View.GONE);
                // Zeroing the estimate keeps PlayerProgressTimeoutTask from swapping in the default
                // cover after a successful load.
                activity.coverLoadEstimate = 0;
                PlayerActivity.onCoverLoaded(activity);
                // Resetting the count lets a later cover retry once more after its own
                // out-of-memory failure.
                oomRetries = 0;
            }
        }
    }

    @Override
    public void onLoadingFailed(String url, View view, com.nostra13.universalimageloader.core.assist.FailReason reason) {
        if (url.equals(activity.coverUrl)) {
            // Retry once after running out of memory, otherwise fall back to the default cover
            if (reason.getType() == com.nostra13.universalimageloader.core.assist.FailReason.FailType.OUT_OF_MEMORY && oomRetries == 0) {
                // On the first out-of-memory failure the count goes from 0 to 1 and the same url
                // is loaded again. A second failure finds 1 and takes the default-cover branch.
                oomRetries++;
                PlayerActivity.hideCoverLoading(activity);
                PlayerActivity.loadCoverFor(activity, url);
            } else {
                PlayerActivity.hideCoverLoading(activity);
                activity.loadDefaultCover();
            }
        }
    }
}
