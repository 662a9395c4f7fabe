/*
 * Handles the search bar's clear button by stopping the running search, emptying the input and
 * returning the page to its history view with the keyboard shown.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;

final class ClearSearchListener implements View.OnClickListener {
	final SearchFragment fragment;

	ClearSearchListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// 恢复初始化状态 停止查询
		fragment.songSource.cancel();
		// 清除输入，准备输入下一次查询
		fragment.searchEdit.setText("");
		// 1 is SearchFragment.FIRST, which shows the history list.
		fragment.searchState = 1;
		fragment.updateViewState();

		fragment.toggleKeyboard(true);
	}

}
