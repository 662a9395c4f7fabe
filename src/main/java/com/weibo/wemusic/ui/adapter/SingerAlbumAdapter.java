/*
 * Paged adapter listing albums on top of GenericListAdapter, whose footer row follows the last
 * album. Each row keeps a holder in its tag. Binding loads the album image with a
 * DefaultCoverCallback, shows the name and the getPubDate value, and keeps the listened-count view
 * hidden.
 */
package com.weibo.wemusic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.PagedListCache;
import com.weibo.wemusic.data.model.Album;

public final class SingerAlbumAdapter extends GenericListAdapter {

	public SingerAlbumAdapter(Context context, PagedListCache listCache) {
		super(context, listCache);
	}

	@Override
	protected final View getItemView(int position, View convertView) {
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.vw_singer_album, null);
			AlbumViewHolder holder = new AlbumViewHolder();
			holder.defaultCover = (ImageView) convertView.findViewById(R.id.item_default_image);
			holder.cover = (ImageView) convertView.findViewById(R.id.item_image);
			holder.name = (TextView) convertView.findViewById(R.id.item_name);
			holder.subName = (TextView) convertView.findViewById(R.id.item_sub_name);
			holder.listenedCount = (TextView) convertView.findViewById(R.id.item_listened_count);
			// The count view is hidden at creation and again on every bind, so it stays hidden in
			// these rows.
			holder.listenedCount.setVisibility(View.GONE);
			convertView.setTag(holder);
		}

		// The cast expects the cache to hold Album items, and a null item skips binding.
		Album item = (Album) getItem(position);
		if (item != null) {
			AlbumViewHolder holder = (AlbumViewHolder) convertView.getTag();
			if (holder != null && item != null) {
				ImageManager.builder(item.getImgUrl()).setDisplayMode(6).setLoadingRes(R.drawable.a_discover_card_112)
						.setListener(new DefaultCoverCallback(holder)).into(holder.cover);
				holder.name.setText(item.getName());
				holder.subName.setText(item.getPubDate());
				holder.listenedCount.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	final class AlbumViewHolder {
		public ImageView defaultCover;
		public ImageView cover;
		public TextView name;
		public TextView subName;
		public TextView listenedCount;
	}
}
