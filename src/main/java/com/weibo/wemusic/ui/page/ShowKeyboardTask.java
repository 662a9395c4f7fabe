/*
 * Focuses the rename input, shows the keyboard and puts the caret after the existing name;
 * RenameSongMenuFragment posts it 200 ms after onStart.
 */
package com.weibo.wemusic.ui.page;

import android.view.WindowManager;

import com.weibo.wemusic.util.AppUtils;

final class ShowKeyboardTask implements Runnable {
	final RenameSongMenuFragment page;
	
	
	ShowKeyboardTask(RenameSongMenuFragment page) {
		this.page = page;
	}
	
	@Override
	public final void run() {
		// Lets the window show the keyboard; onStop switches it back to hidden.
		page.activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		page.renameEdit.setFocusable(true);
		page.renameEdit.setFocusableInTouchMode(true);
		page.renameEdit.requestFocus();
		AppUtils.showKeyboard(page.renameEdit);
		int index= page.renameEdit.getText().length();
		// Placing the caret at the end lets typing continue the current name.
		page.renameEdit.setSelection(index);

	}
}
