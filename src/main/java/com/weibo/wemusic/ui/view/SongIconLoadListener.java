package com.weibo.wemusic.ui.view;

import android.graphics.Bitmap;

import com.weibo.image.ImageManager;

final class SongIconLoadListener extends ImageManager.SimpleImageListener {

    final SongItemView songView;

    SongIconLoadListener(SongItemView songView) {
        this.songView = songView;
    }

    @Override
    public final void onLoadingComplete(String imageUri, Bitmap loadedImage) {
        // Once the cover has loaded, the default icon is reloaded from a bundled drawable with
        // round(128).
        ImageManager.builder(com.a.a.b.d.b_2.a_2.DRAWABLE.b("2130837519")).round(128)
                .into(songView.defaultIcon);
    }
}
