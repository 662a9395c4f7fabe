/*
 * Runs on the executor when a typeface zip exists but no extracted file does. It saves the
 * typeface preference, then extracts the zip into storage directory 28. Unlike TypefaceInstallTask
 * there is no rename, because the zip already sits at its final path.
 */
package com.weibo.wemusic.receiver;

import com.weibo.wemusic.download.StorageUtils;
import com.weibo.wemusic.util.PreferenceUtil;
import com.weibo.wemusic.util.TypefaceUtil;

final class TypefaceUnzipTask implements Runnable {

    final TypefaceReceiver receiver;

    TypefaceUnzipTask(TypefaceReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        if (receiver.info != null && receiver.info.getName() != null
                && receiver.info.getDownload_path() != null) {
            PreferenceUtil.saveTypeface(receiver.info.getName(),
                    receiver.info.getDownload_path());
        }

        // A failed extraction deletes the zip and directory inside unzip, so the next begin
        // broadcast downloads again.
        TypefaceReceiver.unzip(TypefaceUtil.getTypefaceZipPath(receiver.typefaceName),
                StorageUtils.getDir(28));
    }
}
