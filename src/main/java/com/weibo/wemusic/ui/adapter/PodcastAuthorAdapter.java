/*
 * Grid adapter for podcast authors. The list holds author keys, and getItemView resolves each key
 * through PodcastAuthorPool before filling a reused or newly inflated row. The row's image load
 * reports to AuthorImageListener, which fills the holder's defaultImage. The new-program dot is
 * only driven once enableNewFlag has been called.
 */
package com.weibo.wemusic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.cache2.PodcastAuthorPool;
import com.weibo.wemusic.data.list.PagedListCache;
import com.weibo.wemusic.data.model.PodcastAuthor;
import com.weibo.wemusic.util.FormatUtil;

public final class PodcastAuthorAdapter extends GenericListAdapter<String> {
	public PodcastAuthorAdapter(Context context, PagedListCache<String> pagedlistcache) {
		super(context, pagedlistcache);
	}

	final protected View getItemView(int i, View view) {
		// A recycled view is reused only if it carries a holder tag; otherwise a new row is
		// inflated and its holder stored as the tag.
		if (view == null || view.getTag() == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.vw_podcast_item_category_author, null);
			AuthorViewHolder authorviewholder = new AuthorViewHolder();
			authorviewholder.defaultImage = (ImageView) view
					.findViewById(R.id.item_default_image);
			authorviewholder.image = (ImageView) view
					.findViewById(R.id.item_image);
			authorviewholder.name = (TextView) view
					.findViewById(R.id.item_name);
			authorviewholder.subName = (TextView) view
					.findViewById(R.id.item_sub_name);
			authorviewholder.listenedCount = (TextView) view
					.findViewById(R.id.item_listened_count);
			authorviewholder.remindDot = (ImageView) view
					.findViewById(R.id.item_remind_dot);
			view.setTag(authorviewholder);
		}
		PodcastAuthor podcastauthor = PodcastAuthorPool.getInstance().getAuthor(
				getItem(i));
		// If the pool has no author for the key, the row is returned unchanged, so a reused view
		// keeps the content of its earlier item.
		if (podcastauthor != null) {
			AuthorViewHolder authorviewholder1 = (AuthorViewHolder) view
					.getTag();
			if (authorviewholder1 != null && podcastauthor != null) {
				ImageManager.builder(podcastauthor.getImgUrl()).setDisplayMode(6)
						.setLoadingRes(R.drawable.a_discover_card_112)
						.setListener(new AuthorImageListener(this, authorviewholder1)).into(
								authorviewholder1.image);
				authorviewholder1.name.setText(podcastauthor.getName());
				authorviewholder1.subName.setText(podcastauthor.getTypeString());
				authorviewholder1.listenedCount.setText(FormatUtil
						.formatCount(podcastauthor.getListenedCount()));
				// Without showNewFlag the dot's visibility is never touched and stays as the
				// layout or an earlier bind left it.
				if (showNewFlag) {
					if (podcastauthor.isNewProgram())
						authorviewholder1.remindDot.setVisibility(View.VISIBLE);
					else
						authorviewholder1.remindDot.setVisibility(View.GONE);
				}
			}
		}
		return view;
	}

	/**
	 * Turns on the new-program dot for rows bound after this call; nothing in this class turns it
	 * off again.
	 */
	public final void enableNewFlag() {
		showNewFlag = true;
	}

	private boolean showNewFlag;

	final class AuthorViewHolder {
		public ImageView defaultImage;

		public ImageView image;

		public TextView listenedCount;
		public TextView name;
		public ImageView remindDot;
		public TextView subName;

		private AuthorViewHolder() {}
	}

}
