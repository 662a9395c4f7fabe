/*
 * Hides the soft keyboard when the user touches the search history list, without consuming the
 * touch.
 */
package com.weibo.wemusic.ui.page;

import android.view.MotionEvent;
import android.view.View;

final class DismissTouchListener implements View.OnTouchListener {
	final SearchFragment fragment;

	DismissTouchListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// 触摸列表时，软件盘收起
		fragment.toggleKeyboard(false);
		// Returning false lets the list still scroll and handle clicks.
		return false;
	}
}
