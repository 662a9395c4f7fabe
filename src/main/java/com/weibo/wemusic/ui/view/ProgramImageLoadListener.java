/*
 * Once a program thumbnail finishes loading, loads a fixed drawable resource, wrapped as a
 * drawable-scheme URI, into the owning row's defaultImage; the url and bitmap passed in are not
 * used.
 */
package com.weibo.wemusic.ui.view;

import android.graphics.Bitmap;

import com.weibo.image.ImageManager;

final class ProgramImageLoadListener extends ImageManager.SimpleImageListener {
	final GenericProgramItemView item;

	ProgramImageLoadListener(GenericProgramItemView item) {
		this.item = item;
	}

	@Override
	public final void onImageLoaded(String url, Bitmap bitmap) {
        ImageManager.builder(com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.DRAWABLE.wrap("2130837520"))
                .setDisplayMode(128)
                .into(item.defaultImage);
	}
}
