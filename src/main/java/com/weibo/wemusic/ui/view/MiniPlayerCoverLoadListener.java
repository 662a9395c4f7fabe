/*
 * Image listener that, once any cover finishes loading, loads a fixed drawable-scheme image with
 * display mode 128 into the MiniPlayer's defaultImage view. The loaded URI and bitmap are not
 * used.
 */
package com.weibo.wemusic.ui.view;

import android.graphics.Bitmap;

import com.weibo.image.ImageManager;

final class MiniPlayerCoverLoadListener extends ImageManager.SimpleImageListener {
    final MiniPlayer miniPlayer;

    MiniPlayerCoverLoadListener(final MiniPlayer miniPlayer) {
        this.miniPlayer = miniPlayer;
    }

    @Override
    public final void onImageLoaded(final String imageUri, final Bitmap loadedImage) {
        ImageManager.builder(com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.DRAWABLE.wrap("2130837577"))
        .setDisplayMode(128)
        .into(miniPlayer.defaultImage);
    }
}
