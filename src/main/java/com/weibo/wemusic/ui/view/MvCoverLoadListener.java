package com.weibo.wemusic.ui.view;

import android.graphics.Bitmap;

import com.weibo.image.ImageManager;

final class MvCoverLoadListener extends ImageManager.SimpleImageListener {
    final MvItemView mvView;

    MvCoverLoadListener(final MvItemView mvView) {
        this.mvView = mvView;
    }

	@Override
	public final void onLoadingComplete(final String imageUri, final Bitmap loadedImage) {
		ImageManager.builder(com.a.a.b.d.b_2.a_2.DRAWABLE.b("2130837513"))
		.displayFlags(128)
		.into(mvView.defaultCover);
	}
}
