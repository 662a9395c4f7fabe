/*
 * Keeps the rename page's input to at most 20 characters and updates its counter, clear button and
 * confirm button after each edit.
 */
package com.weibo.wemusic.ui.page;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class RenameTextWatcher implements TextWatcher {

	final RenameSongMenuFragment page;
	
	RenameTextWatcher(RenameSongMenuFragment page) {
		this.page = page;
	}
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start,int count, int after) {
		
	}

	@Override
	public final void onTextChanged(CharSequence s, int start,int before, int count) {
		
	}

	@Override
	public final void afterTextChanged(Editable s) {
		String text = s.toString();
		if (text != null) {
			// Counts UTF-16 chars, so the limit is 20 chars, not 20 visible symbols.
			int textLength = text.length();
			if (textLength == 0) {
				page.hideClearButton();
			}
			if (textLength > 0) {
				page.clearButton.setVisibility(View.VISIBLE);
				page.titleBar.setRightEnabled(true);
			}
			// Over-long text, such as a 25-char paste, is cut to its first 20; the setText call
			// runs this watcher again, then the caret moves to the end and the counter reads
			// 20/20.
			if (textLength > 20) {
				page.renameEdit.setText(text.substring(0, 20));
				Editable newText = page.renameEdit.getText();
				int newLength = newText.length();
				page.renameEdit.setSelection(newLength);
				textLength = newLength;
			}
			page.countView.setText(textLength + "/20");
		}
	}
}
