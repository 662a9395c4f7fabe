/*
 * Shows the soft keyboard whenever the search input gains focus.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;

final class SearchFocusListener implements View.OnFocusChangeListener {
	final SearchFragment fragment;

	SearchFocusListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// Losing focus does nothing here; toggleKeyboard(false) hides the keyboard itself.
		if (hasFocus) {
			// 输入条中输入文字框被选中的时候，显示键盘
			fragment.toggleKeyboard(true);
		}
	}

}
