/*
 * Image listener for a singer row in BackIntroView: when the singer photo finishes loading, it
 * loads a fixed drawable resource with display mode 128 into that row's default-icon ImageView.
 */
package com.weibo.wemusic.ui.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.weibo.image.ImageManager;

final class DefaultIconLoadListener extends ImageManager.SimpleImageListener {

    private final ImageView defaultIcon;

    final BackIntroView owner;

    DefaultIconLoadListener(BackIntroView owner, ImageView defaultIcon) {
        this.owner = owner;
        this.defaultIcon = defaultIcon;
    }

    @Override
    public final void onImageLoaded(String imageUri, Bitmap loadedImage) {
        ImageManager.builder(com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.DRAWABLE.wrap("2130837514")).setDisplayMode(128)
            .into(defaultIcon);
    }
}
