/*
 * Card view for one MV: it inflates vw_mv into itself and keeps its cover, default cover and play
 * button. setMv stores the MV and starts loading its image. MvCoverLoadListener fills defaultCover
 * when that load completes, and MvPlayClickListener reads mv, songName and context to start
 * playback. These fields are package-visible for those listeners.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.model.NewSongDetail;

public final class MvItemView extends RelativeLayout {
	private ImageButton playButton;
	private ViewGroup container;
	ImageView defaultCover;
	private ImageView cover;
	Context context;
	NewSongDetail.Mv mv;
	String songName;
	
	public MvItemView(Context context) {
		super(context);
		this.context = context;
		int px = getResources().getDimensionPixelSize(R.dimen.new_song_margin);
		setPadding(px, 0, getResources().getDimensionPixelOffset(R.dimen.new_song_margin), 0);
		// With this as root, the inflated layout is attached here and the root is returned, so
		// container is this view.
		container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.vw_mv, this);
		defaultCover = (ImageView) container.findViewById(R.id.mv_default_cover);
		cover = (ImageView) container.findViewById(R.id.mv_cover);
		playButton = (ImageButton) container.findViewById(R.id.mv_play);
		
		playButton.setOnClickListener(new MvPlayClickListener(this));
	}
	
	/**
	 * A null MV is stored but loads nothing, leaving any earlier image in cover. Play clicks are
	 * then ignored.
	 */
	public final void setMv(NewSongDetail.Mv mv) {
		this.mv = mv;
		// Loads the MV image with corner radius 6 and a placeholder while loading.
		if (this.mv != null) {
			ImageManager.builder(this.mv.getMvImg())
			.setDisplayMode(6)
			.setRadius(6)
			.setLoadingRes(R.drawable.a_details_mv_default_diagram)
			.setListener(new MvCoverLoadListener(this))
			.into(cover);
		}
	}

	public final void setSongName(String name) {
		this.songName = name;
	}

	
}
