/*
 * Handles image loads for a topic row: once a TopicListAdapter row's background image has loaded,
 * it loads a packaged drawable, wrapped as a drawable-scheme URI, into that row's defaultImage.
 * The loaded bitmap itself is not used here.
 */
package com.weibo.wemusic.ui.adapter;

import android.graphics.Bitmap;

import com.weibo.image.ImageManager;

final class TopicImageCallback extends ImageManager.SimpleImageListener {
	
	private final TopicListAdapter.TopicViewHolder holder;
	
	final TopicListAdapter adapter;

	TopicImageCallback(TopicListAdapter adapter, TopicListAdapter.TopicViewHolder holder) {
		super();
		this.adapter = adapter;
		this.holder = holder;
	}
	
	@Override
	public final void onImageLoaded(String uri, Bitmap loadedImage) {
		ImageManager.builder(com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.DRAWABLE.wrap("2130837522"))
		.setDisplayMode(128).into(holder.defaultImage);
	}
}
