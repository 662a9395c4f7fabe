/*
 * Starts a search when the input reports an Enter key press.
 */
package com.weibo.wemusic.ui.page;

import android.view.KeyEvent;
import android.widget.TextView;

/** 搜索按钮监听 */
final class SearchEditorListener implements TextView.OnEditorActionListener {

	final SearchFragment fragment;

	SearchEditorListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// 重写输入条软键盘的搜索实现
		boolean result = false;
		// IME actions delivered without a KeyEvent are left unhandled and return false.
		if (event != null) {
			if ((event.getAction() == KeyEvent.ACTION_DOWN)
					&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				// Only the key-down of Enter searches, so the key-up does not run a second search.
				fragment.registerPlaySongReceiver();
				result = true;
			}
		}
		return result;
	}

}
