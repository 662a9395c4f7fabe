/*
 * Reacts to edits in the search input: emptying it while focused returns the page to the history
 * state, and any non-blank text starts a SearchTask whose suggestions SuggestionLoadListener
 * shows.
 */
package com.weibo.wemusic.ui.page;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.weibo.wemusic.async.SearchTask;
import com.weibo.wemusic.data.manager.StatLogger;

final class SearchTextWatcher implements TextWatcher {
	final SearchFragment fragment;

	SearchTextWatcher(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// The clear button is shown as soon as an edit starts on an empty field; if the field
		// stays empty, afterTextChanged hides it again while focused.
		if (s.toString().length() == 0) {
			fragment.clearButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {

	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Emptying the field while it is unfocused does not change the state; ClearSearchListener
		// sets it itself for that case.
		if (s.toString().length() == 0 && fragment.searchEdit.isFocused()) {
			// 文字清空，回到初始状态
			fragment.searchState = SearchFragment.FIRST;
			fragment.clearButton.setVisibility(View.INVISIBLE);
			SearchTask.cancelCurrent();
			fragment.updateViewState();
		} else if (!TextUtils.isEmpty(s.toString().trim())) {
			StatLogger.logSearch("输入文字"); // 埋点
			// Whitespace-only text starts no task; otherwise a new task is started on every edit.
			SearchTask task = new SearchTask();
			// The task gets the untrimmed text of the input.
			task.setKeyword(fragment.searchEdit.getText().toString());
			task.setListener(new SuggestionLoadListener(this));
			task.start();
		}
	}

}
