/*
 * Image listener for a SongItemView's cover: when the cover finishes loading, it loads a fixed
 * drawable resource with display mode 128 into the view's package-visible defaultIcon.
 */
package com.weibo.wemusic.ui.view;

import android.graphics.Bitmap;

import com.weibo.image.ImageManager;

final class SongIconLoadListener extends ImageManager.SimpleImageListener {

    final SongItemView songView;

    SongIconLoadListener(SongItemView songView) {
        this.songView = songView;
    }

    @Override
    public final void onImageLoaded(String imageUri, Bitmap loadedImage) {
        ImageManager.builder(com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.DRAWABLE.wrap("2130837519")).setDisplayMode(128)
                .into(songView.defaultIcon);
    }
}
