/*
 * Binds songs into compact list rows. createItemView inflates a row and stores its child views in
 * a SongListHolder tag, and loadThumbnail and bindView later read that tag to fill the row.
 * Thumbnails come from a remote URL for online songs or a local image path for local ones, and
 * offline songs are drawn with a horizontal scale of 0.2. In edit mode each bound row also shows a
 * cache badge: a static check box for cached songs, a spinning download icon for songs the topic
 * cache reports for the list's topic, or nothing.
 */
package com.weibo.wemusic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.list.TopicSongLoader;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.topiccache.TopicCacheManager;

public final class SmallSongAdapter extends BaseSongListAdapter {
	
	/**
	 * Only bindView reads this flag, so changing it changes nothing on screen until rows are bound
	 * again.
	 */
	private boolean editMode;

	public SmallSongAdapter(Context context, AbstractSongList dataSnapshot) {
		super(context, dataSnapshot);
	}
	
	@Override
	protected final void loadThumbnail(View view, Song song) {
		SongListHolder holder = (SongListHolder) view.getTag();
		String imageUrl = null;
		// Local songs have no thumbnail URL, so their image path is loaded instead.
		if(!song.isLocalSong()) {
			imageUrl = song.getThumbImageUrl();
		} else {
			imageUrl = song.getImagePath();
		}
		// Rows whose layout has no icon view skip the image load.
		if (holder.icon != null) {
			ImageManager.builder(imageUrl)
			    			 .setDisplayMode(6)
			    			 .setScaleX(song.isOffline() ? 0.2f : 1f)
			    			 .setLoadingRes(R.drawable.a_discover_card_100)
			    			 .setListener(new SmallSongImageCallback(this, holder, song))
			    			 .into(holder.icon);
		}
	}
	
	@Override
	public final void bindView(View view, Song song, int position) {
		super.bindView(view, song, position);
		// A song that has a cache never reaches the topic check. Any other song in edit mode needs
		// dataSnapshot to be a TopicSongLoader, or the cast below throws ClassCastException.
		if(editMode) {
			SongListHolder holder = (SongListHolder) view.getTag();
			//先判断是否已经缓存,再判断是否正在缓存
			if(song.haveCache()) {
				// A recycled row may still be spinning from the song it showed before, so the
				// animation is cleared before the static badge is set.
				holder.downButton.clearAnimation();
				holder.downButton.setImageResource(R.drawable.edit_cache_check_box);
				holder.downButton.setVisibility(View.VISIBLE);
			} else if (TopicCacheManager.getInstance().isSongCached(((TopicSongLoader)dataSnapshot).getTopic(), song)){
				holder.downButton.setImageResource(R.drawable.down_running);
				Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.anim_download);
				holder.downButton.startAnimation(operatingAnim);
				holder.downButton.setVisibility(View.VISIBLE);
			} else {
				holder.downButton.clearAnimation();
				holder.downButton.setVisibility(View.GONE);
			} 
		}
	}
	
	public final void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	@Override
	protected final View createItemView() {
		View view = LayoutInflater.from(context).inflate(R.layout.vw_songlist_small_item, null);
		SongListHolder holder = new SongListHolder();
		holder.defaultImage = (ImageView) view.findViewById(R.id.song_item_default);
		holder.icon = (ImageView) view.findViewById(R.id.song_item_icon);
		holder.nameView = (TextView) view.findViewById(R.id.song_item_name);
		holder.singerView = (TextView) view.findViewById(R.id.song_item_singer);
		holder.playButton = (ImageView) view.findViewById(R.id.song_item_play);
		holder.weiboNameView = (TextView) view.findViewById(R.id.song_weibo_name);
		holder.downButton = (ImageView) view.findViewById(R.id.collect_item_down);
		view.setTag(holder);
		return view;
	}

	@Override
	public final int getCount() {
		return dataSnapshot.getSongCount();
	}
}
