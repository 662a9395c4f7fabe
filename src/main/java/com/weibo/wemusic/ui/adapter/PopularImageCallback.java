package com.weibo.wemusic.ui.adapter;

import android.graphics.Bitmap;

import com.a.a.b.d.b_2;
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
        ImageManager.builder(b_2.a_2.DRAWABLE.b("2130837519"))
                .setRadius(128)
                .into(holder.defaultBackground);
    }
}
