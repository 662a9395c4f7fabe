/*
 * Binds a download list to rows showing thumbnail, name, a status line and a circular progress
 * control whose state mirrors the cache status: 3 cached, 2 caching with a size line, 1 paused, 0
 * waiting. bindView recomputes that status from the song and SongCacheManager on every bind. It
 * also attaches DownloadClickListener and DownloadImageListener, which work on the same view
 * holder that createItemView stores as the row tag.
 */
package com.weibo.wemusic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.download.SongEntry;
import com.weibo.wemusic.a.cache.SongCacheManager;
import com.weibo.wemusic.ui.view.CircleProgress;

import java.text.DecimalFormat;

public final class DownloadSongAdapter extends BaseSongListAdapter {
	public DownloadSongAdapter(Context context, AbstractSongList songlist) {
		super(context, songlist);
		decimalFormat = new DecimalFormat("0.00");
	}

	final protected void bindView(View view, Song song, int index) {
		DownloadViewHolder holder = (DownloadViewHolder) view.getTag();
		// A row without a holder tag, or bound to a null song, is left showing its earlier
		// content.
		if (holder != null && song != null) {
			ImageManager.builder(song.getThumbImageUrl()).setDisplayMode(6).setScaleX(
					song.isOffline() ? 0.2F : 1F).setLoadingRes(
					R.drawable.a_discover_card_112).setListener(
					new DownloadImageListener(this, song, holder)).into(
					holder.image);
			holder.name.setText(song.getName());
			holder.progress.setOnClickListener(new DownloadClickListener(this,
					holder, song, index));
			// haveCache on the song means a complete file, so no progress value is needed and
			// state 3 makes a tap play the song.
			if (song.haveCache()) {
				holder.state.setText(song.getSingerName());
				holder.progress.setState(3);
				holder.progress
						.setBackgroundResource(R.drawable.selector_podcast_download_ok);
				holder.state
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.a_personal_podcast_download_icon_gat,
								0, 0, 0);
				int padding = (int) context.getResources().getDimension(
						R.dimen.podcast_down_get_icon_padding);
				holder.state.setCompoundDrawablePadding(padding);
			} else {
				// Clears the done icon that a cached song may have left on this reused row.
				holder.state.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				long cachedSize = SongCacheManager.getInstance().getCachedSize(
						song);
				float progressPercent = SongCacheManager.getInstance()
						.getCacheProgress(song);
				// Sizes go from bytes to megabytes: 5,242,880 bytes gives
				// 5242880*100/1024/1024/100 = 5.00, so halfway through the line reads
				// "2.50M/5.00M".
				if (SongCacheManager.getInstance().hasCache(song)) {
					// Sizes are shown in megabytes with two decimals.
					float totalSize = song.getSongSize() * 100L
							/ 1024f / 1024f / 100f;
					holder.state.setText((new StringBuilder(String
							.valueOf(decimalFormat.format(cachedSize
									* 100L / 1024f / 1024f / 100f))))
							.append("M/").append(decimalFormat.format(totalSize))
							.append("M").toString());
					holder.progress.setState(2);
				} else {
					SongEntry cacheEntry = SongCacheManager.getInstance()
							.getTask(song);
					// A task whose source type is 4 is shown as paused; any other task, or no task
					// at all, is shown as waiting.
					if (cacheEntry != null
							&& cacheEntry.getSourceType() == 4) {
						holder.state.setText(R.string.down_status_pause);
						holder.progress.setState(1);
					} else {
						holder.state.setText(R.string.down_status_waiting);
						holder.progress.setState(0);
					}
				}
				// The cache progress is divided by 100 before it reaches the control, so 45
				// becomes 0.45.
				holder.progress.setProgress(progressPercent / 100f);
				holder.progress
						.setBackgroundResource(R.drawable.selector_podcast_download);
			}
		}
	}

	protected final View createItemView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.vw_podcast_item_download, null);
		// The holder is stored as the view tag, and bindView and both listeners reach the row's
		// views through it.
		DownloadViewHolder holder = new DownloadViewHolder();
		holder.defaultImage = (ImageView) view
				.findViewById(R.id.item_default_image);
		holder.image = (ImageView) view.findViewById(R.id.item_image);
		holder.name = (TextView) view.findViewById(R.id.item_name);
		holder.state = (TextView) view
				.findViewById(R.id.podcast_item_download_state);
		holder.progress = (CircleProgress) view
				.findViewById(R.id.podcast_item_download_progress);
		view.setTag(holder);
		return view;
	}

	/**
	 * Two-decimal pattern for the megabyte figures in the status line.
	 */
	private DecimalFormat decimalFormat;

	final class DownloadViewHolder {
		public ImageView defaultImage;
		public ImageView image;
		public TextView name;
		public CircleProgress progress;
		public TextView state;

		private DownloadViewHolder() {
		}
	}
}
