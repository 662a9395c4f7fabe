/*
 * Turns cover download progress into an estimate, in milliseconds, of the time left. The estimate
 * is stored in coverLoadEstimate for PlayerProgressTimeoutTask to read.
 */
package com.weibo.wemusic.ui.page;

final class ImageProgressListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener {
    final PlayerActivity activity;
    /**
     * Time of the first progress update that carried data; it is set once and never reset.
     */
    private long                startTime;

    ImageProgressListener(PlayerActivity act) {
        this.activity = act;
        startTime = 0L;
    }

    @Override
    public void onProgressUpdate(String imageUri, android.view.View view, int receivedBytes, int totalBytes) {
        // Skipping updates with no bytes received avoids dividing by zero below.
        if (receivedBytes != 0) {
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
            }
            // Estimate the remaining load time from the rate so far
            long elapsed = System.currentTimeMillis() - startTime;
            int remainingBytes = totalBytes - receivedBytes;
            // Example: 500 ms elapsed with 100 of 500 bytes received gives 500 * 400 / 100 = 2000
            // ms. The first update has elapsed 0, so it gives 0.
            activity.coverLoadEstimate = elapsed * remainingBytes / receivedBytes;
        }
    }
}
