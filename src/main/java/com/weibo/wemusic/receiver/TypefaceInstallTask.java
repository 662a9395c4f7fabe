/*
 * Runs on the executor after TypefaceReceiver's download reports completion. It saves the typeface
 * name and download path, moves the downloaded cache file to the zip path, then extracts it into
 * storage directory 28. It reads the receiver's fields when run, so they reflect the latest begin
 * broadcast.
 */
package com.weibo.wemusic.receiver;

import com.weibo.wemusic.download.StorageUtils;
import com.weibo.wemusic.util.PreferenceUtil;
import com.weibo.wemusic.util.TypefaceUtil;

import java.io.File;

final class TypefaceInstallTask implements Runnable {

    final TypefaceReceiver receiver;

    TypefaceInstallTask(TypefaceReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        if (receiver.info != null && receiver.info.getName() != null
                && receiver.info.getDownload_path() != null) {
            PreferenceUtil.saveTypeface(receiver.info.getName(),
                    receiver.info.getDownload_path());
        }

        //对下载的字体进行重命名
        File downloadedFile = new File(TypefaceUtil.getTypefaceCachePath(receiver.typefaceName));
        File toRename = new File(TypefaceUtil.getTypefaceZipPath(receiver.typefaceName));
        // The rename must come first, because unzip reads from the zip path rather than the cache
        // path.
        downloadedFile.renameTo(toRename);

        TypefaceReceiver.unzip(TypefaceUtil.getTypefaceZipPath(receiver.typefaceName),
                StorageUtils.getDir(28));
    }
}
