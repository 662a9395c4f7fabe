/*
 * Clicking anywhere on the input asks it for focus, and SearchFocusListener then shows the
 * keyboard.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;

/** 整个输入条切换到编辑状态 */
final class SearchEditClickListener implements View.OnClickListener {

	final SearchFragment fragment;

	SearchEditClickListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.searchEdit.requestFocus();
	}

}
