/*
 * Header for a podcast program's song list, built like the author header. The constructor inflates
 * the layout, gathers its views into a PodcastSongListHolder and stores it as the tag, and each
 * method reads that holder back. bindSong hides the header for a null song. Otherwise it fills in
 * the image, title, play count, a description with a fallback text, an items label and the author
 * line. It uses the PodcastAuthor only to choose the subscribe icon and to override the displayed
 * author name. The remaining methods set click listeners, the subscribe icon and whether the items
 * section shows.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.model.PodcastAuthor;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.util.FormatUtil;

public final class PodcastSongListHeaderView extends LinearLayout {
	public PodcastSongListHeaderView(Context context) {
		super(context);
		View v = LayoutInflater.from(context).inflate(R.layout.vw_podcast_songlist_header, this);
		PodcastSongListHolder holder = new PodcastSongListHolder();
		holder.avatar = ((ImageView) v.findViewById(R.id.header_podcast_avatar));
		holder.imageLayout = ((RelativeLayout) v.findViewById(R.id.header_podcast_image_layout));
		holder.titleView = ((TextView) v.findViewById(R.id.header_podcast_title));
		holder.authorView = ((TextView) v.findViewById(R.id.header_podcast_author));
		holder.playCountView = ((TextView) v.findViewById(R.id.header_podcast_playcount));
		holder.subscribeButton = ((ImageView) v.findViewById(R.id.header_podcast_subscribe));
		holder.itemsNameView = ((TextView) v.findViewById(R.id.header_podcast_items_name));
		holder.itemsLayout = ((RelativeLayout) v.findViewById(R.id.header_podcast_items_layout));
		holder.messageView = ((TextView) v.findViewById(R.id.header_podcast_message));
		// Every other method casts getTag() back to this holder.
		this.setTag(holder);
	}

	public final void setOnImageClickListener(View.OnClickListener onClickListener) {
		((PodcastSongListHolder) this.getTag()).imageLayout.setOnClickListener(onClickListener);
	}

	public final void bindSong(Song song, PodcastAuthor author) {
		if (song == null) {
			// 8 is View.GONE; a later non-null song makes the header visible again.
			this.setVisibility(8);
		} else {
			if (this.getVisibility() != 0) {
				this.setVisibility(0);
			}

			PodcastSongListHolder holder = (PodcastSongListHolder) this.getTag();
			ImageManager.displayWithResources(song.getThumbImageUrl(), holder.avatar, R.drawable.a_discover_card_170, 6);
			holder.titleView.setText(song.getName());
			holder.playCountView.setText(FormatUtil.formatCount(song.getPlayCount()));
			// TextUtils.isEmpty is true for both null and "", so either case shows the no-intro
			// string.
			if (TextUtils.isEmpty(song.getDesc()))
				holder.messageView.setText(this.getResources().getString(R.string.topic_no_intro));
			else {
				holder.messageView.setText(song.getDesc());
			}

			// The label is the singer name followed by a fixed resource suffix.
			holder.itemsNameView.setText(song.getSingerName() + this.getResources().getString(R.string.podcast_program_header_items_title));
			// Example: with singer name "A" and author name "B" the line shows "B"; with a null
			// author or an empty author name, "A" stays.
			String authorName = song.getSingerName();
			// With no author, the subscribe icon keeps whatever it showed before.
			if (author != null) {
				if (author.isSubscribed()) {
					// These selector drawables differ from the plain drawables setSubscribed uses,
					// so the icon shown depends on which of the two methods ran last.
					holder.subscribeButton.setImageResource(R.drawable.selector_podcast_subscribe_cancel);
				} else {
					holder.subscribeButton.setImageResource(R.drawable.selector_podcast_subscribe);
				}

				if (!TextUtils.isEmpty(author.getName()))
					authorName = author.getName();
			}

			holder.authorView.setText(authorName);
		}
	}

	public final void setSubscribed(boolean subscribed) {
		PodcastSongListHolder holder = (PodcastSongListHolder) this.getTag();
		if (subscribed) {
			holder.subscribeButton.setImageResource(R.drawable.a_discover_podcast_home_details_button_take_selected);
		} else {
			holder.subscribeButton.setImageResource(R.drawable.a_discover_podcast_home_details_button_take);
		}

	}

	public final void setOnSubscribeClickListener(View.OnClickListener onClickListener) {
		((PodcastSongListHolder) this.getTag()).subscribeButton.setOnClickListener(onClickListener);
	}

	/**
	 * 0 is View.VISIBLE and 8 is View.GONE, so hiding removes the items section from the layout.
	 */
	public final void setItemsVisible(boolean visible) {
		PodcastSongListHolder holder = (PodcastSongListHolder) this.getTag();
		if (visible) {
			holder.itemsLayout.setVisibility(0);
		} else {
			holder.itemsLayout.setVisibility(8);
		}

	}

	public final void setOnMessageClickListener(View.OnClickListener onClickListener) {
		((PodcastSongListHolder) this.getTag()).messageView.setOnClickListener(onClickListener);
	}

	/**
	 * Private fields, reachable from the enclosing class by Java's nesting rules.
	 */
	public static final class PodcastSongListHolder {
		private ImageView avatar;
		private TextView titleView;
		private TextView authorView;
		private TextView playCountView;
		private ImageView subscribeButton;
		private TextView messageView;
		private TextView itemsNameView;
		private RelativeLayout itemsLayout;
		private RelativeLayout imageLayout;
	}
}
