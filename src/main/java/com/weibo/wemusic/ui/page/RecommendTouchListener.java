/*
 * Hides the soft keyboard when the list it is attached to is touched, leaving the touch
 * unconsumed.
 */
package com.weibo.wemusic.ui.page;

import android.view.MotionEvent;
import android.view.View;

final class RecommendTouchListener implements View.OnTouchListener {

	final SearchFragment fragment;

	RecommendTouchListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// 触摸列表时，软件盘收起
		fragment.toggleKeyboard(false);
		// False keeps normal scrolling and item clicks working.
		return false;
	}

}
