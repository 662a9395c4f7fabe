/*
 * Adapter for a list of podcast episodes held as songs. createItemView builds a row and tags it
 * with a PodcastMoreViewHolder, and bindView fills thumbnail, name, play count and singer from the
 * song. Taps on the row's left part go to PodcastMoreClickListener with the row index. The
 * thumbnail load reports to PodcastMoreImageListener, which fills the holder's defaultImage.
 */
package com.weibo.wemusic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.util.FormatUtil;

public final class PodcastMoreAdapter extends BaseSongListAdapter {
	public PodcastMoreAdapter(Context context, AbstractSongList songlist) {
		super(context, songlist);
	}

	final protected void bindView(View view, Song song, int index) {
		PodcastMoreViewHolder podcastmoreviewholder = (PodcastMoreViewHolder) view
				.getTag();
		// A row without a holder tag, or bound to a null song, keeps its earlier content.
		if (podcastmoreviewholder != null && song != null) {
			// Offline songs get an X scale of 0.2 instead of 1; PodcastMoreImageListener sets Y
			// scale 0 for them on the default image.
			ImageManager.builder(song.getThumbImageUrl()).setDisplayMode(6).setScaleX(
					song.isOffline() ? 0.2F : 1F).setLoadingRes(
					R.drawable.a_discover_card_112).setListener(
					new PodcastMoreImageListener(this, song,
							podcastmoreviewholder))
					.into(podcastmoreviewholder.image);
			podcastmoreviewholder.name.setText(song.getName());
			// A new listener is set on every bind, so a reused row plays its current index rather
			// than the one it was built for.
			podcastmoreviewholder.itemLeft
					.setOnClickListener(new PodcastMoreClickListener(this,
							index));
			podcastmoreviewholder.playCount.setText(FormatUtil
					.formatCount(song.getPlayCount()));
			podcastmoreviewholder.subName.setText(song.getSingerName());
		}
	}

	protected final View createItemView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.vw_podcast_more_item, null);
		PodcastMoreViewHolder holder = new PodcastMoreViewHolder();
		holder.itemLeft = (RelativeLayout) view.findViewById(R.id.item_left);
		holder.defaultImage = (ImageView) view
				.findViewById(R.id.item_default_image);
		holder.image = (ImageView) view.findViewById(R.id.item_image);
		holder.name = (TextView) view.findViewById(R.id.item_name);
		holder.playCount = (TextView) view.findViewById(R.id.podcast_playcount);
		holder.subName = (TextView) view.findViewById(R.id.item_sub_name);
		view.setTag(holder);
		return view;
	}

	final class PodcastMoreViewHolder {
		public ImageView defaultImage;
		public ImageView image;
		public TextView name;
		public TextView playCount;
		public RelativeLayout itemLeft;
		public TextView subName;

		private PodcastMoreViewHolder() {
		}
	}

}
