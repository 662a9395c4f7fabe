/*
 * Song adapter for search results that keeps the behaviour of BaseSongListAdapter and only swaps
 * the row layout returned by inflateItemLayout for the search song layout.
 */
package com.weibo.wemusic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.AbstractSongList;

/**
 * 搜索结果列表的歌曲Adapter
 *
 */
public final class SearchSongAdapter extends BaseSongListAdapter {

	public SearchSongAdapter(Context context, AbstractSongList dataSnapshot) {
		super(context, dataSnapshot);
	}


	@Override
	protected final View inflateItemLayout() {
		return LayoutInflater.from(context).inflate(R.layout.vw_songlist_item_search, null);
	}
}
