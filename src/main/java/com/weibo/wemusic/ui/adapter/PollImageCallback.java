package com.weibo.wemusic.ui.adapter;

import android.graphics.Bitmap;

import com.a.a.b.d.b_2;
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
        ImageManager.builder(b_2.a_2.DRAWABLE.b("2130837522"))
                .setRadius(128)
                .into(holder.defaultCover);
    }
}
