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
    public final void onLoadingComplete(String imageUri, Bitmap loadedImage) {
        // Once the photo has loaded, the default icon is reloaded from a bundled drawable with
        // round(128).
        ImageManager.builder(com.a.a.b.d.b_2.a_2.DRAWABLE.b("2130837514")).round(128)
            .into(defaultIcon);
    }
}
