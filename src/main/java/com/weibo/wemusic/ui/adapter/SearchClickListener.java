/*
 * Forwards a click to the owning SearchSuggestionAdapter's listener as a keyword click; the
 * builder's text is read at click time, so later appends are seen.
 */
package com.weibo.wemusic.ui.adapter;

import android.view.View;

final class SearchClickListener implements View.OnClickListener {
	final SearchSuggestionAdapter outer;
	private final StringBuilder text;
	
	SearchClickListener(SearchSuggestionAdapter adapter, StringBuilder stringBuilder) {
		this.outer = adapter;
		this.text = stringBuilder;
	}
	
	@Override
	public final void onClick(View v) {
		if (outer.listener != null) {
			outer.listener.onKeywordClick(text.toString());
		} 
	}
}
