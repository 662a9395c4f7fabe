/*
 * Forwards a click to the owning SearchSuggestionAdapter's listener as an album click, casting the
 * stored object to Album; does nothing when no listener is set.
 */
package com.weibo.wemusic.ui.adapter;

import android.view.View;

import com.weibo.wemusic.data.model.Album;

final class AlbumClickListener implements View.OnClickListener {
	final SearchSuggestionAdapter outer;
	private final Object album;
	
	AlbumClickListener(SearchSuggestionAdapter adapter, Object data) {
		this.outer = adapter;
		this.album = data;
	}
	
	@Override
	public final void onClick(View v) {
		if (outer.listener != null) {
			outer.listener.onAlbumClick(((Album)album));
		}
	}
}
