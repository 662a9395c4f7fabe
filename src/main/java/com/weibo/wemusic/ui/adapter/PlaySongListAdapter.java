/*
 * Adapter for the play list. createItemView builds each row and tags it with a SongListHolder, the
 * base class's bindView fills it, and the row whose song equals selectedSong gets the pressed
 * background colour.
 */
package com.weibo.wemusic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.model.Song;

public final class PlaySongListAdapter extends BaseSongListAdapter {
	public PlaySongListAdapter(Context context, AbstractSongList songlist) {
		super(context, songlist);
	}

	final protected void bindView(View view, Song song, int index) {
		// The base bind fills the holder's views first; this override only decides the background.
		super.bindView(view, song, index);
		// Every other row has its background cleared, because rows are reused and may still carry
		// the highlight from another song.
		if (song.equals(selectedSong))
			view
					.setBackgroundResource(R.color.play_list_item_pressed);
		else
			view.setBackgroundDrawable(null);
		return;
	}

	final protected View createItemView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.vw_play_songlist_item, null);
		SongListHolder holder = new SongListHolder();
		holder.icon = (ImageView) view
				.findViewById(R.id.play_songlist_item_img);
		holder.defaultImage = (ImageView) view
				.findViewById(R.id.play_songlist_item_default);
		holder.nameView = (TextView) view
				.findViewById(R.id.play_songlist_item_name);
		holder.singerView = (TextView) view
				.findViewById(R.id.play_songlist_item_singer);
		holder.playButton = (ImageView) view
				.findViewById(R.id.play_songlist_item_flag);
		view.setTag(holder);
		return view;
	}
}
