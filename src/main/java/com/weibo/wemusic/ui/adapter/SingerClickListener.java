/*
 * Forwards a click to the owning SearchSuggestionAdapter's listener as a singer click, casting the
 * stored object to Singer only at click time; skipped without a listener.
 */
package com.weibo.wemusic.ui.adapter;

import android.view.View;

import com.weibo.wemusic.data.model.Singer;

final class SingerClickListener implements View.OnClickListener {
	final SearchSuggestionAdapter outer;
	private final Object singer;
	
	SingerClickListener(SearchSuggestionAdapter adapter, Object data) {
		this.outer = adapter;
		this.singer = data;
	}
	
	@Override
	public final void onClick(View v) {
		if (outer.listener != null) {
			outer.listener.onSingerClick(((Singer)singer));
		} 
	}
}
