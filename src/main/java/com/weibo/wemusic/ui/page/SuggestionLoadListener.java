/*
 * Receives suggestion results from the SearchTask started in SearchTextWatcher and shows them in
 * the search fragment's suggestion list.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.async.Callback;
import com.weibo.wemusic.async.SearchState;
import com.weibo.wemusic.data.model.SearchCompletionList;

/**
 * 加载搜索建议
 * 
 */
final class SuggestionLoadListener implements Callback {

	final SearchTextWatcher watcher;

	SuggestionLoadListener(SearchTextWatcher watcher) {
		this.watcher = watcher;
	}

	@Override
	public final void onResult(SearchState state) {
		if (state != null) {
			// Only status 0 with a completion list is handled; any other result leaves the screen
			// as it is.
			if (state.status == 0
					&& state.completionList != null) {
				// Switching to SUGGESTION makes updateViewState show the suggestion list and hide
				// the history and result lists.
				watcher.fragment.searchState = SearchFragment.SUGGESTION;
				watcher.fragment.suggestAdapter.setSearchResult((SearchCompletionList) state.completionList);
				watcher.fragment.suggestAdapter.notifyDataSetChanged();
				watcher.fragment.refreshHistoryView();
				watcher.fragment.updateViewState();
			}
		}
	}

}
