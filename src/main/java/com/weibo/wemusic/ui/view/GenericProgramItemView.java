/*
 * Builds one program row from a Song. The constructor inflates the layout and looks up its image
 * and three text views. If the song is non-null, it starts an asynchronous thumbnail load and
 * fills in the name, the singer and the formatted play count. The load's listener,
 * ProgramImageLoadListener, reads the package-visible defaultImage field once the thumbnail
 * arrives.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.util.FormatUtil;

public final class GenericProgramItemView extends LinearLayout {
	private ImageView image;
	private TextView nameView;
	private TextView subNameView;
	private TextView listenedCountView;
	/**
	 * Package-private because ProgramImageLoadListener loads into it after the thumbnail finishes.
	 */
	ImageView defaultImage;

	public GenericProgramItemView(Context context, Song song) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.vw_generic_item_program, this);
		defaultImage = (ImageView) findViewById(R.id.item_default_image);
		image = (ImageView) findViewById(R.id.item_image);
		nameView = (TextView) findViewById(R.id.item_name);
		subNameView = (TextView) findViewById(R.id.item_sub_name);
		listenedCountView = (TextView) findViewById(R.id.item_listened_count);
		// A null song leaves the inflated layout with its default contents; only the image click
		// listener can still be set afterwards.
		if (song != null) {
            // The listener receives this view so it can reach defaultImage later; the loading
            // drawable shows until the thumbnail is ready.
            ImageManager.builder(song.getThumbImageUrl())
                    .setListener(new ProgramImageLoadListener(this))
                    .setLoadingRes(R.drawable.a_discover_card_140)
                    .setDisplayMode(6)
                    .into(this.image);

			this.nameView.setText(song.getName());
			this.subNameView.setText(song.getSingerName());
			this.listenedCountView.setText(FormatUtil.formatCount(song.getPlayCount()));
		}
	}

	public final void setOnImageClickListener(OnClickListener onClickListener) {
		this.image.setOnClickListener(onClickListener);
	}
}
