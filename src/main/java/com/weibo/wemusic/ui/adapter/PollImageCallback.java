/*
 * Image listener for poll rows. When the cover has loaded, it loads a fixed drawable resource,
 * wrapped as a drawable URI by the image loader's scheme, into the holder's default cover view.
 */
package com.weibo.wemusic.ui.adapter;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.weibo.image.ImageManager;

final class PollImageCallback extends ImageManager.SimpleImageListener {
    private final PollExpandableAdapter.PollViewHolder holder;
    final PollExpandableAdapter adapter;

    PollImageCallback(PollExpandableAdapter adapter, PollExpandableAdapter.PollViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onImageLoaded(String imageUri, Bitmap loadedImage) {
        ImageManager.builder(ImageDownloader.Scheme.DRAWABLE.wrap("2130837522"))
                .setDisplayMode(128)
                .into(holder.defaultCover);
    }
}
