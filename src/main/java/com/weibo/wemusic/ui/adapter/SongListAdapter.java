/*
 * Song list adapter that adds nothing to BaseSongListAdapter, so all row creation and binding come
 * from that base class.
 */
package com.weibo.wemusic.ui.adapter;

import android.content.Context;

import com.weibo.wemusic.data.list.AbstractSongList;

/**
 * 显示歌曲列表的适配器，实现视图的绑定
 */
public final class SongListAdapter extends BaseSongListAdapter {
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param songList
	 */
	public SongListAdapter(Context context, AbstractSongList songList) {
		super(context, songList);
	}
	
}
