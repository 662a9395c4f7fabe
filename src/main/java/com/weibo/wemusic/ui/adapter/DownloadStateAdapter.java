/*
 * Song list adapter that keeps BaseSongListAdapter's row binding and then sets each row's download
 * button to one of three cache states.
 */
package com.weibo.wemusic.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.songcache.SongCacheController;

/**
 * 显示歌曲缓存状态的列表
 * 
 */
public final class DownloadStateAdapter extends BaseSongListAdapter {
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param songList
	 */
	public DownloadStateAdapter(Context context, AbstractSongList songList) {
		super(context, songList);
	}
	
	@Override
	public void bindView(View view, Song song, int position) {
		super.bindView(view, song, position);
		SongListHolder holder = (SongListHolder) view.getTag();
		// The order matters: a song that already has a cache shows the check box even if the cache
		// controller also reports it, and only otherwise can the running icon and its animation
		// appear.
		if (song.haveCache()) {
			// Rows are recycled, so a view that last showed the running animation must have it
			// cleared here and in the hidden case.
			holder.downButton.clearAnimation();
			holder.downButton.setImageResource(R.drawable.edit_cache_check_box);
			holder.downButton.setVisibility(View.VISIBLE);
		} else if (SongCacheController.getInstance().isSongCached(song)) {
			holder.downButton.setImageResource(R.drawable.down_running);
			Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_download);
			holder.downButton.startAnimation(hyperspaceJumpAnimation);
			holder.downButton.setVisibility(View.VISIBLE); 
		} else { 
			holder.downButton.clearAnimation();
			holder.downButton.setVisibility(View.GONE);
		}
	}
	
}
