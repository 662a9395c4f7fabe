/*
 * When a hot-word row is tapped, logs a search statistic and opens a SearchFragment with that word
 * in its key_word argument.
 */
package com.weibo.wemusic.ui.page;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.weibo.wemusic.data.manager.StatLogger;

/**
 * 热词点击监听
 */
final class HotWordItemClickListener implements AdapterView.OnItemClickListener {
	final HotWordsFragment fragment;

	HotWordItemClickListener(HotWordsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header added in HotWordsFragment.initViews, so the word index is
		// position minus 1. Taps on position 0 or on count + 1 are ignored. Example: with 10
		// words, positions 1 to 10 map to words 0 to 9.
		if (position != fragment.adapter.getCount()+1 && position > 0) {
			StatLogger.logSearch("\u70b9\u51fb\u70ed\u95e8\u641c\u7d22");
			// 获取词条
			String key = fragment.adapter.getKeyword(position-1);
			// 点击后设置SearchFragment的默认输入词
			SearchFragment searchFragment = new SearchFragment();
			Bundle args = new Bundle();
			args.putString("key_word", key);
			searchFragment.setArguments(args);
			fragment.activity.showFragment(searchFragment);
		}
	}
}
