/*
 * Runs on the executor for TypefaceReceiver when an extracted typeface file already exists. It
 * deletes the files if that typeface cannot be loaded, reading the receiver's typefaceName at run
 * time.
 */
package com.weibo.wemusic.receiver;

import com.weibo.wemusic.download.StorageUtils;
import com.weibo.wemusic.util.TypefaceUtil;

final class TypefaceCleanupTask implements Runnable {

    final TypefaceReceiver receiver;

    TypefaceCleanupTask(TypefaceReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        // Removing both zip and file means the next begin broadcast finds neither and downloads
        // again on Wi-Fi.
        if (TypefaceUtil.loadTypeface(receiver.typefaceName) == null) {
            StorageUtils.deleteFile(TypefaceUtil.getTypefaceZipPath(receiver.typefaceName));
            StorageUtils.deleteFile(TypefaceUtil.getTypefaceFilePath(receiver.typefaceName));
        }
    }
}
