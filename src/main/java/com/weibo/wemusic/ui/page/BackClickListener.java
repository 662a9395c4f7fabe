/*
 * Returns to the previous page, or closes, when the search page's back button is clicked.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final SearchFragment fragment;

	BackClickListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.popOrFinish();
	}

}
