/*
 * Section header with a title and a "more" link. The constructor inflates the layout and keeps
 * both text views. setTitle sets the text, and setOnMoreClickListener hands taps on the link to
 * the caller; the title itself gets no listener here.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weibo.wemusic.R;

public final class PodcastItemHeaderView extends RelativeLayout {
	private TextView titleView;
	private TextView moreView;

	public PodcastItemHeaderView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.vw_podcast_item_header, this);
		this.titleView = ((TextView) findViewById(R.id.item_name));
		this.moreView = ((TextView) findViewById(R.id.podcast_item_more));
	}

	public final void setOnMoreClickListener(View.OnClickListener onClickListener) {
		this.moreView.setOnClickListener(onClickListener);
	}

	public final void setTitle(String title) {
		this.titleView.setText(title);
	}
}
