package com.weibo.wemusic.ui.view;

import android.graphics.Bitmap;

import com.weibo.image.ImageManager;

final class ProgramImageLoadListener extends ImageManager.SimpleImageListener {
	final GenericProgramItemView item;

	ProgramImageLoadListener(GenericProgramItemView paramGenericProgramItemView) {
		this.item = paramGenericProgramItemView;
	}

	@Override
	public final void onLoadingComplete(String url, Bitmap bitmap) {
        ImageManager.builder(com.a.a.b.d.b_2.a_2.DRAWABLE.b("2130837520"))
                .setType(128)
                .into(item.defaultImage);
	}
}
