/*
 * When the search bar is tapped, opens a SearchFragment with no key_word argument, unlike a
 * hot-word tap.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;

/**
 * 搜索按钮点击Listener
 */
final class SearchBarClickListener implements View.OnClickListener {
	private final HotWordsFragment fragment;

	SearchBarClickListener(HotWordsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		SearchFragment fragment = new SearchFragment();
		this.fragment.activity.showFragment(fragment);
	}
}
