/*
 * Header for a podcast author page. The constructor inflates the layout and stores its views in a
 * PodcastAuthorHolder set as the view's tag, and every later method reads that holder back from
 * the tag. bindAuthor hides the header for a null author; otherwise it shows the header and fills
 * in the avatar, name, type text, formatted listen count and subscribe icon. setSubscribed changes
 * only the icon, so the tag must stay this holder for all methods to work.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.model.PodcastAuthor;
import com.weibo.wemusic.util.FormatUtil;

public final class PodcastAuthorHeaderView extends LinearLayout {
	public PodcastAuthorHeaderView(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.vw_podcast_author_header, this);
		PodcastAuthorHolder holder = new PodcastAuthorHolder();
		// Setting the tag before filling the fields is fine because the tag holds the same holder
		// reference.
		this.setTag(holder);
		holder.avatar = (ImageView) view.findViewById(R.id.header_podcast_avatar);
		holder.titleView = (TextView) view.findViewById(R.id.header_podcast_title);
		holder.authorView = (TextView) view.findViewById(R.id.header_podcast_author);
		holder.playCountView = (TextView) view.findViewById(R.id.header_podcast_playcount);
		holder.subscribeButton = (ImageView) view.findViewById(R.id.header_podcast_subscribe);
	}

	public final void setOnSubscribeClickListener(View.OnClickListener onClickListener) {
		((PodcastAuthorHolder) this.getTag()).subscribeButton.setOnClickListener(onClickListener);
	}

	public final void bindAuthor(PodcastAuthor author) {
		if (author == null) {
			// 8 is View.GONE, so a null author removes the header from the layout instead of
			// leaving blank space.
			this.setVisibility(8);
		} else {
			// Rebinding after a null author makes the header visible again.
			if (this.getVisibility() != 0) {
				this.setVisibility(0);
			}

			PodcastAuthorHolder authorHolder = (PodcastAuthorHolder) this.getTag();
			ImageManager.displayWithResources(author.getImgUrl(), authorHolder.avatar, R.drawable.a_discover_card_170, 2);
			authorHolder.titleView.setText(author.getName());
			authorHolder.authorView.setText(author.getTypeString());
			authorHolder.playCountView.setText(FormatUtil.formatCount(author.getListenedCount()));
			// Uses the same two drawables as setSubscribed, so both paths show the same icon for a
			// given state.
			if (author.isSubscribed()) {
				authorHolder.subscribeButton.setImageResource(R.drawable.a_discover_podcast_home_details_button_take_selected);
			} else {
				authorHolder.subscribeButton.setImageResource(R.drawable.a_discover_podcast_home_details_button_take);
			}

		}
	}

	public final void setSubscribed(boolean subscribed) {
		PodcastAuthorHolder authorHolder = (PodcastAuthorHolder) this.getTag();
		if (subscribed) {
			authorHolder.subscribeButton.setImageResource(R.drawable.a_discover_podcast_home_details_button_take_selected);
		} else {
			authorHolder.subscribeButton.setImageResource(R.drawable.a_discover_podcast_home_details_button_take);
		}

	}

	/**
	 * A plain field container; its private fields are still reachable from the enclosing class
	 * under Java's nesting rules.
	 */
	public static final class PodcastAuthorHolder {
		private ImageView avatar;
		private TextView titleView;
		private TextView authorView;
		private TextView playCountView;
		private ImageView subscribeButton;
	}
}
