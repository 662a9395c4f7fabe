/*
 * Image listener for popular-music rows. When the background image has loaded, it loads a fixed
 * drawable resource, wrapped as a drawable URI, into the holder's default background view.
 */
package com.weibo.wemusic.ui.adapter;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.weibo.image.ImageManager;

final class PopularImageCallback extends ImageManager.SimpleImageListener {
    private final PopularMusicAdapter.PopularMusicViewHolder holder;
    final PopularMusicAdapter adapter;

    PopularImageCallback(PopularMusicAdapter adapter, PopularMusicAdapter.PopularMusicViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onImageLoaded(String imageUri, Bitmap loadedImage) {
        ImageManager.builder(ImageDownloader.Scheme.DRAWABLE.wrap("2130837519"))
                .setDisplayMode(128)
                .into(holder.defaultBackground);
    }
}
