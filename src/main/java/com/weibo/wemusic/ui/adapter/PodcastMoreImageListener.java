/*
 * After a podcast row's thumbnail loads, loads a fixed drawable resource into the row's
 * defaultImage with display mode 128, at Y scale 0 for offline songs and 1 otherwise.
 */
package com.weibo.wemusic.ui.adapter;

import android.graphics.Bitmap;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.data.model.Song;

final class PodcastMoreImageListener extends ImageManager.SimpleImageListener {
	PodcastMoreImageListener(PodcastMoreAdapter podcastmoreadapter,
			Song song, PodcastMoreAdapter.PodcastMoreViewHolder holder) {
		super();
		adapter = podcastmoreadapter;
		this.song = song;
		this.holder = holder;
		return;
	}

	@Override
	public final void onImageLoaded(String s, Bitmap bitmap) {
		// The URL and bitmap passed in are ignored; only the bound song's offline flag affects the
		// result.
		ImageManager.builder(com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.DRAWABLE.wrap("2130837519"))
				.setScaleY(song.isOffline() ? 0F : 1F).setDisplayMode(128).into(holder.defaultImage);
		return;
	}

	final PodcastMoreAdapter adapter;
	private final PodcastMoreAdapter.PodcastMoreViewHolder holder;
	private final Song song;
}
